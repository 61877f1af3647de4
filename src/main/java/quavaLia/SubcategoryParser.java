/*
 * Loads a category feed from a ResourceFile's URI and collects Subcategory objects in document
 * order. Within a category, resourceFile attributes build one ModuleXml feed and any number of
 * TileImage, SubcategoryImage or SubcategoryThumbnail images. inModule decides which of the two
 * receives the uri, size and storage attributes that follow. Description, dates and genres come
 * from element text.
 */
package quavaLia;

import java.net.URL;
import java.util.ArrayList;

/**
 * Builds one Subcategory per category element of a category feed. Attributes and text are routed by
 * StatusParser's elementName, so they always go to the most recently started category.
 */
public class SubcategoryParser extends StatusParser
{
  private ArrayList categories;
  private Subcategory currentCategory;
  private ResourceFile moduleFile;
  private ResourceFile imageFile;
  /**
   * Set true by a ModuleXml type and false by an image type, and not reset for each resourceFile.
   * A resourceFile of any other type therefore writes into whichever of the two came last.
   */
  private boolean inModule;

  public SubcategoryParser()
  {
    this.categories = new ArrayList();
  }

  public void load(ResourceFile update) throws Exception
  {
     URL url=new URL(update.getUri());
     UrlParser.parseUrl(url, this);
  }

  @Override
  public void startTag(String qName) throws Exception {
     super.startTag(qName);

     if (qName.equals("category"))
     {
       currentCategory=new Subcategory();
       // The category is added to the list when created, so its later attributes and text still
       // reach the stored object.
       this.categories.add(currentCategory);
     }

     
  }



  @Override
  public void handleAttribute(String name, String value) throws Exception
  {
      super.handleAttribute(name, value);

      if (elementName.equals("category"))
      {
          if (currentCategory != null)
          {
            if (name.equals("name"))
                currentCategory.setTitle(value);
            else if (name.equals("id"))
                currentCategory.setId(value);
            else if (name.equals("displaySequence"))
                currentCategory.setDisplaySequence(ParseUtil.parseIntOr(value, 1));
            else if (name.equals("type"))
                currentCategory.setType(value);
          }
      }
      if (elementName.equals("resourceFile"))
      {
          if (name.equals("type"))
          {
              if (value.equals("ModuleXml"))
              {
                  // A ModuleXml before any category is ignored, and inModule keeps its previous
                  // value.
                  if (currentCategory!=null){
                       moduleFile=new ResourceFile();
                       inModule=true;
                       moduleFile.setType(value);
                       currentCategory.setFeed(moduleFile);

                  }
              }else if (value.equals("TileImage") || value.equals("SubcategoryImage") || value.equals("SubcategoryThumbnail"))
              {
                  imageFile=new ResourceFile();
                  inModule=false;
                  imageFile.setType(value);
                  // An image before any category is still created and receives later attributes,
                  // but belongs to no category.
                  if (currentCategory!=null)
                     currentCategory.addImage(imageFile);
              }

          }
          else if (name.equals("uri"))
          {
              

              if (inModule)
                 moduleFile.setUri(value);
              else if (imageFile!=null){

                   imageFile.setUri(value);

              }

          }
          else if (name.equals("fileSizeInBytes"))
          {
              if (inModule)
                 moduleFile.setFileSize(value);
              else if (imageFile!=null){
                   imageFile.setFileSize(value);

              }

          }
          else if (name.equals("localStorage"))
          {
              if (inModule)
                 moduleFile.setLocalStorage(value);
              else if (imageFile!=null){
                   imageFile.setLocalStorage(value);

              }

          }
      }
  }

  @Override
  public void handleText(String data) throws Exception
  {
      super.handleText( data);

      // Description and the dates are overwritten by each text callback, while genre appends, so
      // two genre elements give two genres.
      if (this.elementName.equals("description") && currentCategory!=null)
         currentCategory.setDescription(data);

      if (this.elementName.equals("publishDate")  && currentCategory!=null)
         currentCategory.setPublishDate(data);
      if (this.elementName.equals("releaseDate")  && currentCategory!=null)
         currentCategory.setReleaseDate(data);
      if (this.elementName.equals("genre")  && currentCategory!=null)
         currentCategory.addGenre(data);
  }

  /**
   * @return the categories
   */
  public ArrayList getCategories() {
      // Returns the list itself, so callers see and can change the parser's categories.
      return categories;
  }


  
}
