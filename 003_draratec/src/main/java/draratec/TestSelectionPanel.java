/*
 * Lets the user pick one or more tests, browsed by category on the left and collected in a list on
 * the right. setConfig queries tests through the persister, using a filter chosen by the config
 * type, and restores the stored tests as the selection. getConfig writes the selection back. For a
 * GraphicsConfigDetails it also drops testValueMap entries for tests no longer chosen, so per-test
 * values remain only for selected tests.
 */
package draratec;

import entity.Test;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.ResearchConfigDetails;
import draratec.general.DividedSelectorPanel;
import draratec.general.HierarchicalListSelectorPanel;
import draratec.general.ListSelectorPanel;
import draratec.general.renderer.SelectorTestRenderer;

import persister.PersisterFactory;

public class TestSelectionPanel extends FGPanel {

  private JLabel infoLabel = null;
  private DividedSelectorPanel<Test> dividedSelectorPanel = null;

  /**
   * This is the default constructor
   */
  public TestSelectionPanel() {
    this(null);
  }

  public TestSelectionPanel(PersisterFactory pf) {
    super(pf);
    initialize();
  }

  /*
   * (non-Javadoc)
   * 
   * @see draratec.FGPanel#setConfig(draratec.config.CommonConfigDetails)
   */
  @Override
  public void setConfig(CommonConfigDetails config) {
    super.setConfig(config);
    List<Test> lm = new ArrayList<Test>();
    PersisterFactory pf = this.getPersisterFactory();
    if (pf != null) {
      // The filter depends on the config. A GraphicsConfigDetails with a patient limits the query
      // to tests linked to that patient's klient_nr in klient2test with testcompleted other than
      // 'N'. A ResearchConfigDetails limits it to tests with a non-null testshortlabel. In every
      // other case null is passed as the where clause.
      String where = null;
      if (config instanceof GraphicsConfigDetails) {
        GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
        if (conf.patient != null) {
          where = "test.id IN (select klient2test.testid from klient2test where testcompleted<>'N' AND klient_nr="
              + conf.patient.dbKlient_Nr + ")";
        }
      } else if (config instanceof ResearchConfigDetails) {
        where = "test.testshortlabel IS NOT NULL";
      }
      lm = pf.getTestPersister().retrieveMany(where, "Category1, Category2, Testname");
    }
    // Without a persister factory, the left list is set empty.
    this.getDividedSelectorPanel().setList1(lm);

    // Both config types switch on multi-select mode before restoring conf.tests, so more than one
    // stored test can be shown as selected. Any other config type leaves the selection unchanged.
    if (config instanceof GraphicsConfigDetails) {
      GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
      this.getDividedSelectorPanel().setMultiSelectMode(true);
      this.getDividedSelectorPanel().setSelected(conf.tests);
    } else if (config instanceof ResearchConfigDetails) {
      ResearchConfigDetails conf = (ResearchConfigDetails) config;
      this.getDividedSelectorPanel().setMultiSelectMode(true);
      this.getDividedSelectorPanel().setSelected(conf.tests);
    }
  }

  @Override
  public CommonConfigDetails getConfig() {
    CommonConfigDetails config = super.getConfig();

    if (config instanceof GraphicsConfigDetails) {
      GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
      // conf.tests is replaced with the list the selector returns, rather than filled in place as
      // in the research branch.
      conf.tests = this.getDividedSelectorPanel().getSelected();
      // Keys are removed through the key-set iterator, which removes the entry from the map and
      // avoids a ConcurrentModificationException from changing the map during the loop. For
      // example, with entries for tests A and B and only A now selected, B's TestValues entry is
      // dropped.
      Iterator<Test> iter = conf.testValueMap.keySet().iterator();
      while (iter.hasNext()) {
        Test test = iter.next();
        if (!conf.tests.contains(test)) {
          iter.remove();
        }
      }
    } else if (config instanceof ResearchConfigDetails) {
      ResearchConfigDetails conf = (ResearchConfigDetails) config;
      // The research test list is cleared and refilled in place, keeping the same list object.
      conf.tests.clear();
      conf.tests.addAll(this.getDividedSelectorPanel().getSelected());
    }

    return config;
  }

  /**
   * This method initializes this
   * 
   * @return void
   */
  private void initialize() {

    infoLabel = new JLabel();
    // The HTML wrapper lets the JLabel break the text at the br tag and wrap it across lines.
    infoLabel
        .setText("<html>" + "Wählen Sie hier den/die benötigten Test(s) aus.<br>"
        + "Am linken Rand können Sie eine Kategorie auswählen, um die angezeigte Auswahlliste" + " zu begrenzen."
        + "</html>");
    this.setLayout(new BorderLayout());
    this.setSize(new java.awt.Dimension(538,344));
    this.add(infoLabel, BorderLayout.NORTH);
    this.add(this.getDividedSelectorPanel(), BorderLayout.CENTER);
  }

  /**
   * This method initializes dividedSelectorPanel
   * 
   * @return draratec.general.DividedSelectorPanel
   */
  @SuppressWarnings("unchecked")
  private DividedSelectorPanel<Test> getDividedSelectorPanel() {
    if (dividedSelectorPanel == null) {
      // The left side is a hierarchical selector with a category list and a list of the tests in
      // the chosen category. The right side lists the selected tests, and both sides render with
      // SelectorTestRenderer.
      dividedSelectorPanel = new DividedSelectorPanel<Test>("Bitte wählen Sie die gewünschten Tests", // list1
          // label
          new HierarchicalListSelectorPanel(new SelectorTestRenderer(), "Kategorien",
              "Tests in gewählter Kategorie"), // tests grouped by category
          new ListSelectorPanel(new SelectorTestRenderer()) // selected tests
          );
    }
    return dividedSelectorPanel;
  }
}
