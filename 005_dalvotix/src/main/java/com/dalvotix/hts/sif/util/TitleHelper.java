/*
 * Turns test ids into display strings: getDescription takes its title from a fixed table of seven
 * ids or, for any other id, from the archive's title meta tag, and getShortName reads the
 * abbreviation meta tag. main calls the license update service in order, getSession then order
 * then checkOut, and prints the ids from the returned bytes once they are parsed as LicenseUpdate
 * XML.
 */
package com.dalvotix.hts.sif.util;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;
import com.dalvotix.hts.sif.license.update.LicenseUpdate;
import com.dalvotix.license.update.service.LicenseUpdateServerImpl;
import com.dalvotix.license.update.service.LicenseUpdateServerImplPortType;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

public class TitleHelper {

	public static String getDescription(String guid)
	{
		String result = "";
		
		// guid must not be null, since equals is called on it; an id outside this chain falls
		// through to the archive lookup.
		if (guid.equals("839417"))
			result = "Allgemeine Depressionsskala";
		else
			if (guid.equals("839459"))
				result = "Fragebogen zu körperbezogenen Ängsten, Kognitionen und Vermeidung";
			else
				if (guid.equals("839432"))
					result = "Bochumer Inventar zur berufsbezogenen Persönlichkeitsbeschreibung";
				else
					if (guid.equals("257784"))
						result = "Inventar zur Erfassung interpersonaler Probleme – Deutsche Version";
					else
						if (guid.equals("258375"))
							result = "Freiburger Persönlichkeitsinventar";
						else
							if (guid.equals("257837"))
								result = "Hamburger Zwangsinventar - Kurzform";
							else
								if (guid.equals("648183"))
									result = "Demonstrationstest";
								else
								try {
									result = StaticArchiveHandler.getMetaTag(guid, "title");
								} catch (IOException e) {
									// On an IOException only the stack trace is printed, and the
									// initial empty string is returned.
									e.printStackTrace();
								}
		
		
		return result;
	}

	public static String getShortName(String guid)
	{
		String result = "";
				
		try {
			result = StaticArchiveHandler.getMetaTag(guid, "abbreviation");
		} catch (IOException e) {
			e.printStackTrace();
			// Unlike getDescription, a failed lookup gives a fallback: id 257784 yields "Test
			// 257784".
			result = "Test "+guid;
		}
		
		return result;
	}
	
	public static void main(String[] args) throws Exception {
		

		LicenseUpdateServerImpl lusi = new LicenseUpdateServerImpl();
		LicenseUpdateServerImplPortType port = lusi.getLicenseUpdateServerImplHttpSoap11Endpoint();
		String s = port.getSession("ACCOUNT-GUID-PLACEHOLDER", "SERIAL-PLACEHOLDER", "EXTRA-SERIAL-PLACEHOLDER", "LOCK-CODE-PLACEHOLDER");
		// The session string s from getSession is the first argument of both order and checkOut;
		// order's Integer result is unboxed into c.
		int c = port.order(s, "257784", 50);
		byte [] lu = port.checkOut(s, 5);
		System.out.println(s);
		System.out.println(c);

		ByteArrayInputStream bis = new ByteArrayInputStream(lu);
		JAXBContext context = JAXBContext.newInstance(LicenseUpdate.class);
		Unmarshaller um = context.createUnmarshaller();
		LicenseUpdate luo = null;
		// The cast assumes the root element of the checkOut bytes binds to LicenseUpdate.
		luo = (LicenseUpdate) um.unmarshal(bis);
		System.out.println(luo.getAccountID());
		System.out.println(luo.getExternalID());
		System.out.println(luo.getUpdateID());
		
	
	}
}
