/*
 * Lets the user pick subtests of one test: the left list offers the subtests the persister returns
 * for currentTest, and the right list holds the chosen ones. setConfig fills the left list, then
 * restores a stored selection from the GraphicsConfigDetails entry for currentTest or from the
 * ResearchConfigDetails temporary list. getConfig writes the selection back into those same lists
 * in place. Any config that is not a GraphicsConfigDetails is cast to ResearchConfigDetails.
 */
package draratec;

import entity.Subtest;
import entity.Test;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.ResearchConfigDetails;
import draratec.config.TestValues;
import draratec.general.DividedSelectorPanel;
import draratec.general.ListSelectorPanel;
import draratec.general.renderer.SelectorSubtestRenderer;

import persister.PersisterFactory;

public class SubtestSelectionPanel extends FGPanel {
  private DividedSelectorPanel<Subtest> dividedSelectorPanel = null;
  private Test currentTest = null;

  /**
   * This is the default constructor
   */
  public SubtestSelectionPanel() {
    this(null, null);
  }

  public SubtestSelectionPanel(PersisterFactory pf) {
    this(pf, null);
  }

  public SubtestSelectionPanel(PersisterFactory pf, Test currentTest) {
    super(pf);
    initialize();
    this.currentTest = currentTest;
  }

  /* (non-Javadoc)
   * @see draratec.FGPanel#setConfig(draratec.config.CommonConfigDetails)
   */
  @Override
  public void setConfig(CommonConfigDetails config) {
    super.setConfig(config);
    // Starts as an empty list, so setList1 still receives a list when no persister factory is
    // present.
    List<Subtest> lm = new ArrayList<Subtest>();
    PersisterFactory pf = this.getPersisterFactory();
    if (pf != null) {
      lm = pf.getSubtestPersister().retrieveAllOfTest(currentTest);
    }
    this.getDividedSelectorPanel().setList1(lm);

    if (config instanceof GraphicsConfigDetails) {
      GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
      // The map must hold an entry for currentTest; that entry's stored subtests become the
      // right-hand selection.
      TestValues testValues = conf.testValueMap.get(currentTest);
      this.getDividedSelectorPanel().setSelected(testValues.subtests);
    } else {
      ResearchConfigDetails conf = (ResearchConfigDetails) config;
      // The research temporary list is restored only when its first subtest belongs to
      // currentTest, so a list whose entries belong to another test is not shown here. For
      // example, entries with dbTestId 7 while currentTest.dbId is 9 are skipped, leaving the
      // selector as it was. Only the first entry is compared, and an empty list is never applied.
      if (!conf.tmpSelectedSubtests.isEmpty()
          && conf.tmpSelectedSubtests.get(0).dbTestId == currentTest.dbId) {
        this.getDividedSelectorPanel().setSelected(conf.tmpSelectedSubtests);
      }
    }
  }

  @Override
  public CommonConfigDetails getConfig() {
    CommonConfigDetails config = super.getConfig();

    if (config instanceof GraphicsConfigDetails) {
      GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
      TestValues testValues = conf.testValueMap.get(currentTest);
      // The list is cleared and refilled in place, so every holder of the same list object sees
      // the new selection.
      testValues.subtests.clear();
      testValues.subtests.addAll(this.getDividedSelectorPanel().getSelected());
    } else {
      ResearchConfigDetails conf = (ResearchConfigDetails) config;
      conf.tmpSelectedSubtests.clear();
      conf.tmpSelectedSubtests.addAll(this.getDividedSelectorPanel().getSelected());
    }

    return config;
  }

  /**
   * This method initializes this
   * 
   * @return void
   */
  private void initialize() {
    this.setLayout(new BorderLayout());
    this.setSize(new java.awt.Dimension(538,344));
    this.add(this.getDividedSelectorPanel(), BorderLayout.CENTER);
  }

  /**
   * This method initializes dividedSelectorPanel	
   * 	
   * @return draratec.general.DividedSelectorPanel	
   */
  @SuppressWarnings("unchecked")
  private DividedSelectorPanel<Subtest> getDividedSelectorPanel() {
    if (dividedSelectorPanel == null) {
      dividedSelectorPanel = new DividedSelectorPanel<Subtest>("Bitte wählen Sie die gewünschten Subtests", // list1 label
          new ListSelectorPanel(new SelectorSubtestRenderer()), // available subtests
          new ListSelectorPanel(new SelectorSubtestRenderer()) // selected subtests
          );
    }
    return dividedSelectorPanel;
  }

  /**
   * Delegates to the divided selector's selectAll, so code outside this panel can trigger it.
   */
  public void selectAllSubtests() {
    getDividedSelectorPanel().selectAll();
  }
}
