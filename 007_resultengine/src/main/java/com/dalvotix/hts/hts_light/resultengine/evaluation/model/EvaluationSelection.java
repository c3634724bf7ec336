/*
 * Holds the chosen norm selection and the scale names for the regular and the narrative
 * evaluation; both scales start as empty strings rather than null, while normSelection is null
 * until set.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

public class EvaluationSelection {

	private NormSelection normSelection;
	
	private String scale = "";

	private String narrativeScale = "";
	
	public NormSelection getNormSelection() {
		return normSelection;
	}

	public void setNormSelection(NormSelection normSelection) {
		this.normSelection = normSelection;
	}
	
	public String  getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}
	
	public void setNarrativeScale(String narrativeScale) {
		this.narrativeScale = narrativeScale;
	}
	public String getNarrativeScale() {
		return narrativeScale;
		
	}
}
