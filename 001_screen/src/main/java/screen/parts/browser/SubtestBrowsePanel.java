/*
 * Lists the subtests of the root frame's current test and lets the user create, edit, delete and
 * select them, plus edit the test's norm values. The constructors chain down to the one taking
 * rootFrame and multiSelectAllowed, which sets labels and table name, widens the selection mode on
 * request and adds the norm-value button. New and edited subtests are handed to a SubtestEditor
 * shown in an EditorDialog, and the browser table is rebuilt afterwards. Table rows come from
 * getElementTableModel, which limits the query to the current test.
 */
package screen.parts.browser;

import entity.EntityTableModel;
import entity.Subtest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import screen.dialogs.EditorDialog;
import screen.frames.RootFrame;
import screen.parts.editpanels.SubtestEditor;
import screen.parts.editpanels.SubtestNormValueEditor;

/**
 * Zeigt eine durchsuchbare Liste aller (Sub)Tests.
 */
public class SubtestBrowsePanel extends Browser<Subtest> {
	private JButton normValueButton;

	@Override
	public void newItem() {
		// Neues Subtest vorbereiten:
		Subtest subtest = new Subtest();
		// The new subtest is prefilled from the name search field, the root test's id, the
		// persister's next free subtest number and the evaluation rule "MITTELWERT", so the editor
		// opens with a consistent record.
		subtest.dbSubtestName = elementNameField.getText();
		subtest.dbTestId = getRootTest().dbId;
		subtest.dbSubtestNo = getPersisterFactory().getSubtestPersister()
				.getNextAvailableSubtestNo(getRootTest());
		subtest.dbEvaluationRule = "MITTELWERT";

		// Editor mit neuem Subtest in einem Dialogfenster anzeigen:
		SubtestEditor subtestEditor = new SubtestEditor(getRootFrame());
		subtestEditor.setEntity(subtest);
		EditorDialog editorDialog = new EditorDialog(getRootFrame(),
				subtestEditor, "Neuen Subtest anlegen");
		editorDialog.show();

		// Anzeige im ElementBrowser neu aufbauen:
		updateBrowserTable();
	}

	@Override
	public void openEditWindow(Subtest e) {
		// Editor mit Subtest in einem Dialogfenster anzeigen:
		SubtestEditor subtestEditor = new SubtestEditor(getRootFrame());
		subtestEditor.setEntity(e);
		EditorDialog editorDialog = new EditorDialog(getRootFrame(),
				subtestEditor, "Subtest editieren");
		editorDialog.show();

		// Anzeige im ElementBrowser neu aufbauen:
		updateBrowserTable();
	}

	/**
	 * Without a root frame there is no test or persister available, so this form relies on a root
	 * frame being supplied later.
	 */
	public SubtestBrowsePanel() {
		this(null);
	}

	public SubtestBrowsePanel(RootFrame rootFrame) {
		this(rootFrame, false);
	}

	/**
	 * Single selection is whatever the base class sets, and only a true flag switches the table to
	 * multiple intervals.
	 */
	public SubtestBrowsePanel(RootFrame rootFrame, boolean multiSelectAllowed) {
		super(rootFrame);
		setNumberLabel("Subtest-Nr.:");
		setNameLabel("Subtest-Name:");
		setListLabel("Vorhandene/gefundene Subtests:");
		setTableName("Subtest");
		if (multiSelectAllowed) {
			elementSelectionTable
					.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		// The getter creates the button on first use, so the same instance is added here and later
		// toggled by setHideNewEditDelete.
		addButton(getNormValueButton());
	}

	@Override
	public void setHideNewEditDelete(boolean hideIt) {
		super.setHideNewEditDelete(hideIt);
		// The norm-value button follows the New/Edit/Delete buttons, shown exactly when they are
		// shown.
		getNormValueButton().setVisible(!hideIt);
	}

	private JButton getNormValueButton() {
		if (normValueButton == null) {
			normValueButton = new JButton("Normwerte editieren ...");
			normValueButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Editor mit dem aktuellen Test initialisieren und, wenn
					// nicht gleich beim Editorstart abgebrochen wurde, in
					// einem Dialog zum Editieren anzeigen:
					SubtestNormValueEditor normValueEditor = new SubtestNormValueEditor(
							getPersisterFactory());
					// Norm values belong to the whole test, so the editor gets the root test
					// rather than a selected subtest.
					normValueEditor.setEntity(getRootTest());
					normValueEditor.updateView();

					// The editor can be cancelled while it loads in updateView; the dialog then
					// never opens.
					if (!normValueEditor.isCanceled()) {
						EditorDialog editorDialog = new EditorDialog(
								getRootFrame(), normValueEditor,
								"Normwerte editieren");
						editorDialog.show();
					}
				}
			});
		}
		return normValueButton;
	}

	public SubtestBrowsePanel(RootFrame rootFrame, long preSelectedSubtestNo,
			boolean multiSelectAllowed) {
		// rootFrame must not be null here, because its test is needed to look up the preselected
		// subtest by number.
		this(rootFrame, multiSelectAllowed);

		// Vorauswahl eines bestimmten Subtests anhand dessen Nummer:
		Subtest preSelected = getPersisterFactory().getSubtestPersister()
				.retrieveByNumber(rootFrame.getTest(), preSelectedSubtestNo);

		setSelectedItem(preSelected);
	}

	/*
	 * @see screen.parts.browser.Browser#confirmDelete(entity.Entity)
	 */
	protected int confirmDelete(Subtest e) {
		int answer = JOptionPane.showConfirmDialog(this, new StringBuilder(
				"Soll der Subtest ").append(e.dbSubtestName).append(
				" wirklich gelöscht werden").toString(), "Löschen bestätigen",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Returns JOptionPane's answer, YES_OPTION or NO_OPTION, or CLOSED_OPTION when the dialog
		// is closed.
		return answer;
	}

	@Override
	protected EntityTableModel getElementTableModel(String additionalWhereClause) {
		// Spalten der Tabelle festlegen:
		String[] columnDisplayNames = { "Nr.",
				"(hierarchische) Gliederung der Subtests („~“ trennt Hierarchiestufen)",
				"Subtest-Name" };
		String[] fieldNames = { "dbSubtestNo", "dbFolder", "dbSubtestName" };
		// Widths are listed in column order: number 40, hierarchy folder 250, name 250. The
		// column-fixed array is passed as null.
		int[] colWidths = { 40, 250, 250 };
		// A new model is built on every call and scoped to the root frame's current test plus the
		// extra where clause.
		@SuppressWarnings("unchecked")
		EntityTableModel<Subtest> tm = new EntityTableModel<Subtest>(
				getEntityPersister(), getRootFrame().getTest(),
				additionalWhereClause, fieldNames, columnDisplayNames,
				colWidths, null);
		return tm;
	}

}
