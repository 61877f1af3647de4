package quavaLia;

/**
 * A growable list of preallocated Rect objects. add overwrites one in place, clear only resets the
 * count, and get returns the stored Rect, which a later add may overwrite.
 */
class SegmentList
{
  private Rect[] entries;
  private int count;

  SegmentList()
  {
    this.count=0;
    Rect[] entries=new Rect[20];

    for(int i=0;i<entries.length;i++)
      entries[i]=new Rect(0,0,0,0);

    this.entries=entries;
  }

  public void add(int x1,int y1,int x2,int y2)
  {
    ensureCapacity(count+1);
    Rect r=entries[count];
    r.x1=x1;
    r.y1=y1;
    r.x2=x2;
    r.y2=y2;

    count++;
  }

  public void clear()
  {
    count=0;
  }

  public Rect get(int index)
  {
    if(index<0||index>=size())
      throw new IndexOutOfBoundsException();

    return entries[index];
  }

  public int size()
  {
    return count;
  }

  public boolean isEmpty()
  {
    return count==0;
  }

  private void ensureCapacity(int minimum)
  {
    // With 20 slots, adding the 20th entry calls this with 20 and grows the array to 25.
    if(entries.length<=minimum)
    {
      Rect[] newArr=new Rect[minimum+5];
      System.arraycopy(entries,0,newArr,0,entries.length);

      for(int i=entries.length;i<newArr.length;i++)
        newArr[i]=new Rect(0,0,0,0);

      entries=newArr;
    }
  }
}
