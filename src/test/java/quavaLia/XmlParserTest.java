/*
 * Parses small documents with XmlParser into an ElementTreeHandler tree and checks tokenizer edge
 * cases. These are attributes separated by newlines and tabs, an attribute value and text that
 * begin with '>' or '=', CDATA content ending in ']', and input cut off inside a comment or a
 * processing instruction, which must raise IOException.
 */
package quavaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class XmlParserTest {
    private static XmlElement parse(String xml) throws Exception {
        ElementTreeHandler tree = new ElementTreeHandler();
        new XmlParser().parse(new StringReader(xml), tree, false);
        return tree.getRootElement();
    }

    @Test
    public void attributesAfterANewlineOrTabInATagAreKept() throws Exception {
        XmlElement root = parse("<stream\n\toffset=\"2\"\n/>");
        assertEquals("stream", root.getName());
        assertEquals("2", root.getAttribute("offset"));
    }

    @Test
    public void aValueOrTextStartingWithGreaterThanOrEqualsKeepsThatCharacter() throws Exception {
        XmlElement root = parse("<a title=\">x\">=y</a>");
        assertEquals(">x", root.getAttribute("title"));
        assertEquals("=y", root.getText());
    }

    @Test
    public void aCDataSectionEndingInABracketEndsAtItsTerminator() throws Exception {
        // The content 'x]' gives ']]]>'; the parser must end the section at the final ']]>', so b
        // holds 'x]' and c is still read as a's second child.
        XmlElement root = parse("<a><b><![CDATA[x]]]></b><c/></a>");
        assertEquals(2, root.getChildren().size());
        assertEquals("x]", ((XmlElement) root.getChildren().get(0)).getText());
    }

    /**
     * A parser that loops at end of input would hang instead of throwing, and the timeout reports
     * that as a failure.
     */
    @Test(timeout = 10000)
    public void anUnterminatedCommentOrInstructionFailsInsteadOfHanging() throws Exception {
        // The first input already has a complete root element, so its error can only come from the
        // trailing comment.
        for (String xml : new String[] { "<a/><!-- x", "<?xml x" }) {
            try {
                parse(xml);
                // The input as the message tells which of the two parsed without error.
                fail(xml);
            } catch (IOException expected) {
            }
        }
    }
}
