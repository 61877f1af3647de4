/*
 * A plain holder of a long position, an int count and a long total, each zero until its setter
 * runs. Nothing here checks or relates the three values.
 */
package quavaLia;

public class PaddingMapEntry
{
  private long position;
  private int count;
  private long total;

  public long getPosition()
  {
    return position;
  }

  public void setPosition(long position)
  {
    this.position=position;
  }

  public int getCount()
  {
    return count;
  }

  public void setCount(int count)
  {
    this.count=count;
  }

  public long getTotal()
  {
    return total;
  }

  public void setTotal(long total)
  {
    this.total=total;
  }

}
