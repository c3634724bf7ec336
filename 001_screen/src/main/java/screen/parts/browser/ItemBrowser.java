/*
 * Lists the items of the current test in a multi-select table and adds item-specific create, edit,
 * delete, import and multi-edit behaviour on top of the generic Browser. New and edited items go
 * through an ItemEditor shown in an EditorDialog, and the table is reloaded afterwards. Import
 * opens a second, selection-only ItemBrowser on a test picked in a TestSelectionDialog, then
 * copies the chosen items into the root test through the ItemPersister. For multi-edit, merge
 * builds one combined item from several items, and applyChanges later writes only the fields the
 * user changed back into every item of the list. The table model is created once and reused; later
 * calls only swap its where clause and reload it.
 */
package screen.parts.browser;

import entity.Entity;
import entity.EntityTableModel;
import entity.Item;
import entity.Test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import persister.ImpType;
import persister.ItemPersister;

import ralritix.FeatureSet;
import ralritix.TestDesigner;
import ralritix.TestProperties;

import screen.dialogs.EditorDialog;
import screen.dialogs.SelectionDialog;
import screen.dialogs.TestSelectionDialog;
import screen.frames.RootFrame;
import screen.parts.editpanels.ItemEditor;

/**
 * Ein Browser für Items.
 *
 */

public class ItemBrowser extends Browser<Item> implements
        PropertyChangeListener {

    /**
     * Added to the button row by the constructor; setHideNewEditDelete hides it together with the
     * inherited new, edit and delete buttons.
     */
    JButton importItemButton = new JButton("Item importieren...");

    /**
     * Überschrieben, damit spezielles Item-Handling 
     * sichergestellt ist.
     */
    public void newItem() {
        // The new item is filled in before the editor opens: its name comes from the search
        // field's text, its test id from the root test, and its number from the persister's next
        // available item number for that test.
        Item i = new Item();
        i.dbItemName = elementNameField.getText();
        i.dbTestId = getRootTest().dbId;
        i.dbItemNo = getPersisterFactory().getItemPersister()
                .getNextAvailableItemNo(getRootTest());
        ItemEditor itemEditor = new ItemEditor(getRootFrame());
        itemEditor.setEntity(i);

        EditorDialog editorDialog = new EditorDialog(getRootFrame(),
                itemEditor, "Neues Item anlegen");

        // The table is reloaded only after show() returns, and the new item is then selected in
        // it.
        editorDialog.show();

        updateBrowserTable();
        this.setSelectedItem(i);

    }

    /**
     * Konstruktor erstellt das Panel.
     *
     * @param rootFrame RootFrame
     */
    public ItemBrowser(RootFrame rootFrame) {
        super(rootFrame);

        setNumberLabel("Item-Nr.:");
        setNameLabel("Stichwort:");

        setListLabel("Vorhandene/gefundene Items:");
        
        setTableName("Item");

        // Several rows can be selected at once, which the import dialog relies on when it reads
        // back an array of selected entities.
        elementSelectionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        importItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                importItem();
            }
        });

        addButton(importItemButton);

    }

    /**
     * Extends the inherited switch so that the import button is hidden or shown together with the
     * editing buttons; importItem uses this to make its nested browser selection-only.
     */
    public void setHideNewEditDelete(boolean hideIt) {
        super.setHideNewEditDelete(hideIt);
        importItemButton.setVisible(!hideIt);
    }

    /**
     * Möglichkeit zum Import von Items, die in einem anderen Test gesucht werden 
     * können. 
     */
    private void importItem() {
        // The feature set only decides whether the answer-sustain checkbox is visible.
        FeatureSet fs = TestDesigner.getFeatureSet();
        // The test chosen in this dialog supplies the persister factory, test and test tree that
        // the nested browser and the SelectionDialog work on, in place of this browser's own root
        // frame.
        TestSelectionDialog tsd = new TestSelectionDialog(this
                .getPersisterFactory(), true, "Items importieren: Test wählen", null,
                "Items aus folgendem Test importieren:");

        TestProperties tp = new TestProperties();

        tp.persisterFactory = tsd.getPersisterFactory();
        tp.test = tsd.getTest();
        tp.testTree = tsd.getTheTestTree();

        // When no test was chosen (tp.test is null), nothing is imported and the table is not
        // reloaded.
        if (tp.test != null) {
            // A second ItemBrowser over the chosen source test, with its editing buttons hidden,
            // serves only as the picker for the items to import.
            Browser itbp = new ItemBrowser(tp);
            itbp.setHideNewEditDelete(true);
            itbp.setSelectButtonTexts("Markierte(s) Item(s) importieren",
                    "Fenster schließen", 'I', 'S');
            itbp.setAdditionalInfo("Items des Tests "
                    + tp.test.toString());
            JCheckBox answerSustainCheckBox = new JCheckBox(
                    "Übernahme von Antworten markieren");
            answerSustainCheckBox.setOpaque(false);
            answerSustainCheckBox.setVisible(fs.isDsgImportItemAnswerSustainOption());
            itbp.addButton(answerSustainCheckBox);

            // Its selected state is passed on as the clearEvaluationTexts argument of each import.
            JCheckBox clearEvaluationtexts = new JCheckBox(
                    "Klartext nicht übernehmen");
            clearEvaluationtexts.setOpaque(false);
            itbp.addButton(clearEvaluationtexts);

            SelectionDialog selDialog = new SelectionDialog(tp, itbp,
                    "Zu importierende Items wählen",
                    10, true);
            // Items are imported only when the dialog was not cancelled and returned a selection;
            // the table is reloaded after any non-cancelled dialog, even one that returned no
            // selection.
            if (!selDialog.isCanceled()) {
                Entity[] selEntity = selDialog.getSelectedEntities();
                if (selEntity != null) {
                    ItemPersister itemPersister = getPersisterFactory()
                            .getItemPersister();
                    Test rootTest = getRootTest();
                    boolean markAnswerSustainFromTest = answerSustainCheckBox
                            .isSelected();
                    boolean markSuppressDisplayOfCopiedAnswers = answerSustainCheckBox
                            .isSelected();
                    boolean clearEvaluationTexts = clearEvaluationtexts
                            .isSelected();
                    // Each selected item is imported on its own, from the source test into this
                    // browser's root test, with both import-type arguments set to
                    // USE_EXISTING_MATCH and the checkbox states passed through.
                    for (int i = 0; i < selEntity.length; i++) {
                        itemPersister.importItem((Item) selEntity[i], tp.test,
                                rootTest, false, ImpType.USE_EXISTING_MATCH,
                                ImpType.USE_EXISTING_MATCH, null, markAnswerSustainFromTest,
                                markSuppressDisplayOfCopiedAnswers,
                                clearEvaluationTexts);
                    }
                }
                updateBrowserTable();
            }
        }

    }

    public ItemBrowser() {
        this(null);
    }

    /**
     * Konstruktor.
     *
     * @param rootFrame RootFrame
     * @param preSelectedItemNo long
     */
    public ItemBrowser(RootFrame rootFrame, long preSelectedItemNo) {
        this(rootFrame, preSelectedItemNo, null);
    }

    /**
     * Konstruktor.
     *
     * @param rootFrame RootFrame
     * @param preSelectedItemNo long
     * @param itemSubset List
     */
    public ItemBrowser(RootFrame rootFrame, long preSelectedItemNo,
            List<Long> itemSubset) {
        // rootFrame must not be null here, because its test is read to look up the preselected
        // item by its number.
        this(rootFrame);
        Item e = getPersisterFactory().getItem(rootFrame.getTest(),
                preSelectedItemNo);
        setSelectedItem(e);

        // A null or empty list leaves the element subset unset.
        if (itemSubset != null && !itemSubset.isEmpty()) {
            setElementSubset(itemSubset);
        }
    }

    /**
     * Uses the same editor dialog as newItem, but on the existing item; the table is reloaded once
     * the dialog returns.
     */
    public void openEditWindow(Item e) {
        ItemEditor itemEditor = new ItemEditor(getRootFrame());
        itemEditor.setEntity(e);
        EditorDialog editorDialog = new EditorDialog(getRootFrame(),
                itemEditor, "Item editieren");

        editorDialog.show();
        updateBrowserTable();

    }

    /**
     * Returning JOptionPane.NO_OPTION means an item still used in the test
     * tree is treated like a declined deletion.
     */
    protected int confirmDelete(Item e) {

        // Usage in the test tree is checked first, so the confirmation question is never asked for
        // an item that is still referenced there.
        if (getPersisterFactory().getTreeNodePersister().isItemUsed(e)) {
            JOptionPane.showMessageDialog(this,
                    "Das Item " + e.dbItemName + " wird im Testbaum verwendet\n"
                    + "und kann daher nicht gelöscht werden.",
                    "Löschen nicht möglich", JOptionPane.ERROR_MESSAGE);
            return JOptionPane.NO_OPTION;
        }

        int answer = JOptionPane.showConfirmDialog(this,
                "Soll das Item " + e.dbItemName
                + " wirklich gelöscht werden", "Löschen bestätigen",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Passes on whatever showConfirmDialog returned: YES_OPTION, NO_OPTION, or CLOSED_OPTION
        // when the dialog is closed without an answer.
        return answer;
    }

    /**
     * Created by the first getElementTableModel call and reused by every later call.
     */
    private EntityTableModel entityTableModel = null;

    protected EntityTableModel getElementTableModel(String additionalWhereClause) {

        if (entityTableModel == null) {
            // The display names, field names and widths are parallel arrays and must keep the same
            // length and order; for example, index 0 shows dbItemNo under the header "Nr." with
            // width 40.
            String[] columnDisplayNames = {"Nr.", "Stichwort", "Frage"};
            String[] fieldNames = {"dbItemNo", "dbItemName", "dbItemQuestion"};
            int[] colWidths = {40, 100, 350};
    
            entityTableModel = new EntityTableModel<Item>(getEntityPersister(),
                    getRootFrame().getTest(),
                    additionalWhereClause, fieldNames, columnDisplayNames,
                    colWidths, null);
            
        }
        else {
            // Later calls keep the same model object, replacing its filter and reloading its data.
            entityTableModel.setAdditionalWhereClause(additionalWhereClause);
            entityTableModel.refreshData();
        }
        
        return entityTableModel;

    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only events for the "Item" property are handled. A null new value, or an item whose
        // isUpdated() is true, triggers a table reload on a separate thread.
        if (evt.getPropertyName().equals("Item")) {
            Item newValue = (Item) evt.getNewValue();
            if (newValue == null || newValue.isUpdated()) {
                new Thread() {
                    public void run() {
                        updateBrowserTable();
                    }
                }.start();
            }

        }

    }

    @Override
    public boolean isMultiEditSupported() {
        return true;
    }

    @Override
    public Item merge(List<Item> l) {
        // Basis ist eine Kopie des ersten Items;
        // Werte bleiben nur erhalten, wenn sie bei allen Items gleich sind
        Item i = null;
        try {
            // The list must hold at least one item, since l.get(0) throws on an empty list. The
            // copy starts from the first item's values; its id and number are set to -1 and its
            // name to a fixed label, so these three are never taken from the first item.
            i = (Item) (l.get(0).clone());
            i.dbId = -1L;
            i.dbItemNo = -1L;
            i.dbItemName = "Mehrere Items";
            // The loop also visits the first item, which compares each value with itself and keeps
            // it. Once a field becomes null it stays null, because each merge overload returns
            // null when its first argument is null. Example: dbAnswerScaleNo values 3, 3, 5 give
            // 3, then 3, then null.
            for (Item i2 : l) {
                i.dbAdditionalExplanation = merge(i.dbAdditionalExplanation,
                        i2.dbAdditionalExplanation);
                i.dbAnswerMode = merge(i.dbAnswerMode, i2.dbAnswerMode);
                i.dbAnswerScaleNo = merge(i.dbAnswerScaleNo, i2.dbAnswerScaleNo);
                i.dbAnswerSustain =
                        merge(i.dbAnswerSustain, i2.dbAnswerSustain);
                i.dbAnswerSustainFromTest =
                        merge(i.dbAnswerSustainFromTest,
                        i2.dbAnswerSustainFromTest);
                i.dbEvaluationAnswerConnWord =
                        merge(i.dbEvaluationAnswerConnWord,
                        i2.dbEvaluationAnswerConnWord);
                i.dbEvaluationAnswerConnWord2 =
                        merge(i.dbEvaluationAnswerConnWord2,
                        i2.dbEvaluationAnswerConnWord2);
                i.dbEvaluationAnswerConnWord3 =
                        merge(i.dbEvaluationAnswerConnWord3,
                        i2.dbEvaluationAnswerConnWord3);
                i.dbEvaluationCondition =
                        merge(i.dbEvaluationCondition,
                        i2.dbEvaluationCondition);
                i.dbEvaluationIndent = merge(i.dbEvaluationIndent,
                        i2.dbEvaluationIndent);
                i.dbEvaluationIndent2 = merge(i.dbEvaluationIndent2,
                        i2.dbEvaluationIndent2);
                i.dbEvaluationIndent3 = merge(i.dbEvaluationIndent3,
                        i2.dbEvaluationIndent3);
                i.dbEvaluationText = merge(i.dbEvaluationText, i2.dbEvaluationText);
                i.dbEvaluationText2 = merge(i.dbEvaluationText2,
                        i2.dbEvaluationText2);
                i.dbEvaluationText3 = merge(i.dbEvaluationText3,
                        i2.dbEvaluationText3);
                i.dbFreeCommentLabel = merge(i.dbFreeCommentLabel,
                        i2.dbFreeCommentLabel);
                i.dbFreeComments =
                        merge(i.dbFreeComments, i2.dbFreeComments);
                i.dbIntermediateInstructionNo = merge(
                        i.dbIntermediateInstructionNo,
                        i2.dbIntermediateInstructionNo);
                i.dbItemInstructionNo = merge(i.dbItemInstructionNo,
                        i2.dbItemInstructionNo);
                i.dbItemQuestion =
                        merge(i.dbItemQuestion, i2.dbItemQuestion);
                i.dbMaxPoleDescription = merge(i.dbMaxPoleDescription,
                        i2.dbMaxPoleDescription);
                i.dbMinPoleDescription =
                        merge(i.dbMinPoleDescription, i2.dbMinPoleDescription);
                i.dbMultiAnswerAllowed =
                        merge(i.dbMultiAnswerAllowed, i2.dbMultiAnswerAllowed);
                i.dbReversePoleDisplay =
                        merge(i.dbReversePoleDisplay, i2.dbReversePoleDisplay);
                i.dbShowNumericScaleValue = merge(i.dbShowNumericScaleValue,
                        i2.dbShowNumericScaleValue);
                i.dbShowScalePointImages = merge(i.dbShowScalePointImages,
                        i2.dbShowScalePointImages);
                i.dbShowScaleText = merge(i.dbShowScaleText, i2.dbShowScaleText);
                i.dbSuppressDisplayOfCopiedAnswer = merge(
                        i.dbSuppressDisplayOfCopiedAnswer,
                        i2.dbSuppressDisplayOfCopiedAnswer);
                i.dbSuppressIdenticalItems =
                        merge(i.dbSuppressIdenticalItems,
                        i2.dbSuppressIdenticalItems);

            }
        }
        catch (CloneNotSupportedException e) {
            // wird hoffentlich nicht passieren
            e.printStackTrace();
        }
        // If clone throws, the exception is printed and null is returned.
        return i;
    }

    /**
     * Keeps a value only when both sides are non-null and equal. A null on either side, or any
     * difference, gives null, and merge uses that null to mark a field whose values differ.
     */
    private Boolean merge(Boolean b1, Boolean b2) {
        if (b1 == null || !b1.equals(b2)) {
            return null;
        }
        return b1;
    }

    /**
     * Same rule as the Boolean overload, applied to Long values.
     */
    private Long merge(Long l1, Long l2) {
        if (l1 == null || !l1.equals(l2)) {
            return null;
        }
        return l1;
    }

    /**
     * Same rule again, for String values; comparison is exact, so "Ja" and "Ja " count as
     * different.
     */
    private String merge(String s1, String s2) {
        if (s1 == null || !s1.equals(s2)) {
            return null;
        }
        return s1;
    }

    /**
     * before is the merged item as it was shown, and after is its edited version. Every field of
     * every item in l is passed through apply, so only fields the user actually changed overwrite
     * the items' own values. The items are changed in place; nothing here saves them.
     */
    public void applyChanges(List<Item> l, Item before, Item after) {
        for (Item i : l) {
            i.dbAdditionalExplanation = apply(i.dbAdditionalExplanation,
                    before.dbAdditionalExplanation, after.dbAdditionalExplanation);
            i.dbAnswerMode =
                    apply(i.dbAnswerMode, before.dbAnswerMode, after.dbAnswerMode);
            i.dbAnswerScaleNo =
                    apply(i.dbAnswerScaleNo, before.dbAnswerScaleNo,
                    after.dbAnswerScaleNo);
            i.dbAnswerSustain =
                    apply(i.dbAnswerSustain, before.dbAnswerSustain,
                    after.dbAnswerSustain);
            i.dbAnswerSustainFromTest =
                    apply(i.dbAnswerSustainFromTest,
                    before.dbAnswerSustainFromTest,
                    after.dbAnswerSustainFromTest);
            i.dbEvaluationAnswerConnWord =
                    apply(i.dbEvaluationAnswerConnWord,
                    before.dbEvaluationAnswerConnWord,
                    after.dbEvaluationAnswerConnWord);
            i.dbEvaluationAnswerConnWord2 =
                    apply(i.dbEvaluationAnswerConnWord2,
                    before.dbEvaluationAnswerConnWord2,
                    after.dbEvaluationAnswerConnWord2);
            i.dbEvaluationAnswerConnWord3 =
                    apply(i.dbEvaluationAnswerConnWord3,
                    before.dbEvaluationAnswerConnWord3,
                    after.dbEvaluationAnswerConnWord3);
            i.dbEvaluationCondition =
                    apply(i.dbEvaluationCondition, before.dbEvaluationCondition,
                    after.dbEvaluationCondition);
            i.dbEvaluationIndent =
                    apply(i.dbEvaluationIndent, before.dbEvaluationIndent,
                    after.dbEvaluationIndent);
            i.dbEvaluationIndent2 =
                    apply(i.dbEvaluationIndent2, before.dbEvaluationIndent2,
                    after.dbEvaluationIndent2);
            i.dbEvaluationIndent3 =
                    apply(i.dbEvaluationIndent3, before.dbEvaluationIndent3,
                    after.dbEvaluationIndent3);
            i.dbEvaluationText =
                    apply(i.dbEvaluationText, before.dbEvaluationText,
                    after.dbEvaluationText);
            i.dbEvaluationText2 =
                    apply(i.dbEvaluationText2, before.dbEvaluationText2,
                    after.dbEvaluationText2);
            i.dbEvaluationText3 =
                    apply(i.dbEvaluationText3, before.dbEvaluationText3,
                    after.dbEvaluationText3);
            i.dbFreeCommentLabel =
                    apply(i.dbFreeCommentLabel, before.dbFreeCommentLabel,
                    after.dbFreeCommentLabel);
            i.dbFreeComments =
                    apply(i.dbFreeComments, before.dbFreeComments,
                    after.dbFreeComments);
            i.dbIntermediateInstructionNo =
                    apply(i.dbIntermediateInstructionNo,
                    before.dbIntermediateInstructionNo,
                    after.dbIntermediateInstructionNo);
            i.dbItemInstructionNo =
                    apply(i.dbItemInstructionNo, before.dbItemInstructionNo,
                    after.dbItemInstructionNo);
            i.dbItemQuestion =
                    apply(i.dbItemQuestion, before.dbItemQuestion,
                    after.dbItemQuestion);
            i.dbMaxPoleDescription =
                    apply(i.dbMaxPoleDescription, before.dbMaxPoleDescription,
                    after.dbMaxPoleDescription);
            i.dbMinPoleDescription =
                    apply(i.dbMinPoleDescription, before.dbMinPoleDescription,
                    after.dbMinPoleDescription);
            i.dbMultiAnswerAllowed =
                    apply(i.dbMultiAnswerAllowed, before.dbMultiAnswerAllowed,
                    after.dbMultiAnswerAllowed);
            i.dbReversePoleDisplay =
                    apply(i.dbReversePoleDisplay, before.dbReversePoleDisplay,
                    after.dbReversePoleDisplay);
            i.dbShowNumericScaleValue =
                    apply(i.dbShowNumericScaleValue,
                    before.dbShowNumericScaleValue,
                    after.dbShowNumericScaleValue);
            i.dbShowScalePointImages =
                    apply(i.dbShowScalePointImages,
                    before.dbShowScalePointImages,
                    after.dbShowScalePointImages);
            i.dbShowScaleText =
                    apply(i.dbShowScaleText, before.dbShowScaleText,
                    after.dbShowScaleText);
            i.dbSuppressDisplayOfCopiedAnswer =
                    apply(i.dbSuppressDisplayOfCopiedAnswer,
                    before.dbSuppressDisplayOfCopiedAnswer,
                    after.dbSuppressDisplayOfCopiedAnswer);
            i.dbSuppressIdenticalItems =
                    apply(i.dbSuppressIdenticalItems,
                    before.dbSuppressIdenticalItems,
                    after.dbSuppressIdenticalItems);
        }
    }

    /**
     * Null and whitespace-only strings both count as empty, and both sides are trimmed before the
     * comparison. Example: before null (mixed values) and after "" keep each item's own text,
     * while after " Ja " with before "Nein" writes the trimmed "Ja" into every item.
     */
    private String apply(String s, String before, String after) {
        if (after == null) {
            after = "";
        }
        if (before == null) {
            before = "";
        }
        after = after.trim();
        before = before.trim();
        if (after.equals(before)) {
            return s;
        }
        else {
            return after;
        }

    }

    /**
     * A null after counts as no change, so multi-edit can set a Long field but never clear it to
     * null. Example: before null (mixed) and after 4 set every item to 4; before 4 and after 4
     * keep each item's own value.
     */
    private Long apply(Long l, Long before, Long after) {
        if (after == null || after.equals(before)) {
            return l;
        }
        else {
            return after;
        }

    }

    /**
     * Same rule for Boolean fields: a null after keeps each item's own value, and a non-null after
     * that differs from before overwrites the value in every item.
     */
    private Boolean apply(Boolean b, Boolean before, Boolean after) {
        if (after == null || after.equals(before)) {
            return b;
        }
        else {
            return after;
        }

    }

}
