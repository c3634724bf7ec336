/*
 * An abstract Swing panel that lists the entities of one table in a sortable JTable. It filters
 * them by number, name, an id subset and an extra condition from a subclass, and lets the user
 * create, open, delete or pick entries. updateBrowserTable is the hub: it asks the persister
 * (reached through the root frame's PersisterFactory and the table name) for where-clause
 * fragments, has the subclass build an EntityTableModel, wraps it in a TableSorter, then restores
 * the old sort columns and selection. setTableName, setRootFrame, setEditorInPlace and
 * setElementSubset each rebuild the table at once, so no model is built until both a root frame
 * and a non-empty table name are set. In select mode the select buttons pass the choice to
 * callbackFrame and dispose it; otherwise a double click or Enter opens the selected entry.
 */
package screen.parts.browser;

import entity.Entity;
import entity.EntityTableModel;
import entity.Test;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

import persister.BasePersister;
import persister.PersisterFactory;

import screen.frames.RootFrame;
import screen.parts.EntityTable;
import screen.parts.Selectable;

import util.TableSorter;

@SuppressWarnings("serial")
public abstract class Browser<E extends Entity> extends Selectable {

    /**
     * Source of the PersisterFactory and the root Test; while null, getEntityPersister returns
     * null and updateBrowserTable does nothing.
     */
    RootFrame rootFrame = null;
    JPanel searchPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel actionPanel = new JPanel();
    JButton searchButton = new JButton();
    /**
     * Replaced on every rebuild; the table itself holds a TableSorter that wraps this model.
     */
    EntityTableModel elementModel;
    JTable elementSelectionTable = new EntityTable();
    JLabel elementListLabel = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    JScrollPane browsePanel = new JScrollPane();
    JPanel elementListPanel = new JPanel();
    JButton newButton = new JButton();
    JButton openButton = new JButton();
    JButton deleteButton = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    JPanel jPanel1 = new JPanel();
    JLabel elementNumberLabel = new JLabel();
    JTextField elementNumberField = new JTextField();
    JPanel jPanel2 = new JPanel();
    JLabel elementNameLabel = new JLabel();
    JTextField elementNameField = new JTextField();
    /**
     * Only changes the preferred height of the search panel, see setThinBrowser.
     */
    boolean thinBrowser = false;

    /**
     * With one selected id, or when multi-edit is off, only the first selected entity is retrieved
     * and edited. Otherwise every selected entity is retrieved and merged into one, a clone is
     * kept as the before state, and applyChanges compares before and after to update the list,
     * which updateAll then saves.
     */
    public void openSelectedItem() {
        long[] elementId = getSelectedItemIds();
        if (elementId != null && elementId.length > 0) {
            if (elementId.length == 1 || !isMultiEditSupported()) {
                @SuppressWarnings("unchecked")
                E e = getEntityPersister().retrieve(elementId[0]);
                openEditWindow(e);
            }
            else {
                List<E> l = new ArrayList<E>();
                for (int i = 0; i < elementId.length; i++) {
                    @SuppressWarnings("unchecked")
                    E e = getEntityPersister().retrieve(elementId[i]);
                    l.add(e);
                }
                try {
                    @SuppressWarnings("unchecked")
                    E e = merge(l);
                    @SuppressWarnings("unchecked")
                    E before = (E) e.clone();
                    // applyChanges runs as soon as this call returns, so it only sees edits made
                    // before openEditWindow returns.
                    openEditWindow(e);
                    applyChanges(l, before, e);
                    getEntityPersister().updateAll(l);
                } catch (CloneNotSupportedException e1) {
                    e1.printStackTrace();
                }

            }

        }
    }

    /**
     * Multi-edit hook, empty here; changes made to the entities in l are saved by updateAll in
     * openSelectedItem right after it returns.
     */
    public void applyChanges(List<E> l, E before, E after) {

    }

    /**
     * Only called when isMultiEditSupported returns true and more than one row is selected; must
     * return the entity shown in the shared edit window.
     */
    public E merge(List<E> l) {
        //for elements where more than one can be selected
        return null;
    }

    /**
     * Returning false sends every open, whatever the selection size, down the single-entity path.
     */
    public boolean isMultiEditSupported() {
        //for elements where more than one can be selected
        return false;
    }

    public void openEditWindow(E element) {

    }

    /**
     * The base version only saves in-place edits; subclasses add the actual creation.
     */
    public void newItem() {
        saveInPlaceChanges();
    }

    /**
     * Does nothing until updateBrowserTable has installed an EntityTableModel, because
     * getTableModel returns null before that.
     */
    private void saveInPlaceChanges() {
        EntityTableModel<E> tm = getTableModel();
        if (tm != null) {
            // Any open cell edit is stopped directly, so the edited value reaches the model
            // before it is saved.
            elementNameField.requestFocus();
            if (elementSelectionTable.isEditing()) {
                elementSelectionTable.getCellEditor().stopCellEditing();
            }
            // Writes the rows that the model marks as changed.
            tm.saveChangedData();
        }
    }

    /**
     * Asks once per selected entity, so answering no skips only that one. The table is rebuilt
     * afterwards even if nothing was deleted, which reruns the current filter.
     */
    public void deleteSelectedItem() {
        Entity[] e = getSelectedItems();
        if (e != null && e.length > 0) {
            for (Entity t : e) {
                int answer = confirmDelete((E) t);
                if (answer == JOptionPane.YES_OPTION) {
                    ((BasePersister) getEntityPersister()).delete(t);
                }
            }
        }
        updateBrowserTable();
    }

    /**
     * Returns the JOptionPane result; only YES_OPTION leads to a delete, so NO_OPTION and closing
     * the dialog both keep the entity.
     */
    protected int confirmDelete(E e) {
        int answer = JOptionPane.showConfirmDialog(this, "Soll das Element wirklich gelöscht werden",
                "Löschen bestätigen", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        return answer;
    }

    /**
     * Ids come out in the order of getSelectedItems, that is ascending view rows.
     */
    private long[] getSelectedItemIds() {
        Entity[] selectedEntity = getSelectedItems();
        if (selectedEntity != null) {
            long[] ids = new long[selectedEntity.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = selectedEntity[i].dbId;
            }
            return ids;
        }
        return null;
    }

    /**
     * Returns null while the table still holds its initial model, before the first rebuild.
     */
    protected TableSorter getTableSorter() {
        TableModel tm = elementSelectionTable.getModel();
        if (tm instanceof TableSorter) {
            return (TableSorter) tm;
        }
        return null;
    }

    /**
     * Unwraps the sorter so callers always reach the EntityTableModel that holds the entities.
     */
    @SuppressWarnings("unchecked")
    protected EntityTableModel<E> getTableModel() {
        TableModel tm = elementSelectionTable.getModel();
        if (tm instanceof TableSorter) {
            return (EntityTableModel<E>) ((TableSorter) tm).getTableModel();
        }
        else
            if (tm instanceof EntityTableModel) {
                return (EntityTableModel<E>) tm;
            }
        return null;
    }

    @SuppressWarnings("unchecked")
    public E getSelectedItem() {
        Entity[] e = getSelectedItems();
        if (e != null && e.length > 0) {
            return (E) e[0];
        }
        return null;
    }

    /**
     * getSelectedRows gives view indices, and each is mapped to a model index before the entity
     * lookup, because sorting reorders the view. Example: if the sorter shows model row 4 on top,
     * selecting view row 0 returns the entity of model row 4. Requires the TableSorter installed
     * by updateBrowserTable.
     */
    public Entity[] getSelectedItems() {
        int[] selectedItems = elementSelectionTable.getSelectedRows();
        if (selectedItems.length >= 0) {
            Entity[] e = new Entity[selectedItems.length];
            for (int i = 0; i < selectedItems.length; i++) {
                selectedItems[i] = getTableSorter().modelIndex(selectedItems[i]);
                e[i] = getTableModel().getEntityAtLine(selectedItems[i]);
            }
            return e;
        }
        return null;
    }

    /**
     * Maps the item's model index to its view index before selecting and scrolls it into view. A
     * null item or one not in the model (index below 0) selects the first row instead, and an
     * empty table ends up with no selection.
     */
    public void setSelectedItem(E item) {
        if (item != null) {
            int selectionIndex = getTableModel().getItemIndex(item);
            if (selectionIndex >= 0) {
                selectionIndex = getTableSorter().viewIndex(selectionIndex);
                elementSelectionTable.setRowSelectionInterval(selectionIndex, selectionIndex);
                util.SwingUtil.makeRowVisible(elementSelectionTable, selectionIndex);
            }
            else {
                elementSelectionTable.clearSelection();
                if (elementSelectionTable.getRowCount() > 0) {
                    elementSelectionTable.setRowSelectionInterval(0, 0);
                }
            }
        }
        else {
            elementSelectionTable.clearSelection();
            if (elementSelectionTable.getRowCount() > 0) {
                elementSelectionTable.setRowSelectionInterval(0, 0);
            }
        }
    }

    /**
     * An empty name means no persister can be looked up, so updateBrowserTable does nothing.
     */
    private String tableName = "";
    JButton selectButton = new JButton();
    JButton selectNothingButton = new JButton();
    JPanel fillPanel2 = new JPanel();
    /**
     * Owned list of ids that limits the rows shown; empty means no limit. setElementSubset copies
     * into it, never replaces it.
     */
    private List<Long> elementSubset = new ArrayList<Long>();

    /**
     * When true, table cells are editable, the open button is hidden by default and Enter in the
     * table does nothing here.
     */
    private boolean editorInPlace;

    /**
     * Returns null when there is no root frame, no factory or no table name; updateBrowserTable
     * checks for this and skips the rebuild.
     */
    protected BasePersister<E> getEntityPersister() {
        PersisterFactory persisterFactory = getPersisterFactory();
        String tableName = getTableName();
        if (persisterFactory != null && tableName != null && !tableName.equals("")) {
            BasePersister<E> persister = persisterFactory.getPersister(tableName);
            return persister;
        }
        return null;
    }

    public Browser() {
        this(null);
    }

    /**
     * jbInit must run first so the components exist. tableName is still empty here, so the
     * updateBrowserTable calls from setRootFrame and setEditorInPlace build nothing; the list
     * loads once setTableName is called.
     */
    public Browser(RootFrame rootFrame) {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        util.SwingUtil.initHelp(rootFrame, this);
        // Starts in edit mode, with the select and select-nothing buttons hidden.
        setSelectWindow(false);
        // Single selection, so multi-edit in openSelectedItem only applies if a subclass
        // widens the selection mode.
        elementSelectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        elementSelectionTable.setRowSelectionAllowed(true);
        // Drag export uses the JavaBeans property transferEntity of the table component.
        elementSelectionTable.setTransferHandler(new TransferHandler("transferEntity"));
        elementSelectionTable.setDragEnabled(true);
        setRootFrame(rootFrame);

        setEditorInPlace(false);
        // JTable ends a cell edit when focus leaves the table, which keeps edits from being left
        // open when the user moves to other controls.
        elementSelectionTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /**
     * chooses the correct SQL for building the model for displaying a list of elements (testchapters, fields, testsheets,
     * completions- well all what is specified in derived classes)
     */
    protected void updateBrowserTable() {
        // Rebuilds are serialized on this panel.
        synchronized (this) {
            @SuppressWarnings("unchecked")
            E selectedItem = getSelectedItem();
            List sortingColumns = null;
            if (elementSelectionTable.getModel() instanceof TableSorter) {
                TableSorter sorter = (TableSorter) elementSelectionTable.getModel();
                sortingColumns = sorter.getSortingColumns();
            }
            BasePersister<E> elementPersister = getEntityPersister();
            if (elementPersister != null) {
                String additionalWhereClause = "";
                String elementNoString = elementNumberField.getText();
                String elementName = elementNameField.getText();
                // A non-blank number field takes priority: it is parsed, the name field is cleared
                // and the number clause is used. Text that does not parse, such as "12a", leaves
                // the clause empty and the name field untouched but unused.
                if (elementNoString.trim().length() > 0) {
                    try {
                        long elementNo = Long.parseLong(elementNoString);
                        // only use the number here if it is really a number
                        elementNameField.setText("");
                        additionalWhereClause = elementPersister.getNumberClause(elementNo);
                    } catch (NumberFormatException e) {
                    }
                }
                else {
                    // A blank number field filters by name instead, even when the name text is
                    // empty, and clears any spaces left in the number field.
                    additionalWhereClause = elementPersister.getNameClause(elementName);
                    elementNumberField.setText("");
                }
                // Parts are joined with AND and empty parts are skipped, so name clause N, subset
                // S and extra X give "N AND S AND X", while only X gives just "X".
                if (elementSubset != null && !elementSubset.isEmpty()) {
                    String additionalWhereClause2 = elementPersister.getNumberListClause(elementSubset);

                    if (additionalWhereClause.equals("")) {
                        additionalWhereClause = additionalWhereClause2;
                    }
                    else {
                        additionalWhereClause += " AND " + additionalWhereClause2;
                    }
                }
                String additionalWhereClause3 = getAdditionalWhereExtra();
                if (additionalWhereClause3 != null && !additionalWhereClause3.equals("")) {
                    if (additionalWhereClause.equals("")) {
                        additionalWhereClause = additionalWhereClause3;
                    }
                    else {
                        additionalWhereClause += " AND " + additionalWhereClause3;
                    }
                }
                // The combined clause is empty when no filter applies.
                elementModel = this.getElementTableModel(additionalWhereClause);
                elementSelectionTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                TableSorter sorter = new TableSorter(elementModel);
                elementSelectionTable.setModel(sorter);
                sorter.setTableHeader(elementSelectionTable.getTableHeader());
                elementModel.updateColumnModelSettings(elementSelectionTable.getColumnModel());
                // The editable flag is reapplied on every new model, which is why setEditorInPlace
                // rebuilds.
                elementModel.setEditable(isEditorInPlace());

                // Sort columns are restored before the selection, so the viewIndex lookup in
                // setSelectedItem uses the final row order; they are null when the old model was
                // not a sorter.
                sorter.setSortingColumns(sortingColumns);
                setSelectedItem(selectedItem);
            }
        }
    }

    /**
     * Can be overridden by derived classes to add an extra where condition.
     * 
     * @return the extra where condition, or null for none
     */
    public String getAdditionalWhereExtra() {
        return null;
    }

    /**
     * Called by every rebuild with the combined where clause, which may be empty.
     */
    abstract EntityTableModel getElementTableModel(String whereClause);

    /**
     * Lays out the search panel in the north (info label in row 0 across four columns; number,
     * name and search button in row 1; extra criteria in row 2), the table in the center and the
     * right-aligned buttons in the south.
     */
    private void jbInit() throws Exception {
        elementSelectionTable.setOpaque(false);
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridwidth = 4;
        gridBagConstraints13.fill = GridBagConstraints.BOTH;
        gridBagConstraints13.weightx = 1.0D;
        gridBagConstraints13.weighty = 0.0D;
        gridBagConstraints13.insets = new Insets(3, 5, 5, 0);
        gridBagConstraints13.ipadx = 0;
        gridBagConstraints13.gridy = 0;
        // Created here because its field initializer sets null. A single space keeps the label's
        // row from collapsing while there is no info text.
        additionalInfoLabel = new JLabel();
        additionalInfoLabel.setText(" ");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(8, 3, 9, 5);
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridx = 2;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(5, 3, 5, 5);
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 0.5D;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 1;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.1D;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        this.setLayout(borderLayout1);
        searchButton.setToolTipText("");
        searchButton.setVerifyInputWhenFocusTarget(true);
        searchButton.setMnemonic('S');
        searchButton.setText("Suchen");
        searchButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                searchButton_actionPerformed(e);
            }
        });
        elementListLabel.setText("Vorhandene/gefundene Tests:");
        elementListPanel.setLayout(borderLayout2);
        newButton.setActionCommand("Neu...");
        newButton.setMnemonic('N');
        newButton.setText("Neu...");
        newButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                newButton_actionPerformed(e);
            }
        });
        openButton.setMnemonic('F');
        openButton.setText("Öffnen...");
        openButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                openButton_actionPerformed(e);
            }
        });
        deleteButton.setMnemonic('L');
        deleteButton.setText("Löschen");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                deleteButton_actionPerformed(e);
            }
        });
        actionPanel.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        elementSelectionTable.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                testSelectionTable_mouseClicked(e);
            }
        });
        searchPanel.setLayout(new GridBagLayout());
        flowLayout2.setAlignment(FlowLayout.LEFT);
        // setNumberLabel and setNameLabel change these texts.
        elementNumberLabel.setText("XXX-Nr.:");
        elementNumberField.setText("");
        elementNumberField.setColumns(5);
        // Filters typed characters, see elementNumberField_keyTyped.
        elementNumberField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                elementNumberField_keyTyped(e);
            }
        });
        elementNumberField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                testNumberField_actionPerformed(e);
            }
        });
        // Leaving a non-empty number field runs the search; an empty one does not, so tabbing past
        // it leaves the name filter untouched.
        elementNumberField.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent e) {
                if (!elementNumberField.getText().trim().isEmpty())
                    testNumberField_actionPerformed(e);
            };
                
        });
        elementNameLabel.setText("XXX-Name:");
        elementNameField.setText("");
        elementNameField.setColumns(30);
        elementNameField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                testNameField_actionPerformed(e);
            }
        });
        browsePanel.setPreferredSize(new Dimension(454, 120));
        this.setPreferredSize(new Dimension(800, 212));
        selectButton.setMnemonic('W');
        selectButton.setSelected(false);
        selectButton.setText("Wählen");
        selectButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectButton_actionPerformed(e);
            }
        });
        selectNothingButton.setMnemonic('I');
        selectNothingButton.setSelected(false);
        selectNothingButton.setText("Nichts wählen");
        selectNothingButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectNothingButton_actionPerformed(e);
            }
        });
        fillPanel2.setMinimumSize(new Dimension(50, 10));
        fillPanel2.setPreferredSize(new Dimension(50, 10));
        // Enter in the table selects or opens, see elementSelectionTable_keyPressed.
        elementSelectionTable.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                elementSelectionTable_keyPressed(e);
            }
        });
        fillPanel1.setMinimumSize(new Dimension(50, 10));
        fillPanel1.setPreferredSize(new Dimension(50, 10));
        this.add(searchPanel, BorderLayout.NORTH);
        this.add(actionPanel, BorderLayout.SOUTH);
        jPanel1.add(elementNumberLabel, null);
        jPanel1.add(elementNumberField, null);
        jPanel2.add(elementNameLabel, null);
        jPanel2.add(elementNameField, null);
        searchPanel.add(jPanel1, gridBagConstraints);
        searchPanel.add(jPanel2, gridBagConstraints1);
        searchPanel.add(searchButton, gridBagConstraints2);
        searchPanel.add(additionalInfoLabel, gridBagConstraints13);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridwidth = 3;
        gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 0.3D;
        gridBagConstraints3.gridx = 0;
        additionalSearchCriteriaPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(additionalSearchCriteriaPanel, gridBagConstraints3);

        elementListPanel.add(elementListLabel, BorderLayout.NORTH);
        elementListPanel.add(browsePanel, BorderLayout.CENTER);
        browsePanel.setViewportView(elementSelectionTable);
        this.add(elementListPanel, BorderLayout.CENTER);
        actionPanel.add(selectButton, null);
        actionPanel.add(selectNothingButton, null);
        actionPanel.add(fillPanel1, null);
        actionPanel.add(additionalButtonsPanel, null);
        actionPanel.add(fillPanel2, null);
        actionPanel.add(newButton, null);
        actionPanel.add(openButton, null);
        actionPanel.add(deleteButton, null);

    }

    void searchButton_actionPerformed(ActionEvent e) {
        updateBrowserTable();
    }

    public PersisterFactory getPersisterFactory() {
        if (rootFrame != null) {
            return rootFrame.getPersisterFactory();
        }
        return null;
    }

    void openButton_actionPerformed(ActionEvent e) {
        openSelectedItem();
    }

    void deleteButton_actionPerformed(ActionEvent e) {
        deleteSelectedItem();
    }

    /**
     * Takes AWTEvent because both the field's ActionListener and its FocusListener call it.
     */
    void testNumberField_actionPerformed(AWTEvent e) {
        updateBrowserTable();
    }

    void testNameField_actionPerformed(ActionEvent e) {
        updateBrowserTable();
    }

    /**
     * A double click acts as the select button in select mode and as the open button otherwise.
     */
    void testSelectionTable_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            if (isSelectWindow()) {
                selectButton.doClick();
            }
            else {
                openButton.doClick();
            }
        }
    }

    void newButton_actionPerformed(ActionEvent e) {
        newItem();
    }

    void setNumberLabel(String s) {
        elementNumberLabel.setText(s);
    }

    public String getNumberLabel() {
        return elementNumberLabel.getText();
    }

    void setNameLabel(String s) {
        elementNameLabel.setText(s);
    }

    public String getNameLabel() {
        return elementNameLabel.getText();
    }

    /**
     * An empty text hides the label entirely.
     */
    void setListLabel(String s) {
        elementListLabel.setText(s);
        elementListLabel.setVisible(s.length() > 0);
    }

    public String getListLabel() {
        return elementListLabel.getText();
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Reloads at once, so the new table name takes effect immediately.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
        updateBrowserTable();
    }

    public Test getRootTest() {
        if (rootFrame != null) {
            return rootFrame.getTest();
        }
        return null;
    }

    public RootFrame getRootFrame() {
        return rootFrame;
    }

    public void setRootFrame(RootFrame rootFrame) {
        this.rootFrame = rootFrame;
        updateBrowserTable();
    }

    public boolean isThinBrowser() {
        return thinBrowser;
    }

    /**
     * Keeps the current preferred width and sets the height to 120 when thin and 40 otherwise.
     */
    public void setThinBrowser(boolean thinBrowser) {
        this.thinBrowser = thinBrowser;
        Dimension prefSize = searchPanel.getPreferredSize();
        if (thinBrowser) {
            prefSize.height = 120;
        }
        else {
            prefSize.height = 40;
        }
        searchPanel.setPreferredSize(prefSize);
    }

    /**
     * Reapplies the current button texts, so visibility first follows whether each text is null;
     * the three setVisible calls then override that with the select mode.
     */
    public void setSelectWindow(boolean selectWindow) {
        super.setSelectWindow(selectWindow);
        setSelectButtonTexts(this.selectButton.getText(), this.selectNothingButton.getText());
        selectButton.setVisible(selectWindow);
        selectNothingButton.setVisible(selectWindow);
        fillPanel2.setVisible(selectWindow);

    }

    /**
     * The open button is shown only when not editing in place.
     */
    public void setEditorInPlace(boolean editorInPlace) {
        setEditorInPlace(editorInPlace, !editorInPlace);
    }

    /**
     * Rebuilds so the new editable flag reaches a fresh model.
     */
    public void setEditorInPlace(boolean editorInPlace, boolean showOpenButton) {
        this.editorInPlace = editorInPlace;
        openButton.setVisible(showOpenButton);
        updateBrowserTable();

    }

    /**
     * Reads the selection before beforeClosing(false), which saves in-place edits, then hands the
     * entities to the callback frame and disposes it.
     */
    void selectButton_actionPerformed(ActionEvent e) {
        Entity[] selectedEntities = getSelectedItems();
        beforeClosing(false);
        callbackFrame.setSelectedEntities(selectedEntities);
        callbackFrame.dispose();
    }

    /**
     * Clears the selection, saves in-place edits through beforeClosing and passes null to the
     * callback frame as the result.
     */
    void selectNothingButton_actionPerformed(ActionEvent e) {
        elementSelectionTable.clearSelection();
        beforeClosing(false);
        callbackFrame.setSelectedEntities(null);
        callbackFrame.dispose();
    }

    JPanel fillPanel1 = new JPanel();
    JPanel additionalButtonsPanel = new JPanel();
    JPanel additionalSearchCriteriaPanel = new JPanel();
    private JLabel additionalInfoLabel = null;

    public void setHideNewEditDelete(boolean hideIt) {
        newButton.setVisible(!hideIt);
        openButton.setVisible(!hideIt);
        deleteButton.setVisible(!hideIt);
    }

    public boolean isEditorInPlace() {
        return editorInPlace;
    }

    /**
     * Cancelling a select window discards in-place edits; every other close saves them.
     */
    public void beforeClosing(boolean cancelled) {
        super.beforeClosing(cancelled);
        // An edit window (no selection) has no cancel: closing it keeps the in-place edits.
        if (!cancelled || !isSelectWindow()) {
            saveInPlaceChanges();
        }
    }

    void elementSelectionTable_keyPressed(KeyEvent e) {
        // In in-place mode Enter neither opens nor selects.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && !editorInPlace) {
            if (isSelectWindow()) {
                selectButton.doClick();
            }
            else {
                openButton.doClick();
            }
        }
    }

    /**
     * Extra buttons sit between the two fill panels in the action panel; validate lays the panel
     * out again.
     */
    void addButton(AbstractButton b) {
        additionalButtonsPanel.add(b);
        additionalButtonsPanel.validate();
        additionalButtonsPanel.getPreferredSize();
    }

    /**
     * Extra components go into row 2 of the search panel, left-aligned.
     */
    void addSearchCriteriaComponent(JComponent c) {
        additionalSearchCriteriaPanel.add(c);
        additionalSearchCriteriaPanel.validate();
        additionalSearchCriteriaPanel.getPreferredSize();

    }

    /**
     * A null text hides the matching button.
     */
    public void setSelectButtonTexts(String selectText, String selectNothingText) {
        this.selectButton.setText(selectText);
        this.selectButton.setVisible(selectText != null);
        this.selectNothingButton.setText(selectNothingText);
        this.selectNothingButton.setVisible(selectNothingText != null);
    }

    public void setSelectButtonTexts(
            String selectText,
            String selectNothingText,
            char selectMnemonic,
            char selectNothingMnemonic) {
        setSelectButtonTexts(selectText, selectNothingText);
        this.selectButton.setMnemonic(selectMnemonic);
        this.selectNothingButton.setMnemonic(selectNothingMnemonic);
    }

    /**
     * Printable characters (from 32, except 127) that are not digits are sent to the name field.
     * Example: typing 'a' moves focus to the name field, dispatches the event there and consumes
     * it here, so it is not inserted. Control characters such as backspace pass through.
     */
    void elementNumberField_keyTyped(KeyEvent e) {
        // dont allow to enter something other than numbers ... but allow all action keys
        // (arrows etc.)
        char c = e.getKeyChar();
        if (!e.isActionKey() && c >= 32 && c != 127) {
            if (c < '0' || c > '9') {
                // forward character to the name field
            	elementNameField.requestFocusInWindow();
            	elementNameField.dispatchEvent(e);
                e.consume();
            }
        }

    }

    /**
     * Copies the given ids; null or an empty list removes the subset limit. Reloads at once.
     */
    public void setElementSubset(List<Long> elementSubset) {
        this.elementSubset.clear();
        if (elementSubset != null) {
            this.elementSubset.addAll(elementSubset);
        }
        updateBrowserTable();
    }

    /**
     * Validates the search panel so its layout is redone for the new text.
     */
    public void setAdditionalInfo(String s) {
        additionalInfoLabel.setText(s);
        searchPanel.validate();
    }

}
