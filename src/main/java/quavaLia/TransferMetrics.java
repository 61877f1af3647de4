/*
 * Holds the read rate, write rate and byte count. Each setter passes a message and 300 to Log.log,
 * and the rate getters cap their result at Integer.MAX_VALUE.
 */
package quavaLia;

public class TransferMetrics 
{
   private long readRate    = 0;
   private long writeRate    = 0;
   private long bytesRead   = 0;

   public long getReadRate()
   {
      // Caps the value so it fits in an int: 3,000,000,000 comes back as 2,147,483,647.
      return Math.min(readRate,Integer.MAX_VALUE);
   }

   public void setReadRate(long readRate)
   {
      Log.log("Metrics: setting readRate to "+readRate,300);
      this.readRate = readRate;
   }

   public long getWriteRate()
   {
      return Math.min(writeRate,Integer.MAX_VALUE);
   }

   public void setWriteRate(long writeRate)
   {
      Log.log("Metrics: setting writeRate to "+writeRate,300);
      this.writeRate = writeRate;
   }

   public void setBytesRead(long bytesRead)
   {
      Log.log("Metrics: setting bytesRead to "+bytesRead,300);
      this.bytesRead = bytesRead;
   }

}
