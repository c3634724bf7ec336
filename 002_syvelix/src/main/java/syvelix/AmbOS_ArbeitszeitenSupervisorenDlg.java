/*
 * A modal dialog that lists supervision sessions for one therapist over a chosen period and adds
 * up their units per supervision type. In the THERAPEUT role it shows supervision the therapist
 * received; in the SUPERVISOR role it shows supervision given. Pressing "Leistungen berechnen"
 * runs leistungenUeberzeitRaumBerechnen on a worker thread. That method turns the period choice
 * into von/bis, loads the matching clients and their supervision sessions, and merges sessions
 * that share a timestamp and type into one row. It then rebuilds a detail table and a per-type
 * summary table from hauptDic. The PDF button passes both tables to the inherited export, and the
 * inherited globalTable and globalTherOS_TableSorter hold the detail table between calls.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonBerechnen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_MultiLineCellRenderer;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Layout is absolute (null layout on cp), so every component carries fixed pixel bounds. The date
 * fields and their labels are added to or removed from the panel at run time, depending on the
 * period choice.
 */
public class AmbOS_ArbeitszeitenSupervisorenDlg extends AmbOS_Dialog {

	private TherOS_JComboBox jComboBoxZeitRaum;
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabelVon = new JLabel();
	private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
	private JLabel jLabelBis = new JLabel();
	private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonBerechnen jButtonBerechnen = new TherOS_JButtonBerechnen();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	/**
	 * Start and end of the evaluated period, set by leistungenUeberzeitRaumBerechnen. Only their
	 * DD.MM.YYYY text is used afterwards, so any time of day they carry has no effect.
	 */
	private Date von;
	private Date bis;
	private Vector timePeriods;
	private TherOS_Table tableGesamt;
	private TherOS_TableSorter tableSorterGesamt = null;
	private AmbOS_Dienstleister selectedDienstleister = null;
	private Vector alleSitzungen;
	private Vector alleSonderL;
	private JSeparator jSeparator1 = new JSeparator();
	/**
	 * Maps each supervision session type name to its accumulated unit count. init resets it and
	 * saveHoursInDict adds to it, and the summary table is built from it.
	 */
	private Hashtable hauptDic = null;
	private TherOS_TableModel tableModel;
	private TherOS_TableModel tableModelGesamt;
	TherOS_JPanel cp = new TherOS_JPanel();
	private JLabel jLabelZeitRaum = null;
	private JScrollPane jScrollPaneGesamt = null;
	/**
	 * Controls the whole dialog: "THERAPEUT" adds the Supervisor column and the therapist info
	 * label and filters sessions by therapist number. "SUPERVISOR" selects clients by
	 * SUPERVISOR_NR. Any other value selects clients by THERAPEUT_NR without the per-session
	 * therapist filter.
	 */
	private String rolle = "";
	/**
	 * Period text shown under the heading of the export, such as "(Zeitraum: 01.01.-31.01.)" built
	 * from von/bis. It holds "(Alle Supervisionstermine)" for the unlimited choice.
	 */
	private String zeitRaumAnzeige = "";
	/**
	 * When selected, the default, patients appear in the Therapeut:Patient column by case number.
	 * Otherwise they appear by name. The choice is read during calculation, so a change takes
	 * effect only on the next calculation.
	 */
	private TherOS_JRadioButton jRadioButtonSchiffere = null;
	private TherOS_JRadioButton jRadioButtonNamen = null;
	private ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * The first entry "-alle-" means every supervision type. Any other entry limits the query to
	 * the type of that name.
	 */
	private TherOS_JComboBox jComboBoxSupSitzung = null;
	private Vector timePeriods1 = null;
	private JLabel jLabel = null;
	private JLabel jLabel2 = null;

	/**
	 * Opened from the main frame. The role comes from the session's current editor role, and a
	 * null provider falls back to the logged-in therapist.
	 */
	public AmbOS_ArbeitszeitenSupervisorenDlg(AmbOS_MainFrame parent,
			AmbOS_Dienstleister di) {
		super(parent, "", true);

		if (di != null)
			selectedDienstleister = di;
		else
			selectedDienstleister = session.getLogin_therapeut();

		rolle = session.getBearbeiterRolle();

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opened from another dialog with an explicit role. As in the other constructor, a null
	 * provider means the logged-in therapist. Any exception from jbInit is only printed, so the
	 * dialog may open with part of its components missing.
	 */
	public AmbOS_ArbeitszeitenSupervisorenDlg(AmbOS_Dialog parent,
			AmbOS_Dienstleister di, String rolle) {
		super(parent, "", true);

		if (di != null)
			selectedDienstleister = di;
		else
			selectedDienstleister = session.getLogin_therapeut();
		this.rolle = rolle;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds all components, wires their listeners and finally calls init. jbInit needs
	 * selectedDienstleister and rolle to be set already, because the labels and the title are read
	 * from them here.
	 */
	private void jbInit() throws Exception {
		jLabel2 = new JLabel();
		jLabel2.setBounds(new Rectangle(32, 599, 551, 83));
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
		// The remaining counts are asked from the provider object once, at construction, and are
		// not refreshed by a later calculation.
		jLabel2
				.setText("<html> Es fehlen noch "
						+ selectedDienstleister.restGruppenSupSitzungen(session)
						+ " Einzelsupervision<br>" + "Es fehlen noch "
						+ selectedDienstleister.restEinzelSupSitzungen(session)
						+ " Gruppensupervision" + "</html>");
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(32, 87, 471, 63));
		jLabel.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		// This label is added to the panel only in the THERAPEUT role, further below.
		jLabel.setText("<html>Therapeut: "
				+ selectedDienstleister.getNameVoname() + "<br> Kurs: "
				+ selectedDienstleister.getWb_jahrgangName(session) + "<br>"
				+ "bislang folgende Supervisionen erhalten:" + "</html>");
		jLabelZeitRaum = new JLabel();
		jLabelZeitRaum.setBounds(new Rectangle(30, 7, 84, 35));
		jLabelZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelZeitRaum.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelZeitRaum.setText("Zeitraum:");
		this.setSize(new Dimension(1168, 776));
		cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);

		// The title distinguishes received supervision (THERAPEUT) from delivered supervision (any
		// other role).
		if (rolle.equals("THERAPEUT")) {
			setTitle("Erhalten Supervisionsleistungen  von: "
					+ selectedDienstleister.getNameVoname());
		} else {
			setTitle("Erbrachte Supervisionsleistungen  von: "
					+ selectedDienstleister.getNameVoname());
		}
		// These strings are compared literally in leistungenUeberzeitRaumBerechnen and
		// jComboBoxZeitRaum_itemStateChanged. Renaming an entry here without changing those
		// comparisons would make the choice compute no period.
		timePeriods = new Vector();
		timePeriods.add("Diese Woche");
		timePeriods.add("Letzte Woche");
		timePeriods.add("Diesen Monat");
		timePeriods.add("Letzten Monat");
		timePeriods.add("Dieses Quartal");
		timePeriods.add("Letztes Quartal");
		timePeriods.add("Zeitraum definieren");
		timePeriods.add("Alle Supervisionstermine");
		jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
		jSeparator1.setBounds(new Rectangle(32, 686, 1111, 8));
		jComboBoxZeitRaum.setBounds(new Rectangle(115, 7, 270, 35));
		jComboBoxZeitRaum.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jLabel1.setText("Zeitraum:");
		jLabel1.setBounds(new Rectangle(30, 20, 85, 35));
		jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jLabelVon.setText("Von:");
		jLabelVon.setBounds(new Rectangle(398, 7, 37, 35));
		jLabelVon.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jTextFieldDatumVon.setBounds(new Rectangle(438, 7, 125, 35));
		jTextFieldDatumVon.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
		jLabelBis.setText("Bis:");
		jLabelBis.setBounds(new Rectangle(566, 7, 35, 35));
		jLabelBis.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jTextFieldDatumBis.setBounds(new Rectangle(603, 7, 125, 35));
		jTextFieldDatumBis.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
		// Each time the Bis field gains focus, it is overwritten with the current Von text.
		jTextFieldDatumBis.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				jTextFieldDatumBis_focusGained(e);
			}
		});
		jScrollPane1.setBounds(new Rectangle(32, 155, 1111, 305));
		jButtonBerechnen.setText("Leistungen berechnen");
		jButtonBerechnen.setBounds(new Rectangle(896, 7, 245, 35));
		jButtonBerechnen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		// The calculation may query many clients, so the button only starts the background job
		// described in jButtonBerechnen_actionPerformed.
		jButtonBerechnen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonBerechnen_actionPerformed(e);
			}
		});
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(32, 704, 165, 30));
		jButtonPrint.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});
		jButtonCancel.setText("Zurück");
		jButtonCancel.setBounds(new Rectangle(978, 704, 165, 30));
		jButtonCancel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});

		cp.add(jSeparator1, null);
		cp.add(jButtonCancel, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonBerechnen, null);
		cp.add(jScrollPane1, null);
		cp.add(jComboBoxZeitRaum, null);
		cp.add(jLabelZeitRaum, null);
		cp.add(getJScrollPaneGesamt(), null);
		// The listener is registered after the combo box is filled and added. The initial
		// selection therefore does not fire it, and the date fields stay hidden until "Zeitraum
		// definieren" is picked.
		jComboBoxZeitRaum.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxZeitRaum_itemStateChanged(e);
			}
		});
		// Both radio buttons and the type combo are created lazily by their getters on this first
		// call.
		cp.add(getJRadioButtonSchiffere(), null);
		cp.add(getJRadioButtonNamen(), null);
		cp.add(getJComboBoxSupSitzung(), null);
		// The therapist info label belongs only to the received-supervision view.
		if (rolle.equals("THERAPEUT")) {
			cp.add(jLabel, null);
		}

		// Grouping makes the two list styles mutually exclusive. Chiffre starts selected in its
		// getter.
		buttonGroup.add(jRadioButtonNamen);
		buttonGroup.add(jRadioButtonSchiffere);

		// init must run before the first calculation so that hauptDic exists. The calculation also
		// calls init again to reset the counts.
		init();

	}

	/**
	 * Rebuilds hauptDic with a zero entry for every type in the "Supervision" category. The
	 * summary table then lists types that had no sessions with 0, instead of omitting them.
	 */
	void init() {
		hauptDic = new Hashtable();
		AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = AmbOS_Session.smallTableDict
				.getSitzEbene2("Supervision");
		String supSitzungen = "";
		Vector sitzTypenVec = sitzTypEbene2.getSitzTypen(session);
		Integer anzahl = new Integer(0);
		for (int i = 0; i < sitzTypenVec.size(); i++) {
			AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzTypenVec
					.elementAt(i);
			// Every key shares the same Integer zero; that is harmless because saveHoursInDict
			// always stores a new Integer instead of changing the old one.
			hauptDic.put(sitzTyp.getSitzungstypName(), anzahl);
		}
	}

	/**
	 * Shows a progress message box, then runs the calculation on a new thread, which closes the
	 * box when leistungenUeberzeitRaumBerechnen returns. That return includes the early return
	 * after a date-format error.
	 */
	private void jButtonBerechnen_actionPerformed(ActionEvent e) {
		AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(
				this, "Daten werden geladen!");
		Thread datenEinlesen = new Thread() {
			public void run() {
				leistungenUeberzeitRaumBerechnen();
				waitMessageBox.stop();
			}
		};
		datenEinlesen.start();

	}

	/**
	 * Adds the units of one session to its type's entry in hauptDic. Units are the duration
	 * divided by the type's time unit, in whole numbers. For example, 90 minutes with a 45-minute
	 * unit gives 2, and 50 minutes gives 1. A type without a positive unit counts each session as
	 * 1.
	 */
	private void saveHoursInDict(AmbOS_Sitzung sitzung) {
		String sitzungsTypName = sitzung.getSitzungstypName(session);
		AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
		int zeitEinheit = sitzTyp.getZeitEinheit();
		int dauer = sitzung.getDauer();
		int einheit = 1;
		if (zeitEinheit > 0) {
			einheit = dauer / zeitEinheit;
		}
		// A type missing from hauptDic, for example one outside the Supervision category, starts
		// from zero instead of failing.
		Integer anzahl = (Integer) hauptDic.get(sitzungsTypName);
		if (anzahl == null)
			anzahl = new Integer(0);
		anzahl = new Integer(anzahl.intValue() + einheit);
		hauptDic.put(sitzungsTypName, anzahl);
	}

	/**
	 * Computes the period, collects the sessions, fills both tables and replaces the tables shown
	 * before. Each call starts over: init zeroes the counts, and new table models, sorters and
	 * tables are created.
	 */
	void leistungenUeberzeitRaumBerechnen() {
		this.repaint();
		
		init();


		// The previous tables are taken out of their scroll panes before new ones are added.
		// Otherwise a second calculation would leave the old table in the viewport.
		if (globalTable != null) {
			this.jScrollPane1.getViewport().remove(globalTable);
			this.jScrollPaneGesamt.remove(tableGesamt);
		}
		String zeitRaum = (String) jComboBoxZeitRaum.getSelectedItem();
		// Calendar.set on DAY_OF_WEEK stays within the current week as the default locale defines
		// it. The times of day are kept, but only the date part is used afterwards.
		if (zeitRaum != null && zeitRaum.equals("Diese Woche")) {
			Calendar currentDate = Calendar.getInstance();
			currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			von = currentDate.getTime();
			currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			bis = currentDate.getTime();

		}
		// Going back one WEEK_OF_YEAR first, then pinning Monday and Sunday, gives the full
		// previous week.
		if (zeitRaum != null && zeitRaum.equals("Letzte Woche")) {
			Calendar currentDate = Calendar.getInstance();
			currentDate.add(Calendar.WEEK_OF_YEAR, -1);
			currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			von = currentDate.getTime();
			currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			bis = currentDate.getTime();

		}
		// getActualMaximum yields the real month length: 28, 29, 30 or 31.
		if (zeitRaum != null && zeitRaum.equals("Diesen Monat")) {
			Calendar currentDate = Calendar.getInstance();
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			von = currentDate.getTime();
			int maxNoOfDay = currentDate
					.getActualMaximum(GregorianCalendar.DATE);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();

		}
		// The day is set to 1 only after stepping back a month. Calendar.add caps the day at the
		// shorter month's length, so the month step cannot skip a month.
		if (zeitRaum != null && zeitRaum.equals("Letzten Monat")) {
			Calendar currentDate = Calendar.getInstance();
			currentDate.add(Calendar.MONTH, -1);
			currentDate.set(Calendar.DAY_OF_MONTH, 1);

			von = currentDate.getTime();
			int maxNoOfDay = currentDate
					.getActualMaximum(GregorianCalendar.DATE);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();

		}
		// The current month is mapped to its quarter's first month; then two months are added to
		// reach the quarter's last month and its last day. For example, a current month of May
		// (index 4) gives von on the first of April and bis on the last day of June.
		if (zeitRaum != null && zeitRaum.equals("Dieses Quartal")) {
			Calendar currentDate = Calendar.getInstance();
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			int month = currentDate.get(Calendar.MONTH);
			if (month >= Calendar.JANUARY && month <= Calendar.MARCH) {
				currentDate.set(Calendar.MONTH, Calendar.JANUARY);

			} else if (month >= Calendar.APRIL && month <= Calendar.JUNE) {
				currentDate.set(Calendar.MONTH, Calendar.APRIL);
			} else if (month >= Calendar.JULY && month <= Calendar.SEPTEMBER) {
				currentDate.set(Calendar.MONTH, Calendar.JULY);
			} else if (month >= Calendar.OCTOBER && month <= Calendar.DECEMBER) {
				currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
			}
			von = currentDate.getTime();
			currentDate.add(Calendar.MONTH, 2);
			int maxNoOfDay = currentDate
					.getActualMaximum(GregorianCalendar.DATE);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();

		}
		// Stepping back three months from the first day lands in the previous quarter, and the
		// month mapping then finds its start. For example, February goes back to November of the
		// previous year, giving October through December of that year.
		if (zeitRaum != null && zeitRaum.equals("Letztes Quartal")) {
			Calendar currentDate = Calendar.getInstance();
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			currentDate.add(Calendar.MONTH, -3);
			int month = currentDate.get(Calendar.MONTH);
			if (month >= Calendar.JANUARY && month <= Calendar.MARCH) {
				currentDate.set(Calendar.MONTH, Calendar.JANUARY);

			} else if (month >= Calendar.APRIL && month <= Calendar.JUNE) {
				currentDate.set(Calendar.MONTH, Calendar.APRIL);
			} else if (month >= Calendar.JULY && month <= Calendar.SEPTEMBER) {
				currentDate.set(Calendar.MONTH, Calendar.JULY);
			} else if (month >= Calendar.OCTOBER && month <= Calendar.DECEMBER) {
				currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
			}
			von = currentDate.getTime();
			currentDate.add(Calendar.MONTH, 2);
			int maxNoOfDay = currentDate
					.getActualMaximum(GregorianCalendar.DATE);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();

		}

		// Only this choice reads the text fields. Both must parse as TT.MM.JJJJ; otherwise a
		// message is shown and the calculation stops before any table is replaced.
		if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren")) {
			String vonStr = jTextFieldDatumVon.getText();
			String bisStr = jTextFieldDatumBis.getText();
			von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
			bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
			if (von == null || bis == null) {
				JOptionPane.showMessageDialog(this,
						"Datum-Format fehler!\nRichtig TT.MM.JJJJ");
				return;
			}
		}
		// For "Alle Supervisionstermine", von and bis keep whatever an earlier calculation left in
		// them. These strings are then used only on the branch that queries by date range.
		String vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
		String bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
		if (zeitRaum.equals("Alle Supervisionstermine"))
			zeitRaumAnzeige = "(Alle Supervisionstermine)";
		else
			zeitRaumAnzeige = "(Zeitraum: " + vonStr + "-" + bisStr + ")";
		// Clients are selected by supervisor number in the SUPERVISOR role and by therapist number
		// otherwise. Sample cases and archived cases are always excluded.
		String sqlWhere = "";
		if (rolle.equals("SUPERVISOR"))
			sqlWhere = "SUPERVISOR_NR="
					+ selectedDienstleister.getTherapeut_nr()
					+ " AND MUSTERFALL='N' AND ACHIVIERT='N'";
		else
			sqlWhere = "THERAPEUT_NR="
					+ selectedDienstleister.getTherapeut_nr()
					+ " AND MUSTERFALL='N' AND ACHIVIERT='N'";

		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*",
				sqlWhere, "order by name,vorname");
		ds.setFetchSize(1000000000);
		Vector patientenVector = ds.getPatientenSimpleVector();
		Vector rowData = new Vector();

		Vector datumVec = new Vector();
		Vector supSitzVec = new Vector();
		Hashtable sitzung2PatNameDic = new Hashtable();
		Vector zwischenVec = new Vector();
		// A concrete type is resolved to its type object so that its number can be used as a
		// one-element list "(n)" in the session query. "-alle-" keeps supSitzung null, and the
		// session's list of all supervision type ids is used instead.
		String selSupSitzung = (String)jComboBoxSupSitzung.getSelectedItem();
		AmbOS_Sitzungstyp supSitzung = null;
		if (!selSupSitzung.equalsIgnoreCase("-alle-"))
			supSitzung = AmbOS_Session.smallTableDict.getSitzTypMitName(selSupSitzung);

		// The same supervision session is recorded under each client who attended it, so it can
		// arrive several times across clients. The loop keeps one row per session and gathers its
		// clients.
		for (int i = 0; i < patientenVector.size(); i++) {
			AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
			System.out.println(klient.getPatNameVorname());
			// The unlimited choice queries held sessions without a date bound. Every other choice
			// passes the DD.MM.YYYY strings of von and bis.
			if (zeitRaum.equals("Alle Supervisionstermine")) {
				if (supSitzung == null)
					supSitzVec = klient.getStattGefundeneSitzunenVonTypen(session, session.getSupSitzungenIdAlsString());
				else
					supSitzVec = klient.getStattGefundeneSitzunenVonTypen(session, "(" + supSitzung.getSitzTypNr() + ")");
			} else {
				if (supSitzung == null)
					supSitzVec = klient.getStattGefundeneSitzunenVonBisVonTypen(session, vonStr, bisStr,
						session.getSupSitzungenIdAlsString());
				else
					supSitzVec = klient.getStattGefundeneSitzunenVonBisVonTypen(session, vonStr, bisStr,
						"(" + supSitzung.getSitzTypNr() + ")");
			}
			for (int j = 0; j < supSitzVec.size(); j++) {
				AmbOS_Sitzung s = (AmbOS_Sitzung) supSitzVec.elementAt(j);
				// In the THERAPEUT role, only sessions of the selected therapist are taken. Other
				// therapists' sessions of the same client are dropped.
				if (rolle.equals("THERAPEUT")) {
					if (s.getTherapeut_nr() == selectedDienstleister
							.getTherapeut_nr()) {
						String datumSt = TherOS_Format
								.dateToDateAndTimeStringToShow(s
										.getDatum_timestamp());
						// Sessions whose formatted timestamp is "--" are skipped entirely, so they
						// appear neither in the table nor in the totals.
						if (!datumSt.equals("--")) {
							System.out.println(datumSt);
							// Schluessel einer Sitzung: Datum/Uhrzeit plus Sitzungstyp
							String st1 = datumSt
									+ s.getSitzungstypName(session);
							// First occurrence of a key: the session object goes into zwischenVec,
							// and the key goes into datumVec so that later copies are recognised.
							// The cell text starts as "therapist:client", using the case number or
							// the name according to the radio buttons.
							if (!datumVec.contains(st1)) {
								datumVec.add(st1);
								zwischenVec.add(s);
								String thName = s
										.getTherapeut_NachName(session);
								if (jRadioButtonSchiffere.isSelected()) {
									sitzung2PatNameDic.put(st1, thName + ":"
											+ klient.getFallNr());
								} else {
									sitzung2PatNameDic.put(st1, thName + ":"
											+ klient.getPatNameVorname());
								}
							} else {
								// Repeat occurrence: the current client is appended after a "<br>"
								// unless its case number or name already occurs in the text. For
								// example, two clients with case numbers 17 and 23 in one group
								// session give "A:17<br>A:23".
								String thName = s
										.getTherapeut_NachName(session);
								String patNameStr = (String) sitzung2PatNameDic
										.get(st1);
								// This branch is the normal path for a repeated key, because every
								// key in datumVec was given a cell text when it was first seen.
								if (patNameStr != null) {
									if (jRadioButtonSchiffere.isSelected()) {
										if (patNameStr.indexOf(klient
												.getFallNr()) == -1) {
											patNameStr = patNameStr + "<br>"
													+ thName + ":"
													+ klient.getFallNr();
											sitzung2PatNameDic.put(st1,
													patNameStr);
										}
									} else {
										if (patNameStr.indexOf(klient
												.getPatNameVorname()) == -1) {
											patNameStr = patNameStr + "<br>"
													+ thName + ":"
													+ klient.getPatNameVorname();
											sitzung2PatNameDic.put(st1,
													patNameStr);
										}

									}
								} else {
									if (jRadioButtonSchiffere.isSelected()) {

										sitzung2PatNameDic.put(st1, thName
												+ ":" + klient.getFallNr());
									} else {
										sitzung2PatNameDic.put(st1, thName
												+ ":"
												+ klient.getPatNameVorname());
									}
								}
							}
						}
					}
				} else {
					// Same merge as the THERAPEUT branch above, but without the therapist filter,
					// so all sessions of the selected clients count.
					String datumSt = TherOS_Format
							.dateToDateAndTimeStringToShow(s
									.getDatum_timestamp());
					if (!datumSt.equals("--")) {
						System.out.println(datumSt);
						String st1 = datumSt + s.getSitzungstypName(session);
						if (!datumVec.contains(st1)) {
							datumVec.add(st1);
							zwischenVec.add(s);
							String thName = s.getTherapeut_NachName(session);
							if (jRadioButtonSchiffere.isSelected()) {
								sitzung2PatNameDic.put(st1, thName + ":"
										+ klient.getFallNr());
							} else {
								sitzung2PatNameDic.put(st1, thName + ":"
										+ klient.getPatNameVorname());
							}
						} else {
							String thName = s.getTherapeut_NachName(session);
							String patNameStr = (String) sitzung2PatNameDic
									.get(st1);
							if (patNameStr != null) {
								if (jRadioButtonSchiffere.isSelected()) {
									if (patNameStr.indexOf(klient.getFallNr()) == -1) {
										patNameStr = patNameStr + "<br>"
												+ thName + ":"
												+ klient.getFallNr();
										sitzung2PatNameDic.put(st1, patNameStr);
									}
								} else {
									if (patNameStr.indexOf(klient
											.getPatNameVorname()) == -1) {
										patNameStr = patNameStr + "<br>"
												+ thName + ":"
												+ klient.getPatNameVorname();
										sitzung2PatNameDic.put(st1, patNameStr);
									}

								}
							} else {
								if (jRadioButtonSchiffere.isSelected()) {

									sitzung2PatNameDic.put(st1, thName + ":"
											+ klient.getFallNr());
								} else {
									sitzung2PatNameDic.put(st1, thName + ":"
											+ klient.getPatNameVorname());
								}
							}
						}
					}

				}

			}
		}
		// One table row and one hauptDic update per distinct session; duplicates merged above are
		// therefore counted once in the totals.
		for (int j = 0; j < zwischenVec.size(); j++) {
			AmbOS_Sitzung s = (AmbOS_Sitzung) zwischenVec.elementAt(j);
			saveHoursInDict(s);
			Vector colData = new Vector();

			colData.add(s.getSitzungstypName(session));
			colData.add(s.getAmbOS_Supervision_GruppeName(session));
			// The extra Supervisor column exists only in the THERAPEUT role, so it must match the
			// column names added further below.
			if (rolle.equals("THERAPEUT")) {
				colData.add(s.getSupervisior_name(session));
			}

			System.out.println(s.getSitzungstypName(session));
			colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(s
					.getDatum_timestamp()));
			// Sessions without a positive duration show "-" instead of "0 Min.".
			if (s.getDauer() > 0)
				colData.add(""
						+ new Integer(s.getDauer()).toString()
						+ " Min.");
			else
				colData.add("-");
			// Recomputes the same unit count that saveHoursInDict added, so the Einheiten column
			// agrees with the summary table.
			AmbOS_Sitzungstyp sitzTyp = s.getSitzungsTyp(session);
			int zeitEinheit = sitzTyp.getZeitEinheit();
			int dauer = s.getDauer();
			int einheit = 1;
			if (zeitEinheit > 0) {
				einheit = dauer / zeitEinheit;
			}
			colData.add(new Integer(einheit).toString());
			// The key is rebuilt exactly as it was during collection, so the merged
			// "therapist:client" text for this session can be looked up.
			String datumSt = TherOS_Format
					.dateToDateAndTimeStringToShow(s.getDatum_timestamp());
			String st1 = datumSt + s.getSitzungstypName(session);
			String patNameStr = (String) sitzung2PatNameDic.get(st1);
			colData.add(patNameStr);
			rowData.add(colData);

		}

		// The order of names must match the order of values in colData, including the Supervisor
		// column for the THERAPEUT role only.
		Vector columnNamesV = new Vector();
		columnNamesV.add("Bezeichnung");
		columnNamesV.add("Sup. Gruppe");
		if (rolle.equals("THERAPEUT")) {
			columnNamesV.add("Supervisor");
		}
		columnNamesV.add("Datum");
		columnNamesV.add("Dauer(Min.)");
		columnNamesV.add("Einheiten");
		columnNamesV.add("Therapeut:Patient");
		tableModel = new TherOS_TableModel(rowData, columnNamesV);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
		globalTable.setDefaultRenderer(Object.class,
				new TherOS_MultiLineCellRenderer());
		// The tall rows leave room for the multi-line renderer to show several "<br>"-separated
		// therapist:client entries in one cell.
		globalTable.setRowHeight(150);
		// Only columns 0–5 get preferred widths. In the THERAPEUT role there are seven columns, so
		// the width settings shift by one after Sup. Gruppe, and the last column keeps its default
		// width.
		TableColumn col = globalTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(60);
		col = globalTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(60);
		col = globalTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(10);
		col = globalTable.getColumnModel().getColumn(3);
		col.setPreferredWidth(10);
		col = globalTable.getColumnModel().getColumn(4);
		col.setPreferredWidth(10);
		col = globalTable.getColumnModel().getColumn(5);
		col.setPreferredWidth(50);
		// Attaching the header lets clicks on column headers sort through the sorter. Row indices
		// used later are view indices of the sorted table.
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
		globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
		globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		globalTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
		// The new detail table goes into the scroll pane that was emptied at the start of this
		// method.
		jScrollPane1.getViewport().add(globalTable, null);

		// Hashtable enumeration order is unspecified, so the summary rows appear in no fixed order
		// until the user sorts by a header.
		Enumeration eKeys = hauptDic.keys();
		rowData = new Vector();
		while (eKeys.hasMoreElements()) {
			Vector colData = new Vector();
			String sitzungstyp = (String) eKeys.nextElement();
			Integer stunden = (Integer) hauptDic.get(sitzungstyp);
			colData.add(sitzungstyp);
			colData.add(stunden.toString());
			rowData.add(colData);
		}
		Vector columnNamesVGes = new Vector();
		columnNamesVGes.add("Sitzungstypen");
		columnNamesVGes.add("Gesamt-Stunden");
		// The summary table is rebuilt like the detail table: new model, sorter and table each
		// time, with header sorting attached.
		tableModelGesamt = new TherOS_TableModel(rowData, columnNamesVGes);
		tableSorterGesamt = new TherOS_TableSorter(tableModelGesamt);
		tableGesamt = new TherOS_Table(tableSorterGesamt, false);
		tableSorterGesamt.setTableHeader(tableGesamt.getTableHeader());
		jScrollPaneGesamt.getViewport().add(tableGesamt, null);

	}

	/**
	 * On a double click, shows the selected row's therapist:client text in a message dialog.
	 * Wrapping the text in html makes the stored "<br>" separators render as line breaks.
	 */
	private void table_mouseClicked(MouseEvent e) {
		// The column is found by header text and its model index is converted to a view index. The
		// lookup therefore still works if the user has dragged columns into another order.
		TableColumn col = globalTable.getColumn("Therapeut:Patient");
		if (globalTable != null && globalTable.getSelectedRow() != -1) {
			int selectRowNo = globalTable.getSelectedRow();
			String value = (String) globalTable.getValueAt(selectRowNo,
					globalTable.convertColumnIndexToView(col.getModelIndex()));

			if (e.getClickCount() == 2) {
				JOptionPane.showMessageDialog(this, "<html>" + value
						+ "</html>", "Therapeuten:Patienten",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}

	}

	/**
	 * Exports the summary table first and the detail table second, each with its heading, through
	 * the inherited multi-table export. It does nothing before the first calculation has created
	 * the detail table.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		if (globalTherOS_TableSorter == null || globalTable == null)
			return;

		Vector<TherOS_TableSorter> tsVec = new Vector<TherOS_TableSorter>();
		tsVec.add(tableSorterGesamt);
		tsVec.add(globalTherOS_TableSorter);
		Vector<TherOS_Table> tVec = new Vector<TherOS_Table>();
		tVec.add(tableGesamt);
		tVec.add(globalTable);
		Vector<String> tableHeader = new Vector<String>();
		tableHeader.add("Gesamt-Übersicht");
		tableHeader.add("Einzeln-Übersicht");
		createHtmlDocFromJTableMehrereTabelle(
				"<font size=\"+3\">Supervisionstermine von: "
						+ selectedDienstleister.getVonameName()
						+ "</font><br><font size=\"+1\">" + zeitRaumAnzeige
						+ "</font>", tsVec, tVec, tableHeader);

	}

	/**
	 * Writes the summary and the detail tables as an iText PDF into the configured output file,
	 * then sends that file to the printer. Columns with zero on-screen width are left out of the
	 * PDF.
	 */
	private void jButtonPrint_actionPerformedOld(ActionEvent e) {

		if (globalTherOS_TableSorter == null || globalTable == null)
			return;
		String fileName = "";
		try {
			// An existing file of the same name is deleted before the writer opens a new one
			// there.
			fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
			Document document = new Document(PageSize.A4, 20, 20, 50, 50);

			// The writer must be bound before document.open, and the header and footer must be set
			// before opening, so that they apply from the first page.
			PdfWriter.getInstance(document, new FileOutputStream(fileName));
			document.addAuthor("Ambos");
			document.addSubject("");
			String currentDateString = TherOS_Format
					.dateToDateAndTimeStringToShow(new Date());
			// The "printed by" header is set only when someone is logged in; the footer with the
			// print time is always set.
			if (session.getLogin_therapeut() != null) {
				HeaderFooter header = new HeaderFooter(new Phrase(
						"Ausgedruckt von: "
								+ session.getLogin_therapeut().getNameVoname()),
						false);
				document.setHeader(header);
			}
			HeaderFooter footer = new HeaderFooter(new Phrase(
					"Ausgeduckt am: " + currentDateString), false);
			document.setFooter(footer);
			document.open();
			document.newPage();

			// Counts the visible columns, which is also used as the cell padding below.
			int colAnzahl = 0;
			for (int i = 0; i < tableSorterGesamt.getColumnCount(); i++) {
				TableColumn col = globalTable.getColumnModel()
						.getColumn(i);
				if (col.getWidth() > 0) {
					colAnzahl++;
				}
			}
			Table datatableGesamt = new Table(colAnzahl);
			datatableGesamt.setCellsFitPage(true);
			datatableGesamt.setPadding(colAnzahl);
			datatableGesamt.setSpacing(0);
			int headerwidths[] = new int[colAnzahl];
			Vector pdfHeader = new Vector();
			int headerNo = 0;
			for (int i = 0; i < tableSorterGesamt.getColumnCount(); i++) {
				TableColumn col = tableGesamt.getColumnModel()
						.getColumn(i);
				// The first data row decides each column's PDF width. Boolean columns get a fixed
				// 50, and all other columns take their current on-screen width.
				if (col.getWidth() > 0 && headerNo < colAnzahl) {
					Object value = tableSorterGesamt
							.getValueAt(0, i);
					if (value instanceof Boolean) {
						headerwidths[headerNo] = 50;
						pdfHeader.add(col.getHeaderValue());
						headerNo++;
					} else {
						headerwidths[headerNo] = col.getWidth();
						System.out.println(col.getPreferredWidth());
						pdfHeader.add(col.getHeaderValue());
						headerNo++;
					}

				}
			}
			datatableGesamt.setWidths(headerwidths);

			// Width 100 makes the table span the full width between the page margins; the widths
			// array only sets the relative shares.
			datatableGesamt.setWidth(100);
			Cell cell = new Cell(new Phrase("Supervisionsterime(gesamt) von: "
					+ selectedDienstleister.getNameVoname(), FontFactory
					.getFont("Helvetica", 16, Font.BOLD)));
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(30f);
			cell.setColspan(colAnzahl);
			cell.setBackgroundColor(new Color(139, 197, 255));
			datatableGesamt.addCell(cell);
			// The title row and the header row use a border of 2 and centred text, and the data
			// rows afterwards use a border of 1.
			datatableGesamt.getDefaultCell().setBorderWidth(2);
			datatableGesamt.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_CENTER);
			for (int i = 0; i < pdfHeader.size(); i++) {
				String headerText = (String) pdfHeader.elementAt(i);
				if (headerText.length() == 0) {
					headerText = "-";
				}
				cell = new Cell(new Phrase(headerText, FontFactory.getFont(
						"Helvetica", 10, Font.BOLD)));
				cell.setBackgroundColor(new Color(200, 227, 254));
				datatableGesamt.addCell(cell);

			}
			// Rows added before endHeaders form the table header, which iText repeats at the top
			// of each page the table continues onto.
			datatableGesamt.endHeaders();
			datatableGesamt.getDefaultCell().setBorderWidth(1);
			datatableGesamt.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
			Image checkedBox = null;
			Image unCheckedBox = null;
			com.lowagie.text.Image checkedBoxiText = null;
			com.lowagie.text.Image unCheckedBoxiText = null;
			// Checkbox images come from the classpath. If loading fails, the exception is only
			// printed, and Boolean cells fall back to the text "x" or "-".
			try {
				checkedBox = Toolkit.getDefaultToolkit().getImage(
						getClass().getResource(
								"/TherOS_icons/checkBoxChecked.png"));
				checkedBoxiText = com.lowagie.text.Image.getInstance(
						checkedBox, null, false);
				checkedBoxiText.scalePercent(50f);

				unCheckedBox = Toolkit.getDefaultToolkit().getImage(
						getClass().getResource(
								"/TherOS_icons/checkBoxUnchecked.png"));
				unCheckedBoxiText = com.lowagie.text.Image.getInstance(
						unCheckedBox, null, false);
				unCheckedBoxiText.scalePercent(50f);
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
			// Each visible cell is rendered by type: Boolean as a checkbox, Date as DD.MM.YYYY,
			// any other value as text with HTML removed, and null as "-". Empty strings are also
			// shown as "-".
			for (int i = 0; i < tableGesamt.getRowCount(); i++) {
				for (int j = 0; j < tableGesamt.getColumnCount(); j++) {
					TableColumn col = tableGesamt.getColumnModel().getColumn(j);
					if (col.getWidth() > 0) {
						cell = null;
						Object value = tableSorterGesamt
								.getValueAt(i, j);
						if (value != null) {
							if (value instanceof Boolean) {

								if (((Boolean) value).booleanValue() == true) {
									if (checkedBoxiText != null) {
										cell = new Cell();
										cell.add(checkedBoxiText);
									} else {
										cell = new Cell(new Phrase("x",
												FontFactory.getFont("Helvetica",
														12, Font.BOLD)));
									}
								} else {
									if (checkedBoxiText != null) {
										cell = new Cell();
										cell.add(unCheckedBoxiText);
									} else {
										cell = new Cell(new Phrase("-",
												FontFactory.getFont("Helvetica",
														12, Font.BOLD)));
									}
								}
								cell.setBackgroundColor(new Color(200, 227, 254));
								cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
								datatableGesamt.addCell(cell);
							} else if (value instanceof Date) {
								String s = TherOS_Format
										.dateTostringToDDMMYYYYToShow((Date) value);
								cell = new Cell(new Phrase(s, FontFactory
										.getFont("Helvetica", 8, Font.PLAIN)));
								cell.setBackgroundColor(new Color(200, 227, 254));
								cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
								datatableGesamt.addCell(cell);
							} else {
								if (value.equals(""))
									value = "-";
								System.out.println(value.toString());
								String valueStr = TherOS_Format
										.removeHTML(value.toString());
								System.out.println(valueStr);
								cell = new Cell(new Phrase(valueStr,
										FontFactory.getFont("Helvetica", 8,
												Font.PLAIN)));
								cell.setBackgroundColor(new Color(200, 227, 254));
								cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
								datatableGesamt.addCell(cell);
							}
						} else {
							cell = new Cell(new Phrase("-", FontFactory
									.getFont("Helvetica", 8, Font.PLAIN)));
							cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
							datatableGesamt.addCell(cell);
						}

					}
				}
			}
			document.add(datatableGesamt);


			// The detail table starts on its own page after the summary.
			document.newPage();

			// The detail table repeats the summary's steps: count visible columns, size them from
			// the screen, add title and headers, then add cells.
			colAnzahl = 0;
			for (int i = 0; i < globalTherOS_TableSorter.getColumnCount(); i++) {
				TableColumn col = globalTable.getColumnModel()
						.getColumn(i);
				if (col.getWidth() > 0) {
					colAnzahl++;
				}
			}
			Table datatable = new Table(colAnzahl);
			datatable.setCellsFitPage(true);
			datatable.setPadding(colAnzahl);
			datatable.setSpacing(0);
			headerwidths = new int[colAnzahl];
			pdfHeader = new Vector();
			headerNo = 0;
			for (int i = 0; i < globalTherOS_TableSorter.getColumnCount(); i++) {
				TableColumn col = globalTable.getColumnModel()
						.getColumn(i);
				if (col.getWidth() > 0 && headerNo < colAnzahl) {
					Object value = globalTherOS_TableSorter.getValueAt(0, i);
					if (value instanceof Boolean) {
						headerwidths[headerNo] = 50;
						pdfHeader.add(col.getHeaderValue());
						headerNo++;
					} else {
						headerwidths[headerNo] = col.getWidth();
						System.out.println(col.getPreferredWidth());
						pdfHeader.add(col.getHeaderValue());
						headerNo++;
					}
				}
			}
			datatable.setWidths(headerwidths);

			datatable.setWidth(100);
			// The detail title names the logged-in therapist, while the summary title names the
			// selected provider.
			cell = new Cell(new Phrase("Supervisionsterimen von: "
					+ session.getLogin_therapeut().getNameVoname(), FontFactory
					.getFont("Helvetica", 16, Font.BOLD)));
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(30f);
			cell.setColspan(colAnzahl);
			cell.setBackgroundColor(new Color(139, 197, 255));
			datatable.addCell(cell);
			datatable.getDefaultCell().setBorderWidth(2);
			datatable.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_CENTER);
			for (int i = 0; i < pdfHeader.size(); i++) {
				String headerText = (String) pdfHeader.elementAt(i);
				if (headerText.length() == 0) {
					headerText = "-";
				}
				cell = new Cell(new Phrase(headerText, FontFactory.getFont(
						"Helvetica", 10, Font.BOLD)));
				cell.setBackgroundColor(new Color(200, 227, 254));
				datatable.addCell(cell);
			}
			datatable.endHeaders();
			datatable.getDefaultCell().setBorderWidth(1);
			datatable.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
			for (int i = 0; i < globalTable.getRowCount(); i++) {
				for (int j = 0; j < globalTable.getColumnCount(); j++) {
					TableColumn col = globalTable.getColumnModel().getColumn(j);
					if (col.getWidth() > 0) {
						cell = null;
						Object value = globalTherOS_TableSorter.getValueAt(i, j);
						if (value != null) {
							if (value instanceof Boolean) {

								if (((Boolean) value).booleanValue() == true) {
									if (checkedBoxiText != null) {
										cell = new Cell();
										cell.add(checkedBoxiText);
									} else {
										cell = new Cell(new Phrase("x",
												FontFactory.getFont("Helvetica",
														12, Font.BOLD)));
									}
								} else {
									if (checkedBoxiText != null) {
										cell = new Cell();
										cell.add(unCheckedBoxiText);
									} else {
										cell = new Cell(new Phrase("-",
												FontFactory.getFont("Helvetica",
														12, Font.BOLD)));
									}
								}
								cell.setBackgroundColor(new Color(200, 227, 254));
								cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
								datatable.addCell(cell);
							} else if (value instanceof Date) {
								String s = TherOS_Format
										.dateTostringToDDMMYYYYToShow((Date) value);
								cell = new Cell(new Phrase(s, FontFactory
										.getFont("Helvetica", 8, Font.PLAIN)));
								cell.setBackgroundColor(new Color(200, 227, 254));
								cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
								datatable.addCell(cell);
							} else {
								if (value.equals(""))
									value = "-";
								// In the detail table, "<br>" becomes a newline before the HTML is
								// removed, so several clients of one session stay on separate
								// lines in the PDF.
								String valueStr = value.toString().replaceAll(
										"<br>", "\n");
								valueStr = TherOS_Format.removeHTML(valueStr);
								cell = new Cell(new Phrase(valueStr, FontFactory
										.getFont("Helvetica", 8, Font.PLAIN)));
								cell.setBackgroundColor(new Color(200, 227, 254));
								cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
								datatable.addCell(cell);
							}
						} else {
							cell = new Cell(new Phrase("-", FontFactory
									.getFont("Helvetica", 8, Font.PLAIN)));
							cell.setBackgroundColor(new Color(200, 227, 254));
							cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
							datatable.addCell(cell);
						}

					}
				}
			}
			document.add(datatable);

			document.close();
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		// The print call sits outside the try, so it runs after an exception as well.
		sendToPrinter(fileName);
	}

	/**
	 * Closing goes through the inherited disposeZpt; no state of this dialog is kept.
	 */
	private void jButtonCancel_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	/**
	 * Shows the Von/Bis fields only while "Zeitraum definieren" is selected and removes them for
	 * every other period. The repaint makes the change to the absolute layout visible at once.
	 */
	private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e) {

		String zeitRaum = (String) jComboBoxZeitRaum.getSelectedItem();
		if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren")) {
			cp.add(jTextFieldDatumBis, null);
			cp.add(jLabelBis, null);
			cp.add(jTextFieldDatumVon, null);
			cp.add(jLabelVon, null);
		} else {
			cp.remove(jTextFieldDatumBis);
			cp.remove(jLabelBis);
			cp.remove(jTextFieldDatumVon);
			cp.remove(jLabelVon);
		}
		this.repaint();

	}

	/**
	 * Prefills Bis with Von, so a one-day range needs only the start date, but any earlier Bis
	 * text is lost on each focus.
	 */
	private void jTextFieldDatumBis_focusGained(FocusEvent e) {
		jTextFieldDatumBis.setText(jTextFieldDatumVon.getText());
		this.repaint();
	}

	/**
	 * Lazily creates the scroll pane for the summary table. The pane is created once in jbInit and
	 * reused for every calculation.
	 */
	private JScrollPane getJScrollPaneGesamt() {
		if (jScrollPaneGesamt == null) {
			jScrollPaneGesamt = new JScrollPane();
			jScrollPaneGesamt.setBounds(new Rectangle(32, 461, 1111, 134));
			jScrollPaneGesamt.setFont(new java.awt.Font("Dialog", Font.PLAIN,
					14));
		}
		return jScrollPaneGesamt;
	}

	/**
	 * Lazily created and selected by default, so case numbers are the initial choice.
	 */
	private TherOS_JRadioButton getJRadioButtonSchiffere() {
		if (jRadioButtonSchiffere == null) {
			jRadioButtonSchiffere = new TherOS_JRadioButton();
			jRadioButtonSchiffere.setBounds(new Rectangle(859,45,123,23));
			jRadioButtonSchiffere.setText("Liste mit Chiffre");
			jRadioButtonSchiffere.setSelected(true);
		}
		return jRadioButtonSchiffere;
	}

	/**
	 * Lazily created. It is the alternative to the Chiffre button within buttonGroup and starts
	 * unselected.
	 */
	private TherOS_JRadioButton getJRadioButtonNamen() {
		if (jRadioButtonNamen == null) {
			jRadioButtonNamen = new TherOS_JRadioButton();
			jRadioButtonNamen.setBounds(new Rectangle(1006,45,130,23));
			jRadioButtonNamen.setText("Liste mit Name");
		}
		return jRadioButtonNamen;
	}

	private Vector getTimePeriods1() {
		if (timePeriods1 == null) {
			timePeriods1 = new Vector();
		}
		return timePeriods1;
	}
	/**
	 * Filled once, at creation, with "-alle-" followed by the name of each type in the
	 * "Supervision" category. The selected name is later resolved back to a type through the
	 * session's small table dictionary.
	 */
	private TherOS_JComboBox getJComboBoxSupSitzung() {
		if (jComboBoxSupSitzung == null) {
			jComboBoxSupSitzung = new TherOS_JComboBox();
			jComboBoxSupSitzung.setBounds(new Rectangle(31,45,355,35));
			jComboBoxSupSitzung.setFont(new Font("Dialog", Font.BOLD, 14));
			AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = AmbOS_Session.smallTableDict
			.getSitzEbene2("Supervision");
			Vector sitzTypenVec = sitzTypEbene2.getSitzTypen(session);
			jComboBoxSupSitzung.addItem("-alle-");
			for (int i = 0; i < sitzTypenVec.size(); i++) {
				AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzTypenVec
						.elementAt(i);
				jComboBoxSupSitzung.addItem(sitzTyp.getName());
			}
		}
		return jComboBoxSupSitzung;
	}

}
