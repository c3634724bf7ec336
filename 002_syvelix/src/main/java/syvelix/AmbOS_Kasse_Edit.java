/*
 * Shows one Krankenkasse record in a form for editing, or for creating a new one when the
 * constructor receives null. The constructor sets the mode in forNewObject, then jbInit lays out
 * the components and calls init to copy the object's values into them and fill the type combo box
 * from the database. Saving copies the fields back with setAttributes. In create mode it assigns a
 * sequence ID and inserts a row first, then runs the update command for both modes, and closes the
 * dialog only when those database calls report success.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Krankenkasse;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Die Maske zum Editieren von Krankenkasseneinträgen
 */
public class AmbOS_Kasse_Edit extends AmbOS_Dialog
{
    private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield( 500 );
    private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield( 500 );
    private TherOS_JTextfield jTextFieldTelefon = new TherOS_JTextfield( 500 );
    private TherOS_JTextfield jTextFieldOrt = new TherOS_JTextfield( 500 );
    private TherOS_JTextfield jTextFieldNeuesKasTyp = new TherOS_JTextfield( 500 );
    private TherOS_JTextfield jTextFieldIk_Nr = new TherOS_JTextfield( 500 );
    private TherOS_JTextfield jTextFieldKurzName = new TherOS_JTextfield( 100 );

    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    /**
     * The record being edited. It comes from the caller in edit mode or is created in the
     * constructor in create mode, and setAttributes changes it in place.
     */
    private AmbOS_Krankenkasse kKasse;
    private AmbOS_Dialog parentDialog;
    /**
     * True only when the constructor received null. It makes saving fetch a sequence ID and run
     * the insert before the update.
     */
    private boolean forNewObject = false;
    private TherOS_JComboBox jComboBoxKassenTyp = new TherOS_JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();

    /**
     * Standardkonstruktor
     * @param parent Parrent
     * @param title Der Titel des Fensters
     * @param modal Flag, ob dies Maske modal nur benutzt werden kann
     * @param selectedKasse Die Zu bearbeitende Krankenkasse
     */
    public AmbOS_Kasse_Edit( AmbOS_Dialog parent, String title, boolean modal, AmbOS_Krankenkasse selectedKasse ) {
        super( parent, title, modal );
        // A non-null argument is edited directly, so the caller's object sees the field changes
        // once setAttributes has run.
        if ( selectedKasse != null )
            kKasse = selectedKasse;
        else {
            forNewObject = true;
            kKasse = new AmbOS_Krankenkasse();
        }
        parentDialog = parent;
        // An exception while building the form is printed, and construction still completes.
        try {
            jbInit();
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Initialisiere GUI-Komponenten
     */
    private void jbInit() throws Exception {
        this.setSize( new Dimension( 790, 530 ) );
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout, the setBounds rectangles below alone decide where each component
        // appears.
        cp.setLayout( null );
        this.setContentPane( cp );
        this.setTitle( "Krankenkasse bearbeiten" );

        jButtonSpeichern.setText( "Speichern" );
        jButtonSpeichern.setBounds( new Rectangle( 135, 435, 190, 30 ) );
        jButtonSpeichern.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jButtonSpeichern.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                jButtonSpeichern_actionPerformed( e );
            }
        } );

        jButtonSchliessen.setText( "Zurück" );
        jButtonSchliessen.setBounds( new Rectangle( 440, 435, 190, 30 ) );
        jButtonSchliessen.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jButtonSchliessen.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                jButtonSchliessen_actionPerformed( e );
            }
        } );

        jTextFieldName.setBounds( new Rectangle( 130, 15, 620, 30 ) );
        jTextFieldName.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );

        jTextFieldStrasse.setBounds( new Rectangle( 155, 175, 415, 30 ) );
        jTextFieldStrasse.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jTextFieldTelefon.setBounds( new Rectangle( 155, 310, 415, 30 ) );
        jTextFieldTelefon.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jTextFieldOrt.setBounds( new Rectangle( 155, 240, 415, 30 ) );
        jTextFieldOrt.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel1.setText( "Name:" );
        jLabel1.setBounds( new Rectangle( 30, 15, 70, 30 ) );
        jLabel1.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel2.setText( "Telefon:" );
        jLabel2.setBounds( new Rectangle( 30, 310, 80, 30 ) );
        jLabel2.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel3.setText( "Ort:" );
        jLabel3.setBounds( new Rectangle( 30, 240, 70, 30 ) );
        jLabel3.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel4.setText( "Strasse:" );
        jLabel4.setBounds( new Rectangle( 30, 175, 80, 30 ) );
        jLabel4.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );

        jComboBoxKassenTyp.setBounds( new Rectangle( 155, 120, 295, 30 ) );
        jComboBoxKassenTyp.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel5.setText( "Kassentyp:" );
        jLabel5.setBounds( new Rectangle( 30, 120, 115, 30 ) );
        jLabel5.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jTextFieldNeuesKasTyp.setBounds( new Rectangle( 470, 120, 295, 30 ) );
        jTextFieldNeuesKasTyp.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel6.setText( "Neuen Kassentyp hier eingeben:" );
        jLabel6.setBounds( new Rectangle( 470, 85, 290, 30 ) );
        jLabel6.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel7.setText( "Kurz Name:" );
        jLabel7.setBounds( new Rectangle( 30, 60, 90, 30 ) );
        jLabel7.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jTextFieldKurzName.setBounds( new Rectangle( 130, 60, 85, 30 ) );
        jTextFieldKurzName.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel8.setText( "IK Nr." );
        jLabel8.setBounds( new Rectangle( 230, 60, 65, 30 ) );
        jLabel8.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jTextFieldIk_Nr.setBounds( new Rectangle( 280, 60, 190, 30 ) );
        jTextFieldIk_Nr.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        cp.add( jTextFieldIk_Nr, null );
        cp.add( jLabel8, null );
        cp.add( jTextFieldKurzName, null );
        cp.add( jLabel7, null );
        cp.add( jLabel6, null );
        cp.add( jTextFieldNeuesKasTyp, null );
        cp.add( jLabel5, null );
        cp.add( jComboBoxKassenTyp, null );
        cp.add( jLabel4, null );
        cp.add( jLabel3, null );
        cp.add( jLabel2, null );
        cp.add( jLabel1, null );
        cp.add( jTextFieldOrt, null );
        cp.add( jTextFieldTelefon, null );
        cp.add( jTextFieldStrasse, null );
        cp.add( jTextFieldName, null );
        cp.add( jButtonSchliessen, null );
        cp.add( jButtonSpeichern, null );

        // init has to run after the fields and combo box exist, because it writes into them.
        init();
    }

    /**
     * Textfelder werden mit Attributen der Kasse
     * gefüllt
     */
    void init() {
        // For a new object, these fields get whatever values a freshly constructed
        // AmbOS_Krankenkasse returns.
        jTextFieldName.setText( kKasse.getName() );
        jTextFieldIk_Nr.setText( kKasse.getIk_nr() );
        jTextFieldStrasse.setText( kKasse.getStrasse() );
        jTextFieldOrt.setText( kKasse.getOrt() );
        jTextFieldTelefon.setText( kKasse.getTelefon() );
        jTextFieldKurzName.setText( kKasse.getKurzname() );
        Vector kassenTypenVec = new Vector();
        // DISTINCT means the combo box offers only types already stored on some record. A type not
        // yet in use has to be typed into jTextFieldNeuesKasTyp.
        String sitzungCmd = "SELECT DISTINCT(KRANKENKASSEN_TYP) FROM KRANKENKASSE ORDER BY KRANKENKASSEN_TYP";
        // A null result set leaves the combo box without entries.
        ResultSet rs = session.ds.fetchExtern( sitzungCmd, session );
        if ( rs != null ) {
            try {
                while ( rs.next() ) {
                    kassenTypenVec.add( rs.getString( 1 ) );
                    jComboBoxKassenTyp.addItem( rs.getString( 1 ) );
                }
            }
            catch ( SQLException sqle ) {
                // An SQL error stops the loop and keeps the entries read so far. The message is
                // printed only in debug mode.
                if ( AmbOS_Session.ISDEBUG )
                    System.out.println( sqle.getMessage() );
            }
        }
        // Preselects the record's current type, so saving without touching the combo box keeps
        // that type.
        jComboBoxKassenTyp.setSelectedItem( kKasse.getKassenTyp() );
    }

    /**
     * Diese Maske wird geschlossen, wenn der Schliessen-Button
     * gedrückt wird
     * @param e Das ActionEvent
     */
    private void jButtonSchliessen_actionPerformed( ActionEvent e ) {
        this.disposeZpt();
    }

    /**
     * Der Kasseneintrag wird editiert und in die Datenbank gespeichert
     * @param e Das ActionEvent
     */
    private void jButtonSpeichern_actionPerformed( ActionEvent e ) {
        if ( forNewObject ) {
            // The ID is set before setAttributes and getInsertCmd, so the insert for a new record
            // uses the next value from Zpt_Krankenkasse_seq.
            kKasse.setID( session.ds.getSequenceNextValue( "Zpt_Krankenkasse_seq", session ).intValue() );
        }
        setAttributes(); // Attribute werden gesetzt
        if ( forNewObject ) {
            // If the insert fails, the session's error text is shown and the method returns,
            // leaving the dialog open with the user's input.
            if ( !session.ds.executeCommand( kKasse.getInsertCmd(), session ) ) {
                JOptionPane.showMessageDialog( this, session.getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE );
                return;
            }
        }
        else {
            if ( !kKasse.getName().equals( "Krankenkasse unbekannt" ) ) {}
        }
        // The update runs in both modes, so a freshly inserted record is written a second time. If
        // it fails, the message is shown and the dialog stays open.
        if ( !session.ds.executeUpdateCommand( kKasse.getUpdateCmd(), session ) ) {
            JOptionPane.showMessageDialog( this, "Kann nicht geändert werder. Patienten mit diesem Namenen gefunden!", "Speicherfehler", JOptionPane.ERROR_MESSAGE );
            return;
        }
        // Reached only when every database call above succeeded.
        disposeZpt(); // Schliesse die Maske
    }

    /**
     * Neue Attribut werden mit den Textfeldern gesetzt.
     */
    void setAttributes() {
        // The text fields are copied as they are, so an emptied field stores an empty string on
        // the record.
        kKasse.setName( jTextFieldName.getText() );
        kKasse.setStrasse( jTextFieldStrasse.getText() );
        kKasse.setOrt( jTextFieldOrt.getText() );
        kKasse.setTelefon( jTextFieldTelefon.getText() );
        kKasse.setKurzname( jTextFieldKurzName.getText() );
        kKasse.setIk_nr( jTextFieldIk_Nr.getText() );

        // A non-empty new-type field overrides the combo box. For example, with "Ersatzkasse"
        // typed there, that text becomes the type whatever is selected. When the field is empty,
        // the selected combo item is used.
        if ( jTextFieldNeuesKasTyp.getText().equals( "" ) )
            kKasse.setKassenTyp( ( String )jComboBoxKassenTyp.getSelectedItem() );
        else
            kKasse.setKassenTyp( jTextFieldNeuesKasTyp.getText() );
    }

}
