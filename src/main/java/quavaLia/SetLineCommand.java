package quavaLia;

import java.awt.Color;

/**
 * This is a task that displays a line of text on one of the text overlays.
 * 
 */
final class SetLineCommand implements Task
{
	private final int index;
	private final String text;
	
	SetLineCommand(int index, String text)
	{
		this.index = index;
		this.text = text;
	}
	
	public void execute() throws InterruptedException 
	{
      
      // Line 9 is cyan, all others blue. The index must lie within the overlay array.
      if (index == 9)
         PlaybackController2.getTextOverlays()[index].setColor(Color.cyan);
      else
         PlaybackController2.getTextOverlays()[index].setColor(Color.blue);
      	
		//set the text on the overlay
		PlaybackController2.getTextOverlays()[this.index].setText(this.text);
		PlaybackController2.getRoot().setBounds(50,100,1000,500);
	}		
}
