/*
 * Builds and runs the administration main window. The constructor stores the session and calls
 * jbInit, which labels the menu items and wires them through anonymous listeners to private
 * handlers. jbInit puts only the Datei menu (Info, Beenden) into the bar; setMenuActive later
 * hangs a chosen set of submenus and items into that same bar. login has the session load its
 * small-table data and then shows the login mask. Most handlers build a dialog owned by this
 * frame, cap its size to the screen for the placement math, centre it and show it. A few first
 * check session settings or ask the user for a choice, and stop early when the check fails or the
 * choice is cancelled.
 */
package syvelix;

import GaltaLio.TherOS_JMenu;
import GaltaLio.TherOS_JMenuItem;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Katamnese;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import ralritix.Research;

/**
 * Extends AmbOS_MainFrame and overrides its setMenuActive, login and setTimeAnzeige. The session
 * is kept through the inherited setSession/getSession pair. Every handler reads it through
 * getSession, never through a field of this class, so a session replaced through setSession is
 * seen by the next menu action.
 */
public class AmbOS_FrameVerwaltungIV extends AmbOS_MainFrame {

    /**
     * Layout of the content pane. jbInit places the status label in SOUTH and panelCenter in
     * CENTER, so the centre panel takes whatever room the status line leaves.
     */
    private BorderLayout layoutMain = new BorderLayout();
    /**
     * Gets a null layout in jbInit, so any component later placed on this panel needs explicit
     * bounds to appear at all.
     */
    private TherOS_JPanel panelCenter = new TherOS_JPanel();
    /**
     * One bar shared by jbInit and setMenuActive. jbInit installs it holding only the Datei menu,
     * and setMenuActive appends the remaining top-level menus to this same instance.
     */
    private JMenuBar menuBar = new JMenuBar();
    private TherOS_JMenu menuFile = new TherOS_JMenu();
    private TherOS_JMenuItem menuFileExit = new TherOS_JMenuItem();
    /**
     * Status line at the bottom of the content pane. jbInit starts it with empty text, and nothing
     * in this class writes to it afterwards.
     */
    private JLabel statusBar = new JLabel();
    /**
     * Info entry of the Datei menu. Its handler builds the same version dialog type, with the same
     * arguments, as jMenuItemAmbosAbout in the IVOS menu.
     */
    private TherOS_JMenuItem jMenuItemInfo = new TherOS_JMenuItem();
    /**
     * Top-level menu labelled Basiseinstellungen. It is separate from jMenuItemBasiseinstellungen,
     * an item with the same text that opens the ZPT_GLOBAL_SETTINGS list. setMenuActive does not
     * put that item into this menu.
     */
    private TherOS_JMenu jMenuBasiseinstellungen = new TherOS_JMenu();
    private TherOS_JMenu jMenuAGrundeinstellungen = new TherOS_JMenu();
    private TherOS_JMenu jMenuGrundeinstellungenTherapie = new TherOS_JMenu();
    private TherOS_JMenu jMenuGrundeinstellungenDokumente = new TherOS_JMenu();
    /**
     * Labelled Stammdatei Mandanten although the field says Standort. Its handler lists table
     * ZPT_STANDORT, the same table the Terminplanung handler reads to offer its location choice.
     */
    private TherOS_JMenuItem jMenuItemStammdateiStandort = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemStammdateiInstitut = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemBasiseinstellungen = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemHausArztBriefFormat = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemRechnungsFormat = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemTherapiephasen = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemBehandlungsStellen = new TherOS_JMenuItem();
    /**
     * Submenu Grundeinstellungen Dienstleister. setMenuActive nests the therapist settings submenu
     * inside it; the Dienstleisterrollen item declared on the next line is not added there.
     */
    private TherOS_JMenu jMenuGrundeinstellungenDienstleister = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemDienstleisterrollenAnlegen = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuGrundeinstellungenZuTherapeuten = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemLeistungskatalog = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemVertragstypen = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemTherapeutenKohorten = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuGrundeinstellungenOrganisation = new TherOS_JMenu();
    private TherOS_JMenu jMenuNachrichtensystem = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemBestimmtenAntwortenNachricht = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemRaumverwaltung = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemLoginprotokoll = new TherOS_JMenuItem();
    /**
     * Therapie-Organisation menu. setMenuActive fills it with five items and adds it as the third
     * top-level menu, after Datei and Basiseinstellungen.
     */
    private TherOS_JMenu jMenuTherapieOrganisation = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemProjekteverwalten = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemSitzungstypenverwalten = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemDynamischenAblaufVerwalten = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemAblaufplanPrototypen = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemInfosZuFrageboegen = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemInfosZuDienstleistern = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemAdvanceStatistiken = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuDatenausgabe = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemAusgabeVonStatistiken = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuFrageboegenDatenausgabe = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemFragebogendaten = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemDirekteItemWertAusgabe = new TherOS_JMenuItem();
    /**
     * Therapie-Ablauf menu. It takes no items directly, only the patient submenu and the message
     * submenu, in that order.
     */
    private TherOS_JMenu jMenuTherapieAblauf = new TherOS_JMenu();
    private TherOS_JMenu jMenuVerwaltungPatienten = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemPatientensuchen = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuVerwaltungTerminplaene = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemTerminverwaltungVonSonder = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemTerminplanung = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuVerwaltungTherapiegruppen = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemNeueTherapiegruppe = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemGruppeBearbeiten = new TherOS_JMenuItem();
    /**
     * Katamnese submenu. Its two items go to different handlers: one defines follow-ups, the other
     * first asks for a follow-up by name and then opens its editor.
     */
    private TherOS_JMenu jMenuVerwaltungKatamnesen = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemKatamnesenDef = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemKatamnesenBearb = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuNachrichten = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemNachrichtenSchreiben = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemNachrichtenlesen = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuVideoVerwaltung = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemVerwaltungVonVideobändernDVDs = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemRegistrierungVonVideobändernDVDs = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuKassenabrechnung = new TherOS_JMenu();
    private TherOS_JMenu jMenuGrundeinstellungenKassenabrechnung = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemKrankenkassen = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemHausaerzte = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemAbrechnungsart = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemPatientenErweiterteSuchmaske = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuAbrechnungUbberPraxis = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemImport = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemExport = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemPatientenFuerHausarztbriefe = new TherOS_JMenuItem();
    private TherOS_JMenu jMenuRechnungserstellung = new TherOS_JMenu();
    /**
     * Both this item and jMenuItemAbrechnungenSuchen build AmbOS_GespeicherteRechnungenDlg with
     * identical arguments, so the two menu entries lead to the same kind of dialog.
     */
    private TherOS_JMenuItem jMenuItemNeueAbrechnungen = new TherOS_JMenuItem();
    private TherOS_JMenuItem jMenuItemAbrechnungenSuchen = new TherOS_JMenuItem();
    /**
     * IVOS menu, the last top-level menu setMenuActive appends. It holds only the Info item wired
     * to jMenuItemAmbosAbout_actionPerformed.
     */
    private TherOS_JMenu jMenuAmbos = new TherOS_JMenu();
    private TherOS_JMenuItem jMenuItemAmbosAbout = new TherOS_JMenuItem();

    String filePath = "";
    String fileSonderTermine = "";
    String fileTermine = "";

    /***************************************************************************
     *Konstruktor
     **************************************************************************/
    public AmbOS_FrameVerwaltungIV(AmbOS_Session session) {
        // The session is stored before jbInit runs. jbInit itself never reads it; handlers fetch
        // it later through getSession when their item is chosen.
        setSession(session);
        try {
            // An exception from building the menus is printed and swallowed. The constructor still
            // returns a frame, possibly with only part of its items labelled or wired, and the
            // caller is not told.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***************************************************************************
     * jbInit
     * @throws java.lang.Exception
     **************************************************************************/
    private void jbInit() throws Exception {
        // Installs the bar while it is still empty. The Datei menu is appended at the end of this
        // method; the other top-level menus follow only when setMenuActive runs.
        setJMenuBar(menuBar);
        getContentPane().setLayout(layoutMain);
        // With a null layout the centre panel ignores preferred sizes. Nothing is added to it
        // here, so it stays blank.
        panelCenter.setLayout(null);
        setTitle("IVOS-Verwaltung");
        menuFile.setText("Datei");
        menuFileExit.setText("Beenden");
        // Each item gets its own anonymous listener that only forwards to a private handler. The
        // behaviour sits in the handler, so to change what an item does, edit the method named
        // inside its listener, not the listener.
        menuFileExit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                fileExit_ActionPerformed();
            }
        });
        statusBar.setText("");
        jMenuItemInfo.setText("Info");
        jMenuItemInfo.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemInfo_actionPerformed(e);
            }
        });
        jMenuBasiseinstellungen.setText("Basiseinstellungen");
        jMenuAGrundeinstellungen.setText("Allgemeine Grundeinstellungen");
        jMenuGrundeinstellungenTherapie.setText("Grundeinstellungen Therapie");
        jMenuGrundeinstellungenDokumente.setText("Grundeinstellungen Dokumente");
        jMenuItemStammdateiInstitut.setText("Stammdatei Institut");
        jMenuItemStammdateiInstitut.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemStammdateiInstitut_actionPerformed(e);
            }
        });
        // The field name and the label differ (Standort vs. Mandanten), but both refer to this one
        // item. It is registered here yet not placed in any menu by setMenuActive.
        jMenuItemStammdateiStandort.setText("Stammdatei Mandanten");
        jMenuItemStammdateiStandort.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemStammdateiStandort_actionPerformed(e);
            }
        });
        jMenuItemBasiseinstellungen.setText("Basiseinstellungen");
        jMenuItemBasiseinstellungen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemBasiseinstellungen_actionPerformed(e);
            }
        });
        jMenuItemHausArztBriefFormat.setText("Hausarztbrief-Format");
        jMenuItemHausArztBriefFormat.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemHausArztBriefFormat_actionPerformed(e);
            }
        });
        jMenuItemRechnungsFormat.setText("Rechnungs-Format");
        jMenuItemRechnungsFormat.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemRechnungsFormat_actionPerformed(e);
            }
        });
        jMenuItemTherapiephasen.setText("Therapiephasen");
        jMenuItemTherapiephasen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemTherapiephasen_actionPerformed(e);
            }
        });
        // Shown as Behandlungsfall, although the field and handler speak of BehandlungsStellen.
        // Its handler lists table ZPT_BEHANDLUNGS_STELLE.
        jMenuItemBehandlungsStellen.setText("Behandlungsfall");
        jMenuItemBehandlungsStellen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemBehandlungsStellen_actionPerformed(e);
            }
        });
        jMenuGrundeinstellungenDienstleister.setText("Grundeinstellungen Dienstleister");
        jMenuItemDienstleisterrollenAnlegen.setText("Dienstleisterrollen anlegen ");
        jMenuItemDienstleisterrollenAnlegen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemDienstleisterrollenAnlegen_actionPerformed(e);
            }
        });
        jMenuGrundeinstellungenZuTherapeuten.setText("Grundeinstellungen zu Therapeuten");
        jMenuItemLeistungskatalog.setText("Leistungskatalog");
        jMenuItemLeistungskatalog.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemLeistungskatalog_actionPerformed(e);
            }
        });
        jMenuItemVertragstypen.setText("Vertragstypen ");
        jMenuItemVertragstypen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemVertragstypen_actionPerformed(e);
            }
        });
        jMenuItemTherapeutenKohorten.setText("Therapeuten-Kohorten");
        jMenuItemTherapeutenKohorten.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemTherapeutenKohorten_actionPerformed(e);
            }
        });
        jMenuGrundeinstellungenOrganisation.setText("Grundeinstellungen Organisation");
        jMenuNachrichtensystem.setText("Nachrichtensystem");
        // Item inside the Nachrichtensystem submenu. Its handler opens
        // AmbOS_NachrichtenSystem_Dlg, a different dialog from the Nachrichten schreiben and
        // Nachrichten lesen items further down.
        jMenuItemBestimmtenAntwortenNachricht.setText("bei bestimmten Antworten in (technischen) Tests");
        jMenuItemBestimmtenAntwortenNachricht.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemBestimmtenAntwortenNachricht_actionPerformed(e);
            }
        });
        jMenuItemRaumverwaltung.setText("Raumverwaltung");
        jMenuItemRaumverwaltung.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemRaumverwaltung_actionPerformed(e);
            }
        });
        jMenuItemLoginprotokoll.setText("Loginprotokoll");
        jMenuItemLoginprotokoll.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemLoginprotokoll_actionPerformed(e);
            }
        });
        jMenuTherapieOrganisation.setText("Therapie-Organisation");
        // Project management item. setMenuActive puts it first in Therapie-Organisation, where its
        // handler opens AmbOS_ProjektSuchenDlg.
        jMenuItemProjekteverwalten.setText("Projekte verwalten (suchen / bearbeiten)");
        jMenuItemProjekteverwalten.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemProjekteverwalten_actionPerformed(e);
            }
        });
        jMenuItemSitzungstypenverwalten.setText("Sitzungstypen verwalten (suchen / bearbeiten)");
        jMenuItemSitzungstypenverwalten.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemSitzungstypenverwalten_actionPerformed(e);
            }
        });
        jMenuItemAblaufplanPrototypen.setText("Ablaufplan-Prototypen verwalten");
        jMenuItemAblaufplanPrototypen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemAblaufplanPrototypen_actionPerformed(e);
            }
        });
        // Wired to the dynamic-flow handler. setMenuActive places it second in
        // Therapie-Organisation, right after project management.
        jMenuItemDynamischenAblaufVerwalten.setText("Dynamischen Therapieablauf verwalten");
        jMenuItemDynamischenAblaufVerwalten.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemDynamischenAblaufVerwalten_actionPerformed(e);
            }
        });
        jMenuItemInfosZuFrageboegen.setText("Infos zu Fragebögen");
        jMenuItemInfosZuFrageboegen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemInfosZuFrageboegen_actionPerformed(e);
            }
        });
        jMenuItemInfosZuDienstleistern.setText("Infos zu Dienstleistern („suchen“)");
        jMenuItemInfosZuDienstleistern.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemInfosZuDienstleistern_actionPerformed(e);
            }
        });
        jMenuItemAdvanceStatistiken.setText("Advance-Statistiken");
        jMenuItemAdvanceStatistiken.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemAdvanceStatistiken_actionPerformed(e);
            }
        });
        jMenuItemAusgabeVonStatistiken.setText("Ausgabe von Statistiken");
        jMenuItemAusgabeVonStatistiken.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemAusgabeVonStatistiken_actionPerformed(e);
            }
        });
        jMenuFrageboegenDatenausgabe.setText("Fragebögen-Datenausgabe");
        jMenuItemFragebogendaten.setText("Fragebogendaten");
        jMenuItemFragebogendaten.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemFragebogendaten_actionPerformed(e);
            }
        });
        jMenuItemDirekteItemWertAusgabe.setText("Direkte Item-Wert-Ausgabe");
        // Therapie-Ablauf gets its label here but no listener; as a menu it only serves as the
        // parent of the patient and message submenus added in setMenuActive.
        jMenuTherapieAblauf.setText("Therapie-Ablauf");
        jMenuVerwaltungPatienten.setText("Verwaltung Patienten");
        jMenuItemPatientensuchen.setText("Patienten suchen / verwalten");
        jMenuItemPatientensuchen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemPatientensuchen_actionPerformed(e);
            }
        });
        jMenuVerwaltungTerminplaene.setText("Verwaltung Terminpläne und Räume");
        jMenuItemTerminverwaltungVonSonder.setText("Terminverwaltung von Sonderterminen");
        jMenuItemTerminverwaltungVonSonder.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemTerminverwaltungVonSonder_actionPerformed(e);
            }
        });
        jMenuItemTerminplanung.setText("Terminplanung");
        jMenuItemTerminplanung.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemTerminplanung_actionPerformed(e);
            }
        });
        jMenuVerwaltungTherapiegruppen.setText("Verwaltung Therapiegruppen");
        jMenuItemNeueTherapiegruppe.setText("Neue Therapiegruppe anlegen");
        jMenuItemNeueTherapiegruppe.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemNeueTherapiegruppe_actionPerformed(e);
            }
        });
        jMenuItemGruppeBearbeiten.setText("Gruppe bearbeiten");
        jMenuItemGruppeBearbeiten.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemGruppeBearbeiten_actionPerformed(e);
            }
        });
        jMenuVerwaltungKatamnesen.setText("Verwaltung Katamnesen");
        jMenuItemKatamnesenDef.setText("Katamnesen definieren");
        // Katamnesen definieren is routed to jMenuItemKatamnesen_actionPerformed, which opens
        // AmbOS_KatamneseDlg directly. The editing item below goes to a separate handler that
        // first asks for a name.
        jMenuItemKatamnesenDef.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemKatamnesen_actionPerformed(e);
            }
        });
        jMenuItemKatamnesenBearb.setText("Katamnesen bearbeiten");
        jMenuItemKatamnesenBearb.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemKatamnesenBearb_actionPerformed(e);
            }
        });
        jMenuNachrichten.setText("Nachrichten");
        jMenuItemNachrichtenSchreiben.setText("Nachrichten schreiben");
        jMenuItemNachrichtenSchreiben.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemNachrichtenSchreiben_actionPerformed(e);
            }
        });
        jMenuItemNachrichtenlesen.setText("Nachrichten lesen");
        jMenuItemNachrichtenlesen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemNachrichtenlesen_actionPerformed(e);
            }
        });
        jMenuVideoVerwaltung.setText("Video-Verwaltung");
        jMenuItemVerwaltungVonVideobändernDVDs.setText("Verwaltung von Videobändern/DVDs");
        // Java identifiers may contain umlauts, and this field does. Its listener forwards to a
        // handler spelled with ae, while the registration item's handler keeps the umlaut;
        // renaming either means matching the exact spelling in the listener.
        jMenuItemVerwaltungVonVideobändernDVDs.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemVerwaltungVonVideobaendernDVDs_actionPerformed(e);
            }
        });
        jMenuItemRegistrierungVonVideobändernDVDs.setText("Registrierung von Videobändern/DVDs");
        jMenuItemRegistrierungVonVideobändernDVDs.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemRegistrierungVonVideobändernDVDs_actionPerformed(e);
            }
        });
        jMenuKassenabrechnung.setText("Kassenabrechnung");
        jMenuGrundeinstellungenKassenabrechnung.setText("Grundeinstellungen Kassenabrechnung");
        jMenuItemKrankenkassen.setText("Krankenkassen");
        jMenuItemKrankenkassen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemKrankenkassen_actionPerformed(e);
            }
        });
        jMenuItemHausaerzte.setText("Hausärzte");
        jMenuItemHausaerzte.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemHausaerzte_actionPerformed(e);
            }
        });
        // The label reads Patientenart while field and handler say Abrechnungsart. The handler
        // opens the list dialog on table ZPT_ABRECHNUNGSART with the caption
        // Patienten-Abrechnungsart.
        jMenuItemAbrechnungsart.setText("Patientenart");
        jMenuItemAbrechnungsart.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemAbrechnungsart_actionPerformed(e);
            }
        });
        jMenuItemPatientenErweiterteSuchmaske.setText("Patienten-erweiterte-Suchmaske");
        jMenuItemPatientenErweiterteSuchmaske.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemPatientenErweiterteSuchmaske_actionPerformed(e);
            }
        });
        // Submenu for billing through an external practice program. Its import and export items
        // both refuse to open their dialog when the session reports "0" as the billing program.
        jMenuAbrechnungUbberPraxis.setText("Abrechnung über Praxisverwaltungsprogramm ");
        jMenuItemImport.setText("Import von Patientenscheinen");
        jMenuItemImport.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemImport_actionPerformed(e);
            }
        });
        jMenuItemExport.setText("Export von Patientenleistungen");
        jMenuItemExport.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemExport_actionPerformed(e);
            }
        });
        jMenuItemPatientenFuerHausarztbriefe.setText("Patienten für Hausarztbriefe suchen");
        jMenuItemPatientenFuerHausarztbriefe.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemPatientenFuerHausarztbriefe_actionPerformed(e);
            }
        });
        // Submenu for billing self-paying patients. It groups the two invoice items wired just
        // below.
        jMenuRechnungserstellung.setText("Rechnungserstellung für Direktzahler");
        jMenuItemNeueAbrechnungen.setText("neue Abrechnungen");
        jMenuItemNeueAbrechnungen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemNeueAbrechnungen_actionPerformed(e);
            }
        });
        jMenuItemAbrechnungenSuchen.setText("Abrechnungen suchen");
        jMenuItemAbrechnungenSuchen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemAbrechnungenSuchen_actionPerformed(e);
            }
        });
        // The top-level menu is labelled IVOS, matching the frame title set above; its only entry
        // is the Info item wired next.
        jMenuAmbos.setText("IVOS");
        jMenuItemAmbosAbout.setText("Info");
        jMenuItemAmbosAbout.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jMenuItemAmbosAbout_actionPerformed(e);
            }
        });
        // Only these two items go into Datei, and only Datei into the bar. Right after
        // construction the frame therefore offers nothing but Info and Beenden until setMenuActive
        // runs.
        menuFile.add(jMenuItemInfo);
        menuFile.add(menuFileExit);
        menuBar.add(menuFile);
        // Both components go onto the content pane under the BorderLayout installed at the top of
        // this method. Adding them before the layout is set would leave the constraints SOUTH and
        // CENTER without a layout to honour them.
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        getContentPane().add(panelCenter, BorderLayout.CENTER);
    }
    /***************************************************************************
     * setMenuActive
     **************************************************************************/
    @Override
    public void setMenuActive() {
        // Only a subset of the built items is placed in the bar: institute master data, contract
        // types, therapist cohorts, login log, project/dynamic-flow/questionnaire/service-provider/statistics
        // items, patient search, messages and Info. All other built items stay unreachable until
        // they are added here.
        jMenuAGrundeinstellungen.add(jMenuItemStammdateiInstitut);
        // The Allgemeine Grundeinstellungen submenu is filled before being nested, with Stammdatei
        // Institut as its only entry. It then becomes the first entry of Basiseinstellungen.
        jMenuBasiseinstellungen.add(jMenuAGrundeinstellungen);
        jMenuGrundeinstellungenZuTherapeuten.add(jMenuItemVertragstypen);
        jMenuGrundeinstellungenZuTherapeuten.add(jMenuItemTherapeutenKohorten);
        // jMenuGrundeinstellungenDienstleister receives the therapist submenu and is placed in
        // the Basiseinstellungen menu.
        jMenuGrundeinstellungenDienstleister.add(jMenuGrundeinstellungenZuTherapeuten);
        jMenuBasiseinstellungen.add(jMenuGrundeinstellungenDienstleister);
        jMenuBasiseinstellungen.add(jMenuItemLoginprotokoll);
        // Basiseinstellungen now holds three entries in this order: Allgemeine Grundeinstellungen,
        // Grundeinstellungen Dienstleister, Loginprotokoll. It is appended as the second top-level
        // menu, after the Datei menu from jbInit.
        menuBar.add(jMenuBasiseinstellungen);

        // Therapie-Organisation is filled in display order: Projekte verwalten, Dynamischen
        // Therapieablauf verwalten, Infos zu Fragebögen, Infos zu Dienstleistern, then
        // Advance-Statistiken below the blank line.
        jMenuTherapieOrganisation.add(jMenuItemProjekteverwalten);
        jMenuTherapieOrganisation.add(jMenuItemDynamischenAblaufVerwalten);
        jMenuTherapieOrganisation.add(jMenuItemInfosZuFrageboegen);
        jMenuTherapieOrganisation.add(jMenuItemInfosZuDienstleistern);

        jMenuTherapieOrganisation.add(jMenuItemAdvanceStatistiken);

        menuBar.add(jMenuTherapieOrganisation);

        jMenuVerwaltungPatienten.add(jMenuItemPatientensuchen);
        // The patient submenu enters Therapie-Ablauf before the message submenu, so Verwaltung
        // Patienten is shown above Nachrichten.
        jMenuTherapieAblauf.add(jMenuVerwaltungPatienten);

        jMenuNachrichten.add(jMenuItemNachrichtenSchreiben);
        jMenuNachrichten.add(jMenuItemNachrichtenlesen);
        jMenuTherapieAblauf.add(jMenuNachrichten);
        // Therapie-Ablauf becomes the fourth top-level menu. Its two submenus were filled first,
        // so it appears complete.
        menuBar.add(jMenuTherapieAblauf);

        jMenuGrundeinstellungenKassenabrechnung.add(jMenuItemKrankenkassen);

        jMenuAmbos.add(jMenuItemAmbosAbout);
        // IVOS is appended last. The bar then reads, left to right: Datei, Basiseinstellungen,
        // Therapie-Organisation, Therapie-Ablauf, IVOS.
        menuBar.add(jMenuAmbos);
        // Re-installs the same bar and asks for a repaint, so the menus appended after the frame
        // was built are drawn without waiting for another event to redraw the window.
        setJMenuBar(menuBar);
        repaint();
    }
    /***************************************************************************
     * jMenuItemAdvanceStatistiken_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemAdvanceStatistiken_actionPerformed(java.awt.event.ActionEvent e) {
        // Builds the statistics dialog with false and null as its extra arguments. Unlike most
        // dialogs here, it takes no caption string.
        AmbOS_Dialog StatistikDlg = new AmbOS_Statistik_von_FragebogenDlg(this, false, null);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = StatistikDlg.getSize();
        // Only the local Dimension is capped; the dialog gets no setSize call here. Capping keeps
        // the offset from going negative: a 1100-pixel-high dialog on a 1080-pixel screen would
        // otherwise get y = (1080 - 1100) / 2 = -10.
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }

        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }

        // Integer division centres the dialog. An 800 x 600 dialog on a 1920 x 1080 screen lands
        // at (560, 240). An odd remainder rounds down, so a 1921-wide screen also gives x = (1921
        // - 800) / 2 = 560. A capped 2000-wide dialog on that screen gives x = 0.
        StatistikDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        StatistikDlg.visible(true);
    }
    /***************************************************************************
     * login
     **************************************************************************/
    @Override
    public void login() {
        //wait box
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
        //Smalltable-Daten aus der DB holen
        if (getSession() == null) {
            // Without a session there is nothing to load from. The method prints a note to
            // standard output and returns without showing the login mask.
            System.out.println("getSession ist null");
            return;
        }

        // The small-table data is loaded while the wait box is up, and the box is stopped only
        // after loading returns. The argument true is passed to the session as is.
        getSession().loadSmallTableData(true);
        waitMessageBox.stop();
        // The login mask is built only after loading has finished, so it never appears on the path
        // where the session is missing.
        AmbOS_Dialog loginMask = new AmbOS_LoginmaskeVerwaltung(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = loginMask.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        // Same placement rule as the other dialogs. For a 400 x 300 mask on a 1280 x 1024 screen
        // the mask lands at (440, 362).
        loginMask.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        loginMask.visible(true);
    }
    /***************************************************************************
     * jMenuItemAnmelden_actionPerformed
     * @param ae
     **************************************************************************/
    private void jMenuItemAnmelden_actionPerformed(ActionEvent ae) {
        this.login();
    }
    /***************************************************************************
     * jMenuItemAbmelden_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemAbmelden_actionPerformed(java.awt.event.ActionEvent e) {
    }
    /***************************************************************************
     * jMenuItemStammdateiStandort_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemStammdateiStandort_actionPerformed(java.awt.event.ActionEvent e) {
        // Generic list dialog, given a caption and a table name. ZPT_STANDORT is the same name
        // AmbOS_DataSource reads in the Terminplanung handler. The same class serves
        // Basiseinstellungen, Therapiephasen, Behandlungsfall, Dienstleisterrollen, Vertragstypen,
        // Kohorten, Raumverwaltung and Abrechnungsart, each with its own table.
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Stammdatei Mandanten", "ZPT_STANDORT");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemInfo_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemInfo_actionPerformed(ActionEvent e) {
        // Version dialog built with an empty string and true. jMenuItemAmbosAbout_actionPerformed
        // builds the same dialog the same way, so the Datei and IVOS menus show the same
        // information.
        AmbOS_Dialog infoDlg = new AmbOS_VersionsinfoIVOS(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = infoDlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        infoDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        infoDlg.visible(true);

    }
    /***************************************************************************
     * jMenuItemRechnungsFormat_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemRechnungsFormat_actionPerformed(ActionEvent e) {
        // The variable is typed JDialog rather than AmbOS_Dialog, so the dialog is shown through
        // the standard Swing setVisible call, not through visible.
        JDialog listenDialog = new AmbOS_Rechnungs_FormatDlg(this, "Rechnungs-Format", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.setVisible(true);

    }
    /***************************************************************************
     * jMenuItemHausArztBriefFormat_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemHausArztBriefFormat_actionPerformed(ActionEvent e) {
        // Also held as a plain JDialog and shown with setVisible. The caption passed in matches
        // the menu label Hausarztbrief-Format.
        JDialog listenDialog = new AmbOS_Hausarztbrief_FormatDlg(this, "Hausarztbrief-Format", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.setVisible(true);
    }
    /***************************************************************************
     * jMenuItemStammdateiInstitut_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemStammdateiInstitut_actionPerformed(ActionEvent e) {
        // The institute editor takes only the owner frame. It is the only entry setMenuActive
        // places under Allgemeine Grundeinstellungen.
        JDialog listenDialog = new AmbOS_Institut_EditDlg(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.setVisible(true);
    }
    /***************************************************************************
     * jMenuItemBasiseinstellungen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemBasiseinstellungen_actionPerformed(ActionEvent e) {
        // List dialog on ZPT_GLOBAL_SETTINGS. These are the settings that the Sonder-Termin
        // handler's message asks the user to fill in (ET_TAKT, DIAG_TAKT, TH_BEGINN_ZEIT,
        // TH_ENDE_ZEIT).
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Basiseinstellungen", "ZPT_GLOBAL_SETTINGS");

        //Position des Frames auf dem Bildschirm bestimmen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);

    }
    /***************************************************************************
     * jMenuItemTherapiephasen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemTherapiephasen_actionPerformed(ActionEvent e) {
        // List dialog captioned Therapiephasen on table ZPT_THERAPIEZUSTAND. The caption and table
        // name differ, so searching by either alone will not find both.
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Therapiephasen", "ZPT_THERAPIEZUSTAND");

        //Position des Frames auf dem Bildschirm bestimmen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);

    }
    /***************************************************************************
     * jMenuItemBehandlungsStellen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemBehandlungsStellen_actionPerformed(ActionEvent e) {
        // Caption Behandlungsfall, table ZPT_BEHANDLUNGS_STELLE, the same pairing as the item
        // label set in jbInit.
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Behandlungsfall", "ZPT_BEHANDLUNGS_STELLE");

        //Position des Frames auf dem Bildschirm bestimmen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);

    }
    /***************************************************************************
     * jMenuItemDienstleisterrollenAnlegen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemDienstleisterrollenAnlegen_actionPerformed(ActionEvent e) {
        // Service-provider roles are kept in table ZPT_ROLLEN and edited through the generic list
        // dialog.
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Dienstleisterrollen", "ZPT_ROLLEN");

        //Position des Frames auf dem Bildschirm bestimmen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);

    }
    /***************************************************************************
     * jMenuItemLeistungskatalog_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemLeistungskatalog_actionPerformed(ActionEvent e) {
        // Opens the service catalogue search dialog with an empty string and true, the argument
        // pattern most search dialogs here follow.
        AmbOS_Dialog dlg = new AmbOS_Leistungskatalog_Suchen(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemVertragstypen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemVertragstypen_actionPerformed(ActionEvent e) {
        // Contract types live in ZPT_VERTRAGSTYPEN. This item is one of two that setMenuActive
        // places in the therapist settings submenu.
        AmbOS_Dialog dlg = new AmbOS_ListenDlg(this, "Dienstleister Vertragstypen", "ZPT_VERTRAGSTYPEN");
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemTherapeutenKohorten_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemTherapeutenKohorten_actionPerformed(java.awt.event.ActionEvent e) {
        // Therapist cohorts are stored in table ZPT_WB_JAHRGANG. The caption Therapeuten Kohorten
        // is passed without the hyphen that the menu label uses.
        AmbOS_Dialog dlg = new AmbOS_ListenDlg(this, "Therapeuten Kohorten", "ZPT_WB_JAHRGANG");
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemBestimmtenAntwortenNachricht_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemBestimmtenAntwortenNachricht_actionPerformed(ActionEvent e) {
        // Opens the message-system dialog for the Nachrichtensystem submenu item. The Nachrichten
        // schreiben/lesen items use different dialog classes.
        AmbOS_Dialog dlg = new AmbOS_NachrichtenSystem_Dlg(this, "", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemRaumverwaltung_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemRaumverwaltung_actionPerformed(java.awt.event.ActionEvent e) {
        // Rooms are listed from table ZPT_TH_RAUM under the caption Therapieräume.
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Therapieräume", "ZPT_TH_RAUM");

        //Position des Frames auf dem Bildschirm bestimmen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemLoginprotokoll_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemLoginprotokoll_actionPerformed(java.awt.event.ActionEvent e) {
        // The variable keeps the concrete type AmbOS_LoginProtokoll, but the dialog is shown
        // through visible like the AmbOS_Dialog instances, so that method must exist on this type
        // as well.
        AmbOS_LoginProtokoll dialog = new AmbOS_LoginProtokoll(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemDynamischenAblaufVerwalten_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemDynamischenAblaufVerwalten_actionPerformed(java.awt.event.ActionEvent e) {
        // The dynamic-flow dialog is built with the owner frame only.
        AmbOS_Dialog dlg = new AmbOS_DynamischenAblaufVerwalten(this);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);

    }
    /***************************************************************************
     * jMenuItemProjekteverwalten_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemProjekteverwalten_actionPerformed(java.awt.event.ActionEvent e) {
        // Project search dialog. It is the first item of Therapie-Organisation after setMenuActive
        // runs.
        AmbOS_Dialog dlg = new AmbOS_ProjektSuchenDlg(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemSitzungstypenverwalten_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemSitzungstypenverwalten_actionPerformed(java.awt.event.ActionEvent e) {
        // Session-type search dialog, built with the same empty-string-and-true pattern as the
        // other search dialogs.
        AmbOS_Dialog dlg = new AmbOS_SitzungstypSuchen(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemAblaufplanPrototypen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemAblaufplanPrototypen_actionPerformed(ActionEvent e) {
        // The flow-plan prototype dialog gets null as its second argument. Group therapy depends
        // on such prototypes: jMenuItemNeueTherapiegruppe_actionPerformed refuses to open unless
        // one whose text starts with Gruppe exists.
        AmbOS_Dialog ablaufplanDialog = new AmbOS_Ablaufplan_ProtoTyp(this, null);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = ablaufplanDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        ablaufplanDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        ablaufplanDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemInfosZuFrageboegen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemInfosZuFrageboegen_actionPerformed(ActionEvent e) {
        // Questionnaire info dialog, built with false where most dialogs here pass true.
        AmbOS_Dialog fbDialog = new AmbOS_FboegenDlg(this, "", false);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = fbDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        fbDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        fbDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemFrageboegenumdefinieren_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemFrageboegenumdefinieren_actionPerformed(java.awt.event.ActionEvent e) {
    }
    /***************************************************************************
     * jMenuItemInfosZuDienstleistern_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemInfosZuDienstleistern_actionPerformed(java.awt.event.ActionEvent e) {
        // Service-provider search dialog, reached as Infos zu Dienstleistern in
        // Therapie-Organisation.
        AmbOS_Dialog dlg = new AmbOS_Dienstleister_Suchen(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemAusgabeVonStatistiken_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemAusgabeVonStatistiken_actionPerformed(java.awt.event.ActionEvent e) {
        // Session statistics dialog, built with the owner only.
        AmbOS_Dialog StatistikDlg = new AmbOS_StatistikSitzungenDialog(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = StatistikDlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        StatistikDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        StatistikDlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemFragebogendaten_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemFragebogendaten_actionPerformed(java.awt.event.ActionEvent e) {
        // Hands the session's database connection and this frame to Research.startResearch, then
        // closes the connection, tagging the close with this class's name. If startResearch
        // throws, the close is skipped and the exception is only printed to standard error.
        try {
            Research.startResearch(getSession().getDbConnection(), "", this);
            getSession().closeConn(this.getClass().getName());

        } catch (Exception ex) {
            System.err.println("Fehler: " + ex);
        }
    }
    /***************************************************************************
     * jMenuItemPatientensuchen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemPatientensuchen_actionPerformed(ActionEvent e) {
        // Patient search dialog. It is the only entry setMenuActive puts under Verwaltung
        // Patienten.
        AmbOS_Dialog patientSuchDialog = new AmbOS_Patient_Suchmaske(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = patientSuchDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        patientSuchDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        patientSuchDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemPatientenErweiterteSuchmaske_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemPatientenErweiterteSuchmaske_actionPerformed(java.awt.event.ActionEvent e) {
        // Extended patient search. The variable name StatistikDlg is reused from the statistics
        // handlers, but the dialog built is the extended search mask.
        AmbOS_Dialog StatistikDlg = new AmbOS_Patienten_Erweiterte_Suchmaske(this, "", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = StatistikDlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        StatistikDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        StatistikDlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemPatientenFuerHausarztbriefe_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemPatientenFuerHausarztbriefe_actionPerformed(ActionEvent e) {
        // Dialog for choosing patients for GP letters. Its constructor takes the owner and an
        // empty string, with no third flag.
        AmbOS_Dialog patient_HausArzt = new AmbOS_Haus_Arzt_Berief_Dlg(this, "");
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = patient_HausArzt.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        patient_HausArzt.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        patient_HausArzt.visible(true);
    }
    /***************************************************************************
     * jMenuItemTerminverwaltungVonSonder_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemTerminverwaltungVonSonder_actionPerformed(ActionEvent e) {

        //prüfen, ob Terminplanung aktiv ist
        if (!getSession().istTerminRaumPlanAktiv()) {
            // Room and appointment planning has to be switched on in the session first. If it is
            // off, the user sees which settings are missing and no category prompt follows.
            JOptionPane.showMessageDialog(this,
                    "Raum-Termin-Plan ist nicht aktiv!.\n"
                    + "Um zu aktivieren bitte tragen Sie in Einstellungen die Werte für:.\n"
                    + "ET_TAKT (Einzeltherapiezeittakt), DIAG_TAKT (Zeittakt für Diagnostiktermine), so wie\n"
                    + "TH_BEGINN_ZEIT (Therapietermin-Beginn) und TH_ENDE_ZEIT (Therapietermin-Ende)");
            return;
        }
        //Kategorien der Sitzungstypen holen, die Typen "THERAPIE" auslassen
        Vector v = new Vector();
        // Session categories come from the static smallTableDict, filled by loadSmallTableData
        // during login. Opening this item before login would find that dictionary in whatever
        // state it was left.
        Vector sitzKatNamenVec = AmbOS_Session.smallTableDict.getKategorieNamenVec();
        for (int i = 0; i < sitzKatNamenVec.size(); i++) {
            String st = (String) sitzKatNamenVec.elementAt(i);
            // Every category except the exact string THERAPIE is offered. For categories
            // [THERAPIE, DIAGNOSTIK, GRUPPE] the list shows DIAGNOSTIK and GRUPPE. A lower-case
            // therapie would still pass, since equals compares case-sensitively.
            if (!st.equals("THERAPIE")) {
                v.add(st);
            }
        }
        Object[] possibleValues = v.toArray();

        // Lets the user pick one category, preselecting the first. With no categories left the
        // default is null, so the call does not index into an empty array.
        String selectedValue = (String) JOptionPane.showInputDialog(
                this, "Auswählen", "Sitzungstypen Ebene 1",
                JOptionPane.INFORMATION_MESSAGE, null,
                possibleValues, possibleValues.length > 0 ? possibleValues[0] : null);
        // null means the user cancelled or closed the prompt; in that case no plan dialog is
        // built.
        if (selectedValue == null) {
            return;
        }
        // The chosen category name is passed to the special-appointment view as its last argument.
        AmbOS_Dialog sonderTerminPlan = new AmbOS_SonderTerminPlan_Sicht(this, "", true, selectedValue);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = sonderTerminPlan.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        sonderTerminPlan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        sonderTerminPlan.visible(true);
    }
    /***************************************************************************
     * jMenuItemTerminplanung_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemTerminplanung_actionPerformed(ActionEvent e) {

        // Fallback location. It stays in effect when ZPT_STANDORT has no rows or the user cancels
        // the prompt, and the month view still opens with it.
        String selStandOrt = "-Alle-";

        //standort (institution besorgen)
        AmbOS_DataSource ds = new AmbOS_DataSource(getSession(), "ZPT_STANDORT", "*", "", "order by STANDORT");
        // Rows of ZPT_STANDORT are read in STANDORT order, so the choice list is sorted by
        // location name.
        Vector objektVector = ds.getObjectArray();

        // The prompt is shown only when at least one location exists. This also keeps
        // possibleValues1[0] below from indexing an empty array.
        if (objektVector.size() > 0) {
            Vector tmpVec = new Vector();
            for (int i = 0; i < objektVector.size(); i++) {
                // Each row is cast to AmbOS_Mandant. Only its location string goes into the choice
                // list, so two rows with the same name appear twice.
                AmbOS_Mandant standort = (AmbOS_Mandant) objektVector.elementAt(i);
                tmpVec.add(standort.getStandort());
            }

            Object[] possibleValues1 = tmpVec.toArray();
            // The first location is preselected. For rows [Nord, Süd] the prompt opens on Nord,
            // and cancelling returns null.
            String selectedValue1 = (String) JOptionPane.showInputDialog(
                    this, "Auswählen", "Institution",
                    JOptionPane.INFORMATION_MESSAGE, null,
                    possibleValues1, possibleValues1[0]);
            // A real choice replaces the fallback, while a cancelled prompt keeps -Alle-. Either
            // way the method goes on to the month view.
            if (selectedValue1 != null) {
                selStandOrt = selectedValue1;
            }
        }

        // Month view of appointments, with three nulls and the chosen location as its last
        // argument.
        AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this, "", null, null, null, selStandOrt);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = terminPlan.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        terminPlan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        terminPlan.visible(true);

    }
    /***************************************************************************
     * jMenuItemNeueTherapiegruppe_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemNeueTherapiegruppe_actionPerformed(ActionEvent e) {
        // Looks for a flow-plan prototype whose PROJ_COMB_TEXT starts with Gruppe. Only the number
        // of rows matters here; the rows themselves are not passed on.
        AmbOS_DataSource dataSource = new AmbOS_DataSource(getSession(), "ZPT_PROJ_COMBINATION", "*", "PROJ_COMB_TEXT LIKE 'Gruppe%'", "");
        Vector v = dataSource.getObjectArray();
        // Zero matches stop the handler with a hint that such a prototype must exist and be named
        // starting with Gruppe. One match or more lets the group editor open.
        if (v.size() == 0) {
            JOptionPane.showMessageDialog(this, "Bitte legen Sie erst einen Ablaufplanprototyp für Gruppenterapie!\n"
            + "Der Name von Ablaufplanprototyp für Gruppenterapie muß mit  \"Gruppe\" anfangen!", "Ablaufplanprototyp", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The group editor is given null and false as its last two arguments;
        // jMenuItemGruppeBearbeiten opens a search dialog instead.
        AmbOS_Dialog Gruppen_Edit = new AmbOS_Therapie_Gruppe_Edit(this, "", true, null, false);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = Gruppen_Edit.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        Gruppen_Edit.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        Gruppen_Edit.visible(true);
    }
    /***************************************************************************
     * jMenuItemGruppeBearbeiten_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemGruppeBearbeiten_actionPerformed(ActionEvent e) {
        // Search dialog for existing therapy groups, the counterpart to creating one.
        AmbOS_Dialog Gruppen_Suchen = new AmbOS_Th_Gruppe_Suchen(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = Gruppen_Suchen.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        Gruppen_Suchen.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        Gruppen_Suchen.visible(true);
    }
    /***************************************************************************
     * jMenuItemKatamnesen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemKatamnesen_actionPerformed(ActionEvent e) {
        // The follow-up definition dialog opens without any prior selection.
        AmbOS_Dialog dlg = new AmbOS_KatamneseDlg(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }

        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }

        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemKatamnesenBearb_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemKatamnesenBearb_actionPerformed(ActionEvent e) {
        //auswahl von Katamnesen Namen
        //Vector mit den Namen aller Katamnesen
        Vector v = new Vector();

        //aus der DB Katamnesen holen
        AmbOS_DataSource ds = new AmbOS_DataSource(getSession(), "AMBOS_KATAMNESE", "*", "", "order by ID");
        // All follow-ups are read from AMBOS_KATAMNESE in ID order. The same vector is used for
        // the name list and for the later lookup by name.
        Vector objektVector = ds.getObjectArray();
        for (int i = 0; i < objektVector.size(); i++) {
            AmbOS_Katamnese o = (AmbOS_Katamnese) objektVector.elementAt(i);
            // Only names are offered. The selection is mapped back to its record by comparing
            // names, not by index.
            v.add(o.getName());
        }
        Object[] possibleValues = v.toArray();
        // The first name is preselected. An empty table gives an empty list and a null default,
        // and cancelling returns null.
        String selectedValue = (String) JOptionPane.showInputDialog(
                this, "Auswählen", "Katamnese",
                JOptionPane.INFORMATION_MESSAGE, null,
                possibleValues, possibleValues.length > 0 ? possibleValues[0] : null);
        // A cancelled prompt ends the handler before the lookup loop.
        if (selectedValue == null) {
            return;
        }

        //Objekt der Katamnese holen
        for (int i = 0; i < objektVector.size(); i++) {
            AmbOS_Katamnese objekt = (AmbOS_Katamnese) objektVector.elementAt(i);
            // Every record whose name equals the choice opens its own editor. If two follow-ups
            // share a name, their dialogs appear one after the other, each given that record's
            // month value.
            if (selectedValue.equals(objekt.getName())) {
                //dialog
                AmbOS_Dialog katamneseDlg = new AmbOS_Kat_VerwaltungDlg(this, "", true, objekt.getMonate());
                //Frame bei der aktuellen Auflösung zentrieren
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = katamneseDlg.getSize();
                if (dialogSize.height > screenSize.height) {
                    dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width) {
                    dialogSize.width = screenSize.width;
                }
                // The dialog is placed inside the loop, once per matching record, by the same
                // centring rule as everywhere else.
                katamneseDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                katamneseDlg.visible(true);
            }

        }
    }
    /***************************************************************************
     * jMenuItemNachrichtenSchreiben_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemNachrichtenSchreiben_actionPerformed(ActionEvent e) {

        // The message editor gets null for both extra arguments; what it does with them is decided
        // inside AmbOS_NachrichtEdit.
        AmbOS_Dialog dlg = new AmbOS_NachrichtEdit(this, null, null);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemNachrichtenlesen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemNachrichtenlesen_actionPerformed(ActionEvent e) {
        // The inbox dialog is handed the therapist logged in to the session. If no login has
        // happened, it receives whatever getLogin_therapeut returns at that point.
        AmbOS_Dialog dlg = new AmbOS_NachrichtenDlg(this, "", getSession().getLogin_therapeut());
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemVerwaltungVonVideobaendernDVDs_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemVerwaltungVonVideobaendernDVDs_actionPerformed(ActionEvent e) {
        // Search and management of video tapes and DVDs, reached through the handler spelled with
        // ae.
        AmbOS_Dialog VBSuchenDialog = new AmbOS_Video_Band_Suchen(this, "", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = VBSuchenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }

        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }

        VBSuchenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        VBSuchenDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemRegistrierungVonVideobändernDVDs_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemRegistrierungVonVideobändernDVDs_actionPerformed(ActionEvent e) {
        // Registration dialog for tapes and DVDs. It reuses the variable name VBSuchenDialog
        // although it is not a search dialog.
        AmbOS_Dialog VBSuchenDialog = new AmbOS_DVDs_Registrierung(this, "", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = VBSuchenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }

        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }

        VBSuchenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        VBSuchenDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemHausaerzte_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemHausaerzte_actionPerformed(java.awt.event.ActionEvent e) {
        // GP search dialog, built with the owner frame only.
        AmbOS_Dialog dlg = new AmbOS_HausArzt_SuchenDlg(this);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }

        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }

        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemKrankenkassen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemKrankenkassen_actionPerformed(java.awt.event.ActionEvent e) {
        // Health insurer search dialog, built with an empty string and true.
        AmbOS_Dialog kkDialog = new AmbOS_KKasse_Suchen(this, "", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = kkDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }

        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }

        kkDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        kkDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemAbrechnungsart_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemAbrechnungsart_actionPerformed(java.awt.event.ActionEvent e) {
        // Billing type list on ZPT_ABRECHNUNGSART, reached through the item labelled Patientenart.
        AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Patienten-Abrechnungsart", "ZPT_ABRECHNUNGSART");

        //Position des Frames auf dem Bildschirm bestimmen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = listenDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        listenDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemImport_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemImport_actionPerformed(ActionEvent e) {
        // Per the message shown, "0" means no billing program is entered. The comparison is on the
        // string, so the session must return the text "0" for the import to be blocked.
        if (getSession().getABRECHNUNGSPROGRAMM().equals("0")) {
            JOptionPane.showMessageDialog(this, "Kein Abrechnungsprogramm eingetragen!");
            return;
        }
        // Import dialog for patient records. It is reached only when a billing program is set, as
        // checked above.
        AmbOS_Dialog importDialog = new AmbOS_Import_Patient(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = importDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        importDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        importDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemExport_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemExport_actionPerformed(ActionEvent e) {
        // Same guard as the import: without a billing program the user gets the same message and
        // the export dialog is not built.
        if (getSession().getABRECHNUNGSPROGRAMM().equals("0")) {
            JOptionPane.showMessageDialog(this, "Kein Abrechnungsprogramm eingetragen!");
            return;
        }
        // Export dialog for patient services, built with the owner frame only.
        AmbOS_Dialog exportDlg = new AmbOS_ExportLeistungenDlg(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = exportDlg.getSize();

        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        exportDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        exportDlg.visible(true);
    }
    /***************************************************************************
     * jMenuItemNeueAbrechnungen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemNeueAbrechnungen_actionPerformed(ActionEvent e) {
        // Saved-invoices dialog with an empty string and true. The search item below builds
        // exactly the same dialog.
        AmbOS_Dialog abrechnungDialog = new AmbOS_GespeicherteRechnungenDlg(this, "", true);

        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = abrechnungDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        abrechnungDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        abrechnungDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemAbrechnungenSuchen_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemAbrechnungenSuchen_actionPerformed(ActionEvent e) {
        // Identical construction to jMenuItemNeueAbrechnungen_actionPerformed. Any difference in
        // behaviour between the two menu entries would have to come from inside the dialog.
        AmbOS_Dialog abrechnungDialog = new AmbOS_GespeicherteRechnungenDlg(this, "", true);

        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = abrechnungDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        abrechnungDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        abrechnungDialog.visible(true);
    }
    /***************************************************************************
     * jMenuItemAmbosAbout_actionPerformed
     * @param e
     **************************************************************************/
    private void jMenuItemAmbosAbout_actionPerformed(ActionEvent e) {
        // Same version dialog as the Datei menu's Info item, so the two entries cannot drift apart
        // unless one of the constructors changes.
        AmbOS_Dialog infoDlg = new AmbOS_VersionsinfoIVOS(this, "", true);
        //Frame bei der aktuellen Auflösung zentrieren
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = infoDlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        infoDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        infoDlg.visible(true);
    }
    /***************************************************************************
     * setTimeAnzeige
     **************************************************************************/
    @Override
    public void setTimeAnzeige() {
    }
}
