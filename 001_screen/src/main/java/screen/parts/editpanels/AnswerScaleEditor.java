/*
 * Swing editor panel for one answer scale, with a header for the scale name and number, a folder
 * tree on the left and a table of the scale's points on the right. Folders are not stored on their
 * own: each point carries a folder path whose parts are joined by "~", and the tree is rebuilt
 * from the distinct paths the point persister returns. The selected tree node becomes a filter in
 * the table model's where clause, so each folder selection reloads the table. Creating, deleting
 * and folder operations write to the database at once, while cell edits stay in the model until
 * saveChangedBrowserData runs, which first stops any active cell editor. A scale with id 0 is
 * inserted as soon as it is set, and cancel deletes it and its points again.
 */
package screen.parts.editpanels;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.EntityTableModel;
import entity.FileDocument;
import entity.Test;
import entity.TwoEntitiesTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import persister.AnswerScalePointPersister;
import persister.BasePersister;
import persister.FileDocumentPersister;
import persister.PersisterFactory;

import screen.dialogs.SelectionDialog;
import screen.frames.RootFrame;
import screen.parts.StyledTextCellEditor;
import screen.parts.StyledTextCellRenderer;
import screen.parts.browser.FileDocumentBrowsePanel;

import util.SQLString;
import util.SwingUtil;
import util.TableSorter;

/**
 * Title: AnswerScaleEditor
 * Description: Panel for maintaining answer scale point data
 */

public class AnswerScaleEditor extends Editor<AnswerScale> {
	JPanel mainPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel answerScaleNameLabel = new JLabel();
	JTextField answerScaleNameField = new JTextField();
	JLabel answerScaleNoLabel = new JLabel();
	JFormattedTextField answerScaleNoField = new JFormattedTextField();
	JPanel jPanel1 = new JPanel();
	JPanel disjunctScaleDetailPanel = new JPanel();
	JPanel itemContextPanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel folderAreaPanel = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel scalePointAreaPanel = new JPanel();
	JScrollPane scalePointScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	JTable scalePointTable = new JTable();
	JPanel scalePointButtonPanel = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	ButtonGroup scaleTypeButtonGroup = new ButtonGroup();
	JButton deleteScalePointButton = new JButton();
	JButton newScalePointButton = new JButton();
	/**
	 * Created lazily by getElementTableModel once a point persister and an entity exist; until
	 * then it is null, which updateBrowserTable checks.
	 */
	private TwoEntitiesTableModel<AnswerScalePoint, FileDocument> elementModel;
	/**
	 * True only when setEntity inserted a fresh record in this editor; cancel uses it to undo that
	 * insert.
	 */
	private boolean newEntity = false;
	/**
	 * Sits between elementModel and the table, so selected view rows must be mapped through
	 * modelIndex before the model is asked for an entity.
	 */
	private TableSorter elementTableSorter;
	private String itemContext;
	JLabel itemContextLabel = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextPane itemContextField = new JTextPane();
	BorderLayout borderLayout4 = new BorderLayout();
	TitledBorder titledBorder1;
	Border border1;
	JTree folderTree = new JTree();
	JPanel folderButtonPanel = new JPanel();
	JButton deleteFolderButton = new JButton();
	JButton newFolderButton = new JButton();
	/**
	 * Replaced by a new model on every initFolderTree; the folder buttons change it directly with
	 * insertNodeInto, removeNodeFromParent and nodeChanged so the tree sees each change.
	 */
	DefaultTreeModel folderTreeModel;
	
	public AnswerScaleEditor(RootFrame rootFrame) {
		super(rootFrame);
		try {
			// Fields declared further down in the class, such as gridBagLayout1, jSplitPane1 and
			// imageButton, are already created here, because instance field initializers run
			// before the constructor body.
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// When getEntity returns null, getElementTableModel leaves the model null and this call
		// does nothing.
		updateBrowserTable();
		setInitComplete(true);
		// Hidden by default; only the two-argument constructor shows it, and only for non-empty
		// context text.
		itemContextPanel.setVisible(false);
		
		// Each change of folder selection reloads the table with the points of the newly selected
		// folder.
		folderTree.addTreeSelectionListener(
			new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					updateBrowserTable();
				}
			});
		
		// Focus changes on the table re-evaluate the formatting buttons, so they follow whether a
		// styled cell editor is active.
		scalePointTable.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				refreshFormattingButtonsEnableState();
			}
			
			public void focusLost(FocusEvent e) {
				refreshFormattingButtonsEnableState();
			}
		});
			
		// At this point no cell is being edited, so the three formatting buttons end up disabled.
		refreshFormattingButtonsEnableState();
		// With a null rootFrame the image button keeps its default visibility.
		if (rootFrame != null) {
			imageButton.setVisible(rootFrame.getFeatureSet().isDsgAnswerScalesWithImages());
		}
	}
		
	/**
	 * Enables bold, italic and underline only while a cell is being edited with a JTextPane, found
	 * directly or as the view inside a JScrollPane editor. The text column gets such an editor in
	 * updateBrowserTable.
	 */
	public void refreshFormattingButtonsEnableState() {
		boolean e = false;
		if (scalePointTable.isEditing()) {
			Component c = scalePointTable.getEditorComponent();
			if (c instanceof JScrollPane) c = ((JScrollPane) c).getViewport().getView();
			if (c instanceof JTextPane) e = true;
		}
		// Only boldButton is compared; all three buttons are set together, so they are treated as
		// sharing one enabled state.
		if (e != boldButton.isEnabled()) {
			boldButton.setEnabled(e);
			italicButton.setEnabled(e);
			underlineButton.setEnabled(e);
		}
	}
	
	public AnswerScaleEditor(RootFrame rootFrame, String itemContext) {
		this(rootFrame);
		// A null or empty context leaves the panel hidden.
		if (itemContext != null && !itemContext.equals("")) {
			SwingUtil.setStyledText(itemContextField, itemContext);
			itemContextPanel.setVisible(true);
		}
	}
	
	@Override
	protected void updateView() {
		AnswerScale answerScale = getEntity();
		if (answerScale != null) {
			answerScaleNameField.setText(answerScale.dbScaleName);
			// The number is boxed for the formatted field; the field is read-only, so it only
			// shows the stored value.
			answerScaleNoField.setValue(new Long(answerScale.dbScaleNo));
		}
		// initFolderTree selects the root row, which fires the selection listener; the following
		// call reloads the table again in any case.
		initFolderTree();
		updateBrowserTable();
	}
	
	@Override
	protected void updateEntity() {
		AnswerScale answerScale = getEntity();
		if (answerScale != null) {
			answerScale.dbScaleName = answerScaleNameField.getText();
			try {
				// The read-only field holds whatever updateView put there; text that does not
				// parse, for example an empty field, throws NumberFormatException and keeps the
				// old dbScaleNo.
				answerScale.dbScaleNo = Long.parseLong(answerScaleNoField.getText());
			} catch (NumberFormatException e) {
			}
		}
	}
	
	/**
	 * Builds the layout: the header row (name and number) at grid row 0, the optional item
	 * question at (1,1), and at row 3 a horizontal split pane holding the folder area and the
	 * scale point area with its formatting and action buttons.
	 */
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("");
		border1 = BorderFactory.createEmptyBorder(3,8,3,8);
		this.setLayout(borderLayout1);
		mainPanel.setLayout(gridBagLayout2);
		answerScaleNameLabel.setText("Skalen-Name:");
		answerScaleNameField.setText("");
		answerScaleNameField.setColumns(30);
		answerScaleNoLabel.setText("Skalen-Nr.:");
		answerScaleNoField.setEditable(false);
		answerScaleNoField.setText("");
		answerScaleNoField.setColumns(5);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(flowLayout1);
		disjunctScaleDetailPanel.setBorder(BorderFactory.createEtchedBorder());
		disjunctScaleDetailPanel.setLayout(borderLayout2);
		folderAreaPanel.setBorder(BorderFactory.createEtchedBorder());
		folderAreaPanel.setLayout(borderLayout3);
		mainPanel.setMinimumSize(new Dimension(100, 100));
		mainPanel.setPreferredSize(new Dimension(653, 200));
		flowLayout1.setAlignment(FlowLayout.LEFT);
		itemContextPanel.setLayout(borderLayout4);
		deleteScalePointButton.setText("Löschen");
		deleteScalePointButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteScalePointButton_actionPerformed(e);
			}
		});
		newScalePointButton.setText("Neuer Skalenpunkt");
		newScalePointButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newScalePointButton_actionPerformed(e);
			}
		});
		scalePointButtonPanel.setLayout(gridBagLayout1);
		borderLayout2.setHgap(5);
		borderLayout2.setVgap(3);
		itemContextLabel.setText("Item-Frage:");
		itemContextField.setBorder(BorderFactory.createEtchedBorder());
		itemContextField.setEditable(false);
		itemContextField.setText("");
		itemContextPanel.setBorder(border1);
		borderLayout4.setHgap(5);
		borderLayout4.setVgap(5);
		scalePointScrollPane.setPreferredSize(new Dimension(452, 400));
		deleteFolderButton.setText("X");
		deleteFolderButton.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {
				deleteFolderButton_actionPerformed(e);
			}
		});
		// The mnemonic character is kept exactly as given here.
		newFolderButton.setMnemonic('0');
		newFolderButton.setText("Neu");
		newFolderButton.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {
				newFolderButton_actionPerformed(e);
			}
		});
		jScrollPane2.setMinimumSize(new Dimension(150, 23));
		jScrollPane2.setPreferredSize(new Dimension(150, 322));
		renameButton.setText("Umbenennen");
		renameButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renameButton_actionPerformed(e);
			}
		});
		jSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		jSplitPane1.setDividerSize(5);
		jSplitPane1.setLastDividerLocation(200);
		folderButtonPanel.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		folderButtonPanel.setMinimumSize(new Dimension(230, 33));
		folderButtonPanel.setPreferredSize(new Dimension(230, 33));
		boldButton.setText("<html><b>F</b></html>");
		boldButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boldButton_actionPerformed(e);
			}
		});
		italicButton.setEnabled(true);
		italicButton.setText("<html><i>K</i></html>");
		italicButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				italicButton_actionPerformed(e);
			}
		});
		underlineButton.setText("<html><u>U</u></html>");
		underlineButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				underlineButton_actionPerformed(e);
			}
		});
		
		scalePointAreaPanel.setLayout(borderLayout5);
		folderButtonPanel.add(newFolderButton, null);
		folderButtonPanel.add(renameButton, null);
		folderButtonPanel.add(deleteFolderButton, null);
		
		folderAreaPanel.add(jScrollPane2, BorderLayout.CENTER);
		// In a horizontal split, BOTTOM puts the scale point area on the right and TOP, added
		// later, puts the folder area on the left.
		jSplitPane1.add(scalePointAreaPanel, JSplitPane.BOTTOM);
		jScrollPane2.setViewportView(folderTree);
		folderAreaPanel.add(folderButtonPanel, BorderLayout.NORTH);
		itemContextPanel.add(itemContextLabel, BorderLayout.WEST);
		itemContextPanel.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.setViewportView(itemContextField);
		jPanel1.add(answerScaleNameLabel, null);
		this.add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(answerScaleNameField, null);
		jPanel1.add(answerScaleNoLabel, null);
		jPanel1.add(answerScaleNoField, null);
		mainPanel.add(disjunctScaleDetailPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		scalePointAreaPanel.add(scalePointButtonPanel, BorderLayout.NORTH);
		// Formatting buttons sit in the west cell and image, new and delete buttons in the east
		// cell of the same row.
		scalePointButtonPanel.add(jPanel3, new GridBagConstraints(0, 0, 1, 1
				,1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(boldButton, null);
		jPanel3.add(italicButton, null);
		jPanel3.add(underlineButton, null);
		scalePointButtonPanel.add(jPanel2, new GridBagConstraints(1, 0, 1, 1
				,1.0, 0.0 ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		imageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imageButtonPressed();
			}
		});
		jPanel2.add(imageButton);
		jPanel2.add(newScalePointButton, null);
		jPanel2.add(deleteScalePointButton, null);
		scalePointAreaPanel.add(scalePointScrollPane, BorderLayout.CENTER);
		scalePointScrollPane.setViewportView(scalePointTable);
		disjunctScaleDetailPanel.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(folderAreaPanel, JSplitPane.TOP);
		mainPanel.add(itemContextPanel,
			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.1
			,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 146, 1));
			
		// The divider position of 230 matches the preferred width of folderButtonPanel, so the
		// folder buttons fit beside the tree.
		jSplitPane1.setDividerLocation(230);
	}
	
	/**
	 * The argument must not be null. An id of 0 marks a scale not yet in the database; it is
	 * written at once so that points created before save can refer to its scale number.
	 */
	public void setEntity(AnswerScale answerScale1) {
		if (answerScale1.dbId == 0) {
			//Neuanlage: der Datensatz wird sofort in der DB angelegt, nicht erst beim Save.
			getPersisterFactory().getAnswerScalePersister().update(answerScale1);
			newEntity = true;
		}
		super.setEntity(answerScale1);
	}
	
	public void save() {
		super.save();

		// With terminateEditOnFocusLost set, moving focus from the table to the name field makes
		// JTable finish the active cell edit, so the typed value reaches the model before
		// saveChangedBrowserData. The property is switched back off afterwards.
		scalePointTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		scalePointTable.requestFocus();
		answerScaleNameField.requestFocus();
		saveChangedBrowserData();
		scalePointTable.putClientProperty("terminateEditOnFocusLost", Boolean.FALSE);
		// Drops this scale's points from the persister factory's buffer after saving.
		getPersisterFactory().removeAllAnswerScalePointsOfScaleFromBuffer(getEntity());
	}
	
	/**
	 * Points are deleted before their scale; only a scale created in this editor is removed, and
	 * an existing scale's already stored point changes stay.
	 */
	public void cancel() {
		if (newEntity) {
			getPersisterFactory().getAnswerScalePointPersister().deleteAllOfScale(getEntity());
			getPersisterFactory().getAnswerScalePersister().delete(getEntity()); 
		}	
	}
	
	/**
	 * Returns null when there is no persister factory; getElementTableModel checks for that.
	 */
	protected AnswerScalePointPersister getAnswerScalePointPersister() {
		PersisterFactory persisterFactory = getPersisterFactory();
		AnswerScalePointPersister persister;
		if (persisterFactory != null) {
			persister = persisterFactory.getAnswerScalePointPersister();
			return persister;
		}
		return null;
	}
	
	protected FileDocumentPersister getFileDocumentPersister() {
		PersisterFactory persisterFactory = getPersisterFactory();
		FileDocumentPersister persister;
		if (persisterFactory != null) {
			persister = persisterFactory.getFileDocumentPersister();
			return persister;
		}
		return null;
	}
	
	JScrollPane jScrollPane2 = new JScrollPane();
	JButton renameButton = new JButton();
	JSplitPane jSplitPane1 = new JSplitPane();
	FlowLayout flowLayout2 = new FlowLayout();
	JButton boldButton = new JButton();
	JButton italicButton = new JButton();
	JButton underlineButton = new JButton();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	BorderLayout borderLayout5 = new BorderLayout();

	/**
	 * Builds a fresh model with a single root labelled "<Basisordner>" and adds each stored path
	 * beneath it. The root is then expanded and selected, so the selected path becomes "" and the
	 * table shows points with no folder.
	 */
	protected void initFolderTree() {
		List paths = getAnswerScalePointPersister().retrieveScalePointPaths(getEntity());
        
		// The root node stands for the empty path; getSelectedPath never includes its label.
		folderTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode("<Basisordner>"));
		Iterator iter = paths.iterator();
		while (iter.hasNext()) {
		    String folderName = (String) iter.next();
			addFolderPathToTreeModel(folderName);
		}
			
		folderTree.setModel(folderTreeModel);
		folderTree.setShowsRootHandles(true);
		folderTree.expandRow(0);
		folderTree.setSelectionRow(0);
	}
	
	/**
	 * Splits a path on "~" and walks from the root, reusing or creating one node per part.
	 * Example: "A~B" gives root→A→B, and a later "A~C" reuses A and adds C. Null or empty paths
	 * add nothing.
	 */
	private void addFolderPathToTreeModel(String folderName) {
		if (folderName != null && !folderName.equals("")) {
			String[] folderArray = folderName.split("~");
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) folderTreeModel.getRoot();
			for (int i = 0; i < folderArray.length; i++) {
				parent = getChildNode(parent, folderArray[i]);
			}
		}
	}
	
	/**
	 * Linear search of the direct children by user object; if none matches, a new child is
	 * appended. Nodes are added without model events, which is enough because the model is given
	 * to the tree only after it is filled.
	 */
	private DefaultMutableTreeNode getChildNode(DefaultMutableTreeNode parent, String name) {
		Enumeration enumer = parent.children();
		DefaultMutableTreeNode node;
		while (enumer.hasMoreElements()) {
			node  = (DefaultMutableTreeNode) enumer.nextElement();
			if (node.getUserObject().equals(name)) return node;
		}
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(name);
		parent.add(newNode);
		return newNode;
	}
	
	/**
	 * Six table columns: five fields of the point and one image column taken from a FileDocument
	 * linked through dbPointImageFileName and showing its dbFileData. Without the image feature
	 * only the header of column 5 is blanked; the column stays.
	 */
	protected void initElementTableModel(BasePersister persister, FileDocumentPersister fileDocPersister, Test test, AnswerScale scale) {
		String[] columnDisplayNames = {"Antw.-Nr.", "Wert", "Antworttext", "Stichwort", "Reihenfolge der Skalenpunkte (Sortierung)", "Grafik"};
		if (getRootFrame() != null && !getRootFrame().getFeatureSet().isDsgAnswerScalesWithImages()) {
			columnDisplayNames[5] = "";
		}
		
		String[] fieldNames = {"dbAnswerNo", "dbScaleValue", "dbAnswerText", "dbPointName", "dbAnswerSortValue"};
		String[] fieldNamesImage = {"dbFileData"};
		int[] colWidths = {40, 40, 250, 100, 50, 100};
		boolean[] fixedFlags = new boolean[] {true, true, false, false, false, false};
		
		// This initial filter has no case for null folders; updateBrowserTable replaces it before
		// every refresh.
		TwoEntitiesTableModel<AnswerScalePoint, FileDocument> etm = new TwoEntitiesTableModel<AnswerScalePoint, FileDocument>(persister, test,
				"ScaleNo = " + scale.dbScaleNo + " AND Folder = " + SQLString.escape(getSelectedPath()),
				fieldNames, columnDisplayNames, colWidths, fixedFlags,
				fileDocPersister, "dbPointImageFileName", fieldNamesImage);
		
		etm.setEditable(true);
		// Columns 2 (answer text) and 3 (keyword) are registered with addAutoCopyColumns in both
		// directions.
		etm.addAutoCopyColumns(2,3);
		etm.addAutoCopyColumns(3,2);
		
		etm.setFilterCustomTags(false);
		elementModel = etm;
		
		// The sorter wraps the model and gets the table header, and the model then applies its
		// widths and fixed flags to the table's column model.
		elementTableSorter = new TableSorter(elementModel);
		scalePointTable.setModel(elementTableSorter);
		elementTableSorter.setTableHeader(scalePointTable.getTableHeader());
        etm.updateColumnModelSettings(scalePointTable.getColumnModel());		
		
	}
	
	/**
	 * Returns null while no point persister or entity is available; otherwise the model is built
	 * once and reused.
	 */
	protected TwoEntitiesTableModel<AnswerScalePoint, FileDocument> getElementTableModel() {
		if (elementModel == null) {
			AnswerScalePointPersister elementPersister = getAnswerScalePointPersister();
			
			FileDocumentPersister fileDocPersister = getFileDocumentPersister();
			if (elementPersister != null && getEntity() != null) {
				initElementTableModel(elementPersister, fileDocPersister, getRootFrame().getTest(), getEntity());
			}
		}
		return elementModel;
	}
	
	protected void updateBrowserTable() {
		EntityTableModel etm = getElementTableModel();
		if (etm != null) {
			// Stopping the editor commits a value being typed before the data is reloaded.
			TableCellEditor tce = scalePointTable.getCellEditor();
			if (tce != null) tce.stopCellEditing();
			
			// For the root (path "") points whose Folder is NULL are also included. For selection
			// root→A→B with scale number 7 the filter is ScaleNo = 7 AND (Folder = escaped "A~B").
			etm.setAdditionalWhereClause("ScaleNo = " + getEntity().dbScaleNo + " AND (Folder = " + SQLString.escape(getSelectedPath()) + (getSelectedPath().equals("") ? "OR Folder IS NULL" : "") + ")");
			etm.refreshData();
			
			// The styled renderer and editor are installed after each refresh on the text column,
			// and the renderer also on the image column.
			TableCellRenderer renderer = new StyledTextCellRenderer();
			TableCellEditor editor = new StyledTextCellEditor(new JTextPane());
			scalePointTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
			scalePointTable.getColumnModel().getColumn(2).setCellEditor(editor);
			scalePointTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
		}
	}
	
	private String getSelectedPath() {
		return getSelectedPath(false);
	}
	
	/**
	 * Joins the node labels after the root with "~"; no selection or the root gives "". Example:
	 * root→A→B has count 3, the loop builds "~A~B" and substring(1) gives "A~B"; with
	 * ommitLastComponent the count becomes 2 and the result is "A".
	 */
	private String getSelectedPath(boolean ommitLastComponent) {
		TreePath tp = folderTree.getSelectionPath();
		if (tp == null) return "";
		
		int pathLength = tp.getPathCount() - (ommitLastComponent ? 1 : 0);
		if (pathLength > 1) {
			String s = "";
			for (int n=1; n < pathLength; n++){
				Object o = tp.getPathComponent(n);
				s += ('~' + o.toString());
			}
			return s.substring(1);
		}
		return "";
	}

	/**
	 * Pending edits are saved first because the reload below would drop them. The new point is
	 * placed in the selected folder, gets the next free answer number and scale value from the
	 * persister, is stored at once, and then its text cell is opened for editing.
	 */
	public void newItem() {
		saveChangedBrowserData();
		
		AnswerScalePoint scalePoint = new AnswerScalePoint(getRootFrame().getTest());
		scalePoint.dbScaleNo = getEntity().dbScaleNo;
		scalePoint.dbFolder = getSelectedPath();
		scalePoint.dbAnswerText = "";
		scalePoint.dbPointName = "";
		
        AnswerScalePointPersister p = getAnswerScalePointPersister();
        AnswerScale scale = getEntity();
		if(scale != null){
			scalePoint.dbAnswerNo = p.getNextAvailableAnswerNo(scale);
			scalePoint.dbScaleValue = p.getNextAvailableScaleValue(scale);
		}
		getPersisterFactory().getAnswerScalePointPersister().update(scalePoint);
		updateBrowserTable();
		// getItemIndex gives the point's row in the reloaded model, which is then passed to
		// editCellAt.
		int row = getElementTableModel().getItemIndex(scalePoint);
		scalePointTable.requestFocusInWindow();
		scalePointTable.editCellAt(row, 2);
	}
	
	private void saveChangedBrowserData() {
		TableCellEditor tce = scalePointTable.getCellEditor();
		// Commits an active cell edit into the model; only then are changed rows written by
		// saveChangedData.
		if (tce != null) tce.stopCellEditing();

		EntityTableModel etm = getElementTableModel();
		if (etm != null) etm.saveChangedData();
	}
	
	public void selectedItemChanged() {
		updateBrowserTable();
	}

	/**
	 * Without a selection nothing is deleted, but edits are still saved and the table reloaded.
	 */
	public void deleteSelectedItem() {
		saveChangedBrowserData();
		AnswerScalePoint scalePoint = getSelectedScalePoint();
		if (scalePoint != null) getAnswerScalePointPersister().delete(scalePoint);
		updateBrowserTable();
	}

	private AnswerScalePoint getSelectedScalePoint() {
		int selectedScalePoint = getSelectedRowNo();
		if (selectedScalePoint >= 0) {
			AnswerScalePoint answerScalePoint = getElementTableModel().getEntityAtLine(selectedScalePoint);
			return answerScalePoint;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns -1 when no row is selected, else the model row behind the selected view row, so
	 * sorting does not change which point is picked.
	 */
	private int getSelectedRowNo() {
		int selectedScalePoint = scalePointTable.getSelectedRow();
		if (selectedScalePoint >= 0) {
			selectedScalePoint = elementTableSorter.modelIndex(selectedScalePoint);
		}
		return selectedScalePoint;
	}
		
	void newScalePointButton_actionPerformed(ActionEvent e) {
		newItem();
	}
	
	void deleteScalePointButton_actionPerformed(ActionEvent e) {
		deleteSelectedItem();
	}
	
	/**
	 * A folder exists only in the tree until a point carries its path, which is why newItem is
	 * called at the end to store a point in it. A cancelled or blank name does nothing.
	 */
	void newFolderButton_actionPerformed(ActionEvent e) {
		String newFolderName = JOptionPane.showInputDialog(this,
			"Bitte Oberbegriff für Antworten eingeben:");
		if (newFolderName == null || newFolderName.trim().equals("")) return;

		DefaultMutableTreeNode tn = new DefaultMutableTreeNode(newFolderName);
		DefaultMutableTreeNode parentNode;
		// The new folder goes under the selected node, or under the root when nothing is selected.
		if (folderTree.getSelectionPath() != null) {
			parentNode = (DefaultMutableTreeNode) folderTree.getSelectionPath().getLastPathComponent();
		} else {
			parentNode = ((DefaultMutableTreeNode) folderTreeModel.getRoot());
		}
		
		folderTreeModel.insertNodeInto(tn, parentNode, parentNode.getChildCount());
		folderTree.expandPath(new TreePath(parentNode.getPath()));
		folderTree.setSelectionPath(new TreePath(tn.getPath()));
		folderTree.scrollPathToVisible(new TreePath(tn.getPath()));
		
		newItem();
	}
	
	void deleteFolderButton_actionPerformed(ActionEvent e) {		
		String pathToDelete = getSelectedPath();
		// The root (path "") and a missing selection cannot be deleted.
		if (folderTree.getSelectionPath() == null || pathToDelete.equals("")) return;
		
		MutableTreeNode selectedTreeComponent = (MutableTreeNode) folderTree.getSelectionPath().getLastPathComponent();
		boolean removeOk = true;
		
		// The table shows the selected folder's points, so a non-zero row count means the folder
		// is not empty; then, or when it has sub-folders, the user must confirm.
		if ((getElementTableModel().getRowCount() != 0) || (selectedTreeComponent.getChildCount() > 0)) {
			removeOk = JOptionPane.showConfirmDialog(this,
				"Dieser Zweig enthält untergeordnete Zweige und/oder Fragen. Wirklich löschen?",
				"Löschen bestätigen", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}
		if (removeOk) {
			saveChangedBrowserData();
			folderTreeModel.removeNodeFromParent(selectedTreeComponent);
			// Deletes stored points by the folder path the persister is given; the node is already
			// gone from the tree.
			getAnswerScalePointPersister().deleteAllOfPath(getEntity(), pathToDelete);
		}
	}
	
	void renameButton_actionPerformed(ActionEvent e) {
		if (folderTree.getSelectionPath() == null) return;
		
		saveChangedBrowserData();
		DefaultMutableTreeNode currentNode =
			(DefaultMutableTreeNode) folderTree.getSelectionPath().getLastPathComponent();
		// The root has no stored name and is not renamed.
		if (currentNode == folderTree.getModel().getRoot()) return;
		
		String oldFolderName = currentNode.getUserObject().toString();
		// The parent path of the node; renaming B in "A~B" passes "A", "B" and the new name to
		// updatePathName.
		String pathToNode = getSelectedPath(true);
		String newFolderName = JOptionPane.showInputDialog(this,
			"Oberbegriff für Antworten ändern:", oldFolderName);
		if (newFolderName == null || newFolderName.trim().equals("")) return;
		
		currentNode.setUserObject(newFolderName);
		folderTreeModel.nodeChanged(currentNode);
		getAnswerScalePointPersister().updatePathName(getEntity(), pathToNode, oldFolderName, newFolderName);
	}
	
	/**
	 * Passes the table and the style to SwingUtil.toggleAttribute; italic and underline below work
	 * the same way with their own style constants.
	 */
	void boldButton_actionPerformed(ActionEvent e) {
		SwingUtil.toggleAttribute(scalePointTable, SwingUtil.styleBold);
	}
	
	void italicButton_actionPerformed(ActionEvent e) {
		SwingUtil.toggleAttribute(scalePointTable, SwingUtil.styleItalic);
	}
	
	void underlineButton_actionPerformed(ActionEvent e) {
		SwingUtil.toggleAttribute(scalePointTable, SwingUtil.styleUnderline);
	}
	
	/**
	 * The folder area's components are shown only in advanced mode.
	 */
	@Override
	protected void refreshAdvancedFunctions() {
		super.refreshAdvancedFunctions();
		
		boolean visible = getRootFrame().isAdvancedMode();
		SwingUtil.setVisible4ContainerComponents(folderAreaPanel, visible);
	}
	
	/**
	 * Final and initialized with the other fields, so it exists before jbInit adds it and
	 * registers its listener.
	 */
	private final JButton imageButton = new JButton("Grafik ...");

	/** Datei zum ausgewählten Antwort-Element zuordnen */
	private void imageButtonPressed() {
		// Needs a selected point; otherwise a warning is shown and nothing changes.
		AnswerScalePoint selScalePoint = getSelectedScalePoint();
		if (selScalePoint == null) {
			JOptionPane.showMessageDialog(this, "Bitte wählen Sie zuerst einen Skalenpunkt, dem Sie eine Grafik zuordnen möchten!",
					"Kein Skalenpunkt gewählt", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		FileDocumentBrowsePanel fdbp = new FileDocumentBrowsePanel(getRootFrame());
		
		String fileName = selScalePoint.dbPointImageFileName;
		// Preselects the first stored file with the point's current image name, if any match.
		if (fileName != null) {		
			List<FileDocument> fileDocs = (getPersisterFactory().getFileDocumentPersister()).retrieveByName(getRootFrame().getTest(), fileName);
			if (!fileDocs.isEmpty()) {
				fdbp.setSelectedItem(fileDocs.get(0));
			}
		}
		
		SelectionDialog fileSelector = new SelectionDialog(getRootFrame(), fdbp, "Grafik für Skalenpunkt wählen");
		FileDocument fileDocument = (FileDocument) fileSelector.getSelectedEntity(); 

		// Confirming without a selection clears the image name. The change stays in the model,
		// with its row marked changed, until saveChangedBrowserData writes it.
		if (!fileSelector.isCanceled()) {
			if (fileDocument != null) selScalePoint.dbPointImageFileName = fileDocument.dbFileName;
			else selScalePoint.dbPointImageFileName = null;
			
			TwoEntitiesTableModel etm = (TwoEntitiesTableModel) getElementTableModel();
			// model row of the selected scale point (table may be sorted)
			int row = getSelectedRowNo();
			etm.setRowChanged(row, true);
			// Reloads the linked FileDocument for the row so the image column shows the new file
			// before the row update is fired.
			etm.refreshSecondEntityAtRow(row);
			etm.fireTableRowsUpdated(row, row);
		}
	}
}
