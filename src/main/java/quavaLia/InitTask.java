/*
 * Builds the debug overlay into OverlayManager's static fields. It creates 26 blue rows, 22 pixels
 * apart from (150, 100), and a half-opacity black background one z-level beneath them. It must run
 * before the manager touches the rows.
 */
package quavaLia;

import java.awt.Color;
import java.awt.Font;

final class InitTask implements Task {
    public void execute() throws InterruptedException {
        OverlayManager.setTexts(new TextOverlay[26]);
        final var baseHeight = 22;
        final var baseX = 150;
        final var baseY = 100;

        // For example, row 3 sits at y 100 + 22*3 = 166.
        for (var i = 0; i < 26; i++) {
            OverlayManager.getTexts()[i] = new TextOverlay(OverlayManager.getRenderer(), new Font("SansSerif", Font.PLAIN, baseHeight),
                                       Color.blue, "", baseX, baseY + baseHeight*i, 9999);
        }

        OverlayManager.setBackground(new ColoredRectangle(OverlayManager.getRenderer(), 100, 100, 1000, 500, Color.black, 9998));
        OverlayManager.getBackground().setOpacity(50);

    }
}
