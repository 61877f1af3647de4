package quavaLia;

import java.util.ArrayList;

public class Subcategory {

    private ResourceFile feed;
    /**
     * Images added with addImage are kept here. Requests use only the single feed given to setFeed.
     */
    private ArrayList images = new ArrayList();
    private String publishDate;
    private String releaseDate;
    private ArrayList genres = new ArrayList();

    private String id;
    private String title;
    private int displaySequence;
    private String type;
    private String description;
    private ArrayList extras = new ArrayList();

    /**
     * @param image
     *            The image to add
     */
    public void addImage(ResourceFile image) {
        images.add(image);
    }

    /**
     * Sets the feed used to create guide requests.
     * @param feed = ResourceFile containing the feed info
     */
    public void setFeed(ResourceFile feed) {
        this.feed = feed;
    }


    /**
     * Gets the feed used to create guide requests.
     * @return feed = ResourceFile containing the feed info
     */
    public ResourceFile getFeed() {
        return feed;
    }

    /**
     * @param genre
     *            A genre to add to the list
     */
    public void addGenre(String genre) {
        genres.add(genre);
    }


    /**
     * @param publishDate
     *            The publish date of this subcategory
     */
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * @param releaseDate
     *            The release date of this subcategory
     */
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }



    /**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }
    /**

     * @param id
     *            The id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param title
     *            The title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * @return Returns the title.
     */
    public String getTitle() {
        return title;
    }
    /**
     * @param displaySequence
     *            The displaySequence to set
     */
    public void setDisplaySequence(int displaySequence) {
        this.displaySequence = displaySequence;
    }
    /**
     * @param type
     *            The type to set
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * @param description
     *            The description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Parses the feed set by setFeed. setFeed must be called before fetch.
     */
    private GuideParser createRequest() throws Exception {
        GuideParser parser = new GuideParser();
        parser.parseUrl(feed);
        return parser;
    }

    /**
     * Creates a guide parser for the feed and looks up the item with the given id.
     */
    public ContentMetadata fetch(String id) throws Exception{
        // Every call creates a new parser and parses the whole feed again. Nothing is cached
        // between lookups.
        return createRequest().getItemById(id);
    }

}
