/*
 * Shows the questionnaire tests in a sortable five-column table and runs every questionnaire
 * action from one dialog: filtering, searching, designing, previewing, exporting, importing,
 * copying, replacing, deleting, releasing and syncing to other institutions. jbInit builds an
 * absolute layout and adds button groups by session role. It then fills the first category box and
 * calls laden(true), which draws the cached test list. fbVector holds the list the table shows,
 * and laden rebuilds the table from it after every search, filter or change. Clicking a row stores
 * the chosen test and its description in the fields test and fB_Beschreibung, enables buttons by
 * role, and most handlers then read the test number from column 0 of the selected row.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JMenuItem;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_FB_Beschreibung;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Item;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testsession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.table.TableColumn;

import ralritix.FeatureSet;
import ralritix.GraphicsEval;
import ralritix.TestDesigner;
import ralritix.TestPerformer;

import screen.dialogs.TestCompleteState;

import util.SwingUtil;

/**
 * <p>Überschrift: TherOS_FBoegen</p>
 * <p>Beschreibung: Fragebögen-Verzeichnis  </p>
 */


   public class AmbOS_FboegenDlg extends AmbOS_Dialog
    {

      /**
       * Buttons without an explicit enabled state start enabled. Most others start disabled, and
       * table_mouseClicked enables them only once a row is selected.
       */
      private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
      private JButton jButtonBecshreibung = new JButton();
      private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
      private JScrollPane jScrollPane1 = new JScrollPane();
      /**
       * Rows that laden(false) turns into the table. Searching, either category box, ladenAusDB
       * and the delete handler replace it, and laden(true) overwrites it with the cached list. The
       * handlers test it for null before they read the table.
       */
      private Vector fbVector;
      /**
       * Created again by every laden call, so the mouse listener and column widths are set up
       * again each time, and any old reference stops matching what is on screen.
       */
      private JTable table;
      private TherOS_JButtonErstellen jButtonDesign = new TherOS_JButtonErstellen();
      private JButton jButtonExportInTextForm = new JButton();
      private JButton jButtonExportInSubtest = new JButton();
      private TherOS_JComboBox jComboBoxFbKat1 = new TherOS_JComboBox();
      private TherOS_JComboBox jComboBoxFbKat2 = new TherOS_JComboBox();
      private JLabel jLabel1 = new JLabel();
      private JLabel jLabel2 = new JLabel();
      private JPopupMenu popUp = new JPopupMenu();
      private TherOS_JMenuItem jMenuItemLoeschen = new TherOS_JMenuItem();
      private JButton jButtonProbeLauf = new JButton();
      private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
      /**
       * Row that laden selects again after it rebuilds the table. Export, copy and replace set it.
       * The value 0 doubles as "nothing to restore", so a selected first row is never restored,
       * and the value must stay below the new row count.
       */
      private int selectedLine = 0;
      private JButton jButtonExport = new JButton();
      private JButton jButtonImport = new JButton();
      /**
       * Last test resolved from the table selection. A category-1 change also overwrites it while
       * it loops over that category's tests, leaving it on the last test of that category. The
       * subtest listing and the test run read it without checking the selection again.
       */
      private AmbOS_Test test = null;
      /**
       * Description of the last resolved test, or null when it has none. A click that resolves no
       * test leaves the previous value in place.
       */
      private AmbOS_FB_Beschreibung fB_Beschreibung = null;
      /**
       * Category-1 entry saved before the designer or the description dialog opens, so that
       * ladenAusDB can select it again. "-Keine-" is the same no-filter entry that init adds
       * first.
       */
      private String selectedKat1 = "-Keine-";
      private JButton jButtonSubtestwerteberechnen = new JButton();
      private JButton jButtonSynchronisieren = new JButton();
      private JButton jButtonGrafikEinstellung = new JButton();
      /**
       * The constructor argument is 32. The field's bounds are set in jbInit.
       */
      private TherOS_JTextfield jTextFieldSuchName = new TherOS_JTextfield(32);
      private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
      private JButton jButtonfreigabe = new JButton();
      /**
       * Created lazily by getJButtonKopie. Both table_mouseClicked and the search handler call
       * that getter, so the field is never read while still null.
       */
      private JButton jButtonKopie = null;
      /**
       * Created by getJButtonErsetzen, which jbInit always calls. The click and search handlers
       * can therefore use this field directly.
       */
      private JButton jButtonErsetzen = null;  
      /**
       * Created by getJButtonHTI_Test. jbInit adds it to the panel only while the session reports
       * the HTI module as active.
       */
      private JButton jButtonHTI_Test = null;  

   /**
    * No parent, an empty title and a non-modal dialog. jbInit then sets the real title.
    */
   public AmbOS_FboegenDlg()
     {
      this(null, "", false);
     }

    /**
     * The parent, title and modal flag go to AmbOS_Dialog, whose session field jbInit reads for
     * every role check. If jbInit fails, the stack trace is printed and the dialog stays half
     * built.
     */
    public AmbOS_FboegenDlg(AmbOS_MainFrame parent, String title, boolean modal)
     {
       super(parent, title, modal);
       try
        {
         jbInit();
        }
       catch(Exception e)
        {
         e.printStackTrace();
        }
     }

    private void jbInit() throws Exception
     {
      // The content pane uses a null layout, so every component needs explicit bounds. Components
      // added without bounds, such as the sync button for roles other than case manager, never
      // show.
      setSize(new Dimension(1284, 650));
      TherOS_JPanel cp = new TherOS_JPanel();
      cp.setLayout(null);
      setContentPane(cp);
      setTitle("Fragebögen");
      jButtonNeu.setText("Neu");
      jButtonNeu.setBounds(new Rectangle(10, 441, 150, 40));
      jButtonNeu.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonNeu.addActionListener(new java.awt.event.ActionListener()
        {
         public void actionPerformed(ActionEvent e)
          {
           jButtonNeu_actionPerformed(e);
          }
        });
      jButtonBecshreibung.setText("Beschreibung");
      jButtonBecshreibung.setEnabled(false);
      jButtonBecshreibung.setBounds(new Rectangle(324, 560, 150, 40));
      jButtonBecshreibung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonBecshreibung.addActionListener(new java.awt.event.ActionListener()
        {
         public void actionPerformed(ActionEvent e)
          {
           jButtonBecshreibung_actionPerformed(e);
          }
        });
      jButtonCancel.setText("Zurück");
      jButtonCancel.setBounds(new Rectangle(1068, 560, 200, 40));
      jButtonCancel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonCancel.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonCancel_actionPerformed(e);
         }
       });
 // The table area fills the right side. laden swaps the table inside this viewport and never
 // replaces the scroll pane itself.
 jScrollPane1.setBounds(new Rectangle(335, 30, 930, 518));
      jButtonDesign.setText("Bearbeiten");
      jButtonDesign.setBounds(new Rectangle(170, 441, 150, 40));
      jButtonDesign.setEnabled(false);
      jButtonDesign.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonDesign.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonDesign_actionPerformed(e);
         }
       });
      jButtonExportInTextForm.setText("Papierfassung");
      jButtonExportInTextForm.setBounds(new Rectangle(702, 560, 150, 40));
      jButtonExportInTextForm.setEnabled(false);
      jButtonExportInTextForm.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonExportInTextForm.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonExportInTextForm_actionPerformed(e);
         }
       });
      jButtonExportInSubtest.setText("Definition der Subtests");
      jButtonExportInSubtest.setBounds(new Rectangle(482, 560, 212, 40));
      jButtonExportInSubtest.setEnabled(false);
      jButtonExportInSubtest.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonExportInSubtest.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonExportInSubtest_actionPerformed(e);
         }
       });
      // Changing category 1 refills category 2 and filters fbVector. The listener also reacts to
      // programmatic changes such as setSelectedItem in ladenAusDB.
      jComboBoxFbKat1.setBounds(new Rectangle(10, 95, 310, 30));
      jComboBoxFbKat1.addItemListener(new ItemListener()
       {
          public void itemStateChanged(ItemEvent e)
           {
            jComboBoxFbKat1_itemStateChanged(e);
           }
       });
      // Category 2 narrows the category-1 list. Its handler rebuilds the table on each item event
      // it gets.
      jComboBoxFbKat2.setBounds(new Rectangle(10, 155, 310, 30));
      jComboBoxFbKat2.addItemListener(new ItemListener()
       {
          public void itemStateChanged(ItemEvent e)
           {
            jComboBoxFbKat2_itemStateChanged(e);
           }
       });
      jButtonSynchronisieren.setText("Synch. mit Institutionen");
      jButtonSynchronisieren.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonSynchronisieren.setEnabled(false);
      jButtonSynchronisieren.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonSynchronisieren_actionPerformed(e);
         }
       });
      jComboBoxFbKat1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jComboBoxFbKat2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jLabel1.setText("Testverz. Ebene 1:");
      jLabel1.setBounds(new Rectangle(10, 65, 145, 30));
      jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jLabel2.setText("Testverz. Ebene 2:");
      jLabel2.setBounds(new Rectangle(10, 125, 145, 30));
      jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      cp.add(jButtonSuchen, null);
      cp.add(jTextFieldSuchName, null);
      cp.add(jButtonProbeLauf, null);
      cp.add(jLabel2, null);
      cp.add(jLabel1, null);
      cp.add(jComboBoxFbKat2, null);
      cp.add(jComboBoxFbKat1, null);
      cp.add(jButtonExportInSubtest, null);
      cp.add(jButtonExportInTextForm, null);
      // The popup's "Löschen" entry calls the same handler as the delete button, so it follows the
      // same role and result checks.
      jMenuItemLoeschen.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonDelete_actionPerformed(e);
         }
       });
      jMenuItemLoeschen.setText("Löschen");
      jButtonProbeLauf.setText("Probelauf");
      jButtonProbeLauf.setEnabled(false);
      jButtonProbeLauf.setBounds(new Rectangle(10, 490, 150, 40));
      // The icon is loaded from the classpath next to the application's other icons.
      jButtonProbeLauf.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/Video_32.png")));
      jButtonProbeLauf.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonProbeLauf.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonProbeLauf_actionPerformed(e);
         }
       });
      jButtonDelete.setText("Löschen");
      jButtonDelete.setBounds(new Rectangle(170, 391, 150, 40));
      jButtonDelete.setEnabled(false);
      jButtonDelete.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonDelete.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonDelete_actionPerformed(e);
         }
       });
     jButtonExport.setText("Export");
     jButtonExport.setBounds(new Rectangle(170, 345, 150, 40));
     jButtonExport.setEnabled(false);
     jButtonExport.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
     jButtonExport.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
        {
         jButtonExport_actionPerformed(e);
        }
      });
     jButtonImport.setText("Import");
     jButtonImport.setBounds(new Rectangle(170, 490, 150, 40));
     jButtonImport.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
     jButtonImport.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
         {
          jButtonImport_actionPerformed(e);
         }
      });
      jButtonSubtestwerteberechnen.setText("Subtestwerte neu berechnen");
      jButtonSubtestwerteberechnen.setBounds(new Rectangle(10, 252, 310, 40));
      jButtonSubtestwerteberechnen.setEnabled(false);
      jButtonSubtestwerteberechnen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonSubtestwerteberechnen.addActionListener(new java.awt.event.ActionListener()
       {
         public void actionPerformed(ActionEvent e)
          {
           jButtonSubtestwerteberechnen_actionPerformed(e);
          }
      });
      jButtonGrafikEinstellung.setText("Einstellungen von Grafikmaske");
      jButtonGrafikEinstellung.setBounds(new Rectangle(10, 299, 310, 40));
      jButtonGrafikEinstellung.setEnabled(false);
      jButtonGrafikEinstellung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonGrafikEinstellung.addActionListener(new java.awt.event.ActionListener()
       {
         public void actionPerformed(ActionEvent e)
          {
           jButtonGrafikEinstellung_actionPerformed(e);
          }
      });
      jTextFieldSuchName.setBounds(new Rectangle(10, 30, 205, 30));
      jTextFieldSuchName.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonSuchen.setText("");
      jButtonSuchen.setBounds(new Rectangle(220, 30, 105, 30));
      jButtonSuchen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonSuchen.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonSuchen_actionPerformed(e);
         }
       });
      jButtonfreigabe.setText("Fragebogen freigeben");
      jButtonfreigabe.setBounds(new Rectangle(860, 560, 200, 40));
      jButtonfreigabe.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonfreigabe.setToolTipText("null");
      jButtonfreigabe.setEnabled(false);
      jButtonfreigabe.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e)
         {
          jButtonfreigabe_actionPerformed(e);
         }
       });
      // Pressing Enter in the name field starts the same search as the search button.
      jTextFieldSuchName.addActionListener(new java.awt.event.ActionListener()
       {
         public void actionPerformed(ActionEvent e)
          {
           jButtonSuchen_actionPerformed(e);
          }
      });
      // The popup opens only on a right click by an administrative session, as decided in
      // table_mouseClicked.
      popUp.setBackground(Color.GRAY);
      popUp.add(jMenuItemLoeschen);
 cp.add(jScrollPane1, null);


      // The role blocks overlap. Adding a component that already sits in this container moves it
      // instead of adding a copy, so a session with several roles still shows each button once.
      if(session.istVerwaltung())
       {
         cp.add(jButtonDesign, null);
         cp.add(jButtonNeu, null);
         cp.add(jButtonDelete, null);
         cp.add(jButtonImport, null);
         cp.add(jButtonExport, null);
         cp.add(jButtonSubtestwerteberechnen, null);
         cp.add(jButtonGrafikEinstellung, null);
         cp.add(jButtonfreigabe, null);
         cp.add(getJButtonKopie(), null);
       }

      // Both role checks call equals on the role string, so the session must return a non-null
      // role here.
      if(session.getDienstleisterRolle().equals("FORSCHER") || getSession().getDienstleisterRolle().equals("PROJEKTVERWALTER"))
       {
         cp.add(jButtonDesign, null);
         cp.add(jButtonNeu, null);
         cp.add(jButtonExport, null);
         cp.add(jButtonImport, null);
         cp.add(jButtonSubtestwerteberechnen, null);
       }
      if(session.istCaseManager())
       {
         // Only this branch gives the sync button bounds and adds it. For all other roles it stays
         // off screen, although handlers still switch its enabled state.
         jButtonSynchronisieren.setBounds(new Rectangle(10, 207, 310, 40));
         cp.add(jButtonDesign, null);
         cp.add(jButtonNeu, null);
         cp.add(jButtonDelete, null);
         cp.add(jButtonImport, null);
         cp.add(jButtonExport, null);
         cp.add(jButtonGrafikEinstellung, null);
         cp.add(jButtonSynchronisieren, null);
         cp.add(jButtonfreigabe, null);
       }
      // The release button is added for every role, so it shows even when no role block above
      // added it.
      cp.add(jButtonfreigabe, null);
      cp.add(jButtonCancel, null);
      cp.add(jButtonBecshreibung, null);

      // The replace button is created and added for every role. The handlers that use the field
      // directly depend on this.
      cp.add(getJButtonErsetzen(), null);   
      
     if (session.isHti_modul_aktiv()) {
    	 cp.add(getJButtonHTI_Test(), null); 
     }

      // init must fill category 1 before laden runs. laden(true) then shows the full cached list,
      // whatever selection events init may have set off.
      init();
      laden(true);
      
     } //end jbInit


   /**
    * Searches the TEST table directly instead of the cache. Single quotes are doubled before the
    * name is upper-cased, so typing o'neil gives the condition UPPER(TESTNAME) LIKE '%O''NEIL%'.
    * An empty field gives '%%', which matches every name. Because the table is rebuilt without a
    * selection, the row-dependent buttons are switched off again.
    */
   private void jButtonSuchen_actionPerformed(ActionEvent e)
    {
     String suchname = jTextFieldSuchName.getText();
     String sqlCmd = "UPPER(TESTNAME) LIKE '%"+TherOS_Format.convertStringToUpperCase(suchname.replace("'", "''"))+"%'";
     AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "TEST", "*", sqlCmd, "order by ID");
     fbVector = ds.getObjectArray();
     laden(false);
     jButtonDesign.setEnabled(false);
     jButtonExportInTextForm.setEnabled(false);
     jButtonExportInSubtest.setEnabled(false);
     jButtonSynchronisieren.setEnabled(false);
     jButtonProbeLauf.setEnabled(false);
     jButtonDelete.setEnabled(false);
     jButtonExport.setEnabled(false);
     jButtonSubtestwerteberechnen.setEnabled(true);
     jButtonGrafikEinstellung.setEnabled(false);
     getJButtonKopie().setEnabled(false);
     jButtonErsetzen.setEnabled(false);
     jButtonDesign.setEnabled(false);
     jButtonfreigabe.setEnabled(false);
     jButtonBecshreibung.setEnabled(false);
    }

   /**
    * For each table row, reads the test again from the database and copies it into other
    * institution databases when it has a description. The first question decides whether all
    * institutions are targets. Otherwise the user picks one institution for every row in turn.
    * Cancelling that choice, or ending up with no target, ends the whole loop, not just the
    * current row.
    */
   private void jButtonSynchronisieren_actionPerformed(ActionEvent e)
   {
       int retValue = JOptionPane.showConfirmDialog(this, "Synchronisieren mit aller Institutionen",
                                                    "Synchronisieren mit Institutionen", JOptionPane.YES_NO_OPTION);
       for(int t=0; t < table.getRowCount(); t++)
        {
          // Column 0 holds the Integer test number and column 1 the name that laden put into the
          // row.
          Integer test_nr = (Integer)table.getModel().getValueAt(t, 0);
          String testName = (String)table.getModel().getValueAt(t, 1);
          AmbOS_DataSource ds2 = new AmbOS_DataSource(this.session, "TEST", "*", "id=" + test_nr, "");
          ds2.setFetchSize(1);
          Vector testVec = ds2.getObjectArray();
          // The first element is read without a size check, so each row's number must still exist
          // in the database.
          AmbOS_Test test = (AmbOS_Test)testVec.elementAt(0);
          AmbOS_FB_Beschreibung testBesch = test.get_beschreibung();
      if(testBesch != null)
       {
        AmbOS_DataSource ds  =
           new AmbOS_DataSource(this.session, "AM_IV_INSTITUTEN", "*", "", "order by ID");
        // The institution list is read again for every table row. That list feeds both the target
        // sessions and the names offered for selection.
        Vector instituteVec =  ds.getObjectArray();
        Vector sessionVec = new Vector();
        // YES syncs to all institutions. Any other answer,
        // including closing the dialog, falls through to choosing a single institution.
        if(retValue == JOptionPane.YES_OPTION)   //YES
         {
          for(int i=0; i < instituteVec.size(); i++)
           {
            AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten)instituteVec.elementAt(i);
            // Each target gets a new session built from that institution's connection data. Its
            // connection is closed at the end of the row, so sessions are never reused across
            // rows.
            AmbOS_Session sessionNew = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
            sessionVec.add(sessionNew);
           }
         }
        else
         {
           Vector tmpVec = new Vector();
           for(int i=0; i < instituteVec.size(); i++)
             {
              AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten)instituteVec.elementAt(i);
              tmpVec.add(ivInstitut.getInstitut_name());
             }
           // The first institution is the preselected choice, so this branch needs at least one
           // institution row.
           Object[] possibleValues = tmpVec.toArray();
           String selectedValue = (String)JOptionPane.showInputDialog(
                              this,
                              "Auswählen",
                              "Institution",
                              JOptionPane.INFORMATION_MESSAGE,
                              null,
                              possibleValues,
                              possibleValues[0]);
           if(selectedValue == null)
              return;
           for(int i=0; i < instituteVec.size(); i++)
              {
              AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten)instituteVec.elementAt(i);
              if(selectedValue.equals(ivInstitut.getInstitut_name()))
               {
                AmbOS_Session sessionNew = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
                sessionVec.add(sessionNew);
                break;
               }
              }
         }
        if(sessionVec.size() == 0)
         return;
        // The number goes between "&" and ".fb", which is the same pattern the import handler
        // parses. For test 42 the file is "TestToExport&42.fb" in the temporary directory. An
        // older file of that name is deleted first so the export starts from scratch.
        String fbFileName = AmbOS_Session.tmpDir + "TestToExport&"+ test_nr.toString() + ".fb";
        System.out.println(fbFileName);
        File file = new File(fbFileName);
        boolean exists = file.exists();
         if(exists)
            file.delete();
        try
          {
            // The export uses the main session's connection. A failure is only logged, and the
            // import loop below still runs against whatever file is there.
            TestDesigner.exportTest(this.session.getDbConnection(), test_nr.longValue(), fbFileName);
          }
        catch(Exception ex)
         {
          System.err.println("Fehler: " + ex);
         }
        for(int s=0; s < sessionVec.size(); s++)
         {
          AmbOS_Session mySession = (AmbOS_Session)sessionVec.elementAt(s);
          // Institutions whose session opened no connection are skipped for this row.
          if(mySession.getDbConnection() != null)
           {
            ////////////////--Test Import
            AmbOS_DataSource ds1 = new AmbOS_DataSource(mySession, "TEST", "*", "id=" + test_nr, "");
            ds1.setFetchSize(1);
            Vector myTestVec = ds1.getObjectArray();
            // The import runs only when the target has no test with this number. Tests that
            // already exist there are left alone.
            if(myTestVec.size() == 0)
             {
              ////--Test Import
              try
                {
                  ProgressMonitor pg = new ProgressMonitor(this, null, "Test Import läauft...", 0, 100);
                   // The test keeps its number in the target. The number returned by the import is
                   // then used to set the name and to insert the description through the target
                   // session.
                   long testNo = TestDesigner.importTest(mySession.getDbConnection(),
                   test_nr.longValue(), fbFileName, pg, null, null);
                  // Quotes in the name are doubled so that the literal stays intact inside the
                  // UPDATE statement.
                  String update = "UPDATE TEST SET TESTNAME='"+String.valueOf(testName).replace("'", "''")+"' WHERE ID="+testNo;
                  this.session.ds.executeCommand(update, mySession);
                  this.session.ds.executeCommand(testBesch.getInsertCmd(), mySession);
                }
              catch(Exception ex)
               {
                System.err.println("Fehler: " + ex);
               }
             }

                try
                {
                 // Every checked target connection is closed, whether or not it got an import.
                 // Errors while closing are ignored.
                 mySession.getDbConnection().close();
                }
                catch (Exception e1)
                { }
            ////////////////--END IMPORT
          }
        }
       }
    }

   }

   /**
    * Fills category 1 with the no-filter entry "-Keine-" first, then the cached level-1 categories
    * in their stored order, and selects the first entry.
    */
   void init()
    {
     jComboBoxFbKat1.addItem("-Keine-");

     Vector testKat1Vec = AmbOS_Session.smallTableDict.getTestKat1Vec();
     for(int i=0; i < testKat1Vec.size(); i++)
      {
       String testKat1Str = (String)testKat1Vec.elementAt(i);
       jComboBoxFbKat1.addItem(testKat1Str);
      }
     jComboBoxFbKat1.setSelectedIndex(0);
    }

    /**
     * Reads every test from the database in ID order, puts the list back into the shared cache,
     * then selects the remembered category again so that the table filters by it. The copy thread
     * calls it after a successful import.
     */
    public void ladenAusDB()
     {
      AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "TEST", "*", "", "order by ID");
      fbVector = ds.getObjectArray();
      AmbOS_Session.smallTableDict.setTestVec(fbVector);
      jComboBoxFbKat1.setSelectedItem(selectedKat1);
     }

   /**
    * Rebuilds the table from fbVector, or from the full cache when alle is true, which also
    * replaces fbVector. Each row holds the test number, name, short label, "Ja" or "Nein" for
    * whether a description exists, and a Boolean release flag. The flag is true only when a
    * description exists and reports release. The old table is removed from the viewport first so
    * that only one table is ever shown.
    */
   private void laden(boolean alle)
    {
     // On the first call from jbInit there is no table yet, so there is nothing to remove.
     if (table != null)
   {
     jScrollPane1.getViewport().remove(table);
    }
   Vector columnNamesV = new Vector();
   columnNamesV.add(new String("Nr."));
   columnNamesV.add(new String("Test-Name"));
   columnNamesV.add(new String("KN"));
   columnNamesV.add(new String("Besch.?"));
   columnNamesV.add(new String(""));

   Vector rowData = new Vector();
   if(alle)
     fbVector = AmbOS_Session.smallTableDict.getTestVec();
   for(int i=0;i < fbVector.size(); i++)
    {
      AmbOS_Test test = (AmbOS_Test)fbVector.elementAt(i);
      Vector colData = new Vector();
      // Column 0 must stay an Integer. Every handler casts the value it reads from this column
      // back to Integer.
      colData.add(new Integer(test.getTest_nr()));
      colData.add(test.getTestname());
      colData.add(test.getTestshortlabel());

      AmbOS_FB_Beschreibung fbBe = test.get_beschreibung();
      if(fbBe != null)
        {
       	colData.add("Ja");
        }
       else
         {
          colData.add("Nein");
         }
      // A test without a description shows "Nein" in column 3 and false in column 4.
      if(fbBe != null && fbBe.getFreigabeBol())
        {
       	colData.add(new Boolean(true));
         }
      else
        {
        colData.add(new Boolean(false));
       }
      rowData.add(colData);
    }
  // The table is built over the sorter, so getModel() in the handlers returns the sorter and gives
  // its values for the selected row.
  TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
  TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
  table = new TherOS_Table(sorter, false);
  sorter.setTableHeader(table.getTableHeader());
  table.setPreferredScrollableViewportSize(new Dimension(500, 70));
  table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  // Selection is single-row, so restoring selectedLine selects exactly that row. It must be less
  // than the new row count.
  if(this.selectedLine != 0)
   {
    table.setRowSelectionInterval(this.selectedLine, this.selectedLine);
   }
  // Preferred widths 100, 600, 60, 60 and 40 for number, name, short label, description marker and
  // release flag.
  TableColumn col = table.getColumnModel().getColumn(0);
  col.setPreferredWidth(100);
  col = table.getColumnModel().getColumn(1);
  col.setPreferredWidth(600);
  col = table.getColumnModel().getColumn(2);
  col.setPreferredWidth(60);
  col = table.getColumnModel().getColumn(3);
  col.setPreferredWidth(60);
  col = table.getColumnModel().getColumn(4);
  col.setPreferredWidth(40);

  table.addMouseListener(new MouseAdapter()
   {
    public void mouseClicked(MouseEvent e)
     {
        table_mouseClicked(e);
     }
   });
  jScrollPane1.getViewport().add(table, null);

    }

   /**
    * Resolves the clicked test from the cache and sets the buttons by role. For roles "LEITUNG"
    * and "VERWALTUNG", edit, copy, replace and recalculation are enabled. For other roles, a test
    * with a description is editable only by its owner or an administrative session, and a test
    * without one allows editing and release. Case managers skip the role block. Every session that
    * reaches it gets the same general actions afterwards.
    */
   private void table_mouseClicked(MouseEvent e)
    {
     int i = 0;
     int selectRowNo = -1;
     JButton buttonCopy = getJButtonKopie();
     if (table != null)
     if(table.getSelectedRow() != -1)
      {
          selectRowNo = table.getSelectedRow();
          Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
          // The lookup uses the cached test list, so a test added only to the database is not
          // found until the cache is reloaded.
          test = AmbOS_Session.smallTableDict.getTestForNo(test_nr);
          if(test != null)
           {
            if(!session.istCaseManager())
             {
           	 fB_Beschreibung = test.get_beschreibung();
                if(session.getDienstleisterRolle().equals("LEITUNG") || session.getDienstleisterRolle().equals("VERWALTUNG"))
                   {
                    jButtonDesign.setEnabled(true);
                    // Release stays enabled unless a description exists and is already released.
                    // For example, a test whose description reports release leaves the release
                    // button disabled.
                    if(fB_Beschreibung != null)
                     {
                      if(!fB_Beschreibung.getFreigabeBol())
                   	    {
                           jButtonfreigabe.setEnabled(true);
                         }
                    	 else
                    	  jButtonfreigabe.setEnabled(false);
                      }
                     else
                   	jButtonfreigabe.setEnabled(true);
                    buttonCopy.setEnabled(true);
                    jButtonErsetzen.setEnabled(true);
                    jButtonSubtestwerteberechnen.setEnabled(true);
                   }
                else if (fB_Beschreibung != null)
                {
                  // Ownership compares the logged-in therapist's number with the owner stored in
                  // the description.
                  if(session.getLogin_therapeut().getTherapeut_nr() == fB_Beschreibung.getOwner() || session.istVerwaltung())
                    {
                     jButtonDesign.setEnabled(true);
                     if(fB_Beschreibung != null)
                        {
                         jButtonSubtestwerteberechnen.setEnabled(false);
                         buttonCopy.setEnabled(true);
                         jButtonErsetzen.setEnabled(true);
                         if(!fB_Beschreibung.getFreigabeBol())
                  	     {
                           jButtonfreigabe.setEnabled(true);
                          }
                         else
                         jButtonfreigabe.setEnabled(false);
                        }
                     }
                   else
                     {
                      jButtonDesign.setEnabled(false);
                      jButtonSubtestwerteberechnen.setEnabled(false);
                      buttonCopy.setEnabled(false);
                      jButtonErsetzen.setEnabled(false);
                     }
                   }
                else
                 {
                  jButtonDesign.setEnabled(true);
                  jButtonfreigabe.setEnabled(true);
                 }
             }
           }
          else
           {
            jButtonDesign.setEnabled(false);
           }

	 // These actions need only a selected row, so they are enabled for every role once the
	 // selection exists.
	 jButtonExportInTextForm.setEnabled(true);
	 jButtonExportInSubtest.setEnabled(true);
	 jButtonSynchronisieren.setEnabled(true);
	 jButtonProbeLauf.setEnabled(true);
	 jButtonDelete.setEnabled(true);
	 jButtonExport.setEnabled(true);
	 jButtonBecshreibung.setEnabled(true);
	 jButtonGrafikEinstellung.setEnabled(true);
        }
         // A double click opens the description even when no row is selected. beschreibungDlg then
         // works with the last remembered description.
         if(e.getClickCount()==2)
          {
            beschreibungDlg();
          }
         // A right click, button 3, opens the delete popup at the mouse position, but only for
         // administrative sessions.
         if(e.getButton()==MouseEvent.BUTTON3)
            {
             if(session.istVerwaltung())
              {
               int x = e.getX();
               int y = e.getY();
               popUp.show(table, x, y);
              }
            }
    }
   private void jButtonBecshreibung_actionPerformed(ActionEvent e)
   {
     beschreibungDlg();
   }  

   /**
    * Opens the description editor for the selected test. When the test has no description, it
    * offers to create one, inserts it right away as released with the test's ID and name, and
    * edits that. The table is redrawn afterwards so that columns 3 and 4 pick up the change.
    */
   void beschreibungDlg()
    {
    int selectRowNo = -1;
    if (table != null)
     if(table.getSelectedRow() != -1)
      {
          selectRowNo = table.getSelectedRow();
          Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
          test = AmbOS_Session.smallTableDict.getTestForNo(test_nr);
          if(test != null)
           {
            fB_Beschreibung = test.get_beschreibung();
           }
        }
      if(fB_Beschreibung != null)
      {
       // Saves the current category-1 entry for a later ladenAusDB call.
       selectedKat1 = (String)jComboBoxFbKat1.getSelectedItem();
       AmbOS_Fragebogen_BeschreibungDlg fragebogen_edit = new AmbOS_Fragebogen_BeschreibungDlg(this, "", false, fB_Beschreibung);
       Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
       Dimension dialogSize = fragebogen_edit.getSize();
       // The size is clamped to the screen so the centring offsets never go negative.
       if (dialogSize.height > screenSize.height)
         dialogSize.height = screenSize.height;
       if (dialogSize.width > screenSize.width)
         dialogSize.width = screenSize.width;

       // Centres the dialog on the screen. For example, a 1920×1080 screen and an 800×600 dialog
       // give the location (560, 240).
       fragebogen_edit.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
       fragebogen_edit.visible(true);
       }
       else
        {
           int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie neue Beschreibung anlegen? ", "Neue Beschreibung", JOptionPane.YES_NO_OPTION);
           if(retVal == JOptionPane.YES_OPTION)
            {
                 AmbOS_FB_Beschreibung fbBeschreibung = new AmbOS_FB_Beschreibung();
                 // The new description is keyed by the test's ID, which is the same value the
                 // deletes match as FB_NR.
                 fbBeschreibung.setFb_nr(test.getID());
                 fbBeschreibung.setInternName(test.getTestname());
                 fbBeschreibung.setFreigabe("J");
                 fbBeschreibung.executeInsertCmd(this.session);
                 AmbOS_Fragebogen_BeschreibungDlg fragebogen_edit = new AmbOS_Fragebogen_BeschreibungDlg(this, "", false, fbBeschreibung);
                 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                 Dimension dialogSize = fragebogen_edit.getSize();
                 if (dialogSize.height > screenSize.height)
                 dialogSize.height = screenSize.height;
                 if (dialogSize.width > screenSize.width)
                 dialogSize.width = screenSize.width;

                 fragebogen_edit.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                 fragebogen_edit.visible(true);
           }
        }
        laden(false);
      }

    /**
     * disposeZpt, inherited from AmbOS_Dialog, closes the dialog.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e)
     {
      disposeZpt();
     }

   /**
    * Takes the next number from the sequence TESTSEQ and opens the designer on it as a new test.
    * The designer frame is then handed to a separate AmbOS_ThreadToWait thread, which receives
    * null where editFragebogen passes the edited test. Any failure is only logged.
    */
   private void jButtonNeu_actionPerformed(ActionEvent e)
    {
     JFrame testDesign = null;
     try
       {
        long testNr =  this.session.ds.getSequenceNextValue("TESTSEQ", session);
        session.setIsTestbaumOpen(true);
        // fs is the same object as FeatureSet.AMBOS_FULL. Setting the image-answer-scale flag for
        // institutions whose names start with either prefix therefore changes the shared instance
        // that design receives, and the flag stays set for later calls.
        FeatureSet fs = FeatureSet.AMBOS_FULL;
        if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") || session.getINSTITUT_NAME().toUpperCase().startsWith("RHAP"))
          	fs.setDsgAnswerScalesWithImages(true);
        testDesign = TestDesigner.design(session.getDbConnection(), session.DBPASSWORD, testNr, FeatureSet.AMBOS_FULL);
        Thread wtw = new Thread(new AmbOS_ThreadToWait(testDesign, this, this.session, null));
        wtw.start();
       }
      catch(Exception ex)
       {
        System.err.println("Fehler: " + ex);
       }
    }

    /**
     * Opens the designer for the selected test after permission checks. Case managers edit
     * directly. For other sessions a description must exist. Non-administrative users may edit
     * only tests they own, after a warning when results exist. Administrative users must also
     * enter the administrative password or the super password when results exist.
     */
    private void jButtonDesign_actionPerformed(ActionEvent e)
     {
   	if (table != null)
   	 if(table.getSelectedRow() != -1)
   	  {
	     int selectRowNo = table.getSelectedRow();
	     Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
	     test = AmbOS_Session.smallTableDict.getTestForNo(test_nr);
	     if(test != null)
	       {
	        fB_Beschreibung = test.get_beschreibung();
	       }
   	  }
        // The case-manager branch passes the field test unchecked, which may still be the test
        // from an earlier click or category change.
        if(!session.istCaseManager())
         {
           if(test != null && fB_Beschreibung != null)
             {
               if(!session.istVerwaltung())
                {
          		// A non-owner without an administrative role gets no message, and nothing happens.
          		if(fB_Beschreibung.getOwner() == session.getLogin_therapeut().getTherapeut_nr())
           		 {
               	  if(test.istDurchgefuehrt(session))
                   {
              	    int retVal1 = JOptionPane.showConfirmDialog(this, "Es liegen Testergebnisse vor.\n"+
              	                          "Eine Änderung in Test kann die gespeicherte Ergebnisse unbrauchbar machen!\n"+
              	                          "Möchten Sie totzdem den Test bearbeiten", "Ergebnisse liegen vor", JOptionPane.YES_NO_OPTION);
              	    if(retVal1 == JOptionPane.YES_OPTION)
                     {  
                       new AmbOS_Message(this, "Bitte warten, es geht weiter...", 3000L);
                       editFragebogen(test);
                     }
                   }
                  else
                   {
                       new AmbOS_Message(this, "Bitte warten, es geht weiter...", 3000L);
              	    editFragebogen(test);
                   }
                 }
              }
              else
              {
               // istDurchgefuehrt reports whether stored runs exist. Editing such a test asks for
               // confirmation first, because the designer changes the structure those results
               // refer to.
               if(test.istDurchgefuehrt(session))
                 {
              	   int retVal1 = JOptionPane.showConfirmDialog(this, "Es liegen Testergebnisse vor.\n"+
              	                          "Eine Änderung in Test kann die gespeicherte Ergebnisse unbrauchbar machen!\n"+
              	                          "Möchten Sie totzdem den Test bearbeiten", "Ergebnisse liegen vor", JOptionPane.YES_NO_OPTION);
              	   if(retVal1 == JOptionPane.YES_OPTION)
                    {
                         // showInputDialogAmbOS, inherited, stores the typed text in inputValue.
                         // An empty entry leaves this branch without editing and without an error
                         // message.
                         showInputDialogAmbOS("Passwort", "Bitte geben Sie Superpasswort ein ", "", JOptionPane.WARNING_MESSAGE,30);
                         if(!inputValue.equals(""))
                         {
                           // Either of the two session passwords is accepted. Any other non-empty
                           // text shows "Falsches Passwort" and stops.
                           if(!inputValue.equals(session.verwaltungsPasswort) && !inputValue.equals(session.SUPERPASSWORT))
                              {
                           	JOptionPane.showMessageDialog(this, "Falsches Passwort");
                           	return;
                              }
                          new AmbOS_Message(this, "Bitte warten, es geht weiter...", 3000L);
                          editFragebogen(test);
                          }
                     }
                  }
                 else
                   {
             	   	editFragebogen(test);
                   }
               }
            }
           else
           {
            // With no description the user is told to create one first. A null test with a
            // description present falls through silently.
            if(fB_Beschreibung == null)
              {
               JOptionPane.showMessageDialog(this, "Es liegt keine Beschreibung für diesen Test vor.\nBitte legen Sie erst eine Bschreibung, um diesen Test zu bearbeiten.\n", "Bearbeiten nicht möglich", JOptionPane.INFORMATION_MESSAGE);
               return;
              }
           }
         }
         else
          {
           editFragebogen(test);
          }
    }

   /**
    * Saves the category, marks the test tree as open, makes sure a database connection exists,
    * then opens the designer on the test's ID. A separate AmbOS_ThreadToWait thread receives the
    * designer frame, this dialog, the session and the test. Exceptions are printed to stderr.
    */
   public void editFragebogen(AmbOS_Test testToEdit)
    {
     try
      {
       selectedKat1 = (String)jComboBoxFbKat1.getSelectedItem();
       session.setIsTestbaumOpen(true);
       if(this.session.getDbConnection() == null)
         this.session.createConnection();
       JFrame testDesign = null;
       // fs is the shared FeatureSet.AMBOS_FULL instance, so the prefix check changes that
       // instance. Running the check twice has the same effect as running it once.
       FeatureSet fs = FeatureSet.AMBOS_FULL;
       if(this.session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") || this.session.getINSTITUT_NAME().toUpperCase().startsWith("RHAP"))
         	fs.setDsgAnswerScalesWithImages(true);
            if(this.session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") ||
            	  this.session.getINSTITUT_NAME().toUpperCase().startsWith("RHAP"))
                  fs.setDsgAnswerScalesWithImages(true);
          testDesign = TestDesigner.design(session.getDbConnection(), session.DBPASSWORD, testToEdit.getID().longValue(), fs);
          Thread wtw = new Thread(new AmbOS_ThreadToWait(testDesign, this, session, testToEdit));
          wtw.start();
      }
     catch(Exception ex)
      {
       System.err.println("Fehler: " + ex);
      }
    }


    /**
     * Shows the selected test as read-only HTML in a modal dialog, headed by its name from the
     * cache and the current date. The HTML comes from TestPerformer.getNodeList with the flag
     * combination used here. A failure prints its stack trace and no dialog opens.
     */
    private void jButtonExportInTextForm_actionPerformed(ActionEvent e)
    {
     if(fbVector != null)
     {
      int selectRowNo = -1;
      String testname = "";
      if (table != null)
     if(table.getSelectedRow() != -1)
      {
          selectRowNo = table.getSelectedRow();
          Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
          testname = AmbOS_Session.smallTableDict.getTestName(test_nr);

          String frageBogenText = "";
          try
           {
            if(this.session.getDbConnection() == null)
              this.session.createConnection();
             frageBogenText = TestPerformer.getNodeList(this.session.getDbConnection(), test_nr.longValue(), false, true, true, false, "HTML");
             AmbOS_Html_Output_Dialog outPutDialog = new AmbOS_Html_Output_Dialog(this, "Fragebogen in Textform", true, frageBogenText, "", testname, new Date(), "");
             Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
             Dimension dialogSize = outPutDialog.getSize();
             if (dialogSize.height > screenSize.height)
             dialogSize.height = screenSize.height;
             if (dialogSize.width > screenSize.width)
             dialogSize.width = screenSize.width;
             outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
             outPutDialog.visible(true);
           }
          catch (Exception ex)
           {
            ex.printStackTrace();
           }

   }
 }
}


    /**
     * Lists every subtest of the field test except "Gesamttest", with its evaluation rule and
     * items, as HTML. It reads the field, so it shows the last resolved test, not necessarily the
     * selected row. Each item line comes out like "3. question <B>POLUNG:</B> "…"", with the pole
     * for that subtest. A skipped subtest still adds an empty break pair.
     */
    private void jButtonExportInSubtest_actionPerformed(ActionEvent e)
     {
 if(test != null)
  {
   String frageBogenText = "<html><body>";
   Vector subtestVec = test.getSubtests(this.session);
  frageBogenText += "<U><B>TEST: " + test.getTestname() + "</B></U><br><br>";
   for (int i=0; i < subtestVec.size(); i ++)
   	{
   		AmbOS_Subtest subtest = (AmbOS_Subtest)subtestVec.elementAt(i);
   		if(!subtest.getSubtestname().equals("Gesamttest"))
            {
             frageBogenText+= "<U><B>SUBTEST: " + subtest.getSubtestname() + "</B></U>";
             frageBogenText+= "    Auswerteregel: <B>" + subtest.getAuswertung() + "</B><br>";
             Vector subtestItemVec = subtest.getItems(this.session);
             for(int j=0; j < subtestItemVec.size(); j++)
             {
              AmbOS_Item item = (AmbOS_Item)subtestItemVec.elementAt(j);
              frageBogenText+= item.getItemNr() + ". ";
              frageBogenText+= item.getItemQuestion() + " <B>POL"+"UNG:</B> \"" + item.getPole(this.session, subtest.getSubtestNo()) + "\"<br>";
   		     }
   		  }
   		 frageBogenText += "<br><br>";
   	 }
  frageBogenText += "</body></html>";
  AmbOS_Html_Output_Dialog outPutDialog = new AmbOS_Html_Output_Dialog(this, "", false, frageBogenText, "", test.getTestname(), null, "");
  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dialogSize = outPutDialog.getSize();
  if (dialogSize.height > screenSize.height)
  dialogSize.height = screenSize.height;
  if (dialogSize.width > screenSize.width)
  dialogSize.width = screenSize.width;
  outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
  outPutDialog.visible(true);
  }
     }

    /**
     * Only SELECTED events refill category 2. Every event, including the deselection of the old
     * entry, ends with laden(false).
     */
    private void jComboBoxFbKat1_itemStateChanged(ItemEvent e)
     {
    if(e.getStateChange() == ItemEvent.SELECTED)
     {
       jComboBoxFbKat2.removeAllItems();
       Vector tmpVec = new Vector();

      if(jComboBoxFbKat1.getItemCount() > 0)
      {
       String fbKat1 = (String)jComboBoxFbKat1.getSelectedItem();
       // For a real category, fbVector becomes that category's tests. Category 2 then gets
       // "-Keine-" plus each distinct non-empty level-2 value in list order. For example, values
       // "A", "", "A", "B" give "-Keine-", "A", "B".
       if(!fbKat1.equals("-Keine-"))
        {
                  fbVector = AmbOS_Session.smallTableDict.getTestVecForKat1(fbKat1);
                  jComboBoxFbKat2.addItem("-Keine-");
                    for(int i=0; i < fbVector.size(); i++)
                      {
                        test = (AmbOS_Test)fbVector.elementAt(i);
                        if(!tmpVec.contains(test.getCategory2()) && !test.getCategory2().equals(""))
                         {
                          tmpVec.add(test.getCategory2());
                          jComboBoxFbKat2.addItem(test.getCategory2());
                         }
                     }
        }
        else
        {
             // "-Keine-" shows the full cached list and leaves category 2 empty.
             fbVector = AmbOS_Session.smallTableDict.getTestVec();
        }
      }
     if(jComboBoxFbKat2.getItemCount() > 0)
    jComboBoxFbKat2.setSelectedIndex(0);
    }
   laden(false);
   }

    /**
     * "-Keine-" in category 2 falls back to all tests of the current category-1 entry. Any other
     * entry narrows the list to that pair.
     */
    private void jComboBoxFbKat2_itemStateChanged(ItemEvent e)
      {
    if(e.getStateChange() == ItemEvent.SELECTED)
      {
        String fbKat1 = (String)jComboBoxFbKat1.getSelectedItem();
        String fbKat2 = (String)jComboBoxFbKat2.getSelectedItem();
        if(!fbKat2.equals("-Keine-"))
            fbVector = AmbOS_Session.smallTableDict.getTestVecForKat2(fbKat1, fbKat2);
        else
           fbVector = AmbOS_Session.smallTableDict.getTestVecForKat1(fbKat1);
      }

     // This runs for every item event, even those the branch above ignores, such as the
     // deselection fired while category 2 is cleared or refilled.
     laden(false);
   }

 /**
  * Deletes the field test only when it has no stored runs, the user confirms, and the test has
  * fewer than two tree nodes and no items, for example a fresh test with only its root node. Rows
  * are removed from the protocol, description, instruction, tree node and test tables in that
  * order, and then the cached list is redrawn.
  */
 private void jButtonLoeschen_actionPerformed(ActionEvent e)
     {
   if(test != null)
    {
     if(test.istDurchgefuehrt(this.session))
      {
        JOptionPane.showMessageDialog(this, "Es liegen Fragebögen-Antworten vor!", "Löschen nicht möglich!", JOptionPane.ERROR_MESSAGE);
        return;
      }
     int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie den Fragebogen "+test.getTestname()+" wirklich löschen?", "Fragebogen löschen", JOptionPane.YES_NO_OPTION);
     if(retVal == JOptionPane.YES_OPTION)
      {
       Vector alleKnoten = test.getAllNodes(this.session);
       Vector alleitems = test.getAllItems(this.session);
       if(alleKnoten.size() < 2 && alleitems.size() == 0)
        {
          String testplanProt = "DELETE FROM ZPT_TESTPLAN_PROT WHERE TEST_NR=" + test.getTest_nr();
          this.session.ds.executeCommand(testplanProt, this.session);
          String beschreibungDelete = "DELETE FROM FRAGEBOGEN WHERE FB_NR=" + test.getTest_nr();
          this.session.ds.executeCommand(beschreibungDelete, this.session);
          String instructionDelete = "DELETE FROM INSTRUCTION  WHERE TESTID="+test.getTest_nr();
          this.session.ds.executeCommand(instructionDelete, this.session);
          String nodeDelete = "DELETE FROM TREENODE WHERE TESTID="+test.getTest_nr();
          this.session.ds.executeCommand(nodeDelete, this.session);
          String testDelete = "DELETE FROM TEST WHERE ID="+test.getTest_nr();
          this.session.ds.executeCommand(testDelete, this.session);
          laden(true);
         }
        else
         {
          JOptionPane.showMessageDialog(this, "Es liegen Knoten und Items vor!", "Löschen nicht möglich!", JOptionPane.ERROR_MESSAGE);
         }
      }
    }
}

    /**
     * Runs a trial of the field test in a temporary test session that is inserted first and marked
     * not completed. When the run comes back COMPLETED, the evaluation text is shown, and
     * afterwards the session's answers, subtest values and row are deleted. The default font size
     * is set to 10 for the run and to 4 afterwards.
     */
    private void jButtonProbeLauf_actionPerformed(ActionEvent e)
    {
  if(test != null)
   {
   SwingUtil.setDefaultFontSize((float)10.0);
   Long tsId = session.ds.getSequenceNextValue("TestSessionSeq", session);
   AmbOS_Testsession testsession = new AmbOS_Testsession();
   testsession.setID(tsId);
   testsession.setTestID(test.getID());
   testsession.setTestCompleted("N");
   testsession.setTestdate(TherOS_Format.dateToDateAndTimeStringToShow(new Date()));
   session.ds.executeCommand(testsession.getInsertCmd() , session);

   // An SQLException skips the cleanup calls in this block and is ignored, but the font size is
   // still reset after the catch.
   try
    {
      TestCompleteState completedState = TestPerformer.performTest(this.session.getDbConnection(), this.session.DBPASSWORD, testsession.getID().longValue(), false, -1);
      if(completedState == TestCompleteState.COMPLETED)
        {
           String textAusgabe = TestPerformer.getEvaluationText(session.getDbConnection(), testsession.getID(), "HTML", 1);
           AmbOS_Html_Output_Dialog outPutDialog = new AmbOS_Html_Output_Dialog(this, "Klartext: ", false, textAusgabe, "Probelauf", test.getTestname(), new Date(), "Probelauf");
           Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
           Dimension dialogSize = outPutDialog.getSize();
           if (dialogSize.height > screenSize.height)
             dialogSize.height = screenSize.height;
           if (dialogSize.width > screenSize.width)
             dialogSize.width = screenSize.width;
           outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
           outPutDialog.visible(true);
        }
       testsession.deleteAnswerVec(session);
       testsession.deleteSubTestWerte(session);
       testsession.executeDeleteCmd(session);
       SwingUtil.setDefaultFontSize((float)4.0);
    }
   catch (SQLException ex)
    {
    }
   SwingUtil.setDefaultFontSize((float)4.0);
  }
}


    /**
     * Only administrative and case-manager sessions can delete. A test with stored runs needs a
     * second confirmation. Declining it, or closing it, builds the list of patients who completed
     * it and stops there. A test without runs is deleted after confirmation, followed by a restart
     * through neuStart. In every case that does not return early, the list is then reloaded from
     * the database and redrawn.
     */
    private void jButtonDelete_actionPerformed(ActionEvent e)
    {
     if(fbVector != null)
     {
      int selectRowNo = -1;
      if (table != null)
     if(table.getSelectedRow() != -1)
      {
          selectRowNo = table.getSelectedRow();
          Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
          String testName = (String)table.getModel().getValueAt(selectRowNo, 1);
          // A bare test object with only the number and name is enough for istDurchgefuehrt, so
          // the cache is not consulted.
          AmbOS_Test myTest = new AmbOS_Test();
          myTest.setTest_nr(test_nr);
          myTest.setTestname(testName);
          if (this.session.istVerwaltung() || this.session.istCaseManager())
           {
   		if(myTest.istDurchgefuehrt(this.session))
             {
      			int retVal = JOptionPane.showConfirmDialog(this, testName+"\n"+"Es liegen Fragebogen-Antworten vor!\n"+"Möchten Sie trotzdem löschen?\n"+"Die Daten werden dann unbrauchbar!\n  wirklich löschen?", "Fragebogen löschen", JOptionPane.YES_NO_OPTION);
			if(retVal == JOptionPane.YES_OPTION)
			  {
			         delete(test_nr);
			         delete(test_nr);

			  }
			 else
			  {
			    JOptionPane.showMessageDialog(this, "Es wird eine Liste der Patienten erstellt, die diesen Fragebogen erfüllt haben. ", "Patienten-Liste", JOptionPane.INFORMATION_MESSAGE);
			    patListeErstellen(test_nr, testName);
                            return;
			  }
      		}
       		else
        	 {
      		 int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie den Fragebogen "+testName+" wirklich löschen?", "Fragebogen löschen", JOptionPane.YES_NO_OPTION);
      		 if(retVal == JOptionPane.YES_OPTION)
      		  {
      		        delete(test_nr);
      		        delete(test_nr);

      		       JOptionPane.showMessageDialog(this, "Starten Sie bitte Programm neu, damit die Änderungen wirksam werden! ", "Neu Start", JOptionPane.INFORMATION_MESSAGE);
      		       neuStart();
      		   }
         }

        }
          // delete redraws from the cache, which may still hold the removed test. This fresh
          // database read replaces fbVector so that the table matches the database.
          AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "TEST", "*", "", "order by ID");
          fbVector = ds.getObjectArray();
          laden(false);
        }
      }
   }

    /**
     * Builds, on a background thread, a two-column table of case number and session date for every
     * completed session of the test. The path from each session goes through its session link to
     * the sitting and then to the patient. Sessions missing any link in that chain are skipped.
     * The table is written as a PDF named after the test, and then the wait box closes. Patients
     * are not deduplicated, so one patient can appear once per run.
     */
    private void patListeErstellen(Integer testID,final  String testName)
     {
    	final Integer test_nr = testID;
        AmbOS_WaitMessageBoxProgBarMitWindowMessage waitMessageBox = new AmbOS_WaitMessageBoxProgBarMitWindowMessage(this, "Patienten-Liste für Fragebogen \""+testName+"\"");
        Thread datenEinlesen = new Thread()
          {
            public void run()
             {
		      Vector testSessionVec = new Vector();
		      String sqlWhere = "TESTID="+test_nr.intValue();
		      AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "TESTSESSION", "*", sqlWhere, "order by ID");
		      testSessionVec = ds1.getObjectArray();
		      Vector rowData = new Vector();
		      Vector colData = null;
		      for (int i = 0; i < testSessionVec.size(); i++)
		       {
			                AmbOS_Testsession testSession = (AmbOS_Testsession)testSessionVec.elementAt(i);
		                   if(testSession.istTestCompleted())
			                {
			                   AmbOS_Sitzung_Testsession sts = testSession.getSitzungTestsession(session);
		                           if(sts != null)
		                           {
			                       AmbOS_Sitzung stzung = sts.getSitzung(session);
			                       if (stzung != null)
 		                               {
				                        AmbOS_Patient pat = stzung.getKlient(session);
				                        if(pat != null)
				                          {
				                            colData = new Vector();
				                            colData.add(pat.getFallNr());
				                            colData.add(stzung.getDatumString());
				                            rowData.add(colData);
				                          }
			                        }
                                             }
                                        }
		      }
		            Vector<String> columnNamesV = new Vector<String>();
		            columnNamesV.add("Chiffre");
		            columnNamesV.add("Sitzungsdatum");
		            TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		  	   TherOS_Table myTable = new TherOS_Table(tableModel, false);
		  	   createPdfFileFromJTable(testName, myTable, false);
                          waitMessageBox.stop();
               }
            };
           datenEinlesen.start();

}

    /**
     * Deletes protocol rows, answers, test sessions, answer scales and their points, instructions,
     * tree nodes, items and subtests for the test number, then calls TestDesigner.deleteTest. Any
     * exception is logged. The table redraw and the deletion of the ZPT_FB_BESCHRIBUNG row still
     * run afterwards, and the redraw happens before that row is removed.
     */
    private void delete(Integer test_nr)
     {
      try
       {
      	String testplanProt = "DELETE FROM ZPT_TESTPLAN_PROT WHERE TEST_NR=" + test_nr;
        session.ds.executeCommand(testplanProt, session);

        session.ds.executeCommand("DELETE FROM ANSWER  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM TESTSESSION  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM ANSWERSCALEPOINT  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM ANSWERSCALE  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM INSTRUCTION  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM TREENODE  WHERE TESTID="+test_nr, session);
          session.ds.executeCommand("DELETE FROM ITEM  WHERE TESTID="+test_nr, session);
        session.ds.executeCommand("DELETE FROM SUBTEST  WHERE TESTID="+test_nr, session);

       	session.ds.executeCommand("DELETE FROM ANSWERSCALEPOINT  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM ANSWERSCALE  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM INSTRUCTION  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM TREENODE  WHERE TESTID="+test_nr, session);
          session.ds.executeCommand("DELETE FROM ITEM  WHERE TESTID="+test_nr, session);
        session.ds.executeCommand("DELETE FROM SUBTEST  WHERE TESTID="+test_nr, session);

       	session.ds.executeCommand("DELETE FROM ANSWERSCALEPOINT  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM ANSWERSCALE  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM INSTRUCTION  WHERE TESTID="+test_nr, session);
      	session.ds.executeCommand("DELETE FROM TREENODE  WHERE TESTID="+test_nr, session);
          session.ds.executeCommand("DELETE FROM ITEM  WHERE TESTID="+test_nr, session);
        session.ds.executeCommand("DELETE FROM SUBTEST  WHERE TESTID="+test_nr, session);
      	     TestDesigner.deleteTest(session.getDbConnection(), test_nr.intValue());
      	}
      catch(Exception ex)
       {
      	System.err.println("Fehler: " + ex);
       }

      	laden(true);
      	session.ds.executeCommand("DELETE FROM ZPT_FB_BESCHRIBUNG WHERE FB_NR="+test_nr, session);
     }

   /**
    * Imports a test file. A number between the first "&" and the next "." becomes the preferred
    * test number, so "TestToExport&42.fb" gives 42. A file without "&" or with a non-numeric part
    * gives 0. The sequence is rebuilt before a number is taken, and the import counts as
    * successful only if a TEST row with the returned number can then be read back.
    */
   private void jButtonImport_actionPerformed(ActionEvent e)
    {
     String filename = getFileOpenDialog(AmbOS_Session.EXPORT_IMPORT_DIR);
     if(filename == null || filename.equals(""))
        return;
     long testNr = 0;
     File file = new File(filename);
     int index1 = filename.indexOf("&");
     if(index1 != -1)
     {
      int index2 = filename.indexOf(".", index1);
      String frNrSt = filename.substring(index1+1, index2);
      try
       {
       testNr = Long.parseLong(frNrSt);
       }
      catch(Exception e1)
      {
      }
     }
     // The chosen folder becomes the start folder for the next import or replace dialog.
     AmbOS_Session.EXPORT_IMPORT_DIR = file.getParent();
     // TESTSEQ is dropped and created again from a value derived from the current highest TEST.ID.
     // Numbers drawn afterwards therefore start from the existing data.
     session.ds.dropSequence("TESTSEQ", session);
     Long maxValue = session.ds.getMaxValue("TEST", "ID", session);
     Long maxValueNew = TherOS_Format.getMaxIdOhneStandOrt(maxValue, session.istCaseManager(), session.getSTANDORTID());
     session.ds.createSequence("TESTSEQ", session.DBNAME, session, maxValueNew);

     // A number taken from the file name is kept only while no test uses it. Otherwise the next
     // sequence value replaces it.
     if(testNr == 0)
        testNr =  session.ds.getSequenceNextValue("TESTSEQ", session);
     else //-- TestNo aus dem Dateinamen schon belegt: neue Nummer holen
        {
         AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "TEST", "*", "id=" + testNr, "");
         ds.setFetchSize(1);
         Vector testVec = ds.getObjectArray();
         if(testVec.size()> 0)
         {
          testNr =  session.ds.getSequenceNextValue("TESTSEQ", session);
         }
        }
        try
          {
            ProgressMonitor pg = new ProgressMonitor(this, null, "Test Import läauft...", 0, 100);
            long testNo = TestDesigner.importTest(session.getDbConnection(), testNr, filename, pg, null, null);
            AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "TEST", "*", "ID=" + testNo, "");
            Vector<?> vec = ds.getObjectArray();
            if(vec.size() > 0)
             {
              // The cache is reloaded before laden(true), which draws from the cache and would
              // otherwise miss the imported test.
              this.session.loadSmallTableData(false);
              laden(true);
              JOptionPane.showMessageDialog(this, "Fragebogen wurde erfogreich unter Test-Nr. " + testNo+" importiert!", "Fragebogen-Import!", JOptionPane.INFORMATION_MESSAGE);
             }
            else
            JOptionPane.showMessageDialog(this, "Import von Fragebogen hat fehlgeschlagen\n", "Fragebogen-Import!", JOptionPane.ERROR_MESSAGE);
          }
        catch(Exception ex)
         {
          JOptionPane.showMessageDialog(this, "Import von Fragebogen hat fehlgeschlagen\n", "Fragebogen-Import!", JOptionPane.ERROR_MESSAGE);
          System.err.println("Fehler: " + ex);
         }
      }

  /**
   * Exports the selected test to a file chosen by the user, adding ".tbz" when the name lacks it,
   * so "fb1" becomes "fb1.tbz". An existing file is overwritten unless the user answers No, and
   * closing the question continues the export. The row is saved in selectedLine so that a later
   * redraw selects it again.
   */
  private void jButtonExport_actionPerformed(ActionEvent e)
       {
      if(fbVector != null)
       {
        int selectRowNo = -1;
        if (table != null)
       if(table.getSelectedRow() != -1)
        {
            selectRowNo = table.getSelectedRow();
            selectedLine = selectRowNo;
            Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
            String testName = (String)table.getModel().getValueAt(selectRowNo, 1);
                 String exportDatei = getFileOpenDialog("");
                 if(exportDatei.length() == 0)
                   return;
                 if(!exportDatei.endsWith(".tbz"))
                   exportDatei += ".tbz";
                 System.out.println(exportDatei);
                 boolean exists = (new File(exportDatei)).exists();
                 if(exists)
                   {
                      int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie die Datei "+exportDatei+"überschreiben?", "Datei existiert", JOptionPane.YES_NO_OPTION);
                      if(retVal == JOptionPane.NO_OPTION)
                         return;
                   }
                 try
                  {
                   if(this.session.getDbConnection() == null)
                     this.session.createConnection();
                   TestDesigner.exportTest(session.getDbConnection(), test_nr.longValue(), exportDatei);
                 JOptionPane.showMessageDialog(this, "Die Export-Datei wurde unter "+exportDatei+" gespeichert!", "Fragebogen-Export!", JOptionPane.INFORMATION_MESSAGE);

                  }
                catch(Exception ex)
                 {
                  System.err.println("Fehler: " + ex);
                 }
           }
        }
   }

 /**
  * Collects the distinct patients, compared by their name string, who completed the selected test,
  * and shows them in a patient list dialog. The wait box stays open while the database is read on
  * this thread.
  */
 private void jButtonPatListe_actionPerformed(ActionEvent e)
  {
        if(fbVector != null)
       {
        int selectRowNo = -1;
        if (table != null)
       if(table.getSelectedRow() != -1)
        {
         AmbOS_WaitMessageBoxProgBar therOS_WaitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!  Daten werden geholt! ");
         Vector patientVec = new Vector();
         Vector nameVornameVec = new Vector();
         selectRowNo = table.getSelectedRow();
         Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
         String testName = (String)table.getModel().getValueAt(selectRowNo, 1);
         // Unlike the PDF list, the query filters completed sessions in SQL by TESTCOMPLETED='Y'.
         AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "TESTSESSION", "*", "TESTID="+test_nr+" AND TESTCOMPLETED='Y'", "ORDER BY ID");
         Vector vec = ds.getObjectArray();
         for(int i=0; i < vec.size(); i++)
          {
           AmbOS_Testsession ts = (AmbOS_Testsession)vec.elementAt(i);
           AmbOS_Sitzung_Testsession sts = ts.getSitzungTestsession(session);
           AmbOS_Sitzung s = sts.getSitzung(session);
           AmbOS_Patient p = s.getKlient(session);
           if(p != null && !nameVornameVec.contains(p.getPatNameVorname()))
             {
              nameVornameVec.add(p.getPatNameVorname());
              patientVec.add(p);
             }
          }
         therOS_WaitMessageBox.stop();
         AmbOS_Dialog patListe = new AmbOS_Patientenliste(this, "Fragebogen: "+testName, patientVec);
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension dialogSize = patListe.getSize();
         if (dialogSize.height > screenSize.height)
         dialogSize.height = screenSize.height;
         if (dialogSize.width > screenSize.width)
         dialogSize.width = screenSize.width;

         patListe.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
         patListe.visible(true);
         }
       }
    }

  /**
   * Recalculates stored subtest values for every completed session of the selected test on a
   * background thread. The time estimate assumes one second per session in whole units. 59
   * sessions shows 0 minutes, and 4500 sessions gives 75 minutes, which is over 59, so it becomes
   * 1 hour. Only an explicit No cancels.
   */
  private void jButtonSubtestwerteberechnen_actionPerformed(ActionEvent e)
   {
   if(fbVector != null)
    {
     int selectRowNo = -1;
     if (table != null)
    if(table.getSelectedRow() != -1)
     {
       selectRowNo = table.getSelectedRow();
       Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
       AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "TEST", "*", "ID="+test_nr.intValue(), "");
       Vector vec = ds.getObjectArray();
       if(vec.size() > 0)
        {
         AmbOS_Test test = (AmbOS_Test)vec.elementAt(0);
         // The returned subtest list is not used here. The call is made on the freshly read test
         // before the sessions are loaded.
         test.getSubtests(this.session);
         String sqlWhere = "TESTID="+test_nr.intValue()+" AND testcompleted='Y'";
         AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "TESTSESSION", "*", sqlWhere, "order by ID");
          final Vector testSessionVec = ds1.getObjectArray();
         int zeilenAnzahl = testSessionVec.size();
         int zeit = zeilenAnzahl/60;
         String zeitEinheit = "Minute(n)";
         if(zeit > 59)
          {
            zeit = zeit/60;
            zeitEinheit = "Stunde(n)";
          }
         int retVal = JOptionPane.showConfirmDialog(this, "Es sind "+zeilenAnzahl+" Durchführungen zu aktualisieren\n"+
                                                    "Es kann ca. "+zeit+" "+zeitEinheit+" dauern.\n"+
                                                    "Möchten Sie dieses Prozess starten?", "Subtestwerte", JOptionPane.YES_NO_OPTION);
         if(retVal == JOptionPane.NO_OPTION)
              return;
        final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,"Auswertung in Arbeit!");
        Thread datenEinlesen = new Thread()
         {
           public void run()
            {

            for(int i=0; i < testSessionVec.size(); i++)
             {
              AmbOS_Testsession testSession = (AmbOS_Testsession)testSessionVec.elementAt(i);
              // A session with no sitting link is deleted with its answers and subtest values. A
              // linked session with no answers is marked not completed. Every other session has
              // its subtest standard values stored again.
              if(testSession.getSitzungTestsession(session) == null)
                {
                 testSession.deleteAnswerVec(session);
                 testSession.deleteSubTestWerte(session);
                 testSession.executeDeleteCmd(session);
                }
               else
                {
                if(testSession.getAnswerVec(session).size() == 0)
                 {
                  testSession.setTestCompleted("N");
                  session.ds.executeCommand(testSession.getUpdateCmd(), session);
                 }
                 else
                   testSession.speicherSubtestStdWerte(session);
                }
              }
             waitMessageBox.stop();
            }
           };
          datenEinlesen.start();
        }
      }
    }
  }

  /**
   * Opens the graphics configuration for the selected test number, with this dialog as parent,
   * after making sure a connection exists. Errors print their stack trace.
   */
  private void jButtonGrafikEinstellung_actionPerformed(ActionEvent e)
   {
    	int selectRowNo = -1;
    	if (table != null)
    	if(table.getSelectedRow() != -1)
     	{
          selectRowNo = table.getSelectedRow();
          Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
          try
            {
             if(this.session.getDbConnection() == null)
             this.session.createConnection();
             GraphicsEval.configureGraphics(session.getDbConnection(), session.DBPASSWORD, test_nr.longValue(), this);
            }
          catch(Exception ex)
            {
             ex.printStackTrace();
            }
        }
    }



    /**
     * Marks the selected test's description as released and writes it back. When the test has no
     * description, beschreibungDlg offers to create one, already released. Without a selection,
     * the last remembered description is the one released. The table is redrawn so that column 4
     * updates.
     */
    private void jButtonfreigabe_actionPerformed(ActionEvent e)
     {
   	int selectRowNo = -1;
   	if (table != null)
   	 if(table.getSelectedRow() != -1)
    	  {
         selectRowNo = table.getSelectedRow();
         Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
         test = AmbOS_Session.smallTableDict.getTestForNo(test_nr);
         if(test != null)
            {
             fB_Beschreibung = test.get_beschreibung();
            }
         }
         if(fB_Beschreibung != null)
           {
             fB_Beschreibung.setFreigabe("J");
             session.ds.executeCommand(fB_Beschreibung.getUpdateCmd(), session);
           }
         else
            {
             beschreibungDlg();
            }
         laden(false);
     }

    /**
     * Created on first use with bounds, text and disabled state. Every later call returns the same
     * button, so its listener is registered once.
     */
    private JButton getJButtonKopie()
     {
     if (jButtonKopie == null)
       {
        jButtonKopie = new JButton();
        jButtonKopie.setBounds (new Rectangle(10, 345, 150, 40));
        jButtonKopie.setText("Kopieren");
        jButtonKopie.setEnabled(false);
        jButtonKopie.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonKopie.addActionListener(new java.awt.event.ActionListener()
         {
         public void actionPerformed(ActionEvent e)
          {
           kopieren();
          }
         });
       }
      return jButtonKopie;
     }

    /**
     * Copies the selected test on a background thread. It exports the test to a temporary file
     * named after the cleaned test name, imports that file again with 0 as the number argument,
     * reports the number the import returns, reloads the list from the database, and deletes the
     * file. Failures are logged, and the wait box closes either way.
     */
    void kopieren()
     {
    final AmbOS_FboegenDlg parentDld = this;
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Fragebogen wird kopiert!" );
    Thread datenEinlesen = new Thread()
     {
        public void run()
         {
          if(fbVector != null)
           {
             int selectRowNo = -1;
             if (table != null)
                if(table.getSelectedRow() != -1)
                {
                 selectRowNo = table.getSelectedRow();
                 // Saving the row lets the redraw started by ladenAusDB select the original test
                 // again.
                 selectedLine = selectRowNo;
                 Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
                 String testName = (String)table.getModel().getValueAt(selectRowNo, 1);
                 String fbFileName = AmbOS_Session.tmpDir + TherOS_Format.removeSonderZeichen(testName);
                 fbFileName += ".fb";
                 System.out.println(fbFileName);
                 ProgressMonitor pg = new ProgressMonitor(parentDld, null, "Test Import läauft...", 0, 100);
                 try
                 {
                   if(session.getDbConnection() == null)
              	    session.createConnection();
                   TestDesigner.exportTest(session.getDbConnection(), test_nr.longValue(), fbFileName);
            	   long testNo = TestDesigner.importTest(session.getDbConnection(), 0,
                    	                          fbFileName, pg, null, null);
                   JOptionPane.showMessageDialog(parentDld, "Fragebogen wurde erfogreich unter Test-Nr. " + testNo+" kopiert!", "Fragebogen-Kopie!", JOptionPane.INFORMATION_MESSAGE);
                   ladenAusDB();
                   File f = new File(fbFileName);
                   f.delete();
                  }
                catch(Exception ex)
                 {
                 System.err.println("Fehler: " + ex);
                }
             }
           }
        waitMessageBox.stop();
       } //run
      }; //Thread
     datenEinlesen.start();
     }   
    
    /**
     * Created once with bounds, text and a disabled state. jbInit calls this getter, so the field
     * is set before any handler reads it.
     */
    private JButton getJButtonErsetzen()
    {
       if (jButtonErsetzen == null)
         {
          jButtonErsetzen = new JButton();
          jButtonErsetzen.setBounds (new Rectangle(10, 391, 150, 40));
          jButtonErsetzen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
          jButtonErsetzen.setText("Ersetzen");
          jButtonErsetzen.setEnabled(false);
          jButtonErsetzen.addActionListener(new java.awt.event.ActionListener()
            {
             public void actionPerformed(ActionEvent e)
              {
                jButtonErsetzen_actionPerformed();
              }
           });
         }
       return jButtonErsetzen;
    }

    /**
     * Replaces the selected test with the contents of a chosen file. This needs a confirmation,
     * then the administrative or super password, then a file. The file is imported under the same
     * test number. An empty password does nothing. Import errors only print their stack traces,
     * and the table is not redrawn afterwards.
     */
    private void jButtonErsetzen_actionPerformed()
    {
     if(fbVector != null)
      {
       int selectRowNo = -1;
       if (table != null)
      if(table.getSelectedRow() != -1)
       {
         selectRowNo = table.getSelectedRow();
         selectedLine = selectRowNo;
         Integer test_nr = (Integer)table.getModel().getValueAt(selectRowNo, 0);
         String testName = (String)table.getModel().getValueAt(selectRowNo, 1);
   	 int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie den Fragebogen "+testName+" wirklich ersetzen?", "Fragebogen ersetzen", JOptionPane.YES_NO_OPTION);
         if(retVal == JOptionPane.YES_OPTION)
                {
                   showInputDialogAmbOS("Passwort", "Bitte geben Sie Superpasswort ein ", "", JOptionPane.WARNING_MESSAGE,30);
                   if(!inputValue.equals(""))
                   {
       		     if(!inputValue.equals(session.verwaltungsPasswort) && !inputValue.equals(session.SUPERPASSWORT))
                        {
                           JOptionPane.showMessageDialog(this, "Falsches Passwort");
                           return;
                        }
                    else
                       {
                        String filename = getFileOpenDialog(AmbOS_Session.EXPORT_IMPORT_DIR);
                        if(filename == null || filename.equals(""))
                        return;
                        ProgressMonitor pg = new ProgressMonitor(this, null, "Test Import läauft...", 0, 100);
                      try
                       {
                         TestDesigner.importTest(session.getDbConnection(), test_nr.longValue(), filename, pg, null, null);
                       }
                    catch (IllegalArgumentException e)
                      {
                        e.printStackTrace();
                      }
                    catch (SQLException e)
                       {
                        e.printStackTrace();
                   	}

                       }
                  }
                }
            }
        }
   }

    /**
     * Created on first call. jbInit calls this getter only while the HTI module is active, so for
     * other sessions the button never exists.
     */
    private JButton getJButtonHTI_Test()
    {
      	if (jButtonHTI_Test == null)
      	{
      		jButtonHTI_Test = new JButton();
      		jButtonHTI_Test.setBounds(new Rectangle(8, 560, 308, 40));
             jButtonHTI_Test.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      		jButtonHTI_Test.setText("Liste kostenpflichtiger  Dalvotix-Tests");
      		jButtonHTI_Test.addActionListener(new java.awt.event.ActionListener()
      		{
      			public void actionPerformed(ActionEvent e)
      			{
      				jButtonHTI_Test_actionPerformed();
      			}
      		});
      	 }
      	 return jButtonHTI_Test;
	 }

    /**
     * Opens the list dialog centred on the screen, with the size clamped to the screen first, the
     * same way the other dialogs here are placed.
     */
    private void jButtonHTI_Test_actionPerformed()
    {
       AmbOS_FragebogenListeHTI fragebogen_edit = new AmbOS_FragebogenListeHTI(this);
       Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
       Dimension dialogSize = fragebogen_edit.getSize();
       if (dialogSize.height > screenSize.height)
         dialogSize.height = screenSize.height;
       if (dialogSize.width > screenSize.width)
         dialogSize.width = screenSize.width;

      fragebogen_edit.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      fragebogen_edit.visible(true);
   }

}
