package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent;

import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The protocol-validity message of a NEO-PI-R result (the cut-off text the factors table takes
 * from the "Gültigkeit des Protokolls" dimension), exported on its own.
 */
@XmlRootElement(name = "Validity")
public class NEOPIRValidity implements XMLExportable {

	private String message;

	/**
	 * JAXB needs this no-argument constructor.
	 */
	public NEOPIRValidity() {
	}

	/**
	 * Takes the table's message once; later changes to the table do not show here. A null table
	 * throws NullPointerException.
	 */
	public NEOPIRValidity(NEOPIRFactorsTable neopirFactorsTable) {
		this.message = neopirFactorsTable.getMessage();
	}

	@XmlElement(name = "Message")
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
