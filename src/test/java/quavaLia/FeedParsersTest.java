/*
 * Feeds small XML documents straight to the feed parsers through XmlParser, and sends
 * FeatureDataClient a cut-off body from a local HttpServer. Unexpected elements must be skipped,
 * and a truncated response must raise an IOException.
 */
package quavaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class FeedParsersTest {
    @Test
    public void aCategoryResourceBeforeAnyCategoryDoesNotStopTheFeed() throws Exception {
        CategoryParser parser = new CategoryParser();
        // A ModuleXml resource before any category must not stop the parse; the category that
        // follows is still collected.
        new XmlParser().parse(new StringReader("<feed><resourceFile type=\"ModuleXml\" uri=\"m.xml\"/>"
                + "<category id=\"A1\" name=\"Trailers\"/></feed>"), parser, false);
        assertEquals(1, parser.getCategories().size());
        // The id A1 is read back as a1, so category ids are expected in lower case.
        assertEquals("a1", ((ContentInfo) parser.getCategories().get(0)).getId());
    }

    @Test
    public void aGuideResourceOfAnUnknownTypeIsSkipped() throws Exception {
        GuideParser parser = new GuideParser();
        new XmlParser().parse(new StringReader("<guide><contentItem contentID=\"C1\">"
                + "<resourceFile type=\"Poster\" playList=\"00001\"/></contentItem></guide>"), parser, false);
        // The item is found under c1, although its contentID is C1 and it holds a resource of an
        // unknown type.
        assertNotNull(parser.getItemById("c1"));
    }

    @Test
    public void aTruncatedResponseFailsTheRequest() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the client is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body stops inside an attribute value, with no closing tags. Its length matches
            // the header, so the cut is in the XML, not in the HTTP transfer.
            byte[] body = "<api><statusCode id=\"100\" type=\"Information\"/><item name=\"ab".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            new FeatureDataClient("127.0.0.1:" + server.getAddress().getPort(), null)
                    .request(new StringBuffer("xmlString="), new StatusParser());
            fail("no error for a truncated response");
        } catch (IOException expected) {
        } finally {
            // Stopped in finally, so a failing assertion does not leave the port open.
            server.stop(0);
        }
    }
}
