package com.dalvotix.hts.sif.license.data;

/**
 * One name/value entry of the generic property list of a use license.
 *
 */
public class UseLicenseProperty
{
	/**
	 * Both start null; nothing here keeps names unique within a property list.
	 */
	private String name;
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	
	
	private String value;
	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
}
