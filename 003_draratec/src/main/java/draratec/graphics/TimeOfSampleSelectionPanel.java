package draratec.graphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.general.DividedSelectorPanel;
import draratec.general.ListSelectorPanel;
import draratec.general.renderer.SelectorPitIdentifierRenderer;
import draratec.graphics.renderer.PitIdentifier;

import persister.EvaluationPersister;
import persister.PersisterFactory;
import persister.PersisterFactory2;

/**
 * Panel, um die verschiedenen Messzeitpunkte auswählen zu können, die bei einem bestimmten Patienten
 * vorliegen. Die Liste hängt dabei von der vorher gemachten Patienten- und Testauswahl ab.
 *
 */
public class TimeOfSampleSelectionPanel extends FGPanel {

	private DividedSelectorPanel<PitIdentifier> dividedSelectorPanel = null; // Selektor-Panel für die Messzeitpunkte
	
	
	/**
	 * Create a new TimeOfSampleSelectionPanel with the given Persister Factory
	 */
	public TimeOfSampleSelectionPanel(PersisterFactory persisterFactory) {
		super(persisterFactory);
		initialize();
	}

	
	/**
	 * This method initializes the FG-Panel
	 */
	private void initialize() {
		setLayout(new BorderLayout());  // Layout festlegen
		setSize(new Dimension(596, 264));  // Größe festlegen
		add(getDividedSelectorPanel(), BorderLayout.CENTER);  // SelectorPanel anhängen
	}

	
	/**
	 * This method initializes dividedSelectorPanel
	 * Dem Selektor-Panel werden zwei ListSelectorPanels übergeben,
	 * die jeweils die Messzeitpunkte anzeigen.
	 * 
	 * @return draratec.general.DividedSelectorPanel<PitIdentifier>
	 */
	private DividedSelectorPanel<PitIdentifier> getDividedSelectorPanel() {
		if (dividedSelectorPanel == null) {
			dividedSelectorPanel = new DividedSelectorPanel<PitIdentifier>("Bitte wählen Sie die Messzeitpunkte",
									new ListSelectorPanel(new SelectorPitIdentifierRenderer()),
									new ListSelectorPanel(new SelectorPitIdentifierRenderer()) );
		}
		return dividedSelectorPanel;
	}


	/**
	 * Füllt die Auswahlliste mit den Messzeitpunkten des gewählten Patienten und der gewählten Tests.
	 * @param conf Die Konfiguration mit allen im späteren Verlauf wichtigen Daten
	 */
	private void initFieldValues(GraphicsConfigDetails conf) {
		if (conf != null) {  // Wenn eine Konfiguration vorliegt
			// The factory must be a PersisterFactory2. Without a factory, the list of points in
			// time stays empty.
			PersisterFactory2 pf = (PersisterFactory2)getPersisterFactory();
			
			List<PitIdentifier> pitList;
			if(pf==null) {
				pitList = new ArrayList<PitIdentifier>();
			} else {
				EvaluationPersister ep = pf.getEvaluationPersister(); // EvaluationPersister beziehen
				// The points in time depend on both the chosen patient and the chosen tests, so
				// the list has to be refilled after either changes.
				pitList = ep.retrievePitIdentifiers(conf.patient, conf.tests);  // Messzeitpunkte ermitteln
			}
			
			getDividedSelectorPanel().setList1(pitList);  // Liste der verfügbaren Messzeitpunkte setzen
		}
	}	
	
	

	/**
	 * Diese Methode setzt die Konfigurationsdaten für das Panel. Dabei wird auch die initFieldValues()-Methode
	 * ausgeführt.
	 * 
	 * @param config Die neue Konfiguration
	 */
	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);  // Basisaufgaben übernehmen
		GraphicsConfigDetails conf = (GraphicsConfigDetails)config;
		
		// The list is filled before the stored selection is restored, so the selection applies to
		// the current points in time.
		initFieldValues(conf);  // Auswahlfelder zurücksetzen und mit Daten füllen
		getDividedSelectorPanel().setSelected(conf.pointInTime);  // Alle schon ausgewählten Items auswählen
	}

	
	/**
	 * Liefert die Konfigurationsdaten zurück
	 * 
	 * @return Die Konfigurationsdaten
	 */
	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails)super.getConfig();
		if (conf != null) {  // Wenn eine Konfiguration vorliegt
			List<PitIdentifier> selectedSessions = getDividedSelectorPanel().getSelected();  // Liste mit ausgewählten Messzeitpunkten auslesen
			// pointInTime is changed in place, not replaced, so any holder of the same list sees
			// the new selection.
			conf.pointInTime.clear();  // Existierende Elemente aus der Liste löschen
			// Sorting needs PitIdentifier to be Comparable. The stored points in time are kept in
			// ascending order.
			Collections.sort(selectedSessions);  // Liste sortieren
			conf.pointInTime.addAll(selectedSessions);  // Ausgewählte Messzeitpunkte übernehmen
		}
		return conf;  // Konfiguration zurückgeben
	}

}  //  @jve:decl-index=0:visual-constraint="10,10"
