package quavaLia;

import java.awt.event.KeyEvent;

/**
 * Hands a key event to the screen's key listeners when the task runs.
 */
class KeyEventMessage implements Task {

    private final KeyEvent event;

    private final int type;

    KeyEventMessage(KeyEvent event, int type) {
        this.event = event;
        this.type = type;
    }

    public void execute() {
        Screen.dispatchKeyEvent(event, type);
    }

    public String toString() {
        return String.valueOf(event);
    }
}
