/*
 * Checks that the license-update reader parses the XML file at the static license path into a
 * LicenseUpdate with node and use licenses, and that a missing file raises FileNotFoundException.
 * Both tests point that static path at the temporary folder. The path saved when the instance was
 * made is put back after each test, so the setting does not leak into other tests.
 */
package com.dalvotix.hts.sif.license.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvotix.hts.sif.license.data.UseLicense;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseUpdateUnMarshallerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read when JUnit creates the test instance, which is before the test method changes the path.
     */
    private final String oldPath = LicenseUpdate.getLicensePath();

    @After
    public void restorePath() {
        LicenseUpdate.setLicensePath(oldPath);
    }

    @Test
    public void readsLicenseUpdateFromXml() throws Exception {
        File file = tmp.newFile("update.dat");
        // UTF-8 is set explicitly so the umlaut in the name matches the encoding the XML
        // declaration states, whatever the platform default is.
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ns2:licenseUpdate xmlns:ns2=\"http://license.sif.hts.dalvotix.com/\">"
                + "<updateID>7</updateID><accountID>A-12</accountID><lockCode>mac</lockCode>"
                + "<nodeLicenses><nodeLicense><active>true</active><password>pw</password></nodeLicense></nodeLicenses>"
                + "<useLicenses><useLicense><balance>5</balance><GUID>g1</GUID><name>Prüfung</name>"
                + "<productID>257784</productID><properties><property><name>medium</name><value>pc</value></property>"
                + "</properties></useLicense></useLicenses></ns2:licenseUpdate>");
        w.close();
        LicenseUpdate.setLicensePath(file.getPath());

        // unmarshal takes no argument; it reads the file at the path set just above.
        LicenseUpdate update = LicenseUpdateUnMarshaller.unmarshal();

        assertEquals(7, update.getUpdateID());
        assertEquals("A-12", update.getAccountID());
        // The XML has no externalID element, yet "0" is expected.
        assertEquals("0", update.getExternalID());
        assertEquals("pw", update.getNodeLicenses().get(0).getPassword());
        assertTrue(update.getNodeLicenses().get(0).isActive());
        UseLicense use = update.getUseLicenses().get(0);
        // The product id is compared as a string, while the balance is compared as an int.
        assertEquals("257784", use.getProductID());
        assertEquals(5, use.getBalance());
        assertEquals("Prüfung", use.getName());
        assertEquals("pc", use.getProperties().get(0).getValue());
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileThrows() throws Exception {
        // This file is never created in the temporary folder.
        LicenseUpdate.setLicensePath(new File(tmp.getRoot(), "none.dat").getPath());
        LicenseUpdateUnMarshaller.unmarshal();
    }
}
