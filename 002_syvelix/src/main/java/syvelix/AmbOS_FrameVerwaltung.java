/*
 * Builds the administration window: a frame with fixed pixel positions whose tabs group buttons,
 * and each button opens a dialog, list editor or input prompt for one kind of record. The
 * constructor stores the session first, because jbInit reads it while it builds every panel and
 * button; optional groups are added only when the matching session flag is on. setMenuActive must
 * run after jbInit, because it adds the tabs according to the user's role and adds buttons to
 * panels that jbInit created. Buttons and panels whose get method creates them on the first call
 * are kept in fields, so later calls return the same component and never add a second copy. Most
 * handlers build their dialog, limit a copy of its size to the screen, centre it and then show it.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonExit;
import GaltaLio.TherOS_JButtonExport;
import GaltaLio.TherOS_JButtonImport;
import GaltaLio.TherOS_JButtonMessage;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_Katamnese;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import oracle.jdeveloper.layout.XYConstraints;

/**
 * The class extends the application main frame and uses getSession, setSession, jLabelDatumZeit,
 * fileExit_ActionPerformed, openHandbuecher and datenausgabe_actionPerformed from it or from its
 * ancestors. The annotation silences the missing serialVersionUID warning that every Serializable
 * Swing subclass raises.
 */
@SuppressWarnings("serial")
public class AmbOS_FrameVerwaltung extends AmbOS_MainFrame {

    

        /**
         * Holds the main work area. jbInit only styles and places it, and setMenuActive adds the
         * tabs, so the pane has no tabs until setMenuActive has run.
         */
        private JTabbedPane jTabbedPane1 = new JTabbedPane();

        /**
         * Content of the "Therapie-Verwaltung" tab, which every role gets. Group panel 1 is always
         * added to it. Panels 2, 3, 4 and 5 are added only when the term-and-room plan,
         * catamnesis, group-therapy and video session flags are set.
         */
        private TherOS_JPanel jPanelPatientVerwaltung = new TherOS_JPanel();

        /**
         * Sits in the bottom row of the frame and opens the message dialog for the therapist who
         * is logged in on the session.
         */
        private TherOS_JButtonMessage jButtonNachrichten = new TherOS_JButtonMessage();

        private JLabel jLabel1 = new JLabel();

        private JButton jButtonPatientenVerwalten = new JButton();

        private JButton jButtonSonderTerminplan = new JButton();

        private JButton jButtonTherapieGruppeNeu = new JButton();

        private JButton jButtonKatamneseef = new JButton();

        private JButton jButtonErwSuchMaske = new JButton();

        private JButton jButtonHausAztBrief = new JButton();

        /**
         * The patient group of the first tab, added without any condition. The USB button inside
         * it is added only when the session's performFB_USB flag is set.
         */
        private TherOS_JPanel jPanelPatientVerwaltung1 = new TherOS_JPanel();

        private TherOS_JPanel jPanelPatientVerwaltung2 = new TherOS_JPanel();

        private TherOS_JPanel jPanelPatientVerwaltung3 = new TherOS_JPanel();

        private TherOS_JPanel jPanelPatientVerwaltung4 = new TherOS_JPanel();

        private JButton jButtonTerminplan = new JButton();

        private JButton jButtonRaumverwaltung = new JButton();



        private JButton jButtonKatamneseBearbeiten = new JButton();

        private JButton jButtonThGruppe = new JButton();

        /**
         * Content of the "Einstellungen" tab. setMenuActive adds that tab only for the VERWALTUNG
         * role.
         */
        private TherOS_JPanel jPanelBasis = new TherOS_JPanel();

        /**
         * Content of the "Therapie-Organisation" tab, which only the VERWALTUNG role gets. The
         * research panel is added to it only when the research module flag is on.
         */
        private TherOS_JPanel jPanelThOrganisation = new TherOS_JPanel();

        /**
         * Content of the "Kassen-Abrechnungen" tab. jbInit always fills it, but setMenuActive
         * shows the tab only for VERWALTUNG and only when the session reports a connection to a
         * practice.
         */
        private TherOS_JPanel jPanelKassenAbrechnungen = new TherOS_JPanel();

        /**
         * Content of the "Infos" tab, holding the title label, the manuals button and the info
         * button.
         */
        private TherOS_JPanel jPanelHandbuch = new TherOS_JPanel();

        private TherOS_JPanel jPanelBasis1 = new TherOS_JPanel();

        private JButton jButtonStammDateiInstitut = new JButton();

        private JButton jButtonStammDateiStandort = new JButton();

        private JButton jButtonBasisEinstelungen = new JButton();

        private JButton jButtonVorlagen = new JButton();

        /**
         * Starts as null and is created by getJButtonRechnungsFormat. That getter is reached only
         * while the private invoice panels are being built, so the field stays null until
         * setMenuActive builds the "Private Rechnungen" tab.
         */
        private JButton jButtonRechnungsFormat = null;

        private JButton jButtonDSM_ICD = new JButton();

        private TherOS_JPanel jPanelBasis2 = new TherOS_JPanel();

        private TherOS_JPanel jPanelBasis3 = new TherOS_JPanel();

        private JButton jButtonTherapiePhasen = new JButton();

        private JButton jButtonHonorierung = new JButton();

        private JButton jButtonLeistungsKat = new JButton();

        private JButton jButtonVertragstypen = new JButton();

        private JButton jButtonTh_Kohorten = new JButton();

        private JButton jButtonLoginProtokoll = new JButton();

        /**
         * The only child of the "Dienstleister-Verwaltung" tab that roles other than VERWALTUNG
         * get. It holds the provider and questionnaire buttons, and jbInit adds both of them.
         */
        private TherOS_JPanel jPanelVewaltungMini = new TherOS_JPanel();

        private JButton jButtonProjekte = new JButton();

        private JButton jButtonDatenausgabe = new JButton();

        private JButton jButtonFragebogen = new JButton();

        private JButton jButtonSitztypen = new JButton();

        private TherOS_JPanel jPanelThOrganisationForschung = new TherOS_JPanel();

        private TherOS_JPanel jPanelThOrganisation2 = new TherOS_JPanel();

        private JButton jButtonAblaufplanPT = new JButton();

        private TherOS_JPanel jPanelThOrganisation3 = new TherOS_JPanel();

        private TherOS_JPanel jPanelThOrganisation4 = new TherOS_JPanel();

        private JButton jButtonSitzTypenStatistiten = new JButton();

        private JButton jButtonFB_Statistiken = new JButton();

        private JButton jButtonStammDateiDienstleister = new JButton();

        private JButton jButtonStammdateiKK = new JButton();

        private JButton jButtonStammdateiHausArzt = new JButton();

        private JButton jButtonPatientenArt = new JButton();

        /**
         * Lives on the inner export/import panel of the billing tab, together with the provider
         * import button and the service export button.
         */
        private TherOS_JButtonImport jButtonPatientenImport = new TherOS_JButtonImport();

        /**
         * Shows the name of the billing program. The text is built once in jbInit from the
         * session, so a later change of that setting is not shown until a new frame is built.
         */
        private JLabel jLabel2 = new JLabel();

        private TherOS_JButtonImport jButtonBehandlerImport = new TherOS_JButtonImport();

        private TherOS_JButtonExport jButtonExportLeistungen = new TherOS_JButtonExport();

        private JLabel jLabel3 = new JLabel();

        private JButton jButtonHandbuecher = new JButton();

        private JButton jButtonDienstleisterRollen = new JButton();

        private JButton jButtonNachrichtenSystemFB = new JButton();

        private TherOS_JPanel jPanelPatientVerwaltung5 = new TherOS_JPanel();

        private JButton jButtonVideoVerwaltung = new JButton();

        private JButton jButtonDVD_Reg = new JButton();

        private JButton jButtonInfo = new JButton();

        private TherOS_JPanel jPanelVerwaltungMini = new TherOS_JPanel();

        private JButton jButtonDienstleisterMini = new JButton();

        private JButton jButtonFragebogenMini = new JButton();

        private JButton jButtonAnrechnung = new JButton();



        /**
         * Content pane with a null layout, so each child is placed only by its own setBounds
         * rectangle. The XYConstraints objects passed to add here have no effect on placement.
         */
        private TherOS_JPanel cp = new TherOS_JPanel();

    /**
     * Sets the session before jbInit runs, because jbInit reads it for the billing label text and
     * for every feature flag that decides which panels exist. If the build throws, the stack trace
     * is printed and the constructor returns with the frame only partly built.
     */
    public AmbOS_FrameVerwaltung(AmbOS_Session session) {
        this.setSession(session);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the component tree in three phases. First it styles and places every label, button
     * and panel and attaches its listener. Then it adds the optional buttons by session flag.
     * Finally it attaches the groups to their tab panels and to the frame. No tab is added here;
     * that happens in setMenuActive.
     */
    private void jbInit() throws Exception {
            // The date-and-time label sits centred between the title and the tab pane.
            // setTimeAnzeige later fills in its text.
            jLabelDatumZeit.setBounds(new Rectangle(346, 51, 321, 32));
            jLabelDatumZeit.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
            jLabelDatumZeit.setHorizontalAlignment(SwingConstants.CENTER);
            jLabelDatumZeit.setForeground(Color.blue);
            // A null layout is needed because every child below is given absolute bounds. With a
            // layout manager those bounds would be overwritten.
            cp.setLayout(null);
            this.setContentPane(cp);
            this.setTitle("THEROS");
            // The frame is 1041 by 719 pixels. The tab pane spans x 3 to 1023 and y 95 to 622,
            // which leaves the band from y 632 to 676 for the login-protocol, message and exit
            // buttons.
            this.setSize(new Dimension(1041, 719));
            jTabbedPane1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jTabbedPane1.setForeground(Color.black);
            jTabbedPane1.setBackground(new Color(139, 197, 255));
            jTabbedPane1.setBounds(new Rectangle(3, 95, 1020, 527));
            jPanelPatientVerwaltung.setLayout(null);
            jPanelPatientVerwaltung.setSize(new Dimension(1010, 355));
            jButtonNachrichten.setText("Nachrichten");
            // The bottom-row buttons all share y 632 and size 193 by 44. They are placed at x 10
            // (login protocol), x 242 (messages) and x 815 (exit).
            jButtonNachrichten.setBounds(new Rectangle(242, 632, 193, 44));
            jButtonNachrichten.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            // Each anonymous listener only forwards to a named private handler, so each button's
            // behaviour lives in one method that a maintainer can find by name.
            jButtonNachrichten.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonNachrichten_actionPerformed(e);
                }
            });
            jLabel1.setText("AmbOS-Verwaltung");
            // The heading spans nearly the full frame width, so the centred text stays centred
            // over the tab pane below it.
            jLabel1.setBounds(new Rectangle(3, 0, 1024, 52));
            jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 40));
            jLabel1.setForeground(Color.blue);
            jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
            jButtonPatientenVerwalten.setText("Suchen/Verwalten");
            // Buttons in the patient group stack at y 19, 59 and 100, each 35 pixels high. The
            // optional USB button sits at y 141 inside the same 189-pixel-high panel.
            jButtonPatientenVerwalten.setBounds(new Rectangle(20, 19, 270, 35));
            jButtonPatientenVerwalten.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonPatientenVerwalten.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonPatientenVerwalten_actionPerformed(e);
                }
            });
            jButtonSonderTerminplan.setText("Terminplan für Sondertermine");
            jButtonSonderTerminplan.setBounds(new Rectangle(20, 121, 270, 35));
            jButtonSonderTerminplan.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonSonderTerminplan.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonSonderTerminplan_actionPerformed(e);
                }
            });
            jButtonTherapieGruppeNeu.setText("Neue Therapie-Gruppe anlegen");
            // Shares y 26 with the catamnesis definition button, but the two live in different
            // panels (group-therapy panel 4 and catamnesis panel 3), so they do not overlap.
            jButtonTherapieGruppeNeu.setBounds(new Rectangle(20, 26, 270, 35));
            jButtonTherapieGruppeNeu.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonTherapieGruppeNeu.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonTherapieGruppeNeu_actionPerformed(e);
                }
            });
            jButtonKatamneseef.setText("Katamnese definieren");
            // Despite its field name, this button forwards to jButtonKatamnese_actionPerformed,
            // the dialog that defines catamneses. Editing is done by jButtonKatamneseBearbeiten.
            jButtonKatamneseef.setBounds(new Rectangle(20, 26, 270, 35));
            jButtonKatamneseef.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonKatamneseef.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonKatamnese_actionPerformed(e);
                }
            });
            jButtonErwSuchMaske.setText("Erweiterte-Suchmaske");
            jButtonErwSuchMaske.setBounds(new Rectangle(20, 59, 270, 35));
            jButtonErwSuchMaske.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonErwSuchMaske.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonErwSuchMaske_actionPerformed(e);
                }
            });
            jButtonHausAztBrief.setText("Hausarzt-Brief-Ausdrucken");
            jButtonHausAztBrief.setBounds(new Rectangle(20, 100, 270, 35));
            jButtonHausAztBrief.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonHausAztBrief.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonHausAztBrief_actionPerformed(e);
                }
            });
            jPanelPatientVerwaltung1.setLayout(null);
            jPanelPatientVerwaltung1.setBorder(BorderFactory.createTitledBorder("Patienten-Verwaltung"));
            // The tab's group panels form a grid. Row one sits at y 24 with height 189 and row two
            // at y 220 with height 135. The columns start at x 10, x 345 and x 675.
            jPanelPatientVerwaltung1.setBounds(new Rectangle(10, 24, 315, 189));
            jPanelPatientVerwaltung1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jPanelPatientVerwaltung2.setBorder(BorderFactory.createTitledBorder("Terminpläne und Räume Verwaltung"));
            // This panel is 637 pixels wide so it can hold two button columns. Room management,
            // scheduling and special schedules sit at x 20, and room reservations and room-booking
            // statistics sit at x 307.
            jPanelPatientVerwaltung2.setBounds(new Rectangle(345, 24, 637, 189));
            jPanelPatientVerwaltung2.setLayout(null);
            jButtonTerminplan.setText("Terminplanung");
            jButtonTerminplan.setBounds(new Rectangle(20, 71, 270, 35));
            jButtonTerminplan.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonTerminplan.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonTerminplan_actionPerformed(e);
                }
            });
            jButtonRaumverwaltung.setText("Raumverwaltung");
            jButtonRaumverwaltung.setBounds(new Rectangle(20, 21, 270, 35));
            jButtonRaumverwaltung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonRaumverwaltung.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonRaumverwaltung_actionPerformed(e);
                }
            });
            jPanelPatientVerwaltung3.setLayout(null);
            jPanelPatientVerwaltung3.setBorder(BorderFactory.createTitledBorder("Katamnese-Verwaltung"));
            jPanelPatientVerwaltung3.setBounds(new Rectangle(10, 220, 315, 135));
            jButtonKatamneseBearbeiten.setText("Katamnese bearbeiten");
            jButtonKatamneseBearbeiten.setBounds(new Rectangle(20, 71, 270, 35));
            jButtonKatamneseBearbeiten.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonKatamneseBearbeiten.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonKatamneseBearbeiten_actionPerformed(e);
                }
            });
            jPanelPatientVerwaltung4.setBorder(BorderFactory.createTitledBorder("Therapiegruppen-Verwaltung"));
            jPanelPatientVerwaltung4.setBounds(new Rectangle(345, 220, 315, 135));
            jPanelPatientVerwaltung4.setLayout(null);
            jPanelPatientVerwaltung4.setEnabled(false);
            jButtonThGruppe.setText("Therapie-Gruppe bearbeiten");
            jButtonThGruppe.setBounds(new Rectangle(20, 71, 270, 35));
            jButtonThGruppe.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonThGruppe.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonThGruppe_actionPerformed(e);
                }
            });
            jPanelBasis.setLayout(null);
            jPanelBasis.setSize(new Dimension(1010, 482));
            jPanelThOrganisation.setLayout(null);
            jPanelThOrganisation.setSize(new Dimension(1011, 478));
            jPanelKassenAbrechnungen.setLayout(null);
            jPanelKassenAbrechnungen.setSize(new Dimension(1011, 364));
            jPanelHandbuch.setLayout(null);
            jPanelHandbuch.setSize(new Dimension(1012, 350));
            jPanelBasis1.setLayout(null);
            jPanelBasis1.setBorder(BorderFactory.createTitledBorder("Allgemeine Grundeinstellungen"));
            // Left column of the settings tab. Its five buttons stack 53 pixels apart, from the
            // institute file at y 26 down to the DSM-ICD translation at y 291.
            jPanelBasis1.setBounds(new Rectangle(15, 15, 275, 355));
            jButtonStammDateiInstitut.setText("Stammdatei Institut");
            jButtonStammDateiInstitut.setBounds(new Rectangle(19, 26, 235, 40));
            jButtonStammDateiInstitut.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonStammDateiInstitut.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonStammDateiInstitut_actionPerformed(e);
                }
            });
            jButtonStammDateiStandort.setText("Stammdatei Mandanten");
            jButtonStammDateiStandort.setBounds(new Rectangle(20, 79, 235, 40));
            jButtonStammDateiStandort.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonStammDateiStandort.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonStammDateiStandort_actionPerformed(e);
                }
            });
            // The setup of the DSM-ICD and Basiseinstellungen buttons is interleaved. The
            // Basiseinstellungen font and listener are set further down, after the button is
            // already in the panel; nothing is laid out before the frame is shown, so the order
            // does not change the result.
            jButtonDSM_ICD.setText("DSM-ICD-Übersetzung");
            jButtonDSM_ICD.setBounds(new Rectangle(20, 291, 235, 40));
            jButtonBasisEinstelungen.setText("Basiseinstellungen");
            jButtonBasisEinstelungen.setBounds(new Rectangle(20, 132, 235, 40));
            jButtonDSM_ICD.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonDSM_ICD.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonDSM_ICD_actionPerformed(e);
                }
            });
            jPanelBasis2.setBorder(BorderFactory.createTitledBorder("Grundeinstellungen Therapie"));
            jPanelBasis2.setLayout(null);
            // Therapy settings panel below the provider panel. Its left column at x 9 holds wide
            // buttons (Honorierung, Anrechnung, Variable Merkmale, Supervisionsgruppen), and its
            // right column at x 465 holds the narrower list buttons.
            jPanelBasis2.setBounds(new Rectangle(295, 122, 715, 247));
            jPanelBasis3.setBorder(BorderFactory.createTitledBorder("Grundeinstellungen Dienstleister"));
            jPanelBasis3.setLayout(null);
            jPanelBasis3.setBounds(new Rectangle(294, 15, 715, 95));
            jButtonVorlagen.setText("Vorlagen definieren");
            jButtonVorlagen.setBounds(new Rectangle(20, 185, 235, 40));
            jButtonVorlagen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonVorlagen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonVorlagen_actionPerformed(e);
                }
            });
            jButtonBasisEinstelungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            // With the null layout, each button appears where its own setBounds put it; the order
            // of these add calls only sets the child order.
            jPanelBasis1.add(jButtonDSM_ICD, null);
            jPanelBasis1.add(jButtonVorlagen, null);
            jPanelBasis1.add(jButtonBasisEinstelungen, null);
            jPanelBasis1.add(jButtonStammDateiStandort, null);
            jPanelBasis1.add(jButtonStammDateiInstitut, null);
            jButtonBasisEinstelungen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonBasisEinstelungen_actionPerformed(e);
                }
            });
            // Adding a component that is already in this panel removes it and appends it again.
            // These three calls therefore only move the buttons to the end of the child order.
            // Because the layout is null, the XYConstraints are ignored and the earlier setBounds
            // positions stay.
            jPanelBasis1.add(jButtonBasisEinstelungen,new XYConstraints(15, 111, 235, 40));
            jPanelBasis1.add(jButtonStammDateiStandort,new XYConstraints(15, 58, 235, 40));
            jPanelBasis1.add(jButtonStammDateiInstitut,new XYConstraints(15, 5, 235, 40));
            jButtonHonorierung.setText("Kategorien unterschiedlicher Honorierung");
            // Fills the top of the left column of the therapy settings panel. It is added only
            // when the training module is active, together with the Anrechnung button just below
            // it at y 65.
            jButtonHonorierung.setBounds(new Rectangle(9, 21, 436, 40));
            jButtonHonorierung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonHonorierung.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonHonorierung_actionPerformed(e);
                }
            });
            jButtonTherapiePhasen.setText("Therapiephasen");
            jButtonTherapiePhasen.setBounds(new Rectangle(465, 103, 235, 40));
            jButtonTherapiePhasen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            // Two buttons are added here before their text, bounds and listeners are set a few
            // statements later. That is harmless because the fields are created at construction
            // and nothing is painted before the frame is shown.
            jPanelBasis2.add(jButtonDienstleisterRollen, null);
            jPanelBasis2.add(jButtonPatientenArt, null);
            jPanelBasis2.add(jButtonTherapiePhasen, null);
            jButtonTherapiePhasen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonTherapiePhasen_actionPerformed(e);
                }
            });
            jButtonLeistungsKat.setText("Leistungskatalog");
            // The provider settings panel holds a row of three 40-pixel buttons at x 20, 245 and
            // 470: service catalogue, contract types and therapist cohorts.
            jButtonLeistungsKat.setBounds(new Rectangle(20, 21, 205, 40));
            jButtonLeistungsKat.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonLeistungsKat.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonLeistungsKat_actionPerformed(e);
                }
            });
            jButtonVertragstypen.setText("Vertragstypen");
            jButtonVertragstypen.setBounds(new Rectangle(245, 21, 205, 40));
            jButtonVertragstypen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonVertragstypen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonVertragstypen_actionPerformed(e);
                }
            });
            jButtonTh_Kohorten.setText("Therapeuten-Kohorten");
            jButtonTh_Kohorten.setBounds(new Rectangle(470, 21, 235, 40));
            jButtonTh_Kohorten.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonTh_Kohorten.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonTh_Kohorten_actionPerformed(e);
                }
            });
            jButtonLoginProtokoll.setText("Login-Protokoll");
            // Placed directly on the content pane at the left end of the bottom row, so it is
            // visible whatever tab is selected.
            jButtonLoginProtokoll.setBounds(new Rectangle(10, 632, 193, 44));
            jButtonLoginProtokoll.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonLoginProtokoll.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonLoginProtokoll_actionPerformed(e);
                }
            });
            jPanelVewaltungMini.setBorder(BorderFactory.createTitledBorder("Grundeinstellungen Dokumente"));
            // Sits at the top-left of the mini provider tab, with its two buttons at y 25 and y
            // 74.
            jPanelVewaltungMini.setBounds(new Rectangle(15, 16, 310, 135));
            jPanelVewaltungMini.setLayout(null);
            jPanelVewaltungMini.add(jButtonDienstleisterMini, null);
            jPanelVewaltungMini.add(jButtonFragebogenMini, null);
            jPanelBasis3.add(jButtonTh_Kohorten, null);
            jPanelBasis3.add(jButtonLeistungsKat, null);
            jPanelBasis3.add(jButtonVertragstypen, null);
            jButtonProjekte.setText("Projekte");
            // The research panel stacks three 318-pixel buttons: projects at y 26 and data output
            // at y 73 always, and raw questionnaire data at y 122 only when setMenuActive finds
            // the session hidden flag.
            jButtonProjekte.setBounds(new Rectangle(25, 26, 318, 40));
            jButtonProjekte.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonProjekte.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonProjekte_actionPerformed(e);
                }
            });
            jButtonDatenausgabe.setText("Datenausgabe");
            jButtonDatenausgabe.setBounds(new Rectangle(25, 73, 318, 40));
            jButtonDatenausgabe.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonDatenausgabe.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The data-output action takes no event, unlike most handlers in this class.
                    datenausgabe_actionPerformed();
                }
            });
            jButtonFragebogen.setText("Fragebögen");
            jButtonFragebogen.setBounds(new Rectangle(25, 26, 255, 40));
            jButtonFragebogen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonFragebogen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonFragebogen_actionPerformed(e);
                }
            });
            jButtonSitztypen.setText("Sitzungstypen");
            jButtonSitztypen.setBounds(new Rectangle(25, 72, 255, 40));
            jButtonSitztypen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonSitztypen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonSitztypen_actionPerformed(e);
                }
            });
            jPanelThOrganisationForschung.setLayout(null);
            jPanelThOrganisationForschung.setBorder(BorderFactory.createTitledBorder("Projekte"));
            // The organisation tab has three panels in the top row, at x 15, 325 and 638, and
            // below them statistics at x 15 and the message system at x 638, both from y 212.
            jPanelThOrganisationForschung.setBounds(new Rectangle(638, 29, 365, 174));
            jPanelThOrganisation2.setBorder(BorderFactory.createTitledBorder("Therapie-Ablauf-Organisation"));
            jPanelThOrganisation2.setBounds(new Rectangle(15, 30, 305, 174));
            jPanelThOrganisation2.setLayout(null);
            jButtonAblaufplanPT.setText("Ablaufplan-Prototypen");
            // The third button of the therapy-process panel, below the questionnaire button at y
            // 26 and the session-type button at y 72.
            jButtonAblaufplanPT.setBounds(new Rectangle(24, 120, 255, 40));
            jButtonAblaufplanPT.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonAblaufplanPT.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonAblaufplanPT_actionPerformed(e);
                }
            });
            jPanelThOrganisation3.setBorder(BorderFactory.createTitledBorder("Statistiken"));
            jPanelThOrganisation3.setBounds(new Rectangle(15, 212, 615, 248));
            jPanelThOrganisation3.setLayout(null);
            jPanelThOrganisation4.setBorder(BorderFactory.createTitledBorder("Stammdatei"));
            jPanelThOrganisation4.setBounds(new Rectangle(325, 30, 305, 174));
            jPanelThOrganisation4.setLayout(null);
            jButtonSitzTypenStatistiten.setText("Statistiken über Sitzungstypen");
            jButtonSitzTypenStatistiten.setBounds(new Rectangle(15, 20, 255, 40));
            jButtonSitzTypenStatistiten.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonSitzTypenStatistiten.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonSitzTypenStatistiten_actionPerformed(e);
                }
            });
            jButtonFB_Statistiken.setText("Statistiken über Fragebögen");
            jButtonFB_Statistiken.setBounds(new Rectangle(14, 68, 255, 40));
            jButtonFB_Statistiken.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonFB_Statistiken.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonFB_Statistiken_actionPerformed(e);
                }
            });
            jButtonStammDateiDienstleister.setText("Stammdatei Dienstleister");
            jButtonStammDateiDienstleister.setBounds(new Rectangle(25, 26, 255, 40));
            jButtonStammDateiDienstleister.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonStammDateiDienstleister.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonStammDateiDienstleister_actionPerformed(e);
                }
            });
            jButtonStammdateiKK.setText("Stammdatei Krankenkasse");
            jButtonStammdateiKK.setBounds(new Rectangle(25, 72, 255, 40));
            jButtonStammdateiKK.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonStammdateiKK.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonStammdateiKK_actionPerformed(e);
                }
            });
            jButtonStammdateiHausArzt.setText("Stammdatei Hausärzte");
            jButtonStammdateiHausArzt.setBounds(new Rectangle(25, 122, 255, 40));
            jButtonStammdateiHausArzt.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonStammdateiHausArzt.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonStammdateiHausArzt_actionPerformed(e);
                }
            });
            jButtonPatientenArt.setText("Patienten-Art");
            jButtonPatientenArt.setBounds(new Rectangle(465, 17, 235, 40));
            jButtonPatientenArt.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonPatientenArt.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonPatientenArt_actionPerformed(e);
                }
            });
            // The html wrapper lets the label break onto two lines inside the 80-pixel-high
            // button.
            jButtonPatientenImport.setText("<html>Import von Patienten/<br>Patienten-Scheine</html>");
            jButtonPatientenImport.setBounds(new Rectangle(18, 114, 305, 80));
            jButtonPatientenImport.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonPatientenImport.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonPatientenImport_actionPerformed(e);
                }
            });
            // Reads the session here, which is why the constructor must set the session before
            // calling jbInit.
            jLabel2.setText("Abrechnung erfolg über: " + getSession().getABRECHNUNGSPROGRAMM());
            jLabel2.setBounds(new Rectangle(178, 29, 700, 65));
            jLabel2.setBackground(new Color(139, 197, 255));
            jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel2.setOpaque(true);
            jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 20));

            jButtonBehandlerImport.setText("Import von Behandlern");
            jButtonBehandlerImport.setBounds(new Rectangle(342, 114, 305, 80));
            // The three export/import buttons in the billing panel use font size 16 and share
            // width 305 and height 80, placed at x 18, 342 and 663.
            jButtonBehandlerImport.setFont(new java.awt.Font("Dialog", Font.BOLD, 16));
            jButtonBehandlerImport.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonBehandlerImport_actionPerformed(e);
                }
            });
            jButtonExportLeistungen.setText("Export von Leistungen");
            jButtonExportLeistungen.setBounds(new Rectangle(663, 114, 305, 80));
            jButtonExportLeistungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 16));
            jButtonExportLeistungen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonExportLeistungen_actionPerformed(e);
                }
            });
            jLabel3.setText("Infos");
            jLabel3.setBounds(new Rectangle(190, 20, 600, 55));
            jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 30));
            jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel3.setForeground(Color.blue);
            jButtonHandbuecher.setText("Handbücher");
            jButtonHandbuecher.setBounds(new Rectangle(55, 85, 340, 55));
            jButtonHandbuecher.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonHandbuecher.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonHandbuecher_actionPerformed(e);
                }
            });

            jButtonDienstleisterRollen.setText("Dienstleister-Rollen");
            jButtonDienstleisterRollen.setBounds(new Rectangle(465, 60, 235, 40));
            jButtonDienstleisterRollen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonDienstleisterRollen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonDienstleisterRollen_actionPerformed(e);
                }
            });
            // The paragraph style centres the wrapped html text, which a plain button label would
            // show on one line and cut off.
            jButtonNachrichtenSystemFB.setText("<html><p style=\"text-align:center\"> Automatische Nachrichten bei bestimmten Fragebogen-Antworten</html>");
            jButtonNachrichtenSystemFB.setBounds(new Rectangle(10, 22, 344, 63));
            jButtonNachrichtenSystemFB.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonNachrichtenSystemFB.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonNachrichtenSystem_actionPerformed(e);
                }
            });
            jPanelPatientVerwaltung5.setBorder(BorderFactory.createTitledBorder("Video-Verwaltung"));
            jPanelPatientVerwaltung5.setBounds(new Rectangle(675, 220, 310, 135));
            jPanelPatientVerwaltung5.setLayout(null);
            jButtonVideoVerwaltung.setText("DVD-Verwaltung");
            jButtonVideoVerwaltung.setBounds(new Rectangle(20, 21, 270, 35));
            jButtonVideoVerwaltung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonVideoVerwaltung.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonVideoVerwaltung_actionPerformed(e);
                }
            });
            jButtonDVD_Reg.setText("DVD-Registrierung");
            jButtonDVD_Reg.setBounds(new Rectangle(20, 71, 270, 35));
            jButtonDVD_Reg.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonDVD_Reg.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonDVD_Reg_actionPerformed(e);
                }
            });
            jButtonInfo.setText("Infos über AmbOS");
            jButtonInfo.setBounds(new Rectangle(55, 295, 340, 55));
            jButtonInfo.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonInfo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonInfo_actionPerformed(e);
                }
            });
            jPanelVerwaltungMini.setLayout(null);
            jPanelVerwaltungMini.setBorder(BorderFactory.createTitledBorder("Verwaltung"));
            jButtonDienstleisterMini.setText("Dienstleisterstammdatei");
            jButtonDienstleisterMini.setBounds(new Rectangle(16, 25, 276, 36));
            jButtonDienstleisterMini.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonDienstleisterMini.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonDienstleisterMini_actionPerformed(e);
                }
            });
            jButtonFragebogenMini.setText("Fragebögen");
            jButtonFragebogenMini.setBounds(new Rectangle(16, 74, 276, 36));
            jButtonFragebogenMini.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonFragebogenMini.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonFragebogenMini_actionPerformed(e);
                }
            });
            // Long html text in a 67-pixel-high button, centred by the paragraph style, so it
            // wraps over several lines instead of being cut off.
            jButtonAnrechnung.setText("<html><p style=\"text-align:center\">Kategorien unterschiedlicher Anrechnung von Ausbildungsleistungen (Kategorien für Ausbildungsleistungen)</html>");
            jButtonAnrechnung.setBounds(new Rectangle(9, 65, 436, 67));
            jButtonAnrechnung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonAnrechnung.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonAnrechnung_actionPerformed(e);
                }
            });
            
            // Only when the training module is active do the therapy settings get the Honorierung,
            // Anrechnung, physician-function and reference-person buttons, and the statistics
            // panel get the two fee-based service statistics.
            if (getSession().istAusbildungsmodulAktiv()) {
                jPanelBasis2.add(jButtonHonorierung, null);
                jPanelBasis2.add(jButtonAnrechnung, null);
                // These lazy getters create their buttons on this first call. Later calls, if any,
                // return the same objects.
                jPanelBasis2.add(getJButtonArztFunktionen(), null);
                jPanelBasis2.add(getJButtonBezugspersonRollen(), null);

                jPanelThOrganisation3.add(getJButtonThLeistungsStatistikHonorierung(), null);
                jPanelThOrganisation3.add(getJButtonThLeistungsStatistikAnrechnung(), null);
            }

            // Assembly starts here. Groups are attached to the tab panels and the bottom-row
            // controls to the content pane, after every component above has been configured.
            jPanelBasis.add(jPanelBasis3, null);
            jPanelBasis.add(jPanelBasis2, null);
            jPanelBasis.add(jPanelBasis1, null);
            cp.add(jLabel1, null);
            cp.add(jButtonNachrichten, null);
            cp.add(jButtonLoginProtokoll, null);
            jPanelThOrganisationForschung.add(jButtonProjekte, null);
            jPanelThOrganisationForschung.add(jButtonDatenausgabe, null);
            jPanelThOrganisation2.add(jButtonAblaufplanPT, null);
            jPanelThOrganisation2.add(jButtonFragebogen, null);
            jPanelThOrganisation2.add(jButtonSitztypen, null);
            jPanelThOrganisation4.add(jButtonStammdateiHausArzt, null);
            jPanelThOrganisation4.add(jButtonStammdateiKK, null);
            jPanelThOrganisation.add(jPanelThOrganisation4, null);
            jPanelThOrganisation3.add(jButtonFB_Statistiken, null);
            jPanelThOrganisation3.add(jButtonSitzTypenStatistiten, null);
            // The supervision statistic and the service statistic with table output are added for
            // every configuration, unlike the two training-module statistics.
            jPanelThOrganisation3.add(getJButtonSupervisionsstatistik(), null);

            jPanelThOrganisation3.add(getJButtonThLeistungsStatistikAlsCSV(), null);
            jPanelThOrganisation.add(jPanelThOrganisation3, null);
            jPanelThOrganisation.add(jPanelThOrganisation2, null);
            
            // The inner billing panel is built now even though setMenuActive may never add its
            // tab.
            jPanelKassenAbrechnungen.add(getJPanelKassenAbrechnungInnen(), null);
            jPanelHandbuch.add(jButtonInfo, null);
            jPanelHandbuch.add(jButtonHandbuecher, null);
            jPanelHandbuch.add(jLabel3, null);
            jPanelPatientVerwaltung1.add(jButtonHausAztBrief, null);
            jPanelPatientVerwaltung1.add(jButtonErwSuchMaske, null);
            jPanelPatientVerwaltung1.add(jButtonPatientenVerwalten, null);
            
            // The USB import button appears in the patient group only when the session's
            // performFB_USB flag is set.
            if (getSession().performFB_USB){
                jPanelPatientVerwaltung1.add(getJButtonUSB_Lesen(), null);
            }
            
            jPanelPatientVerwaltung2.add(jButtonRaumverwaltung, null);
            jPanelPatientVerwaltung2.add(jButtonTerminplan, null);
            jPanelPatientVerwaltung2.add(jButtonSonderTerminplan, null);
            jPanelPatientVerwaltung2.add(getJButtonRaumReservieren(), null);
            // The first call creates the room-booking statistics button; the second returns the
            // same instance, so only one button is added.
            getJButtonRaumbuchungsstatistik();
            jPanelPatientVerwaltung2.add(getJButtonRaumbuchungsstatistik(), null);
            
            jPanelPatientVerwaltung3.add(jButtonKatamneseBearbeiten, null);
            jPanelPatientVerwaltung3.add(jButtonKatamneseef, null);
            jPanelPatientVerwaltung4.add(jButtonThGruppe, null);
            jPanelPatientVerwaltung4.add(jButtonTherapieGruppeNeu, null);
            jPanelPatientVerwaltung5.add(jButtonDVD_Reg, null);
            jPanelPatientVerwaltung5.add(jButtonVideoVerwaltung, null);
            // Each optional group of the first tab depends on its own session flag. With all flags
            // off, only patient group 1 is shown.
            if (getSession().istKatamneseAktiv())
                jPanelPatientVerwaltung.add(jPanelPatientVerwaltung3, null);

            jPanelPatientVerwaltung.add(jPanelPatientVerwaltung1, null);
            jPanelThOrganisation4.add(jButtonStammDateiDienstleister, null);
            // The constraint argument is ignored because cp has no layout manager, so the pane
            // keeps the bounds set at the start of jbInit.
            cp.add(jTabbedPane1, new XYConstraints(0, 45, 1030, 420));
            cp.add(getJButtonExit(), null);
            cp.add(jLabelDatumZeit, null);
            if (getSession().istTerminRaumPlanAktiv())
                jPanelPatientVerwaltung.add(jPanelPatientVerwaltung2, null);

            if (getSession().istVideoAppAktiv())
                jPanelPatientVerwaltung.add(jPanelPatientVerwaltung5, null);

            if (getSession().istGruppenTherapieAktiv())
                jPanelPatientVerwaltung.add(jPanelPatientVerwaltung4, null);
            
            if (getSession().istForschungsmodulAktiv()){
                jPanelThOrganisation.add(jPanelThOrganisationForschung, null);
            }
            // Creating the message-system panel here is required. setMenuActive later adds a
            // button directly to the field jPanelNachrichtenSystem, which would still be null if
            // this getter had not run.
            jPanelThOrganisation.add(getJPanelNachrichtenSystem(), null);
   
    }

    /**
     * Decides which tabs the user sees and must run after jbInit. The title is built from the
     * program name plus "-Verwaltung". The two role checks below are exact opposites, so exactly
     * one branch runs. Calling it again re-adds the same tab panels, and JTabbedPane then moves
     * each panel instead of showing it twice.
     */
    public void setMenuActive(){
        
        this.setTitle(getSession().getPROGRAMM_NAME() + "-Verwaltung");
        
        // Roles other than VERWALTUNG get only the therapy management tab and the mini provider
        // tab.
        if (!getSession().getDienstleisterRolle().equals("VERWALTUNG")) {

            jTabbedPane1.addTab("Therapie-Verwaltung", jPanelPatientVerwaltung);

            jTabbedPane1.addTab("Dienstleister-Verwaltung", getJPanelDienstMini());
            // Re-adding cp's existing child only moves it to the end of the child order; its
            // bounds are unchanged. The repaint then shows the new tabs.
            cp.add(jTabbedPane1, new XYConstraints(0, 45, 1030, 420));
            cp.repaint();
        }

        // VERWALTUNG gets the full tab set in a fixed order. With both the practice connection and
        // private invoices off, the tabs are Therapie-Verwaltung, Therapie-Organisation, Infos and
        // Einstellungen. With both on, Kassen-Abrechnungen and Private Rechnungen are inserted
        // before Infos.
        if (getSession().getDienstleisterRolle().equals("VERWALTUNG")) {

            jTabbedPane1.addTab("Therapie-Verwaltung", jPanelPatientVerwaltung);
            jTabbedPane1.addTab("Therapie-Organisation", jPanelThOrganisation);
            if (getSession().istVerbindungMitPraxis())
                jTabbedPane1.addTab("Kassen-Abrechnungen", jPanelKassenAbrechnungen);
            if (getSession().privateRechnungen)
                jTabbedPane1.addTab("Private Rechnungen", getJPanelPrivatRechnungen());
            jTabbedPane1.addTab("Infos", jPanelHandbuch);
            jTabbedPane1.addTab("Einstellungen", jPanelBasis);
            
            // These buttons are added here rather than in jbInit because they depend on session
            // checks made only on the administration path. The lazy getters ensure that one
            // instance is added each time.
            if (getSession().istVersion4())
                jPanelBasis2.add(getJButtonVariableMerkmale(), null);
            if (getSession().istRHAP()){
                jPanelBasis2.add(getJButtonSupervisionsGruppen(), null);
                // Uses the field rather than its getter, which is correct only because jbInit
                // already created the panel.
                jPanelNachrichtenSystem.add(getJButtonNachrichtenSystemUeberSitzungen(), null);
            }
            
            // The raw questionnaire data button joins the research panel only when the session's
            // hidden flag is set. The research panel itself is shown only when jbInit found the
            // research module active.
            if (getSession().istVersteckt())
                jPanelThOrganisationForschung.add(getJButtonFB_Rohdaten(), null);
            
            cp.add(jTabbedPane1, new XYConstraints(0, 45, 1030, 420));
            cp.repaint();
        }
        // Repaints the whole frame once both role branches have been handled.
        this.repaint();
     }

        /**
         * Shows a wait box while the session's small tables load, then closes it and opens the
         * administration login mask centred on the screen.
         */
        public void login() {
            AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
            // Without a session the method prints a note and returns before any data is loaded or
            // the mask is shown.
            if (getSession()==null) {
                System.out.println("Session ist null");
                return;
            }
            getSession().loadSmallTableData(true);
            
            waitMessageBox.stop();
            AmbOS_Dialog loginMask = new AmbOS_LoginmaskeVerwaltung(this, "", true);

            // getSize returns a new Dimension, so limiting it to the screen changes only the
            // position maths, not the dialog. For a 1280 by 1024 screen and an 800 by 600 mask the
            // location is (240, 212). A 1400-wide mask is counted as 1280, which gives x 0.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = loginMask.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            loginMask.setLocation((screenSize.width - dialogSize.width) / 2,
                                            (screenSize.height - dialogSize.height) / 2);
            loginMask.visible(true);
        }

        private void jMenuItemAnmelden_actionPerformed(ActionEvent e) {
            login();
        }

        /**
         * Opens the patient search mask with the same centring steps: compute the screen size,
         * limit a copy of the dialog size to it, then halve the difference.
         */
        private void jButtonPatientenVerwalten_actionPerformed(ActionEvent e) {
            AmbOS_Dialog patientSuchDialog = new AmbOS_Patient_Suchmaske(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = patientSuchDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            patientSuchDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                            (screenSize.height - dialogSize.height) / 2);
            patientSuchDialog.visible(true);
        }

        /**
         * Opens the catamnesis definition dialog. It is reached from the "Katamnese definieren"
         * button, whose field name ends in "ef".
         */
        private void jButtonKatamnese_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_KatamneseDlg(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                            (screenSize.height - dialogSize.height) / 2);

            dlg.visible(true);
        }

        /**
         * Opens the extended patient search mask. The local variable's name refers to statistics,
         * but the dialog built is the search mask.
         */
        private void jButtonErwSuchMaske_actionPerformed(ActionEvent e) {
            AmbOS_Dialog StatistikDlg = new AmbOS_Patienten_Erweiterte_Suchmaske(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = StatistikDlg.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            StatistikDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                                    (screenSize.height - dialogSize.height) / 2);
            StatistikDlg.visible(true);
        }

        /**
         * The physician-letter dialog is built without the modal flag that most other dialogs here
         * receive.
         */
        private void jButtonHausAztBrief_actionPerformed(ActionEvent e) {
            AmbOS_Dialog patient_HausArzt = new AmbOS_Haus_Arzt_Berief_Dlg(this,"");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = patient_HausArzt.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            patient_HausArzt.setLocation((screenSize.width - dialogSize.width) / 2,
                                                                    (screenSize.height - dialogSize.height) / 2);
            patient_HausArzt.visible(true);
        }

        /**
         * Opens the special-appointment schedule after the user picks one top-level session
         * category. When the term-and-room plan is not active, it shows the settings that must be
         * filled in instead.
         */
        private void jButtonSonderTerminplan_actionPerformed(ActionEvent e) {

             if (getSession().istTerminRaumPlanAktiv()){
                Vector v = new Vector();
                // Every category except THERAPIE becomes a choice. For example, the names
                // THERAPIE, DIAGNOSTIK and GRUPPE give the choices DIAGNOSTIK and GRUPPE, with
                // DIAGNOSTIK preselected.
                Vector sitzKatNamenVec = getSession().smallTableDict.getKategorieNamenVec();
                for (int i = 0; i < sitzKatNamenVec.size(); i++){
                    String st = (String)sitzKatNamenVec.elementAt(i);
                    if (!st.equals("THERAPIE"))
                        v.add(st);
                }
                Object[] possibleValues = v.toArray();
                String selectedValue = (String)JOptionPane.showInputDialog(this, "Auswählen", "Sitzungstypen Ebene 1",
                    JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
                // showInputDialog returns null when the user cancels or closes the prompt; no
                // schedule opens then.
                if (selectedValue == null)
                    return;

                // The chosen category name is passed to the schedule view, which shows only
                // appointments for that category.
                AmbOS_Dialog sonderTerminPlan = new AmbOS_SonderTerminPlan_Sicht(this,"",true, selectedValue);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = sonderTerminPlan.getSize();
                if (dialogSize.height > screenSize.height)
                    dialogSize.height = screenSize.height;
                if (dialogSize.width > screenSize.width)
                    dialogSize.width = screenSize.width;
                sonderTerminPlan.setLocation((screenSize.width - dialogSize.width) / 2,
                                                                        (screenSize.height - dialogSize.height) / 2);
                sonderTerminPlan.visible(true);
             }
             else{
                // The message names the four global settings the term-and-room plan depends on, so
                // the user knows what to enter under Einstellungen.
                JOptionPane.showMessageDialog(this, "Raum-Termin-Plan ist nicht aktiv!.\n" +
                    "Um zu aktivieren bitte tragen Sie in Einstellungen die Werte für:.\n" +
                    "ET_TAKT (Einzeltherapiezeittakt), DIAG_TAKT (Zeittakt für Diagnostiktermine), so wie\n" +
                    "TH_BEGINN_ZEIT (Therapietermin-Beginn) und TH_ENDE_ZEIT (Therapietermin-Ende)");
             }
        }

        /**
         * Opens the monthly appointment view for one client. It offers a choice only when more
         * than one client has rooms, and does nothing when no client row exists or none has rooms.
         */
        private void jButtonTerminplan_actionPerformed(ActionEvent e) {

            // Reads every column of ZPT_STANDORT with no filter, ordered by STANDORT, so the
            // choice list appears in that order.
            AmbOS_DataSource ds = new AmbOS_DataSource(getSession(),"ZPT_STANDORT","*","","order by STANDORT");
            Vector objektVector = ds.getObjectArray();
            if (objektVector.size() > 0){
                Vector tmpVec = new Vector();
                for (int i=0; i< objektVector.size();i++){
                    AmbOS_Mandant standort = (AmbOS_Mandant) objektVector.elementAt(i);
                    // A client is offered only if it has at least one room, and the "-Alle-" entry
                    // is never offered. Rooms are printed to standard output for each client that
                    // has rooms, including "-Alle-".
                    if (standort.getAlleRaeme(getSession()).size() > 0){
                        if (!standort.getStandort().equals("-Alle-"))
                            tmpVec.add(standort.getStandort());
                        System.out.println(standort.getAlleRaeme(getSession()));
                    }
                }// for
                // Example: clients A with two rooms, B with none and "-Alle-" with five give the
                // list [A], so the single-client branch opens A directly without a prompt.
                if (tmpVec.size() > 1){
                    Object[] possibleValues1 = tmpVec.toArray();
                    String selectedValue1 = (String)JOptionPane.showInputDialog(this, "Auswählen", "Mandanten",
                        JOptionPane.INFORMATION_MESSAGE, null, possibleValues1, possibleValues1[0]);

                     // A cancelled prompt yields null and no view opens.
                     if (selectedValue1 != null){
                     AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this,"",null, null, null, selectedValue1);
                     Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                     Dimension dialogSize = terminPlan.getSize();
                     if (dialogSize.height > screenSize.height)
                             dialogSize.height = screenSize.height;
                     if (dialogSize.width > screenSize.width)
                             dialogSize.width = screenSize.width;
                     terminPlan.setLocation((screenSize.width - dialogSize.width) / 2,
                                                                             (screenSize.height - dialogSize.height) / 2);

                     terminPlan.visible(true);
                     }
                }
                else if (tmpVec.size() == 1){
                    // With exactly one eligible client there is nothing to choose, so its view
                    // opens at once. The three null arguments match the ones used in the
                    // multi-client branch.
                    String selectedValue1 = (String)tmpVec.elementAt(0);
                    AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this,"",null, null, null, selectedValue1);
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = terminPlan.getSize();
                    if (dialogSize.height > screenSize.height)
                          dialogSize.height = screenSize.height;
                    if (dialogSize.width > screenSize.width)
                          dialogSize.width = screenSize.width;
                    terminPlan.setLocation((screenSize.width - dialogSize.width) / 2,
                                                                            (screenSize.height - dialogSize.height) / 2);

                    terminPlan.visible(true);
                }

            }// objektVector.size()
        }

        /**
         * Opens the generic list editor on table ZPT_TH_RAUM under the title "Therapieräume".
         */
        private void jButtonRaumverwaltung_actionPerformed(ActionEvent e) {
            AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Therapieräume","ZPT_TH_RAUM");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = listenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                             (screenSize.height - dialogSize.height) / 2);
             listenDialog.visible(true);
        }



        /**
         * Lets the user pick a catamnesis by name and opens the list of patients due for it, using
         * that catamnesis' month count.
         */
        private void jButtonKatamneseBearbeiten_actionPerformed(ActionEvent e) {

            // This notice is always shown first, even when no catamnesis is defined.
            JOptionPane.showMessageDialog(this,
                "Es werden nur die Ptn. gesucht, bei denen eine Sitzung von in \n" +
                "Basis-Einstellungen festgelegte THERAPIE-ENDE-TYPEN stattgefungen ist.!",
                "Katamnese-Patienten", JOptionPane.INFORMATION_MESSAGE);
            Vector v = new Vector();
            // Loads every catamnesis ordered by ID, so the choice list follows ID order.
            AmbOS_DataSource ds = new AmbOS_DataSource(getSession(),"AMBOS_KATAMNESE","*","","order by ID");
            Vector objektVector = ds.getObjectArray();
            for (int i = 0; i < objektVector.size(); i++){
                AmbOS_Katamnese o = (AmbOS_Katamnese) objektVector.elementAt(i);
                v.add(o.getName());
            }
            Object[] possibleValues = v.toArray();
            // With no catamnesis defined, possibleValues is empty and no default is preselected.
            String selectedValue = (String)JOptionPane.showInputDialog(this, "Auswählen", "Katamnese",
                JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                possibleValues.length > 0 ? possibleValues[0] : null);
             if (selectedValue == null)
                  return;
             // Each catamnesis whose name equals the choice opens its own patient-list dialog, so
             // two entries with the same name would each open one.
             for (int i = 0; i < objektVector.size(); i++){
                 AmbOS_Katamnese objekt = (AmbOS_Katamnese) objektVector.elementAt(i);
                 if (selectedValue.equals(objekt.getName())){
                     // The dialog title joins the fixed prefix with the chosen name, and the
                     // entry's months value goes to the patient list.
                     AmbOS_Dialog katamneseDlg = new AmbOS_Kat_VerwaltungDlg(this, "Liste der Ptn. für "
                        + selectedValue, true, objekt.getMonate());
                     Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                     Dimension dialogSize = katamneseDlg.getSize();
                     if (dialogSize.height > screenSize.height)
                         dialogSize.height = screenSize.height;
                     if (dialogSize.width > screenSize.width)
                         dialogSize.width = screenSize.width;
                     katamneseDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                     (screenSize.height - dialogSize.height) / 2);
                     katamneseDlg.visible(true);
                 }
             }

        }

        /**
         * Creating a therapy group needs at least one process-plan prototype marked for groups.
         * Without one, the user is told to define it first and no editor opens.
         */
        private void jButtonTherapieGruppeNeu_actionPerformed(ActionEvent e) {
            // Counts only ZPT_PROJ_COMBINATION rows whose GRUPPEN_ABL_PT column is 'J'.
            AmbOS_DataSource ds = new AmbOS_DataSource(getSession(),"ZPT_PROJ_COMBINATION","*","GRUPPEN_ABL_PT='J'","");
            Vector v = ds.getObjectArray();
            if (v.size()==0){
                JOptionPane.showMessageDialog(this, "Bitte legen Sie erst einen Ablaufplanprototyp"
                    + " für Gruppenterapie definieren!", "Ablaufplanprototyp für Gruppentherapie",
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }
                // The group editor is opened for a new group with null and false as its last two
                // arguments.
                AmbOS_Dialog Gruppen_Edit = new AmbOS_Therapie_Gruppe_Edit(this,"", true,null, false);
               Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dialogSize = Gruppen_Edit.getSize();
               if (dialogSize.height > screenSize.height)
                   dialogSize.height = screenSize.height;
               if (dialogSize.width > screenSize.width)
                   dialogSize.width = screenSize.width;
               Gruppen_Edit.setLocation((screenSize.width - dialogSize.width) / 2,
                   (screenSize.height - dialogSize.height) / 2);
               Gruppen_Edit.visible(true);
        }

        /**
         * Opens the therapy-group search for editing existing groups, centred like the other
         * dialogs.
         */
        private void jButtonThGruppe_actionPerformed(ActionEvent e) {
            AmbOS_Dialog Gruppen_Suchen = new AmbOS_Th_Gruppe_Suchen(this,"", true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = Gruppen_Suchen.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            Gruppen_Suchen.setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
            Gruppen_Suchen.visible(true);
        }

        /**
         * The institute file is a plain JDialog, so it is shown with setVisible rather than the
         * visible method of the other dialog type.
         */
        private void jButtonStammDateiInstitut_actionPerformed(ActionEvent e) {
            JDialog listenDialog =
                new AmbOS_Institut_EditDlg(this);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = listenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                            (screenSize.height - dialogSize.height) / 2);
             listenDialog.setVisible(true);
             listenDialog.setSize(new Dimension(140,32));
        }

        /**
         * Opens the list editor for ZPT_STANDORT, the same table that
         * jButtonTerminplan_actionPerformed reads to offer clients.
         */
        private void jButtonStammDateiStandort_actionPerformed(ActionEvent e) {
            AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Stammdatei Mandanten","ZPT_STANDORT");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = listenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);
             listenDialog.visible(true);
        }

        /**
         * Opens the list editor for ZPT_GLOBAL_SETTINGS.
         * jButtonRechnungsZahlungsfrist_actionPerformed reads and writes one row of this same
         * table.
         */
        private void jButtonBasisEinstelungen_actionPerformed(ActionEvent e) {
            AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Basiseinstellungen","ZPT_GLOBAL_SETTINGS");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = listenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                                     (screenSize.height - dialogSize.height) / 2);
             listenDialog.visible(true);
        }

        /**
         * Opens the template search for the type "alle". jButtonFormulare_actionPerformed opens
         * the same dialog limited to a single type.
         */
        private void jButtonVorlagen_actionPerformed(ActionEvent e) {
            JDialog dlg = new AmbOS_SchablonenSuchenDlg(this,"alle");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);
            dlg.setVisible(true);
        }

        /**
         * Opens the invoice format dialog as modal, titled "Rechnungs-Format". The dialog is shown
         * with setVisible because it is held as a JDialog.
         */
        private void jButtonRechnungsFormat_actionPerformed(ActionEvent e) {
            JDialog dlg = null;
            dlg = new AmbOS_Rechnungs_FormatDlg(this, "Rechnungs-Format", true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);
            dlg.setVisible(true);
        }

        /**
         * Opens the DSM to ICD translation dialog, centred on the screen.
         */
        private void jButtonDSM_ICD_actionPerformed(ActionEvent e) {
            AmbOS_Dialog icdDsm = new AmbOS_DSM2ICD_Dlg(this);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = icdDsm.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            icdDsm.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);

             icdDsm.visible(true);
        }

        /**
         * Opens the login protocol, which is reached from the bottom-row button on the content
         * pane.
         */
        private void jButtonLoginProtokoll_actionPerformed(ActionEvent e) {
            AmbOS_LoginProtokoll dialog = new AmbOS_LoginProtokoll(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dialog.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            dialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);

            dialog.visible(true);
        }

        /**
         * Opens the service catalogue search, which is reached from the provider settings row.
         */
        private void jButtonLeistungsKat_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_Leistungskatalog_Suchen(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);

            dlg.visible(true);
        }

        /**
         * Opens the list editor for ZPT_VERTRAGSTYPEN, the contract types of providers.
         */
        private void jButtonVertragstypen_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_ListenDlg(this, "Dienstleister Vertragstypen","ZPT_VERTRAGSTYPEN");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);
        }
        /**
         * Opens the list editor for AMBOS_ARZT_FUNKTIONEN. Its button exists only when the
         * training module is active.
         */
        private void jButton_Arzt_Funktionen_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_ListenDlg(this, "Arzt-Funktion","AMBOS_ARZT_FUNKTIONEN");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);
        }

        /**
         * Opens the list editor for ZPT_WB_JAHRGANG under the title "Therapeuten Kohorten".
         */
        private void jButtonTh_Kohorten_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_ListenDlg(this, "Therapeuten Kohorten","ZPT_WB_JAHRGANG");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);
        }

        /**
         * Opens the list editor for ZPT_THERAPIEZUSTAND under the title "Therapiephasen".
         */
        private void jButtonTherapiePhasen_actionPerformed(ActionEvent e) {
            AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Therapiephasen","ZPT_THERAPIEZUSTAND");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = listenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);
             listenDialog.visible(true);
        }

        /**
         * Opens the project search from the research panel.
         */
        private void jButtonProjekte_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_ProjektSuchenDlg(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);
        }

        /**
         * Opens the session-type search from the therapy-process panel.
         */
        private void jButtonSitztypen_actionPerformed(ActionEvent e) {

            AmbOS_Dialog dlg = new AmbOS_SitzungstypSuchen(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);
            dlg.visible(true);

        }

        /**
         * Opens the process-plan prototype dialog with a null second argument.
         */
        private void jButtonAblaufplanPT_actionPerformed(ActionEvent e) {
            AmbOS_Dialog ablaufplanDialog = new AmbOS_Ablaufplan_ProtoTyp(this,null);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = ablaufplanDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            ablaufplanDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                            (screenSize.height - dialogSize.height) / 2);

            ablaufplanDialog.visible(true);
        }

        /**
         * Opens the session-type statistics from the statistics panel.
         */
        private void jButtonSitzTypenStatistiten_actionPerformed(ActionEvent e) {
            AmbOS_Dialog StatistikDlg = new AmbOS_StatistikSitzungenDialog(this);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = StatistikDlg.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            StatistikDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                                    (screenSize.height - dialogSize.height) / 2);

            StatistikDlg.visible(true);
        }

        /**
         * Opens the questionnaire statistics with false and null as the extra arguments.
         */
        private void jButtonFB_Statistiken_actionPerformed(ActionEvent e) {
            AmbOS_Dialog StatistikDlg = new AmbOS_Statistik_von_FragebogenDlg(this, false, null);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = StatistikDlg.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            StatistikDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                                    (screenSize.height - dialogSize.height) / 2);

            StatistikDlg.visible(true);
        }

        /**
         * Opens the same provider search that jButtonDienstleisterMini_actionPerformed opens from
         * the mini tab.
         */
        private void jButtonStammDateiDienstleister_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_Dienstleister_Suchen(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                            (screenSize.height - dialogSize.height) / 2);

            dlg.visible(true);
        }

        /**
         * Opens the health-insurance search, modal, from the master-file panel.
         */
        private void jButtonStammdateiKK_actionPerformed(ActionEvent e) {
            AmbOS_Dialog kkDialog = new AmbOS_KKasse_Suchen(this, "", true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = kkDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            kkDialog.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);
            kkDialog.visible(true);
        }

        /**
         * Opens the family-physician search from the master-file panel.
         */
        private void jButtonStammdateiHausArzt_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_HausArzt_SuchenDlg(this);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);
        }

        /**
         * Opens the list editor for ZPT_ABRECHNUNGSART under the title "Patienten-Art".
         */
        private void jButtonPatientenArt_actionPerformed(ActionEvent e) {
            AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Patienten-Art","ZPT_ABRECHNUNGSART");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = listenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                    (screenSize.height - dialogSize.height) / 2);
            listenDialog.visible(true);
        }

        /**
         * Chooses the saved-invoice dialog by program version. The session's istVersion4 check
         * picks the alternative dialog class; otherwise the default one is used.
         */
        private void jButtonGespeichrteRechnungen_actionPerformed(ActionEvent e) {
            AmbOS_Dialog abrechnungDialog = null;
            if (getSession().istVersion4())
                abrechnungDialog = new AmbOS_GespeicherteRechnungenBernDlg(this,"",true);
            else
                abrechnungDialog = new AmbOS_GespeicherteRechnungenDlg(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = abrechnungDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            abrechnungDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                                 (screenSize.height - dialogSize.height) / 2);
            abrechnungDialog.visible(true);
        }

        /**
         * Opens the patient search for invoice creation, reached from the "Rechnungen erstellen"
         * button.
         */
        private void jButtonSelbstZahlerRechnung_actionPerformed(ActionEvent e) {
            AmbOS_Dialog abrechnungDialog = null;
            abrechnungDialog = new AmbOS_Abrechnung_Pat_Suchen_Dlg(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = abrechnungDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            abrechnungDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                                 (screenSize.height - dialogSize.height) / 2);
            abrechnungDialog.visible(true);
        }

        /**
         * Opens the list editor for ZPT_ROLLEN under the title "Dienstleisterrollen".
         */
        private void jButtonDienstleisterRollen_actionPerformed(ActionEvent e) {
            AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Dienstleisterrollen", "ZPT_ROLLEN");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = listenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                                    (screenSize.height - dialogSize.height) / 2);
             listenDialog.visible(true);
        }

        /**
         * Passes the logged-in therapist from the session, so the dialog shows that user's
         * messages.
         */
        private void jButtonNachrichten_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_NachrichtenDlg(this, "",getSession().getLogin_therapeut());
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                             (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);
        }

        /**
         * Opens the dialog for automatic messages triggered by questionnaire answers.
         */
        private void jButtonNachrichtenSystem_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_NachrichtenSystem_Dlg(this, "",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                             (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);
        }

       /**
        * Opens the questionnaire dialog with false as its third argument, the same call that
        * jButtonFragebogenMini_actionPerformed makes.
        */
       private void jButtonFragebogen_actionPerformed(ActionEvent e) {
            AmbOS_Dialog fbDialog = new AmbOS_FboegenDlg(this, "", false);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = fbDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            fbDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                 (screenSize.height - dialogSize.height) / 2);
            fbDialog.visible(true);
        }

        /**
         * Picks the patient import dialog by the configured billing program, and opens it only if
         * its init step succeeds.
         */
        private void jButtonPatientenImport_actionPerformed(ActionEvent e) {
            // The value "0" means no billing program is set, so the import stops with a message.
            if (getSession().getABRECHNUNGSPROGRAMM().equals("0") ){
                JOptionPane.showMessageDialog(this, "Kein Abrechnungsprogramm eingetragen!");
                return;
            }
            // The comparison ignores case, so any capitalisation of the program name selects the
            // program-specific importer.
            if (getSession().getABRECHNUNGSPROGRAMM().equalsIgnoreCase("Psychoplan") ){
                AmbOS_Import_Patient_Aus_PsychoPlanDlg dlg = new AmbOS_Import_Patient_Aus_PsychoPlanDlg(this);
                // When init fails, the dialog is not shown but is disposed through its own
                // disposeZpt method.
                if (dlg.init()){
                
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height)
                          dialogSize.height = screenSize.height;
                    if (dialogSize.width > screenSize.width)
                          dialogSize.width = screenSize.width;
                    dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                     (screenSize.height - dialogSize.height) / 2);

                    dlg.visible(true);
                }
                else dlg.disposeZpt();
            }
            else{

                // Any other program name uses the general importer, with the same init gate and
                // disposal.
                AmbOS_Import_Patient dlg = new AmbOS_Import_Patient(this);
                if (dlg.init()){
                    
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height)
                          dialogSize.height = screenSize.height;
                    if (dialogSize.width > screenSize.width)
                          dialogSize.width = screenSize.width;
                    dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                     (screenSize.height - dialogSize.height) / 2);

                    dlg.visible(true);
                }
                else dlg.disposeZpt();
            }

        }

        /**
         * The provider import uses a single dialog for every billing program. Like the other
         * import and export handlers, it refuses when the program value is "0".
         */
        private void jButtonBehandlerImport_actionPerformed(ActionEvent e) {
            if (getSession().getABRECHNUNGSPROGRAMM().equals("0") ){
                JOptionPane.showMessageDialog(this, "Kein Abrechnungsprogramm eingetragen!");
                return;
            }
            AmbOS_Dialog importDialog = new AmbOS_Import_Behandler(this);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = importDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            importDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                            (screenSize.height - dialogSize.height) / 2);
            importDialog.visible(true);
        }

        /**
         * Refuses when no billing program is set, reminds the user to import providers first, then
         * picks the export dialog by program name.
         */
        private void jButtonExportLeistungen_actionPerformed(ActionEvent e) {
            if (getSession().getABRECHNUNGSPROGRAMM().equals("0") ){
                JOptionPane.showMessageDialog(this, "Kein Abrechnungsprogramm eingetragen!");
                return;
            }

            // The reminder is shown on every export, before the dialog choice, because exported
            // services are matched to imported providers.
            JOptionPane.showMessageDialog(this,
                "<html>Bevor Sie die Patienten-Leistungen exportieren, biitte achten Sie folgndes:" +
                "<ul><li>importieren Sie bitte die Behandler aus Abrechnungsprogramm,<br> " +
                "Damit die exportierte Leistungen zu den richtigen Behandeler zugeordnet werden können!</li></ul></html>");
            // Uses the same case-insensitive name test as the patient import, so both use the same
            // program-specific path.
            if (getSession().getABRECHNUNGSPROGRAMM().equalsIgnoreCase("Psychoplan") ){

                AmbOS_Dialog exportDlg = new AmbOS_ExportLeistungen_PsychoPlanDlg(this);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = exportDlg.getSize();
                if (dialogSize.height > screenSize.height)
                      dialogSize.height = screenSize.height;
                if (dialogSize.width > screenSize.width)
                      dialogSize.width = screenSize.width;
                exportDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                        (screenSize.height - dialogSize.height) / 2);

                 exportDlg.visible(true);
            }
            else{

                AmbOS_Dialog exportDlg = new AmbOS_ExportLeistungenDlg(this);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = exportDlg.getSize();
                if (dialogSize.height > screenSize.height)
                      dialogSize.height = screenSize.height;
                if (dialogSize.width > screenSize.width)
                      dialogSize.width = screenSize.width;
                exportDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                                        (screenSize.height - dialogSize.height) / 2);

                 exportDlg.visible(true);
            }

        }

        /**
         * Opens the video search, labelled on its button as DVD management.
         */
        private void jButtonVideoVerwaltung_actionPerformed(ActionEvent e) {
            AmbOS_Dialog VBSuchenDialog = new AmbOS_Video_Band_Suchen(this,"", true);

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = VBSuchenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            VBSuchenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);

            VBSuchenDialog.visible(true);
        }

        /**
         * Opens the DVD registration dialog from the video panel.
         */
        private void jButtonDVD_Reg_actionPerformed(ActionEvent e) {
            AmbOS_Dialog VBSuchenDialog = new AmbOS_DVDs_Registrierung(this, "", true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = VBSuchenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            VBSuchenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);
            VBSuchenDialog.visible(true);
        }

        /**
         * Opens the version information dialog from the Infos tab.
         */
        private void jButtonInfo_actionPerformed(ActionEvent e) {
            AmbOS_Dialog infoDlg = new AmbOS_VersionsinfoAMBOS(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = infoDlg.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            infoDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                        (screenSize.height - dialogSize.height) / 2);
            infoDlg.visible(true);
        }

        /**
         * The mini tab reuses the full provider search dialog, so both roles edit the same
         * provider data.
         */
        private void jButtonDienstleisterMini_actionPerformed(ActionEvent e) {
            AmbOS_Dialog dlg = new AmbOS_Dienstleister_Suchen(this,"",true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                            (screenSize.height - dialogSize.height) / 2);

            dlg.visible(true);
        }

        /**
         * Opens the same questionnaire dialog as the button on the organisation tab.
         */
        private void jButtonFragebogenMini_actionPerformed(ActionEvent e) {
            AmbOS_Dialog fbDialog = new AmbOS_FboegenDlg(this,"", false);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = fbDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            fbDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                         (screenSize.height - dialogSize.height) / 2);
            fbDialog.visible(true);
        }

        /**
         * Delegates to the inherited openHandbuecher, which opens the manuals without any centring
         * step here.
         */
        private void jButtonHandbuecher_actionPerformed(ActionEvent e) {
            openHandbuecher();

        }
 
        /**
         * Opens the list editor for ZPT_BEHANDLUNGS_STELLE under the honorarium category title.
         */
        private void jButtonHonorierung_actionPerformed(ActionEvent e) {
            AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this,"Kategorien unterschiedlicher Honorierung",
                                                            "ZPT_BEHANDLUNGS_STELLE");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = listenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                        (screenSize.height - dialogSize.height) / 2);
            listenDialog.visible(true);
        }



        /**
         * Opens the list editor for AMBOS_LEISTUNG_ANRECHNUNG. The title is joined from two string
         * parts.
         */
        private void jButtonAnrechnung_actionPerformed(ActionEvent e) {
            AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this,"Kategorien unterschiedlicher Anrechnung von Ausbildungsleistungen" +
                "(Kategorien für Ausbildungsleistungen)","AMBOS_LEISTUNG_ANRECHNUNG");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = listenDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                        (screenSize.height - dialogSize.height) / 2);
                listenDialog.visible(true);
        }

/**
 * Created on the first call of its getter. It exists only when the training module is active.
 */
private JButton jButtonThLeistungsStatistikHonorierung = null;
/**
 * This method initializes jButtonThLeistungsStatistikHonorierung
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonThLeistungsStatistikHonorierung() {
    // The null check makes creation happen once; later calls return the same button.
    if (jButtonThLeistungsStatistikHonorierung == null) {
        jButtonThLeistungsStatistikHonorierung = new JButton();
        jButtonThLeistungsStatistikHonorierung.setBounds(new Rectangle(276, 69, 330, 39));
        jButtonThLeistungsStatistikHonorierung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonThLeistungsStatistikHonorierung.setText("<html>Leistungsstatistik von Therapeuten <p style=\"text-align:center\">(Honorierung)</html>");
        jButtonThLeistungsStatistikHonorierung.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leistungenVonAllenTherapeuten();
            }
          });
    }
    return jButtonThLeistungsStatistikHonorierung;
  }

    /**
     * Opens the honorarium-based service statistic of all therapists.
     */
    private void leistungenVonAllenTherapeuten() {
        AmbOS_ArbeitszeitenUeberTherapeutenHonDlg dlg = new AmbOS_ArbeitszeitenUeberTherapeutenHonDlg(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2,
        (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }


/**
 * The room reservation button, created lazily and added in jbInit to the scheduling panel.
 */
private JButton jButtonRaumReservieren = null;
/**
 * This method initializes jButtonRaumReservieren
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonRaumReservieren() {
    // Placed in the right column of the scheduling panel at y 21, across from room management.
    if (jButtonRaumReservieren == null) {
        jButtonRaumReservieren = new JButton();
        jButtonRaumReservieren.setBounds(new Rectangle(307, 21, 311, 35));
        jButtonRaumReservieren.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonRaumReservieren.setText("Raumreservierungen");
        jButtonRaumReservieren.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                raumReservieren();
            }
          });
    }
    return jButtonRaumReservieren;
  }

    /**
     * Opens the room reservation view for providers, centred on the screen.
     */
    private void raumReservieren() {
        AmbOS_DienstRaumReservierungsSichtDlg dlg = new AmbOS_DienstRaumReservierungsSichtDlg(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2,
        (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

/**
 * Exit button, created lazily and placed at the right end of the bottom row.
 */
private JButton jButtonExit = null;
/**
 * This method initializes jButtonExit
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonExit() {
    if (jButtonExit == null) {
        // The field is typed JButton but holds a TherOS_JButtonExit, so any look or behaviour that
        // subclass adds is kept.
        jButtonExit = new TherOS_JButtonExit();
        jButtonExit.setBounds(new Rectangle(815, 632, 193, 44));
        jButtonExit.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonExit.setText("Verlassen");
        jButtonExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ends the frame through the inherited exit handler.
                fileExit_ActionPerformed();
            }
          });
    }
    return jButtonExit;
  }

/**
 * Credit-based statistics button, created only when the training module is active.
 */
private JButton jButtonThLeistungsStatistikAnrechnung = null;
/**
 * This method initializes jButtonThLeistungsStatistikAnrechnung
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonThLeistungsStatistikAnrechnung() {
    // Placed in the statistics panel at y 114, below the honorarium statistic at y 69 and the
    // table-output statistic at y 19.
    if (jButtonThLeistungsStatistikAnrechnung == null) {
        jButtonThLeistungsStatistikAnrechnung = new JButton();
        jButtonThLeistungsStatistikAnrechnung.setBounds(new Rectangle(276, 114, 330, 39));
        jButtonThLeistungsStatistikAnrechnung.setText("<html>Leistungsstatistik von Therapeuten <p style=\"text-align:center\">(Anrechnung)</html>");
        jButtonThLeistungsStatistikAnrechnung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonThLeistungsStatistikAnrechnung.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leistungenVonAllenTherapeutenAnrech();
                System.out.println("actionPerformed()");
            }
          });
    }
    return jButtonThLeistungsStatistikAnrechnung;
  }

    /**
     * Opens the credit-based service statistic of all therapists.
     */
    private void leistungenVonAllenTherapeutenAnrech() {
        AmbOS_ArbeitszeitenUeberTherapeutenAnrecDlg dlg
            = new AmbOS_ArbeitszeitenUeberTherapeutenAnrecDlg(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2,
        (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }




    /**
     * Room-booking statistics button. jbInit calls its getter twice, and the null check makes both
     * calls return one instance.
     */
    private JButton jButtonRaumbuchungsstatistik = null;
    /**
     * This method initializes jButtonRaumbuchungsstatistik
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonRaumbuchungsstatistik() {
      if (jButtonRaumbuchungsstatistik == null) {
        jButtonRaumbuchungsstatistik = new JButton();
        jButtonRaumbuchungsstatistik.setBounds(new Rectangle(307, 71, 311, 35));
        jButtonRaumbuchungsstatistik.setFont(new java.awt.Font("Dialog",Font.BOLD,14));
        jButtonRaumbuchungsstatistik.setText("Raumbuchungsstatistik");
        jButtonRaumbuchungsstatistik.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
          jButtonRaumStatistik_actionPerformed(e);
        }
        });
      }
      return jButtonRaumbuchungsstatistik;
    }





    /**
     * Opens the provider appointment statistics list, which the button labels as room-booking
     * statistics.
     */
    private void jButtonRaumStatistik_actionPerformed(ActionEvent e) {
        AmbOS_DienstleisterTerminStatistikListeDlg dlg = new AmbOS_DienstleisterTerminStatistikListeDlg(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

/**
 * Panel for the mini provider tab, created only from setMenuActive's branch for roles other than
 * VERWALTUNG.
 */
private TherOS_JPanel jPanelDienstMini = null;
/**
 * This method initializes jPanelDienstMini
 *
 * @return TherOS_JPanel
 */
private TherOS_JPanel getJPanelDienstMini() {
  // Wraps jPanelVewaltungMini, whose two buttons jbInit has already added, in a panel with a null
  // layout.
  if (jPanelDienstMini == null) {
    jPanelDienstMini = new TherOS_JPanel();
    jPanelDienstMini.setLayout(null);
    jPanelDienstMini.add(jPanelVewaltungMini, null);
  }
  return jPanelDienstMini;
}
    /**
     * Writes the current date and time into the date label, joined by a comma and a space, then
     * repaints the label and the frame.
     */
    public void setTimeAnzeige(){
        Date currentTime = new Date();
        String dateStr = TherOS_Format.dateTostringToDDMMYYYYToShow(currentTime);
        String timeStr = TherOS_Format.dateToTimeStringToShow(currentTime);

        this.jLabelDatumZeit.setText(dateStr + ", " + timeStr);
        this.jLabelDatumZeit.repaint();
        this.repaint();
    }

/**
 * Tab content for private invoices, built only when setMenuActive finds VERWALTUNG and the
 * session's privateRechnungen flag.
 */
private TherOS_JPanel jPanelPrivatRechnungen = null;
/**
 * This method initializes jPanelPrivatRechnungen
 *
 * @return TherOS_JPanel
 */
private TherOS_JPanel getJPanelPrivatRechnungen() {
    // The tab panel itself only wraps the titled inner panel, which carries all four invoice
    // groups.
    if (jPanelPrivatRechnungen == null) {
        jPanelPrivatRechnungen = new TherOS_JPanel();
        jPanelPrivatRechnungen.setLayout(null);
        jPanelPrivatRechnungen.setName("Private Rechnungen");
        jPanelPrivatRechnungen.add(getJPanelPrivateRechInnen(), null);
    }
    return jPanelPrivatRechnungen;
}

private TherOS_JPanel jPanelPrivateRechInnen = null;
/**
 * This method initializes jPanelPrivateRechInnen
 *
 * @return TherOS_JPanel
 */
private TherOS_JPanel getJPanelPrivateRechInnen() {
    // The inner panel arranges four groups in two columns: search at (15, 23) and creation at (15,
    // 245) on the left, base settings at (500, 23) and forms at (500, 245) on the right.
    if (jPanelPrivateRechInnen == null) {
        jPanelPrivateRechInnen = new TherOS_JPanel();
        jPanelPrivateRechInnen.setLayout(null);
        jPanelPrivateRechInnen.setBounds(new Rectangle(2, 15, 1010, 467));
        jPanelPrivateRechInnen.setBorder(BorderFactory.createTitledBorder(null, "Private Rechnungen", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
        jPanelPrivateRechInnen.add(getJPanelRechnungenSuchen(), null);
        jPanelPrivateRechInnen.add(getJPanelRechnungenErstellen(), null);
        jPanelPrivateRechInnen.add(getJPanelRechnungenBasiseinstellungen(), null);
        jPanelPrivateRechInnen.add(getJPanelFormulareErstellen(), null);
    }
    return jPanelPrivateRechInnen;
}

/**
 * This method initializes jButtonRechnungErstellen
 *
 * @return javax.swing.JButton
 */
private JButton jButtonRechnungErstellen = null;
/**
 * The "Rechnungen erstellen" button leads to the patient search for invoice creation.
 */
private JButton getJButtonRechnungErstellen() {
    if (jButtonRechnungErstellen == null) {
        jButtonRechnungErstellen = new JButton();
        jButtonRechnungErstellen.setToolTipText("es");
        jButtonRechnungErstellen.setText("<html>Rechnungen  erstellen</html>");
        jButtonRechnungErstellen.setBounds(new Rectangle(25, 26, 360, 41));
        jButtonRechnungErstellen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonRechnungErstellen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSelbstZahlerRechnung_actionPerformed(e);
            }
        });
    }
    return jButtonRechnungErstellen;
}

/**
 * This method initializes jButtonRechnungenEinenZeitRaumes
 *
 * @return javax.swing.JButton
 */
private JButton jButtonRechnungenEinenZeitRaumes = null;
/**
 * "Rechnungen eines Zeitraums" opens the saved-invoice dialog, whose class depends on the program
 * version.
 */
private JButton getJButtonRechnungenEinenZeitRaumes() {
    if (jButtonRechnungenEinenZeitRaumes == null) {
        jButtonRechnungenEinenZeitRaumes = new JButton();
        jButtonRechnungenEinenZeitRaumes.setText("Rechnungen eines Zeitraums");
        jButtonRechnungenEinenZeitRaumes.setBounds(new Rectangle(25, 26, 360, 41));
        jButtonRechnungenEinenZeitRaumes.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonRechnungenEinenZeitRaumes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonGespeichrteRechnungen_actionPerformed(e);
            }
        });
    }
    return jButtonRechnungenEinenZeitRaumes;
}

/**
 * Inner panel of the billing tab, built in jbInit whether or not the tab is later shown.
 */
private TherOS_JPanel jPanelKassenAbrechnungInnen = null;
/**
 * This method initializes jPanelKassenAbrechnungInnen
 *
 * @return TherOS_JPanel
 */
private TherOS_JPanel getJPanelKassenAbrechnungInnen() {
    // Holds the three import/export buttons created as fields, the program label, and three
    // buttons created on demand: settings, approvals export and diagnoses export.
    if (jPanelKassenAbrechnungInnen == null) {
        jPanelKassenAbrechnungInnen = new TherOS_JPanel();
        jPanelKassenAbrechnungInnen.setLayout(null);
        jPanelKassenAbrechnungInnen.setBounds(new Rectangle(12, 16, 995, 348));
        jPanelKassenAbrechnungInnen.setBorder(BorderFactory.createTitledBorder(null, "Export/Import", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
        jPanelKassenAbrechnungInnen.add(jButtonPatientenImport, null);
        jPanelKassenAbrechnungInnen.add(jButtonBehandlerImport, null);
        jPanelKassenAbrechnungInnen.add(jButtonExportLeistungen, null);
        jPanelKassenAbrechnungInnen.add(jLabel2, null);
        jPanelKassenAbrechnungInnen.add(getJButtonExportImportEinstellungen(), null);
        jPanelKassenAbrechnungInnen.add(getJButtonExportBewilligungen(), null);
        jPanelKassenAbrechnungInnen.add(getJButtonExportDiagnosen(), null);
    }
    return jPanelKassenAbrechnungInnen;
}

/**
 * This method initializes jButtonRechnungsFormat
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonRechnungsFormat() {
    // Placed third in the forms panel at y 142, below the invoice forms at y 26 and letter forms
    // at y 90.
    if (jButtonRechnungsFormat == null) {
        jButtonRechnungsFormat = new JButton();
        jButtonRechnungsFormat.setBounds(new Rectangle(25, 142, 425, 41));
        jButtonRechnungsFormat.setText("Rechnungsschablonen definieren");
        jButtonRechnungsFormat.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonRechnungsFormat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRechnungsFormat_actionPerformed(e);
            }
        });
    }
    return jButtonRechnungsFormat;
}

private JButton jButtonRechnungsTarife = null;
/**
 * This method initializes jButtonRechnungsTarife
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonRechnungsTarife() {
    // Placed at y 90 in the base-settings panel, between the fee schedules at y 26 and the payment
    // term at y 142.
    if (jButtonRechnungsTarife == null) {
        jButtonRechnungsTarife = new JButton();
        jButtonRechnungsTarife.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonRechnungsTarife.setBounds(new Rectangle(25, 90, 425, 41));
        jButtonRechnungsTarife.setText("erhöhte / ermäßigte Abrechnungssätze");
        jButtonRechnungsTarife.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRechnungsTarife_actionPerformed(e);
            }
        });
    }
    return jButtonRechnungsTarife;
}

    /**
     * Opens the list editor for AMBOS_RECHNUNGSTARIFE under the title "Abrechnungssatz".
     */
    private void jButtonRechnungsTarife_actionPerformed(ActionEvent e) {
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Abrechnungssatz","AMBOS_RECHNUNGSTARIFE");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);
    }

private JButton jButtonGebOrdnungStammdatei = null;
/**
 * This method initializes jButtonGebOrdnungStammdatei
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonGebOrdnungStammdatei() {
    // Top button of the invoice base-settings panel.
    if (jButtonGebOrdnungStammdatei == null) {
        jButtonGebOrdnungStammdatei = new JButton();
        jButtonGebOrdnungStammdatei.setText("Gebührenordnungen");
        jButtonGebOrdnungStammdatei.setBounds(new Rectangle(25, 26, 425, 41));
        jButtonGebOrdnungStammdatei.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonGebOrdnungStammdatei.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonGebOrdnungStammdatei_actionPerformed(e);
            }
        });
    }
    return jButtonGebOrdnungStammdatei;
}

    /**
     * Opens the list editor for AMBOS_GEB_ORDNUNG under the title "Gebührenordnung".
     */
    private void jButtonGebOrdnungStammdatei_actionPerformed(ActionEvent e) {
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Gebührenordnung","AMBOS_GEB_ORDNUNG");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);
    }



/**
 * USB import button, added to the patient group only when the session's performFB_USB flag is set.
 */
private JButton jButtonUSB_Lesen = null;
/**
 * This method initializes jButtonUSB_Lesen
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonUSB_Lesen() {
    if (jButtonUSB_Lesen == null) {
        jButtonUSB_Lesen = new JButton();
        jButtonUSB_Lesen.setBounds(new Rectangle(20, 141, 269, 38));
        jButtonUSB_Lesen.setText("Daten aus USB-Stick lesen");
        jButtonUSB_Lesen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        
        jButtonUSB_Lesen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                datenImportFromUSB_Stick();
            }
          });
    }
    return jButtonUSB_Lesen;
  }

  /**
   * Reads session data from a USB stick on a background thread and returns at once, leaving the
   * wait box open until the thread ends.
   */
  void  datenImportFromUSB_Stick(){
    AmbOS_WaitMessageBoxProgBar waitMessageBox
            = new AmbOS_WaitMessageBoxProgBar(this,"Bitte warten die Daten werden aus USB-Stick gelesen!");

    // The final local gives the anonymous thread a reference to the frame, because inside run,
    // this is the thread object.
    final AmbOS_FrameVerwaltung thisDialog = this;
    // Daten im Hintergrund einlesen, die Wartemeldung wird danach geschlossen
    Thread datenEinlesen = new Thread(){
        public void run(){
            // The read is followed by closing the session connection and stopping the wait box,
            // all on the background thread.
            AmbOS_Utils.sitzungsDatenAusUSB_Lesen(getSession(),thisDialog);
            // Here this is the anonymous Thread subclass, so the name passed is that thread
            // class's name, not the frame's.
            getSession().closeConn(this.getClass().getName());
            waitMessageBox.stop();            
        } ;
    };
    
    // start runs the read on its own thread, so the event thread stays free while the wait box is
    // open.
    datenEinlesen.start();
  }
  
/**
 * Physician-function button, added to the therapy settings only when the training module is
 * active.
 */
private JButton jButtonArztFunktionen = null;
    /**
     * This method initializes jButtonArztFunktionen
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonArztFunktionen() {
      // Placed at y 194 at the bottom of the right column of the therapy settings panel.
      if (jButtonArztFunktionen == null) {
        jButtonArztFunktionen = new JButton();
        jButtonArztFunktionen.setBounds(new Rectangle(465, 194, 235, 40));
        jButtonArztFunktionen.setText("Arzt-Funktion-Stammdatei");
        jButtonArztFunktionen.setFont(new java.awt.Font("Dialog",Font.BOLD,14));
        jButtonArztFunktionen.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
          jButton_Arzt_Funktionen_actionPerformed(e);
        }
        });
      }
      return jButtonArztFunktionen;
    }






/**
 * Button for the service statistic with table output, always added to the statistics panel.
 */
private JButton jButtonThLeistungsStatistikAlsCSV = null;
/**
 * This method initializes jButtonThLeistungsStatistikAlsCSV
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonThLeistungsStatistikAlsCSV() {
    // Placed at the top of the statistics panel's right column at y 19.
    if (jButtonThLeistungsStatistikAlsCSV == null) {
        jButtonThLeistungsStatistikAlsCSV = new JButton();
        jButtonThLeistungsStatistikAlsCSV.setBounds(new Rectangle(276, 19, 328, 41));
        jButtonThLeistungsStatistikAlsCSV.setText("<html>Leistungsstatistik von Therapeuten <p style=\"text-align:center\">(Excel-Ausgabe)</html>");
        jButtonThLeistungsStatistikAlsCSV.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonThLeistungsStatistikAlsCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                thLeistungenAlsCSV();
            }
          });
    }
    return jButtonThLeistungsStatistikAlsCSV;
  }

    /**
     * Opens the therapists' working-time dialog, which the button labels as the service statistic
     * with table output.
     */
    void thLeistungenAlsCSV()
    {
        AmbOS_ArbeitszeitenUeberTherapeutenDlg dlg = new AmbOS_ArbeitszeitenUeberTherapeutenDlg(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2,
        (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
  }

  /**
   * Reference-person roles button, created only for the training module.
   */
  private JButton jButtonBezugspersonRollen = null;
    /**
     * This method initializes jButtonBezugspersonRollen
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonBezugspersonRollen() {
      // Placed in the right column of the therapy settings panel at y 147, between the therapy
      // phases and the physician functions.
      if (jButtonBezugspersonRollen == null) {
        jButtonBezugspersonRollen = new JButton();
        jButtonBezugspersonRollen.setBounds(new Rectangle(465, 147, 235, 40));
        jButtonBezugspersonRollen.setText("Bezugspersonen-Rollen");
        jButtonBezugspersonRollen.setFont(new java.awt.Font("Dialog",Font.BOLD,14));
        jButtonBezugspersonRollen.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
          jButtonBezugspersonRollen_actionPerformed(e);
        }
        });
      }
      return jButtonBezugspersonRollen;
    }

    /**
     * Opens the list editor on ZPT_ROLLEN, the table that
     * jButtonDienstleisterRollen_actionPerformed also edits, here under the title
     * "Bezugspersonrollen".
     */
    private void jButtonBezugspersonRollen_actionPerformed(ActionEvent e) {
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Bezugspersonrollen", "ZPT_ROLLEN");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);
    }

/**
 * Approvals export button of the billing panel, a TherOS_JButtonExport like the other export
 * buttons.
 */
private TherOS_JButtonExport jButtonExportBewilligungen = null;
/**
 * This method initializes jButtonExportBewilligungen
 *
 * @return TherOS_JButtonExport
 */
private TherOS_JButtonExport getJButtonExportBewilligungen() {
  // Placed at (663, 236) in the billing panel, under the service export button.
  if (jButtonExportBewilligungen == null) {
    jButtonExportBewilligungen = new TherOS_JButtonExport();
    jButtonExportBewilligungen.setBounds(new Rectangle(663, 236, 305, 78));
    jButtonExportBewilligungen.setText("Export von Bewilligungen");
    jButtonExportBewilligungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 16));
    jButtonExportBewilligungen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonExportBewilligungen_actionPerformed();
      }
    });
  }
  return jButtonExportBewilligungen;
}
  /**
   * Opens the approval export dialog. Unlike the service export, it is not blocked when the
   * program value is "0".
   */
  private void jButtonExportBewilligungen_actionPerformed(){
    AmbOS_Dialog exportDlg = new AmbOS_ExportBewilligungDlg(this);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = exportDlg.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    exportDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                  (screenSize.height - dialogSize.height) / 2);
    exportDlg.visible(true);
  }


/**
 * Diagnoses export button of the billing panel.
 */
private TherOS_JButtonExport jButtonExportDiagnosen = null;
/**
 * This method initializes jButtonExportDiagnosen
 *
 * @return TherOS_JButtonExport
 */
private TherOS_JButtonExport getJButtonExportDiagnosen() {
  // Placed at (344, 236), under the provider import button.
  if (jButtonExportDiagnosen == null) {
    jButtonExportDiagnosen = new TherOS_JButtonExport();
    jButtonExportDiagnosen.setBounds(new Rectangle(344, 236, 305, 78));
    jButtonExportDiagnosen.setText("Export von Diagnosen");
    jButtonExportDiagnosen.setFont(new java.awt.Font("Dialog", Font.BOLD, 16));
    jButtonExportDiagnosen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonExportDiagnosen_actionPerformed();
      }
    });
  }
  return jButtonExportDiagnosen;
}
  /**
   * Opens the diagnosis export dialog, centred on the screen.
   */
  private void jButtonExportDiagnosen_actionPerformed(){
    AmbOS_Dialog exportDlg = new AmbOS_ExportDiagnosenDlg(this);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = exportDlg.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    exportDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                  (screenSize.height - dialogSize.height) / 2);
    exportDlg.visible(true);
  }


/**
 * Supervision statistics button, added to the statistics panel for every configuration.
 */
private JButton jButtonSupervisionsstatistik = null;
    /**
     * This method initializes jButtonSupervisionsstatistik
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonSupervisionsstatistik() {
      // Placed at y 113 in the left column of the statistics panel, under the questionnaire
      // statistics.
      if (jButtonSupervisionsstatistik == null) {
        jButtonSupervisionsstatistik = new JButton();
        jButtonSupervisionsstatistik.setBounds(new Rectangle(14, 113, 255, 40));
        jButtonSupervisionsstatistik.setFont(new java.awt.Font("Dialog",Font.BOLD,14));
        jButtonSupervisionsstatistik.setText("Superviosionsstatistik");
        jButtonSupervisionsstatistik.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
          jButtonSupervisionsstatistik_actionPerformed();
        }
        });
      }
      return jButtonSupervisionsstatistik;
    }
    
  /**
   * Opens the supervision statistics dialog. The local variable's name refers to an export, but
   * the dialog built is the statistics dialog.
   */
  private void jButtonSupervisionsstatistik_actionPerformed(){
    AmbOS_Dialog exportDlg = new AmbOS_SupervisionsStatistikDlg(this);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = exportDlg.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    exportDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                  (screenSize.height - dialogSize.height) / 2);
    exportDlg.visible(true);
  }

/**
 * Button for automatic processes driven by questionnaire answers, placed in the message-system
 * panel.
 */
private JButton jButtonAutomatischeAblaefe = null;
    /**
     * This method initializes jButtonAutomatischeAblaefe
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonAutomatischeAblaefe() {
        // The two-paragraph html text centres both lines inside the 63-pixel button.
        if (jButtonAutomatischeAblaefe == null) {
            jButtonAutomatischeAblaefe = new JButton();
            jButtonAutomatischeAblaefe.setBounds(new Rectangle(10, 166, 344, 63));
            jButtonAutomatischeAblaefe.setText("<html><p style=\"text-align:center\">Automatische Abläufe <p style=\"text-align:center\"> über Fragebogen-Antworten</html>");
            jButtonAutomatischeAblaefe.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonDynamischAblauf_actionPerformed(e);
                }
            });
            jButtonAutomatischeAblaefe.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        }
        return jButtonAutomatischeAblaefe;
    }

    /**
     * Opens the process editor for the session's standard project. Without a standard project the
     * click does nothing and shows no message.
     */
    private void jButtonDynamischAblauf_actionPerformed(ActionEvent e) {
        if (getSession().standardProjekt != null){
            AmbOS_Dialog dlg = new AmbOS_DynamischenAblaufProjekt(this,getSession().standardProjekt);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);
            dlg.visible(true);
        }
    }


/**
 * Variable-features button, added in setMenuActive only for VERWALTUNG when the session reports
 * version 4.
 */
private JButton jButtonVariableMerkmale = null;
/**
 * This method initializes jButtonVariableMerkmale
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonVariableMerkmale() {
  // Placed at y 147 in the left column of the therapy settings panel.
  if (jButtonVariableMerkmale == null) {
    jButtonVariableMerkmale = new JButton();
    jButtonVariableMerkmale.setBounds(new Rectangle(9, 147, 436, 40));
    jButtonVariableMerkmale.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonVariableMerkmale.setText("Variable Merkmale");

        jButtonVariableMerkmale.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonVariableMerkmale_actionPerformed();
          }
        });


  }
  return jButtonVariableMerkmale;
}
    /**
     * Opens the list editor for AMBOS_VARIABLE_MERKMALEN under the title "Variable Merkmale".
     */
    private void jButtonVariableMerkmale_actionPerformed() {
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Variable Merkmale", "AMBOS_VARIABLE_MERKMALEN");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);
    }


/**
 * Raw questionnaire data button, added to the research panel only when the session's hidden flag
 * is set.
 */
private JButton jButtonFB_Rohdaten = null;
/**
 * This method initializes jButtonFB_Rohdaten
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonFB_Rohdaten() {
  // Placed at y 122 below the projects and data output buttons.
  if (jButtonFB_Rohdaten == null) {
    jButtonFB_Rohdaten = new JButton();
    jButtonFB_Rohdaten.setText("Fragebögen-Rohdaten");
    jButtonFB_Rohdaten.setBounds(new Rectangle(25, 122, 318, 39));
    jButtonFB_Rohdaten.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonFB_Rohdaten.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonFB_Rohdaten_actionPerformed();
        }
    });
  }
  return jButtonFB_Rohdaten;
}
    /**
     * Opens the raw data dialog at the screen's top-left corner rather than centred, so the
     * limited size computed above plays no part in where it opens.
     */
    private void jButtonFB_Rohdaten_actionPerformed() {
        AmbOS_Dialog StatistikDlg = new AmbOS_FragebogenRohdatenDlg(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = StatistikDlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        StatistikDlg.setLocation(0, 0);
        StatistikDlg.visible(true);
    }



/**
 * Supervision groups button, added in setMenuActive only when the session reports RHAP.
 */
private JButton jButtonSupervisionsGruppen = null;
/**
 * This method initializes jButtonSupervisionsGruppen
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonSupervisionsGruppen() {
  // Placed at y 193, at the bottom of the left column of the therapy settings panel.
  if (jButtonSupervisionsGruppen == null) {
    jButtonSupervisionsGruppen = new JButton();
    jButtonSupervisionsGruppen.setBounds(new Rectangle(9, 193, 436, 41));
    jButtonSupervisionsGruppen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSupervisionsGruppen.setText("Supervisionsgruppen pflegen");
    jButtonSupervisionsGruppen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSupervisionsGruppen_actionPerformed();
      }
    });
  }
  return jButtonSupervisionsGruppen;
}
    /**
     * Opens the supervision group dialog with a null second argument, centred on the screen.
     */
    void jButtonSupervisionsGruppen_actionPerformed() {
        AmbOS_Dialog dlg = new AmbOS_Supervision_Gruppe_Dlg(this,null);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }


/**
 * Export/import settings button of the billing panel.
 */
private JButton jButtonExportImportEinstellungen = null;
/**
 * This method initializes jButtonExportImportEinstellungen
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonExportImportEinstellungen() {
  // Placed at (18, 273), under the patient import button.
  if (jButtonExportImportEinstellungen == null) {
    jButtonExportImportEinstellungen = new JButton();
    jButtonExportImportEinstellungen.setBounds(new Rectangle(18, 273, 305, 53));
    jButtonExportImportEinstellungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonExportImportEinstellungen.setText("Export-Import-Einstellungen");
    jButtonExportImportEinstellungen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonExportImportEinstellungen_actionPerformed();
      }
    });
  }
  return jButtonExportImportEinstellungen;
}
  /**
   * Opens the export/import settings dialog, centred on the screen.
   */
  void jButtonExportImportEinstellungen_actionPerformed()
  {
    AmbOS_Dialog dlg = new AmbOS_Export_Import_EinstellungenDlg(this);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
    dlg.setLocation((screenSize.width - dialogSize.width) / 2,
    (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);    
  }



/**
 * Message-system panel, always added to the organisation tab. setMenuActive may add a third button
 * to it.
 */
private TherOS_JPanel jPanelNachrichtenSystem = null;
/**
 * This method initializes jPanelNachrichtenSystem
 *
 * @return TherOS_JPanel
 */
private TherOS_JPanel getJPanelNachrichtenSystem() {
    // Holds the questionnaire-message button at y 22 and the automatic-process button at y 166,
    // which leaves y 94 free for the optional RHAP button.
    if (jPanelNachrichtenSystem == null) {
        jPanelNachrichtenSystem = new TherOS_JPanel();
        jPanelNachrichtenSystem.setLayout(null);
        jPanelNachrichtenSystem.setBounds(new Rectangle(638, 212, 365, 248));
        jPanelNachrichtenSystem.setBorder(BorderFactory.createTitledBorder("Nachrichten-System"));
        jPanelNachrichtenSystem.add(jButtonNachrichtenSystemFB, null);
        jPanelNachrichtenSystem.add(getJButtonAutomatischeAblaefe(), null);
    }
    return jPanelNachrichtenSystem;
}

/**
 * Button for automatic messages driven by the process plan, added only for RHAP sessions.
 */
private JButton jButtonNachrichtenSystemUeberSitzungen = null;
/**
 * This method initializes jButtonNachrichtenSystemUeberSitzungen
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonNachrichtenSystemUeberSitzungen() {
  // Fills the slot at y 94 in the message-system panel, between the two buttons that are always
  // there.
  if (jButtonNachrichtenSystemUeberSitzungen == null) {
    jButtonNachrichtenSystemUeberSitzungen = new JButton();
    jButtonNachrichtenSystemUeberSitzungen.setBounds(new Rectangle(10, 94, 344, 63));
    jButtonNachrichtenSystemUeberSitzungen.setText("<html><p style=\"text-align:center\"> Automatische Nachrichten über Ablaufplan</html>");
    jButtonNachrichtenSystemUeberSitzungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonNachrichtenSystemUeberSitzungen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNachrichtenSystemUeberSitzungen_actionPerformed();
      }
    });
  }
  return jButtonNachrichtenSystemUeberSitzungen;
}
  /**
   * Opens the dialog for automatic messages driven by the therapy process plan.
   */
  void jButtonNachrichtenSystemUeberSitzungen_actionPerformed()
  {
    AmbOS_Dialog dlg = new AmbOS_NachrichtenSystemUeberTherapieablauf_Dlg(this);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
    dlg.setLocation((screenSize.width - dialogSize.width) / 2,
    (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }


/**
 * Search group of the private invoice tab.
 */
private TherOS_JPanel jPanelRechnungenSuchen = null;
/**
 * This method initializes jPanelRechnungenSuchen
 *
 * @return TherOS_JPanel
 */
private TherOS_JPanel getJPanelRechnungenSuchen() {
    // Holds the buttons for invoices of a period at y 26 and invoices of single patients at y 90.
    if (jPanelRechnungenSuchen == null) {
        jPanelRechnungenSuchen = new TherOS_JPanel();
        jPanelRechnungenSuchen.setLayout(null);
        jPanelRechnungenSuchen.setBounds(new Rectangle(15, 23, 416, 158));
        jPanelRechnungenSuchen.setBorder(BorderFactory.createTitledBorder(null, "Rechnungen suchen", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
        jPanelRechnungenSuchen.add(getJButtonRechnungenEinesPatn(), null);
        jPanelRechnungenSuchen.add(getJButtonRechnungenEinenZeitRaumes(), null);
    }
    return jPanelRechnungenSuchen;
}


/**
 * Button that opens the saved invoices of one patient.
 */
private JButton jButtonRechnungenEinesPatn = null;
/**
 * This method initializes jButtonRechnungenEinesPatn
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonRechnungenEinesPatn() {
  if (jButtonRechnungenEinesPatn == null) {
    jButtonRechnungenEinesPatn = new JButton();
    jButtonRechnungenEinesPatn.setText("Rechnungen einzelner Patienten");
    jButtonRechnungenEinesPatn.setBounds(new Rectangle(25, 90, 360, 41));
    jButtonRechnungenEinesPatn.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonRechnungenEinesPatn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // AmbOS_FrameVerwaltung.this is needed because plain this inside the listener is the
            // listener. This dialog is shown without the centring steps used elsewhere.
            new AmbOS_GespeicherteRechnungen_Patient_Suchmaske(AmbOS_FrameVerwaltung.this, "", true).visible(true);
        }
    });
  }
  return jButtonRechnungenEinesPatn;
}

/**
 * Creation group of the private invoice tab, holding only the create button.
 */
private TherOS_JPanel jPanelRechnungenErstellen = null;
/**
 * This method initializes jPanelRechnungenErstellen
 *
 * @return TherOS_JPanel
 */
private TherOS_JPanel getJPanelRechnungenErstellen() {
    if (jPanelRechnungenErstellen == null) {
        jPanelRechnungenErstellen = new TherOS_JPanel();
        jPanelRechnungenErstellen.setLayout(null);
        jPanelRechnungenErstellen.setBounds(new Rectangle(15, 245, 416, 197));
        jPanelRechnungenErstellen.setBorder(BorderFactory.createTitledBorder("Rechnungen erstellen"));
        jPanelRechnungenErstellen.add(getJButtonRechnungErstellen(), null);
    }
    return jPanelRechnungenErstellen;
}

/**
 * Base-settings group of the private invoice tab.
 */
private TherOS_JPanel jPanelRechnungenBasiseinstellungen = null;
/**
 * This method initializes jPanelRechnungenBasiseinstellungen
 *
 * @return TherOS_JPanel
 */
private TherOS_JPanel getJPanelRechnungenBasiseinstellungen() {
  // Holds the fee schedules, rates and payment term buttons at y 26, 90 and 142.
  if (jPanelRechnungenBasiseinstellungen == null) {
    jPanelRechnungenBasiseinstellungen = new TherOS_JPanel();
    jPanelRechnungenBasiseinstellungen.setLayout(null);
    jPanelRechnungenBasiseinstellungen.setBounds(new Rectangle(500, 23, 489, 205));
    jPanelRechnungenBasiseinstellungen.setBorder(BorderFactory.createTitledBorder("Basiseinstellungen für die Rechnungen"));
    jPanelRechnungenBasiseinstellungen.add(getJButtonRechnungsTarife(), null);
    jPanelRechnungenBasiseinstellungen.add(getJButtonGebOrdnungStammdatei(), null);
    jPanelRechnungenBasiseinstellungen.add(getJButtonRechnungsZahlungsfrist(), null);
  }
  return jPanelRechnungenBasiseinstellungen;
}

/**
 * Forms group of the private invoice tab.
 */
private TherOS_JPanel jPanelFormulareErstellen = null;
/**
 * This method initializes jPanelFormulareErstellen
 *
 * @return TherOS_JPanel
 */
private TherOS_JPanel getJPanelFormulareErstellen() {
    // Holds the invoice forms, letter forms and invoice template buttons at y 26, 90 and 142.
    if (jPanelFormulareErstellen == null) {
        jPanelFormulareErstellen = new TherOS_JPanel();
        jPanelFormulareErstellen.setLayout(null);
        jPanelFormulareErstellen.setBounds(new Rectangle(500, 245, 489, 197));
        jPanelFormulareErstellen.setBorder(BorderFactory.createTitledBorder("Formulare erstellen"));
        jPanelFormulareErstellen.add(getJButtonFormulareRechnungen(), null);
        jPanelFormulareErstellen.add(getJButtonFormulareBriefe(), null);
        jPanelFormulareErstellen.add(getJButtonRechnungsFormat(), null);
    }
    return jPanelFormulareErstellen;
}



/**
 * Opens the template search limited to the type "Rechnungen".
 */
private JButton jButtonFormulareRechnungen = null;
/**
 * This method initializes jButtonFormulareRechnungen
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonFormulareRechnungen() {
  if (jButtonFormulareRechnungen == null) {
    jButtonFormulareRechnungen = new JButton();
    jButtonFormulareRechnungen.setBounds(new Rectangle(25, 26, 425, 41));
    jButtonFormulareRechnungen.setText("Formulare für Rechnungen");
    jButtonFormulareRechnungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonFormulareRechnungen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonFormulare_actionPerformed("Rechnungen");
      }
    });
  }
  return jButtonFormulareRechnungen;
}
/**
 * Opens the template search limited to the type "Briefe".
 */
private JButton jButtonFormulareBriefe = null;
/**
 * This method initializes jButtonFormulareBriefe
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonFormulareBriefe() {
  if (jButtonFormulareBriefe == null) {
    jButtonFormulareBriefe = new JButton();
    jButtonFormulareBriefe.setBounds(new Rectangle(25, 90, 425, 41));
    jButtonFormulareBriefe.setText("Formulare für Briefe");
    jButtonFormulareBriefe.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonFormulareBriefe.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonFormulare_actionPerformed("Briefe");
      }
    });
  }
  return jButtonFormulareBriefe;
}
    /**
     * Shared by the two form buttons. The type string passed in becomes the template search
     * filter, while the Vorlagen button passes "alle".
     */
    private void jButtonFormulare_actionPerformed(String typ) {
        JDialog dlg = new AmbOS_SchablonenSuchenDlg(this,typ);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2,
        (screenSize.height - dialogSize.height) / 2);
        dlg.setVisible(true);
    }


/**
 * Payment term button of the invoice base settings.
 */
private JButton jButtonRechnungsZahlungsfrist = null;
/**
 * This method initializes jButtonRechnungsZahlungsfrist
 *
 * @return javax.swing.JButton
 */
private JButton getJButtonRechnungsZahlungsfrist() {
  if (jButtonRechnungsZahlungsfrist == null) {
    jButtonRechnungsZahlungsfrist = new JButton();
    jButtonRechnungsZahlungsfrist.setBounds(new Rectangle(25, 142, 425, 41));
    jButtonRechnungsZahlungsfrist.setText("Zahlungsfrist");
    jButtonRechnungsZahlungsfrist.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonRechnungsZahlungsfrist.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonRechnungsZahlungsfrist_actionPerformed();
      }
    });
  }
  return jButtonRechnungsZahlungsfrist;
}

    /**
     * Shows or creates the invoice payment term in days, stored as the global setting
     * RECHNUNGS-ZAHLUNGS-FRIST. An existing row is updated in place; otherwise a new row is
     * inserted when the user confirms.
     */
    private void jButtonRechnungsZahlungsfrist_actionPerformed() {
        String inputValue;
        // The filter selects the setting by its attribute name in ZPT_GLOBAL_SETTINGS.
        String sqlCmd = "ATTRIBUTE='RECHNUNGS-ZAHLUNGS-FRIST'";
        AmbOS_DataSource ds = new AmbOS_DataSource(getSession(),"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"");
        Vector v = ds.getObjectArray();
        if (v.size() > 0){
            // Only the first matching row is used, so if several rows share the attribute, only
            // that one is shown and updated.
            AmbOS_Global_Setting gs = (AmbOS_Global_Setting)v.elementAt(0);
            // The prompt is prefilled with the stored value. The text is saved exactly as entered,
            // including an empty string.
            inputValue = JOptionPane.showInputDialog(this, "<html>Hier können Sie eine Frist angeben, innerhalb von wie viel Tagen ab Rechnungsdatum die Rechnungen zu bezahlen sind." +
                    "<br>Geben Sie nur die Zahl an; das konkrete Datum wird dann jeweils ausgerechnet." +
                    "<br>",gs.getValue());
            // A cancelled prompt returns null and leaves the stored value unchanged.
            if (inputValue != null){
                gs.setValue(inputValue);
                ds.executeCommand(gs.getUpdateCmd(),getSession());
            }
        }
        else{
            // With no row yet, the prompt offers "0" as its default, and nothing is written unless
            // the user confirms.
            inputValue = JOptionPane.showInputDialog(this, "<html>Hier können Sie eine Frist angeben, innerhalb von wie viel Tagen ab Rechnungsdatum die Rechnungen zu bezahlen sind." +
                    "<br>Geben Sie nur die Zahl an; das konkrete Datum wird dann jeweils ausgerechnet." +
                    "<br>","0");
            if (inputValue != null){
                AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
                // The new row takes its ID from the sequence ZPT_GLOBAL_SETT_SEQ, so it does not
                // collide with IDs that the settings list editor assigns from the same sequence.
                Long id = getSession().ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", getSession());
                gs.setId(id.intValue());
                gs.setAttribute("RECHNUNGS-ZAHLUNGS-FRIST");
                // The row is stored as hidden and not technical, with empty remarks, before the
                // insert command runs.
                gs.setVersteckt("JA");
                gs.setTechnisch("Nein");
                gs.setRemarks("");
                gs.setValue(inputValue);
                getSession().ds.executeCommand(gs.getInsertCmd(),getSession());

            }
        }


    }




}
