/*
 * Swing panel for the output part of a research configuration: where results go (disk file or
 * e-mail address) and in which format (SPSS per patient, SPSS per session, or CSV). setConfig
 * copies a ResearchConfigDetails into the radio buttons and text fields, and getConfig writes the
 * current widget state back into the config object returned by the FGPanel superclass. The
 * constructor builds the widgets through lazy getters, lays them out, and then puts them into two
 * button groups. Choosing a format rewrites the file name's extension, and the "Auswählen" button
 * opens a save dialog whose choice replaces the file name.
 */
package draratec.research;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.Output;
import draratec.config.ResearchConfigDetails;

import util.SQLString;

public class OutputFormatPanel extends FGPanel {
	
	private JLabel          outputDestinationLabel = null;
	private JRadioButton    destDiskRadioButton    = null;
	private JRadioButton    destMailRadioButton    = null;
	private JTextField      fileNameField          = null;
	private JTextField      emailField             = null;
	private JLabel          outputFormatLabel      = null;
	private JRadioButton    perPatientRadioButton  = null;
	private JRadioButton    perSessionRadioButton  = null;
	private JRadioButton    CSVExportRadioButton   = null;
	
	/**
	 * Makes the disk and mail destination buttons mutually exclusive, so at most one destination
	 * branch in getConfig can apply.
	 */
	private ButtonGroup destButtonGroup = new ButtonGroup();
	/**
	 * Same for the three format buttons, so at most one of the outputFormat assignments in
	 * getConfig takes effect.
	 */
	private ButtonGroup formatButtonGroup = new ButtonGroup();
	private JButton dateinamenAuswaehlenButton = null;
	/**
	 * This is the default constructor
	 */
	public OutputFormatPanel() {
		super();
		initialize();
		initBG();			
	}

	@Override
	public CommonConfigDetails getConfig() {
		// The config object comes from FGPanel and is cast unchecked, so the panel must have been
		// given a ResearchConfigDetails; only the output fields are overwritten here.
		ResearchConfigDetails conf = (ResearchConfigDetails) super.getConfig();
		// If neither destination button is selected, destination, fileName and email keep their
		// previous values; only the field matching the selected destination is copied, so
		// switching to disk leaves an old email value untouched.
		if (destDiskRadioButton.isSelected()){
			conf.output.destination = Output.Destination.disk;
			conf.output.fileName    = this.fileNameField.getText();
		}
		if (destMailRadioButton.isSelected()){
			conf.output.destination = Output.Destination.email;
			conf.output.email       = this.emailField.getText();
		}
		if (perPatientRadioButton.isSelected()){
			conf.output.outputFormat = Output.OutputFormat.perPatient;
		}
		if (perSessionRadioButton.isSelected()){
			conf.output.outputFormat = Output.OutputFormat.perSession;
		}
		if (CSVExportRadioButton.isSelected()){
			conf.output.outputFormat = Output.OutputFormat.CSVExport;
		}
		return conf;
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		// The superclass gets the config first; afterwards the default file name below is written
		// into the same config object, not just into the text field.
		super.setConfig(config);
		ResearchConfigDetails conf = (ResearchConfigDetails) config;
		// A switch on a null enum throws NullPointerException, so output.destination and
		// output.outputFormat must be set before calling this.
		switch (conf.output.destination){
		case disk:
			destDiskRadioButton.setSelected(true);
			// For null or empty names a default is built from the home directory; with user.home
			// "/home/u" and separator "/" this yields "/home/u/Pat_Daten/Forschungsdaten.sps".
			if ((conf.output.fileName == null) || (conf.output.fileName.equals(""))){
				conf.output.fileName = System.getProperty("user.home"); // HOME/Pat_Daten/Forschungsdaten.sps
				conf.output.fileName += System.getProperty("file.separator");
				conf.output.fileName += "Pat_Daten";
				conf.output.fileName += System.getProperty("file.separator");
				conf.output.fileName += "Forschungsdaten.sps";
			}
			fileNameField.setText(conf.output.fileName);
			break;
		case email:
			this.destMailRadioButton.setSelected(true);
			this.emailField.setText(conf.output.email);
			break;
		}
		// Runs after the file name was put into the field, so setFileExtension edits the name just
		// loaded.
		switch (conf.output.outputFormat){
		case perPatient:
			// setSelected does not fire the buttons' ActionListeners, so the extension is adjusted
			// explicitly in each case.
			perPatientRadioButton.setSelected(true);
			this.setFileExtension("sps");
			break;
		case perSession:
			perSessionRadioButton.setSelected(true);
			this.setFileExtension("sps");
			break;
		case CSVExport:
			CSVExportRadioButton.setSelected(true);
			this.setFileExtension("csv");
			break;
		}
	}
	
	
	/**
	 * Called after initialize; the getters return the already built buttons, so the same instances
	 * end up in the layout and in the groups.
	 */
	private void initBG() {
		destButtonGroup.add(this.getDestDiskRadioButton());
		destButtonGroup.add(this.getDestMailRadioButton());
		formatButtonGroup.add(this.getPerPatientRadioButton());
		formatButtonGroup.add(this.getPerSessionRadioButton());
		formatButtonGroup.add(this.getCSVExportRadioButton());
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Row 1, column 2: the file chooser button, 5 pixels to the right of the file name field.
		GridBagConstraints gridBagConstraints81 = new GridBagConstraints();
		gridBagConstraints81.gridx = 2;
		gridBagConstraints81.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints81.gridy = 1;
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.gridwidth = 3;
		// Rows 4 to 6 hold the three format buttons, each spanning all three columns.
		gridBagConstraints9.gridy = 6;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.gridwidth = 3;
		gridBagConstraints8.gridy = 5;
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridwidth = 3;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.gridy = 4;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// The top inset of 10 separates the format section from the destination rows above.
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints.gridy = 3;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		// The email field in row 2 spans columns 1 and 2 but adds no extra width weight.
		gridBagConstraints6.weightx = 0.0D;
		gridBagConstraints6.gridwidth = 2;
		gridBagConstraints6.gridy = 2;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		// Only the file name field has weight 1, so it takes any extra horizontal space.
		gridBagConstraints5.weightx = 1.0D;
		gridBagConstraints5.gridy = 1;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.gridx = 0;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridx = 0;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridx = 0;
		outputFormatLabel = new JLabel();
		outputFormatLabel.setText("Ausgabeformat");
		this.setLayout(new GridBagLayout());
		// Sets an initial size; once the panel sits in a parent container, the GridBagLayout
		// decides the final size.
		this.setSize(new Dimension(522, 302));
		outputDestinationLabel = new JLabel();
		outputDestinationLabel.setText("Ziel der Ausgabe");
		this.add(outputDestinationLabel, gridBagConstraints2);
		this.add(getDestDiskRadioButton(), gridBagConstraints3);
		this.add(getDestMailRadioButton(), gridBagConstraints4);
		this.add(getFileNameField(), gridBagConstraints5);
		this.add(getEmailField(), gridBagConstraints6);
		this.add(outputFormatLabel, gridBagConstraints);
		this.add(getPerPatientRadioButton(), gridBagConstraints7);
		this.add(getPerSessionRadioButton(), gridBagConstraints8);
		this.add(getCSVExportRadioButton(), gridBagConstraints9);
		this.add(getDateinamenAuswaehlenButton(), gridBagConstraints81);
	}

	/**
	 * This method initializes destDiskRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getDestDiskRadioButton() {
		if (destDiskRadioButton == null) {
			destDiskRadioButton = new JRadioButton();
			// The label is the enum constant's toString() followed by a colon.
			destDiskRadioButton.setText(Output.Destination.disk.toString()+":");
			// Not opaque, so the parent's background shows behind the button.
			destDiskRadioButton.setOpaque(false);
		}
		return destDiskRadioButton;
	}

	/**
	 * This method initializes destMailRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getDestMailRadioButton() {
		if (destMailRadioButton == null) {
			destMailRadioButton = new JRadioButton();
			destMailRadioButton.setText(Output.Destination.email.toString()+":");
			// Disabled and hidden, so the user cannot pick e-mail; setConfig can still select it
			// in code.
			destMailRadioButton.setEnabled(false);
			destMailRadioButton.setVisible(false);
		}
		return destMailRadioButton;
	}

	/**
	 * This method initializes fileNameField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getFileNameField() {
		if (fileNameField == null) {
			fileNameField = new JTextField();
			fileNameField.setColumns(30);
			// Start text; setConfig replaces it with the configured or default file name.
			fileNameField.setText("C:\\Dokumente und Einstellungen\\Anwender\\Desktop\\fgtest.csv");
		}
		return fileNameField;
	}

	/**
	 * This method initializes emailField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getEmailField() {
		if (emailField == null) {
			emailField = new JTextField();
			emailField.setColumns(30);
			// Kept disabled and hidden along with the mail destination button.
			emailField.setEnabled(false);
			emailField.setVisible(false);
		}
		return emailField;
	}

	/**
	 * This method initializes perPatientRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getPerPatientRadioButton() {
		if (perPatientRadioButton == null) {
			perPatientRadioButton = new JRadioButton();
			perPatientRadioButton.setText("SPSS-Ausgabe pro Patient");
			perPatientRadioButton.setOpaque(false);
			// Switching to per-patient SPSS output changes the file name's extension to "sps".
			perPatientRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					setFileExtension("sps");
				}
			});
		}
		return perPatientRadioButton;
	}

	/**
	 * Splits the whole field text at every literal dot (escaped for the regex) and replaces the
	 * last piece, e.g. "fgtest.csv" with "sps" becomes "fgtest.sps". The pieces are passed to
	 * SQLString.concat with "." as separator. Text without a dot is left as is; so is "name.",
	 * because split drops trailing empty strings and leaves one piece. The last dot in the whole
	 * path counts, even one inside a directory name.
	 */
	protected void setFileExtension(String extension) {
		JTextField fn = this.getFileNameField();
		String t = fn.getText();
		String sp[] = t.split("\\.");
		if (sp.length > 1){
			sp[sp.length-1] = extension;
			t = SQLString.concat(Arrays.asList(sp), ".", false);
			fn.setText(t);
		}
	}

	/**
	 * This method initializes perSessionRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getPerSessionRadioButton() {
		if (perSessionRadioButton == null) {
			perSessionRadioButton = new JRadioButton();
			perSessionRadioButton.setText("SPSS-Ausgabe pro Sitzung");
			// Like the mail destination, this format is hidden and disabled and can only be
			// selected through setConfig.
			perSessionRadioButton.setEnabled(false);
			perSessionRadioButton.setVisible(false);
		}
		return perSessionRadioButton;
	}

	/**
	 * This method initializes CSVExportRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getCSVExportRadioButton() {
		if (CSVExportRadioButton == null) {
			CSVExportRadioButton = new JRadioButton();
			CSVExportRadioButton.setText("CSV-Ausgabe in Tabellenform (für Excel)");
			CSVExportRadioButton.setOpaque(false);
			// Switching to CSV changes the extension to "csv", so the format and the file suffix
			// stay matched.
			CSVExportRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					setFileExtension("csv");
				}
			});
		}
		return CSVExportRadioButton;
	}

	/**
	 * This method initializes dateinamenAuswaehlenButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDateinamenAuswaehlenButton() {
		if (dateinamenAuswaehlenButton == null) {
			dateinamenAuswaehlenButton = new JButton();
			dateinamenAuswaehlenButton.setText("Auswählen ...");
			dateinamenAuswaehlenButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					dateiAuswahlen();
				}
			});
		}
		return dateinamenAuswaehlenButton;
	}

	protected void dateiAuswahlen() {
		// The current field text, which may be empty or not exist yet, gives both the chooser's
		// start location and the preselected file.
		File pfad = new File(getFileNameField().getText());
		JFileChooser chooser = new JFileChooser(pfad);
		
		
		chooser.setSelectedFile(pfad);

		// Only an approved save dialog changes the field; on cancel or error the text stays
		// unchanged. The chosen path is not checked for existence or extension.
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
			pfad = chooser.getSelectedFile();
			
			getFileNameField().setText(pfad.getAbsolutePath());
		}
		
	}

	
	
}
