package quavaLia;

public class StatusParser implements ElementHandler
{

   /**
    * Stays 100 until an id attribute on a statusCode element is read.
    */
   protected int id=100;   
   protected String elementName="";
   protected String statusCode="";
   protected String type="";

   
   public StatusParser()
   {
   } 

   // Invoked when a start tag is read
   public void startTag(String name) throws Exception
   {
	   // Only the latest start tag is remembered; endTag does not reset it.
	   elementName = name;
   }

   // Invoked when text is read
   public void handleText(String data) throws Exception
   {
	   // Text counts only while the latest start tag is statusCode.
	   if (elementName.equals("statusCode"))
	   {      
		   statusCode = data;
	   }

   }

   // Invoked when an attribute is read
   public void handleAttribute(String name, String value) throws Exception
   {

	   if (elementName.equals("statusCode"))
	   {
		   if (name.equals("id"))
		   {
			   id = ParseUtil.parseIntOr(value,100);
		   }
		   else if (name.equals("type"))
		   {
			   type = value;
		   }
	   }

   }

   // Invoked when an end tag is read
   public void endTag(String name)
   {
   }

   public int getStatusId()
   {
       return id;
   }

   public String getStatusCode()
   {
       return statusCode;
   }
   public String getStatusType()
   {	   
	   return type;
   }

}
