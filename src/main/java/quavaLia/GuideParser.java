/*
 * Turns parser callbacks from a guide document into ContentMetadata items. Each item is opened by
 * a contentItem start tag and then filled by the attributes, text, navigation and resourceFile
 * elements that follow. A shared partitioned flag, taken from the guide's streamsLayout, decides
 * how a ModuleXml resource is used. When unpartitioned, its uri becomes the current item's
 * playback URL; when partitioned, endTag files it on the item under a key built from its playList,
 * audioLanguage and subtitleLanguage attributes. currentItem, currentResource and navigation
 * always point at the latest such element.
 */
package quavaLia;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class GuideParser extends StatusParser
{
  private ArrayList items;
  private HashMap itemsById;
  private ContentMetadata currentItem;
  private ResourceFile currentResource;
  private String version;
  /**
   * Stays false unless a guide streamsLayout of exactly "partitioned" was seen. It must be set
   * before a ModuleXml uri arrives for that uri to be kept off the playback URL.
   */
  private boolean partitioned;
  private Navigation navigation;

  public GuideParser()
  {
    this.items=new ArrayList();
    this.itemsById=new HashMap();
  }

  public ArrayList getItems()
  {
    return items;
  }

  public void parseUrl(ResourceFile r) throws Exception
  {
    UrlParser.parseUrl(new URL(r.getUri()),this);
  }

  public void startTag(String name) throws Exception
  {
    super.startTag(name);
    
    if(name.equals("contentItem"))
    {
      this.currentItem=new ContentMetadata();
      // Items are listed at their start tag, so getItems keeps document order.
      items.add(currentItem);
    }
    else if(name.equals("navigation"))
    {
      this.navigation=new Navigation();
      // A navigation before any contentItem is still kept and can receive a type and label, but it
      // is attached to no item.
      if(this.currentItem!=null)
        currentItem.setCallback(navigation);
    }
  }
  
  public void handleAttribute(String name,String value) throws Exception
  {
    super.handleAttribute(name,value);

    if(elementName.equals("guide"))
    {
      if(name.equals("version"))
        this.version=value;
      else if(name.equals("streamsLayout"))
        this.partitioned = value.equals("partitioned");
    }
    else if(elementName.equals("contentItem"))
    {
      // guideOffset falls back to 1 when it is not numeric, while a malformed videoTimeDuration
      // throws NumberFormatException out of this method.
      if(name.equals("name")&&currentItem!=null)
        currentItem.setTitle(value);
      else if(name.equals("mode")&&currentItem!=null)
        currentItem.setMode(value);
      else if(name.equals("guideOffset")&&currentItem!=null)
        currentItem.setGuideOffset(ParseUtil.parseIntOr(value,1));
      else if(name.equals("videoTimeDuration")&&currentItem!=null)
        currentItem.setDuration(Float.parseFloat(value));
      else if(name.equals("contentID")&&currentItem!=null)
      {
        // Lowercased so that getItemById, which lowercases its argument, matches ids
        // case-insensitively. A repeated id replaces the earlier map entry.
        value=value.toLowerCase();
        currentItem.setContentId(value);
        itemsById.put(value,currentItem);
      }
    }
    else if(elementName.equals("resourceFile"))
    {
      if(name.equals("type"))
      {
        // ModuleXml and TrickPlayData resources are only held as currentResource, and only image
        // types are added to the item here. Any other type clears currentResource, so that
        // element's uri, size, storage and language attributes are ignored.
        if(value.equals("ModuleXml"))
        {
          ResourceFile r=new ResourceFile();
          r.setType(value);
          currentResource=r;
        }
        else if(value.equals("DiscImage")||value.equals("TileImage")||value.equals("HeaderImage")||value.equals("BigImage")||value.equals("SmallImage"))
        {
          ResourceFile r=new ResourceFile();
          r.setType(value);
          this.currentResource=r;
          if(currentItem!=null)
            currentItem.addResource(currentResource);
        }
        else if(value.equals("TrickPlayData"))
        {
          ResourceFile r=new ResourceFile();
          r.setType(value);
          currentResource=r;
        }
        else
          this.currentResource=null;
      }
      else if(name.equals("uri"))
      {
        if(currentResource!=null)
        {
          currentResource.setUri(value);
          
          if(currentResource.getType().equals("ModuleXml")&&!partitioned)
            currentItem.setPlaybackUrl(value);
        }
      }
      else if(name.equals("fileSizeInBytes"))
      {
        if(currentResource!=null)
          currentResource.setFileSize(value);
      }
      else if(name.equals("localStorage"))
      {
        if(currentResource!=null)
          currentResource.setLocalStorage(value);
      }
      else if(name.equals("resolution"))
      {
        // Uses whatever currentResource is at this point, so type must come before resolution
        // within the element. After an unrecognized type, the mapped resource is null.
        if(currentItem!=null)
          currentItem.putResolutionResource(value, currentResource);
      }
      else if(name.equals("playList")&&currentResource!=null)
        currentResource.setAttribute(name, value);
      else if(name.equals("audioLanguage")&&currentResource!=null)
        currentResource.setAttribute(name, value);
      else if(name.equals("subtitleLanguage")&&currentResource!=null)
        currentResource.setAttribute(name, value);
    }
    else if(elementName.equals("trickPlay"))
    {
      if(name.equals("enabled"))
      {
        boolean val=ParseUtil.parseBooleanOr(value,false);
        if(currentItem!=null)
          currentItem.setSubtitlesEnabled(val);
      }
    }
    else if(elementName.equals("navigation"))
    {
      if(name.equals("type"))
        if(navigation != null)
          navigation.setType(value);
    }
  }
  
  public void endTag(String name)
  {
    super.endTag(name);

    if(elementName.equals("resourceFile"))
    {
      // A resourceFile of an unknown type is skipped. currentItem is used without a check, so a
      // ModuleXml resourceFile needs an earlier contentItem.
      if(currentResource!=null&&currentResource.getType().equals("ModuleXml"))
      {
        // The item's partitioned flag is simply the partitioned flag.
        currentItem.setPartitioned(partitioned);
        if(partitioned)
        {
          // Example: playList 00001, audioLanguage eng and subtitleLanguage fra give
          // "00001:eng:fra". A missing attribute appends "null", as in "00001:eng:null".
          StringBuffer key = new StringBuffer();
          key.append(currentResource.getAttribute("playList"))
            .append(":");
          key.append(currentResource.getAttribute("audioLanguage"))
            .append(":");
          key.append(currentResource.getAttribute("subtitleLanguage"));
          currentItem.putPartitionResource(key.toString(), currentResource);
        }
      }
    }
  }

  public void handleText(String txt) throws Exception
  {
    super.handleText(txt);

    // Description text goes to description, and detailed text goes to detailedDescription.
    if(elementName.equals("description"))
      if(currentItem!=null)
        currentItem.setDescription(txt);
    if(elementName.equals("detailed"))
      if(currentItem!=null)
        currentItem.setDetailedDescription(txt);

    if(elementName.equals("navigation"))
      if(navigation != null)
        navigation.setLabel(txt);        
  }

  public ContentMetadata getItemById(String id)
  {
    // Lowercased to match the keys stored from contentID. A null id throws NullPointerException,
    // and an unknown id returns null.
    String key=id.toLowerCase();
    return(ContentMetadata)itemsById.get(key);
  }
}
