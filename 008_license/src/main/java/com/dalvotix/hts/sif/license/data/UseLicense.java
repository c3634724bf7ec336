package com.dalvotix.hts.sif.license.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * This class is a Java representation of a use license.
 *
 */
public class UseLicense
{
	/**
	 * globally unique identifier
	 */
	private String GUID;
	
	
	
	/**
	 * The product this use license belongs to; two use licenses are equal if their product IDs are equal.
	 */
	private String productID;
	
	
	private String name;
	
	public void setGUID(String GUID)
	{
		this.GUID = GUID;
	}
	
	
	public String getGUID()
	{
		return GUID;
	}
	
	
	public void setProductID(String productID)
	{
		this.productID = productID;
	}
	
	
	public String getProductID()
	{
		return productID;
	}
	
	
	/**
	 * This is the name of the type of license.
	 */
	private String type;
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
		
	
	/**
	 * Value of the license
	 */
	private int balance = 0;
	public int getBalance()
	{
		return balance;
	}
	public void setBalance(int balance)
	{
		this.balance = balance;
	}
	
	
	/**
	 * Credit line of this license.
	 */
	private int creditLine = 0;
	public int getCreditLine()
	{
		return creditLine;
	}
	public void setCreditLine(int creditLine)
	{
		this.creditLine = creditLine;
	}
	
	
	/**
	 * Whether this license is locked.
	 */
	private boolean locked = false;
	public boolean isLocked()
	{
		return locked;
	}
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	
	
	/**
	 * This is a generic container for properties that are linked to a license.
	 */
	private List<UseLicenseProperty> properties = new ArrayList<UseLicenseProperty>();
	/**
	 * JAXB writes the list as a "properties" wrapper element holding one "property" element per
	 * entry. An empty list still yields the wrapper.
	 */
	@XmlElementWrapper(name="properties")
	@XmlElement(name="property")
	public List<UseLicenseProperty> getProperties()
	{
		return properties;
	}
	/**
	 * The list passed in is kept as given, so later changes the caller makes to it show up here.
	 * Passing null replaces the empty default.
	 */
	public void setProperties(List<UseLicenseProperty> properties)
	{
		this.properties = properties;
	}
	
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	
	public String getName()
	{
		return name;
	}	
	
	@Override
	public boolean equals(Object obj) 
	{
	    if (!(obj instanceof UseLicense))
	        return false;
	    UseLicense other = (UseLicense) obj;
	    // Equality rests on productID alone, so two licenses with different GUIDs, balances or
	    // types still compare equal. A null productID on this side throws NullPointerException.
	    // hashCode is not overridden to match, so hash-based collections will not treat equal
	    // licenses as one.
	    return productID.equals(other.productID);
	}
}
