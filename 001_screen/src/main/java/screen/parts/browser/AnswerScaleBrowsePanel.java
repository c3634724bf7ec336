/*
 * Lists the answer scales of the current root test in a two-column table and lets the user create,
 * edit and delete them. Create and edit both open an AnswerScaleEditor inside an EditorDialog and
 * reload the table once the dialog returns. Deletion is confirmed with a yes/no prompt first. The
 * three-argument constructor also stores an item context that is passed to each editor, and adds a
 * button that copies a scale chosen from another test into the root test.
 */
package screen.parts.browser;

import entity.AnswerScale;
import entity.EntityTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import ralritix.TestProperties;

import screen.dialogs.EditorDialog;
import screen.dialogs.SelectionDialog;
import screen.dialogs.TestSelectionDialog;
import screen.frames.RootFrame;
import screen.parts.editpanels.AnswerScaleEditor;

public class AnswerScaleBrowsePanel extends Browser<AnswerScale> {

	/**
	 * This is set only by the three-argument constructor, so editors opened through the other
	 * constructors receive null here.
	 */
	private String itemContext;

	@Override
	public void newItem() {
		AnswerScale newScale = new AnswerScale();
		newScale.dbScaleName = elementNameField.getText();
		newScale.dbTestId = getRootTest().dbId;
		// The scale number is reserved from the persister for the root test before the dialog
		// opens, so the editor already shows a valid number.
		newScale.dbScaleNo = getPersisterFactory().getAnswerScalePersister()
				.getNextAvailableAnswerScaleNo(getRootTest());

		AnswerScaleEditor answerScaleEditor = new AnswerScaleEditor(getRootFrame(), itemContext);
		answerScaleEditor.setEntity(newScale);
		EditorDialog editorDialog = new EditorDialog(getRootFrame(), answerScaleEditor, "Neue Antwortskala anlegen");
		editorDialog.show();
		// The table is reloaded before the new scale is selected, so that the scale is present in
		// the rows.
		updateBrowserTable();
		setSelectedItem(newScale);
	}

	@Override
	public void openEditWindow(AnswerScale e) {
		// create the editor
		AnswerScaleEditor answerScaleEditor = new AnswerScaleEditor(getRootFrame(), itemContext);
		answerScaleEditor.setEntity(e);
		// create the dialog
		EditorDialog editorDialog = new EditorDialog(getRootFrame(), answerScaleEditor, "Antwortskala editieren");
		editorDialog.show();
		updateBrowserTable();
	}

	public AnswerScaleBrowsePanel(RootFrame rootFrame) {
		super(rootFrame);
		setNumberLabel("Skalen-Nr.:");
		setNameLabel("Skalen-Name:");
		setListLabel("Vorhandene/gefundene Skalen:");
		setTableName("AnswerScale");
	}

	public AnswerScaleBrowsePanel(RootFrame rootFrame, long preSelectedAnswersScaleNo) {
		this(rootFrame);
		AnswerScale selectedScale = getPersisterFactory().getAnswerScalePersister().retrieveByNumber(
				rootFrame.getTest(), preSelectedAnswersScaleNo);
		setSelectedItem(selectedScale);
	}

	public AnswerScaleBrowsePanel(RootFrame rootFrame, long preSelectedAnswersScaleNo, String itemContext) {
		this(rootFrame, preSelectedAnswersScaleNo);
		this.itemContext = itemContext;
		JButton importScaleButton = new JButton("Skala importieren...");
		importScaleButton.addActionListener(new ActionListener() { // setup listener
					@Override
					public void actionPerformed(ActionEvent e) {
						importAnswerScale();
					}
				});
		addButton(importScaleButton);
	}

	private void importAnswerScale() {
		// choose from which test
		TestSelectionDialog tsd = new TestSelectionDialog(getPersisterFactory(), true, "Skala importieren: Test wählen",
				null, "Skala aus folgendem Test importieren:");
		TestProperties tp = new TestProperties();
		tp.persisterFactory = tsd.getPersisterFactory();
		tp.test = tsd.getTest();
		tp.testTree = tsd.getTheTestTree();

		// A null test ends the import without touching the root test.
		if (tp.test != null) {
			// choose which skala
			AnswerScaleBrowsePanel asbp = new AnswerScaleBrowsePanel(tp);
			asbp.setAdditionalInfo(new StringBuilder("Skalen des Tests ").append(tp.test.toString()).toString());
			// New, edit and delete are hidden in the nested browser, so the user can only pick a
			// scale from the other test.
			asbp.setHideNewEditDelete(true);
			SelectionDialog selDialog = new SelectionDialog(tp, asbp, "Zu importierende Skala wählen", 10, true);

			// Only a dialog that was not canceled leads to importing the chosen scale into the
			// root test, after which the table is reloaded.
			if (!selDialog.isCanceled()) {
				AnswerScale selEntity = (AnswerScale) selDialog.getSelectedEntity();
				getPersisterFactory().getAnswerScalePersister().importAnswerScale(selEntity, getRootTest());
				updateBrowserTable();
			}

		}

	}

	@Override
	protected int confirmDelete(AnswerScale e) {
		int answer = JOptionPane.showConfirmDialog(this, new StringBuilder(
				"Soll die Antwort-Skala ").append(e.dbScaleName).append(" wirklich gelöscht werden").toString(),
				"Löschen bestätigen", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		// The raw JOptionPane code is returned: YES_OPTION is 0 and NO_OPTION is 1, and closing
		// the window gives CLOSED_OPTION, which is -1.
		return answer;
	}

	@Override
	protected EntityTableModel getElementTableModel(String additionalWhereClause) {
		String[] columnDisplayNames = { "Nr.", "Skalen-Name" };
		// The arrays line up by index, so the column "Nr." shows dbScaleNo at width 40.
		String[] fieldNames = { "dbScaleNo", "dbScaleName" };
		int[] colWidths = { 40, 100 };
		return new EntityTableModel<AnswerScale>(getEntityPersister(), getRootFrame().getTest(), additionalWhereClause,
				fieldNames, columnDisplayNames, colWidths, null);
	}

}
