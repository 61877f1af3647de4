package quavaLia;

/**
 * Content metadata and component addresses.
 */
public class ContentMetadata {

    /** media resources */
    private java.util.ArrayList resources;

    /** content title */
    private String title;

    /** content description */
    private String description;

    /** content genre */
    private String genre;

    /** content rating */
    private String rating;

    /** maxBitrate */
    private int bitrate;

    /** frameRate */
    private float frameRate;

    /** primary language */
    private String language;

    /** map from resolution attribute to wrapped resource, keyed by height */
    private java.util.HashMap resolutionResources;

    /** map from audio language to resource, keyed by language */
    private java.util.HashMap audioResources;

    /** indicates whether to render subtitles */
    private boolean subtitlesEnabled;

    /** URL of the content streaming playback document */
    private String playbackUrl;

    /** reference to the controlling instance */
    private Navigation callback;

    /** ready state */
    private boolean ready;


	// Constructor


    /** creates a new instance of ContentMetadata
     */
    public ContentMetadata() {
        // The collections are created up front so add and put never meet null.
        this.resources = new java.util.ArrayList();
        this.resolutionResources = new java.util.HashMap();
        this.audioResources = new java.util.HashMap();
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


    /** sets the description
     * @param description the description to set
     */
    public void setDescription( String description ) {
        this.description = description;
    } // end of setDescription(String)


    /** sets the genre
     * @param genre the genre to set
     */
    public void setGenre( String genre ) {
        this.genre = genre;
    } // end of setGenre(String)


    /** adds a resource for media content playback
     * @param resource a client resource
     */
    public void addResource( ResourceFile resource ) {
        this.resources.add( resource );
    } // end of addResource(ResourceFile)


    /** sets the rating
     * @param rating the rating to set
     */
    public void setRating( String rating ) {
        this.rating = rating;
    } // end of setRating(String)


    /** sets the bitrate
     * @param bitrate the bitrate to set
     */
    public void setBitrate( int bitrate ) {
        this.bitrate = bitrate;
    } // end of setBitrate(int)
    
    
    /** gets the bitrate
     * @return the bitrate
     */
    public int getBitrate() {
        return this.bitrate;
    }


    /** sets the frame rate
     * @param frameRate the frameRate to set
     */
    public void setFrameRate( float frameRate ) {
        this.frameRate = frameRate;
    } // end of setFrameRate(float)


    /** sets the primary language
     * @param language the language to set
     */
    public void setLanguage( String language ) {
        this.language = language;
    } // end of setLanguage(String)

    /** gets the language
     * @return the language
     */
    public String getLanguage() {
        return language;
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

    /** associates a ResourceFile with an audio language
     * @param audioResource the corresponding audio resource
     */
    public void putAudioResource( String audioLanguage, ResourceFile audioResource ) {
        // Holds one resource per language. Adding a language again replaces the earlier resource.
        this.audioResources.put( audioLanguage, audioResource );
    } // end of putAudioResource(String, ResourceFile)

    /** gets the audio resource for the specified language
     * @param audioLanguage the required audio language
     * @return a resource object corresponding to the specified audio language for the selected content
     */
    public ResourceFile getAudioResource( String audioLanguage ) {
	    // Returns null for a language with no resource.
	    return (ResourceFile)this.audioResources.get( audioLanguage );

} 
    /** indicates ready state
     * @param ready ready state
     */
    public void setReady( boolean ready ){
	    this.ready = ready;
    } // end of setReady(boolean)

    /** tests ready state
     * @return ready state
     */
    public boolean isReady(){
	    return this.ready;
    } // end of isReady()



}  // end of ContentMetadata class
