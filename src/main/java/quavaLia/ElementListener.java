package quavaLia;

/**
 * Passed as the parent to overlays, and receives their bounds, change and selection notices.
 */
public interface ElementListener {

    public void boundsChanged(int newTop, int newLeft, int newWidth, 
        int newHeight);
    public void itemChanged(Overlay item);
    public void itemSelected(Overlay currentSelection, int keyCode);

}
