/*
 * Finds the sessions of clients who have had no session since a reference date, then finds the
 * video tapes whose every session is one of those, and offers a PDF export of a table model. The
 * constructor stores the reference date. jbInit places a scroll pane and two buttons at fixed
 * pixel positions and then calls init. init queries the session and tape tables and writes two
 * text files to the session temp directory. The deletable session numbers from the first pass
 * reach the tape pass only through a local vector, so the tape check depends on the first pass
 * having run.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_TableModel;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Session;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;

public class AmbOS_LoeschbareInhalt
	extends AmbOS_Dialog {
	private TherOS_JButtonBack jButtonSchliesse = new TherOS_JButtonBack();
	private JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Reference date given by the caller; when it is null, init uses the date five years before
	 * now instead.
	 */
	private Date bezugsdatum;
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	/**
	 * Rows for the PDF export; the print handler adds no data rows while this is null.
	 */
	private TherOS_TableModel tableModelLoc;

	/**
	 * Exceptions from building the layout or running the queries in init are only printed, so the
	 * dialog can still open partly filled.
	 */
	public AmbOS_LoeschbareInhalt(AmbOS_MainFrame parent, String title, boolean modal, Date date) {
		super(parent, title, modal);
		bezugsdatum = date;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setSize(new Dimension(702, 572));
		TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout, each component shows only where the explicit bounds below put it.
		cp.setLayout(null);
		setContentPane(cp);
		setTitle("Löschbare Inhalte");
		jButtonSchliesse.setText("Zurück");
		jButtonSchliesse.setBounds(new Rectangle(440, 465, 220, 43));
		jButtonSchliesse.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonSchliesse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSchliesse_actionPerformed(e);
			}
		});
		jScrollPane1.setBounds(new Rectangle(25, 25, 645, 415));
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(35, 465, 255, 43));
		jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});
		cp.add(jButtonPrint, null);
		cp.add(jScrollPane1, null);
		cp.add(jButtonSchliesse, null);
		init();
	}

	void init() {
		DataOutputStream dout = null;
		FileOutputStream fout = null;
		Date date;
		// With no reference date the cutoff is now minus five years: setting YEAR to the current
		// year minus five overrides the year left by the roll, so a run in year N yields the same
		// day and time in year N-5.
		if (bezugsdatum == null) {
			Calendar calenderDate = Calendar.getInstance();
			Calendar currentDate = Calendar.getInstance();
			calenderDate.roll(Calendar.YEAR, 5);
			calenderDate.set(Calendar.YEAR, currentDate.get(Calendar.YEAR) - 5);
			date = calenderDate.getTime();
		} else {
			date = bezugsdatum;
		}
		ResultSet rset = null;
		ResultSet rset1 = null;
		ResultSet rset2 = null;
		Vector columnNames = new Vector();
		Hashtable ht = new Hashtable();
		Vector sitzungsNrVec = new Vector();
		Vector bandNrVec = new Vector();
		Vector ausgeschlosseneBandNrVec = new Vector();
		columnNames.add("Band Nr.");
		columnNames.add("Sitzungsnr");
		columnNames.add("KlientNr");
		columnNames.add("Sitzungsdatum");
		// Every session strictly before the cutoff, with its client, sorted by client number; a
		// session dated exactly on the cutoff matches neither this query nor the later-session
		// check below.
		String sqlStr1 =
			"SELECT T1.KLIENT_NR, T2.SITZUNGS_DATUM,T2.SITZUNGS_NR FROM "
				+ " KLIENT T1, SITZUNGEN T2 WHERE T1.KLIENT_NR=T2.KLIENT_NR AND T2.SITZUNGS_DATUM< '"
				+ TherOS_Format.dateTostringToDDMMYYYYToShow(date)
				+ "'"
				+ " ORDER BY T1.KLIENT_NR";
		String sqlStr2 = "";
		String sqlStr3 = "";
		rset = session.ds.fetchExtern(sqlStr1, session);
		if (rset != null) {
			try {
				// If the CSV cannot be opened, dout stays null; each later write and the close
				// then throw into their own catch blocks, so the session scan still completes.
				fout = new FileOutputStream(AmbOS_Session.tmpDir + "klientNrSitzungen.csv");
				dout = new DataOutputStream(fout);
			} catch (Exception e) {
				if (AmbOS_Session.ISDEBUG) {
					System.out.println("Error1 ");
				}
			}
			try {
				while (rset.next()) {
					int klientNr = rset.getInt(1);
					Date sitzungsDatum = rset.getDate(2);
					int sitzungsNr = rset.getInt(3);
					// Runs once per earlier session, so a client with several old sessions is
					// checked several times, with the same answer each time.
					sqlStr2 =
						"SELECT * FROM SITZUNGEN WHERE KLIENT_NR="
							+ klientNr
							+ " AND SITZUNGS_DATUM> '"
							+ TherOS_Format.dateTostringToDDMMYYYYToShow(date)
							+ "'";
					rset1 = session.ds.fetchExtern(sqlStr2, session);
					if (rset1 != null) {
						// No session after the cutoff means the client has been inactive since
						// then, so this old session counts as deletable and is logged as
						// klientNr;sitzungsNr;date. Example: client 4 with sessions 10 and 11
						// before the cutoff and none after adds both 10 and 11.
						if (!rset1.next()) {
							sitzungsNrVec.add(new Integer(sitzungsNr));
							try {
								dout.writeBytes(
									klientNr + ";" + sitzungsNr + ";" + TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungsDatum) + "\n");
							} catch (Exception e) {
								if (AmbOS_Session.ISDEBUG) {
									System.out.println("Error ");
								}
							}
						}
					}
					// A null result has no statement to close.
					if (rset1 != null) {
						// Closes the per-row statement so one statement is not left open for each
						// old session.
						rset1.getStatement().close();
					}
				}
			} catch (SQLException sqle) {
				// An SQL error ends the scan at that row; the sessions collected before it are
				// still used by the tape check below.
				if (AmbOS_Session.ISDEBUG) {
					System.out.println(sqle.getMessage());
				}
			}
			try {
				dout.close();
				fout.close();
			} catch (Exception e) {
				if (AmbOS_Session.ISDEBUG) {
					System.out.println("Error1 ");
				}
			}
		}
		// Rows are ordered by tape, and a tape removed here stays excluded for its later rows.
		sqlStr3 = "SELECT BAND_NR, SITZUNGS_NR  FROM VIDEO_INHALT ORDER BY BAND_NR";
		rset2 = session.ds.fetchExtern(sqlStr3, session);
		if (rset2 != null) {
			try {
				while (rset2.next()) {
					int bandNr = rset2.getInt(1);
					int sitzungsNr = rset2.getInt(2);
					if (!bandNrVec.contains(new Integer(bandNr)) && !ausgeschlosseneBandNrVec.contains(new Integer(bandNr))) {
						bandNrVec.add(new Integer(bandNr));
					} //if

					// A single session that is not deletable disqualifies the whole tape. Example:
					// tape 7 with session 10 (deletable) and then 12 (not) is added on the first
					// row, then removed and excluded on the second.
					if (!sitzungsNrVec.contains(new Integer(sitzungsNr))) {
						bandNrVec.remove(new Integer(bandNr));
						ausgeschlosseneBandNrVec.add(new Integer(bandNr));
					} //if

				} //while
			} //try
			catch (SQLException sqle) {
				if (AmbOS_Session.ISDEBUG) {
					System.out.println(sqle.getMessage());
				}
			} //catch
		} //if
		try {
			// Second output file, with one line for each tape that is still listed as deletable.
			fout = new FileOutputStream(AmbOS_Session.tmpDir + "LoeschbareBaender.txt");
			dout = new DataOutputStream(fout);
		} catch (Exception e) {
			if (AmbOS_Session.ISDEBUG) {
				System.out.println("Error1 ");
			}
		}
		for (int i = 0; i < bandNrVec.size(); i++) {
			int band_nr = ((Integer) bandNrVec.elementAt(i)).intValue();
			String sqlStr4 = "SELECT BAND_NR, SITZUNGS_NR  FROM VIDEO_INHALT WHERE BAND_NR=" + band_nr + " ORDER BY BAND_NR";
			rset2 = session.ds.fetchExtern(sqlStr4, session);
			// The line is the tape number, a colon, then each session followed by a comma; tape 7
			// with sessions 10 and 11 writes 7:10,11, and the trailing comma is kept.
			String sitzungen = band_nr + ":";
			if (rset2 != null) {
				try {
					while (rset2.next()) {
						int bandNr = rset2.getInt(1);
						int sitzungsNr = rset2.getInt(2);
						sitzungen = sitzungen + sitzungsNr;
						sitzungen = sitzungen + ",";
					} //while
				} //try
				catch (SQLException sqle) {
					if (AmbOS_Session.ISDEBUG) {
						System.out.println(sqle.getMessage());
					}
				} //catch
			} //if
			try {
				dout.writeBytes(sitzungen + "\n");
			} catch (Exception e) {
				if (AmbOS_Session.ISDEBUG) {
					System.out.println("Error ");
				}
			}
		}
		try {
			dout.close();
			fout.close();
		} catch (Exception e) {
			if (AmbOS_Session.ISDEBUG) {
				System.out.println("Error1 ");
			}
		}
	} //end init

	private void jButtonSchliesse_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	/**
	 * Builds an A4 PDF with 50-point margins at the path from GaltaLio_2.getPDFAusgabeDatei, then
	 * passes a name in the temp directory to sendToPrinter.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		Document document = new Document(PageSize.A4, 50, 50, 50, 50);
		PdfWriter writer;
		String fileName = AmbOS_Session.tmpDir + "LoeschbareListe";

		try {
			writer = PdfWriter.getInstance(document,new FileOutputStream(GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath()));
			document.addAuthor("Zpt");
			document.addSubject("Video");
			document.open();
			Table datatable = new Table(4);
			datatable.setCellsFitPage(true);
			datatable.setPadding(4);
			datatable.setSpacing(0);
			// Relative widths out of 90: the session column gets a third and the others two ninths
			// each, and setWidth(100) stretches the table over the full text width.
			int headerwidths[] = { 20, 30, 20, 20 };
			datatable.setWidths(headerwidths);
			datatable.setWidth(100);
			// Title cell spanning all four columns on a grey background.
			Cell cell = new Cell(new Phrase("Löschbare Liste", FontFactory.getFont("Helvetica", 16, Font.BOLD)));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setLeading(30.0f);
			cell.setColspan(4);
			cell.setBackgroundColor(new Color(192, 192, 192));
			datatable.addCell(cell);
			java.util.Vector pdfHeader = new java.util.Vector();
			pdfHeader.add(new String("BandNr."));
			pdfHeader.add(new String("SitzungsNr"));
			pdfHeader.add(new String("KlientNr."));
			pdfHeader.add(new String("SitzungsDatum"));
			datatable.getDefaultCell().setBorderWidth(2);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			for (int i = 0; i < pdfHeader.size(); i++) {
				datatable.addCell(new Phrase((String) pdfHeader.elementAt(i), FontFactory.getFont("Helvetica", 8, Font.BOLD)));
			}
			// endHeaders marks the title and column-name rows as the header, which the table
			// repeats when it continues on a new page; body cells then get a border of 1 instead
			// of 2.
			datatable.endHeaders();
			datatable.getDefaultCell().setBorderWidth(1);
			if (tableModelLoc != null) {
				for (int i = 0; i < tableModelLoc.getRowCount(); i++) {
					datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
					// Columns 0 to 2 must hold Integer and column 3 a String; any other type
					// throws, the catch prints the exception, and the document is still closed
					// below.
					datatable.addCell(new Phrase(((Integer) tableModelLoc.getValueAt(i, 0)).toString(), FontFactory.getFont("Helvetica", 8, Font.NORMAL)));
					datatable.addCell(new Phrase(((Integer) tableModelLoc.getValueAt(i, 1)).toString(), FontFactory.getFont("Helvetica", 8, Font.NORMAL)));
					datatable.addCell(new Phrase(((Integer) tableModelLoc.getValueAt(i, 2)).toString(), FontFactory.getFont("Helvetica", 8, Font.NORMAL)));
					datatable.addCell(new Phrase((String) tableModelLoc.getValueAt(i, 3), FontFactory.getFont("Helvetica", 8, Font.NORMAL)));
				}
				document.add(datatable);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Runs outside the try, so the document is closed even after an exception while building
		// it.
		document.close();
		sendToPrinter(fileName);

	}

} //end class
