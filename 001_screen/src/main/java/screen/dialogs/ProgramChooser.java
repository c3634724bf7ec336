/*
 * Shows a modal start dialog in which the user picks one of two buttons or cancels, and reports
 * the pick through getChoice. The constructor builds every component in jbInit, replaces the
 * placeholder name text, positions the window and makes it modal, so a caller that shows it waits
 * until the dialog goes away. Before disposing, each button listener stores a number in choice: 1
 * for the testdurchfuehrung button, 2 for the Verwaltung button and -1 for Abbrechen. The value
 * stays 0 when the window is closed another way. A link label opens a web page in the system
 * browser.
 */
package screen.dialogs;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import util.SwingUtil;

public class ProgramChooser extends JDialog {

	private JButton abbrechenButton = new JButton();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private int loginErrorCounter = 0;
	private JLabel jLabelVersionNr = new JLabel();
	private int testOsFunktion = 0;
	private JButton testdurchfuehrungButton = null;
	private JButton verwaltungButton = null;
	private JLabel fillerLabel = null;
	private JLabel fillerLabel2 = null;
	private JLabel fillerLabel3 = null;
	private JLabel jLabel = null;
	private JLabel jLabel2 = null;
	/**
	 * Written by a button listener right before dispose. A JDialog only hides on its close box by
	 * default, and no listener runs then, so the value stays 0.
	 */
	private int choice = 0;
	private JLabel linkLabel = null;
	private JLabel testNameDisplayLabel = null;


	public ProgramChooser() {
		this ("");
	}

	public ProgramChooser(String displayName) {
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Comes after jbInit, so the given name replaces the placeholder set there; the
		// no-argument constructor passes an empty name.
		testNameDisplayLabel.setText(displayName);

		SwingUtil.anchorWindow(this,10,null,false);

		// Because the dialog is modal, the caller's setVisible(true) returns only once it is
		// disposed or hidden, and only then is getChoice meaningful.
		this.setModal(true);
	}

	//Hiermittel erstellen wir alle GUI-Komponenten
	private void jbInit() throws Exception {
		// All constraints are prepared first and the components are added at the end. The grid has
		// three columns and rows 0 to 9: filler, jLabel1, jLabel3, name label, link label with the
		// hidden version label, filler, testdurchfuehrung button, Verwaltung button, Abbrechen
		// button, filler.
		GridBagConstraints testNameDisplayLabelConstraints = new GridBagConstraints();
		testNameDisplayLabelConstraints.gridx = 1;
		testNameDisplayLabelConstraints.gridy = 3;
		testNameDisplayLabel = new JLabel();
		testNameDisplayLabel.setText("Kinder-DIPS");
		testNameDisplayLabel.setForeground(Color.blue);
		testNameDisplayLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 20));
		GridBagConstraints linkLabelConstraints = new GridBagConstraints();
		linkLabelConstraints.gridx = 1;
		linkLabelConstraints.gridy = 4;
		linkLabel = new JLabel();
		linkLabel.setText("<html><a href=\"http://www.product-site.example/\">www.product-site.example</a></html>");
		// A JLabel does not follow HTML links by itself, so a click anywhere on the label opens
		// the page through gotoTherosHomepage.
		linkLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				gotoTherosHomepage();
			}
		});
		// The empty labels at columns 0 and 2 of row 6 carry horizontal weight while the buttons
		// in column 1 carry none. Extra width is therefore split between the two sides, and the
		// button column stays centred at its natural width.
		GridBagConstraints jLabel2Constraints = new GridBagConstraints();
		jLabel2Constraints.gridx = 2;
		jLabel2Constraints.weightx = 1.0D;
		jLabel2Constraints.gridy = 6;
		jLabel2 = new JLabel();
		jLabel2.setText("");
		GridBagConstraints jLabelConstraints = new GridBagConstraints();
		jLabelConstraints.gridx = 0;
		jLabelConstraints.weightx = 1.0D;
		jLabelConstraints.gridy = 6;
		jLabel = new JLabel();
		jLabel.setText("");
		// Rows 0, 5 and 9 hold full-width fillers and are the only rows with vertical weight, so
		// spare height is shared 2:3:4. For example, 90 spare pixels become 20 above jLabel1, 30
		// above the buttons and 40 below them.
		GridBagConstraints fillerLabel3Constraints = new GridBagConstraints();
		fillerLabel3Constraints.gridx = 0;
		fillerLabel3Constraints.fill = GridBagConstraints.BOTH;
		fillerLabel3Constraints.weightx = 1.0D;
		fillerLabel3Constraints.weighty = 0.4D;
		fillerLabel3Constraints.gridwidth = 3;
		fillerLabel3Constraints.gridy = 9;
		fillerLabel3 = new JLabel();
		GridBagConstraints fillerLabel2Constraints = new GridBagConstraints();
		fillerLabel2Constraints.gridx = 0;
		fillerLabel2Constraints.fill = GridBagConstraints.BOTH;
		fillerLabel2Constraints.weightx = 1.0D;
		fillerLabel2Constraints.weighty = 0.3D;
		fillerLabel2Constraints.gridwidth = 3;
		fillerLabel2Constraints.gridy = 5;
		fillerLabel2 = new JLabel();
		GridBagConstraints fillerLabelConstraints = new GridBagConstraints();
		fillerLabelConstraints.gridx = 0;
		fillerLabelConstraints.weighty = 0.2D;
		fillerLabelConstraints.weightx = 1.0D;
		fillerLabelConstraints.fill = GridBagConstraints.BOTH;
		fillerLabelConstraints.gridwidth = 3;
		fillerLabelConstraints.gridy = 0;
		fillerLabel = new JLabel();
		// The three buttons share column 1 with horizontal fill. Each is stretched to the column
		// width, which is set by the widest of them plus 20 pixels of internal padding, so they
		// line up at equal width.
		GridBagConstraints verwaltungButtonConstraints = new GridBagConstraints();
		verwaltungButtonConstraints.gridx = 1;
		verwaltungButtonConstraints.insets = new Insets(3, 5, 3, 5);
		verwaltungButtonConstraints.ipadx = 20;
		verwaltungButtonConstraints.weightx = 0.0D;
		verwaltungButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
		verwaltungButtonConstraints.gridy = 7;
		GridBagConstraints unusedConstraints = new GridBagConstraints();
		unusedConstraints.gridx = 1;
		unusedConstraints.fill = GridBagConstraints.HORIZONTAL;
		unusedConstraints.weightx = 1.0D;
		unusedConstraints.gridwidth = 1;
		unusedConstraints.insets = new Insets(3, 5, 3, 5);
		unusedConstraints.gridy = 6;
		GridBagConstraints testdurchfuehrungButtonConstraints = new GridBagConstraints();
		testdurchfuehrungButtonConstraints.gridx = 1;
		testdurchfuehrungButtonConstraints.insets = new Insets(3, 5, 3, 5);
		testdurchfuehrungButtonConstraints.ipadx = 20;
		testdurchfuehrungButtonConstraints.weightx = 0.0D;
		testdurchfuehrungButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
		testdurchfuehrungButtonConstraints.gridy = 6;
		GridBagConstraints abbrechenButtonConstraints = new GridBagConstraints();
		abbrechenButtonConstraints.gridy = 8;
		abbrechenButtonConstraints.insets = new Insets(3, 5, 3, 5);
		abbrechenButtonConstraints.ipadx = 20;
		abbrechenButtonConstraints.weightx = 0.0D;
		abbrechenButtonConstraints.ipady = 8;
		abbrechenButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
		abbrechenButtonConstraints.gridx = 1;
		GridBagConstraints jLabel1Constraints = new GridBagConstraints();
		jLabel1Constraints.gridx = 0;
		jLabel1Constraints.fill = GridBagConstraints.HORIZONTAL;
		jLabel1Constraints.gridwidth = 3;
		jLabel1Constraints.weightx = 1.0D;
		jLabel1Constraints.insets = new Insets(3, 5, 3, 5);
		jLabel1Constraints.gridy = 1;
		GridBagConstraints jLabel3Constraints = new GridBagConstraints();
		jLabel3Constraints.gridx = 0;
		jLabel3Constraints.fill = GridBagConstraints.HORIZONTAL;
		jLabel3Constraints.gridwidth = 3;
		jLabel3Constraints.weightx = 1.0D;
		jLabel3Constraints.insets = new Insets(3, 5, 3, 5);
		jLabel3Constraints.gridy = 2;
		GridBagConstraints jLabelVersionNrConstraints = new GridBagConstraints();
		jLabelVersionNrConstraints.gridx = 0;
		jLabelVersionNrConstraints.fill = GridBagConstraints.BOTH;
		jLabelVersionNrConstraints.ipadx = 0;
		jLabelVersionNrConstraints.ipady = 17;
		jLabelVersionNrConstraints.weightx = 1.0D;
		jLabelVersionNrConstraints.gridwidth = 3;
		jLabelVersionNrConstraints.gridy = 4;
		JPanel cp = new JPanel();
		this.setContentPane(cp);
		// The dialog is sized here rather than packed, so the grid is fitted into 503 by 431
		// pixels and the weighted fillers absorb the difference.
		this.setSize(new Dimension(503,431));
		cp.setLayout(new GridBagLayout());
		this.setTitle("Anmeldung - Testbaum");
		abbrechenButton.setText("Abbrechen");
		// getResource returns null when the icon is not on the classpath, so the image file must
		// be shipped with the classes for the icon to be built.
		abbrechenButton.setIcon(new ImageIcon(this.getClass().getResource("/screen/icons/cross_24.png")));
		// This listener and the next one both handle the Abbrechen button. This one ends the whole
		// process through jButtonAbbrechen_actionPerformed, and the other stores -1 and disposes.
		abbrechenButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAbbrechen_actionPerformed(e);
			}
		});
		abbrechenButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				choice = -1;
				dispose();
			}
		});

		jLabel1.setText("Willkommen bei");
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 20));
		jLabel1.setForeground(Color.blue);
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setText("TestOS-solo");
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 50));
		jLabel3.setForeground(Color.blue);
		jLabelVersionNr.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelVersionNr.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelVersionNr.setForeground(Color.blue);
		// GridBagLayout skips invisible components, so this label's 17 pixels of padding take no
		// room in row 4 until it is made visible.
		jLabelVersionNr.setVisible(false);
		cp.add(jLabelVersionNr, jLabelVersionNrConstraints);
		cp.add(jLabel3, jLabel3Constraints);
		cp.add(jLabel1,jLabel1Constraints);
		cp.add(abbrechenButton,abbrechenButtonConstraints);
		cp.add(getTestdurchfuehrungButton(), testdurchfuehrungButtonConstraints);
		cp.add(getVerwaltungButton(), verwaltungButtonConstraints);
		cp.add(fillerLabel, fillerLabelConstraints);
		cp.add(fillerLabel2, fillerLabel2Constraints);
		cp.add(fillerLabel3, fillerLabel3Constraints);
		cp.add(jLabel, jLabelConstraints);
		cp.add(jLabel2, jLabel2Constraints);
		cp.add(linkLabel, linkLabelConstraints);
		cp.add(testNameDisplayLabel, testNameDisplayLabelConstraints);
	}

	/**
	 * Opens the page in the default browser through Desktop. The same address is also written in
	 * the link label's text in jbInit, so the two must be changed together. Errors are printed to
	 * standard error and the dialog stays open.
	 */
	protected void gotoTherosHomepage() {
		try {
			Desktop.getDesktop().browse(new URI("http://www.product-site.example/"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the button on the first call and returns the same one afterwards. Its listener
	 * stores 1 and disposes, which lets a caller waiting on the modal dialog continue.
	 */
	private JButton getTestdurchfuehrungButton() {
		if (testdurchfuehrungButton == null) {
			testdurchfuehrungButton = new JButton();
			testdurchfuehrungButton.setText("<html>Fragebogen<br>beantworten&nbsp;...</html>");
			// The F mnemonic matches the first letter of the button text.
			testdurchfuehrungButton.setMnemonic(java.awt.event.KeyEvent.VK_F);
			testdurchfuehrungButton.setIcon(new ImageIcon(getClass().getResource("/screen/icons/Edit_32.png")));
			testdurchfuehrungButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					choice = 1;
					dispose();
				}	
			});	
		}
		return testdurchfuehrungButton;
	}

	/**
	 * Terminates the JVM with status 0, so nothing after the dialog in the caller runs.
	 */
	private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
		System.exit(0);
	}

	/**
	 * Same lazy pattern as the testdurchfuehrung button, with the listener storing 2.
	 */
	private JButton getVerwaltungButton() {
		if (verwaltungButton == null) {
			verwaltungButton = new JButton();
			verwaltungButton.setText("Verwaltung ...");
			verwaltungButton.setMnemonic(java.awt.event.KeyEvent.VK_V);
			verwaltungButton.setIcon(new ImageIcon(getClass().getResource("/screen/icons/users_two_32.png")));
			verwaltungButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					choice = 2;
					dispose();
				}				
			});
		}
		return verwaltungButton;
	}

	public int getChoice() {
		return choice;
	}
}
