package quavaLia;

import java.util.ArrayList;

public class Subcategory {

    private ResourceFile feed;
    /**
     * Feeds added with addFeed are kept here. Requests use only the single feed given to setFeed.
     */
    private ArrayList feeds = new ArrayList();
    private String name;
    private String category;
    private ArrayList channelNames = new ArrayList();

    private String host;
    private String path;
    private int port;
    private String user;
    private String password;
    private ArrayList extras = new ArrayList();

    /**
     * @param feed
     *            The feed to add
     */
    public void addFeed(ResourceFile feed) {
        feeds.add(feed);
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
     * @param channelName
     *            A channel name to add to the list
     */
    public void addChannel(String channelName) {
        channelNames.add(channelName);
    }


    /**
     * @param name
     *            The name of this feedconfig
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param category
     *            The category of this feedconfig
     */
    public void setCategory(String category) {
        this.category = category;
    }



    /**
     * @return Returns the host.
     */
    public String getHost() {
        return host;
    }
    /**

     * @param host
     *            The host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @param path
     *            The path to set
     */
    public void setPath(String path) {
        this.path = path;
    }
    /**
     * @return Returns the path.
     */
    public String getPath() {
        return path;
    }
    /**
     * @param port
     *            The port to set
     */
    public void setPort(int port) {
        this.port = port;
    }
    /**
     * @param user
     *            The user to set
     */
    public void setUser(String user) {
        this.user = user;
    }
    /**
     * @param password
     *            The password to set
     */
    public void setPassword(String password) {
        this.password = password;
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
