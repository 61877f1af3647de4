/*
 * Turns parser callbacks from a category listing, fetched by UrlParser from a resource URI, into a
 * list of ContentInfo categories. Each category start tag opens a new category, and later category
 * attributes and description text fill it. Ids are lowercased and also indexed in categoriesById.
 * resourceFile attributes build a module resource or an image resource and attach it to the latest
 * category, and inModule chooses which of the two receives uri, size and storage values.
 */
package quavaLia;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class CategoryParser extends StatusParser
{
  private ArrayList categories=new ArrayList();
  private HashMap categoriesById=new HashMap();
  private ContentInfo currentCategory;
  private ResourceFile moduleResource;
  private ResourceFile imageResource;
  /**
   * True after a ModuleXml type, and picks which resource gets uri, size and storage values.
   */
  private boolean inModule;

  public ArrayList getCategories()
  {
    return categories;
  }

  public void parseUrl(ResourceFile r) throws Exception
  {
    UrlParser.parseUrl(new URL(r.getUri()),this);
  }

  public void startTag(String name) throws Exception
  {
    super.startTag(name);

    // The category is listed at its start tag, so categories keep document order.
    if(name.equals("category"))
    {
      currentCategory=new ContentInfo();
      categories.add(currentCategory);
    }
  }

  public void handleAttribute(String name,String value) throws Exception
  {
    super.handleAttribute(name,value);

    // A displaySequence that is not an integer becomes index 1 through parseIntOr.
    if(elementName.equals("category"))
    {
      if(name.equals("name"))
        currentCategory.setTitle(value);
      else if(name.equals("id"))
      {
        // A later category with the same lowercased id replaces the earlier one in categoriesById,
        // but both stay in the list.
        value=value.toLowerCase();
        currentCategory.setId(value);
        categoriesById.put(value,currentCategory);
      }
      else if(name.equals("displaySequence"))
        currentCategory.setIndex(ParseUtil.parseIntOr(value,1));
      else if(name.equals("type"))
        currentCategory.setKind(value);
    }
    else if(elementName.equals("resourceFile"))
    {
      if(name.equals("type"))
      {
        if(value.equals("ModuleXml"))
        {
          moduleResource=new ResourceFile();
          inModule=true;
          if(currentCategory!=null)
            currentCategory.setResource(moduleResource);
        }
        else if(value.equals("TileImage")||value.equals("HeaderImage")||value.equals("BigImage")||value.equals("SmallImage"))
        {
          // Image types set inModule to false. Other type values create nothing and leave the
          // previous target in place. Before any category the resource is attached to none.
          imageResource=new ResourceFile();
          inModule=false;
          if(currentCategory!=null)
            currentCategory.setAltResource(imageResource);
        }
      }
      else if(name.equals("uri"))
      {
        // A uri that arrives before a recognized type in the same element goes to whatever target
        // an earlier resourceFile left. It is dropped only when inModule is false and no image
        // resource exists.
        if(inModule)
          moduleResource.setUri(value);
        else if(imageResource!=null)
          imageResource.setUri(value);
      }
      else if(name.equals("fileSizeInBytes"))
      {
        if(inModule)
          moduleResource.setFileSize(value);
        else if(imageResource!=null)
          imageResource.setFileSize(value);
      }
      else if(name.equals("localStorage"))
      {
        if(inModule)
          moduleResource.setLocalStorage(value);
        else if(imageResource!=null)
          imageResource.setLocalStorage(value);
      }
    }
  }

  public void handleText(String txt) throws Exception
  {
    super.handleText(txt);

    if(elementName.equals("description"))
      if(currentCategory!=null)
        currentCategory.setDescription(txt);
  }
}
