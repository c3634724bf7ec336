/*
 * Lists and maintains a research project's rules for extending test plans, in a dialog with two
 * tabs. Each tab shows one kind of rule record in a sortable table with a hidden ID column, and
 * has new, edit and delete buttons. Whenever a tab's panel is shown, it reloads its records from
 * the selected project into a field vector and rebuilds its table. The edit and delete handlers
 * later search that vector for the ID read from the selected row. New and edit open an editor
 * dialog centered on the screen, delete confirms first and then runs delete commands through the
 * session's data source, and the back button disposes the dialog.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_KritAbhAblaufPlanErgaen;
import brilario.AmbOS_KritAbhTestplanErgaen;
import brilario.AmbOS_KritAbh_Erg_Von_Testplan;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzungEinfuegenWenn;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class AmbOS_DynamischerTestplan extends AmbOS_Dialog
{

    private JLabel jLabel1 = new JLabel();
    private JLabel jLabelProjektname = new JLabel();
    /**
     * Holds the two rule panels as tabs, and wraps tab headers onto further rows if they do not
     * fit on one line.
     */
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    /**
     * Every tab loads its records from this project, and its name fills the title and the
     * read-only name field; it is assigned only by the constructors.
     */
    private AmbOS_Projekt selectedProjekt = null;
    private TherOS_Table dynamischSitzTypenTable = null;
    /**
     * Rebuilt each time the second tab is shown and null until then, which is why its edit and
     * delete handlers test it before reading a selection.
     */
    private TherOS_Table testEinfueKritTable = null;
    private TherOS_Table sitzTypKombiTable = null;
    private TherOS_Table kritAbhErgVonAblaufplanTable = null;
    /**
     * Rebuilt each time the first tab is shown and null before that; the first tab's edit and
     * delete handlers check it for null.
     */
    private TherOS_Table kritAbhErgVonTestplanTable = null;
    /**
     * Displays the project name only; setEditable(false) is applied in jbInit.
     */
    private TherOS_JTextfield jTextFieldProjName = new TherOS_JTextfield(32);
    private TherOS_JPanel jPanelKritAbhaeErgaenzungTestplaene = new TherOS_JPanel();
    private TherOS_JPanel jPanelKritAbhaeErgaenzungTestplan = new TherOS_JPanel();
    private Vector SitzungEinfuegenDynamisch = new Vector();
    private Vector ablaufplanErgVec = new Vector();
    /**
     * Records behind the second tab's table, replaced on every reload; handlers find the selected
     * record here by comparing IDs.
     */
    private Vector testEinfuegKrit = new Vector();
    /**
     * Records behind the first tab's table, replaced each time that tab is shown; the edit and
     * delete handlers search it by ID.
     */
    private Vector testplanErgVec = new Vector();
    private JScrollPane jScrollPaneKritTestPlaene = new JScrollPane();
    private JScrollPane jScrollPaneKritTestPlan = new JScrollPane();
    private TherOS_JButtonEditNew jButtonNeuKritTestPlaene = new TherOS_JButtonEditNew();
    private TherOS_JButtonEditNew jButtonNeuKritTestPlan = new TherOS_JButtonEditNew();
    private TherOS_JButtonErstellen jButtonEditKritTestPlaene = new TherOS_JButtonErstellen();
    private TherOS_JButtonErstellen jButtonEditKritTestPlan = new TherOS_JButtonErstellen();
    private TherOS_JButtonDelete jButtonDeleteKritTestPlaene = new TherOS_JButtonDelete();
    private TherOS_JButtonDelete jButtonDeleteKritTestPlan = new TherOS_JButtonDelete();

    /**
     * Builds the dialog with another dialog as its owner and keeps that owner in the inherited
     * parentDialog field. An exception from jbInit is only printed, so the dialog can then be
     * partly built.
     */
    public AmbOS_DynamischerTestplan(AmbOS_Dialog parent, AmbOS_Projekt projekt)
    {
        // The title passed here is empty because jbInit sets it from the project.
        super(parent, "", true);
        parentDialog = parent;
        selectedProjekt = projekt;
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
     * Same as the dialog-owned constructor, but the owner is the main frame, which is kept in the
     * inherited parentFrame field.
     */
    public AmbOS_DynamischerTestplan(AmbOS_MainFrame parent, AmbOS_Projekt projekt)
    {
        super(parent, "", true);
        parentFrame = parent;
        selectedProjekt = projekt;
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
     * Component initialization.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // A null layout means every component below is placed only by its setBounds rectangle. The
        // 727x610 content panel sits inside the 732x662 dialog set a few lines later.
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        cp.setSize(new Dimension(727, 610));
        this.setContentPane(cp);

        // The title names the project when one is given and falls back to a generic new-project
        // title otherwise.
        if (selectedProjekt != null)
        {
            setTitle("Forschungsprojekt: " + selectedProjekt.getProjekt_bez());
        }
        else
        {
            setTitle("Neues Forschungsprojekt");
        }

        this.setSize(new Dimension(732, 662));
        jLabel1.setText("Projektname");
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldProjName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
        jLabel1.setBounds(new Rectangle(15, 10, 110, 30));
        jLabelProjektname.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabelProjektname.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabelProjektname.setBounds(new Rectangle(135, 5, 325, 25));
        jTextFieldProjName.setBounds(new Rectangle(125, 10, 571, 30));
        jTextFieldProjName.setEditable(false);

        jTabbedPane1.setBounds(new Rectangle(15, 70, 695, 490));
        jTabbedPane1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));

        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(240, 575, 235, 35));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonSchliessen.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonSchliessen_actionPerformed(e);
            }
        });

        // Showing this panel, by selecting the second tab, reloads its records, so the table
        // reflects changes made in the editor dialogs after that tab was last shown.
        this.jPanelKritAbhaeErgaenzungTestplaene.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent e)
            {
                jPanelKritAbhaeErgaenzungTestplaene_componentShown(e);
            }
        });
        // Both tabs use the same button and scroll-pane coordinates, because each set is placed
        // inside its own panel rather than directly in the content pane.
        this.jButtonNeuKritTestPlaene.setBounds(new Rectangle(10, 335, 140, 30));
        this.jButtonNeuKritTestPlan.setBounds(new Rectangle(10, 335, 140, 30));
        this.jButtonNeuKritTestPlaene.setText("Neu...");
        this.jButtonNeuKritTestPlan.setText("Neu...");
        this.jButtonNeuKritTestPlaene.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        this.jButtonNeuKritTestPlan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        this.jButtonDeleteKritTestPlan.setBounds(new Rectangle(540, 335, 140, 30));
        this.jButtonDeleteKritTestPlaene.setBounds(new Rectangle(540, 335, 140, 30));
        this.jButtonDeleteKritTestPlan.setText("Löschen");
        this.jButtonDeleteKritTestPlaene.setText("Löschen");
        this.jButtonDeleteKritTestPlan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        this.jButtonDeleteKritTestPlaene.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        this.jButtonEditKritTestPlaene.setBounds(new Rectangle(160, 335, 162, 30));
        this.jButtonEditKritTestPlan.setBounds(new Rectangle(160, 335, 140, 30));
        this.jButtonEditKritTestPlaene.setText("Bearbeiten...");
        this.jButtonEditKritTestPlan.setText("Bearbeiten...");
        this.jButtonEditKritTestPlaene.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        this.jButtonEditKritTestPlan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        this.jScrollPaneKritTestPlaene.setBounds(new Rectangle(10, 15, 670, 285));
        this.jScrollPaneKritTestPlan.setBounds(new Rectangle(10, 15, 670, 285));

        this.jButtonNeuKritTestPlan.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonNeuKritTestPlan_actionPerformed(e);
            }
        });
        this.jButtonEditKritTestPlan.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonEditKritTestPlan_actionPerformed(e);
            }
        });
        this.jButtonDeleteKritTestPlan.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonDeleteKritTestPlan_actionPerformed(e);
            }
        });
        // Selecting the first tab reloads its records from the project and rebuilds its table.
        this.jPanelKritAbhaeErgaenzungTestplan.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent e)
            {
                jPanelKritAbhaeErgaenzungTestplan_componentShown(e);

            }
        });
        this.jButtonNeuKritTestPlaene.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonNeuKritTestPlaene_actionPerformed(e);
            }
        });

        this.jButtonEditKritTestPlaene.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonEditKritTestPlaene_actionPerformed(e);
            }
        });

        this.jButtonDeleteKritTestPlaene.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonDeleteKritTestPlaene_actionPerformed(e);
            }
        });
        // Null layouts on the tab panels are what make the setBounds calls above take effect for
        // their buttons and scroll panes.
        this.jPanelKritAbhaeErgaenzungTestplaene.setLayout(null);
        this.jPanelKritAbhaeErgaenzungTestplan.setLayout(null);
        // Tab order matters only for display: the runtime extension tab is added first, so it sits
        // at index 0, and the criteria tab is at index 1.
        jTabbedPane1.addTab("Laufzeit Ergänzung vom Testplan", jPanelKritAbhaeErgaenzungTestplan);
        jTabbedPane1.addTab("Kriterien-Abhängige Ergänzung von Testpläne", jPanelKritAbhaeErgaenzungTestplaene);
        jPanelKritAbhaeErgaenzungTestplan.add(jButtonNeuKritTestPlan, null);
        jPanelKritAbhaeErgaenzungTestplan.add(jButtonEditKritTestPlan, null);
        jPanelKritAbhaeErgaenzungTestplan.add(jButtonDeleteKritTestPlan, null);
        jPanelKritAbhaeErgaenzungTestplan.add(jScrollPaneKritTestPlan, null);
        jPanelKritAbhaeErgaenzungTestplaene.add(jButtonEditKritTestPlaene, null);
        jPanelKritAbhaeErgaenzungTestplaene.add(jButtonNeuKritTestPlaene, null);
        jPanelKritAbhaeErgaenzungTestplaene.add(jScrollPaneKritTestPlaene, null);
        jPanelKritAbhaeErgaenzungTestplaene.add(jButtonDeleteKritTestPlaene, null);
        jTabbedPane1.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        cp.add(jTextFieldProjName, null);
        cp.add(jTabbedPane1, null);
        cp.add(jButtonSchliessen, null);

        cp.add(jTextFieldProjName, null);
        cp.add(jLabel1, null);
        // Runs after all components exist, so the name field it fills is already configured and
        // added.
        init();
    }

    /**
     * Reads the name from selectedProjekt without a null check, so the project must be non-null by
     * the time this runs, even though the title logic in jbInit allows null.
     */
    void init()
    {
        jTextFieldProjName.setText(selectedProjekt.getProjekt_bez());
    }

    /**
     * Closes the dialog through disposeZpt, which the dialog inherits rather than defines here.
     */
    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

    //************************** Evaluation of dynamic testcycle *************

    /**
     * Dynmaisches einfügen von Sitzungen
     *
     * @param e
     */
    private void jPanelKritAbhaeErgaenzungTestplaene_componentShown(ComponentEvent e)
    {
        // Delegates to the public builder, so the table can also be rebuilt from outside.
        showJPanelKritAbhaeErgaenzungTestplaene();
    }

    /**
     *
     * Einfügung einer Sitzung nach bestimmte Sitzung wenn bestimmte Tests auf
     * bestimmtem Boden
     */
    public void showJPanelKritAbhaeErgaenzungTestplaene()
    {
        // Fetching anew and replacing the field keeps the vector in step with the table built
        // below. The edit and delete handlers rely on both coming from the same load.
        testEinfuegKrit = selectedProjekt.getTestEinfuegKrit(0, session, false);
        Vector columnNamesV = new Vector();
        columnNamesV.add("ID");
        columnNamesV.add("Sitzungstyp");
        columnNamesV.add("Aktiv");
        Vector rowData = new Vector();
        for (int i = 0; i < testEinfuegKrit.size(); i++)
        {
            AmbOS_KritAbh_Erg_Von_Testplan objekt = (AmbOS_KritAbh_Erg_Von_Testplan) testEinfuegKrit.elementAt(i);
            Vector colData = new Vector();
            // The record ID is stored as an Integer in column 0, and the handlers cast it back
            // with (Integer) when a row is selected.
            colData.add(new Integer(objekt.getId()));
            // The visible name comes from the shared lookup of session types by number. The result
            // is dereferenced at once, so every number stored on a record must resolve to a type
            // there.
            AmbOS_Sitzungstyp masterTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(objekt.getSitzungsTypNrTestPlanToChange());
            colData.add(masterTyp.getName());
            // The active flag is stored as a Boolean object in the third column.
            colData.add(Boolean.valueOf(objekt.istAktiv()));
            rowData.add(colData);
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        // globalTherOS_TableSorter is a single inherited field that both tab builders overwrite,
        // so afterwards it refers to the sorter of whichever table was built last.
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        // A new table is created on every show instead of updating the old one. The old table is
        // dropped when the viewport's view is replaced below.
        this.testEinfueKritTable = new TherOS_Table(globalTherOS_TableSorter,false);
        globalTherOS_TableSorter.setTableHeader(testEinfueKritTable.getTableHeader());
        // Squeezing the ID column to zero width hides it while keeping its value in the model,
        // where the handlers read it back with getValueAt on column 0.
        this.testEinfueKritTable.getColumn("ID").setMinWidth(0);
        this.testEinfueKritTable.getColumn("ID").setMaxWidth(0);
        // Adding the table to the viewport makes it the scroll pane's view, taking the place of
        // the table built on the previous show.
        this.jScrollPaneKritTestPlaene.getViewport().add(testEinfueKritTable, null);
    }

    private void jButtonDynamischEdit_actionPerformed(ActionEvent e)
    {
        if (dynamischSitzTypenTable != null)
        {
            int selRow = dynamischSitzTypenTable.getSelectedRow();
            if (selRow != -1)
            {
                Integer id = (Integer) dynamischSitzTypenTable.getValueAt(selRow, 0);
                for (int i = 0; i < SitzungEinfuegenDynamisch.size(); i++)
                {
                    AmbOS_SitzungEinfuegenWenn objekt = (AmbOS_SitzungEinfuegenWenn) SitzungEinfuegenDynamisch.elementAt(i);
                    if (id.intValue() == objekt.getId())
                    {
                        AmbOS_Dialog dlg = new AmbOS_SitzungEinfuegenDlg(this, objekt, selectedProjekt);
                        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension dialogSize = dlg.getSize();
                        if (dialogSize.height > screenSize.height)
                            dialogSize.height = screenSize.height;
                        if (dialogSize.width > screenSize.width)
                            dialogSize.width = screenSize.width;
                        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                        dlg.visible(true);
                        break;
                    }
                }
            }
        }
    }

    private void jButtonDynamischNeu_actionPerformed(ActionEvent e)
    {
        AmbOS_Dialog dlg = new AmbOS_SitzungEinfuegenDlg(this, null, selectedProjekt);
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
     * Opens the criteria editor with a null record. The edit handler passes the selected record
     * and false as the second argument instead.
     */
    private void jButtonNeuKritTestPlaene_actionPerformed(ActionEvent e)
    {
        AmbOS_Dialog dlg = new AmbOS_TestplanErgaenztKriterien_Edit(this, true, false, null, selectedProjekt);
        // The centering below clamps the dialog size to the screen and places it in the middle.
        // For example, a 732x662 dialog on a 1920x1080 screen goes to ((1920-732)/2, (1080-662)/2)
        // = (594, 209). AWT's getSize returns a copy, so clamping changes only the computed
        // position, not the dialog's size. An oversized dialog is placed at 0 on that axis.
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
     * Does nothing until the tab has been shown, since the table is null before that, or when no
     * row is selected.
     */
    private void jButtonEditKritTestPlaene_actionPerformed(ActionEvent e)
    {
        if (this.testEinfueKritTable != null)
        {
            int selRow = testEinfueKritTable.getSelectedRow();
            if (selRow != -1)
            {
                // The ID is read through the table, and the sorter is its model, so it belongs to
                // the record actually shown in that row even after sorting. This is why the code
                // searches by ID rather than using the row index as a vector index.
                Integer id = (Integer) testEinfueKritTable.getValueAt(selRow, 0);
                // Linear search of the loaded records; the break stops at the first record whose
                // ID matches.
                for (int i = 0; i < testEinfuegKrit.size(); i++)
                {
                    AmbOS_KritAbh_Erg_Von_Testplan objekt = (AmbOS_KritAbh_Erg_Von_Testplan) testEinfuegKrit.elementAt(i);
                    if (id.intValue() == objekt.getId())
                    {
                        // Opens the editor for the matched record, passing false as its second
                        // argument where the new handler passes true.
                        AmbOS_Dialog dlg = new AmbOS_TestplanErgaenztKriterien_Edit(this, false, false, objekt, selectedProjekt);
                        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension dialogSize = dlg.getSize();
                        if (dialogSize.height > screenSize.height)
                            dialogSize.height = screenSize.height;
                        if (dialogSize.width > screenSize.width)
                            dialogSize.width = screenSize.width;
                        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                        dlg.visible(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Deletes the selected criteria record after a yes/no confirmation. Without a built table or a
     * selected row, nothing happens.
     */
    private void jButtonDeleteKritTestPlaene_actionPerformed(ActionEvent e)
    {
        if (this.testEinfueKritTable != null)
        {
            int selRow = testEinfueKritTable.getSelectedRow();
            if (selRow != -1)
            {
                Integer id = (Integer) testEinfueKritTable.getValueAt(selRow, 0);
                for (int i = 0; i < testEinfuegKrit.size(); i++)
                {
                    AmbOS_KritAbh_Erg_Von_Testplan objekt = (AmbOS_KritAbh_Erg_Von_Testplan) testEinfuegKrit.elementAt(i);
                    if (id.intValue() == objekt.getId())
                    {
                        // The prompt names the session type, looked up by the number stored on the
                        // record.
                        int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie " + AmbOS_Session.smallTableDict.getSitzungsTypName(Integer.valueOf(objekt.getSitzungsTypNrTestPlanToChange())) + " wirklich Löschen", "Löschen", JOptionPane.YES_NO_OPTION);
                        if (retVal == JOptionPane.YES_OPTION)
                        {
                            // The record's tests are deleted only when the main delete command
                            // reports success. The table is rebuilt either way.
                            if (session.ds.executeCommand(objekt.getDeleteCmd(), session))
                            {
                                session.ds.executeCommand(objekt.getDeleteTestsCmd(), session);
                            }
                            // Reloading rebuilds the table and replaces the vector being iterated,
                            // so the break must follow it. If the user answers no, the loop
                            // continues and would prompt again for any later record with the same
                            // ID.
                            showJPanelKritAbhaeErgaenzungTestplaene();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sitzungstyp Kombination
     *
     * @param e
     */
    private void jButtonSitzTypKombiNeu_actionPerformed(ActionEvent e)
    {

        AmbOS_Dialog dlg = new AmbOS_SitzungsTypKombiDlg(this, selectedProjekt, null);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

    private void jButtonSitzTypKombiEdit_actionPerformed(ActionEvent e)
    {
        if (sitzTypKombiTable != null)
        {
            int selRow = sitzTypKombiTable.getSelectedRow();
            if (selRow != -1)
            {
                Integer id = (Integer) sitzTypKombiTable.getValueAt(selRow, 0);
                AmbOS_Sitzungstyp hauptSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(id);
                if (hauptSitzTyp != null)
                {
                    AmbOS_Dialog dlg = new AmbOS_SitzungsTypKombiDlg(this, selectedProjekt, hauptSitzTyp);
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height)
                        dialogSize.height = screenSize.height;
                    if (dialogSize.width > screenSize.width)
                        dialogSize.width = screenSize.width;
                    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                    dlg.visible(true);
                }
            }
        }
    }

    private void jButtonSitzTypKombiDelete_actionPerformed(ActionEvent e)
    {
        if (sitzTypKombiTable != null)
        {
            int selRow = sitzTypKombiTable.getSelectedRow();
            if (selRow != -1)
            {
                Integer id = (Integer) sitzTypKombiTable.getValueAt(selRow, 0);
                AmbOS_Sitzungstyp hauptSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(id);
                if (hauptSitzTyp != null)
                {
                    int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie Sitzungstyp " + hauptSitzTyp.getName() + " Kombination wirklich Löschen", "Löschen", JOptionPane.YES_NO_OPTION);
                    if (retVal == JOptionPane.YES_OPTION)
                    {
                        hauptSitzTyp.kombiSitzungstypenLoeschen(session, selectedProjekt);
                    }
                }
            }
        }
    }

    //************************* Evaluation of testplan ***********************
    /**
     * Methode wird aufgerufen wenn JPanel Testplan-Ergänzung wird gezeigt
     *
     * @param e componentevent
     */
    private void jPanelKritAbhaeErgaenzungTestplan_componentShown(ComponentEvent e)
    {
        // Replaces the field with freshly loaded runtime extension records, which the edit and
        // delete handlers of this tab then search by ID.
        testplanErgVec = selectedProjekt.getTestplanplanErg(0, session, false);
        Vector columnNamesV = new Vector();
        columnNamesV.add("ID");
        columnNamesV.add("NAME");
        columnNamesV.add("Aktiv");
        Vector rowData = new Vector();
        for (int i = 0; i < testplanErgVec.size(); i++)
        {
            AmbOS_KritAbhTestplanErgaen objekt = (AmbOS_KritAbhTestplanErgaen) testplanErgVec.elementAt(i);
            Vector colData = new Vector();
            colData.add(new Integer(objekt.getId()));
            // The second column shows the rule's criterion name, under the header NAME.
            colData.add(objekt.getKritName());
            colData.add(Boolean.valueOf(objekt.istAktiv()));
            rowData.add(colData);
        }
        // Built like the criteria tab's table: the model is wrapped in a sorter, the sorter is
        // linked to the header, and the ID column is hidden at zero width.
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        this.kritAbhErgVonTestplanTable = new TherOS_Table(globalTherOS_TableSorter,false);
        globalTherOS_TableSorter.setTableHeader(kritAbhErgVonTestplanTable.getTableHeader());
        this.kritAbhErgVonTestplanTable.getColumn("ID").setMinWidth(0);
        this.kritAbhErgVonTestplanTable.getColumn("ID").setMaxWidth(0);
        // Placing the new table in the scroll pane's viewport replaces the previously shown one.
        this.jScrollPaneKritTestPlan.getViewport().add(kritAbhErgVonTestplanTable, null);
    }

    /**
     * Opens the runtime extension editor with a null record. The edit handler passes the selected
     * record and false where this passes true.
     */
    private void jButtonNeuKritTestPlan_actionPerformed(ActionEvent e)
    {
        AmbOS_Dialog dlg = new AmbOS_KretAbhTestplanErgaenEdit(this, "", true, null, selectedProjekt);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

    private void jButtonKritAbhAblauplanNeu_actionPerformed(ActionEvent e)
    {
        AmbOS_Dialog dlg = new AmbOS_KretAbhAblaufPlanErgaenEdit(this, "", true, null, selectedProjekt);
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
     * Deletes the selected runtime extension rule after confirmation, looking it up by the hidden
     * ID.
     */
    private void jButtonDeleteKritTestPlan_actionPerformed(ActionEvent e)
    {
        if (this.kritAbhErgVonTestplanTable != null)
        {
            int selRow = kritAbhErgVonTestplanTable.getSelectedRow();
            if (selRow != -1)
            {
                Integer id = (Integer) kritAbhErgVonTestplanTable.getValueAt(selRow, 0);
                for (int i = 0; i < testplanErgVec.size(); i++)
                {
                    AmbOS_KritAbhTestplanErgaen objekt = (AmbOS_KritAbhTestplanErgaen) testplanErgVec.elementAt(i);
                    if (objekt.getId() == id.intValue())
                    {
                        int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie Regel " + objekt.getKritName() + " wirklich Löschen", "Löschen", JOptionPane.YES_NO_OPTION);
                        if (retVal == JOptionPane.YES_OPTION)
                        {
                            // Runs the record's own delete command first, then removes the rule
                            // row by ID. The second command runs whatever the first returns.
                            session.ds.executeCommand(objekt.deleteKritAbhTestplanErg2TestCmd(), session);
                            // getId returns an int, so only a number is appended to the statement.
                            String sqlWhere = " DELETE FROM AMB_KRIT_ABH_TP_ERG WHERE ID=" + objekt.getId();
                            session.ds.executeCommand(sqlWhere, session);
                        }
                    }
                }
            }
        }
    }

    private void jButtonKritAbhAblauplanDelete_actionPerformed(ActionEvent e)
    {
        if (this.kritAbhErgVonAblaufplanTable != null)
        {
            int selRow = kritAbhErgVonAblaufplanTable.getSelectedRow();
            if (selRow != -1)
            {
                Integer id = (Integer) kritAbhErgVonAblaufplanTable.getValueAt(selRow, 0);
                for (int i = 0; i < ablaufplanErgVec.size(); i++)
                {
                    AmbOS_KritAbhAblaufPlanErgaen objekt = (AmbOS_KritAbhAblaufPlanErgaen) ablaufplanErgVec.elementAt(i);
                    if (objekt.getId() == id.intValue())
                    {
                        int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie Regel " + objekt.getKritName() + " wirklich Löschen", "Löschen", JOptionPane.YES_NO_OPTION);
                        if (retVal == JOptionPane.YES_OPTION)
                        {
                            objekt.deleteAblaufplanErg(session);
                            String sqlWhere = " DELETE FROM AMB_KRIT_ABH_ABL_ERG WHERE ID=" + objekt.getId();
                            session.ds.executeCommand(sqlWhere, session);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the runtime extension editor for the selected rule. The ID is read through the sorted
     * table, so it matches the record shown even after re-sorting.
     */
    private void jButtonEditKritTestPlan_actionPerformed(ActionEvent e)
    {
        if (this.kritAbhErgVonTestplanTable != null)
        {
            int selRow = kritAbhErgVonTestplanTable.getSelectedRow();
            if (selRow != -1)
            {
                Integer id = (Integer) kritAbhErgVonTestplanTable.getValueAt(selRow, 0);
                for (int i = 0; i < testplanErgVec.size(); i++)
                {
                    AmbOS_KritAbhTestplanErgaen objekt = (AmbOS_KritAbhTestplanErgaen) testplanErgVec.elementAt(i);
                    if (objekt.getId() == id.intValue())
                    {
                        // Passes the matched record with false, where the new handler passes null
                        // with true. The break after showing the dialog ends the search at the
                        // first match.
                        AmbOS_Dialog dlg = new AmbOS_KretAbhTestplanErgaenEdit(this, "", false, objekt, selectedProjekt);
                        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension dialogSize = dlg.getSize();
                        if (dialogSize.height > screenSize.height)
                            dialogSize.height = screenSize.height;
                        if (dialogSize.width > screenSize.width)
                            dialogSize.width = screenSize.width;
                        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                        dlg.visible(true);
                        break;
                    }
                }
            }
        }
    }

    private void jButtonKritAbhAblauplanEdit_actionPerformed(ActionEvent e)
    {
        if (this.kritAbhErgVonAblaufplanTable != null)
        {
            int selRow = kritAbhErgVonAblaufplanTable.getSelectedRow();
            if (selRow != -1)
            {
                Integer id = (Integer) kritAbhErgVonAblaufplanTable.getValueAt(selRow, 0);
                for (int i = 0; i < ablaufplanErgVec.size(); i++)
                {
                    AmbOS_KritAbhAblaufPlanErgaen objekt = (AmbOS_KritAbhAblaufPlanErgaen) ablaufplanErgVec.elementAt(i);
                    if (objekt.getId() == id.intValue())
                    {
                        AmbOS_Dialog dlg = new AmbOS_KretAbhAblaufPlanErgaenEdit(this, "", false, objekt, selectedProjekt);
                        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension dialogSize = dlg.getSize();
                        if (dialogSize.height > screenSize.height)
                            dialogSize.height = screenSize.height;
                        if (dialogSize.width > screenSize.width)
                            dialogSize.width = screenSize.width;
                        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                        dlg.visible(true);
                        break;
                    }
                }
            }
        }
    }
}
