/*
 * Collects screen rectangles reported through boundsChanged and repaints them from a list of
 * overlays. boundsChanged clamps each rectangle to 1920x1080 and merges it into the first stored
 * region it comes within 20 pixels of, or else stores it as a new region. repaintDirty paints each
 * pending region into the shared ScreenBuffer, clears the region list and then calls Screen.sync.
 * Overlays are kept in ascending priority order, so higher priorities paint later and land on top.
 */
package quavaLia;

import java.util.ArrayList;

public class DirtyRegionRenderer implements ElementListener
{
   /**
    * Overlays in ascending getPriority order; the repaint loop paints them in this order.
    */
   private ArrayList items = new ArrayList();
   private SegmentList regions = new SegmentList();

   /**
    * False paints each region with a translated origin and draws it at once; true clips to the
    * whole screen and copies the regions in a second pass.
    */
   private boolean fullScreen = false;

   public void addOverlay(Overlay overlay, int index)
   {
      // Inserts after every overlay with priority <= index, so equal priorities keep their
      // insertion order: with priorities [1,5,5,9], adding 5 goes to position 3.
      items.add(findInsertIndex(index), overlay);
   }

   public void removeOverlay(Overlay overlay)
   {
      items.remove(overlay);
   }

   public boolean repaintDirty()
   {
      // Nothing is painted or synced when no region is pending.
      if (regions.isEmpty())
         return false;

      paintRegions();
      // Cleared after painting so the next call only sees rectangles reported after this one.
      regions.clear();
      Screen.sync();
      return true;
   }

   //clamp to the screen, then merge into a nearby region or add a new one
   public void boundsChanged(int x1, int y1, int x2, int y2)
   {
      SegmentList regions = this.regions;

      x1 = Math.max(0, x1);
      y1 = Math.max(0, y1);
      x2 = Math.min(1920, x2);
      y2 = Math.min(1080, y2);

      int size = regions.size();
      for (int i = 0; i < size; ++i)
      {
         Rect r = regions.get(i);
         // Each region's test is widened by 20 pixels: a stored (0,0,100,100) and a new
         // (110,0,150,50) give the test box (90,-20,170,70), which intersects, so the stored
         // region grows to (0,0,150,100). Only the first match absorbs the new rectangle, and no
         // other regions are merged.
         if (r.intersects(x1-20,y1-20,x2+20,y2+20))
         {
            r.union(x1,y1,x2,y2);
            return;
         }
      }

      regions.add(x1, y1, x2, y2);
   }

   //draw the set of dirty regions
   private void paintRegions()
   {
      //first draw everything
      int size = regions.size();
      for (int i = 0; i < size; ++i)
         repaintRegion(getRegion(i));

      //then copy the buffer to the screen for each region
      if (fullScreen) {
         size = regions.size();
         for (int i = 0; i < size; ++i)
            copyRegionToScreen(getRegion(i));
      }
   }

   private Rect getRegion(int index)
   {
      return regions.get(index);
   }

   //render the items that exist in this region
   private void repaintRegion(Rect region)
   {
      // Pads the region by one pixel on each side and clamps it to the screen again.
      int x = Math.max(0, region.x1 - 1);
      int x2 = Math.min(1920, region.x2 + 1);
      int y = Math.max(0, region.y1 - 1);
      int y2 = Math.min(1080, region.y2 + 1);

      int w = x2 - x;
      int h = y2 - y;
      ArrayList items = this.items;

      // With no overlays, the area is cleared directly on the Screen and the buffer is skipped.
      if (items.size() == 0) {
         Screen.clearRect(x, y, w, h);
         return;
      }

      if (!fullScreen) {
   		ScreenBuffer.translateOrigin(-x,-y);
         ScreenBuffer.setClip(x,y,w,h);
      } else {
         ScreenBuffer.setClip(0, 0, 1920, 1080);
      }

      ScreenBuffer.clearRect(x, y, w, h);
      // Overlays blend with source-over; the source composite is restored after the loop.
      ScreenBuffer.useSrcOverComposite();

      int size = items.size();
      for (int i=0; i < size; ++i)
      {
         Overlay overlay = (Overlay)items.get(i);
         // Only overlays whose hitTest matches the padded region are painted.
         if (overlay.hitTest(x, y, x2, y2))
            overlay.paintOverlay(ScreenBuffer.bufferGraphics);
      }

      ScreenBuffer.useSrcComposite();
      ScreenBuffer.clearClip();
   		
      if (!fullScreen) {
   		// Undoes the earlier translation before the region is drawn from the buffer to the screen.
   		ScreenBuffer.translateOrigin(x,y);
         ScreenBuffer.drawBuffer(x, y, w, h);
      }
   }
   
   //copy the buffer to the screen for this region
   private void copyRegionToScreen(Rect region)
   {
      int x = Math.max(0, region.x1 - 1);
      int y = Math.max(0, region.y1 - 1);
      int x2 = Math.min(1920, region.x2 + 1);
      int y2 = Math.min(1080, region.y2 + 1);

      ScreenBuffer.drawBufferRegion(x, y, x2-x, y2-y);
   }

   //the item list is sorted by priority
   private int findInsertIndex(int priority)
   {
      ArrayList items = this.items;
      int size = items.size();
      for (int i = 0; i < size; ++i)
         if (((Overlay) items.get(i)).getPriority() > priority)
            return i;

      return items.size();
   }
}
