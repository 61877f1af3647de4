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
		// Each overlay is replaced by a hidden-old, new-at-x=50 copy, stacked 12 px apart (overlay
		// 3 at y=56). Text and colour carry over.
		PlaybackController2.getPanel().setBounds(40,20,680,440);

		Font f = new Font("SansSerif",Font.PLAIN,12);
		for (int i=0;i<PlaybackController2.getTextOverlays().length;i++)
		 {
			String txt = PlaybackController2.getTextOverlays()[i].getText();
			 Color orig = PlaybackController2.getTextOverlays()[i].getColor();
			 PlaybackController2.getTextOverlays()[i].setVisible(false);
			 PlaybackController2.getTextOverlays()[i] = new TextOverlay(PlaybackController2.getRoot(),f,orig,"Debug On",50,20+f.getSize()*i,9999);
			 PlaybackController2.getTextOverlays()[i].setText(txt);
		 }


		PlaybackController2.refresh();
	}   
}
