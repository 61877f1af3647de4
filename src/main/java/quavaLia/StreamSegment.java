/*
 * A plain holder for one segment's URL, start and end offsets and full file size, extending
 * PaddingMapResource. The setters store values without checking that start precedes end or that
 * the offsets fit the file size.
 */
package quavaLia;

/**
 * Byte range and full file size of one stream part.
 */
public class StreamSegment extends PaddingMapResource
{
  private String url;
  private long startOffset;
  private long endOffset;
  private long fullFileSize;

  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url=url;
  }

  public long getStartOffset()
  {
    return startOffset;
  }

  public void setStartOffset(long startOffset)
  {
    this.startOffset=startOffset;
  }

  public long getEndOffset()
  {
    return endOffset;
  }

  public void setEndOffset(long endOffset)
  {
    this.endOffset=endOffset;
  }
  
  public void setFullFileSize(long fullFileSize)
  {
    this.fullFileSize=fullFileSize;
  }

  public long getFullFileSize()
  {
    return fullFileSize;
  }
}
