package quavaLia;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Feed parser class.
 */
public class FeedParser extends StatusParser {

    /** parsed resource */
    private ResourceFile resource;

    /** feed ID */
    private String feedId;

    /** guide database version */
    private String guideVersion;

    /** contentViewCount */
    private int contentViewCount;

    /** maximum rebuffer events */
    private int maxRebufferEvents;

    /** maximum rebuffer duration */
    private int maxRebufferDuration;

    /** user operation events */
    private int userOps;

    /** content offsets */
    private Hashtable offsets;

    /** currently parsed category ID */
    private String categoryId;

    /** debug messaging enabled */
    private boolean debug;


	// constructor


    /** Constructor which creates new instance of feed parser */
    public FeedParser() {
        super();

        // One resource is filled for the whole feed, so later resourceFile attributes overwrite
        // earlier ones.
        this.resource = new ResourceFile();
        this.offsets = new Hashtable();
    } // end of FeedParser()


     // non constructor methods


    /** handles an attribute of the current element
     * @param name local attribute name
     * @param value attribute value
     */
    public void handleAttribute( String name, String value ) throws Exception {

        // The superclass handles every attribute first, so its status handling still applies.
        super.handleAttribute( name, value );
 
        if ( elementName.equals( "mfeed" ) ) {
            if ( name.equals( "id" ) ) {
                this.feedId = value;
            } // if (name==id)
        } else if ( elementName.equals( "guide" ) ) {
            if ( name.equals( "version" ) ) {
                this.guideVersion = value;
            } // if (name==version)
        } else if ( elementName.equals( "resourceFile" ) ) {
            if ( name.equals( "uri" ) ) {
                this.resource.setUri( value );
            } else if ( name.equals( "fileSizeInBytes" ) ) {
                // The file size is stored as the raw attribute string.
                this.resource.setFileSize( value );
            } //end of if/else-if
        } else if ( elementName.equals( "category" ) ) {
            if ( name.equals( "id" ) ) {
                this.categoryId = value;
            } // if (name==id)
        } // end of if/else-if
    } // end of handleAttribute (String,String)


    /** handles the text of the current element
     * @param value element text value
     */
    public void handleText( String value ) throws Exception {

        super.handleText( value );

        if ( elementName.equals( "contentViewCount" ) ) {
            this.contentViewCount = ParseUtil.parseIntOr( value, 0 );
        }

        if( elementName.equals("maxRebufferEvents") ) {
            this.maxRebufferEvents = ParseUtil.parseIntOr( value, 0 );
        } else if( elementName.equals("maxRebufferDuration") ) {
            // The duration is read as a float and truncated toward zero. For example, "2.9" gives
            // 2.
            this.maxRebufferDuration = (int)ParseUtil.parseFloatOr( value, 0.0f );
        } else if ( elementName.equals( "userOps" ) ) {
            this.userOps = ParseUtil.parseIntOr( value, 0 );
        }

        // Offsets are keyed by the most recent category id, lower-cased, so lookups ignore case.
        // Offsets that arrive before any category id are ignored. A repeated category replaces its
        // earlier list.
        if ( elementName.equals( "offsets" ) && this.categoryId != null ) { 
            this.offsets.put(this.categoryId.toLowerCase(), parseIntList(value));
        } else if ( elementName.equals( "debug" ) ) {
            this.debug = ParseUtil.parseBooleanOr( value, false );
        }

    } // end of handleText(String)


    /** gets the parsed resource
     * @return the parsed resource
     */
    public ResourceFile getResource() {
        return this.resource;
    } // end of getResource()


    /** gets the feed ID
     * @return the feed ID
     */
    public String getFeedId() {
        return this.feedId;
    } // end of getFeedId()


     /** gets the guide database version
      * @return the guide database number
      */
     public String getGuideVersion() {
         return this.guideVersion;
     } // end of getGuideVersion()


     /** tests if a guide offsets list exists for the specified guide category ID
      * @param guideCategoryId the guide category ID to check
      * @return a flag indicating whether a guide offset list exists for the specified guide category ID
      */
     public boolean hasOffsets( String guideCategoryId ) {
         // A null category id throws NullPointerException.
         return ( this.offsets.containsKey( guideCategoryId.toLowerCase() ) );
     } // end of hasOffsets( String )


     /** gets the guide offsets for the specified guide category ID
      * @param guideCategoryId specified guide category ID
      * @return an Integer List representing the guide offsets for the specified guide category ID
      */
     public java.util.ArrayList getOffsets( String guideCategoryId ) {
         // Returns null when the category has no list.
         return (java.util.ArrayList)this.offsets.get( guideCategoryId.toLowerCase() );
     } // end of getOffsets( String )


    /** parses a list of integers represented as a String with comma separated values
     * @param value comma separated list of integers.
     */
    private java.util.ArrayList parseIntList( String value ) {
	    // "10,20" gives [10, 20]. Empty tokens are skipped, so "10,,20" gives the same result. Any
	    // token that fails to parse, including " 20" with a space, makes the whole result empty.
	    java.util.ArrayList intList = new java.util.ArrayList();

            StringTokenizer tokenizer = new StringTokenizer( value, "," );
            while ( tokenizer.hasMoreTokens() ) {
	    	try{
                    int intValue = Integer.parseInt( tokenizer.nextToken() );
                    intList.add( new Integer( intValue ) );
            	} catch ( Throwable failure ) {
	        	return new java.util.ArrayList(); // return empty list if any value is invalid
	    	} // end of try/catch
	    } // end of while

	    return intList;
    } // end of parseIntList( String )

}  // end of FeedParser class
