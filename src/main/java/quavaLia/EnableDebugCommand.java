/*
 * Recreates every text overlay with a 12-point SansSerif font at (50, 20+12*i) and priority 9999,
 * keeping its text and color. It then resizes the background and refreshes visibility.
 */
package quavaLia;

import java.awt.Color;
import java.awt.Font;

/**
 * This is a task that switches the text overlays into a debug layout.
 */
final class EnableDebugCommand implements Task
{
	public void execute() throws InterruptedException 
	{
		OverlayManager.getBackground().setBounds(40,20,680,440);

		Font f = new Font("SansSerif",Font.PLAIN,12);
		for (int i=0;i<OverlayManager.getTexts().length;i++)
		 {
			String txt = OverlayManager.getTexts()[i].getText();
			 Color orig = OverlayManager.getTexts()[i].getColor();
			 // The old overlay is hidden before its array slot is replaced.
			 OverlayManager.getTexts()[i].setVisible(false);
			 OverlayManager.getTexts()[i] = new TextOverlay(OverlayManager.getRenderer(),f,orig,"Debug On",50,20+f.getSize()*i,9999);
			 OverlayManager.getTexts()[i].setText(txt);
		 }


		OverlayManager.updateVisibility();
	}   
}
