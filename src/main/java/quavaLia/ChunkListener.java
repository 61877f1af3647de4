package quavaLia;

/**
 * Receives chunk progress against a total, and any failure.
 */
public interface ChunkListener
{
  public void onChunk(int chunkOrder,long bytesWritten);
  
  public void onFailure(Throwable t);
}
