package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One characteristic of a dimension group in the restructured narrative export: its name and
 * norm value ("" when missing).
 */
@XmlType(propOrder = { "name", "value" })
public class Dimension {

	// The propOrder names must match these properties; JAXB writes Name before Value and leaves
	// out an element whose value is null.
	private String name;
	private String value;

	@XmlElement(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name = "Value")
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
