/*
 * Shows the invoices stored for one supervisor in a sortable table and outputs the stored PDF of a
 * chosen invoice, either to the printer or by mail. The constructor stores the supervisor, then
 * jbInit lays out the controls and calls init, which loads the supervisor's rows from
 * AMBOS_SUP_RECHNUNG into rechnungVector and builds the table from them. A table click maps the
 * hidden ID column back to an entry of rechnungVector and sets selectedRechnung, and a double
 * click presses the PDF print button. pdfAusgabe reloads that invoice by ID, copies its file data
 * into a temporary file and then prints or mails it.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_SupvisorenRechnung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

public class AmbOS_ErstellteRechnungenVonSupervisorenDlg extends AmbOS_Dialog {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private Vector columnNamesV;
	/**
	 * Must be non-null when init runs, because the where clause is built from its id; a null here
	 * throws inside jbInit, and the constructor only prints that exception.
	 */
	private AmbOS_Dienstleister selectedSupervisor = null;
	/**
	 * Set only by table clicks and replaced by the reloaded copy in pdfAusgabe; while it is null,
	 * both PDF buttons do nothing.
	 */
	private AmbOS_SupvisorenRechnung selectedRechnung = null;
	private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private JSeparator jSeparator1 = new JSeparator();
	private AmbOS_Dialog dlg = null;
	/**
	 * Holds the loaded invoice objects; table_mouseClicked searches it by ID instead of by row
	 * index, since the sorter can change the row order.
	 */
	private Vector rechnungVector = new Vector();
	/**
	 * Created lazily by getJButtonPDF_Ausdruck; table_mouseClicked uses this field directly.
	 */
	private TherOS_JButtonPDF jButtonPDF_Ausdruck = null;
	private TherOS_JButtonPDF jButtonPDF_PerMail = null;

	public AmbOS_ErstellteRechnungenVonSupervisorenDlg(AmbOS_MainFrame parent, AmbOS_Dienstleister sup) {
		super(parent, "", true);
		try {
			this.selectedSupervisor = sup;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 * 
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception {
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setSize(new Dimension(889, 577));
		this.setTitle("Erstellte Rechnungen");
		this.setContentPane(cp);
		this.jScrollPane1.setBounds(new Rectangle(13, 17, 849, 406));

		cp.add(this.jSeparator1, null);
		cp.add(this.jButtonPrint, null);
		cp.add(this.jButtonSchliessen, null);
		cp.add(this.jScrollPane1, null);

		// These getters run before init at the end of jbInit, so the PDF button fields already
		// exist when the table's mouse listener can fire.
		cp.add(getJButtonPDF_Ausdruck(), null);
		cp.add(getJButtonPDF_PerMail(), null);

		this.jButtonSchliessen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AmbOS_ErstellteRechnungenVonSupervisorenDlg.this.jButtonSchliessen_actionPerformed(e);
			}
		});
		this.jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jButtonSchliessen.setBounds(new Rectangle(695, 505, 155, 30));
		this.jButtonSchliessen.setText("Zurück");
		this.jButtonPrint.setText("PDF-Ausgabe");
		this.jButtonPrint.setBounds(new Rectangle(13, 505, 176, 30));
		this.jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jButtonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AmbOS_ErstellteRechnungenVonSupervisorenDlg.this.jButtonPrint_actionPerformed(e);
			}
		});
		this.jSeparator1.setBounds(new Rectangle(10, 487, 849, 5));

		init();
	}

	void init() {
		String sqlWhere = "";
		// For a supervisor with id 7 the filter reads "SUPERVISOR_NR=7".
		sqlWhere = "SUPERVISOR_NR=" + this.selectedSupervisor.getId();

		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_SUP_RECHNUNG", "*", sqlWhere, "");
		ds.setFetchSize(0);
		this.rechnungVector = ds.getObjectArray();

		// Daten in einen Vector schreiben, um in Tabelle zu veranschaulichen.
		Vector rowData = new Vector();
		for (int i = 0; i < this.rechnungVector.size(); i++) {
			AmbOS_SupvisorenRechnung rechnung = (AmbOS_SupvisorenRechnung) this.rechnungVector.elementAt(i);

			Vector colData = new Vector();
			// Stored as an Integer because table_mouseClicked casts column 0 back to Integer.
			colData.add(new Integer(rechnung.getId()));
			// An invoice tied to a group shows the group name; otherwise it shows the therapist's
			// name.
			if (rechnung.getSupGruppe(session) != null) {
				colData.add(rechnung.getSupGruppe(session).getGr_name());
			} else {
				colData.add(rechnung.getTherapeut(session).getNameVoname());
			}
			colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(rechnung.getDate()));
			rowData.add(colData);
		}

		this.columnNamesV = new Vector();
		this.columnNamesV.add("ID");
		this.columnNamesV.add("Gruppe/Teilnehmer");
		this.columnNamesV.add("Rechnungsdatum");

		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, this.columnNamesV);
		// globalTherOS_TableSorter and globalTable are inherited fields;
		// jButtonPrint_actionPerformed checks and uses both.
		this.globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		this.globalTable = new TherOS_Table(this.globalTherOS_TableSorter, false);
		this.globalTherOS_TableSorter.setTableHeader(this.globalTable.getTableHeader());

		this.globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));

		this.globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// für Schlüssel - Spalten unsichtbar machen !
		this.globalTable.getColumn("ID").setMinWidth(0);
		this.globalTable.getColumn("ID").setMaxWidth(0);

		this.jScrollPane1.getViewport().add(this.globalTable, null);

		this.globalTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
	}

	private void table_mouseClicked(MouseEvent e) {
		int selectRowNo = -1;

		if ((this.globalTable == null) || (this.globalTable.getSelectedRow() == -1)) {
			// no line selected
		} else {
			selectRowNo = this.globalTable.getSelectedRow();
			// Column 0 is the hidden ID column, read through the table's model at the selected
			// row.
			Integer id = (Integer) this.globalTable.getModel().getValueAt(selectRowNo, 0);
			for (int i = 0; i < this.rechnungVector.size(); i++) {
				AmbOS_SupvisorenRechnung rechnung = (AmbOS_SupvisorenRechnung) this.rechnungVector.elementAt(i);
				// Linear search by ID; if no invoice matches, selectedRechnung keeps its previous
				// value.
				if (rechnung.getId() == id.intValue()) {
					this.selectedRechnung = rechnung;
					break;
				}
			}
		}

		int noOfClick = e.getClickCount();
		// The selection above runs first, so a double click prints the row just clicked, exactly
		// as pressing the PDF-Ausdruck button would.
		if (noOfClick == 2) {
			this.jButtonPDF_Ausdruck.doClick();
		}
	}

	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	private void jButtonPrint_actionPerformed(ActionEvent e) {
		if ((this.globalTherOS_TableSorter != null) && (this.globalTable != null)) {
			// Builds the document from the current sorter and table, so it follows the rows as
			// shown.
			createHtmlDocFromJTable("Dienstleister-Liste", this.globalTherOS_TableSorter, this.globalTable);
		}
	}

	/**
	 * getJButtonPDF_Ausdruck
	 * 
	 * @return TherOS_JButtonPDF
	 */
	private TherOS_JButtonPDF getJButtonPDF_Ausdruck() {
		if (this.jButtonPDF_Ausdruck == null) {
			this.jButtonPDF_Ausdruck = new TherOS_JButtonPDF();
			this.jButtonPDF_Ausdruck.setBounds(new Rectangle(13, 431, 292, 42));
			this.jButtonPDF_Ausdruck.setText("PDF-Ausdruck");
			this.jButtonPDF_Ausdruck.setFont(new Font("Dialog", Font.BOLD, 14));
			this.jButtonPDF_Ausdruck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AmbOS_ErstellteRechnungenVonSupervisorenDlg.this.pdfAusgabe(false);
				}
			});
		}
		return this.jButtonPDF_Ausdruck;
	}

	void pdfAusgabe(boolean perMail) {

		// ohne ausgewählte Rechnung gibt es nichts auszugeben
		if (this.selectedRechnung == null) {
			return;
		}

		// Re-reads the selected invoice by its ID with getAmbOS_SupervisorenRechData; if nothing
		// comes back, the method ends without output.
		String sqlWhere = "ID=" + this.selectedRechnung.getId();

		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_SUP_RECHNUNG", "*", sqlWhere, "");
		ds.setFetchSize(0);
		Vector tmpVec = null;
		tmpVec = ds.getAmbOS_SupervisorenRechData();
		if (tmpVec.size() > 0) {

			this.selectedRechnung = (AmbOS_SupvisorenRechnung) tmpVec.elementAt(0);
			try {
				String dateStr = TherOS_Format.dateTostringForFileName(this.selectedRechnung.getDate());
				// createTempFile adds generated characters between this prefix and ".pdf", so
				// repeated outputs for the same date get distinct files.
				File outputPdf = File.createTempFile("Supervisionrechnung_" + dateStr, ".pdf");
				InputStream inputStream = this.selectedRechnung.getRechnungFileData();
				OutputStream out = new FileOutputStream(outputPdf);
				byte[] buf = new byte[2048];
				int len;
				// Copies in chunks of up to 2048 bytes until read returns no more data; a
				// 5000-byte file is written as 2048, 2048 and 904 bytes.
				while ((len = inputStream.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				inputStream.close();

				// false sends the temporary file's path to sendToPrinter; true mails it to the
				// supervisor's address and reports success or failure in a dialog.
				if (perMail == false) {

					sendToPrinter(outputPdf.getAbsolutePath());
				} else {
					String nachricht = "Diese Nachricht wird von AmbOS gesendet!";
					String subject = "Rechnung Supervisionsleistungen";
					if (sendMailMitAnlage(this.selectedSupervisor.getEmail(), nachricht, subject,
							outputPdf.getAbsolutePath())) {
						JOptionPane.showMessageDialog(this,
								"Die erstellte Rechnung wurde Ihnen als PDF per Mail(" + this.selectedSupervisor.getEmail()
										+ ") zugeschickt. ",
								"Supervisionsrechnung", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this,
								"Die erstellte Rechnung konnte Ihnen als PDF per Mail("
										+ this.selectedSupervisor.getEmail()
										+ ") nicht geschickt werden. " + "Bitte überprüfen Sie Ihre EMail-Addresse. ",
								"Supervisionsrechnung", JOptionPane.ERROR_MESSAGE);
					}

				}

			} catch (Exception e2) {
				// Any failure in copying, printing or mailing only prints the message to standard
				// output; the user sees no dialog.
				System.out.println(e2.getMessage());
			}
		}
	}

	/**
	 * Same lazy pattern as getJButtonPDF_Ausdruck, but its button calls pdfAusgabe(true) to send
	 * the PDF by mail.
	 */
	private TherOS_JButtonPDF getJButtonPDF_PerMail() {
		if (this.jButtonPDF_PerMail == null) {
			this.jButtonPDF_PerMail = new TherOS_JButtonPDF();
			this.jButtonPDF_PerMail.setBounds(new Rectangle(327, 431, 292, 42));
			this.jButtonPDF_PerMail.setText("PDF per Mail schicken");
			this.jButtonPDF_PerMail.setFont(new Font("Dialog", Font.BOLD, 14));
			this.jButtonPDF_PerMail.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AmbOS_ErstellteRechnungenVonSupervisorenDlg.this.pdfAusgabe(true);
				}
			});
		}
		return this.jButtonPDF_PerMail;
	}

} // class
