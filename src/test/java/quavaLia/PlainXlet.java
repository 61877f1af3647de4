package quavaLia;

/**
 * A BaseXlet without the screen, as QuavaLiaXlet sets itself up, for tests that need no display.
 */
public class PlainXlet extends BaseXlet {
    protected void prepareState() {
    }

    protected void unregisterListeners() {
    }
}
