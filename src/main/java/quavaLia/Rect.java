/*
 * A mutable rectangle with strict overlap tests and an in-place union; toString prints x, y, width
 * and height.
 */
package quavaLia;

/**
 * Rectangle given by its corner coordinates.
 */
class Rect
{
  int x1;
  int y1;
  int x2;
  int y2;

  Rect(int x1, int y1, int x2, int y2)
  {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  /**
   * The comparisons are strict, so rectangles that share only an edge do not overlap: (0,0,10,10)
   * against (10,0,20,10) gives false.
   */
  boolean intersects(int left, int top, int right, int bottom) {

    return (x1 < right && x2 > left &&
            y1 < bottom && y2 > top);
  }
  
  void union(int left, int top, int right, int bottom) {
    
    x1 = Math.min(x1, left);
    y1 = Math.min(y1, top);
    x2 = Math.max(x2, right);
    y2 = Math.max(y2, bottom);
  }
  
  public String toString() {
    return x1 + " " + y1 + " " + (x2 - x1) + " " + (y2 - y1);
  }
}
