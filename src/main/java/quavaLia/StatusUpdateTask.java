/*
 * When executed, reports insufficient disc space to the owner's listener, passing the stored
 * message as the content id and the value as the required size.
 */
package quavaLia;

class StatusUpdateTask implements Task
{
  private final String message;
  private final long value;
  private final ChunkDownloadPlayer owner;
  
  StatusUpdateTask(ChunkDownloadPlayer owner, String message, long value)
  {
    this.owner=owner;
    this.message=message;
    this.value=value;
  }

  public void execute() throws InterruptedException
  {
    ChunkDownloadPlayer.getListener(owner).onInsufficientDiscSpace(message, value);
  }
}
