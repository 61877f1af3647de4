/*
 * Parses a padding map fetched from a URL into a list of PaddingMapEntry objects plus map-wide
 * settings. loadMapFile hands this instance to UrlParser. startTag records the element just
 * opened, and handleAttribute routes each attribute by that element, so an attribute always
 * applies to the element most recently opened. Results are read through the getters after loading.
 */
package quavaLia;

import java.net.URL;
import java.util.ArrayList;

/**
 * Each "null" element starts a new PaddingMapEntry that its pos, count and atc attributes fill.
 * paddingMap attributes set values shared by all clips, and unparsable numbers become 0.
 */
public class ClipInfoHandler extends StatusParser {
  private ArrayList clips = new ArrayList();
  private String currentElement;
  private PaddingMapEntry currentClip;
  private boolean aacs;
  private int oneUnitOffset;
  private int atcDelta;
  private int numBlocks;

  public long loadMapFile(String url) throws Exception {
    return UrlParser.parseUrlWith(new URL(url), this, false);
  }

  public void startTag(String name) throws Exception {
    this.currentElement = name;
    if (this.currentElement.equalsIgnoreCase("null")) {
      this.currentClip = new PaddingMapEntry();
      this.clips.add(this.currentClip);
    }
  }

  public void handleAttribute(String name, String value) throws Exception
  {
    // Element and attribute names are matched ignoring case, except numBlocks, which must match
    // exactly.
    if (this.currentElement.equalsIgnoreCase("paddingMap")) {
      if (name.equalsIgnoreCase("aacs")) {
        this.aacs = ParseUtil.parseBooleanOr(value, false);
      } else if (name.equalsIgnoreCase("oneUnitOffset")) {
        this.oneUnitOffset = ParseUtil.parseIntOr(value, 0);
      } else if (name.equalsIgnoreCase("atcDelta")) {
        this.atcDelta = ParseUtil.parseIntOr(value, 0);
      }
      else if (name.equals("numBlocks")) {
    	  this.numBlocks = ParseUtil.parseIntOr(value, 0);
      }
    }

    // pos, count and atc are checked independently, so each one present is applied to the entry
    // created by the latest null tag.
    if (this.currentElement.equalsIgnoreCase("null")) {
      if (name.equalsIgnoreCase("pos")) {
        this.currentClip.setPosition(ParseUtil.parseLongOr(value, 0L));
      }
      if (name.equalsIgnoreCase("count")) {
        this.currentClip.setCount(ParseUtil.parseIntOr(value, 0));
      }
      if (name.equalsIgnoreCase("atc"))
        this.currentClip.setTotal(ParseUtil.parseLongOr(value, 0L));
    }
  }

  public int getAtcDelta()
  {
    return this.atcDelta;
  }

  public ArrayList getClips() {
    return this.clips;
  }

  public boolean isAacs() {
    return this.aacs;
  }

  public int getOneUnitOffset() {
    return this.oneUnitOffset;
  }
}
