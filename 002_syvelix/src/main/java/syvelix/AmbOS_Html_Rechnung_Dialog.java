/*
 * Shows an invoice HTML file in an editable pane inside a modal dialog. On request it turns the
 * pane's current text into a PDF, stores that PDF on the given invoice record, passes it to
 * sendToPrinter and removes the temporary HTML copy. The constructor stores the path and invoice
 * before jbInit builds the layout, because jbInit reads both. The PDF button's listener then
 * drives createAndOpenPDF, which reuses one output file for every click on the same dialog.
 */
package syvelix;

import GaltaLio.TherOS_JButtonAbbrechen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Patient_Rechnung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AmbOS_Html_Rechnung_Dialog extends AmbOS_Dialog {

	private TherOS_JButtonAbbrechen schliessenButton = 
			new TherOS_JButtonAbbrechen();

	private String htmlUrl;
	private JEditorPane editorPane;
	private TherOS_JButtonPDF jButtonPrint = null;
	private JScrollPane jScrollPane = null;
	/**
	 * Chosen on the first PDF request and kept, so later requests on the same dialog write to the
	 * same file.
	 */
	private File outputPdf = null;
	private AmbOS_Patient_Rechnung selectedRechnung = null;

	public AmbOS_Html_Rechnung_Dialog(AmbOS_Dialog parent, String url,
			AmbOS_Patient_Rechnung rechnung) {
		super(parent, "", true);
		htmlUrl = url;
		selectedRechnung = rechnung;
		// Any exception while building the dialog, for example from an unreadable HTML path or a
		// null invoice, is only printed, leaving the dialog partly built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Row 1, column 0: the PDF button.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(10, 8, 10, 12);
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.ipadx = 56;
		gridBagConstraints3.ipady = 8;
		gridBagConstraints3.gridx = 0;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		// Row 0 across both columns: the scroll pane holding the editor; its weights of 1.0 give
		// it all extra space when the dialog is resized.
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.ipadx = 954;
		gridBagConstraints2.ipady = 423;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.insets = new Insets(5, 5, 7, 10);
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		// Row 1, column 1: the close button, pushed to the right edge by the EAST anchor.
		gridBagConstraints11.insets = new Insets(10, 0, 10, 13);
		gridBagConstraints11.gridy = 1;
		gridBagConstraints11.ipadx = 56;
		gridBagConstraints11.anchor = GridBagConstraints.EAST;
		gridBagConstraints11.ipady = 8;
		gridBagConstraints11.gridx = 1;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(10, 6, 8, 345);
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.ipadx = 56;
		gridBagConstraints1.ipady = 8;
		gridBagConstraints1.gridx = 0;

		JPanel cp = new JPanel();
		setContentPane(cp);
		editorPane = new JEditorPane("file:///" + htmlUrl);
		// Editable, so whatever the user changes here is what createAndOpenPDF converts, not the
		// file on disk.
		editorPane.setEditable(true);
		editorPane.setCaretPosition(0);

		setSize(new Dimension(1036, 546));

		cp.setLayout(new GridBagLayout());
		// Requires a non-null invoice; the title uses the name of its client, looked up through
		// the inherited session.
		setTitle("Rechnung von: "
				+ selectedRechnung.getKlient(session).getPatNameVorname());
		schliessenButton.setText("Schliessen");
		schliessenButton.setToolTipText("Diese Maske schließen");
		schliessenButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						schliessenButton_actionPerformed(e);
					}
				});
		editorPane.setFont(new Font("Dialog", Font.BOLD, 14));

		cp.add(schliessenButton, gridBagConstraints11);
		// getJScrollPane wraps editorPane on its first call, so editorPane has to exist before
		// this line.
		cp.add(getJScrollPane(), gridBagConstraints2);
		cp.add(gButtonPrint(), gridBagConstraints3);
	}

	private void schliessenButton_actionPerformed(ActionEvent e) {
		dispose();
	}

	private TherOS_JButtonPDF gButtonPrint() {
		if (jButtonPrint == null) {
			jButtonPrint = new TherOS_JButtonPDF();
			jButtonPrint.setText("Als Pdf speichern/Öffnen");
			jButtonPrint.setToolTipText("Als Pdf speichern/Öffnen");
			jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createAndOpenPDF();
				}
			});
		}
		return jButtonPrint;
	}

	/**
	 * Methode, die die HTML-Maske in PDF konvertiert und dann das PDF am
	 * Bildschirm zeigt. Das PDF wird auch in der Datenbank gespeichert.
	 */
	void createAndOpenPDF() {

		// Only on the first request: pick the output file and remove any existing file of that
		// name before the new PDF is written.
		if (outputPdf == null) {
			outputPdf = GaltaLio_2.getPDFAusgabeDatei();
			if (outputPdf.exists())
				outputPdf.delete();
		}
		String htmlDateiInhalt = editorPane.getText();
		String header = "";
		String footer = "";
		// The edited text is written to a temporary HTML file whose path becomes the conversion
		// source; the header and footer passed are empty strings.
		String urlstring = createTmpHTMLDatei(htmlDateiInhalt);
		if (generatePDF(urlstring, outputPdf, null, null, header,
				footer)) {
			// Speichern in der Datenbank
			// Größe der erzeugten Datei
			FileInputStream fis;
			try {
				// The PDF is handed to the invoice as a stream together with the file length,
				// narrowed to int, before speicherPDF_Rechnung stores it through the session.
				fis = new FileInputStream(outputPdf);
				if (fis != null) {
					selectedRechnung.setRechnungFileData(fis);
					System.out.println(outputPdf.length());
					selectedRechnung.setFileDataSize((int) outputPdf.length());
					selectedRechnung.speicherPDF_Rechnung(session);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// ende Speichern in der Datenbank
			sendToPrinter(outputPdf.getAbsolutePath());
			// Löschen der Temporären Datei
			File tmpFile = new File(urlstring);
			if (tmpFile.exists())
				tmpFile.delete();
		}
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(editorPane);
		}
		return jScrollPane;
	}
}
