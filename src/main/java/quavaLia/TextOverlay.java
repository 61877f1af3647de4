package quavaLia;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/** A renderable text element. When the text is changed, a repaint
  * automatically takes place.
  */
public class TextOverlay extends FadeableOverlay {

    /** The font. */
    private Font font;

    /** The color. */
    private Color color;

    /** The text string. */
    private String text;

    /** The text will be painted using this Y coordinate. */
    private int textY;

    /**
     * Creates a new <tt>TextOverlay</tt> instance.
     *
     * <p>The drawable region bounds of this element are updated by calling {@link #updateLayout}.</p>
     *
     * @param renderer the renderer for this element
     * @param font the font used for this element
     * @param color the text color of this element
     * @param text the text of this element
     * @param textX the x coordinate of the text
     * @param textY the y coordinate of the text
     */
    public TextOverlay(ElementListener renderer, Font font,
                       Color color, String text,
                       int textX, int textY, int zIndex) {
        // Delegates with an opacity of 100.
        this(renderer, font, color, text, textX, textY, 100, zIndex);
    }

    /**
     * Creates a new <tt>TextOverlay</tt> instance.
     *
     * <p>The drawable region bounds of this element are updated by calling {@link #updateLayout}.</p>
     *
     * @param renderer the renderer for this element
     * @param font the font used for this element
     * @param color the text color of this element
     * @param text the text of this element
     * @param textX the x coordinate of the text
     * @param textY the y coordinate of the text
     * @param opacity the opacity of this element
     */
    public TextOverlay(ElementListener renderer, Font font,
                       Color color, String text,
                       int textX, int textY, int opacity, int zIndex) {
        super(renderer, opacity, zIndex);

        this.font = font;
        this.color = color;
        this.text = text;

        // The x coordinate is kept in left and the y coordinate in top. updateLayout and
        // drawContent read them back from these fields.
        this.left = textX;
        this.top = textY;

        updateLayout();
    }

    /**
     * Changes the text of this element.
     *
     * @param text the new text
     */
    public void setText(String text) {
        // The current text must be non-null here. An equal text returns without repainting or
        // changing the layout.
        if (this.text.equals(text))
            return;

        // The first repaint runs while the old text and bounds are still in place, and the second
        // runs after updateLayout has set the new ones.
        repaint();
        this.text = text;

        updateLayout();

        repaint();
    }

    /**
     * Gets the current text of this element.
     *
     * @return the current text
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the color of this text element.
     *
     * @return the color or this element
     */
    public Color getColor() {
        return color;
    }

    /**
     * Changes the color of this text element.
     *
     * @param color the new color for this element
     */
    public void setColor(Color color) {
        // A color change leaves the bounds as they are, so a repaint is enough and no relayout is
        // needed.
        this.color = color;
        repaint();
    }

    /**
     * Draws the element.
     *
     * @param canvas graphics to draw with
     */
    protected void drawContent(Graphics2D canvas) {
        // Drawn at left and textY. textY is the baseline that updateLayout derives from the y
        // coordinate.
        canvas.setColor(color);
        canvas.setFont(font);
        canvas.drawString(text, left, textY);
    }

    /** Update the bounds for this element. */
    private void updateLayout() {
        // The ascent moves drawString's baseline below the given y. For example,
        // y 100 with an ascent of 18 gives a baseline of 118.
        int ascent = Screen.getAscent(font);
        int totalWidth = Screen.stringWidth(font, text);

        // update row bounds
        textY = top + ascent;
        // right receives x plus the text width, and bottom receives y plus the font height. For
        // example, x 150 with width 200 gives 350.
        right = left + totalWidth;
        bottom = top + Screen.getHeight(font);
    }
}
