/*
 * A ResourceFile that also carries the order a playlist gives a padding map.
 */
package quavaLia;

public class PaddingMapResource extends ResourceFile{

    private int order;

    public void setOrder(int order)
    {
      this.order=order;
    }
    public int getOrder()
    {
       return this.order;
    }

}
