package com.dalvotix.hts.sif.license.update;

import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseUpdateUnMarshaller
{
	private static final Logger logger = LoggerFactory.getLogger(LicenseUpdateUnMarshaller.class);

	/**
	 * Unmarshall an XML file.
	 * @throws JAXBException
	 * @throws FileNotFoundException
	 */
	public static LicenseUpdate unmarshal() throws JAXBException, FileNotFoundException 
	{
		logger.debug("unmarshal");

		// A new context is built on every call. Creating a JAXBContext is costly, so this matters
		// if the method is called often.
		JAXBContext context = JAXBContext.newInstance(LicenseUpdate.class);

		// To convert an XML to java, the XML needs to be loaded from file to a java 
		// object. This is called unmarshalling. 
		Unmarshaller um = context.createUnmarshaller();
		
		// unmarshall the file with the use licenses
		// and the node licenses
		LicenseUpdate lu = null;
		try {
			// The file is always decoded as UTF-8 here, whatever encoding the XML declaration
			// names. The reader is never closed.
			lu = (LicenseUpdate) um.unmarshal(new InputStreamReader(LicenseUpdate.getLicenseInputStream(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		// This returns null if the UTF-8 reader cannot be created, so callers must check before
		// using the result.
		return lu;
	}
}
