/*
 * Shows the throwable's stack trace in red, one line per text overlay, after resetting all texts.
 * Only the first 26 lines appear.
 */
package quavaLia;

import java.awt.Color;
import java.util.StringTokenizer;

final class ShowErrorCommand implements Task
{
	private final Throwable error;
	
	ShowErrorCommand(Throwable error)
	{
		this.error = error;
	}
	
	public void execute() throws InterruptedException
	{
		int lineNum = 0;
		// StringTokenizer treats runs of newlines as one delimiter, so blank lines are skipped and
		// take no overlay.
		StringTokenizer lines = new StringTokenizer(OverlayManager.stackTraceOf(this.error),"\n");
		OverlayManager.resetTexts();
		
		//display one line per overlay, at most 26 lines
		while (lines.hasMoreTokens() && lineNum < 26)
		{
           OverlayManager.getTexts()[lineNum].setColor(Color.red); 
			OverlayManager.getTexts()[lineNum].setText(lines.nextToken());
			++lineNum;
		}
		
	}		
}
