package screen.parts.browser;

import entity.EntityTableModel;
import entity.Instruction;

import javax.swing.JOptionPane;

import screen.dialogs.EditorDialog;
import screen.frames.RootFrame;
import screen.parts.editpanels.InstructionEditor;

/**
 * Browse panel for instructions.
 * 
 */
public class InstructionBrowsePanel extends Browser<Instruction> {

    /* (non-Javadoc)
     * @see screen.parts.browser.Browser#newItem()
     */
    @Override
    public void newItem() {
			// The id and number are reserved before the dialog opens; the instruction is not
			// persisted here, saving is left to the editor dialog.
			Instruction i = new Instruction();
			i.dbInstructionName = elementNameField.getText();
            i.dbTestId = getRootTest().dbId;
            i.dbInstructionNo = getPersisterFactory().getInstructionPersister().
                                         getNextAvailableInstructionNo(getRootTest());
            i.dbId = getPersisterFactory().getInstructionPersister().getNextId();

        InstructionEditor instructionEditor = new InstructionEditor(getRootFrame());
        instructionEditor.setEntity(i);
        EditorDialog editorDialog = new EditorDialog(getRootFrame(), instructionEditor, "Neue Instruktion anlegen");
        editorDialog.show();
        // The table is refreshed after the dialog closes whether or not anything was saved;
        // selecting i then only succeeds if it was stored.
        updateBrowserTable();
        setSelectedItem(i);
    }
    
    /* (non-Javadoc)
     * @see screen.parts.browser.Browser#openEditWindow()
     */
    @Override
    public void openEditWindow(Instruction i) {
        InstructionEditor instructionEditor = new InstructionEditor(getRootFrame());
        instructionEditor.setEntity(i);
        EditorDialog editorDialog = new EditorDialog(getRootFrame(), instructionEditor, "Instruktion editieren");
        editorDialog.show();
        updateBrowserTable();
    }


    /**
     * Creates a new instruction browse panel.
     * @param rootFrame The parent frame.
     */
    public InstructionBrowsePanel(RootFrame rootFrame) {
        super(rootFrame);
        setNumberLabel("Instruktionsnr.:");
        setNameLabel("Instruktionsname:");
        setListLabel("Vorhandene/gefundene Instruktionen:");
        setTableName("Instruction");
    }
    
	/**
     * Creates a new instruction browse panel with pre-selected instruction.
     * @param rootFrame the parent frame.
     * @param preSelectedInstructionNo the number of the pre-selected instruction.
     */
    public InstructionBrowsePanel(RootFrame rootFrame, long preSelectedInstructionNo) {
        // The base setup must run first so the persister factory and table exist before the
        // pre-selection.
        this(rootFrame);
        // The number is looked up within the root frame's current test, not across all tests.
        Instruction e = getPersisterFactory().
                      getInstruction(rootFrame.getTest(), Long.valueOf(preSelectedInstructionNo));
        setSelectedItem(e);
    }

    /**
     * Confirms the deletion of one instruction.
     * @param e The entity to be deleted (normally an item).
     * @return The answer to the confirmation dialog.
     */
    @Override
    protected int confirmDelete (Instruction e) {
        // The return value is the raw JOptionPane answer, so callers compare it with
        // JOptionPane.YES_OPTION; closing the dialog yields CLOSED_OPTION.
        // show dialog
        int answer = JOptionPane.showConfirmDialog(this,
                "Soll die Instruktion "+e.dbInstructionName+" wirklich gelöscht werden",
                "Löschen bestätigen",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        return answer;
    }
    
    
    /* (non-Javadoc)
     * @see screen.parts.browser.Browser#getElementTableModel()
     */
    @Override
    protected EntityTableModel getElementTableModel (String additionalWhereClause) {
        // A new model is created on every call, unlike the file document panel, so each filter
        // change rebuilds it.
        String[] columnDisplayNames = { "Nr.", "Stichwort", "Text" };
        String[] fieldNames = { "dbInstructionNo", "dbInstructionName", "dbInstructionText" };
        int[] colWidths = { 40, 100, 350 };
        boolean[] colWidthsFixed = {true, false, false};
        return new EntityTableModel(
                getEntityPersister(), getRootFrame().getTest(), additionalWhereClause, fieldNames, columnDisplayNames, colWidths, colWidthsFixed);
    }
    
}
