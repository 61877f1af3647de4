// Stand-in of the BD-J platform class javax.tv.media.MediaSelectEvent for running without a player.
package javax.tv.media;

import java.util.EventObject;

import javax.media.Controller;
import javax.tv.locator.Locator;

public abstract class MediaSelectEvent extends EventObject {
    private final Locator[] selection;

    public MediaSelectEvent(Controller source, Locator[] selection) {
        super(source);
        this.selection = selection;
    }

    public Locator[] getSelection() {
        return selection;
    }
}
