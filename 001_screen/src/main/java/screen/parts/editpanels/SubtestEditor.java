/*
 * A Swing editing panel for a single Subtest. updateView copies the entity's name, number, label,
 * evaluation rule, folder path and pole texts into the widgets, and updateEntity copies them back.
 * Below those fields, a tabbed area holds an item-list table and a formula panel. The rule combo
 * and the selected tab keep each other in step through two listeners, and lastEvalRule and
 * lastSelectedRule carry the previous rule between them. Item rows load lazily into a sorted table
 * model filtered by subtest number, and each add or delete is written through the persisters at
 * once. A new subtest is stored as soon as setEntity receives it, and cancel removes it again
 * together with its items.
 */
package screen.parts.editpanels;

import entity.Entity;
import entity.EntityTableModel;
import entity.Item;
import entity.Subtest;
import entity.SubtestItem;
import entity.SubtestNormValue;
import entity.Test;
import entity.TwoEntitiesTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import persister.BasePersister;
import persister.PersisterFactory;
import persister.SubtestItemPersister;
import persister.SubtestNormValuePersister;

import screen.dialogs.SelectionDialog;
import screen.frames.RootFrame;
import screen.parts.browser.Browser;
import screen.parts.browser.ItemBrowser;

import util.LimitedLengthFormatter;
import util.TableSorter;

/**
 * The subtest-specific editor: updateView and updateEntity are the two copy directions between the
 * widgets and the Subtest returned by getEntity.
 */
public class SubtestEditor extends Editor<Subtest> {

	JPanel mainPanel = new JPanel( );
	BorderLayout borderLayout1 = new BorderLayout( );
	JLabel subtestNameLabel = new JLabel( );
	JTextField subtestNameField = new JTextField( );
	JLabel subtestNoLabel = new JLabel( );
	JFormattedTextField subtestNoField = new JFormattedTextField( );
	JPanel jPanel1 = new JPanel( );
	JPanel disjunctSubtestDetailPanel = new JPanel( );
	BorderLayout borderLayout2 = new BorderLayout( );
	JScrollPane subtestItemsScrollPane = new JScrollPane( );
	JTable subtestItemTable = new JTable( );
	JPanel subtestItemsButtonPanel = new JPanel( );
	GridBagLayout gridBagLayout2 = new GridBagLayout( );
	ButtonGroup subtestTypeButtonGroup = new ButtonGroup( );
	JButton deleteSubtestItemButton = new JButton( );
	JButton newSubtestItemButton = new JButton( );
	
	private RootFrame rootFrame;
	private EntityTableModel elementModel;
	private EntityTableModel normValueModel;

	/**
	 * Set by setEntity when the subtest had no id and was stored on the spot; cancel reads it to
	 * decide whether the subtest and its items must be deleted again.
	 */
	private boolean newEntity = false;
	/**
	 * Sorter wrapped around the item table model; the view row order can differ from the model
	 * order, so selected rows must be converted through modelIndex before fetching entities.
	 */
	private TableSorter elementTableSorter;
	TitledBorder titledBorder1;
	Border border1;
	JLabel subtestLabelLabel = new JLabel( );
	JLabel evalRuleLabel = new JLabel( );
	JFormattedTextField subtestLabelField = new JFormattedTextField( );
	GridBagLayout gridBagLayout1 = new GridBagLayout( );
	JComboBox evalRuleCombo = new JComboBox( );
	JPanel normValuesPanel = new JPanel( );
	BorderLayout borderLayout3 = new BorderLayout( );
	JPanel normValuesButtonPanel = new JPanel( );
	JScrollPane normValuesScrollPane = new JScrollPane( );
	JTable normValueTable = new JTable( );
	JButton newNormValueButton = new JButton( );
	JButton deleteNormValueButton = new JButton( );
	JLabel normValuesLabel = new JLabel( );
	GridBagLayout gridBagLayout3 = new GridBagLayout( );
	JLabel subtestItemsLabel = new JLabel( );
	GridBagLayout gridBagLayout4 = new GridBagLayout( );
	private JPanel poleInfoPanel = null;
	private JLabel minPoleDescriptionLabel = null;
	private JTextComponent minPoleDescriptionTextField = null;
	private JLabel maxPoleDescriptionLabel = null;
	private JTextComponent maxPoleDescriptionTextField = null;
	private JCheckBox reversePoleCheckBox = null;
	private JLabel poleInfoLabel = null;
	/**
	 * These constraint objects are kept as fields because refreshPoleReverseDisplayOrder changes
	 * their gridx and re-adds the pole components with them.
	 */
	private GridBagConstraints gridBagConstraintsReversePoleCheckBox;
	private GridBagConstraints gridBagConstraintsMaxPoleField;
	private GridBagConstraints gridBagConstraintsMaxPoleLabel;
	private GridBagConstraints gridBagConstraintsMinPoleField;
	private GridBagConstraints gridBagConstraintsMinPoleLabel;
	private JScrollPane minScrollPane = null;
	private JScrollPane maxScrollPane = null;
	/**
	 * Tab 0 is the item list and tab 1 the formula panel; refreshAdvancedFunctions relies on that
	 * order when it re-inserts the formula tab at index 1.
	 */
	private JTabbedPane tabbedDetailPane = new JTabbedPane();
	private SubtestExpressionDetailPanel expressionDetailPanel = new SubtestExpressionDetailPanel();
	/**
	 * Display text of the rule selected before the current combo event; displayAppropriateTab
	 * passes it to autoGenerateFormula, so it must be updated only after that call.
	 */
	private String lastEvalRule;
	/**
	 * The non-formula rule that was active when the user switched to the formula tab, restored
	 * when the user leaves that tab again; null until the formula tab has been opened once.
	 */
	protected String lastSelectedRule;
	
	public SubtestEditor( RootFrame rootFrame ) {
		super( rootFrame );
		
		// The formula panel needs the root frame before jbInit adds it as a tab.
		expressionDetailPanel.setRootFrame(getRootFrame());
		
		try {
			jbInit( );
			
		} catch( Exception e ) {
			e.printStackTrace( );
		}
		
		// While no entity is set, getElementTableModel returns null and this refresh does nothing.
		updateBrowserTable( );
		
		// Brings the tab in line with the combo's initial selection, index 0, so the item list is
		// shown first; initialization is then flagged complete.
		displayAppropriateTab();
		setInitComplete(true);
	}

	protected void updateView( ) {
		Subtest subtest = getEntity( );
		if( subtest != null ) {
			subtestNameField.setText( subtest.dbSubtestName );
			
			// The number is shown but cannot be typed into, because jbInit makes this field
			// non-editable.
			subtestNoField.setValue(new Long(subtest.dbSubtestNo));			
			
			// The folder list is reloaded before the stored folder is selected, so the combo
			// offers every folder the persister currently knows for this test; a folder not in the
			// list is still shown because the combo is editable.
			updateSubtestPathItemList();
			getSubtestPathComboBox().setSelectedItem(subtest.dbFolder);
			
			// The stored rule codes map to combo indexes 0 to 2 in the order jbInit adds the
			// items; updateEntity, displayAppropriateTab and isInputValid rely on the same order.
			if( "MITTELWERT".equals( subtest.dbEvaluationRule ) ) {
				evalRuleCombo.setSelectedIndex( 0 ); // Mittelwert
				evalRuleCombo.setEditable( false );
				evalRuleCombo.setEnabled( true );
			} else if( "SUMME".equals( subtest.dbEvaluationRule ) ) {
				evalRuleCombo.setSelectedIndex( 1 ); // Summe
				evalRuleCombo.setEditable( false );
				evalRuleCombo.setEnabled( true );
			}
			else if( "FORMEL".equals( subtest.dbEvaluationRule ) ) {
				evalRuleCombo.setSelectedIndex( 2 ); // Formel
				evalRuleCombo.setEditable( false );
				evalRuleCombo.setEnabled( true );
			
			} else {
				// A rule outside the three known codes is shown as-is in a locked combo; because
				// that text is not one of the list items, getSelectedIndex returns -1, so
				// updateEntity's switch hits default and leaves the stored rule unchanged.
				evalRuleCombo.setEditable( true );
				evalRuleCombo.setEnabled( false );
				evalRuleCombo.setSelectedItem( subtest.dbEvaluationRule );
			}

			expressionDetailPanel.updateView();
			
			subtestLabelField.setText( subtest.dbSubtestLabel );
			
			getMinPoleDescriptionTextField().setText( subtest.dbMinPoleDescription );
			getMaxPoleDescriptionTextField().setText( subtest.dbMaxPoleDescription );
			getReversePoleCheckBox().setSelected( subtest.dbReversePoleDisplay );
			// The pole components are re-laid out for the loaded reverse flag before the min/max
			// labels are refreshed.
			refreshPoleReverseDisplayOrder();
			refreshPoleValues();
		}
		
		updateBrowserTable( ); // Tabellen aktualisieren
	}
	
	private void updateSubtestPathItemList() {
		// The folder names come from all subtests of the current test; the combo model is replaced
		// as a whole rather than merged, so stale names disappear.
		List<String> paths = getPersisterFactory().getSubtestPersister().retrieveAllSubtestFolderNames(getRootFrame().getTest());
		
		// combo box model
		DefaultComboBoxModel model = new DefaultComboBoxModel();		
		for (String path : paths) {
			model.addElement(path);
		}
		getSubtestPathComboBox().setModel(model);
	}

	protected void updateEntity( ) {
		Subtest subtest = getEntity( );
		if( subtest != null ) {
			subtest.dbSubtestName = subtestNameField.getText( );
			Object folder = getSubtestPathComboBox().getSelectedItem();
			// An empty or cleared folder combo is stored as an empty string, never as null.
			subtest.dbFolder = (folder == null ? "" : folder.toString());
			
			// Index to code mapping: 0 gives MITTELWERT, 1 SUMME, 2 FORMEL; with -1, an unknown
			// rule shown by updateView, the previous code is kept.
			switch( evalRuleCombo.getSelectedIndex( ) ) {
				case 0: subtest.dbEvaluationRule = "MITTELWERT"; break;
				case 1: subtest.dbEvaluationRule = "SUMME"; break;
				case 2: subtest.dbEvaluationRule = "FORMEL"; break;
				default:
					break;
				}

			subtest.dbSubtestLabel = subtestLabelField.getText( );
			
			subtest.dbMinPoleDescription = getMinPoleDescriptionTextField().getText( );
			subtest.dbMaxPoleDescription = getMaxPoleDescriptionTextField().getText( );
			subtest.dbReversePoleDisplay = getReversePoleCheckBox().isSelected( );
			
			// If the text cannot be parsed, for example when it is empty, dbSubtestNo keeps its
			// previous value.
			try {
				subtest.dbSubtestNo = Long.parseLong( subtestNoField.getText( ) );
			} catch( NumberFormatException e ) {
				// nothing happens
			}
			
			// The formula panel writes its own part of the entity after the header fields have
			// been copied.
			expressionDetailPanel.updateEntity();
		}
	}

	private void jbInit( ) throws Exception {
		// These three items must stay in this order; index 2 is tested as the formula rule in
		// several places.
		evalRuleCombo.addItem( "Mittelwert" );
		evalRuleCombo.addItem( "Summe" );
		evalRuleCombo.addItem( "Formel" );
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints( );
		gridBagConstraints6.insets = new Insets( 2, 7, 9, 9 );
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.ipadx = 640;
		gridBagConstraints6.ipady = 61;
		gridBagConstraints6.gridx = 0;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints( );
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.ipadx = 0;
		gridBagConstraints5.ipady = 0;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 0.80;
		gridBagConstraints5.insets = new Insets( 6, 3, 2, 0 );
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints( );
		gridBagConstraints4.insets = new Insets( 2, 0, 6, 3 );
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.ipadx = 84;
		gridBagConstraints4.ipady = 29;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.gridx = 0;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints( );
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.gridwidth = 6;
		gridBagConstraints3.insets = new Insets( 3, 0, 3, 0);
		gridBagConstraints3.gridx = 1;
		setSize( new Dimension( 653, 354 ) );
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints( );
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints14.anchor = GridBagConstraints.WEST;
		gridBagConstraints14.gridy = 2;
		subtestPathLabel = new JLabel();
		subtestPathLabel.setText("Subtest-Pfad (Ebenen trennen mit ~):");
		// Matches the combo's first item, so a formula generated before any rule change is based
		// on the mean rule.
		lastEvalRule = "Mittelwert";
		// The order matters: refreshPoleValues and displayAppropriateTab still see the previous
		// rule in lastEvalRule, which only then becomes the new selection. For example, switching
		// from Summe to Formel with an empty formula generates it from "Summe", after which
		// lastEvalRule is "Formel".
		evalRuleCombo.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {    
				refreshPoleValues( );
				displayAppropriateTab();
				lastEvalRule = evalRuleCombo.getSelectedItem().toString();
			}
		});
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 5, 0, 5 ), 0, 0 );
		gridBagConstraints11.insets = new Insets(3, 5, 3, 5);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints( );
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.gridy = 3;
		poleInfoLabel = new JLabel();
		poleInfoLabel.setText( "<html>Beschriftung der Pole in bipolarer Grafik:</html>" );
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 1;

		titledBorder1 = new TitledBorder( "" );
		border1 = BorderFactory.createEmptyBorder(3, 8, 3, 8);
		setLayout(borderLayout1);
		mainPanel.setLayout( new GridBagLayout( ) );
		subtestNameLabel.setText( "Subtest-Name:" );
		subtestNameField.setText( "" );
		subtestNameField.setColumns( 30 );
		subtestNoLabel.setText( "Subtest-Nr.:" );
		subtestNoField.setText( "" );
		subtestNoField.setColumns( 5 );
		// The subtest number is shown but kept read-only; updateEntity still tries to parse it
		// back.
		subtestNoField.setEditable(false);
		subtestNoField.setEnabled(true);
		jPanel1.setBorder( BorderFactory.createEtchedBorder( ) );
		jPanel1.setLayout( gridBagLayout1 );
		disjunctSubtestDetailPanel.setBorder( BorderFactory.createEtchedBorder( ) );
		disjunctSubtestDetailPanel.setLayout( borderLayout2 );
		mainPanel.setMinimumSize(new Dimension(100,100));
		mainPanel.setPreferredSize(new Dimension(653,200));
		deleteSubtestItemButton.setMnemonic( 'L' );
		deleteSubtestItemButton.setText( "Löschen" );
		deleteSubtestItemButton.addActionListener( new ActionListener( ) {
			public void actionPerformed( ActionEvent e ) {
				deleteSubtestItemButton_actionPerformed( e );
			}
		} );
		newSubtestItemButton.setMnemonic( 'N' );
		newSubtestItemButton.setText( "Neues Item" );
		newSubtestItemButton.addActionListener( new ActionListener( ) {
			public void actionPerformed( ActionEvent e ) {
				newSubtestItemButton_actionPerformed( e );
			}
		} );
		subtestItemsButtonPanel.setLayout( gridBagLayout4 );
		borderLayout2.setHgap( 5 );
		borderLayout2.setVgap( 3 );
		subtestItemsScrollPane.setPreferredSize( new Dimension( 452, 400 ) );
		subtestLabelLabel.setText( "Subtest-Label:" );
		evalRuleLabel.setText( "Auswerteregel:" );
		// The field created in the declaration is replaced by one built with
		// LimitedLengthFormatter(3); this must happen before the field is added to jPanel1 below,
		// so that the formatted field is the one on screen.
		subtestLabelField = new JFormattedTextField(new LimitedLengthFormatter(3));
		subtestLabelField.setText( "" );
		subtestLabelField.setColumns( 7 );
		normValuesPanel.setLayout( borderLayout3 );
		normValuesButtonPanel.setLayout( gridBagLayout3 );
		newNormValueButton.addActionListener( new ActionListener( ) {
			public void actionPerformed( ActionEvent e ) {
				newNormValueButton_actionPerformed( e );
			}
		} );
		newNormValueButton.setText( "Neuer Normwert" );
		newNormValueButton.setMnemonic( 'W' );
		deleteNormValueButton.addActionListener( new ActionListener( ) {
			public void actionPerformed( ActionEvent e ) {
				deleteNormValueButton_actionPerformed( e );
			}
		} );
		deleteNormValueButton.setMnemonic( 'S' );
		deleteNormValueButton.setText( "Löschen" );
		normValuesLabel.setText( "<html><b>Normwerte für diesen Subtest</b></html>" );
		subtestItemsLabel.setText( "<html><b>Items dieses Subtests</b></html>" );
		
		// The norm value area is built and added but starts hidden.
		normValuesButtonPanel.setVisible( false );
		normValuesScrollPane.setVisible( false );
		normValuesPanel.setVisible( false );
				
		// Rows of jPanel1: row 0 holds name and number, row 1 label and rule, row 2 the folder
		// path, row 3 the pole descriptions.
		jPanel1.add(subtestNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		
		add(mainPanel, BorderLayout.CENTER);
		jPanel1.add(subtestNameField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		jPanel1.add(subtestNoLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		jPanel1.add(subtestNoField, new GridBagConstraints(6, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
		jPanel1.add(subtestLabelLabel, gridBagConstraints11 );
		jPanel1.add(subtestLabelField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 5), 0, 0));
		jPanel1.add(evalRuleLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
		jPanel1.add(evalRuleCombo, new GridBagConstraints(3, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(getPoleInfoPanel(), gridBagConstraints);
		jPanel1.add(poleInfoLabel, gridBagConstraints1);
		
		jPanel1.add(subtestPathLabel, gridBagConstraints14);
		jPanel1.add(getSubtestPathComboBox(), gridBagConstraints3);
		
		tabbedDetailPane.addTab("Item-Liste", disjunctSubtestDetailPanel);
		tabbedDetailPane.addTab("Formel", expressionDetailPanel);
		// Each tab switch hands the current item rows to the formula panel, so a formula can refer
		// to items added in the list tab.
		tabbedDetailPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				expressionDetailPanel.setItemSubset(getSubtestItems());
				
				// Opening the formula tab forces the rule to Formel and remembers the rule it
				// replaced; setSelectedItem fires the combo's action listener, which runs
				// displayAppropriateTab and the pole refresh.
				if (tabbedDetailPane.getSelectedComponent() == expressionDetailPanel) {
					String rule = evalRuleCombo.getSelectedItem().toString();
					if (!rule.equals("Formel")) {
						lastSelectedRule = rule;
					}
					evalRuleCombo.setSelectedItem("Formel");
				} else {
					// Leaving the formula tab restores the remembered rule only if the combo still
					// shows Formel. For example, with Summe selected, opening the formula tab and
					// then the item list returns the combo to Summe.
					if (lastSelectedRule != null && "Formel".equals(evalRuleCombo.getSelectedItem())) {
						evalRuleCombo.setSelectedItem(lastSelectedRule);
					}

				}
			}

		});
		disjunctSubtestDetailPanel.add( subtestItemsButtonPanel, BorderLayout.NORTH );
		subtestItemsButtonPanel.add( subtestItemsLabel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		subtestItemsButtonPanel.add( newSubtestItemButton, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		subtestItemsButtonPanel.add( deleteSubtestItemButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		disjunctSubtestDetailPanel.add( subtestItemsScrollPane, BorderLayout.CENTER );
		mainPanel.add(jPanel1, gridBagConstraints4);
		// The tabbed area takes most of the spare vertical space (weighty 0.80), while the header
		// panel has no weighty at all.
		mainPanel.add(tabbedDetailPane, gridBagConstraints5);
		mainPanel.add(normValuesPanel, gridBagConstraints6);
		subtestItemsScrollPane.getViewport( ).add( subtestItemTable, null );
		normValuesPanel.add( normValuesScrollPane, BorderLayout.CENTER );
		normValuesPanel.add( normValuesButtonPanel, BorderLayout.NORTH );
		
		normValuesScrollPane.getViewport( ).add( normValueTable, null );
		normValuesButtonPanel.add( deleteNormValueButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
		normValuesButtonPanel.add( newNormValueButton, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
		normValuesButtonPanel.add( normValuesLabel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	protected void displayAppropriateTab() {
		// Both panels stay visible in either case; only the selected tab and the enabled flags
		// change.
		if (evalRuleCombo.getSelectedIndex() == 2 /* Formel */) {
			// Formel
			expressionDetailPanel.setEnabled(true);
			expressionDetailPanel.setVisible( true );
			disjunctSubtestDetailPanel.setEnabled( false );
			disjunctSubtestDetailPanel.setVisible( true );
			
			tabbedDetailPane.setSelectedComponent( expressionDetailPanel );
			
			// A formula is generated only when the panel's formula is empty, so switching to
			// Formel never overwrites one the user entered; it is built from the previous rule and
			// the current item rows.
			if (expressionDetailPanel.isFormulaEmpty()) {
				expressionDetailPanel.autoGenerateFormula(lastEvalRule, getSubtestItems());
			}
		} else {
			// Item-Liste
			tabbedDetailPane.setSelectedComponent( disjunctSubtestDetailPanel );
			expressionDetailPanel.setEnabled( false );
			expressionDetailPanel.setVisible( true );
			disjunctSubtestDetailPanel.setEnabled( true );
			disjunctSubtestDetailPanel.setVisible( true );
		}
	}
	
	private List getSubtestItems() {
		// The rows of the lazily built item table model, which is also what the formula panel
		// receives.
		return getElementTableModel().getData();
	}

	public void setEntity( Subtest entity ) {
		// A subtest without an id is written first so it gets one; item and norm value rows refer
		// to its subtest number, and cancel can remove it again.
		if( entity.dbId == 0 ) { // Subtest muss erstmal dauerhaft gespeichert werden
			getPersisterFactory( ).getSubtestPersister( ).update( entity );
			
			newEntity = true;
		}
		
		// The formula panel receives the entity before the base editor takes it over.
		expressionDetailPanel.setEntity(entity);

		super.setEntity( entity );
	}

	public boolean isInputValid() {
		boolean valid = super.isInputValid( );
		
		// The formula is checked only while the formula rule is selected; with Mittelwert or Summe
		// an invalid formula does not block saving.
		if (evalRuleCombo.getSelectedIndex() == 2 /* Formel */) {
			valid = valid && expressionDetailPanel.isInputValid();
		}
		
		return valid;
	}

	/**
	 * A pending cell edit is stopped first, so it is committed before the changed rows are saved;
	 * focus is also moved away from the table.
	 */
	public void save( ) {
		super.save( );
		
		if( subtestItemTable.isEditing( ) ) {
			subtestItemTable.getCellEditor( ).stopCellEditing( );
		}
		subtestNameField.requestFocus( );
		// The item rows are saved separately from the subtest, through the table model, after any
		// edit was stopped above.
		getElementTableModel( ).saveChangedData( );
	}

	public void cancel( ) {
		// An existing subtest is left untouched on cancel; for a new one its items are deleted
		// first and then the subtest itself.
		if( newEntity == true ) { // Subtest nur loeschen, wenn er neu angelegt wurde
			getPersisterFactory( ).getSubtestItemPersister( ).deleteAllOfSubtest( getEntity( ) ); // Alle Items dieses Subtests rauswerfen
			getPersisterFactory( ).getSubtestPersister( ).delete( getEntity( ) );
		}
		
	}
	
	/**
	 * Returns null when no persister factory is available; getElementTableModel then builds no
	 * model.
	 */
	protected SubtestItemPersister getSubtestItemPersister( ) {
		PersisterFactory persisterFactory = getPersisterFactory( );
		if( persisterFactory != null ) {
			SubtestItemPersister persister = persisterFactory.getSubtestItemPersister( );
			
			return persister;
		} else {
			return null;
		}
	}

	protected SubtestNormValuePersister getSubtestNormValuePersister( ) {
		PersisterFactory persisterFactory = getPersisterFactory( );
		if( persisterFactory != null ) {
			SubtestNormValuePersister persister = persisterFactory.getSubtestNormValuePersister( );
			
			return persister;
		} else {
			return null;
		}
	}

	/**
	 * Builds a two-entity model: rows come from the subtest-item persister filtered by this
	 * subtest's number, for example "SubtestNo = 7", and are linked to items through dbItemNo. The
	 * model is then wrapped in a sorter and bound to the item table.
	 */
	protected void initElementTableModel( BasePersister persister, Test test, Subtest subtest, String basicWhereCondition ) {
		String[] columnDisplayNames = new String[ 4 ];
		columnDisplayNames[ 0 ] = "Item-Nr.";
		columnDisplayNames[ 1 ] = "Polung";
		columnDisplayNames[ 2 ] = "Item-Name";
		columnDisplayNames[ 3 ] = "Item-Frage";
		
		// Columns 0 and 1 show the subtest-item fields item number and pole; columns 2 and 3 show
		// the item's name and question, taken from the item persister.
		String[] referenceFields = new String[ 2 ];
		referenceFields[ 0 ] = "dbItemNo";
		referenceFields[ 1 ] = "dbPole";
		
		int[] colWidths = new int[ 4 ];
		colWidths[ 0 ] = 40;
		colWidths[ 1 ] = 40;
		colWidths[ 2 ] = 200;
		colWidths[ 3 ] = 500;

		// Only the two narrow columns, 40 pixels each, have a fixed width; name and question keep
		// their default of false.
		boolean[] colWidthFixed = new boolean[ 4 ];
		colWidthFixed[ 0 ] = true;
		colWidthFixed[ 1 ] = true;
		
		String[] copyFields = new String[ 2 ];
		copyFields[ 0 ] = "dbItemName";
		copyFields[ 1 ] = "dbItemQuestion";
		
		TwoEntitiesTableModel etm = null;
		
		etm = new TwoEntitiesTableModel( persister, test, "SubtestNo = " + subtest.dbSubtestNo, referenceFields, columnDisplayNames, colWidths, colWidthFixed, getPersisterFactory( ).getItemPersister( ), "dbItemNo", copyFields );
			
		etm.setEditable( true );
		etm.addAutoCopyColumns( 2, 3 );
		etm.addAutoCopyColumns( 3, 2 );
		
		elementModel = etm;
		elementTableSorter = new TableSorter( elementModel );
						
		// With this JTable client property, an edit in progress is finished when the table loses
		// focus instead of staying open.
		subtestItemTable.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );
		subtestItemTable.setModel( elementTableSorter );
		
		// Attaching the header lets header clicks sort through the sorter.
		elementTableSorter.setTableHeader( subtestItemTable.getTableHeader( ) );
		
		// Applies the widths and fixed flags given above to the table's columns.
		etm.updateColumnModelSettings( subtestItemTable.getColumnModel( ) );
	}
	
	protected void initNormValueTableModel( BasePersister persister, Test test, Subtest subtest, String basicWhereCondition ) {
		String[] columnDisplayNames = new String[ 4 ];
		columnDisplayNames[ 0 ] = "Nr.";
		columnDisplayNames[ 1 ] = "Datenquelle";
		columnDisplayNames[ 2 ] = "Durchschnitt";
		columnDisplayNames[ 3 ] = "Standard-Abweichung";
		
		// The four entity fields listed here are shown as the four columns, in the same order as
		// the display names above.
		String[] fieldNames = new String[ 4 ];
		fieldNames[ 0 ] = "dbSubtestNormValueNo";
		fieldNames[ 1 ] = "dbDataSourceName";
		fieldNames[ 2 ] = "dbAverage";
		fieldNames[ 3 ] = "dbStdDeviation";
		
		int[] colWidths = new int[ 4 ];
		colWidths[ 0 ] = 50;
		colWidths[ 1 ] = 200;
		colWidths[ 2 ] = 200;
		colWidths[ 3 ] = 200;

		boolean[] colWidthFixed = new boolean[ 4 ];
		colWidthFixed[ 0 ] = true;
		colWidthFixed[ 1 ] = true;
		colWidthFixed[ 2 ] = true;
		colWidthFixed[ 3 ] = true;
		
		EntityTableModel etm = null;
		
		// Norm values are filtered by subtest number, in the same way as the item rows.
		etm = new EntityTableModel( persister, test, "SubtestNo = " + subtest.dbSubtestNo, fieldNames, columnDisplayNames, colWidths, colWidthFixed );
			
		etm.setEditable( true );
		
		elementModel = etm;
		elementTableSorter = new TableSorter( elementModel );
						
		normValueTable.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );
		normValueTable.setModel( elementTableSorter );
		
		elementTableSorter.setTableHeader( normValueTable.getTableHeader( ) );
		
		etm.updateColumnModelSettings( normValueTable.getColumnModel( ) );
	}
	
	/**
	 * Builds the model lazily, on the first call where both a persister and an entity exist; until
	 * then it returns null. Once built it is reused, and its filter keeps the subtest number read
	 * at that moment.
	 */
	protected EntityTableModel getElementTableModel( ) {
		if( elementModel == null ) {
			SubtestItemPersister elementPersister = getSubtestItemPersister( );
			
			if( elementPersister != null ) {
				if( getEntity( ) != null ) {
					initElementTableModel( elementPersister, getRootFrame( ).getTest( ), getEntity( ), "" );
				}
			}
		}
		

		return elementModel;
	}
	
	protected EntityTableModel getNormValueTableModel( ) {
		if( normValueModel == null ) {
			SubtestNormValuePersister normValuePersister = getSubtestNormValuePersister( );
			
			if( normValuePersister != null ) {
				if( getEntity( ) != null ) {
					initNormValueTableModel( normValuePersister, getRootFrame( ).getTest( ), getEntity( ), "" );
				}
			}
		}
		

		return elementModel;
	}

	/**
	 * Reloads the item rows from persistence; it is a no-op until the model exists.
	 */
	protected void updateBrowserTable( ) {
		 
		EntityTableModel etm = getElementTableModel( );
		
		if( etm != null ) {
			etm.refreshData( );
		}
	}

	/**
	 * Opens an item selection dialog; each selected item becomes a SubtestItem linked by subtest
	 * number, item id and item number and is stored at once. A cancelled or empty selection
	 * changes nothing and skips the refresh.
	 */
	public void newItem( ) {
		Browser itemBrowser = new ItemBrowser( getRootFrame( ) );
		SelectionDialog selectionDialog = new SelectionDialog( getRootFrame(), itemBrowser, "Neues Item wählen" );
		
		Entity[] selectedEntities = selectionDialog.getSelectedEntities( );
		if( selectedEntities != null && selectedEntities.length != 0 ) {
			for( int n = 0; n < selectedEntities.length; n++ ) {
				SubtestItem subtestItem = new SubtestItem( getRootFrame( ).getTest( ) );
				Subtest subtest = getEntity( );
				
				subtestItem.dbSubtestNo = subtest.dbSubtestNo;
				subtestItem.dbItemId = selectedEntities[ n ].dbId;
				// The browser is an ItemBrowser, so each selected entity is cast to Item to read
				// its item number.
				subtestItem.dbItemNo = ( ( Item )selectedEntities[ n ] ).dbItemNo;
				// New items start with positive pole; the user can change the pole in the table.
				subtestItem.dbPole = "+";
				
				SubtestItemPersister subtestItemPersister = getSubtestItemPersister( );
				subtestItemPersister.update( subtestItem );
			}
			
			// The table is reloaded only once, after all selected items are stored.
			updateBrowserTable( );
		}
	}
	
	/**
	 * Stores an empty norm value row for this subtest at once, with an empty data source name, and
	 * then reloads the table.
	 */
	public void newNormValue( ) {
		SubtestNormValue subtestNormValue = new SubtestNormValue( getRootFrame( ).getTest( ) );
		Subtest subtest = getEntity( );
		
		subtestNormValue.dbSubtestNo = subtest.dbSubtestNo;
		subtestNormValue.dbDataSourceName = "";
		
		SubtestNormValuePersister normValuePersister = getSubtestNormValuePersister( );
		normValuePersister.update( subtestNormValue );
		
		updateBrowserTable( );
	}
	
	public void selectedItemChanged( ) {
		updateBrowserTable( );
	}
	
	/**
	 * With nothing selected, getSelectedSubtestItems returns null and only the refresh runs.
	 */
	public void deleteSelectedItems( ) {
		SubtestItem subtestItem[] = getSelectedSubtestItems( );
		
		if( subtestItem != null ) {
			for( int i = 0; i < subtestItem.length; ++i ) {
				getSubtestItemPersister( ).delete( subtestItem[ i ] );
			}
		}
		
		updateBrowserTable( ); // Tabelle aktualisieren
	}
	
	public void deleteSelectedNormValues( ) {
		SubtestNormValue[] subtestNormValues = getSelectedNormValues( );
		
		if( subtestNormValues != null ) {
			for( int i = 0; i < subtestNormValues.length; ++i ) {
				getSubtestNormValuePersister( ).delete( subtestNormValues[ i ] );
			}
		}
		
		updateBrowserTable( ); // Tabelle aktualisieren
	}
	
	/**
	 * Returns null, not an empty array, when no rows are selected. Each view row is converted to a
	 * model row before lookup; for example, with a descending sort, view row 0 can be model row 5.
	 */
	private SubtestItem[] getSelectedSubtestItems( ) {
		int selectedSubtestItems[] = subtestItemTable.getSelectedRows( );
		
		if( selectedSubtestItems != null && selectedSubtestItems.length > 0 ) {
			SubtestItem[] subtestItem = new SubtestItem[ selectedSubtestItems.length ];
			
			for( int i = 0; i < selectedSubtestItems.length; ++i ) {
				selectedSubtestItems[ i ] = elementTableSorter.modelIndex( selectedSubtestItems[ i ] );
				subtestItem[ i ] = ( SubtestItem )getElementTableModel( ).getEntityAtLine( selectedSubtestItems[ i ] );
			}
			
			return subtestItem;
		} else {
			return null;
		}
	}
	
	private SubtestNormValue[] getSelectedNormValues( ) {
		int selectedNormValues[] = normValueTable.getSelectedRows( );
		
		if( selectedNormValues != null && selectedNormValues.length > 0 ) {
			SubtestNormValue[] normValue = new SubtestNormValue[ selectedNormValues.length ];
			
			for( int i = 0; i < selectedNormValues.length; ++i ) {
				selectedNormValues[ i ] = elementTableSorter.modelIndex( selectedNormValues[ i ] );
				normValue[ i ] = ( SubtestNormValue )getElementTableModel( ).getEntityAtLine( selectedNormValues[ i ] );
			}
			
			return normValue;
		} else {
			return null;
		}
	}

	void newSubtestItemButton_actionPerformed( ActionEvent e ) {
		// Adding or removing items changes the value range of the subtest, so the pole labels are
		// recomputed.
		newItem( );
		refreshPoleValues();
	}

	void deleteSubtestItemButton_actionPerformed( ActionEvent e ) {
		deleteSelectedItems( );
		refreshPoleValues();
	}

	/**
	 * Runs on a newly started thread, so the method returns before the labels change. The combo
	 * text is upper-cased to obtain a rule code: "Summe" becomes SUMME and "Mittelwert" becomes
	 * MITTELWERT, while "Formel" matches neither and disables the reverse option.
	 */
	private void refreshPoleValues() {
		new Thread() {
			public void run() {
				Subtest subtest = getEntity();
				String evaluationRule = ("" + evalRuleCombo.getSelectedItem()).toUpperCase();
				
				if( !"SUMME".equals( evaluationRule ) && !"MITTELWERT".equals( evaluationRule ) ) {
					// ungültige Auswerteregel für bipolare Darstellung
					getReversePoleCheckBox().setEnabled(false);
					getReversePoleCheckBox().setToolTipText("Umgekehrte Pol-Darstellung ist nur für die Auswerteregeln SUMME und MITTELWERT möglich");
					minPoleDescriptionLabel.setText("Min-Pol:");
					maxPoleDescriptionLabel.setText("Max-Pol:");
				} else {	
					//here we finally can set the queried user defined evaluation rule!
					subtest.dbEvaluationRule = evaluationRule;
					
					getReversePoleCheckBox().setEnabled(true);
					getReversePoleCheckBox().setToolTipText("");
					
					// Min and max come from the persister for the subtest with the rule just set;
					// with values 1.0 and 5.0 the labels read "Min-Pol (1.0):" and "Max-Pol
					// (5.0):".
					double[] minMax = getPersisterFactory().getSubtestPersister().getMinMaxValueOfSubtest(subtest);
					double min  = minMax[0];
					double max  = minMax[1];
						
					minPoleDescriptionLabel.setText( "Min-Pol ("+min+"):" );
					maxPoleDescriptionLabel.setText( "Max-Pol ("+max+"):" );
				}				
			}
		}.start();
	}
		

	void newNormValueButton_actionPerformed( ActionEvent e ) {
		newNormValue( );
	}

	void deleteNormValueButton_actionPerformed( ActionEvent e ) {
		deleteSelectedNormValues( );
	}

	/**
	 * This method initializes poleInfoPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPoleInfoPanel() {
		// Built once; the labels and the checkbox are created here, so refreshPoleValues and
		// refreshPoleReverseDisplayOrder rely on this having run first, which jbInit ensures.
		if (poleInfoPanel == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.weightx = 1.0;
			// The checkbox always stays in column 4, after both label and text pairs, whatever the
			// pole order.
			gridBagConstraintsReversePoleCheckBox = new GridBagConstraints();
			gridBagConstraintsReversePoleCheckBox.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsReversePoleCheckBox.anchor = GridBagConstraints.NORTH;
			gridBagConstraintsReversePoleCheckBox.gridx = 4;
			gridBagConstraintsMaxPoleField = new GridBagConstraints();
			gridBagConstraintsMaxPoleField.fill = GridBagConstraints.BOTH;
			gridBagConstraintsMaxPoleField.gridx = 3;
			gridBagConstraintsMaxPoleField.weightx = 1.0;
			gridBagConstraintsMaxPoleField.weighty = 1.0;
			gridBagConstraintsMaxPoleField.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsMaxPoleLabel = new GridBagConstraints();
			gridBagConstraintsMaxPoleLabel.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsMaxPoleLabel.anchor = GridBagConstraints.NORTH;
			gridBagConstraintsMaxPoleLabel.gridx = 2;
			maxPoleDescriptionLabel = new JLabel();
			maxPoleDescriptionLabel.setText("Max-Pol:");
			gridBagConstraintsMinPoleField = new GridBagConstraints();
			gridBagConstraintsMinPoleField.fill = GridBagConstraints.BOTH;
			gridBagConstraintsMinPoleField.gridx = 1;
			gridBagConstraintsMinPoleField.gridy = 0;
			gridBagConstraintsMinPoleField.weightx = 1.0;
			gridBagConstraintsMinPoleField.weighty = 1.0;
			gridBagConstraintsMinPoleField.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsMinPoleLabel = new GridBagConstraints();
			gridBagConstraintsMinPoleLabel.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsMinPoleLabel.gridy = 0;
			gridBagConstraintsMinPoleLabel.anchor = GridBagConstraints.NORTH;
			gridBagConstraintsMinPoleLabel.gridx = 0;
			minPoleDescriptionLabel = new JLabel();
			minPoleDescriptionLabel.setText("Min-Pol:");
			poleInfoPanel = new JPanel();
			poleInfoPanel.setLayout(new GridBagLayout());
			poleInfoPanel.add(minPoleDescriptionLabel, gridBagConstraintsMinPoleLabel);
			poleInfoPanel.add(getMinScrollPane(), gridBagConstraintsMinPoleField);
			poleInfoPanel.add(maxPoleDescriptionLabel, gridBagConstraintsMaxPoleLabel);
			poleInfoPanel.add(getMaxScrollPane(), gridBagConstraintsMaxPoleField);
			poleInfoPanel.add(getReversePoleCheckBox(), gridBagConstraintsReversePoleCheckBox);
		}
		return poleInfoPanel;
	}

	/**
	 * This method initializes minPoleDescriptionTextField	
	 * 	
	 * @return javax.swing.text.JTextComponent	
	 */
	private JTextComponent getMinPoleDescriptionTextField() {
		if (minPoleDescriptionTextField == null) {
			// A JTextPane allows multi-line pole text; it is wrapped in a scroll pane by
			// getMinScrollPane.
			minPoleDescriptionTextField = new JTextPane();
		}

		return minPoleDescriptionTextField;
	}

	/**
	 * This method initializes maxPoleDescriptionTextField	
	 * 	
	 * @return javax.swing.text.JTextComponent	
	 */
	private JTextComponent getMaxPoleDescriptionTextField() {
		if (maxPoleDescriptionTextField == null) {
			maxPoleDescriptionTextField = new JTextPane();
		}
		return maxPoleDescriptionTextField;
	}

	/**
	 * This method initializes reversePoleCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getReversePoleCheckBox() {
		if (reversePoleCheckBox == null) {
			reversePoleCheckBox = new JCheckBox();
			reversePoleCheckBox.setText( "Umgekehrte Pol-Darstellung" );
			// Toggling the box re-lays out the pole components at once; the flag itself reaches
			// the entity only in updateEntity.
			reversePoleCheckBox.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					refreshPoleReverseDisplayOrder();
				}
			});
		}
		return reversePoleCheckBox;
	}

	protected void refreshPoleReverseDisplayOrder() {
		boolean reversed = getReversePoleCheckBox().isSelected();
		JPanel pip = getPoleInfoPanel();
		// GridBagLayout keeps a copy of the constraints given at add time, so changing gridx alone
		// has no effect; the components are removed and re-added with the changed constraints.
		pip.remove( minPoleDescriptionLabel );
		pip.remove( getMinScrollPane() );
		pip.remove( maxPoleDescriptionLabel );
		pip.remove( getMaxScrollPane() );
		pip.remove( getReversePoleCheckBox() );
		
		if( reversed == false ) {
			gridBagConstraintsMinPoleLabel.gridx = 0;
			gridBagConstraintsMinPoleField.gridx = 1;
			gridBagConstraintsMaxPoleLabel.gridx = 2;
			gridBagConstraintsMaxPoleField.gridx = 3;
		} else {
			// Reversed order puts the max pair in columns 0 and 1 and the min pair in columns 2
			// and 3.
			gridBagConstraintsMaxPoleLabel.gridx = 0;
			gridBagConstraintsMaxPoleField.gridx = 1;
			gridBagConstraintsMinPoleLabel.gridx = 2;
			gridBagConstraintsMinPoleField.gridx = 3;
		}
		
		pip.add( minPoleDescriptionLabel, gridBagConstraintsMinPoleLabel );
		pip.add( getMinScrollPane(), gridBagConstraintsMinPoleField );
		pip.add( maxPoleDescriptionLabel, gridBagConstraintsMaxPoleLabel );
		pip.add( getMaxScrollPane(), gridBagConstraintsMaxPoleField );
		pip.add( getReversePoleCheckBox(), gridBagConstraintsReversePoleCheckBox );
		// Lays out the panel again so the swapped columns are shown without waiting for another
		// layout pass.
		pip.validate( );
	}

	/**
	 * This method initializes minScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getMinScrollPane() {
		if (minScrollPane == null) {
			minScrollPane = new JScrollPane();
			// The min text component is created on first use here as well, so the two getters can
			// be called in either order.
			minScrollPane.setViewportView(getMinPoleDescriptionTextField());
		}
		return minScrollPane;
	}

	/**
	 * This method initializes maxScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getMaxScrollPane() {
		if (maxScrollPane == null) {
			maxScrollPane = new JScrollPane();
			maxScrollPane.setViewportView(getMaxPoleDescriptionTextField());
		}
		return maxScrollPane;
	}
	
	@Override
	protected void refreshAdvancedFunctions() {
		super.refreshAdvancedFunctions();
		
		// Removing the formula tab does not change the rule combo; the formula rule can still be
		// selected when the tab is hidden.
		boolean showFormulaEditor = getRootFrame().getFeatureSet().isShowFormulaEditor();
		if (!showFormulaEditor) {
			tabbedDetailPane.remove( expressionDetailPanel );
		} else {
			// JTabbedPane removes a component that is already a tab before inserting it, so
			// repeated calls move the formula tab back to index 1 instead of duplicating it.
			tabbedDetailPane.add( expressionDetailPanel, "Formel", 1 );
		}
	}

	private JLabel subtestPathLabel = null;
	/**
	 * Created on first use and editable, so the user can type a new folder path as well as choose
	 * an existing one.
	 */
	private JComboBox subtestPathComboBox = null;
	
	private JComboBox getSubtestPathComboBox() {
		if (subtestPathComboBox == null) {
			subtestPathComboBox = new JComboBox();
			subtestPathComboBox.setEditable(true);
		}
		return subtestPathComboBox;
	}
}
