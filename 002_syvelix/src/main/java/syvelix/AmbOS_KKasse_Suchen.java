/*
 * Searches Krankenkasse records and lets the user create, edit or delete them. suchen turns the
 * four filter fields into a WHERE clause, loads matching AmbOS_Krankenkasse objects through
 * AmbOS_DataSource, and puts them in a new sortable table that replaces the previous one in the
 * scroll pane. A click on a row stores the matching object in selectedkasse. That shared state is
 * what edit (button or double click) and deleteKK work on, so a row must be clicked before either
 * has any effect. New and edit both open AmbOS_Kasse_Edit centred on screen, and a confirmed
 * delete re-runs suchen to rebuild the table.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Krankenkasse;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Die Maske zum Suchen von Krankenkassen
 */
public class AmbOS_KKasse_Suchen extends AmbOS_Dialog
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButtonSuchen = new JButton();
    private JButton jButtonNeue = new JButton();
    private JButton jButtonEdit = new JButton();
    private TherOS_JTextfield jTextFieldSuchName = new TherOS_JTextfield( 64 );
    /**
     * Holds the objects from the most recent suchen call, and the table rows are built from it in
     * the same order. table_mouseClicked searches it for the clicked row's ID.
     */
    private Vector kkassenVector;
    /**
     * Set only by a table click and read by edit and deleteKK. It is null until the first click,
     * so both do nothing before then, and a new search does not reset it.
     */
    private AmbOS_Krankenkasse selectedkasse;
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JTextfield jTextFieldSuchNr = new TherOS_JTextfield( 64 );
    private JLabel jLabel3 = new JLabel();
    private TherOS_JTextfield jTextFieldSuchOrt = new TherOS_JTextfield( 64 );
    private JLabel jLabel4 = new JLabel();
    private TherOS_JTextfield jTextFieldIK_Nr = new TherOS_JTextfield( 64 );
    /**
     * Left null here so that getJButtonDelete can create and configure it on first use, which
     * jbInit triggers while filling the panel.
     */
    private JButton jButtonDelete = null;

    /**
     * Defaultkonstruktor
     */
    public AmbOS_KKasse_Suchen() {
        // Delegates with no parent frame, an empty title and a non-modal dialog.
        this( null, "", false );
    }

    /**
     * Standardkonstruktor
     * @param parent Parentframe
     * @param title Titel des ERzeugers
     * @param modal Flag, gibt an, ob diese Maske modal ist => Das Hauptfenster kann nicht benutzt werden
     */
    public AmbOS_KKasse_Suchen( AmbOS_MainFrame parent, String title, boolean modal ) {
        super( parent, title, modal );
        // If building the components throws, the stack trace is printed and construction still
        // completes, so the dialog may be only partly filled.
        try {
            jbInit();
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**Initialisiere GUI-Komponentrn */
    private void jbInit() throws Exception {
        this.setSize( new Dimension( 816, 553 ) );
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout, every component below is placed only by its setBounds rectangle, so
        // moving or resizing anything means editing those rectangles.
        cp.setLayout( null );
        this.setContentPane( cp );
        this.setTitle( "Krankenkassen-Suchmaske" );
        jScrollPane1.setBounds( new Rectangle( 15, 120, 775, 290 ) );
        jButtonSuchen.setText( "Suchen" );
        jButtonSuchen.setBounds( new Rectangle( 620, 65, 165, 35 ) );
        jButtonSuchen.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jButtonSuchen.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                jButtonSuchen_actionPerformed( e );
            }
        } );
        jButtonNeue.setText( "Neue" );
        jButtonNeue.setBounds( new Rectangle( 240, 464, 205, 35 ) );
        jButtonNeue.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jButtonNeue.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                jButtonNeue_actionPerformed( e );
            }
        } );
        jButtonEdit.setText( "Bearbeiten" );
        jButtonEdit.setBounds( new Rectangle( 15, 464, 205, 35 ) );
        jButtonEdit.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jButtonEdit.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                jButtonEdit_actionPerformed( e );
            }
        } );
        jTextFieldSuchName.setBounds( new Rectangle( 75, 65, 530, 35 ) );
        jTextFieldSuchName.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel1.setText( "Name:" );
        jLabel1.setBounds( new Rectangle( 10, 65, 55, 35 ) );
        jLabel1.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel2.setText( "Nr.:" );
        jLabel2.setBounds( new Rectangle( 10, 10, 55, 35 ) );
        jLabel2.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jTextFieldSuchNr.setBounds( new Rectangle( 75, 15, 75, 35 ) );
        jTextFieldSuchNr.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel3.setText( "Ort/PLZ:" );
        jLabel3.setBounds( new Rectangle( 160, 15, 65, 35 ) );
        jLabel3.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jTextFieldSuchOrt.setBounds( new Rectangle( 225, 15, 215, 35 ) );
        jTextFieldSuchOrt.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jLabel4.setText( "IK Nr.:" );
        jLabel4.setBounds( new Rectangle( 450, 15, 55, 35 ) );
        jLabel4.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        jTextFieldIK_Nr.setBounds( new Rectangle( 505, 15, 165, 35 ) );
        jTextFieldIK_Nr.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
        cp.add( jTextFieldIK_Nr, null );
        cp.add( jLabel4, null );
        cp.add( jTextFieldSuchOrt, null );
        cp.add( jLabel3, null );
        cp.add( jTextFieldSuchNr, null );
        cp.add( jLabel2, null );
        cp.add( jLabel1, null );
        cp.add( jTextFieldSuchName, null );
        cp.add( jButtonEdit, null );
        cp.add( jButtonNeue, null );
        cp.add( jButtonSuchen, null );
        cp.add( jScrollPane1, null );
        cp.add( getJButtonDelete(), null );
    }

    /**
     * WEnn der Suchen Button gedrückt wird, werdene die Kasseneinträge
     * entsprechend der eingegeben Kriterien gefunden
     * @param e Das ActionEvent
     */
    private void jButtonSuchen_actionPerformed( ActionEvent e ) {
        suchen();
    }

    /**
     * Methode zum Suchen nach Kassen anhand der eingaben
     * in der Suchmaske
     */
    void suchen() {
        String suchName = jTextFieldSuchName.getText();
        String suchNr = jTextFieldSuchNr.getText();
        String suchOrt = jTextFieldSuchOrt.getText();
        String ikNr = jTextFieldIK_Nr.getText();
        // Each non-empty field appends one condition, and the length check on sqlWhere puts " and"
        // only between conditions. For example, name ab'c and Nr. 12a give " NAME like '%ab''c%'
        // and KASSE_NR=12". With all fields empty, sqlWhere stays empty.
        String sqlWhere = "";
        // Eingaben werden maskiert, damit sie nicht als SQL interpretiert werden
        if ( suchName.length() != 0 ) {
            if ( sqlWhere.length() != 0 )
                sqlWhere += " and";
            sqlWhere += " NAME like '%" + suchName.replace( "'", "''" ) + "%'";
        }
        if ( suchNr.length() != 0 ) {
            if ( sqlWhere.length() != 0 )
                sqlWhere += " and";
            // All non-digits are removed and the value is left unquoted, so KASSE_NR is compared
            // as a number. For example, "12a" becomes 12.
            sqlWhere += " KASSE_NR=" + suchNr.replaceAll( "[^0-9]", "" );
        }
        if ( suchOrt.length() != 0 ) {
            if ( sqlWhere.length() != 0 )
                sqlWhere += " and";
            sqlWhere += " ORT like '%" + suchOrt.replace( "'", "''" ) + "%'";
        }
        if ( ikNr.length() != 0 ) {
            if ( sqlWhere.length() != 0 )
                sqlWhere += " and";
            // Unlike name and place, the IK number must match exactly, with no % wildcards around
            // it.
            sqlWhere += " IK_NR='" + ikNr.replace( "'", "''" ) + "'";
        }
        // The query reads every column of KRANKENKASSE, filtered by sqlWhere and sorted by NAME.
        // The loop below casts each returned element to AmbOS_Krankenkasse.
        AmbOS_DataSource ds = new AmbOS_DataSource( session, "KRANKENKASSE", "*", sqlWhere, "order by NAME" );
        kkassenVector = ds.getObjectArray();

        Vector rowData = new Vector();
        Vector columnNames = new Vector();

        columnNames.add( "Nr." );
        columnNames.add( "Kassen Name" );
        columnNames.add( "IK Nr" );
        columnNames.add( "Kassen Typ" );

        // A null result leaves rowData empty, so the table shows only its headers.
        if ( kkassenVector != null ) {
            for ( int i = 0; i < kkassenVector.size(); i++ ) {
                AmbOS_Krankenkasse kkasse = ( AmbOS_Krankenkasse )kkassenVector.elementAt( i );
                Vector colData = new Vector();
                // Column 0 carries the ID, which table_mouseClicked reads back as an Integer to
                // find the object, so this column must stay first.
                colData.add( kkasse.getID() );
                colData.add( kkasse.getName() );
                colData.add( kkasse.getIk_nr() );
                colData.add( kkasse.getKassenTyp() );
                rowData.add( colData );
            }
        }

        TherOS_TableModel tableModel = new TherOS_TableModel( rowData, columnNames );
        // A new model, sorter and table are created on every search and stored in the inherited
        // fields. Any earlier table and its listener are simply no longer shown.
        globalTherOS_TableSorter = new TherOS_TableSorter( tableModel );

        globalTable = new TherOS_Table( globalTherOS_TableSorter, false );
        // This runs only after the table is built, because the header it passes to the sorter
        // comes from that table.
        globalTherOS_TableSorter.setTableHeader( globalTable.getTableHeader() );
        // The preferred widths add up to 50 + 500 + 100 + 100 = 750, which fits inside the
        // 775-pixel-wide scroll pane set in jbInit.
        TableColumn col = globalTable.getColumnModel().getColumn( 0 );
        col.setPreferredWidth( 50 );
        col = globalTable.getColumnModel().getColumn( 1 );
        col.setPreferredWidth( 500 );
        col = globalTable.getColumnModel().getColumn( 2 );
        col.setPreferredWidth( 100 );
        col = globalTable.getColumnModel().getColumn( 3 );
        col.setPreferredWidth( 100 );
        globalTable.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );

        // A viewport shows a single child, so adding the new table replaces the previous search
        // result as the visible view.
        jScrollPane1.getViewport().add( globalTable, null );

        // The message appears once the row count reaches the fetch size. For example, with a fetch
        // size of 100, exactly 100 rows trigger it and ask the user to narrow the criteria.
        if ( kkassenVector.size() > ds.getFetchSize() - 1 )
            JOptionPane.showMessageDialog( this, "Es sind " + "mehr" + " als " + ds.getFetchSize() + " Einträge gefunden worden,\n Bitte definieren Sie die Anfrage genauer!", "Info", JOptionPane.INFORMATION_MESSAGE );
        // Each freshly built table gets its own listener here, because the table object changes on
        // every search.
        globalTable.addMouseListener( new java.awt.event.MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                table_mouseClicked( e );
            }
        } );
    }

    /**
     * Wenns in der Tabelle ein Doppelklick getätigt wird.
     * dann wird das markierte Element geöffnet und zum bearbeiten freigegeben.
     * @param e Das MouseEvent
     */
    private void table_mouseClicked( MouseEvent e ) {
        int i = 0;
        int selectRowNo = -1;
        // Every click first resolves the selected row to its object. The loop checks all entries,
        // so if IDs repeated, the last match would win. With no row selected, selectedkasse keeps
        // its earlier value.
        if ( globalTable != null ) {
            if ( globalTable.getSelectedRow() != -1 ) {
                selectRowNo = globalTable.getSelectedRow();
                // The cast relies on column 0 holding Integer IDs, as suchen puts them there from
                // getID.
                Integer kasseNr = ( Integer )globalTable.getModel().getValueAt( selectRowNo, 0 );
                for ( i = 0; i < kkassenVector.size(); i++ ) {
                    AmbOS_Krankenkasse kkasse = ( AmbOS_Krankenkasse )kkassenVector.elementAt( i );
                    if ( kkasse.getID().intValue() == kasseNr.intValue() )
                        selectedkasse = kkasse;
                }
            }
        }

        int noOfClick = e.getClickCount();
        // Only a click count of exactly 2 opens the editor. A triple click reports 3, so it only
        // updates the selection.
        if ( noOfClick == 2 ) {
            edit();
        }
    }

    /**
     * Wenn der Edit Button gedrückt wird, das zum Bearbeiten
     * markiert element genommen
     * @param e Das ActionEvent
     */
    private void jButtonEdit_actionPerformed( ActionEvent e ) {
        edit();
    }

    /**
     * Edit der ausgewählten AmbOS_Krankenkasse
     */
    void edit() {
        // Before any row has been clicked, selectedkasse is null and the button does nothing.
        if ( selectedkasse != null ) {
            AmbOS_Dialog kkEditDialog = new AmbOS_Kasse_Edit( this, "", true, selectedkasse );
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = kkEditDialog.getSize();
            // The size is capped to the screen before centring, so neither coordinate goes
            // negative. For example, the 790x530 editor on a 1920x1080 screen is placed at (565,
            // 275).
            if ( dialogSize.height > screenSize.height )
                dialogSize.height = screenSize.height;
            if ( dialogSize.width > screenSize.width )
                dialogSize.width = screenSize.width;
            kkEditDialog.setLocation( ( screenSize.width - dialogSize.width ) / 2, ( screenSize.height - dialogSize.height ) / 2 );
            kkEditDialog.visible(true );
        }
    }

    /**
     * Wenn der Neu Button gedrückt wird, wird ein neuer Kasseneintrag
     * angelegt
     * @param e Das ActionEvent
     */
    private void jButtonNeue_actionPerformed( ActionEvent e ) {
        // Passing null puts AmbOS_Kasse_Edit into create mode. The centring below follows the same
        // calculation as in edit.
        AmbOS_Dialog kkEditDialog = new AmbOS_Kasse_Edit( this, "", true, null );
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = kkEditDialog.getSize();
        if ( dialogSize.height > screenSize.height ) {
            dialogSize.height = screenSize.height;
        }
        if ( dialogSize.width > screenSize.width ) {
            dialogSize.width = screenSize.width;
        }
        kkEditDialog.setLocation( ( screenSize.width - dialogSize.width ) / 2, ( screenSize.height - dialogSize.height ) / 2 );
        kkEditDialog.visible( true );
    }

    /**
     * Wenn der Schliessen Button gedrückt wird, wird diese Dialog
     * geschlossen
     * @param e Das ActionEvent
     */
    private void jButtonSchliessen_actionPerformed( ActionEvent e ) {
        this.disposeZpt();
    }

    /**
     * This method initializes jButtonDelete	
     * 	
     * @return JButton	
     */
    private JButton getJButtonDelete() {
        // Only the first call builds the button and attaches its listener, so later calls return
        // the same instance.
        if ( jButtonDelete == null ) {
            jButtonDelete = new JButton();
            jButtonDelete.setBounds( new Rectangle( 464, 464, 205, 35 ) );
            jButtonDelete.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 14 ) );
            jButtonDelete.setText( "Löschen" );
            jButtonDelete.addActionListener( new java.awt.event.ActionListener() {
                public void actionPerformed( java.awt.event.ActionEvent e ) {
                    deleteKK();
                }
            } );
        }
        return jButtonDelete;
    }

    /**
     * Löscht Krankenkasse
     */
    void deleteKK() {
        if ( selectedkasse != null ) {
            // Looks up KLIENT rows whose KKASSE_NR is this ID. If any are found, the delete is
            // refused before the user is asked to confirm.
            AmbOS_DataSource ds = new AmbOS_DataSource( session, "KLIENT", "*", "KKASSE_NR=" + selectedkasse.getID(), "" );
            Vector patientenVector = ds.getPatientenSimpleVector();
            if ( patientenVector.size() > 0 ) {
                JOptionPane.showMessageDialog( this, "Krankenkasse kann nicht gelöscht werden, weil es Patienten zugeordnet sind!" );
                return;
            }
            int retVal = JOptionPane.showConfirmDialog( this, "Möchten Sie die Krankenkasse " + selectedkasse.getName() + " wirklich löschen?", "Krankenkasse Löschen", JOptionPane.YES_NO_OPTION );
            if ( retVal == JOptionPane.YES_OPTION ) {
                // After the delete command runs, suchen is called again with the current field
                // contents, which rebuilds the table without the removed entry.
                session.ds.executeCommand( selectedkasse.getDeleteCmd(), session );
                suchen();
            }
        }
    }
}
