/*
 * Plain holder for a content item's title, kind, description, index, id and two resource files,
 * filled through setters.
 */
package quavaLia;

public class ContentInfo {

    private String title;

    private String kind;

    private String description;

    private int index;

    private String id;

    private ResourceFile resource;

    private ResourceFile altResource;

    /**
     * True only when both the title and the id match the fixed strings, ignoring case. A null
     * title throws NullPointerException. The id is read only after the title matches, so a null id
     * throws only then.
     */
    public boolean isViewAll() {
        return title.equalsIgnoreCase("VIEW ALL") && id.equalsIgnoreCase("abcd0000-0000-0000-0000-000000000000");
    }

    public String getId() {
        return id;
    }

    public void setId(String string) {
        id = string;
    }

    public void setTitle(String string) {
        title = string;
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    public void setKind(String string) {
        kind = string;
    }

    public void setDescription(String string) {
        description = string;
    }

    /**
     * Sets the base resource.
     *
     * @param resource an instance of <code>ResourceFile</code>
     */
    public void setResource(ResourceFile resource) {
        this.resource = resource;
    }

    public ResourceFile getResource() {
        return this.resource;
    }

    /**
     * Kept beside the base resource; the two are set and read independently.
     */
    public void setAltResource(ResourceFile res) {
        this.altResource = res;
    }

    public ResourceFile getAltResource() {
        return this.altResource;
    }
}
