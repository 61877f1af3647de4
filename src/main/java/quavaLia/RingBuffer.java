/*
 * Passes ByteBlocks between a writing thread and a reading thread through three slots. Each side
 * acquires a block, uses it, then commits to advance and wake any waiters.
 */
package quavaLia;

public class RingBuffer
{
  private ByteBlock[] buffers;
  private int writePos;
  private int readPos;

  public RingBuffer()
  {
    this.buffers=new ByteBlock[3];
    for(int i=0;i<3;i++)
      buffers[i]=new ByteBlock();
  }

  public synchronized ByteBlock acquireWrite() throws InterruptedException
  {
    while(isFull())
      wait();

    buffers[writePos].used=0;
    return buffers[writePos];
  }

  private synchronized boolean isFull()
  {
    // One slot always stays empty to tell full from empty. From 0,0, two commitWrite calls give
    // write 2, and (2+1)%3 equals read 0, so the buffer is full.
    return(writePos+1)%3==readPos;
  }

  public synchronized ByteBlock acquireRead() throws InterruptedException
  {
    while(isEmpty())
      wait();

    return buffers[readPos];
  }

  private synchronized boolean isEmpty()
  {
    return writePos==readPos;
  }

  public synchronized void commitWrite()
  {
    writePos=(writePos+1)%3;
    notifyAll();
  }

  public synchronized void commitRead()
  {
    readPos=(readPos+1)%3;
    notifyAll();
  }
}
