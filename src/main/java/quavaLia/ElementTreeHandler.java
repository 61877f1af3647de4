/*
 * Builds an XmlElement tree from parser callbacks. startTag creates an element, attaches it to the
 * element on top of the stack or makes it the root, and pushes it; endTag pops. Text and
 * attributes go to the most recently started element, which after an end tag is the element just
 * closed, not the stack top.
 */
package quavaLia;

import java.util.Stack;

public class ElementTreeHandler implements ElementHandler {

	private XmlElement currentElement;
	private XmlElement rootElement;
	private Stack elementStack = new Stack();

	public ElementTreeHandler() {
	}

	public void startTag(String name) throws Exception {

		currentElement = new XmlElement(name);

		if (!elementStack.empty()) {
			((XmlElement) elementStack.peek()).addChild(currentElement);
		} else {
			rootElement = currentElement;
		}
		elementStack.push(currentElement);
	}

	public void handleText(String text) throws Exception {
		// Replaces rather than appends, so only the last text run given for an element is kept.
		currentElement.setText(text);
	}

	public void handleAttribute(String name, String value) throws Exception {
		currentElement.putAttribute(name, value);
	}

	public void endTag(String name) {
		elementStack.pop();
	}

	protected int statusId = 100;
	protected String statusType = "";
	protected String statusCode = "";

	public int getStatusId() {
		return statusId;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusType() {
		return statusType;
	}

	public XmlElement getRootElement() {
		return rootElement;
	}

}
