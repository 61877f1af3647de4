/*
 * Reads a playlist XML document into ContentStream objects keyed by their offset attribute. parse
 * builds an element tree and walks it depth first, so values from guide, maxDownloadDuration and
 * streams elements seen earlier are copied into each later stream. Each resourceFile is added to
 * the most recent stream. Resource files become chunk clips or progressive and padding resources,
 * chosen by streamsLayout or, without one, by whether a type attribute is present. getStream
 * instead reads a single stream by offset with a StreamParser. Times given in seconds are stored
 * as nanoseconds.
 */
package quavaLia;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class PlaylistParser
{
  
   /**
    * Streams keyed by Integer offset; a later stream with the same offset replaces the earlier
    * one.
    */
   private Hashtable streamsByOffset; 
   private long duration;
   private ContentStream currentStream;
   private String maxDownloadDuration;
   private String baseUri;
   private int userOps;
   private String mfeedId;
   private String streamsLayout;
   private String language;
   private int guideOffset;
   private int version;



  public PlaylistParser()
  {
     this.streamsByOffset=new Hashtable();
  }

  public void parse(String url) throws Exception
  {
     ElementTreeHandler handler=new ElementTreeHandler();

     UrlParser.parseUrlWith(new URL(url),handler,false);

     XmlElement root=handler.getRootElement();
     this.parseNode(root);

  }

  public ContentStream getStream(String url, int streamOffset) throws Exception
  {
      StreamParser parser=new StreamParser(streamOffset);
 
      UrlParser.parseUrlWith(new URL(url),parser,false);
 
      return parser.getStream();
  }


  /**
   * Converts seconds to nanoseconds and truncates the result, so 1.5 seconds becomes 1500000000.
   */
  private long toNanos(float input)
  {
      return (long)(input * 1000000000);
  }
  
  /**
   * An element's own fields are handled before its children are visited in order, so values from
   * elements earlier in the document are already set when later stream and resourceFile elements
   * are reached.
   */
  private void parseNode(XmlElement node)
  {
    String name=node.getName();

    if (name.equals("mfeed"))
    {
      this.mfeedId=node.getAttribute("id");
    }
    else if (name.equals("guide"))
    {
       guideOffset=node.getIntAttribute("guideOffset", 0);
       streamsLayout=node.getAttribute("streamsLayout");
       version=node.getIntAttribute("version", 0);
       language=node.getAttribute("language");

    }else if (name.equals("userOps"))
        userOps=ParseUtil.parseIntOr(node.getText(),0);
    else if (name.equals("maxDownloadDuration"))
    {
        this.maxDownloadDuration=node.getText();
    }
    else if (name.equals("streams"))
    {
       duration=toNanos(node.getFloatAttribute("videoTimeDuration",0));
    }
    else if (name.equals("stream"))
    {
        baseUri=node.getAttribute("xml:base");
        // Several attributes go to setters with different names: audioLanguage becomes the file
        // name, resolution the stream id, offset the retry count, loopDuration the storage limit
        // and chunkDuration the start time. StreamParser maps them the same way.
        currentStream=new ContentStream();
        currentStream.setMaxChunksSetting(maxDownloadDuration);
        currentStream.setVideoDuration(duration);

        int loopItemsCnt=node.getIntAttribute("loopPlayItem", 0);
        currentStream.setChunkLimit(loopItemsCnt);
        currentStream.setFileName(node.getAttribute("audioLanguage"));
        currentStream.setStreamId(node.getAttribute("resolution"));

        // The offset defaults to 0, so streams without one share key 0 and the last such stream
        // wins.
        int offset=node.getIntAttribute("offset", 0);
        currentStream.setRetryCount(offset);
        currentStream.setBitrate(node.getAttribute("bitRate"));
        currentStream.setLocation(node.getAttribute("playList"));
        
        long loopDuration=toNanos(node.getFloatAttribute("loopDuration", 0));
        
        
        currentStream.setStorageLimit(loopDuration);
        long chunkDuration=toNanos(node.getFloatAttribute("chunkDuration", 0));
        currentStream.setStartTime(chunkDuration);

        streamsByOffset.put(new Integer(offset),currentStream);

    }
    else if (name.equals("resourceFile"))
    {
       // Without a layout, a type attribute selects the progressive path and its absence the chunk
       // path. With a layout, optimized or partitioned mean chunk files and any other value means
       // progressive.
       if (streamsLayout==null){

           if (isTyped(node))
              this.parseProgressiveFile(node);
           else
              this.parseChunkFile(node);
       }else
       {
           if (streamsLayout.equals("optimized") || streamsLayout.equals("partitioned"))
                this.parseChunkFile(node);
           else
                this.parseProgressiveFile(node);
       }

    }


    ArrayList children = node.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      parseNode((XmlElement)children.get(i));
    }

  }



 /**
  * Builds a ClipInfo from a chunk resourceFile. fileSizeInBytes becomes the end position,
  * mapFileSize the file size, and startTimeCode the start position in nanoseconds. uri becomes the
  * stream URL and mapUri the content URL, both prefixed with xml:base when the current stream has
  * one.
  */
 private void parseChunkFile(XmlElement node)
 {
   ClipInfo cfg=new ClipInfo();
   
   int order=node.getIntAttribute("order", 1);
   cfg.setSequence(order);
   cfg.setFullFileSize(node.getLongAttribute("fileSizeInBytesFull", 0));
   cfg.setEndPos(node.getLongAttribute("fileSizeInBytes", 0));
   cfg.setFileSize(node.getLongAttribute("mapFileSize", 0));
   
   long start=toNanos(node.getFloatAttribute("startTimeCode", 0));
   cfg.setStartPos(start);
   cfg.setFileName(node.getAttribute("clipi"));
   String uri=node.getAttribute("uri");

   if (this.baseUri!=null && this.baseUri.length()>0)
   {
     uri=resolveUri(uri).toString();
   }
   cfg.setStreamUrl(uri);    

   String mapUri=node.getAttribute("mapUri");      
   if (this.baseUri!=null && this.baseUri.length()>0)
   {
     mapUri=resolveUri(mapUri).toString();
   }
   cfg.setContentUrl(mapUri);

   cfg.setMtsFileName(node.getAttribute("localStorage"));
   currentStream.addChunk(cfg);
   

}


  private boolean isTyped(XmlElement node)
  {
      return node.getAttribute("type")!=null;

  }

   /**
    * A type of AudioVideoProgressive becomes a StreamSegment, with videoTimeDuration as its end
    * offset and clipi as its url. A type of PaddingMap becomes a PaddingMapResource. Any other
    * type is read but added nowhere.
    */
   private void parseProgressiveFile(XmlElement node)
  {



      String type=node.getAttribute("type");
      int order=node.getIntAttribute("order", 1);
      long fileSizeFull   =node.getLongAttribute("fileSizeInBytesFull", 0);
      String fileSize     =node.getAttribute("fileSizeInBytes");
      long startOffset= toNanos(node.getFloatAttribute("startTimeCode", 0));
      String uri=node.getAttribute("uri");

      if (this.baseUri!=null && this.baseUri.length()>0)
      {
         uri=resolveUri(uri).toString();
      }
      String clipi=node.getAttribute("clipi");
      long   duration     =toNanos(node.getFloatAttribute("videoTimeDuration", 0));
      String localStorage=node.getAttribute("localStorage");

      if (type.equals("AudioVideoProgressive"))
      {
          StreamSegment progressiveFile=new StreamSegment();

          progressiveFile.setType(type);
          progressiveFile.setOrder(order);
          progressiveFile.setUri(uri);
          progressiveFile.setFullFileSize(fileSizeFull);
          progressiveFile.setFileSize(fileSize);
          progressiveFile.setEndOffset(duration);

          progressiveFile.setLocalStorage(localStorage);

          progressiveFile.setStartOffset(startOffset);
          progressiveFile.setUrl(clipi);
          currentStream.addSegment(progressiveFile);

      }else if (type.equals("PaddingMap"))
      {

          PaddingMapResource cfg=new PaddingMapResource();
          cfg.setType(type);
          cfg.setOrder(order);
          cfg.setFileSize(fileSize);
          cfg.setUri(uri);
          cfg.setLocalStorage(localStorage);
          currentStream.addMapResource(cfg);


      }

  }

 /**
  * Adds a slash only when the base lacks a trailing one, so base a/b or a/b/ with uri c.xml both
  * give a/b/c.xml.
  */
 private StringBuffer resolveUri(String uri)
 {
   StringBuffer sb=new StringBuffer();
    sb.append(this.baseUri);

    if (!this.baseUri.endsWith("/"))
      sb.append("/");
    sb.append(uri);
    return sb;
 }

  public ContentStream getStreamByOffset(int offset)
  {
    return (ContentStream)this.streamsByOffset.get(new Integer(offset));
  }

  public long getDuration() {
      return duration;
  }

  public int getUserOps() {
      return userOps;
  }


  
}
