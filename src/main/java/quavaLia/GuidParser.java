/*
 * Adds capture of the id attribute on a guid element. Each attribute first goes through
 * StatusParser's handling, and getGuid returns an empty string until one is found.
 */
package quavaLia;

public class GuidParser extends StatusParser
{
	/** The guid */
    private String guid="";
       
    /**
     * @see StatusParser#handleAttribute(String, String)
     */
    public void handleAttribute(String name, String value) throws Exception 
    {
    	
    	super.handleAttribute(name, value);
    	if (elementName.equals("guid"))
    	if (name.equals("id"))
    	{
    	    guid = value;
    	}
    	
    }
    
    public String getGuid()
    {
    	return guid;
    }
}
