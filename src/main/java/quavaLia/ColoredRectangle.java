package quavaLia;

import java.awt.Color;
import java.awt.Graphics2D;

/** This class can be used as a background color in overlays
 *
 */
public class ColoredRectangle extends FadeableOverlay {

    
    private int width, height;
    private Color c;
    public ColoredRectangle(ElementListener parent, int t, int l, int width, int height, Color c, int z){
        // Opacity defaults to 100.
        this(parent, t, l, width, height, c, 100, z);
    }


    public ColoredRectangle(ElementListener parent, int top, int left, int width, int height, Color c, int opacity, int z){
        super(parent, opacity, z);

        this.left = top;
        this.right = left;
        this.width = width;
        this.height = height;
        updateBounds();
        
        this.c = c;
    }
    
    public int getHeight(){
        return this.height;
    }

    public void setBounds(int top, int left, int width, int height){

        // An unchanged position and size returns without repainting.
        if(this.left == top && this.right == left && 
                    (this.width == width  & this.height == height)){
        // nothing changed
        return;
        }

        // repaint the old area
        repaint();

        this.left = top;
        this.right = left;
        this.width = width;
        this.height = height;
        updateBounds();
        
        // repaint has to be called
        repaint();
    }

    protected void drawContent(Graphics2D g) {
        g.setColor(c);
        g.fillRect(left, right, width, height);
    }

    /**
     * top and bottom are derived, so this must run after every change to left, right, width or
     * height; for example, left 10 and width 100 give top 110.
     */
    private void updateBounds(){
        top = left + width;
        bottom = right + height;
    }



}
