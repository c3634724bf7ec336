/*
 * Shows a settings and information dialog with four tabs (About, Versionsinfo, Programm-Auswahl,
 * Lizenz-Info) and a back button, all placed at fixed pixel positions. The constructor runs
 * jbInit, which builds the components, creates several of them through lazy getters and then calls
 * init to copy the module flags from the session into the checkboxes. The version table and the
 * license figures are not filled at construction: component listeners rebuild them each time their
 * tab becomes visible, so they reflect the session at that moment. The save handler writes back
 * only the module flags whose checkbox differs from the session, and both buttons end by closing
 * the dialog through disposeZpt.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYLayout;

import ralritix.Research;
import ralritix.TestPerformer;

/*
 * Modul mit der Versionsinfo
 *
 */

public class AmbOS_VersionsinfoAMBOS
	extends AmbOS_Dialog
{
	// members
	private TherOS_JButtonBack jButtonOK = new TherOS_JButtonBack();
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private TherOS_JPanel jPanelAbout = new TherOS_JPanel();
	private TherOS_JPanel jPanelVersion = new TherOS_JPanel();
	private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JPanel jPanelProgrammAuswahl = new TherOS_JPanel();
    private TherOS_JCheckBox jCheckBoxVideo = new TherOS_JCheckBox();
    private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
    private TherOS_JCheckBox jCheckBoxTerminRaum = new TherOS_JCheckBox();
    private JLabel jLabelProj = new JLabel();
    private TherOS_JCheckBox jCheckBoxGT = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxForschung = new TherOS_JCheckBox();
    private TherOS_JPanel jPanelLizenzInfo = new TherOS_JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabelAblaufDatum = new JLabel();
    private JLabel jLabelSitzAnzahl = new JLabel();
    /**
     * These components start as null and are created by their getters inside jbInit; init later
     * calls setSelected on the two checkboxes directly, so the getters must run before init or
     * those calls would throw a NullPointerException.
     */
    private TherOS_JCheckBox jCheckBoxAusbildungsModul = null;
    private TherOS_JCheckBox jCheckBoxKatamneseAktiv = null;
    private JLabel jLabelLizenzEinlese = null;
    private JScrollPane jScrollPaneLizenzEinlesen = null;
    private JEditorPane jTextAreaLizenzEinlesen = null;
    private JLabel jLabel = null;

    // constructor without parameters
    public AmbOS_VersionsinfoAMBOS()
	{
		// Delegates with no parent frame, an empty title and non-modal behaviour; jbInit later
		// replaces the title anyway.
		this(null, "", false);
	}

	public AmbOS_VersionsinfoAMBOS(AmbOS_MainFrame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		try
		{
			// Any exception raised while building the layout is printed and swallowed, so the
			// dialog object still exists even if only part of its components were added.
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// init
	private void jbInit() throws Exception
	{
		// Header label for the license tab; its placeholder text is replaced by the session's
		// program license string whenever that tab is shown.
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(133, 6, 543, 34));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 18));
		jLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel.setText("JLabel");
		jLabelLizenzEinlese = new JLabel();
		jLabelLizenzEinlese.setBounds(new Rectangle(15, 122, 475, 32));
		jLabelLizenzEinlese.setFont(new Font("Dialog", Font.BOLD, 18));
		jLabelLizenzEinlese.setText("Wie lesen ich AmbOS-Nutzungs/Leistungs-lizenz ein:");
		// The content pane uses a null layout, so every child needs explicit bounds: 928x525
		// leaves room for the tabbed pane (x 25 to 895, y 50 to 425) and the back button below it
		// (y 435 to 470).
		this.setSize(new Dimension(928, 525));
		TherOS_JPanel cp  = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Ambulanz-Organisations-System AMBOS");
		this.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jButtonOK.setText("Zurück");
		jButtonOK.setBounds(new Rectangle(365, 435, 215, 35));
		jButtonOK.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		// The back button only closes the dialog; unsaved checkbox changes are simply dropped.
		jButtonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonSchliessen_actionPerformed(e);
			}
		});
		jTabbedPane1.setBounds(new Rectangle(25, 50, 870, 375));
		jPanelAbout.setLayout(null);
		jPanelAbout.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jPanelVersion.setLayout(null);
		jScrollPane1.setBounds(new Rectangle(5, 5, 850, 330));
		jScrollPane1.setBackground(new Color(139, 197, 255));
		jPanelProgrammAuswahl.setLayout(null);
		jCheckBoxVideo.setText("Video-Modul-Aktiv");
		jCheckBoxVideo.setBounds(new Rectangle(35, 35, 285, 25));
		jCheckBoxVideo.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSave.setText("Speichern");
        jButtonSave.setBounds(new Rectangle(35, 277, 240, 43));
        jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSave_actionPerformed(e);
            }
        });
        jCheckBoxTerminRaum.setText("Termin-Raum-Planung-Modul-Aktiv");
        jCheckBoxTerminRaum.setBounds(new Rectangle(35, 61, 285, 30));
        jCheckBoxTerminRaum.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // Wrapping the text in html lets the br tags and non-breaking spaces lay out the credit
        // lines inside a single JLabel; the program name comes from the session at construction
        // time.
        jLabelProj.setText("<html>Ambulanzen-Organisations-System " + session.getPROGRAMM_NAME() +
        "<br>" + "entwickelt von<br>"+
        "&nbsp &nbsp &nbsp &nbsp Prof. Dr. Anna Beispiel<br>"+
        "&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Karl Muster<br>"+
        "&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Lena Probe</html>");
        jLabelProj.setBackground(new Color(139, 197, 255));
        jLabelProj.setBounds(new Rectangle(20, 5, 830, 335));
        jLabelProj.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        jLabelProj.setVerticalAlignment(SwingConstants.TOP);
        // JLabel paints its background colour only when opaque, so this is what makes the light
        // blue fill visible.
        jLabelProj.setOpaque(true);
        jCheckBoxGT.setText("Gruppen-Therapie-Modul-Aktiv");
        jCheckBoxGT.setBounds(new Rectangle(35, 91, 285, 30));
        jCheckBoxGT.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jCheckBoxForschung.setText("Forschungs-Modul-Aktiv");
        // The research checkbox is disabled in init for every user, and the save handler never
        // reads it, so it only displays the session state.
        jCheckBoxForschung.setToolTipText("Wird über Lizenz gesteuert!");
        jCheckBoxForschung.setBounds(new Rectangle(35, 122, 285, 30));
        jCheckBoxForschung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jPanelLizenzInfo.setLayout(null);
        // Reading the license values in componentShown rather than in jbInit means each visit to
        // the tab shows the current remaining days and sessions.
        jPanelLizenzInfo.addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                jPanelLizenzInfo_componentShown(e);
            }
        });
        jLabel1.setText("Nutzungslizenz-Ablaufdatum:");
        jLabel1.setBounds(new Rectangle(15, 49, 205, 30));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel2.setText("Rest Sitzungskontingent:");
        jLabel2.setBounds(new Rectangle(15, 84, 205, 30));
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel2.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jLabel2.setToolTipText("null");
        jLabelAblaufDatum.setText("jLabel3");
        jLabelAblaufDatum.setBounds(new Rectangle(225, 49, 185, 30));
        jLabelAblaufDatum.setForeground(Color.white);
        jLabelAblaufDatum.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jLabelAblaufDatum.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabelAblaufDatum.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelAblaufDatum.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelSitzAnzahl.setText("jLabel3");
        jLabelSitzAnzahl.setBounds(new Rectangle(225, 84, 185, 30));
        jLabelSitzAnzahl.setForeground(Color.white);
        jLabelSitzAnzahl.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabelSitzAnzahl.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jLabelSitzAnzahl.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelSitzAnzahl.setHorizontalTextPosition(SwingConstants.CENTER);
        // Each time the version tab is shown, its table is rebuilt from current values instead of
        // being built once.
        jPanelVersion.addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                jPanelVersion_componentShown();
            }
        });
        jPanelAbout.add(jLabelProj, null);
		jTabbedPane1.addTab("About", jPanelAbout);
		jTabbedPane1.addTab("Versionsinfo", jPanelVersion);
		// The save button is placed only for users for whom session.istVerwaltung() is true;
		// everyone else sees the module checkboxes with no way to store them.
		if (session.istVerwaltung())
		    jPanelProgrammAuswahl.add(jButtonSave, null);
        jPanelProgrammAuswahl.add(jCheckBoxForschung, null);
        jPanelProgrammAuswahl.add(jCheckBoxGT, null);
        jPanelProgrammAuswahl.add(jCheckBoxTerminRaum, null);
        jPanelProgrammAuswahl.add(jCheckBoxVideo, null);
        // The lazy getters create and position the two extra checkboxes here, below the four fixed
        // ones (y 152 and y 184).
        jPanelProgrammAuswahl.add(getJCheckBoxAusbildungsModul(), null);
        jPanelProgrammAuswahl.add(getJCheckBoxKatamneseAktiv(), null);
        jTabbedPane1.addTab("Programm-Auswahl", this.jPanelProgrammAuswahl);
        jTabbedPane1.addTab("Lizenz-Info", this.jPanelLizenzInfo);
        jPanelLizenzInfo.add(jLabelSitzAnzahl, null);
        // Both value labels are made opaque so that their blue background, and the red warning
        // colour set later, actually paint.
        jLabelSitzAnzahl.setOpaque(true);
        jLabelAblaufDatum.setOpaque(true);
        jLabelSitzAnzahl.setBackground(new Color(0,125,250));
        jLabelAblaufDatum.setBackground(new Color(0,125,250));
        jPanelLizenzInfo.add(jLabelAblaufDatum, null);
        jPanelLizenzInfo.add(jLabel2, null);
        jPanelLizenzInfo.add(jLabel1, null);
        jPanelLizenzInfo.add(jLabelLizenzEinlese, null);
        jPanelLizenzInfo.add(getJScrollPaneLizenzEinlesen(), null);
        jPanelLizenzInfo.add(jLabel, null);
        cp.add(jTabbedPane1, null);
		cp.add(jButtonOK, null);
		// This default is immediately overwritten by init, which copies the real video flag from
		// the session.
		jCheckBoxVideo.setSelected(false);
		init();
	}

	// setting values
	void jPanelVersion_componentShown()
	{
		// Collects the info entries in a Hashtable and turns each entry into a two-cell row;
		// Hashtable enumeration order does not follow insertion order, so the rows need not appear
		// in the order of the put calls.
		Vector   rowData       = new Vector();
		Hashtable infoPointsDict = new Hashtable();
		infoPointsDict.put("Ambos-Version", "Version " + ambosVer);
		infoPointsDict.put("Testbaum-Version",   TestPerformer.getVersionInfo());
		infoPointsDict.put("Graphics/Research-Version", Research.getVersionInfo()); 
		infoPointsDict.put("Update-Info", update);
		infoPointsDict.put("Datenbank", "PostgreSQL 8.3.x oder Höher");
		infoPointsDict.put("Installierte JRE-Version", session.getAktuelleJavaVersion());
		// Each key is paired with its value in a small Vector, and rowData holds these Vectors as
		// the table rows.
		Enumeration eKeys = infoPointsDict.keys();

		while (eKeys.hasMoreElements())
		{
			String key = (String) eKeys.nextElement();
			Vector   colData = new Vector();
			colData.add(key);
			colData.add(infoPointsDict.get(key));
			rowData.add(colData);

		}
		// Both column headers are empty strings, so the table shows only key and value cells
		// without titles.
		Vector      columnNamesV  = new Vector();
		columnNamesV.add("");
		columnNamesV.add("");
		TherOS_TableModel tableModel    = new TherOS_TableModel(rowData, columnNamesV);
		tableModel.setEditableColumn(0);
		// A new table is created on every call; adding it to the viewport sets it as the
		// viewport's view in place of the previous one.
		globalTable = new TherOS_Table(tableModel, false);
		jScrollPane1.getViewport().add(globalTable, null);
		// Adding the scroll pane again to the same panel first removes it from its current parent,
		// so repeated showings do not create duplicates.
		jPanelVersion.add(jScrollPane1, null);
	}

	/**
	 * Mirrors the session's module flags into the checkboxes; it has to run after jbInit has
	 * created every checkbox, including those built by the lazy getters.
	 */
	private void init()
	{
        jCheckBoxVideo.setSelected(session.istVideoAppAktiv());
        jCheckBoxTerminRaum.setSelected(session.istTerminRaumPlanAktiv());
        jCheckBoxGT.setSelected(session.istGruppenTherapieAktiv());
        jCheckBoxForschung.setSelected(session.istForschungsmodulAktiv());
        this.jCheckBoxAusbildungsModul.setSelected(session.istAusbildungsmodulAktiv());
        this.jCheckBoxKatamneseAktiv.setSelected(session.istKatamneseAktiv());
        //Die Anwender dürfen die Progammteile nicht ändern. Diese Eigenschaften werden über die
        // Nutzungslizenz gesteuert.
        if (!session.istVerwaltung())
        {
            jCheckBoxVideo.setEnabled(false);
            jCheckBoxTerminRaum.setEnabled(false);
            jCheckBoxGT.setEnabled(false);
            this.jCheckBoxAusbildungsModul.setEnabled(false);
        }
        // The research checkbox is disabled regardless of role, matching its tooltip that the
        // license controls it.
        jCheckBoxForschung.setEnabled(false);
	}

    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
        // disposeZpt is the closing path shared by the back and save buttons.
        this.disposeZpt();
    }

    private void jButtonSave_actionPerformed(ActionEvent e)
    {
        // Each of the five editable flags is compared with the session and written only when it
        // differs; for example, if the session reports video active and the box is unchecked, only
        // setVideoApp(false) is called and the other setters are skipped.
        boolean changes = false;
        if (session.istVideoAppAktiv() != jCheckBoxVideo.isSelected())
        {
            session.setVideoApp(jCheckBoxVideo.isSelected());
            changes = true;
        }
        if (session.istTerminRaumPlanAktiv() != jCheckBoxTerminRaum.isSelected())
        {
            session.setTerminRaumApp(jCheckBoxTerminRaum.isSelected());
            changes = true;
        }
        if (session.istGruppenTherapieAktiv() != jCheckBoxGT.isSelected())
        {
            session.setGruppenTherapieStatus(jCheckBoxGT.isSelected());
            changes = true;
        }
        if (session.istAusbildungsmodulAktiv() != this.jCheckBoxAusbildungsModul.isSelected())
        {
            session.setAusbildungsModul(this.jCheckBoxAusbildungsModul.isSelected());
            changes = true;
        }
        if (session.istKatamneseAktiv() != this.jCheckBoxKatamneseAktiv.isSelected()) 
        {
        		session.setKatamneseModul(this.jCheckBoxKatamneseAktiv.isSelected());
        		changes = true;
        }
        // The dialog closes after saving whether or not any flag was written.
        this.disposeZpt();
    }

    private void jPanelLizenzInfo_componentShown(ComponentEvent e)
    {
        // remDays is boxed as a Long and unboxed again in the comparison below.
        Long remDays = new Long(session.getRemDays());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR,remDays.intValue());
        // The expiry date shown comes from session.lizenzGueltigBis(), formatted by TherOS_Format,
        // not from the day count.
        jLabelAblaufDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(session.lizenzGueltigBis()));
        jLabelSitzAnzahl.setText("" + session.getRemSessions());
        // Fewer than 500 remaining sessions turns the label red: 499 is red, 500 stays blue;
        // nothing here resets the colour, so once red it stays red for later showings of this
        // dialog.
        if (session.getRemSessions() < 500l) 
           jLabelSitzAnzahl.setBackground(Color.RED);
        // The expiry label turns red when fewer than 15 days remain: 14 days is red, 15 days keeps
        // the blue background.
        if (remDays < 15l)
            jLabelAblaufDatum.setBackground(Color.RED);
        // Fills the header label, replacing its placeholder text with the session's program
        // license string.
        jLabel.setText(session.getProgrammLizenz());
    }

    /**
     * This method initializes jCheckBoxAusbildungsModul
     * 
     * @return TherOS_JCheckBox
     */
    private TherOS_JCheckBox getJCheckBoxAusbildungsModul()
    {
        // The first call creates and configures the checkbox; later calls return that same
        // instance, so jbInit and init share one object.
        if (jCheckBoxAusbildungsModul == null)
        {
            jCheckBoxAusbildungsModul = new TherOS_JCheckBox();
            jCheckBoxAusbildungsModul.setBounds(new Rectangle(35, 152, 285, 30));
            jCheckBoxAusbildungsModul.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            jCheckBoxAusbildungsModul.setText("Ausbildungsmodul-Aktiv");
        }
        return jCheckBoxAusbildungsModul;
    }

    /**
     * This method initializes jCheckBoxKatamneseAktiv	
     * 	
     * @return TherOS_JCheckBox	
     */
    private TherOS_JCheckBox getJCheckBoxKatamneseAktiv()
    {
        // Same lazy pattern, positioned at y 184, directly below the training checkbox.
        if (jCheckBoxKatamneseAktiv == null)
        {
            jCheckBoxKatamneseAktiv = new TherOS_JCheckBox();
            jCheckBoxKatamneseAktiv.setBounds(new Rectangle(35, 184, 285, 30));
            jCheckBoxKatamneseAktiv.setText("Katamnemodul-Aktiv");
            jCheckBoxKatamneseAktiv.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        }
        return jCheckBoxKatamneseAktiv;
    }

    /**
     * This method initializes jScrollPaneLizenzEinlesen	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getJScrollPaneLizenzEinlesen()
    {
        // Created once with bounds inside the license tab, under the instruction heading; its view
        // is the HTML editor pane from the getter below.
        if (jScrollPaneLizenzEinlesen == null)
        {
            jScrollPaneLizenzEinlesen = new JScrollPane();
            jScrollPaneLizenzEinlesen.setBounds(new Rectangle(14, 159, 836, 177));
            jScrollPaneLizenzEinlesen.setViewportView(getJTextAreaLizenzEinlesen());
        }
        return jScrollPaneLizenzEinlesen;
    }

    /**
     * This method initializes jTextAreaLizenzEinlesen	
     * 	
     * @return javax.swing.JEditorPane	
     */
    private JEditorPane getJTextAreaLizenzEinlesen()
    {
        // The instructions are kept as one HTML string; building the JEditorPane with the
        // text/html content type makes it render the line breaks and quotes as formatted text.
        if (jTextAreaLizenzEinlesen == null)
        {
            String st = 
                    "<html>Sie können die Lizenz wie folgt einspielen:<br>"+
                    "- - starten Sie aus dem AmbOS-Installationsverzeichnis das Programm AmbOS_Services.jar per Doppelklick<br>"+
                    "- -  klicken Sie auf den Menüpunkt \"Lizenzen\" und wählen \"Lizenz-Datei einlesen\"<br>"+
                    "- - wählen Sie Ihre Datenbank (zumeist \"ambos\") und bestätigen Sie den Dialog mit OK<br>"+
                    "- - suchen Sie die gespeicherte Lizenzdatei und klicken anschließend auf \"Öffnen\"<br><br>"+
                    "Das Service-Programm gibt Ihnen nach einiger Zeit eine Rückmeldung über das Ergebnis des Vorgangs.</html>";
            jTextAreaLizenzEinlesen = new JEditorPane("text/html",st);
            
        }
        return jTextAreaLizenzEinlesen;
    }

} // end of class AmbOS_VersionsinfoAMBOS
