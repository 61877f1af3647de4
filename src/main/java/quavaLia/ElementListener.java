package quavaLia;

/**
 * Passed as the parent to overlays, and receives their bounds, removal and addition notices.
 */
public interface ElementListener {

    public void boundsChanged(int x1, int y1, int x2, 
        int y2);
    public void removeOverlay(Overlay item);
    public void addOverlay(Overlay overlay, int priority);

}
