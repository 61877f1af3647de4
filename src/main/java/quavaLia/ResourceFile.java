package quavaLia;

import java.util.HashMap;

/**
 * Describes one downloadable file. The size is kept as the string given to setFileSize and is
 * never parsed.
 */
public class ResourceFile
{
  private String uri;
  private String fileSize;
  private String localStorage;
  private String type;
  private boolean paused;
  private boolean finished;
  private boolean aborted;
  
  /**
   * Extra per-file values, such as playList, audioLanguage and subtitleLanguage set by
   * GuideParser. Reading a key that was never set returns null.
   */
  private HashMap attributes=new HashMap();

  public ResourceFile()
  {
    this.aborted=false;
    this.paused=false;
    this.finished=false;
  }
  
  /**
   * @param uri the uri to set
   */
  public void setUri(String uri)
  {
    this.uri=uri;
  }

  /**
   * @param fileSize the fileSize to set
   */
  public void setFileSize(String fileSize)
  {
    this.fileSize=fileSize;
  }

  /**
   * @param localStorage the localStorage to set
   */
  public void setLocalStorage(String localStorage)
  {
    this.localStorage=localStorage;
  }

  /**
   * @return the uri
   */
  public String getUri()
  {
    return uri;
  }

  /**
   * @return the fileSize
   */
  public String getFileSize()
  {
    return fileSize;
  }

  /**
   * @return the localStorage
   */
  public String getLocalStorage()
  {
    return localStorage;
  }

  /**
   * @return the type
   */
  public String getType()
  {
    return type;
  }

  /**
   * @param type the type to set
   */
  public void setType(String type)
  {
    this.type=type;
  }
  
  public void setAttribute(String key, Object value)
  {
    attributes.put(key, value);
  }
  
  public Object getAttribute(String key)
  {
    return attributes.get(key);
  }
}
