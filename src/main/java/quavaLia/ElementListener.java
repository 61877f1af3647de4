package quavaLia;

/**
 * Passed as the parent to overlays, and receives their bounds, removal and addition notices.
 */
public interface ElementListener {

    public void boundsChanged(int newTop, int newLeft, int newWidth, 
        int newHeight);
    public void removeOverlay(Overlay item);
    public void addOverlay(Overlay currentSelection, int keyCode);

}
