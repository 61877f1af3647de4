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
         OverlayManager.getTexts()[index].setColor(Color.cyan);
      else
         OverlayManager.getTexts()[index].setColor(Color.blue);
      	
		//set the text on the overlay
		OverlayManager.getTexts()[this.index].setText(this.text);
		OverlayManager.getBackground().setBounds(50,100,1000,500);
	}		
}
