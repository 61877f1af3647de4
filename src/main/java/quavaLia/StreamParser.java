/*
 * A streaming parser that pulls a single stream, chosen by its offset, out of a playlist.
 * StatusParser supplies elementName and calls startTag, handleAttribute, handleText and endTag as
 * it reads. This class keeps the guide, duration and maxDownloadDuration values as they pass,
 * creates a ContentStream for every stream element, and fills resource files only while that
 * stream's offset matched. getStream then copies the kept values onto the matched stream.
 */
package quavaLia;

public class StreamParser extends StatusParser
{
   private int streamOffset;
   private int order;
   private long duration;
   private String maxDownloadDuration;
   /**
    * stream is the stream element now being read; currentStream is the one whose offset matched,
    * and it is what getStream returns.
    */
   private ContentStream stream,currentStream;
   private ClipInfo chunkFile;
   /**
    * True from a stream whose offset matched until the next stream's offset attribute;
    * resourceFile attributes are ignored while it is false.
    */
   private boolean matching;
   private String mfeedId;
   private String streamsLayout;
   private String language;
   private int guideOffset;
   private int version;
   private boolean isProgressive;
   private PaddingMapResource paddingMap;
   private boolean isPadding;
   private StreamSegment progressiveFile;
   private String baseUri;


  public StreamParser(int streamOffset)
  {
     this.streamOffset=streamOffset;

  }

  /**
   * Call this only after a parse in which some stream matched, since the result is built from
   * currentStream. guideOffset is stored here as the bandwidth.
   */
  public ContentStream getStream()
  {
    this.currentStream.setMaxChunksSetting(this.maxDownloadDuration);
    this.currentStream.setVideoDuration(duration);
    this.currentStream.setBandwidth(this.guideOffset);

    
    return this.currentStream;
  }




  @Override
  public void startTag(String qName) throws Exception {
     super.startTag(qName);

     if (qName.equals("stream"))
     {
        stream=new ContentStream();
     }else if (qName.equals("resourceFile"))
     {
         // A fresh chunk per resourceFile, and no progressive or padding target until its type
         // says so. parseResourceField clears the chunk for progressive and padding types so
         // endTag does not also add them as chunks.
         chunkFile=new ClipInfo();
         progressiveFile=null;
         isProgressive=false;
         isPadding=false;
     }
  }

  @Override
   public void endTag(String name)
   {
      super.endTag(name);
      // Every resourceFile whose chunk was not cleared is added to the stream element it sits in.
      // Under non-matching streams these chunks keep their default values, because
      // parseResourceField never ran for them.
      if (name.equals("resourceFile") && this.chunkFile!=null)
      {
         this.stream.addChunk(chunkFile);
      }
   }



  @Override
  public void handleAttribute(String name, String value) throws Exception
  {
      super.handleAttribute(name, value);

      if (elementName.equals("mfeed"))
      {
         if (name.equals("id"))
            mfeedId=value;
      }
      else if (elementName.equals("guide"))
      {
         if (name.equals("version"))
             version=ParseUtil.parseIntOr(value,0);
         else if (name.equals("guideOffset"))
         {
             guideOffset=ParseUtil.parseIntOr(value,0);
             
         }
         else if (name.equals("language"))
             language=value;
         else if (name.equals("streamsLayout"))
            streamsLayout=value;
         
      }
      else if (elementName.equals("streams"))
      {
         if (name.equals("videoTimeDuration"))
             duration=(long)(ParseUtil.parseFloatOr(value ,0)*1000000000);

      }else if (elementName.equals("stream"))
      {
         if (name.equals("offset"))
         {
               // Unparsable text counts as offset 1. On a match the stream takes the duration read
               // so far and the requested offset as its retry count.
               int off=ParseUtil.parseIntOr(value, 1);

               if (off==this.streamOffset)
               {
                   matching=true;
                   stream.setVideoDuration(duration);
                   stream.setRetryCount(streamOffset);
                   currentStream=stream;
               }else
               {
                   matching=false;
               }
         }
         else if (name.equals("playList"))
           stream.setLocation(value);
         else if (name.equals("resolution"))
            stream.setStreamId(value);
         else if (name.equals("audioLanguage"))
            stream.setFileName(value);
         else if (name.equals("subtitleLanguage"))
            stream.setStorageLocation(value);
         else if (name.equals("loopPlayItem"))
            stream.setChunkLimit(ParseUtil.parseIntOr(value,995));
         else if (name.equals("loopDuration"))
            stream.setStorageLimit(ParseUtil.parseNanos(value));
         else if (name.equals("bitRate"))
            stream.setBitrate(value);
         else if (name.equals("chunkDuration"))
            stream.setStartTime(ParseUtil.parseNanos(value));
         else if (name.equals("xml:base") && currentStream!=null)
            baseUri=value;

      }
      else if (elementName.equals("resourceFile") && matching)
      {
          this.parseResourceField(name, value);
         
      }

  }

  /**
   * Sends one resourceFile attribute to whichever targets exist. A type of AudioVideoProgressive
   * or PaddingMap drops the chunk and creates a segment or padding map that is added to
   * currentStream at once. The order that target gets is the last order value read, which is this
   * resource's own only when order comes before type.
   */
  private void parseResourceField(String name, String value)
  {
      if (name.equals("type"))
      {
          if (value.equals("AudioVideoProgressive"))
          {
              this.chunkFile=null;
              this.progressiveFile=new StreamSegment();
              progressiveFile.setType(value);
              progressiveFile.setOrder(order);
              this.currentStream.addSegment(this.progressiveFile);
              isProgressive=true;
              isPadding=false;

          }else if (value.equals("PaddingMap"))
          {
              this.chunkFile=null;
              paddingMap=new PaddingMapResource();
              paddingMap.setType(value);
              paddingMap.setOrder(order);
              this.currentStream.addMapResource(paddingMap);
              this.isPadding=true;
              this.isProgressive=false;
              
          }
      }
      // order is also kept in a field so that a later type attribute can pass it to a segment or
      // padding map.
      if (name.equals("order"))
      {
            this.order=ParseUtil.parseIntOr(value, 0);
            if (chunkFile!=null)
            {
               chunkFile.setSequence(order);
            }
            
      }
      else if (name.equals("startTimeCode"))
      {
            long startOffset=ParseUtil.parseNanos(value);
            if (progressiveFile!=null)
               progressiveFile.setStartOffset(startOffset);
            if (chunkFile!=null)
            {
               this.chunkFile.setStartPos(startOffset);
            }
      }
      else if (name.equals("clipi"))
      {
            if (progressiveFile!=null)
               progressiveFile.setUrl(value);
            if (chunkFile!=null)
               chunkFile.setFileName(value);
      }
      else if (name.equals("uri"))
      {
            // isProgressive and isPadding are never both true, and chunkFile is non-null only when
            // neither is set, so each uri goes to exactly one target.
            if (isProgressive)
            {

                if (this.baseUri!=null && this.baseUri.length()>0)
                {
                    progressiveFile.setUri(resolveUri(value).toString());
                }else
                {
                    progressiveFile.setUri(value);
                }
            }
            else if (this.isPadding)
            {
                  if (this.baseUri!=null && this.baseUri.length()>0)
                  {
                      paddingMap.setUri(resolveUri(value).toString());
                  }else
                  {
                      paddingMap.setUri(value);
                  }
            }
            if (chunkFile!=null)
            {

                   if (this.baseUri!=null && this.baseUri.length()>0)
                   {
                       this.chunkFile.setStreamUrl(resolveUri(value).toString());
                   }else
                   {
                       this.chunkFile.setStreamUrl(value);
                   }
            }
      }
      else if (name.equals("fileSizeInBytes"))
      {
          if (isProgressive)
             progressiveFile.setFileSize(value);
          else if (this.isPadding)
              paddingMap.setFileSize(value);

          if (chunkFile!=null)
          {
              // Chunks store fileSizeInBytes as a long end position, with 0 for unparsable text,
              // while segments and padding maps keep the raw string.
              long endPos=ParseUtil.parseLongOr(value,0);
               this.chunkFile.setEndPos(endPos);
          }
      }
      else if (name.equals("mapUri"))
      {
          if (chunkFile!=null)
          {
               if (this.baseUri!=null && this.baseUri.length()>0)
               {
                   this.chunkFile.setContentUrl(resolveUri(value).toString());
               }else
               {
                   this.chunkFile.setContentUrl(value);
               }
          }
      }
      else if (name.equals("mapFileSize"))
      {
          if (chunkFile!=null)
             this.chunkFile.setFileSize(ParseUtil.parseLongOr(value,0));
      }
      else if (name.equals("localStorage"))
      {
          // Progressive names go through setLocalStorage for the .m2ts rewrite, while padding maps
          // and chunks take the value as is.
          if (isProgressive)
              this.setLocalStorage(value);
          if (isPadding)
              paddingMap.setLocalStorage(value);
          if (chunkFile!=null)
               chunkFile.setMtsFileName(value);
      }
      else if (name.equals("fileSizeInBytesFull"))
      {
            long fileSize=ParseUtil.parseLongOr(value,0);
            if (this.isProgressive && progressiveFile!=null)
                progressiveFile.setFullFileSize(fileSize);

            if (chunkFile!=null)
               chunkFile.setFullFileSize(fileSize);
      }
    
  }

  /**
   * Joins the same way as PlaylistParser: the base, then a slash only when the base lacks one,
   * then the value.
   */
  private StringBuffer resolveUri(String value)
  {
      StringBuffer sb=new StringBuffer();
      sb.append(this.baseUri);
      
      if (!this.baseUri.endsWith("/"))
        sb.append("/");

      sb.append(value);
      return sb;
  }

  @Override
  public void handleText(String data) throws Exception
  {
      super.handleText(data);
      
      // The raw text of maxDownloadDuration is kept here and applied to the stream only in
      // getStream.
      if (this.elementName.equals("maxDownloadDuration"))
         this.maxDownloadDuration=data;
      
  }

  // Stores the progressive file's local name, turning an .m2ts name into .mts
  private void setLocalStorage(String data)
  {
              if (data.endsWith("m2ts"))
              {
                  // The name is cut at its first dot, so clip.m2ts becomes clip.mts but a.b.m2ts
                  // becomes a.mts.
                  int n=data.indexOf(".");
                  String str=data.substring(0,n);

                  progressiveFile.setLocalStorage(str+".mts");
              }
              else
              {
                  progressiveFile.setLocalStorage(data);
              }
  }

}
