/*
 * Shows the wizard's closing summary. updateView reads the test name from the WizzardIterator,
 * counts items, answer scales and subtests, and rewrites a single HTML label with those figures.
 * updateData stores nothing, so the slide only reports. The label text built in initialize, with
 * its XXX markers, shows only until the first updateView call replaces it.
 */
package screen.wizzard;

import entity.AnswerScale;
import entity.Entity;
import entity.Item;
import entity.Subtest;
import entity.Test;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;

public class FinishSlide extends Slide<Entity>
{
	/*
	 * Components
	 */
	private JLabel welcomeLabel = null;
	
	/**
	 * Assigned in updateView. The name and count helpers read it, so they cannot run before the
	 * first updateView call.
	 */
	private WizzardIterator wizzardIterator;
	
	public FinishSlide()
	{
		initialize();
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		// A single cell at 0,0 that fills both directions, so the label covers the whole panel.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.ipadx = 0;
		gridBagConstraints1.ipady = 0;
		gridBagConstraints1.insets = new Insets(3,5,3,5);
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 0.1D;
		gridBagConstraints1.weighty = 0.1D;
		gridBagConstraints1.anchor = GridBagConstraints.CENTER;
		gridBagConstraints1.gridy = 0;
		welcomeLabel = new JLabel();
		welcomeLabel.setText("<html>Hiermit ist die Definition Ihres Tests abgeschlossen.<br>" +
				"<br>Sie haben folgende Informationen definiert:" +
				"<ul>" +
				"<li>Testname: XXX<li>XXX Items<li>XXX unterschiedliche Antwortskalen" +
				"</ul>" +
				"Wenn Sie diesen Assistenten abschließen, wird der Testbaum gemäß Ihrer Definition aufgebaut. Der Test enthält dann alle von Ihnen angegebenen Items als Knoten und ist voll funktionsfähig. Sie können ihn jederzeit durch Auswahl des Tests und erneutes Aufrufen des Test-Designer nach Ihren Vorstellungen genauer anpassen.<br><br>" +
				"Wenn Sie den Testbaum jetzt erstellen möchten, klicken Sie auf 'Fertig stellen'. <br><br>" +
				"Wenn Sie noch Änderungen vornehmen möchten, klicken Sie auf '&lt; Zurück'.</html>");
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(643, 470));
		this.setToolTipText("<html>Herzlichen Glückwunsch!<br>" +
				"<br>Ihr Test kann jetzt erstellt werden.</html>");
		this.setPreferredSize(new Dimension(200, 200));
		this.add(welcomeLabel, gridBagConstraints1);
	}
	private int getSubtestCount()
	{
		// Subtests are counted with getElementCount, while items and scales below use the size of
		// the list from getAllElements.
		return wizzardIterator.getElementCount(Subtest.class);
	}
	private int getScaleCount()
	{
		List l = wizzardIterator.getAllElements(AnswerScale.class);
		return l.size();
	}
	private int getItemCount()
	{
		List l = wizzardIterator.getAllElements(Item.class);
		return l.size();
		
	}
	private String getTestname()
	{
		// The name comes from element 1 of Test.class, the same lookup ClearTextInfoSlide uses for
		// its test.
		return ((Test)wizzardIterator.getElement(Test.class,1)).dbTestName;
	}

	@Override
	public String getInfoText() 
	{
		return "<html><h1>Test-Erstellung abschließen</h1></html>";
	}

	@Override
	public void focusFirstComponent()
	{
	}

	@Override
	public void updateData(WizzardIterator wizzardIterator)
	{
	}
	@Override
	public void updateView(WizzardIterator wizzardIterator)
	{
		//welcomeLabel
		this.wizzardIterator = wizzardIterator;
		// Example: with 1 item, 3 scales and 0 subtests, the list reads '1 Item', '3
		// unterschiedliche Antwortskalen' and '0 Subtests'. Only a count of exactly 1 gets the
		// singular wording.
		String testname = getTestname();
		int items = getItemCount();
		int scales = getScaleCount();
		int subtests = getSubtestCount();
		welcomeLabel.setText("<html>Hiermit ist die Definition Ihres Tests abgeschlossen.<br>" +
				"<br>Sie haben folgende Informationen definiert:" +
				
				"<ul>" +
				"<li><b>Testname: " + testname + "</b>" +
				"<li><b>" + items + " Item" + (items == 1 ? "" : "s") + "</b>" +
				"<li><b>" + scales + " " + (scales == 1 ? "Antwortskala" : "unterschiedliche Antwortskalen")+"</b>" +
				"<li><b>" + subtests + " Subtest" + (subtests == 1 ? "" : "s")+"</b>" +
				"</ul>" +
				"Wenn Sie diesen Assistenten abschließen, wird der Test gemäß Ihrer Definition aufgebaut. Sie können ihn anschließend über 'Tests verwalten/bearbeiten' erneut aufrufen und bearbeiten. <br>"+
				"Nach der Fertigstellung haben Sie die Möglichkeit, einen Klartext für die Ergebnisausgabe zu definieren, weitere Testeinstellungen vorzunehmen, sowie eine Testbeschreibung anzulegen.<br><br>" +
				"<b>Wenn Sie den Test jetzt erstellen möchten, klicken Sie auf 'Fertig stellen'.</b> <br><br>" +
				"Wenn Sie noch Änderungen vornehmen möchten, klicken Sie auf '&lt; Zurück'.</html>");
	}
}
