/*
 * Builds a double question from a first question and follow-up items, reusing the parallel answer
 * panel's assignment table. Choosing a first question refills the table with its answers.
 * generateNewNodes then creates the double question node, the first question inside it, and the
 * answer branches below that question.
 */
package screen.parts;

import entity.Item;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import persister.PersisterFactory;

import screen.frames.RootFrame;

import testtree.DoubleQuestionNode;
import testtree.FolderNode;
import testtree.QuestionNode;

/**
 * Generator for a double question in a folder: the user picks the first question and, for each
 * of its answers, the item asked next. The double question gets the first question as its first
 * node, with one answer branch per assigned answer below it.
 */
public class GenerateDoubleQuestionPanel extends GenerateParallelAnswerPanel {

	JLabel firstItemLabel = new JLabel("Erste Frage:");
	JComboBox firstItemCombo = new JComboBox();

	public GenerateDoubleQuestionPanel(RootFrame rootFrame) {
		// No item is passed, so the table stays empty until a first question is chosen.
		super(rootFrame, null, "Neue Doppelfrage",
				"<html>Wählen Sie die erste Frage und zu jeder ihrer Antworten das Item, das danach gestellt wird.</html>");
		firstItemCombo.setRenderer(new GenerateAnswerCellRenderer());
		List itemList = getPersisterFactory().getItemPersister().retrieveAllOfTest(rootFrame.getTest(), "ItemNo");
		// The empty entry stands for no choice, and getFirstItem returns null for it.
		firstItemCombo.addItem("");
		for (Object anItem : itemList) {
			firstItemCombo.addItem(anItem);
		}
		// Each change rebuilds the table and drops all assignments made for the previous question.
		firstItemCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setFirstItem(getFirstItem());
			}
		});
		// Row 1 puts the combo between the name row and the explanation in row 9.
		headPanel.add(firstItemLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		headPanel.add(firstItemCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
	}

	public Item getFirstItem() {
		Object o = firstItemCombo.getSelectedItem();
		return o instanceof Item ? (Item) o : null;
	}

	@Override
	public boolean isInputValid() {
		// Checks the first question before the base check that at least one answer has an item.
		if (getFirstItem() == null) {
			JOptionPane.showMessageDialog(this, "Bitte wählen Sie die erste Frage.", "Keine Frage gewählt",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return super.isInputValid();
	}

	public void generateNewNodes(FolderNode selectedNode, PersisterFactory persisterFactory) {
		DoubleQuestionNode dqn = selectedNode.newDoubleQuestion(persisterFactory, getNodeName());
		QuestionNode firstQuestion = dqn.newQuestionNode(getFirstItem(), persisterFactory);
		generateAnswerBranches(firstQuestion, persisterFactory);
	}
}
