package quavaLia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class UrlParser {

    /**
     * Parse an XML file read from the given URL
     * @param dataUrl - URL of the XML file to parse 
     * @param cb      - callback instance 
     * @return        - time consumed by parsing the XML file
     * @throws Exception - any exception is propagated all the way back to
     *                     the caller
     */
    public static long parseUrl(URL dataUrl, ElementHandler cb) throws Exception 
    {
        // Input logging is on only when the log level is exactly 400.
        boolean logInput = Log.getThreshold()==400;
        
        return parseUrlWith(dataUrl, cb, logInput);
    }

    /**
     * Parse an XML file read from the given URL
     * @param dataUrl - URL of the XML file to parse
     * @param cb - callback instance
     * @param logInput - flag passed on to the parser
     * @return - time consumed by parsing the XML file
     * @throws Exception - any exception is propagated all the way back to
     *                     the caller
     */
    public static long parseUrlWith(URL dataUrl, ElementHandler cb, boolean logInput) throws Exception 
    {
        long startTime = System.currentTimeMillis();
        
        dataUrl.openConnection();
        InputStream in = dataUrl.openStream();
        // The body is always decoded as UTF-8, whatever encoding the XML declares.
        InputStreamReader streamReader = new InputStreamReader(in, "UTF-8");
        BufferedReader br = new BufferedReader(streamReader);
        try
        {
            XmlParser parser = new XmlParser();
            parser.parse(br, cb, logInput);
        }
        finally
        {
            // Both readers are closed even when parsing throws; the exception still reaches the
            // caller.
            streamReader.close();
            br.close();
        }
        
        // Elapsed wall-clock milliseconds, including opening the stream and reading it.
        return System.currentTimeMillis() - startTime;
    }
}
