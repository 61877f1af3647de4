package quavaLia;

/**
 * Content metadata and component addresses.
 */
public class ContentMetadata {

    /** media resources */
    private java.util.ArrayList resources;

    /** content title */
    private String title;

    /** content mode */
    private String mode;

    /** content description */
    private String description;

    /** content detailed description */
    private String detailedDescription;

    /** guideOffset */
    private int guideOffset;

    /** duration */
    private float duration;

    /** content id */
    private String contentId;

    /** map from resolution attribute to wrapped resource, keyed by height */
    private java.util.HashMap resolutionResources;

    /** map from partition key to resource, keyed by playList:audioLanguage:subtitleLanguage */
    private java.util.HashMap partitionResources;

    /** indicates whether to render subtitles */
    private boolean subtitlesEnabled;

    /** URL of the content streaming playback document */
    private String playbackUrl;

    /** reference to the controlling instance */
    private Navigation callback;

    /** partitioned state */
    private boolean partitioned;


	// Constructor


    /** creates a new instance of ContentMetadata
     */
    public ContentMetadata() {
        // The collections are created up front so add and put never meet null.
        this.resources = new java.util.ArrayList();
        this.resolutionResources = new java.util.HashMap();
        this.partitionResources = new java.util.HashMap();
    } //end of ContentMetadata()


	// non constructor methods


    /** sets the callback reference used by the metadata object
     * @param callback reference to the controlling instance
     */
    public void setCallback( Navigation callback ) {
        this.callback = callback;

} 
    /** gets the title
     * @return the title
     */
    public String getTitle() {
        return this.title;
    } // end of getTitle()

    /** sets the title
     * @param title the title to set
     */
    public void setTitle( String title ) {
        this.title = title;
    } // end of setTitle(String)


    /** sets the mode
     * @param mode the mode to set
     */
    public void setMode( String mode ) {
        this.mode = mode;
    } // end of setMode(String)


    /** sets the description
     * @param description the description to set
     */
    public void setDescription( String description ) {
        this.description = description;
    } // end of setDescription(String)


    /** adds a resource for media content playback
     * @param resource a client resource
     */
    public void addResource( ResourceFile resource ) {
        this.resources.add( resource );
    } // end of addResource(ResourceFile)


    /** sets the detailed description
     * @param detailedDescription the detailedDescription to set
     */
    public void setDetailedDescription( String detailedDescription ) {
        this.detailedDescription = detailedDescription;
    } // end of setDetailedDescription(String)


    /** sets the guide offset
     * @param guideOffset the guideOffset to set
     */
    public void setGuideOffset( int guideOffset ) {
        this.guideOffset = guideOffset;
    } // end of setGuideOffset(int)
    
    
    /** gets the guide offset
     * @return the guide offset
     */
    public int getGuideOffset() {
        return this.guideOffset;
    }


    /** sets the duration
     * @param duration the duration to set
     */
    public void setDuration( float duration ) {
        this.duration = duration;
    } // end of setDuration(float)


    /** sets the content id
     * @param contentId the contentId to set
     */
    public void setContentId( String contentId ) {
        this.contentId = contentId;
    } // end of setContentId(String)

    /** gets the content id
     * @return the content id
     */
    public String getContentId() {
        return contentId;
    } 

    /** associates a wrapped resource with a resolution
     * @param resolution the resolution
     * @param resource resource metadata and methods for playback and download
     */
    public void putResolutionResource( String resolution, ResourceFile resource ) {
        // Resources are keyed by height, so a second resource that maps to the same height
        // replaces the first.
        Integer key = new Integer( resolutionToHeight( resolution ) );
        this.resolutionResources.put( key, resource );
    } // end of putResolutionResource(String, ResourceFile)


    /** converts a resolution attribute to an integer height
     * @param  resolution a resolution attribute
     * @return the numeric height value of the resolution attribute
     */
    private int resolutionToHeight( String resolution ) {
        // Anything other than "Res480i" or "Res720p" (ignoring case) maps to 1080, so the initial
        // 720 is always overwritten. A null resolution throws NullPointerException.
        int value = 720;
        if ( resolution.equalsIgnoreCase( "Res480i" ) )
            value = 480;
        else if ( resolution.equalsIgnoreCase( "Res720p" ) )
            value = 720;
        else
            value = 1080;
        return value;
    } // end of resolutionToHeight(String)


    /** sets whether subtitles are rendered
     * @param subtitlesEnabled indicates whether subtitle rendering is enabled
     */
    public void setSubtitlesEnabled( boolean subtitlesEnabled ) {
        this.subtitlesEnabled = subtitlesEnabled;
    } // end of setSubtitlesEnabled(boolean)


    /** sets the content playback URL
     * @param url the playback document URL
     */
    public void setPlaybackUrl( String url ) {
        this.playbackUrl = url;
    } // end of setPlaybackUrl(String)



    /** gets the content playback URL
     * @return the playback document URL
     */
    public String getPlaybackUrl() {
        return playbackUrl;
    //end of getPlaybackUrl()
}

    /** associates a ResourceFile with a partition key
     * @param resource the corresponding partition resource
     */
    public void putPartitionResource( String key, ResourceFile resource ) {
        // Holds one resource per key. Adding a key again replaces the earlier resource.
        this.partitionResources.put( key, resource );
    } // end of putPartitionResource(String, ResourceFile)

    /** gets the partition resource for the specified key
     * @param key the required partition key
     * @return a resource object corresponding to the specified key for the selected content
     */
    public ResourceFile getPartitionResource( String key ) {
	    // Returns null for a key with no resource.
	    return (ResourceFile)this.partitionResources.get( key );

} 
    /** indicates partitioned state
     * @param partitioned partitioned state
     */
    public void setPartitioned( boolean partitioned ){
	    this.partitioned = partitioned;
    } // end of setPartitioned(boolean)

    /** tests partitioned state
     * @return partitioned state
     */
    public boolean isPartitioned(){
	    return this.partitioned;
    } // end of isPartitioned()



}  // end of ContentMetadata class
