/*
 * Plain slide that draws an orange panel with a sample tooltip, returns fixed strings for info
 * text and warning and null for error info, and does nothing on data or view updates.
 */
package screen.wizzard;

import java.awt.Color;

public class EmptySlide extends Slide
{
	public EmptySlide()
	{
		initialize();
	}

	private void initialize() 
	{
		this.setBackground(Color.orange);
		this.setToolTipText("Dieser Hinweis-Text soll nur ein Beispiel dafür sein, dass der Text auch über viele Zeilen gehen kann. Kein Hinweis-Text");
	}

	@Override
	public void focusFirstComponent()
	{
	}

	@Override
	public String getErrorInfo(boolean changeAfterClick)
	{
		return null;
	}
	
	@Override
	public String getInfoText()
	{
		return "Leere Slide";
	}

	@Override
	public String getWarning()
	{
		return "Keine Warnung";
	}

	@Override
	public void updateData(WizzardIterator wizzardIterator)
	{
	}

	@Override
	public void updateView(WizzardIterator wizzardIterator)
	{
	}
}
