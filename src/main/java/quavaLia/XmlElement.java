/*
 * A parsed XML element with a name, text, string attributes in a map and an ordered child list.
 * The typed getters return the default when an attribute is absent, and otherwise hand the same
 * default to ParseUtil as the fallback. getChildren returns the live list, so a caller's changes
 * affect the element.
 */
package quavaLia;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlElement {
	private HashMap attributes;
	private String name;
	private String text;
	private ArrayList children;

	public XmlElement(String name) {
		this.name = name;
		this.attributes = new HashMap();
		this.children = new ArrayList();
		// Text starts empty, so getText gives null only after an explicit setText(null).
		text = "";
	}

	public int getIntAttribute(String name, int defaultValue) {
		String value = getAttribute(name);
		if (value == null) {
			return defaultValue;
		}
		return ParseUtil.parseIntOr(value, defaultValue);
	}

	public long getLongAttribute(String name, long defaultValue) {
		String value = getAttribute(name);
		if (value == null) {
			return defaultValue;
		}
		return ParseUtil.parseLongOr(value, defaultValue);
	}

	public float getFloatAttribute(String name, float defaultValue) {
		String value = getAttribute(name);
		if (value == null) {
			return defaultValue;
		}
		return ParseUtil.parseFloatOr(value, defaultValue);
	}

	public void putAttribute(String name, String value) {
		// A repeated attribute name overwrites the earlier value.
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public void addChild(XmlElement child) {
		children.add(child);
	}

	public ArrayList getChildren() {
		return children;
	}
}
