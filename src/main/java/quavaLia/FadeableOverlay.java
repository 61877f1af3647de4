package quavaLia;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * The base class for fadeable overlays.
 * Painting applies the current opacity.
 */
public abstract class FadeableOverlay implements Overlay
{
    /** The left of the overlay */
    protected int left;

    /** The top of the overlay */
    protected int top;

    /** The right of the overlay */
    protected int right;

    /** The bottom of the overlay */
    protected int bottom;

    /** The owner notified of visibility and bounds changes */
    protected ElementListener owner;

    /**
     * The priority of this fadeable overlay
     */
    private int zOrder;

    /**
     * Whether this overlay is currently visible
     */
    private boolean visible;

    /**
     * The current opacity value 0-100
     */
    private int opacity;

    /**
     * Constructor
     *
     * @param parent the parent which owns the layer
     * @param initialOpacity The initial opacity 0-100
     * @param zOrder The zOrder of this fadeable overlay
     */
    protected FadeableOverlay(final ElementListener parent,
                              final int initialOpacity,
                              final int zOrder)
    {
        this.owner = parent;
        this.zOrder = zOrder;
        this.visible = false;
        this.opacity = initialOpacity;
    }


    // Overlay impl
    /**
     * @see Overlay
     */
    public void setVisible(final boolean vis)
    {
        // Leaving early on unchanged visibility keeps the owner from being notified twice.
        if (visible == vis)
        {
            return;
        }

        if (vis)
        {
            // visible is set before repaint because repaint reports bounds only while visible.
            visible = true;
            owner.addOverlay(this, zOrder);
            repaint();
        }
        else
        {
            owner.removeOverlay(this);
            // On hide, repaint runs before visible is cleared so the area being vacated is still
            // reported.
            repaint();
            visible = false;
        }
    }

    /**
     * @see Overlay
     */
    public boolean hitTest(final int x1, final int y1,
                           final int x2, final int y2)
    {
        return left < x2 && right > x1 && top < y2 &&
               bottom > y1;
    }

    /**
     * @see Overlay
     */
    public int getPriority()
    {
        return zOrder;
    }


    public int getHeight()
    {
        return bottom - top;
    }

    public void setOpacity(final int opacity)
    {
        // An equal value skips the repaint.
        if (this.opacity == opacity)
        {
            return;
        }

        this.opacity = opacity;
        repaint();
    }


    /**
     * Implemented from Overlay
     *
     * @param g the graphics to paint to
     */
    public void paintOverlay(final Graphics2D g)
    {
        // The composite is saved so it can be put back after drawing and later painting is not
        // faded.
        final Composite current = g.getComposite();

        // At exactly 100 the composite is left untouched.
        if (opacity != 100)
        {
            applyOpacity(g, current);
        }

        drawContent(g);

        if (opacity != 100)
        {
            g.setComposite(current);
        }
    }

    /**
     * Draws the content of the overlay
     *
     * @param g the graphics to paint to
     */
    protected abstract void drawContent(final Graphics2D g);

    /**
     * Performs the repaint for this overlay.
     */
    protected void repaint()
    {
        // Bounds are reported only while visible and only when right exceeds left and bottom exceeds
        // top. Empty or inverted extents send nothing.
        if (visible && right - left > 0 && bottom - top > 0)
        {
            owner.boundsChanged(left, top, right, bottom);
        }
    }

    /**
     *  Private helper to apply opaqueness.
     */
    private void applyOpacity(final Graphics2D g2d,
                              final Composite current)
    {
        // Assumes the current composite is an AlphaComposite, otherwise this throws
        // ClassCastException. Alphas multiply, for example 0.8 and opacity 50 give 0.4.
        final float fcurrent = ((AlphaComposite) current).getAlpha();
        final float delta = ((float) opacity) / 100.0f;
        final float multi = fcurrent * delta;

        // The identity check against AlphaComposite.Src keeps the SRC rule. Anything else becomes
        // SRC_OVER.
        if (g2d.getComposite() == AlphaComposite.Src)
        {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, multi));
        }
        else
        {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, multi));
        }
    }
}
