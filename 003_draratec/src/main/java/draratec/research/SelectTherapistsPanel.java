package draratec.research;

import entity.Therapeut;

import java.util.ArrayList;
import java.util.List;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.ResearchConfigDetails;
import draratec.general.DividedSelectorPanel;
import draratec.general.ListSelectorPanel;
import draratec.general.renderer.SelectorTherapistRenderer;

import persister.PersisterFactory;
import persister.PersisterFactory2;

/**
 * Shows a divided selector panel for selection of therapeutists.
 */

public class SelectTherapistsPanel extends FGPanel {

	private DividedSelectorPanel<Therapeut> dividedSelectorPanel = null;
	
	
	/**
	 * This is the default constructor
	 */
	public SelectTherapistsPanel() {
		this(null);
	}

	public SelectTherapistsPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}	

	/**
	 * This method gives the config on which this panel operates to the panel.
	 * All the field values must be adjusted here.
	 */
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		ResearchConfigDetails conf = (ResearchConfigDetails)config;
		List<Therapeut> lm = new ArrayList<Therapeut>();
		
		// The cast assumes a PersisterFactory2; if the factory is null, the therapist list stays
		// empty.
		PersisterFactory2 pf = (PersisterFactory2)getPersisterFactory();
		if( pf != null ) {
			// now for the sample conditions
			StringBuffer sampleConditions = new StringBuffer("therapeut_nr IN (SELECT therapeut_nr FROM klient k ");
			pf.getEvaluationPersister().appendSampleSQLPatients(conf, sampleConditions,"k");
			sampleConditions.append(")");
			// The SQL is built by plain string concatenation, and results are ordered by name,
			// then first name.
			lm = pf.getPersister(Therapeut.class).retrieveMany(sampleConditions.toString(), "name, vorname");
		}
		getDividedSelectorPanel().setList1(lm);
		// If no therapist numbers are stored, the selector keeps its default state rather than
		// being told an empty selection.
		if( !conf.sample.therapistNos.isEmpty() ) {
			getDividedSelectorPanel().setSelected(conf.sample.therapistNos);
		}
	}
	
	/**
	 * This method takes the values from the user interface and returns a set of config details.
	 */
	public CommonConfigDetails getConfig() {
		CommonConfigDetails config = super.getConfig();
		ResearchConfigDetails conf = (ResearchConfigDetails)config;
		// The selection is cleared and refilled in place, so an empty selection stores an empty
		// list.
		conf.sample.therapistNos.clear();
		conf.sample.therapistNos.addAll(getDividedSelectorPanel().getSelected());
		return config;	
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
    	java.awt.BorderLayout borderLayout = new java.awt.BorderLayout();

        this.setLayout(borderLayout);
        this.setSize(new java.awt.Dimension(538,344));
        this.add(getDividedSelectorPanel(), java.awt.BorderLayout.CENTER);
	}

	/**
	 * This method initializes dividedSelectorPanel	
	 * 	
	 * @return draratec.general.DividedSelectorPanel	
	 */
	private DividedSelectorPanel<Therapeut> getDividedSelectorPanel() {
		if (dividedSelectorPanel == null) {
			dividedSelectorPanel = new DividedSelectorPanel<Therapeut>("Bitte w\u00E4hlen Sie die gew\u00FCnschten Therapeuten", 
					new ListSelectorPanel(new SelectorTherapistRenderer()),
					new ListSelectorPanel(new SelectorTherapistRenderer())
					);
		}
		return dividedSelectorPanel;
	}

}
