/*
 * Lists the stored tests and lets the user filter them by two category levels, start a new test
 * through a wizard, or open a test in a DesignFrame. Two combo boxes act as search criteria:
 * setRootFrame fills the first from the persister, and selecting in it refills the second. Each
 * selection change reloads the table. getAdditionalWhereExtra turns the two selections into an SQL
 * condition. The table model is created once and afterwards only gets a new where clause and
 * refreshed data.
 */
package screen.parts.browser;

import entity.EntityTableModel;
import entity.Test;

import java.util.List;

import javax.help.HelpBroker;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import persister.PersisterFactory;
import persister.TestPersister;

import ralritix.TestDesigner;

import screen.frames.DesignFrame;
import screen.frames.RootFrame;

import util.SQLString;

public class TestSelectionPanel extends Browser<Test> {
    /**
     * Help broker handed to every DesignFrame opened here; it stays null until setHelpBroker is
     * called.
     */
    private HelpBroker hb;
    private JComboBox hierarchy1Combo;
    private JComboBox hierarchy2Combo;

    @Override
    public void newItem() {
        String testName = elementNameField.getText();
        // A null or blank name falls back to "Neuer Test", so the wizard never starts with an
        // empty name.
        if (testName == null || testName.trim().equals("")) {
            testName = "Neuer Test";
        }

        // Neuen Test vorbereiten und Wizard starten...
        Test t = TestDesigner.initNewTest(getPersisterFactory(), 0L, testName);

        // If the wizard reports false, the test prepared by initNewTest is deleted again through
        // the entity persister, so no half-created test remains.
        if (TestDesigner.startWizzard(getPersisterFactory(), t)) {
            // ...dann Designer zeigen...
            new DesignFrame(getPersisterFactory(), t, hb);
        } else {
            getEntityPersister().delete(t);
        }
    }

    /**
     * No root frame is passed here, so both combos stay empty until setRootFrame provides a
     * persister factory.
     */
    public TestSelectionPanel() {
        setNumberLabel("Test-Nr.:");
        setNameLabel("Test-Name:");
        setListLabel("Vorhandene/gefundene Tests:");
        setTableName("Test");

        addSearchCriteriaComponent(getHierarchy1Combo());
        addSearchCriteriaComponent(getHierarchy2Combo());
    }

    /**
     * wird in setRootFrame gefuellt
     */
    public JComboBox getHierarchy1Combo() {
        if (hierarchy1Combo == null) {
            hierarchy1Combo = new JComboBox();
            // The second level depends on the first, so it is refilled before the table reloads
            // with the new filter.
            hierarchy1Combo.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    refreshHierarchy2Combo();
                    updateBrowserTable();
                }
            });


        }
        return hierarchy1Combo;
    }

    public String getAdditionalWhereExtra() {
        String h1 = (String) getHierarchy1Combo().getSelectedItem();
        // A null or empty first level means no category filter, and the second level is then
        // ignored too.
        if (h1 == null || "".equals(h1)) {
            return null;
        }
        // Both values go through SQLString.escape before being joined into the clause. Example: h1
        // "A" and h2 "B" give "Category1 = " plus escaped "A", then " AND Category2 = " plus
        // escaped "B".
        String s = new StringBuilder("Category1 = ").append(SQLString.escape(h1)).toString();
        String h2 = (String) getHierarchy2Combo().getSelectedItem();
        if (h2 != null && !"".equals(h2)) {
            s = new StringBuilder(s).append(" AND Category2 = ").append(SQLString.escape(h2)).toString();
        }
        return s;
    }

    protected void refreshHierarchy2Combo() {
        PersisterFactory pf = getPersisterFactory();
        // Without a persister factory, meaning before a root frame is set, the combo is left as it
        // is.
        if (pf != null) {
            List<String> l = pf.getTestPersister().retrieveDefaultCategory2List(
                    (String) getHierarchy1Combo().getSelectedItem());
            // Puts an empty "no filter" entry first unless one is already there. For example,
            // ["X","Y"] becomes ["","X","Y"], while ["","X"] and [null,"X"] stay unchanged, and an
            // empty list becomes [""].
            if (l.isEmpty() || (l.get(0) != null && !l.get(0).equals(""))) {
                l.add(0, "");
            }
            getHierarchy2Combo().setModel(new DefaultComboBoxModel(l.toArray()));
        }
    }

    /**
     * wird in refreshHierarchy2Combo gefuellt
     */
    public JComboBox getHierarchy2Combo() {
        if (hierarchy2Combo == null) {
            hierarchy2Combo = new JComboBox();
            hierarchy2Combo.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    updateBrowserTable();
                }
            });


        }
        return hierarchy2Combo;
    }

    /*
     * @see screen.parts.browser.Browser#openEditWindow(entity.Entity)
     * 
     * In diesem Fall wird ein komplettes DesignFrame angezeigt.
     */
    @SuppressWarnings("serial")
    public void openEditWindow(Test e) {
        // Designer starten
        DesignFrame f = new DesignFrame(getPersisterFactory(), e, hb);
        // The table is reloaded only when the designer reports a changed test, or a null value, on
        // its "test" property.
        f.addPropertyChangeListener("test", new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                Test newValue = (Test) evt.getNewValue();
                if (newValue == null || newValue.isUpdated()) {
                    // Aktualisierung in einem eigenen Thread durchführen:
                    new Thread() {
                        public void run() {
                            updateBrowserTable();
                        }
                    }.start();
                }
            }
        });

    }

    /*
     * @see screen.parts.browser.Browser#confirmDelete(entity.Entity)
     */
    protected int confirmDelete(Test e) {
        int answer = JOptionPane.showConfirmDialog(this, new StringBuilder("Soll der Test ")
                .append(e.dbTestName).append(" wirklich gelöscht werden").toString(),
                "Löschen bestätigen", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        return answer;
    }

    /**
     * Cached model reused by getElementTableModel; null until the first call.
     */
    private EntityTableModel entityTableModel = null;

    @SuppressWarnings("serial")
    @Override
    protected EntityTableModel getElementTableModel(String additionalWhereClause) {
        // Only the first call uses the given clause in the constructor. Later calls replace the
        // clause and refresh data on the same model. The test argument is null because tests are
        // not scoped to a parent test.
        if (entityTableModel == null) {
            // Spalten der Tabelle festlegen:
            String[] columnDisplayNames = { "Nr.", "Testname", "Version", "Autor" };
            String[] fieldNames = { "dbId", "dbTestName", "dbTestVersion", "dbTestAuthor" };
            int[] colWidths = { 40, 180, 50, 100 };
            // The "Nr." and "Version" columns are marked fixed, and the name and author columns
            // are not.
            boolean[] colFixed = { true, false, true, false };
            entityTableModel = new EntityTableModel<Test>(getEntityPersister(), null, additionalWhereClause, fieldNames, columnDisplayNames, colWidths, colFixed);

        } else {
            entityTableModel.setAdditionalWhereClause(additionalWhereClause);
            entityTableModel.refreshData();
        }
        return entityTableModel;
    }

    public void setHelpBroker(HelpBroker hb) {
        this.hb = hb;
    }

    /**
     * Runs the base setup first so that getPersisterFactory can see the new frame before the
     * first-level categories are loaded.
     */
    public void setRootFrame(RootFrame rootFrame) {
        super.setRootFrame(rootFrame);

        // Sobald wir ein Hauptfenster haben ...
        PersisterFactory pf = getPersisterFactory();
        if (pf != null) {
            // ... können wir die Liste der vorhandenen Hierarchiestufen
            // für Hierarchie1 laden:
            TestPersister tp = pf.getTestPersister();
            List<String> l = tp.retrieveDefaultCategory1List();
            // Same empty-entry rule as for the second combo: an empty first entry lets the user
            // clear the category filter.
            if (l.isEmpty() || (l.get(0) != null && !l.get(0).equals(""))) {
                l.add(0, "");
            }
            getHierarchy1Combo().setModel(new DefaultComboBoxModel(l.toArray()));
        }
    }
}
