package com.dalvotix.hts.sif.license.data;

/**
 * This class is a Java representation of a node license: the licence of one
 * installation, holding its password and whether it is active.
 *
 */
public class NodeLicense
{
	/**
	 * Password of the node.
	 */
	private String password;
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	
	/**
	 * Whether this node license is active; reading an inactive one locks all use licenses.
	 */
	private boolean active = false;
	/**
	 * Starts false, so a license never given setActive(true) counts as inactive.
	 */
	public boolean isActive()
	{
		return active;
	}
	public void setActive(boolean active)
	{
		this.active = active;
	}
}
