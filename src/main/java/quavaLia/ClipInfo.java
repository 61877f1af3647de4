/*
 * Holds one clip's positions, sizes, names and URLs. It is filled either from a padding-map
 * resource through readFromEntry, which sets the content URL and size, or from a stream segment
 * through copyFromHeader, which sets order, offsets, file URL, full size and storage names. The
 * two methods set disjoint fields, so a clip filled by only one keeps the default 0 or null in the
 * other's fields.
 */
package quavaLia;

public class ClipInfo {
  private int sequence;
  private long startPos;
  private long fullFileSize;
  private long endPos;
  private String fileName;
  private String localStorage;
  private String contentUrl;
  private long fileSize;
  private String streamUrl;
  private String clipName;

  public int getSequence()
  {
    return this.sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public long getStartPos() {
    return this.startPos;
  }

  public void setStartPos(long startPos) {
    this.startPos = startPos;
  }

  public String getFileName() {
    return this.fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getStreamUrl() {
    return this.streamUrl;
  }

  public void setStreamUrl(String streamUrl) {
    this.streamUrl = streamUrl;
  }

  public long getEndPos() {
    return this.endPos;
  }

  public void setEndPos(long endPos) {
    this.endPos = endPos;
  }

  public String getLocalStorage() {
    return this.localStorage;
  }

  public void setLocalStorage(String localStorage) {
    this.localStorage = localStorage;
  }

  public long getFullFileSize() {
    return this.fullFileSize;
  }

  public void setFullFileSize(long fullFileSize) {
    this.fullFileSize = fullFileSize;
  }

  public String getContentUrl() {
    return this.contentUrl;
  }

  public void setContentUrl(String contentUrl) {
    this.contentUrl = contentUrl;
  }

  public long getFileSize() {
    return this.fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public void setClipName(String clipName)
  {
    this.clipName = clipName;
  }

  public void readFromEntry(PaddingMapResource resource) {
    // The size arrives as text and is parsed with 0 passed as the fallback value.
    long fs = ParseUtil.parseLongOr(resource.getFileSize(), 0L);
    setContentUrl(resource.getUri());
    setFileSize(fs);
  }

  /**
   * endPos is first set from the text form and then overwritten by getEndOffset, so the numeric
   * value wins. The localStorage and the clip name both come from the segment's local storage name.
   */
  public void copyFromHeader(StreamSegment seg) {
    setSequence(seg.getOrder());
    setStartPos(seg.getStartOffset());
    setFileName(seg.getUrl());
    setEndPos(ParseUtil.parseLongOr(seg.getFileSize(), 0L));
    setMtsFileName(seg.getLocalStorage());
    setFullFileSize(seg.getFullFileSize());
    setEndPos(seg.getEndOffset());
    setClipName(seg.getLocalStorage());
  }

  public void setMtsFileName(String name) {
    // The check is case-sensitive. A name ending in m2ts is cut at its first dot and given an .mts
    // extension, so "00012.m2ts" becomes "00012.mts" and "a.b.m2ts" becomes "a.mts". Any other
    // name is stored unchanged.
    if (name.endsWith("m2ts")) {
      setLocalStorage(name.substring(0, name.indexOf(".")) + ".mts");
    } else {
      setLocalStorage(name);
    }
  }
}
