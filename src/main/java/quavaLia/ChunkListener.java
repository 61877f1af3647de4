package quavaLia;

/**
 * Receives chunk progress against a total, and any failure.
 */
public interface ChunkListener
{
  public void onChunk(int progress,long total);
  
  public void onFailure(Throwable t);
}
