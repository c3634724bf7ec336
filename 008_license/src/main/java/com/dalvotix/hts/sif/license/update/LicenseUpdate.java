package com.dalvotix.hts.sif.license.update;

import com.dalvotix.hts.sif.license.data.NodeLicense;
import com.dalvotix.hts.sif.license.data.UseLicense;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class is a Java representation of a license update. It holds a list
 * of nodeLicenses and useLicenses.
 *
 */
@XmlRootElement(namespace="http://license.sif.hts.dalvotix.com/") 
@XmlType(name="licenseUpdate", propOrder={
		"updateID",
		"accountID",
		"externalID",
		"extraExternalID",
		"lockCode",

		"nodeLicenses",
		"useLicenses",
})
public class LicenseUpdate
{

	/*
	 * Path of the file the license update is read from and written to.
	 */
	private static String licensePath = "update.dat";

	
	// The path is static, so setting it changes the file every LicenseUpdate reads and writes. The
	// default is "update.dat", resolved against the working directory.
	public static void setLicensePath(String licensePath)
	{
		LicenseUpdate.licensePath = licensePath;
	}


	public static String getLicensePath()
	{
		return licensePath;
	}


	// FileOutputStream truncates an existing file on open, so calling this discards the stored
	// update before anything new is written. The caller must close the stream.
	public static OutputStream getLicenseOutputStream() throws FileNotFoundException
	{
		OutputStream result = null;
		result = new FileOutputStream(getLicensePath());
		return result;
	}


	// Throws FileNotFoundException when no file exists at the current license path. The caller
	// must close the stream.
	public static InputStream getLicenseInputStream() throws FileNotFoundException
	{
		InputStream result = null;
		result = new FileInputStream(getLicensePath());
		return result;
	}
	
	
	/**
	 * ID of the update
	 */
	private int updateID = 0;		
	
	
	/**
	 * ID of the account
	 */
	private String accountID = "0";
	
	
	/**
	 * This is the external ID of the entity for which the license was booked.
	 */
	private String externalID = "0";
	
	/**
	 * An additional external ID.
	 */
	private String extraExternalID = "0";
	
	/**
	 * States which parameters where used to lock this license to.
	 */
	private String lockCode = "";
	
		
	/**
	 * This is a list of the node licenses.
	 */
	private List<NodeLicense> nodeLicenses = new ArrayList<NodeLicense>();	
	// The getter is synchronized, but it hands out the live list itself, so callers that modify or
	// iterate it need their own locking.
	@XmlElementWrapper(name="nodeLicenses")
	@XmlElement(name="nodeLicense")	
	public synchronized List<NodeLicense> getNodeLicenses()
	{
		return nodeLicenses;
	}
	public synchronized void setNodeLicenses
	(
			List<NodeLicense> nodeLicenses
	)
	{
		this.nodeLicenses = nodeLicenses;
	}
	
	
	/**
	 * This is a list of the use licenses.
	 */
	private List<UseLicense> useLicenses = new ArrayList<UseLicense>();
	@XmlElementWrapper(name="useLicenses")
	@XmlElement(name="useLicense")
	public synchronized List<UseLicense> getUseLicenses()
	{
		return useLicenses;
	}
	public synchronized void setUseLicenses
	(
			List<UseLicense> useLicenses
	)
	{
		this.useLicenses = useLicenses;
	}
	
	/**
	 * Gets the updateID
	 * @return updateID
	 */
	public int getUpdateID()
	{
		return updateID;
	}
	
	
	/**
	 * Sets a new updateID
	 * @param updateID New value for the updateID
	 */
	public void setUpdateID(int updateID)
	{
		this.updateID = updateID;
	}
	
	
	/**
	 * Gets the accountID
	 * @return accountID
	 */
	public String getAccountID()
	{
		return accountID;
	}
	
	/**
	 * Sets a new accountID
	 * @param accountID New value for the accountID
	 */
	public void setAccountID(String accountID)
	{
		this.accountID = accountID;
	}
	
	
	/**
	 * Gets the external identifier.
	 * @return externalID
	 */
	public String getExternalID()
	{
		return externalID;
	}
	public void setExternalID(String externalID)
	{
		this.externalID = externalID;
	}
	
	
	/**
	 * Gets the additional external identifier.
	 * @return extraExternalID
	 */
	public String getExtraExternalID()
	{
		return extraExternalID;
	}
	public void setExtraExternalID(String extraExternalID)
	{
		this.extraExternalID = extraExternalID;
	}
	
	
	/**
	 * States which parameters where used to lock this license to.
	 * @return lockCode
	 */
	public String getLockCode()
	{
		return lockCode;
	}
	public void setLockCode(String lockCode)
	{
		this.lockCode = lockCode;
	}
}
