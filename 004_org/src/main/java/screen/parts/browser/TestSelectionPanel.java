/*
 * Lists stored Test entities and lets the user create, open and delete them. A new test is built
 * from the typed name, then handed to a wizard: on success it opens in a design frame, otherwise
 * it is deleted again. Opening a test attaches a listener to its design frame that reloads the
 * table on a background thread when the frame reports a changed or cleared test. The table model
 * is built once and reused, with only its where clause replaced on later calls.
 */
package screen.parts.browser;

import entity.EntityTableModel;
import entity.Test;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.help.HelpBroker;
import javax.swing.JOptionPane;

import ralritix.TestDesigner;

import screen.frames.DesignFrame;

public class TestSelectionPanel extends Browser<Test> {
  private HelpBroker hb;

  public void newItem() {
    String testName = (String) elementNameField.getText();
    // A null, empty or whitespace-only name falls back to the default name "Neuer Test".
    if ((testName == null) || (testName.trim().equals(""))) {
      testName = "Neuer Test";
    }

    Test t = TestDesigner.initNewTest(getPersisterFactory(), 0L, testName);

    // If the wizard returns false, the test created just above is removed through the entity
    // persister.
    if (TestDesigner.startWizzard(getPersisterFactory(), t)) {
      new DesignFrame(getPersisterFactory(), t, hb);
    }
    else {
      getEntityPersister().delete(t);
    }
  }

  public TestSelectionPanel() {
    super();
    setNumberLabel("Test-Nr.:");
    setNameLabel("Test-Name:");
    setListLabel("Vorhandene/gefundene Tests:");
    setTableName("Test");
  }

  public void openEditWindow(Test e) {
    DesignFrame f = new DesignFrame(getPersisterFactory(), e, hb);

    f.addPropertyChangeListener("test", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        Test newValue = (Test)evt.getNewValue();

        // A null new value also triggers the reload; the reload runs on its own thread rather than
        // the thread delivering the event.
        if ((newValue == null) || (newValue.isUpdated())) {
          new Thread() {
            public void run() {
              updateBrowserTable();
            }
          }.start();
        }
      }
    });
  }

  protected int confirmDelete(Test e) {
    Test t = e;

    int answer = JOptionPane.showConfirmDialog(this,
        "Soll der Test " + t.dbTestName + " wirklich gelöscht werden",
        "Löschen bestätigen", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

    // The raw JOptionPane answer is returned: YES_OPTION, NO_OPTION, or CLOSED_OPTION if the
    // dialog is closed.
    return answer;
  }

  private EntityTableModel entityTableModel = null;

  protected EntityTableModel getElementTableModel(String additionalWhereClause) {
    if (entityTableModel == null) {
      // The four arrays run in parallel by index: column 0 shows "Nr." from field dbId, 40 wide
      // and fixed.
      String[] columnDisplayNames = {
          "Nr.", "Testname", "Version", "Autor"
      };
      String[] fieldNames = {
          "dbId", "dbTestName", "dbTestVersion", "dbTestAuthor"
      };
      int[] colWidths = {
          40, 180, 50, 100
      };
      boolean[] colFixed = new boolean[] {
          true, false, true, false
      };

      entityTableModel = new EntityTableModel<>(getEntityPersister(), null,
          additionalWhereClause, fieldNames, columnDisplayNames, colWidths,
          colFixed);
    }
    else {
      // Later calls ignore the column setup and only swap the filter and reload rows, so the same
      // model instance is returned each time.
      entityTableModel.setAdditionalWhereClause(additionalWhereClause);
      entityTableModel.refreshData();
    }

    return entityTableModel;
  }

  public void setHelpBroker(HelpBroker hb) {
    this.hb = hb;
  }
}
