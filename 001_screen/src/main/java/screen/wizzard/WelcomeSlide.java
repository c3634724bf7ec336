/*
 * Shows a fixed German welcome text as the wizard's opening slide: one HTML label fills a
 * GridBagLayout panel, getInfoText supplies the header, and the data hooks are empty because the
 * slide shows and stores no entities.
 */
package screen.wizzard;

import entity.Entity;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class WelcomeSlide extends Slide<Entity> {

	/**
	 * This method initializes this
	 * 
	 */
	public WelcomeSlide() {
		super();
		// Runs after super() so that the label and layout go onto the panel the base class has
		// already set up.
		initialize();
	}

	private JLabel welcomeLabel = null;
	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.insets = new Insets(3, 5, 3, 5);
		// Filling both directions with nonzero weights lets the single label take all the space
		// the panel gets.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.gridy = 0;
		welcomeLabel = new JLabel();
		welcomeLabel.setText("<html>Dieser Assistent unterstützt Sie bei der "
						+ "Definition eines Fragebogens<sup>(*)</sup>.<br><br>"
						+ "Sie können hiermit folgende ausgewählte Informationen "
						+ "festlegen:<ul>"
						+ "<li>Testname und Basis-Testinformationen"
						+ "<li>Items"
						+ "<li>Antwortskalen"
						+ "<li>Subtests"
						+ "</ul>Der dabei entstehende Test enthält alle von Ihnen angegebenen "
						+ "Items und ist voll funktionsfähig. "
						+ "Sie können ihn auch später noch verändern.<br><br>"
						+ "<b>Klicken Sie auf 'Weiter &gt;', um mit der Definition zu beginnen.</b>"
						+ "<br><br>"
						+ "<br><sup>(*)</sup> Die Erstellung komplexerer Fragebögen mit "
						+ "zusätzlichen erweiterten Funktionen, z. B. mit antwortabhängigen "
						+ "Verzweigungen, können Sie gern bei uns in Auftrag geben. Wenden Sie sich "
						+ "dazu an support@testvendor.example.</html>");
		this.setLayout(new GridBagLayout());
		// The starting size is 643x470, but the preferred size of 200x200 lets an enclosing layout
		// make the slide much smaller.
		this.setSize(new Dimension(643, 470));
		this.setPreferredSize(new Dimension(200, 200));
		this.add(welcomeLabel, gridBagConstraints);
		
	}

	@Override
	public void focusFirstComponent() {
		// does nothing
	}

	@Override
	public String getInfoText() {
		return "<html><h1>Willkommen beim Test-Assistenten</h1></html>";
	}

	@Override
	public void updateData(WizzardIterator<Entity> wizzardIterator) {
		// does nothing
	}

	/**
	 * Callers such as refreshData may call this on the current slide, so an empty body keeps those
	 * calls harmless.
	 */
	@Override
	public void updateView(WizzardIterator<Entity> wizzardIterator) {
		// does nothing
	}

}
