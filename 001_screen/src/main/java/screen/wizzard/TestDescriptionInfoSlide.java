/*
 * A wizard page for editing the detailed description of the Test held in a WizzardIterator, using
 * a TestDescriptionEditPanel with a PDF export button below it. updateView takes the Test and its
 * ZPT_FB_Beschreibung from the iterator, or creates, links and adds the description if none
 * exists. It then binds the description to the edit panel. updateData asks the panel to write its
 * fields back into that same description object.
 */
package screen.wizzard;

import entity.Entity;
import entity.Test;
import entity.ZPT_FB_Beschreibung;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import screen.parts.editpanels.TestDescriptionEditPanel;

public class TestDescriptionInfoSlide extends Slide<Entity> {

	private Test test;
	private ZPT_FB_Beschreibung fbBeschreibung;
	/**
	 * Never changed here; stays false.
	 */
	private boolean newObject = false;
	private TestDescriptionEditPanel testDescriptionEditPanel;
	private JPanel jPanel = null;
	private JButton print2pdfButton = null;

	/**
	 * This is the default constructor
	 */
	public TestDescriptionInfoSlide() {
		super();
		initialize();
		// Must come after initialize so that the components built there are already in place to be
		// registered.
		registerAllComponents4FocusEvents();
	}

	/**
	 * Die Bildschirmseite initialisieren.
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(593, 335));
		this.setPreferredSize(new Dimension(200,244));
		this.setToolTipText("Legen Sie hier detaillierte inhaltliche Informationen zum Test fest.");
		this.add(getTestDescriptionEditPanel(), BorderLayout.CENTER);
		this.add(getJPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Liefert das Panel, das die Beschreibungsdaten enthält.
	 * 
	 * @return TestDescriptionEditPanel
	 */
	private TestDescriptionEditPanel getTestDescriptionEditPanel() {
		if (testDescriptionEditPanel == null) {
			testDescriptionEditPanel = new TestDescriptionEditPanel();
		}
		return testDescriptionEditPanel;
	}

	public String getInfoText() {
		return "<html><h1>Testbeschreibung</h1>"
				+ "Detaillierte Informationen zum Test festlegen.</html>";
	}

	public void focusFirstComponent() {
		getTestDescriptionEditPanel().focusFirstComponent();
	}

	public void updateView(WizzardIterator<Entity> wizzardIterator) {
		// Both lookups pass 1 as the second argument of getElement.
		test = (Test)wizzardIterator.getElement(Test.class, 1);
		fbBeschreibung = (ZPT_FB_Beschreibung)wizzardIterator.getElement(ZPT_FB_Beschreibung.class, 1);
		// The new description gets the test's dbId as dbFb_nr and goes into the iterator, so later
		// pages and updateData work on the same instance.
		if(fbBeschreibung == null){
			fbBeschreibung = new ZPT_FB_Beschreibung();
			fbBeschreibung.dbFb_nr = test.dbId;
			wizzardIterator.addElement(fbBeschreibung);
		}
		getTestDescriptionEditPanel().setEntity(fbBeschreibung);
	}

	/**
	 * The panel writes into the entity passed to setEntity in updateView, so updateView must have
	 * run first.
	 */
	public void updateData(WizzardIterator<Entity> wizzardIterator){
		getTestDescriptionEditPanel().updateEntity();
	}

	public String getErrorInfo(boolean moveFocusToErrorComponent) {
		JComponent focusComponent = null;
		String error = null;
		if(error!=null){
			if(moveFocusToErrorComponent){
				focusComponent.requestFocusInWindow();
			}
			return error;
		}
		return super.getErrorInfo(moveFocusToErrorComponent);
	}
	
	public String getWarning() {
		return null;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		// The button row uses a left-aligned FlowLayout with 3-pixel gaps and sits below the edit
		// panel.
		if (jPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			flowLayout.setVgap(3);
			flowLayout.setHgap(3);
			jPanel = new JPanel();
			jPanel.setLayout(flowLayout);
			jPanel.add(getPrint2pdfButton(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes print2pdfButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getPrint2pdfButton() {
		if (print2pdfButton == null) {
			print2pdfButton = new JButton();
			// The icon is loaded from the classpath through this class's resource lookup.
			print2pdfButton.setIcon(new ImageIcon(getClass().getResource("/screen/icons/pdf_24.gif")));
			print2pdfButton.setText("PDF-Ausgabe");
			print2pdfButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getTestDescriptionEditPanel().print2Pdf();
				}
			});
		}
		return print2pdfButton;
	}

	/**
	 * Tells the wizard that this page's content does not need vertical scrolling.
	 */
	public boolean isVerticalScrollbarEnabled() {
		return false;
	}
}
