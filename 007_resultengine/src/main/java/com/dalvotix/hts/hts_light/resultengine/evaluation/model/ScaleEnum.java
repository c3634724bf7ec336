/*
 * Lists nine score scales, each with a display name, an abbreviation, an intern flag and singular
 * and plural value names, and looks scales up by name or abbreviation with PROZENTRANG as the
 * fallback.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

public enum ScaleEnum {
	/**
	 * z_SKALA and Z_SKALA differ only in letter case; lookups compare case-sensitively, so z and Z
	 * resolve to different constants.
	 */
	z_SKALA ("z-Skala", "z", false, "z-Wert", "z-Werten"),
	IQ_SKALA ("IQ-Skala", "IQ", false, "IQ-Wert", "IQ-Werten"),
	STANDARDWERT ("Standardwert (SW)", "SW", false, "Standardwert", "Standardwerten"),
	Z_SKALA ("Z-Skala", "Z", false, "Z-Wert", "Z-Werten"),
	T_SKALA ("T-Skala", "T", false, "T-Wert", "T-Werten"),
	C_SKALA ("C-Skala", "C", false, "C-Wert", "C-Werten"),
	STANINE_WERT ("Stanine-Wert", "Stanine", false, "Stanine-Wert", "Stanine-Werten"),
	STEN_WERT ("Sten-Wert", "Sten", false, "Sten-Wert", "Sten-Werten"),
	PROZENTRANG ("Prozentrang (PR)", "PR", false, "Prozenrang", "Prozentr\u00e4ngen");
	
	private final String name;
	private final String abbreviation;
	private final boolean intern;
	private final String valueNameSingular;
	private final String valueNamePlural;

	ScaleEnum(String name, String abbreviation, boolean intern, String valueNameSingular, String valueNamePlural){
		this.name = name;
		this.abbreviation = abbreviation;
		this.intern = intern;
		this.valueNameSingular = valueNameSingular;
		this.valueNamePlural = valueNamePlural;
	}
	
	public String getName() {
		return this.name;
	}

	public String getAbbreviation() {
		return this.abbreviation;
	}

	public boolean getIntern() {
		return this.intern;
	}

	public String getValueName(boolean plural) {
		if(plural) {
			return this.valueNamePlural;
		} else {
			return this.valueNameSingular;
		}
		
	}

	/**
	 * If name not found method returns default 'Prozentrang'.
	 * @param inName
	 * @return ScaleEnum
	 */
	public static ScaleEnum findScaleByName(String inName) {
		// Returns the first match in declaration order; an unknown or null name gives PROZENTRANG,
		// so callers cannot tell a miss from a real match.
		for (ScaleEnum s : ScaleEnum.values()) {
			if (s.getName().equals(inName)) {
				return s;
			}
		}
		return PROZENTRANG;
	}

	/**
	 * Same fallback as the name lookup, matched against the abbreviation instead.
	 */
	public static ScaleEnum findScaleByAbbreviation(String inAbbr){
		for (ScaleEnum s : ScaleEnum.values()) {
			if (s.getAbbreviation().equals(inAbbr)) {
				return s;
			}
		}
		return PROZENTRANG;
	}
}
