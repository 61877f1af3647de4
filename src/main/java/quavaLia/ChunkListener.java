package quavaLia;

/**
 * Receives a chunk's bytes written so far, and any failure.
 */
public interface ChunkListener
{
  public void onChunk(int chunkOrder,long bytesWritten);
  
  public void onFailure(Throwable t);
}
