/*
 * A dialog that lists projects in a sortable table and acts on the project the user picks.
 * suchen() loads the rows according to the session's role. Clicking a row stores the project in
 * selectedProjekt and shows or hides the edit button. Most action buttons then open a child dialog
 * for that stored project, centred on the screen, and do nothing while no row has been clicked.
 * Deleting first checks the project for dependent records, then runs delete commands and reloads
 * the table through suchen().
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_FProjektbeschreibung;
import brilario.AmbOS_Projekt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.TableColumn;

/**
 * Every child dialog receives this dialog as its parent. Each handler reads the role checks and
 * data access from the inherited session.
 */
public class AmbOS_ProjektSuchenDlg extends AmbOS_Dialog {

  private JButton jButtonMeldungen = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_Table table;
  private TherOS_Table table1;
  /**
   * Holds the AmbOS_Projekt objects behind the table rows, as loaded by the last suchen() call
   * that returned a result. Click handling looks up the selected project here by ID.
   */
  private Vector obArray = new Vector();
  /**
   * Set only by a table click whose row ID matches an entry in obArray. It stays null until then,
   * which the button handlers use as a guard.
   */
  private AmbOS_Projekt selectedProjekt;

  private JButton jButtonNeuProjekt = new JButton();
  private JButton jButtonProjBeschr = new JButton();
  private JButton jButtonEditProjekt = new JButton();
  private TherOS_JButtonBack jButtonSchliessen1 = new TherOS_JButtonBack();

  private Vector dienstVector;
  private JSeparator jSeparator1 = new JSeparator();
  private JButton jButtonDynamischeTests = new JButton();
  private JButton jButtonDynamischAblauf = new JButton();
  private JButton jButtonABPT = new JButton();
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JButton jButtonTestplanErgaezen = null;
  private TherOS_JButtonDelete jButtonDelete = null;

  /**
   * Any exception from jbInit is only printed, so the dialog can still be shown with whatever part
   * of the layout was built.
   */
  public AmbOS_ProjektSuchenDlg(AmbOS_MainFrame parent, String title, boolean modal) {

    super(parent, title, modal);

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_ProjektSuchenDlg(AmbOS_Dialog parent, String title, boolean modal) {

    super(parent, title, modal);

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the whole layout with absolute bounds and adds the buttons according to role. It
   * finishes by calling suchen(), so the table is filled before the dialog becomes visible.
   */
  private void jbInit() throws Exception {
	  
	    this.setSize(new Dimension(853, 572));
		  // With no layout manager, every component needs the explicit Rectangle bounds set on it.
		  // A component added without bounds would not appear.
		  cp.setLayout(null);
		  setContentPane(cp);
		this.setTitle("Projekt-Suchmaske");



    jButtonMeldungen.setText("Projektmeldungen");
    jButtonMeldungen.setBounds(new Rectangle(230, 420, 190, 30));
    jButtonMeldungen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonMeldungen.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonMeldungen_actionPerformed(e);
      }
    });

    jScrollPane1.setBounds(new Rectangle(30, 11, 795, 354));

    jButtonNeuProjekt.setText("Neues Projekt");
    jButtonNeuProjekt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonNeuProjekt.setBounds(new Rectangle(28, 420, 190, 30));
    jButtonNeuProjekt.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonNeuProjekt_actionPerformed(e);
      }
    });

    jButtonProjBeschr.setText("Projektbeschreibung");
    jButtonProjBeschr.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonProjBeschr.setBounds(new Rectangle(230, 375, 190, 30));
    jButtonProjBeschr.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonBeschreibung_actionPerformed(e);
      }
    });

    jButtonEditProjekt.setText("Bearbeiten/Statistik");
    jButtonEditProjekt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonEditProjekt.setBounds(new Rectangle(28, 375, 190, 30));
    jButtonEditProjekt.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonEditProjekt_actionPerformed(e);
      }
    });

    jButtonSchliessen1.setText("Zur\u00FCck");
    jButtonSchliessen1.setBounds(new Rectangle(635, 506, 189, 30));
    jButtonSchliessen1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    cp.add(jSeparator1, null);
    cp.add(jButtonEditProjekt, null);
    jSeparator1.setBounds(new Rectangle(28, 495, 795, 5));
    jButtonDynamischeTests.setText("Dynamisch. Testpl\u00E4ne");
    jButtonDynamischeTests.setBounds(new Rectangle(257, 457, 190, 30));
    jButtonDynamischeTests.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDynamischeTests.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonDynamischeTests_actionPerformed(e);
      }
    });
    jButtonDynamischAblauf.setText("Automatische Erg\u00E4nzung von Ablauf- und Testpl\u00E4nen");
    jButtonDynamischAblauf.setBounds(new Rectangle(28, 457, 798, 30));
    jButtonDynamischAblauf.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDynamischAblauf.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonDynamischAblauf_actionPerformed(e);
      }
    });
    jButtonABPT.setText("Ablaufplan-Prototypen");
    jButtonABPT.setBounds(new Rectangle(431, 421, 190, 30));
    jButtonABPT.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonABPT.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonABPT_actionPerformed(e);
      }
    });
    
    cp.add(jButtonMeldungen, null);
    cp.add(jButtonSchliessen1, null);
    cp.add(jButtonProjBeschr, null);
    cp.add(jScrollPane1, null);
    // Non-IVOS administration and case-manager sessions also get the automatic-completion and
    // test-plan buttons.
    if ((session.istVerwaltung() || session.istCaseManager()) && !session.istIvos())
    {
      cp.add(jButtonNeuProjekt, null);
      cp.add(jButtonABPT, null);
      cp.add(jButtonDynamischAblauf, null);
      cp.add(getJButtonTestplanErgaezen(), null);
    }
    // The delete button is added for every role. Its handler enforces the dependency checks
    // itself.
    cp.add(getJButtonDelete(), null);
    // New project and prototypes are for administration and case management, IVOS included.
    if (session.istVerwaltung() || session.istCaseManager())
    {
      cp.add(jButtonNeuProjekt, null);
      cp.add(jButtonABPT, null);
    }
    // The initial load runs while the dialog is still being constructed. An empty result therefore
    // shows its message before the dialog is visible.
    suchen();
  }

  private void jButtonSuchen_actionPerformed(ActionEvent e) {
    suchen();
  }

 
  
  /**
   * Chooses the data source by role. IVOS sessions get only projects flagged IV_PROJEKT='J', and
   * administration gets all projects. Any other session gets the projects of the logged-in
   * therapist. In both database queries the rows are ordered by name. It then builds a new
   * sortable table and places it in the scroll pane.
   */
  public void suchen()
  {
    // The IVOS check comes first, so a session that is both IVOS and administration still sees
    // only the flagged projects.
    if (session.istIvos())
    {
      String sqlCmd = "";
      sqlCmd = "IV_PROJEKT='J'";
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "PROJEKT", "*", sqlCmd, "order by PROJEKT_BEZEICHNUNG");
      obArray = ds.getObjectArray();
    }
    else if (session.istVerwaltung())
    {
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "PROJEKT", "*", "", "order by PROJEKT_BEZEICHNUNG");
      obArray = ds.getObjectArray();
    }
    else { obArray = session.getLogin_therapeut().getFProjekte(session); }
    int i = 0;

    // A null result leaves the table as it was and shows no message.
    if (obArray != null)
    {
      // An empty result only shows a message and returns. The previous table and obArray-based
      // lookups are not rebuilt in this case.
      if (obArray.size() == 0) {
        JOptionPane.showMessageDialog(this, "Kein Projekt gefunden!");
        return;}
      Vector columnNames = AmbOS_Projekt.getColsNames();
      Vector rowData = new Vector();

      for (i = 0; i < obArray.size(); i++)
      {
        AmbOS_Projekt projekt = (AmbOS_Projekt)obArray.elementAt(i);

        // The row layout must match AmbOS_Projekt.getColsNames(). Column 0 must hold the Integer
        // ID, because the click handler casts it back to Integer.
        Vector colData = new Vector();
                colData.add(projekt.getID());
                colData.add(projekt.getProjekt_bez());
                // A project without a leader shows "--" in the third column instead of a name.
                if (projekt.getProjektleiter(session) != null)
                  colData.add(projekt.getProjektleiter(session).getNameVoname());
                else
                  colData.add("--");
                rowData.add(colData);
      }
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
      // The sorter wraps the model and is tied to the header, so clicking a column header re-sorts
      // the rows.
      TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
      table = new TherOS_Table(sorter,false);
      sorter.setTableHeader(table.getTableHeader());
      table.setPreferredScrollableViewportSize(new Dimension(500, 70));
      table. setSize(new java.awt.Dimension(225, 32));
      TableColumn col0 = table.getColumnModel().getColumn(0);
      col0.setPreferredWidth(80);
      TableColumn col1 = table.getColumnModel().getColumn(1);
      col1.setPreferredWidth(300);
      TableColumn col2 = table.getColumnModel().getColumn(2);
      // The last column takes the space left after the two fixed widths and a 3-pixel margin. With
      // the scroll pane's 795-pixel width this is 795 - 80 - 300 - 3 = 412.
      col2.setPreferredWidth(jScrollPane1.getWidth() - 80 - 300 - 3);

      // A new table replaces the viewport content on each successful search. A fresh click
      // listener is attached to it below.
      jScrollPane1.getViewport().add(table, null);

      table.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          table_mouseClicked(e);
        }
      });


    }
  }

  /**
   * Acts only when exactly one row is selected. It matches the row's ID against obArray, stores
   * that project and updates the edit button's visibility. A double click then opens the editor.
   */
  private void table_mouseClicked(MouseEvent e) {

    int i = 0;
    int selectRowNo = -1;

    if (table!= null) {
      if ((table.getSelectedRow() != -1) &&
          (table.getSelectedRowCount() == 1) ) {
        selectRowNo = table.getSelectedRow();
        // The ID is read from column 0 of the table's model at the selected row. It is compared
        // with equals, not ==, because it is a boxed Integer.
        Integer pNo = (Integer) table.getModel().getValueAt(selectRowNo, 0);
        for (i = 0; i < obArray.size(); i++) {
          AmbOS_Projekt fprojekt = (AmbOS_Projekt) obArray.elementAt(i);
          if (fprojekt.getID().equals(pNo))
          {
            selectedProjekt = fprojekt;
            // only the project leader may edit, unless administration or management
            if (!session.getDienstleisterRolle().equals("VERWALTUNG") &&
            		!session.getDienstleisterRolle().equals("LEITUNG"))
            {
              // For other roles the edit button is shown only when the logged-in therapist is this
              // project's leader. For VERWALTUNG and LEITUNG the button keeps the state it had
              // after jbInit.
              if (session.getLogin_therapeut().getTherapeut_nr() == selectedProjekt.getProjektLeiter_Nr())
                cp.add(jButtonEditProjekt, null);
              else
                cp.remove(jButtonEditProjekt);
              repaint();

            }
          }
        }
        int noOfClick = e.getClickCount();
    	// A double click opens the editor only while the edit button is currently part of the
    	// content pane. Users who cannot see the button cannot open the editor by double-clicking
    	// either.
    	if (noOfClick == 2 && jButtonEditProjekt.getParent() == cp) edit();
      }
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void table1_mouseClicked(MouseEvent e) {

    int i = 0;
    int selectRowNo = -1;

    if (table1 != null) {
      if ((table1.getSelectedRow() != -1) &&
          (table1.getSelectedRowCount() == 1)) {
        selectRowNo = table1.getSelectedRow();
        Integer valueAt = (Integer) table1.getModel().getValueAt(selectRowNo, 0);
      }
    }
  }

  /**
   * Opens the description dialog for the selected project. If the project has no description yet,
   * the user must confirm with Yes to create one. Any other answer returns without opening
   * anything.
   */
  private void jButtonBeschreibung_actionPerformed(ActionEvent e) {
	  if (selectedProjekt != null)
	  {
//		  if projektBeschreibung not available, create new one
		  AmbOS_FProjektbeschreibung projektBeschreibung = selectedProjekt.getProjektbeschreibung(session);
		  if (projektBeschreibung == null)
		  {
			    int retValue = JOptionPane.showConfirmDialog
			      (
			       this,"Es gibt f\u00FCr Projekt: " + selectedProjekt.getProjekt_bez() + " keine Beschreibung.",
			       "M\u00F6chten Sie neue eingeben?",
			       JOptionPane.YES_NO_OPTION
			      );
			    if (retValue != JOptionPane.YES_OPTION)
			  	  return;
		  }
		  AmbOS_Dialog fProjekt_Beschreibung = new AmbOS_ProjektBeschreibung(this, "", true, selectedProjekt);
			// The size is clamped to the screen only for the location calculation, so the dialog
			// is never placed at a negative offset. With a 1920x1080 screen and an 853x572 dialog,
			// the top-left corner lands at (533, 254). The same centring is repeated in each
			// handler below.
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = fProjekt_Beschreibung.getSize();
			if (dialogSize.height > screenSize.height) {
				dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width) {
				dialogSize.width = screenSize.width;
			}
			fProjekt_Beschreibung.setLocation((screenSize.width - dialogSize.width) / 2,
							(screenSize.height - dialogSize.height) / 2);
			fProjekt_Beschreibung.visible(true);
	  }
  }

  private void jButtonEditProjekt_actionPerformed(ActionEvent e) {
    edit();
  }

  /**
   * Opens the display/edit dialog for the selected project. It is used by both the edit button and
   * a double click on a row.
   */
  private void edit()
  {
    if (selectedProjekt != null)
    {
      boolean readOnly = false;
      // In the VERWALTUNG_IV application the project is opened read-only.
      if (session.getAppName().equals("VERWALTUNG_IV"))
        readOnly = true;

        AmbOS_Dialog fProjekt_Anzeige = new AmbOS_Projekt_AnzeigeEditDlg
        (this, "", readOnly, false, selectedProjekt);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = fProjekt_Anzeige.getSize();
        if (dialogSize.height > screenSize.height) {
          dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
          dialogSize.width = screenSize.width;
        }
        fProjekt_Anzeige.setLocation((screenSize.width - dialogSize.width) / 2,
                        (screenSize.height - dialogSize.height) / 2);
        fProjekt_Anzeige.visible(true);
    }
  }

  /**
   * Unlike the other handlers, this one needs no selected project and always opens the new-project
   * dialog centred.
   */
  private void jButtonNeuProjekt_actionPerformed(ActionEvent e) {

	    AmbOS_Dialog fProjekt_Anzeige = new AmbOS_Neues_Projekt(this);
		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	      Dimension dialogSize = fProjekt_Anzeige.getSize();
	      if (dialogSize.height > screenSize.height) {
	        dialogSize.height = screenSize.height;
	      }
	      if (dialogSize.width > screenSize.width) {
	        dialogSize.width = screenSize.width;
	      }
	      fProjekt_Anzeige.setLocation((screenSize.width - dialogSize.width) / 2,
	                      (screenSize.height - dialogSize.height) / 2);
	      fProjekt_Anzeige.visible(true);
  }

  private void jButtonMeldungen_actionPerformed(ActionEvent e) {

	    if (selectedProjekt != null)
	    {
	    	// The messages dialog is keyed by the project's getP_no() value, not by the whole
	    	// project object.
	    	AmbOS_Dialog meldungenAnzeige = new AmbOS_Proj_Meldung_Suchen(this, "", selectedProjekt.getP_no());
	    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    	Dimension dialogSize = meldungenAnzeige.getSize();
	    	if (dialogSize.height > screenSize.height) {
	    		dialogSize.height = screenSize.height;
	    	}
	    	if (dialogSize.width > screenSize.width) {
	    		dialogSize.width = screenSize.width;
	    	}
	    	meldungenAnzeige.setLocation((screenSize.width - dialogSize.width) / 2,
	    			(screenSize.height - dialogSize.height) / 2);
	    	meldungenAnzeige.visible(true);
	    }
  }


  /**
   * Opens the automatic completion of flow and test plans for the selected project.
   */
  private void jButtonDynamischAblauf_actionPerformed(ActionEvent e) {
	  
	  if (selectedProjekt != null)
		{
		AmbOS_Dialog dlg = new AmbOS_DynamischenAblaufProjekt(this, selectedProjekt);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
      		dialogSize.width = screenSize.width;
    	}
	    dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
	                          (screenSize.height - dialogSize.height) / 2);
	    dlg.visible(true);
	      }
	  }

  /**
   * Only reachable if this button is placed in the content pane. The handler opens the
   * test-insertion dialog for the selected project.
   */
  private void jButtonDynamischeTests_actionPerformed(ActionEvent e) {

	  if (selectedProjekt != null)
		{
		AmbOS_Dialog dlg = new AmbOS_InsertTestUeberTestAntwortDlg(this, selectedProjekt);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
      		dialogSize.width = screenSize.width;
    	}
	    dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
	                          (screenSize.height - dialogSize.height) / 2);
	    dlg.visible(true);
	      }
  }

  
  /**
   * Opens the flow-plan prototype dialog for the selected project.
   */
  private void jButtonABPT_actionPerformed(ActionEvent e) {
	  
	  if (selectedProjekt != null)
		{
		AmbOS_Dialog ablaufplanDialog = new AmbOS_Ablaufplan_ProtoTyp(this, selectedProjekt);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = ablaufplanDialog.getSize();
		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
      		dialogSize.width = screenSize.width;
    	}
		ablaufplanDialog.setLocation( (screenSize.width - dialogSize.width) / 2,
	                          (screenSize.height - dialogSize.height) / 2);
		ablaufplanDialog.visible(true);
	  }
  }
  
  /**
   * This method initializes jButtonTestplanErgaezen	
   * 	
   * @return javax.swing.JButton	
   */    
  private JButton getJButtonTestplanErgaezen() {
	// The button is created and wired only on the first call. Later calls return the same
	// instance.
	if (jButtonTestplanErgaezen == null) {
		jButtonTestplanErgaezen = new JButton();
		jButtonTestplanErgaezen.setBounds(new Rectangle(431, 375, 394, 30));
		jButtonTestplanErgaezen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonTestplanErgaezen.setText("Testpl\u00E4ne laufender Therapien erg\u00E4nzen");
		jButtonTestplanErgaezen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonTestplanErgaezen_actionPerformed(e);
			}
		});
	}
	return jButtonTestplanErgaezen;
  }

  /**
   * Opens the test-plan change dialog for the selected project.
   */
  private void jButtonTestplanErgaezen_actionPerformed(ActionEvent e) {
	if (selectedProjekt != null)
	{
	AmbOS_Dialog dlg = new AmbOS_ChangeTestplanProjektPtnDlg(this, selectedProjekt);
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dialogSize = dlg.getSize();
	if (dialogSize.height > screenSize.height) {
		dialogSize.height = screenSize.height;
	}
	if (dialogSize.width > screenSize.width) {
      		dialogSize.width = screenSize.width;
    	}
	    dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
	                          (screenSize.height - dialogSize.height) / 2);
	    dlg.visible(true);
	}
  }
	/**
	 * This method initializes jButtonDelete	
	 * 	
	 * @return GaltaLio.TherOS_JButtonDelete	
	 */    
	private TherOS_JButtonDelete getJButtonDelete() {
		// The button is created lazily, so jbInit and any later caller share one instance with one
		// listener.
		if (jButtonDelete == null) {
			jButtonDelete = new TherOS_JButtonDelete();
			jButtonDelete.setBounds(new Rectangle(635, 420, 190, 30));
			jButtonDelete.setText("L\u00F6schen");
			jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonDelete.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					jButtonDelete_actionPerformed(e);
				}
			});
		}
		return jButtonDelete;
	}

	/**
	 * Deletes the selected project only if it has no dependent records. The checks run in order:
	 * patients, then both kinds of session type, then flow-plan prototype combinations. The first
	 * check that finds a record shows an error and stops, so nothing is deleted.
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e) {
		if (selectedProjekt == null)
			return;
		// Even a single assigned patient blocks the deletion.
		Vector allePatienten = selectedProjekt.getAlleProjektPatienten(session);
		if (allePatienten.size() > 0)
		{
			JOptionPane.showMessageDialog(this, "Zugeordnete Patienten gefunden!",
                    "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Both the regular and the message session types count, so either list being non-empty is
		// enough to refuse.
		Vector alleSitzTypen = selectedProjekt.getSitzungstypen(session);
		Vector alleSitzTypen1 = selectedProjekt.getMsgSitzungstypen(session);
		if (alleSitzTypen.size() > 0 || alleSitzTypen1.size() > 0)
		{
			JOptionPane.showMessageDialog(this, "Zugeordnete Sitzungstypen gefunden!",
                  "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
        return;
		}
		
		Vector alleKombi = selectedProjekt.getProjektKombi(session);
		if (alleKombi.size() > 0)
		{
			JOptionPane.showMessageDialog(this, "Zugeordnete Ablaufplanprototypen gefunden!",
                  "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
        return;
		}

		
		// Staff assignments do not block the deletion. Instead, each assignment's delete command
		// is executed before the project's own delete command.
		Vector alleMitarbeiter = selectedProjekt.getAllMitarbeiter(session);
		for (int i = 0; i < alleMitarbeiter.size(); i++)
		{
			AmbOS_FProjektDienstleister ob = (AmbOS_FProjektDienstleister)alleMitarbeiter.elementAt(i);
			session.ds.executeCommand(ob.getDeleteCmd(), session);
		}

//		alle Values must be deleted
		session.ds.executeCommand(selectedProjekt.getDeleteCmd(), session);
		// Reloads the list so the deleted project disappears from the table.
		suchen();
		
	}
}
