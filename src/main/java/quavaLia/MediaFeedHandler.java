/*
 * Collects values from a media feed response. The feed id and start flag come from mfeed; offsets,
 * languages and playlist come from guide; the parent and own category ids come from category; and
 * four rate limits come from adaptive. StatusParser sees each attribute first, then this class
 * routes it by the current element name, matching element and attribute names case-sensitively.
 * ResumableDownloader.findContentItem reads the two category ids to locate an item.
 */
package quavaLia;

public class MediaFeedHandler extends StatusParser {
  private int guideOffset;
  private int streamOffset;
  private boolean startOfContent;
  private String feedId;
  private String audioLanguage = "";
  private String subtitleLanguage;
  private String playList = "";
  private long upperReadRate;
  private long upperWriteRate;
  private long lowerReadRate;
  private long lowerWriteRate;
  private String parentId;
  private String categoryId;

  public void handleAttribute(String name, String value) throws Exception {
    // The superclass handles each attribute before the element-specific routing below, whatever
    // the element.
    super.handleAttribute(name, value);
    // elementName is inherited from StatusParser and names the element whose attributes are being
    // delivered.
    if (this.elementName.equals("mfeed")) {
      if (name.equals("id")) {
        this.feedId = value;
      } else if (name.equals("startOfContent")) {
        // true is passed as the fallback here, while the numeric fields below fall back to 0.
        this.startOfContent = ParseUtil.parseBooleanOr(value, true);
      }
    } else if (this.elementName.equals("guide")) {
      if (name.equals("guideOffset")) {
        this.guideOffset = ParseUtil.parseIntOr(value, 0);
      } else if (name.equals("streamOffset")) {
        this.streamOffset = ParseUtil.parseIntOr(value, 0);
      } else if (name.equals("audioLanguage")) {
        this.audioLanguage = value;
      } else if (name.equals("subtitleLanguage")) {
        this.subtitleLanguage = value;
      } else if (name.equals("playList")) {
        this.playList = value;
      }
    } else if (this.elementName.equals("category")) {
      // parentID must match with its capital D. This id is kept apart from the mfeed id, which
      // uses the same attribute name.
      if (name.equals("parentID")) {
        this.parentId = value;
      } else if (name.equals("id")) {
        this.categoryId = value;
      }
    } else if (this.elementName.equals("adaptive")) {
      if (name.equals("upperReadRate")) {
        this.upperReadRate = ParseUtil.parseLongOr(value, 0L);
      } else if (name.equals("upperWriteRate")) {
        this.upperWriteRate = ParseUtil.parseLongOr(value, 0L);
      } else if (name.equals("lowerReadRate")) {
        this.lowerReadRate = ParseUtil.parseLongOr(value, 0L);
      } else if (name.equals("lowerWriteRate")) {
        this.lowerWriteRate = ParseUtil.parseLongOr(value, 0L);
      }
    }
  }

  public int getStreamOffset() {
    return this.streamOffset;
  }

  public String getAudioLanguage() {
    return this.audioLanguage;
  }

  public String getSubtitleLanguage() {
    return this.subtitleLanguage;
  }

  public long getUpperReadRate() {
    return this.upperReadRate;
  }

  public long getUpperWriteRate() {
    return this.upperWriteRate;
  }

  public long getLowerReadRate() {
    return this.lowerReadRate;
  }

  public long getLowerWriteRate() {
    return this.lowerWriteRate;
  }

  public String getPlayList() {
    return this.playList;
  }

  /**
   * Joins playlist, audio and subtitle language with colons, as in "800:eng:fra". audioLanguage
   * and playList start as empty strings, but subtitleLanguage starts null. StringBuffer.append
   * writes a null as "null", so a guide without subtitleLanguage gives "800:eng:null".
   */
  public String getPlaylistKey() {
    StringBuffer key = new StringBuffer();
    key.append(this.playList).append(":").append(this.audioLanguage).append(":").append(this.subtitleLanguage);
    return key.toString();
  }

  public String getParentId() {
    return this.parentId;
  }

  public String getCategoryId() {
    return this.categoryId;
  }
}
