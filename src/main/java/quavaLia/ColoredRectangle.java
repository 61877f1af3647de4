package quavaLia;

import java.awt.Color;
import java.awt.Graphics2D;

/** This class can be used as a background color in overlays
 *
 */
public class ColoredRectangle extends FadeableOverlay {

    
    private int width, height;
    private Color c;
    public ColoredRectangle(ElementListener parent, int left, int top, int width, int height, Color c, int z){
        // Opacity defaults to 100.
        this(parent, left, top, width, height, c, 100, z);
    }


    public ColoredRectangle(ElementListener parent, int left, int top, int width, int height, Color c, int opacity, int z){
        super(parent, opacity, z);

        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        updateBounds();
        
        this.c = c;
    }
    
    public int getHeight(){
        return this.height;
    }

    public void setBounds(int left, int top, int width, int height){

        // An unchanged position and size returns without repainting.
        if(this.left == left && this.top == top && 
                    (this.width == width  & this.height == height)){
        // nothing changed
        return;
        }

        // repaint the old area
        repaint();

        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        updateBounds();
        
        // repaint has to be called
        repaint();
    }

    protected void drawContent(Graphics2D g) {
        g.setColor(c);
        g.fillRect(left, top, width, height);
    }

    /**
     * right and bottom are derived, so this must run after every change to left, top, width or
     * height; for example, left 10 and width 100 give right 110.
     */
    private void updateBounds(){
        right = left + width;
        bottom = top + height;
    }



}
