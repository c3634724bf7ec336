/*
 * Asks for the person of one role before a test run, with the whole exchange done inside the
 * constructor. The constructor reads the role's relevance and input mode from the test. For a
 * relevant role it shows a modal dialog, and once the dialog closes it throws
 * TestCancelledException unless OK accepted a person. acceptInput turns the combo choice or the
 * typed name into a Person, looking it up, rejecting it or creating it as the input mode demands,
 * and setPerson stores it in the matching field of the shared TestProperties.
 */
package screen.dialogs;

import entity.Person;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import persister.PersonPersister;

import ralritix.TestProperties;

import util.SwingUtil;

/**
 * Asks before a test run for the person of one role (interviewer, proband, topic or repetition),
 * as the test's settings for that role say: not at all if the role is not relevant, by choosing
 * from the persons of the role ("Listenauswahl"), by entering a name that is taken or newly
 * added ("Eintragung"), or by entering a name that must belong to a known person ("Eingabe &
 * Vergleich"). The person goes into the test properties; closing the dialog cancels the test.
 */
public class TestDetailDialog extends JDialog {

	private final TestProperties testProperties;
	private final String role;
	private final String inputMode;

	JComboBox personCombo = new JComboBox();
	JTextField nameField = new JTextField(30);
	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Abbrechen");

	/**
	 * Starts true and only the OK handler clears it, so the cancel button and closing the window
	 * both count as a cancel.
	 */
	private boolean canceled = true;

	public TestDetailDialog(TestProperties testProperties, String role) throws TestCancelledException {
		// A modal dialog without owner, so setVisible below blocks until dispose is called.
		super((java.awt.Frame) null, true);
		this.testProperties = testProperties;
		this.role = role;
		Test test = testProperties.getTest();
		this.inputMode = getInputMode(test, role);
		// A role that is not relevant returns without showing anything and without throwing, so
		// its person in the test properties stays as it was.
		if (!isRelevant(test, role)) {
			return;
		}
		String description = Person.role2Description(test, role);
		setTitle(test.dbTestName + " - " + description);
		jbInit(description);
		pack();
		SwingUtil.centerWindow(this);
		// Blocks here until OK or cancel disposes the dialog; only then is canceled read.
		setVisible(true);
		if (canceled) {
			throw new TestCancelledException();
		}
	}

	private void jbInit(String description) {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel inputPanel = new JPanel(new GridBagLayout());
		JComponent input;
		// Only list selection uses the combo; every other mode uses the text field, including the
		// null mode of an unknown role.
		if (Test.INPUT_LIST_SELECTION.equals(inputMode)) {
			// An empty result leaves the combo without a selection, which acceptInput refuses.
			List<Person> persons = getPersonPersister().retrieveByRole(testProperties.getTest(), role);
			for (Person p : persons) {
				personCombo.addItem(p);
			}
			input = personCombo;
		} else {
			input = nameField;
		}
		inputPanel.add(new JLabel(description + ":"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
		inputPanel.add(input, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 10), 0, 0));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (acceptInput()) {
					// Set before dispose so the constructor sees the accepted state once
					// setVisible returns.
					canceled = false;
					dispose();
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(inputPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Enter in the text field presses OK and runs the same checks.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Takes the chosen or entered person into the test properties; returns false (after telling
	 * the user) if there is none.
	 */
	boolean acceptInput() {
		Person person;
		if (Test.INPUT_LIST_SELECTION.equals(inputMode)) {
			person = (Person) personCombo.getSelectedItem();
			if (person == null) {
				JOptionPane.showMessageDialog(this, "Bitte wählen Sie einen Eintrag aus der Liste.",
						getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} else {
			String name = nameField.getText().trim();
			if (name.length() == 0) {
				JOptionPane.showMessageDialog(this, "Bitte geben Sie einen Namen ein.", getTitle(),
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
			Test test = testProperties.getTest();
			// Looks the trimmed name up among the persons of this role and test, so "  Meier " is
			// searched as "Meier".
			person = getPersonPersister().retrieveSinglePersonByName(test, name, role);
			if (person == null) {
				// In the compare mode only known names pass, and the dialog stays open for another
				// try.
				if (Test.INPUT_DIRECT_INPUT_WITH_COMPARE.equals(inputMode)) {
					JOptionPane.showMessageDialog(this, "Der Name \"" + name + "\" ist nicht bekannt.", getTitle(),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Any other text mode adds the unknown name as a new person of this role and saves
				// it before it is taken.
				person = new Person(name, role, test);
				getPersonPersister().update(person);
			}
		}
		setPerson(person);
		return true;
	}

	private PersonPersister getPersonPersister() {
		return testProperties.getPersisterFactory().getPersonPersister();
	}

	private void setPerson(Person person) {
		// A role outside the four known ones stores nothing.
		if (Person.INTERVIEWER.equals(role)) {
			testProperties.interviewer = person;
		} else if (Person.PROBAND.equals(role)) {
			testProperties.proband = person;
		} else if (Person.TOPIC.equals(role)) {
			testProperties.topic = person;
		} else if (Person.REPETITION.equals(role)) {
			testProperties.repetition = person;
		}
	}

	private static boolean isRelevant(Test test, String role) {
		if (Person.INTERVIEWER.equals(role)) {
			return test.dbInterviewerRelevant;
		} else if (Person.PROBAND.equals(role)) {
			return test.dbProbandRelevant;
		} else if (Person.TOPIC.equals(role)) {
			return test.dbTopicRelevant;
		} else if (Person.REPETITION.equals(role)) {
			return test.dbRepetitionRelevant;
		}
		// Unknown roles count as not relevant, so no dialog is shown for them.
		return false;
	}

	private static String getInputMode(Test test, String role) {
		if (Person.INTERVIEWER.equals(role)) {
			return test.dbInterviewerInputMode;
		} else if (Person.PROBAND.equals(role)) {
			return test.dbProbandInputMode;
		} else if (Person.TOPIC.equals(role)) {
			return test.dbTopicInputMode;
		} else if (Person.REPETITION.equals(role)) {
			return test.dbRepetitionInputMode;
		}
		return null;
	}
}
