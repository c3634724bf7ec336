/*
 * Lets the user assign a follow-up item to each answer of a question's scale and then creates the
 * matching nodes. The table holds one row per answer scale point, with the chosen item beside it.
 * setFirstItem fills the table, isInputValid checks it, and save only marks the panel completed.
 * The caller then checks getCompleted and calls generateNewNodes, which adds the parallel answer
 * node and one answer branch per assigned row.
 */
package screen.parts;

import entity.AnswerScalePoint;
import entity.Item;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import persister.PersisterFactory;

import screen.frames.RootFrame;
import screen.parts.editpanels.Editor;

import testtree.BaseNode;
import testtree.ParallelAnswerNode;
import testtree.QuestionNode;
import testtree.SimpleDecisionNode;

/**
 * Generator for a parallel answer below a question: for each answer of the question's scale the
 * user picks the item that is asked for it. On completion one answer branch per answer is
 * generated, holding a question node for its item.
 */
public class GenerateParallelAnswerPanel extends Editor {

	JPanel headPanel = new JPanel(new GridBagLayout());
	JLabel nameLabel = new JLabel("Bezeichnung:");
	JTextField nameField = new JTextField();
	JLabel explainLabel = new JLabel();
	JTable assignmentTable = new JTable();
	/**
	 * Column 0 holds the AnswerScalePoint and column 1 the chosen item, the empty string or null;
	 * only column 1 can be edited.
	 */
	DefaultTableModel assignmentModel = new DefaultTableModel(new Object[] {"Antwort", "Folgefrage"}, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}
	};
	/**
	 * One combo serves as the editor of every row in column 1, and its empty first entry clears a
	 * row's assignment.
	 */
	JComboBox itemCombo = new JComboBox();

	private boolean completed;

	public GenerateParallelAnswerPanel(RootFrame rootFrame, Item item) {
		this(rootFrame, item, "Parallele Antwort",
				"<html>Wählen Sie zu jeder Antwort der Frage das Item, das für diese Antwort gestellt wird.</html>");
	}

	protected GenerateParallelAnswerPanel(RootFrame rootFrame, Item item, String defaultName, String explanation) {
		super(rootFrame);
		nameField.setText(defaultName);
		explainLabel.setText(explanation);
		jbInit();
		// Items of the test ordered by "ItemNo", loaded after jbInit has set up the table and its
		// editor.
		List itemList = getPersisterFactory().getItemPersister().retrieveAllOfTest(rootFrame.getTest(), "ItemNo");
		itemCombo.addItem("");
		for (Object anItem : itemList) {
			itemCombo.addItem(anItem);
		}
		setFirstItem(item);
	}

	private void jbInit() {
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(500, 320));
		itemCombo.setRenderer(new GenerateAnswerCellRenderer());
		assignmentTable.setModel(assignmentModel);
		assignmentTable.setRowHeight(22);
		assignmentTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(itemCombo));
		// Commits an open edit when the table loses focus, so a choice is not lost when the user
		// moves on.
		assignmentTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		headPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		headPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		// Grid row 9 leaves the rows in between free for subclasses, which add their own row 1.
		headPanel.add(explainLabel, new GridBagConstraints(0, 9, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		add(headPanel, BorderLayout.NORTH);
		add(new JScrollPane(assignmentTable), BorderLayout.CENTER);
	}

	/**
	 * Shows one row per answer of the item's scale, with no item assigned yet.
	 */
	protected void setFirstItem(Item item) {
		// A running edit is finished before the rows are removed, so its value is not written to a
		// row that is gone.
		stopEditing();
		assignmentModel.setRowCount(0);
		if (item != null) {
			for (AnswerScalePoint asp : getPersisterFactory().getAnswerScalePoints(item)) {
				assignmentModel.addRow(new Object[] {asp, null});
			}
		}
	}

	private void stopEditing() {
		if (assignmentTable.isEditing()) {
			assignmentTable.getCellEditor().stopCellEditing();
		}
	}

	@Override
	public boolean isInputValid() {
		// Commits an open combo edit so that the value still in the editor is counted.
		stopEditing();
		for (int row = 0; row < assignmentModel.getRowCount(); row++) {
			// One assigned row is enough; rows left empty or set to the empty string are skipped
			// later.
			if (assignmentModel.getValueAt(row, 1) instanceof Item) {
				return true;
			}
		}
		JOptionPane.showMessageDialog(this, "Bitte ordnen Sie mindestens einer Antwort ein Item zu.",
				"Keine Folgefrage gewählt", JOptionPane.WARNING_MESSAGE);
		return false;
	}

	/**
	 * save and cancel only record the outcome; the caller asks getCompleted and then calls
	 * generateNewNodes.
	 */
	@Override
	public void save() {
		// Commits the last edit so generateAnswerBranches sees it; no nodes are created here.
		stopEditing();
		completed = true;
	}

	@Override
	public void cancel() {
		super.cancel();
		completed = false;
	}

	public boolean getCompleted() {
		return completed;
	}

	protected String getNodeName() {
		return nameField.getText().trim();
	}

	public void generateNewNodes(QuestionNode selectedNode, PersisterFactory persisterFactory) {
		ParallelAnswerNode pan = selectedNode.newParallelAnswer(persisterFactory, getNodeName());
		generateAnswerBranches(pan, persisterFactory);
	}

	/**
	 * One answer branch per assigned answer, covering exactly its scale value, with a question
	 * node for the assigned item.
	 */
	protected void generateAnswerBranches(BaseNode parent, PersisterFactory persisterFactory) {
		for (int row = 0; row < assignmentModel.getRowCount(); row++) {
			Object item = assignmentModel.getValueAt(row, 1);
			if (item instanceof Item) {
				// Each row's answer range is a single value: a scale point with value 3 gives a
				// decision node for 3 to 3, named after the point.
				AnswerScalePoint asp = (AnswerScalePoint) assignmentModel.getValueAt(row, 0);
				SimpleDecisionNode sdn = parent.newSimpleDecisionNode(persisterFactory, asp.dbPointName,
						asp.dbScaleValue, asp.dbScaleValue);
				sdn.newQuestionNode((Item) item, persisterFactory);
			}
		}
	}
}
