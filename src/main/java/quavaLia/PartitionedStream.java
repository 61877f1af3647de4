package quavaLia;

import java.util.ArrayList;

/**
 * Holds the fields of one partitioned stream and its download entries. Only title, kind and items can
 * be read back; the other setters just store values.
 */
public class PartitionedStream
{
  private ArrayList items=new ArrayList();
  private ContentStream owner;
  private String key;
  private String title;
  private String kind;
  private String path;
  private int priority;
  private int index;
  private long offset;
  private long start;
  private long end;

  public void addItem(DownloadEntry e)
  {
    items.add(e);
  }

  /**
   * Returns the live list, so a caller's changes alter this object's items.
   */
  public ArrayList getItems()
  {
    return items;
  }

  public void setOwner(ContentStream owner)
  {
    this.owner=owner;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title=title;
  }

  public void setOffset(long offset)
  {
    this.offset=offset;
  }

  public void setPriority(int priority)
  {
    this.priority=priority;
  }

  public void setKey(String key)
  {
    this.key=key;
  }

  public String getKind()
  {
    return kind;
  }

  public void setKind(String kind)
  {
    this.kind=kind;
  }

  public void setEnd(long end)
  {
    this.end=end;
    
  }

  public void setPath(String path)
  {
    this.path=path;
    
  }

  public void setIndex(int index)
  {
    this.index=index;
    
  }

  public void setStart(long start)
  {
    this.start=start;
    
  }
}
