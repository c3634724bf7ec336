/*
 * Shows and edits one research project: its name, project leader, active, default and all-messages
 * flags, and its assigned staff, with extra tabs for the project's patients and its IV
 * institutions when the project already exists. The constructors store the mode flags and run
 * jbInit, which lays out the components and ends in init, which loads eligible researchers and
 * copies stored values into the controls. Save copies the controls back into selectedProjekt and
 * runs an update, or an insert under the next free number. Staff assignment and removal write at
 * once and rebuild the staff table, while table clicks set selectedMitArbeiter and selectedPatient
 * for the buttons.
 */
package syvelix;

import GaltaLio.TherOS_JButtonAkte;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AmbOS_Projekt_AnzeigeEditDlg extends AmbOS_Dialog
{
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabelProjektname = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JLabel jLabelPLName = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    /**
     * The project being shown or created. Save writes into this object without a null check, so a
     * caller that wants to save, including for a new project, must pass a non-null instance.
     * jbInit also reads its institutes whenever forNewObjekt is false.
     */
    private AmbOS_Projekt selectedProjekt;
    private XYLayout xYLayout1 = new XYLayout();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JLabel jLabel6 = new JLabel();
    private TherOS_Table table;
    private TherOS_Table mitArbtable;
    private TherOS_Table institutTable;
    /**
     * When true, the name appears as a bordered label instead of the text field, the active and
     * default checkboxes are disabled, and Save leaves the stored name unchanged.
     */
    private boolean readOnly = false;
    /**
     * Chooses insert over update on Save. When true, jbInit adds neither the Statistik tab nor the
     * institutions tab, and init does not copy stored values into the controls.
     */
    private boolean forNewObjekt = false;
    private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
    private TherOS_JTextfield jTextFieldProjName;
    private JLabel jLabelAktiv1 = new JLabel();
    private JLabel jLabelAktiv = new JLabel();
    /**
     * Patients listed by the last load of the Statistik tab, with sample cases left out. It is
     * replaced on every load, and rows are matched to it by patient number rather than by row
     * index.
     */
    private Vector patientenVector;
    private AmbOS_Patient selectedPatient;
    private XYLayout xYLayout2 = new XYLayout();
    private TherOS_JCheckBox jCheckBoxMsgAllFlag = new TherOS_JCheckBox();
    private JButton jButtonSitzTypen = new JButton();
    private JLabel jLabelMsg = new JLabel();
    private JLabel jLabelMsg1 = new JLabel();
    private AmbOS_Dialog parenDialog = null;
    private TherOS_JComboBox jComboBoxPLeiter = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxPMitarbeiter = new TherOS_JComboBox();
    private JButton jButtonZuOrdnen = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Every THERAPEUT row, ordered by name. Save searches it by display name to turn the chosen
     * leader back into a therapist number.
     */
    private Vector dienstVector ;
    private Vector assigneddienstVector;
    /**
     * The subset of dienstVector active as FORSCHER or PROJEKTVERWALTER, in the same order as both
     * combo boxes. Assign and remove search it by display name.
     */
    private Vector forscherVector = new Vector();
    private JLabel jLabel5 = new JLabel();
    private JButton jButtonDelete = new JButton();
    /**
     * Name from column 0 of the last clicked staff row. It stays empty until a row is clicked and
     * is not cleared after a removal.
     */
    private String selectedMitArbeiter = "";
    private TherOS_JCheckBox jCheckBoxDefault = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
    private TherOS_JButtonAkte jButtonPatientenakte = new TherOS_JButtonAkte();
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
    private TherOS_JPanel jPanelProjektStat = new TherOS_JPanel();
    private TherOS_JPanel ProjektleiterPanel = new TherOS_JPanel();
    private TherOS_JPanel jPanelIV_INST = new TherOS_JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JButton jButtonInfo = new JButton();
    /**
     * Loaded once in jbInit for existing projects. Its size decides whether the institutions tab
     * exists, and its entries fill that tab's table.
     */
    private Vector institutionenVec = new Vector();
    private TherOS_JPanel cp = new TherOS_JPanel();
    /**
     * Both radio buttons stay null until their getters run in jbInit. showPatienten reads
     * jCheckBoxMitNamen to choose between names and case numbers.
     */
    private TherOS_JRadioButton jCheckBoxMitNamen = null;
    private TherOS_JRadioButton jCheckBoxMitSchifere = null;
    private ButtonGroup buttonGroup = new ButtonGroup();



    /**
     * Used when opened from a dialog. parenDialog keeps the parent so that a successful update can
     * cast it to AmbOS_ProjektSuchenDlg and call suchen. Any exception from jbInit is only
     * printed, and the dialog is still built.
     */
    public AmbOS_Projekt_AnzeigeEditDlg(AmbOS_Dialog parent,
            String title, boolean readOnly, boolean newObjekt, AmbOS_Projekt projekt)
    {
        super(parent, title, true);
        parenDialog = parent;
        this.selectedProjekt = projekt;
        this.readOnly = readOnly;
        this.forNewObjekt = newObjekt;
        try
        {
            jbInit();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Used when opened from the main frame. parentFrame is set so that a successful insert can
     * open a new project search dialog on that frame.
     */
    public AmbOS_Projekt_AnzeigeEditDlg(AmbOS_MainFrame parent,
            String title, boolean readOnly, boolean newObjekt, AmbOS_Projekt projekt)
    {
        super(parent, title, true);
        parentFrame = parent;
        this.selectedProjekt = projekt;
        this.readOnly = readOnly;
        this.forNewObjekt = newObjekt;
        try
        {
            jbInit();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**Component initialization*/
    private void jbInit()  throws Exception
    {
        // The content pane and ProjektleiterPanel use a null layout, so every component needs
        // explicit bounds. Without them it would not appear.
        jScrollPane1.setBounds(new Rectangle(9, 40, 670, 343));
        jComboBoxPLeiter.setBounds(new Rectangle(121, 11, 255, 25));
        jScrollPane2.setBounds(new Rectangle(401, 66, 280, 270));
        jTextFieldProjName = new TherOS_JTextfield( 64 );
        cp.setLayout( null );
        this.setContentPane(cp);
        // The title includes the project name only when a project object was passed.
        if( selectedProjekt != null )
            this.setTitle( "Forschungsprojekt: " + selectedProjekt.getProjekt_bez() );
        else
            this.setTitle( "Neues Forschungsprojekt" );

        this.setSize(new Dimension(732, 662));
        jLabel1.setText("Projektname *");
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel1.setBounds(new Rectangle(15, 10, 120, 30));
        jLabelProjektname.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabelProjektname.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jLabelProjektname.setBounds(new Rectangle(125, 10, 585, 30));
        jTextFieldProjName.setBounds(new Rectangle(138, 10, 572, 30));
        jCheckBoxAktiv.setText("Aktiv");
        jCheckBoxAktiv.setBounds(new Rectangle(13, 360, 85, 30));
        jCheckBoxAktiv.setFont(new Font("Dialog", Font.BOLD, 12));
        jCheckBoxAktiv.setPreferredSize(new Dimension(59, 29));
        jTabbedPane1.setBounds(new Rectangle(15, 70, 695, 490));
        jTabbedPane1.setFont(new Font("Dialog", Font.BOLD, 12));
        ProjektleiterPanel.setLayout(null);
        jLabelPLName.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabelPLName.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jLabel2.setText("Projektleiter:");
        jLabel2.setBounds(new Rectangle(11, 11, 105, 25));
        jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel4.setText("Projekt-Mitarbeiter:");
        jLabel4.setBounds(new Rectangle(11, 56, 150, 25));
        jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSchliessen.setText("Schließen");
        jButtonSchliessen.setBounds(new Rectangle(240, 575, 235, 35));
        jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSchliessen_actionPerformed(e);
            }
        });

        // The Statistik panel reloads the patient list every time it becomes visible, so each
        // switch to that tab queries the data source again.
        jPanelProjektStat.setLayout(null);
        jPanelProjektStat.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                jPanelProjektStat_componentShown(e);
            }
        });
        jLabel6.setText("Anzahl der Patienten");
        jLabel6.setBounds(new Rectangle(10, 390, 180, 30));
        jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSpeichern.setText("Speichern");
        jButtonSpeichern.setBounds(new Rectangle(10, 411, 230, 34));
        jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSpeichern.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSpeichern_actionPerformed(e);
            }
        });
        jLabelAktiv1.setBounds(new Rectangle(460, 5, 25, 25));
        jLabelAktiv1.setBorder(BorderFactory.createLineBorder(Color.gray,1));
        jLabelAktiv1.setFont(new Font("Dialog", Font.BOLD, 16));
        jLabelAktiv1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelAktiv.setText("Aktiv");
        jLabelAktiv.setBounds(new Rectangle(495, 5, 50, 25));
        jLabelAktiv.setFont(new Font("Dialog", Font.BOLD, 14));

        jCheckBoxMsgAllFlag.setText("Nachricht bei allen Sitzungstypen     oder");
        jCheckBoxMsgAllFlag.setBounds(new Rectangle(11, 166, 255, 30));
        jCheckBoxMsgAllFlag.setFont(new Font("Dialog", Font.BOLD, 12));
        jCheckBoxMsgAllFlag.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBoxMsgAllFlag_actionPerformed(e);
            }
        });
        jButtonSitzTypen.setText("Sitzungstypen auswählen");
        jButtonSitzTypen.setBounds(new Rectangle(11, 206, 225, 25));
        jButtonSitzTypen.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonSitzTypen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSitzTypen_actionPerformed(e);
            }
        });
        jLabelMsg.setText("Nachricht bei allen Kontakten");
        jLabelMsg.setBounds(new Rectangle(135, 40, 230, 25));
        jLabelMsg.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabelMsg.setBorder(BorderFactory.createLineBorder(Color.gray,1));
        jLabelMsg1.setText("X");
        jLabelMsg1.setBounds(new Rectangle(105, 40, 25, 25));
        jLabelMsg1.setBorder(BorderFactory.createLineBorder(Color.gray,1));
        jLabelMsg1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelMsg1.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxPMitarbeiter.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxPMitarbeiter.setBounds(new Rectangle(161, 56, 215, 25));
        jButtonZuOrdnen.setText("Zuordnen");
        jButtonZuOrdnen.setBounds(new Rectangle(231, 91, 145, 25));
        jButtonZuOrdnen.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonZuOrdnen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonZuOrdnen_actionPerformed(e);
            }
        });
        jLabel5.setText("Projektmitarbeiter:");
        jLabel5.setBounds(new Rectangle(401, 36, 280, 30));
        jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDelete.setText("Aus d. Liste entf.");
        jButtonDelete.setBounds(new Rectangle(231, 131, 145, 25));
        jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });
        jCheckBoxDefault.setText("Voreingestellt");
        jCheckBoxDefault.setToolTipText("<html>Wenn voreingestellt ist, werden alle neue angelegte<br> Patienten zu diesem Projekt automatisch zugeordnet.<html>");
        jCheckBoxDefault.setBounds(new Rectangle(107, 360, 150, 30));
        jCheckBoxDefault.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonPatientenakte.setText("Patientenakte");
        jButtonPatientenakte.setBounds(new Rectangle(10, 425, 180, 30));
        jButtonPatientenakte.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPatientenakte.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonPatientenakte_actionPerformed(e);
            }
        });
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(510, 425, 160, 30));
        jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonPrint_actionPerformed(e);
            }
        });
        ProjektleiterPanel.setBounds(new Rectangle(15, 75, 690, 415));
        ProjektleiterPanel.setBorder(BorderFactory.createLineBorder(Color.gray,1));
        jPanelIV_INST.setLayout(xYLayout3);
        // The institution table is rebuilt from institutionenVec every time this tab is shown. The
        // list itself is not re-read.
        jPanelIV_INST.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                jPanelIV_INST_componentShown(e);
            }
        });
        jButtonInfo.setText("Kontakt Info");
        jButtonInfo.setFont(new Font("Dialog", Font.BOLD, 14));
        ProjektleiterPanel.add(jLabel4, null);
        ProjektleiterPanel.add(jButtonZuOrdnen, null);
        ProjektleiterPanel.add(jButtonDelete, null);
        ProjektleiterPanel.add(jComboBoxPMitarbeiter, null);
        ProjektleiterPanel.add(jScrollPane2, null);

        ProjektleiterPanel.add(jLabel5, null);


        ProjektleiterPanel.add(jButtonSitzTypen, null);
        ProjektleiterPanel.add(jCheckBoxMsgAllFlag, null);
        ProjektleiterPanel.add(jButtonSpeichern, null);
        ProjektleiterPanel.add(jLabel2, null);

        jButtonInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonInfo_actionPerformed(e);
            }
        });

        // The checkboxes stay visible but disabled for read-only use or an IVOS session. Save
        // still writes their current state, which init filled from the stored values.
        if( this.readOnly || session.istIvos() )
        {
            jCheckBoxAktiv.setEnabled( false );
            jCheckBoxDefault.setEnabled( false );
        }
        ProjektleiterPanel.add(jComboBoxPLeiter, null);
        ProjektleiterPanel.add(jCheckBoxAktiv, null);
        ProjektleiterPanel.add(jCheckBoxDefault, null);
        jPanelProjektStat.add(jButtonPrint, null);
        jPanelProjektStat.add(jButtonPatientenakte, null);
        jPanelProjektStat.add(jLabel6, null);
        jPanelProjektStat.add(jScrollPane1, null);
        // Calling the getters here assigns the two radio button fields, and the ButtonGroup lines
        // further down rely on those fields.
        jPanelProjektStat.add(getJCheckBoxMitNamen(), null);
        jPanelProjektStat.add(getJCheckBoxMitSchifere(), null);
        jTabbedPane1.addTab("Projektdaten", ProjektleiterPanel);

        jPanelIV_INST.add(jButtonInfo, new XYConstraints(210, 360, 260, 35));
        jPanelIV_INST.add(jScrollPane3, new XYConstraints(80, 25, 530, 320));

        // Only existing projects get the Statistik tab. The institutions tab is added only when
        // getAlleInstitute returns at least one entry, so with zero entries there is no such tab.
        if (!forNewObjekt)
        {
            jTabbedPane1.addTab("Statistik", jPanelProjektStat );
            institutionenVec = selectedProjekt.getAlleInstitute(session);
            if (institutionenVec.size() > 0)
                jTabbedPane1.addTab("IV beteiligte Institutionen", jPanelIV_INST );
        }

        // Editable mode shows the text field and read-only mode shows the label, in the same place
        // at the top of the dialog.
        if (! readOnly)
        {
            cp.add(jTextFieldProjName, null);
        }
        else
        {
            cp.add(jLabelProjektname, null);
        }
        cp.add( jTabbedPane1, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jLabel1, null);

        // The group makes names and case numbers mutually exclusive. The chiffre/case-number mode
        // is the starting selection, so the first load of Statistik lists case numbers.
        buttonGroup.add(jCheckBoxMitNamen);
        buttonGroup.add(jCheckBoxMitSchifere);
        jCheckBoxMitSchifere.setSelected(true);

        // init runs last because it fills the combo boxes, checkboxes and staff table that the
        // lines above created.
        init();
    }

    void init()
    {
        // Loads all therapists ordered by name. Only those active as researcher or project
        // administrator become choices below.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "THERAPEUT", "*", "", "order by name");
        dienstVector = ds.getObjectArray();
        if (dienstVector.size() > 0)
        {
            for (int i = 0; i < dienstVector.size(); i++)
            {
                AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) dienstVector.elementAt(i);
                // Each eligible therapist's display name is added to both combo boxes and to
                // forscherVector in the same order. Later lookups therefore match by name, and
                // with two identical names the first in name order wins.
                if (therapeut.isAktiveAls(session, "FORSCHER") || therapeut.isAktiveAls(session, "PROJEKTVERWALTER"))
                {
                    jComboBoxPLeiter.addItem(therapeut.getNameVoname());
                    jComboBoxPMitarbeiter.addItem(therapeut.getNameVoname());
                    forscherVector.add(therapeut);
                }
            }
            // The first researcher is preselected as staff candidate. For a new project the leader
            // combo keeps its own first item, which Save then stores.
            if( jComboBoxPMitarbeiter.getItemCount() > 0 )
                jComboBoxPMitarbeiter.setSelectedIndex( 0 );
        }

        // With no project object nothing else is loaded, and the staff table is left empty.
        if ( selectedProjekt != null )
        {

            // pl may be null; then the leader label stays empty and the combo keeps its first
            // entry.
            AmbOS_Dienstleister pl = selectedProjekt.getProjektleiter(session);
            if (readOnly)
            {
                jLabelProjektname.setText( selectedProjekt.getProjekt_bez() );
                if (pl != null)
                    jLabelPLName.setText( pl.getNameVoname() );
                // Flags are stored as strings. Only "1" counts as set, and any other value shows
                // as unset.
                if (selectedProjekt.getAktiv().equals("1"))
                    jLabelAktiv1.setText( "X" );
                else
                    jLabelAktiv1.setText( "" );
                if (selectedProjekt.getMsg_flag_all().equals("1"))
                    jLabelMsg1.setText( "X" );
                else
                    jLabelMsg1.setText( "" );

            }
            // The controls are filled in read-only mode too: they show the stored values there, and
            // Speichern writes them back.
            {
                // Only existing projects are copied into the controls; a new project starts with
                // an empty name and unchecked flags.
                if (! forNewObjekt)
                {
                    jTextFieldProjName.setText( selectedProjekt.getProjekt_bez() );
                    if (pl != null)
                        jComboBoxPLeiter.setSelectedItem ( pl.getNameVoname() );
                    if (selectedProjekt.getAktiv().equals("1"))
                        jCheckBoxAktiv.setSelected ( true );
                    else
                        jCheckBoxAktiv.setSelected ( false );
                    if (selectedProjekt.getMsg_flag_all().equals("1"))
                        jCheckBoxMsgAllFlag.setSelected ( true );
                    else
                        jCheckBoxMsgAllFlag.setSelected ( false );
                    // Same rule as the all-messages checkbox handler: the session-type button is
                    // present only while messages are not sent for all session types.
                    if (jCheckBoxMsgAllFlag.isSelected())
                    {
                        ProjektleiterPanel.remove( jButtonSitzTypen );
                        repaint();
                    }
                    if (selectedProjekt.getDefaultProjekt().equals("1"))
                        jCheckBoxDefault.setSelected ( true );
                    else
                        jCheckBoxDefault.setSelected ( false );
                }
            }
            // Runs for any non-null project, including one passed for creation.
            showMitarbeiterTable();
        }
    }

    /**
     * Builds a fresh staff table from the database each time, so it reflects the insert or delete
     * just run by the assign and remove buttons.
     */
    void showMitarbeiterTable( )
    {
        // The previous table is taken out of the viewport before the new one is added, so repeated
        // refreshes replace the table rather than stack tables.
        if( mitArbtable != null )
            jScrollPane2.getViewport().remove( mitArbtable );

        assigneddienstVector = selectedProjekt.getAllMitarbeiter( session );
        Vector rowData = new Vector();
        Vector columnNamesV = new Vector();
        columnNamesV.add( "Name" );
        columnNamesV.add( "Nachricht" );
        for( int i = 0 ; i < assigneddienstVector.size() ; i++ )
        {
            AmbOS_FProjektDienstleister pMitarbeiter  = (AmbOS_FProjektDienstleister) assigneddienstVector.elementAt(i);
            Vector colData = new Vector();
            colData.add (pMitarbeiter.getDienstleister( session ).getNameVoname());
            // The Nachricht column shows the assignment's mail setting as returned by getMailBol.
            colData.add (pMitarbeiter.getMailBol());
            rowData.add(colData);
        }

        TherOS_TableModel tableModel = new TherOS_TableModel( rowData, columnNamesV );
        TherOS_TableSorter sorter = new TherOS_TableSorter( tableModel );
        mitArbtable = new TherOS_Table( sorter, false );
        TableColumn col0 = mitArbtable.getColumnModel().getColumn(0);
        col0.setPreferredWidth( 200 );
        TableColumn col1 = mitArbtable.getColumnModel().getColumn(1);
        col1.setPreferredWidth( 80 );

        // The click listener belongs to this table instance and must be attached again whenever
        // the table is rebuilt.
        mitArbtable.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                mitArbtable_mouseClicked(e);
            }
        });

        sorter.setTableHeader( mitArbtable.getTableHeader() );
        jScrollPane2.getViewport().add( mitArbtable, null );
    }

    /**
     * Remembers only the name in column 0. jButtonDelete_actionPerformed later maps it back to a
     * researcher by comparing display names.
     */
    private void mitArbtable_mouseClicked(MouseEvent e)
    {
        if (mitArbtable != null && mitArbtable.getSelectedRow() != -1 )
        {
            int selectRowNo = mitArbtable.getSelectedRow() ;
            selectedMitArbeiter = (String)mitArbtable.getModel().getValueAt( selectRowNo, 0 );
        }
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

    /**
     * globalTherOS_TableSorter is assigned by both showPatienten and jPanelIV_INST_componentShown,
     * so it holds whichever of the two tables was built last. Nothing is exported until a patient
     * table exists.
     */
    private void jButtonPrint_actionPerformed(ActionEvent e)
    {
        if ( globalTherOS_TableSorter != null && table != null )
            createHtmlDocFromJTable( selectedProjekt.getProjekt_bez(), globalTherOS_TableSorter, table );
    }

    /**
     * The only rule checked is a non-empty project name, and only in editable mode, where the
     * field is shown.
     */
    private boolean checkInputs()
    {
        if( jTextFieldProjName.getText().equals("") && ! readOnly)
        {
            JOptionPane.showMessageDialog(this, "Pflichtfeld Projekt-Name");
            return false;
        }
        return true;
    }

    private void jButtonSpeichern_actionPerformed(ActionEvent e)
    {
        if( ! checkInputs() )
            return;
        // In read-only mode the stored name is kept.
        if ( ! readOnly)
            selectedProjekt.setProjekt_bez( jTextFieldProjName.getText().trim() );
        // Case managers cannot change the leader. For everyone else, the combo text is matched
        // against all therapists by display name, and the first match supplies the leader number.
        // If nothing matches, the previous leader number stays.
        if( ! session.istCaseManager() )
        {
            String pLeiter = (String) jComboBoxPLeiter.getSelectedItem();
            AmbOS_Dienstleister therapeut = null;

            for (int i = 0; i < dienstVector.size(); i++)
            {
                therapeut = (AmbOS_Dienstleister) dienstVector.elementAt(i);
                if (therapeut.getNameVoname().equals( pLeiter) )
                {
                    selectedProjekt.setProjektLeiter_Nr( therapeut.getTherapeut_nr() );
                    break;
                }
            }
        }
        // Each checkbox maps to "1" when ticked and "0" otherwise, the same encoding init reads.
        if( jCheckBoxAktiv.isSelected())  //Aktiv
            selectedProjekt.setAktiv("1");
        else
            selectedProjekt.setAktiv("0");
        if( jCheckBoxMsgAllFlag.isSelected())  //Msg per All Flag
            selectedProjekt.setMsg_flag_all("1");
        else
            selectedProjekt.setMsg_flag_all("0");
        if( jCheckBoxDefault.isSelected())  //Default Projekt
            selectedProjekt.setDefaultProjekt("1");
        else
             selectedProjekt.setDefaultProjekt("0");

        // The change date is set on every save, new or existing.
        selectedProjekt.setAenderungsdatum( new Date() );


        // The dialog closes, and the parent search refreshes, only when the update succeeds. On
        // failure the dialog stays open with the user's input.
        if( !forNewObjekt )
        {
            if (session.ds.executeUpdateCommand( selectedProjekt.getUpdateCmd(), session ) )
            {
                disposeZpt();
                if (parenDialog != null)
                 ((AmbOS_ProjektSuchenDlg)parenDialog).suchen();
            }

        }
        else
        {
            // The new project number is one above the current maximum; for example a maximum
            // PROJEKT_NR of 41 gives 42.
            Long pno = session.ds.getMaxValue( "PROJEKT", "PROJEKT_NR", session );
            selectedProjekt.setP_no( pno.intValue() + 1 );

            if( session.ds.executeCommand( selectedProjekt.getInsertCmd(), session) )
            {

                // After a successful insert from the main frame, the dialog is closed and a new
                // project search dialog is opened. When there is no frame, the dialog is simply
                // closed.
                if (parentFrame != null)
                {
                    disposeZpt();
                    AmbOS_Dialog projektSuchDialog = new AmbOS_ProjektSuchenDlg( parentFrame
                                                                                , ""
                                                                                , true 
                                                                                );
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = projektSuchDialog.getSize();
                    if (dialogSize.height > screenSize.height)
                    {
                        dialogSize.height = screenSize.height;
                    }
                    if (dialogSize.width > screenSize.width)
                    {
                        dialogSize.width = screenSize.width;
                    }
                    // Centres the dialog after clamping its size to the screen. For a 1280x1024
                    // screen and a 732x662 dialog the location is ((1280-732)/2, (1024-662)/2) =
                    // (274, 181). Clamping keeps both coordinates at zero or above.
                    projektSuchDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                    projektSuchDialog.visible(true);
                }
                else
                    disposeZpt();
            }
        }

    }

    private void jButtonAbbrechen_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

    /**
     * Fires on every display of the Statistik tab, so the list reflects the current data source
     * each time.
     */
    private void jPanelProjektStat_componentShown(ComponentEvent e)
    {
        showPatienten();
    }

    private void showPatienten( )
    {
        // The wait box is created before the thread starts and is stopped by the thread once the
        // table is in place.
        final AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!  Liste wird geladen!");
        Thread datenEinlesen = new Thread(){
            public void run () {
                // The query and table building run on a separate thread, so the wait box can show
                // while the patients load.
                Vector klientVec = selectedProjekt.getAlleProjektPatienten( session );
                System.out.println( klientVec.size() );
                // Replaced at the start of each load, so rows and lookup entries always come from
                // the same query.
                patientenVector = new Vector();
                Vector columnNamesV = new Vector();
                columnNamesV.add( "ID" );
                columnNamesV.add( "Name" );
                columnNamesV.add( "Th. abgeschl." );
                Vector rowData = new Vector();
                for( int i = 0 ; i < klientVec.size() ; i++ )
                {
                    AmbOS_Patient klient  = (AmbOS_Patient) klientVec.elementAt(i);
                    // Sample cases are left out of both the table and patientenVector, so the
                    // count shown below covers only real patients.
                    if( ! klient.istMusterfall() )
                    {
                        patientenVector.add( klient );
                        Vector colData = new Vector();
                        // The patient number goes into a hidden ID column. table_mouseClicked
                        // reads it back to find the patient, independent of how the rows are
                        // sorted.
                        colData.add (Long.valueOf(klient.getPatient_nr()));

                        // The radio choice decides whether the second column holds the patient's
                        // name or the case number.
                        if ( jCheckBoxMitNamen.isSelected())
                            colData.add( klient.getPatNameVorname() );
                        else
                            colData.add( klient.getFallNr() );

                        if( klient.isTherapieBeendet( session ) )
                            colData.add (Boolean.valueOf(true));
                        else
                            colData.add (Boolean.valueOf(false));
                        rowData.add(colData);
                    }
                }

                TherOS_TableModel tableModel = new TherOS_TableModel( rowData, columnNamesV );
                // A new sorter is stored in the shared field, which is what PDF export reads.
                globalTherOS_TableSorter = new TherOS_TableSorter( tableModel );
                table = new TherOS_Table( globalTherOS_TableSorter, false );
                globalTherOS_TableSorter.setTableHeader( table.getTableHeader() );
                table.setPreferredScrollableViewportSize(new Dimension(500, 70));
                // Min and max width 0 hide the ID column on screen while keeping its value in the
                // model for lookups.
                table.getColumn("ID").setMinWidth( 0 );
                table.getColumn("ID").setMaxWidth( 0 );
                // Adding a component to a JViewport sets it as the view, so each load swaps in the
                // new table.
                jScrollPane1.getViewport().add( table, null );
                // The label shows the number of listed rows, for example "Anzahl der Patienten:
                // 12" when twelve non-sample patients were found.
                jLabel6.setText( "Anzahl der Patienten: " + rowData.size() );

                table.addMouseListener(new java.awt.event.MouseAdapter()
                {
                    public void mouseClicked(MouseEvent e)
                    {
                        table_mouseClicked(e);
                    }
                });
                waitMessageBox.stop();
            }
        }  ;//Thread
        datenEinlesen.start();
    }

    /**
     * Maps the selected row to a patient through the hidden ID and a linear search of
     * patientenVector. A double click then opens the record through the same path as the button.
     */
    private void table_mouseClicked(MouseEvent e)
    {
        if(patientenVector != null)
        {
            int selectRowNo = -1;

            if ( table != null && table.getSelectedRow() != -1 )
            {
                selectRowNo = table.getSelectedRow() ;
                // Column 0 is the hidden ID column, stored as Long, so the cast matches what
                // showPatienten put there.
                Long pNr = (Long)table.getModel().getValueAt( selectRowNo, 0 );

                for (int i = 0; i < patientenVector.size(); i++)
                {
                    AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
                    if( klient.getPatient_nr() == pNr.longValue() )
                    {
                        selectedPatient = klient;
                        break;
                    }
                }
            }

            // A double click opens the record only once a patient is known. Without a current
            // selection, the patient from an earlier click is used.
            int noOfClick = e.getClickCount();
            if ( noOfClick == 2 && selectedPatient != null )
                jButtonPatientenakte.doClick();
        }
    }

    /**
     * Opens the session-type selection for this project, sized to fit the screen and centred like
     * the other child dialogs.
     */
    private void jButtonSitzTypen_actionPerformed(ActionEvent e)
    {

        AmbOS_Dialog insertDialog = new AmbOS_Proj_Sitztyp_Dlg(this, "", selectedProjekt );
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = insertDialog.getSize();
        if (dialogSize.height > screenSize.height)
        {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width)
        {
            dialogSize.width = screenSize.width;
        }
        insertDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        insertDialog.visible(true);
    }

    /**
     * The button is removed first and added back only when the box is unticked, so repeated
     * toggling never adds it twice.
     */
    private void jCheckBoxMsgAllFlag_actionPerformed(ActionEvent e)
    {
        ProjektleiterPanel.remove( jButtonSitzTypen );
        if( ! jCheckBoxMsgAllFlag.isSelected() )
          ProjektleiterPanel.add(jButtonSitzTypen, null);
        repaint();
    }

    /**
     * Adds the chosen researcher to the project with the fixed role "Mitarbeiter". The combo text
     * is matched against forscherVector by display name, and only the first match is used.
     */
    private void jButtonZuOrdnen_actionPerformed(ActionEvent e)
    {
        AmbOS_Dienstleister therapeut;

        String mitArbeiter = (String) jComboBoxPMitarbeiter.getSelectedItem();
        String rolle = "Mitarbeiter";

        for (int i = 0; i < forscherVector.size(); i++)
        {
            therapeut = (AmbOS_Dienstleister)forscherVector.elementAt(i);
            if (therapeut.getNameVoname().equals( mitArbeiter)  )
            {
                AmbOS_FProjektDienstleister object = new AmbOS_FProjektDienstleister();
                object.setProjektNr( selectedProjekt.getP_no() );
                object.setDienstleisterNr( therapeut.getTherapeut_nr() );
                object.setDienstRolle( rolle );

                // Yes stores mail "J". Any other answer, including closing the prompt, stores "N".
                int retVal1 = JOptionPane.showConfirmDialog(this, "Soll " + therapeut.getNameVoname() + "\n"
                                                                + "Projektnachrichten bekommen?\n",
                                                            "Projektnachrichten",
                                                            JOptionPane.YES_NO_OPTION);
                if (retVal1 == JOptionPane.YES_OPTION)
                    object.setMail( "J" );
                else
                    object.setMail( "N" );

                // The staff table is rebuilt only when the insert succeeds, so a failed insert
                // leaves the shown list unchanged.
                if (session.ds.executeCommand( object.getInsertCmd(), session))
                     showMitarbeiterTable();

                break;
            }
        }
    }

    /**
     * Removes the assignment identified by project number and the matching researcher's therapist
     * number, then rebuilds the table on success.
     */
    private void jButtonDelete_actionPerformed(ActionEvent e)
    {
        AmbOS_Dienstleister therapeut;

        for (int i = 0; i < forscherVector.size(); i++)
        {
            therapeut = (AmbOS_Dienstleister)forscherVector.elementAt(i);
            // The selected row's name column is matched exactly against each researcher's
            // display name. The first researcher with exactly that name is removed.
            // If no row has been clicked, selectedMitArbeiter is empty and nothing matches.
            if (selectedMitArbeiter.equals( therapeut.getNameVoname() ) )
            {
                AmbOS_FProjektDienstleister object = new AmbOS_FProjektDienstleister();
                object.setProjektNr( selectedProjekt.getP_no() );
                object.setDienstleisterNr( therapeut.getTherapeut_nr() );
                if (session.ds.executeCommand( object.getDeleteCmd(), session))
                    showMitarbeiterTable();

                break;
            }
        }
    }

    /**
     * Opens the patient data dialog for selectedPatient, centred on screen. Nothing happens until
     * a patient row has been clicked.
     */
    private void jButtonStammDaten_actionPerformed(ActionEvent e)
    {
        if ( selectedPatient != null )
        {
            AmbOS_Dialog patient_Edit = new AmbOS_Patient_Edit_Anzeige(this, "", true
                                                                     , selectedPatient , true,
                                                                      false );
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = patient_Edit.getSize();
            if (dialogSize.height > screenSize.height)
            {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width)
            {
                dialogSize.width = screenSize.width;
            }
            patient_Edit.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            patient_Edit.visible(true);
        }
    }

    /**
     * Needs a patient chosen in the Statistik table. The patient's Ablaufplan is read from the
     * session and handed to the record dialog.
     */
    private void jButtonPatientenakte_actionPerformed(ActionEvent e)
    {
        if ( selectedPatient != null )
        {
            AmbOS_PatientenAkteDienstleister patient_Ablaufplan = new AmbOS_PatientenAkteDienstleister(this, "", true
                                                                                 , selectedPatient
                                                                                 , selectedPatient.getAblaufplan(session) );
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = patient_Ablaufplan.getSize();
            if (dialogSize.height > screenSize.height)
            {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width)
            {
                dialogSize.width = screenSize.width;
            }
            patient_Ablaufplan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            patient_Ablaufplan.visible(true);
        }

    }

    /**
     * Builds a one-column table of institute names from the list loaded in jbInit. It also
     * replaces the shared sorter used by PDF export.
     */
    private void jPanelIV_INST_componentShown(ComponentEvent e)
    {
        Vector columnNamesV = new Vector();
        columnNamesV.add( "IV beteiligte Institutionen" );
        AmbOS_IV_Instituten inst;
        Vector rowData = new Vector();

        for( int i = 0 ; i < institutionenVec.size() ; i++ )
        {
            inst  = (AmbOS_IV_Instituten) institutionenVec.elementAt(i);
            Vector colData = new Vector();
            colData.add( inst.getInstitut_name() );
            rowData.add(colData);
        }

        TherOS_TableModel tableModel = new TherOS_TableModel( rowData, columnNamesV );
        globalTherOS_TableSorter = new TherOS_TableSorter( tableModel );
        institutTable = new TherOS_Table( globalTherOS_TableSorter, false );
        globalTherOS_TableSorter.setTableHeader( institutTable.getTableHeader() );
        jScrollPane3.getViewport().add( institutTable, null );
    }

    /**
     * Finds the institute whose name equals the selected cell, first match only. It then opens its
     * contact editor with a new AmbOS_Session built from that institute's hashtable.
     */
    private void jButtonInfo_actionPerformed(ActionEvent e)
    {
        if ( institutTable != null && institutTable.getSelectedRow() != -1 )
        {
            int selectRowNo = institutTable.getSelectedRow() ;
            String institutName = (String)institutTable.getModel().getValueAt( selectRowNo, 0 );

            for (int i = 0; i < institutionenVec.size(); i++)
            {
                AmbOS_IV_Instituten inst = (AmbOS_IV_Instituten) institutionenVec.elementAt(i);
                if( institutName.equals( inst.getInstitut_name() ) )
                {
                    AmbOS_Session sessionNew = new AmbOS_Session(inst.getInstitutHashtable(), true );
                    JDialog dlg = new AmbOS_InstitutCM_EditDlg(this, sessionNew );

                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height)
                    {
                        dialogSize.height = screenSize.height;
                    }
                    if (dialogSize.width > screenSize.width)
                    {
                        dialogSize.width = screenSize.width;
                    }
                    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                    dlg.setVisible(true);
                    break;
                }
            }
        }
    }

    /**
     * This method initializes jCheckBoxMitNamen
     *
     * @return TherOS_JRadioButton
     */
    private TherOS_JRadioButton getJCheckBoxMitNamen() {
        // Created on first call only, so the later call from jbInit and the ButtonGroup all use
        // the same instance.
        if (jCheckBoxMitNamen == null) {
            jCheckBoxMitNamen = new TherOS_JRadioButton();
            jCheckBoxMitNamen.setBounds(new Rectangle(228, 10, 140, 28));
            jCheckBoxMitNamen.setText("Liste mit Name");
            jCheckBoxMitNamen.setFont(new Font("Dialog", Font.BOLD, 14));
            jCheckBoxMitNamen.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                }
            });
            // Both radio buttons reload the patient list on an item change. Within the ButtonGroup
            // a switch deselects one button and selects the other, so each switch fires an item
            // event on both buttons; only the selected one reloads, so one switch loads once.
            jCheckBoxMitNamen.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
                        showPatienten();
                }
            });
        }
        return jCheckBoxMitNamen;
    }

    /**
     * This method initializes jCheckBoxMitSchifere
     *
     * @return TherOS_JRadioButton
     */
    private TherOS_JRadioButton getJCheckBoxMitSchifere() {
        // Starts selected. setSelected runs before the item listener is attached, so this initial
        // selection does not trigger a load.
        if (jCheckBoxMitSchifere == null) {
            jCheckBoxMitSchifere = new TherOS_JRadioButton();
            jCheckBoxMitSchifere.setBounds(new Rectangle(11, 10, 206, 28));
            jCheckBoxMitSchifere.setText("Liste mit Chiffre/Fall-Nr");
            jCheckBoxMitSchifere.setSelected(true);
            jCheckBoxMitSchifere.setFont(new Font("Dialog", Font.BOLD, 14));
            jCheckBoxMitSchifere.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                }
            });
            jCheckBoxMitSchifere.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
                        showPatienten();
                }
            });
        }
        return jCheckBoxMitSchifere;
    }

}
