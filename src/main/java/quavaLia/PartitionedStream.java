/*
 * A value holder for one partitioned stream, filled through setters, with download entries
 * appended to items in call order.
 */
package quavaLia;

import java.util.ArrayList;

/**
 * Holds the fields of one partitioned stream and its download entries. Only resolution, bitrate
 * and items can be read back; the other setters just store values.
 */
public class PartitionedStream
{
  /**
   * getItems returns this same list, so callers see later additions and can change it.
   */
  private ArrayList items=new ArrayList();
  /**
   * A back reference set by setOwner; the stream does not register itself with the owner.
   */
  private ContentStream owner;
  private String key;
  private String resolution;
  private String bitrate;
  private String audioLanguage;
  /**
   * offset, index and the three durations stay 0 until their setters run, and nothing here
   * validates or relates them.
   */
  private int offset;
  private int index;
  private long videoDuration;
  private long loopDuration;
  private long chunkDuration;

  /**
   * There is no duplicate or null check, so the same entry added twice appears twice.
   */
  public void addItem(DownloadEntry e)
  {
    items.add(e);
  }

  public ArrayList getItems()
  {
    return items;
  }

  public void setOwner(ContentStream owner)
  {
    this.owner=owner;
  }

  public String getResolution()
  {
    return resolution;
  }

  public void setResolution(String resolution)
  {
    this.resolution=resolution;
  }

  public void setVideoDuration(long videoDuration)
  {
    this.videoDuration=videoDuration;
  }

  public void setOffset(int offset)
  {
    this.offset=offset;
  }

  public void setKey(String key)
  {
    this.key=key;
  }

  public String getBitrate()
  {
    return bitrate;
  }

  public void setBitrate(String bitrate)
  {
    this.bitrate=bitrate;
  }

  public void setChunkDuration(long chunkDuration)
  {
    this.chunkDuration=chunkDuration;
    
  }

  public void setAudioLanguage(String audioLanguage)
  {
    this.audioLanguage=audioLanguage;
    
  }

  public void setIndex(int index)
  {
    this.index=index;
    
  }

  public void setLoopDuration(long loopDuration)
  {
    this.loopDuration=loopDuration;
    
  }
}
