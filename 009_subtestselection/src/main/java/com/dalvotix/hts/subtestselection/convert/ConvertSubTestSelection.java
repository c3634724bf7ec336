/*
 * Converts sub-test selections between XML text, the JAXB model objects and separator-joined id
 * strings. XML is parsed through a StAX reader into a SubTestSelection, and a SubTestSelection is
 * written back as indented XML. The id helpers walk the selection's SubTests list in order. Every
 * method is static and synchronized, so calls from different threads run one at a time on the
 * class lock. Failed parsing or writing is logged and yields null instead of an exception.
 */
package com.dalvotix.hts.subtestselection.convert;

import com.dalvotix.hts.subtestselection.model.SubTest;
import com.dalvotix.hts.subtestselection.model.SubTestSelection;
import com.dalvotix.hts.subtestselection.model.SubTests;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvertSubTestSelection {

    private static final Logger logger = LoggerFactory.getLogger(ConvertSubTestSelection.class);

    public static final String DOT = ".";

    public static final String COMMA = ",";

    public static final String TAB = "\t";

    public static final String NEWLINE = "\n";

    /**
     * A new JAXBContext is built on each call. A JAXBException or XMLStreamException is logged
     * with its stack trace and null is returned, so callers must check the result.
     */
    public static synchronized SubTestSelection getSubTestSelectionObject(final String xml) {
        SubTestSelection actualSubTestSelection = null;
        try {
            final JAXBContext jc = JAXBContext.newInstance(SubTestSelection.class);
            final Unmarshaller u = jc.createUnmarshaller();
            final ByteArrayInputStream input = new ByteArrayInputStream(xml.getBytes());
            // DTDs and external entities are disabled to prevent XXE
            final XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            final XMLStreamReader reader = xif.createXMLStreamReader(input);
            actualSubTestSelection = (SubTestSelection) u.unmarshal(reader);
        } catch (final JAXBException e) {
            logger.error("SubTestSelection unmarshaling failed due to JAXB exception");
            e.printStackTrace();
        } catch (final XMLStreamException e) {
            logger.error("SubTestSelection unmarshaling failed due to XML stream exception");
            e.printStackTrace();
        }
        return actualSubTestSelection;
    }

    /**
     * Returns null when marshalling fails. Otherwise the XML is indented because of the
     * formatted-output property.
     */
    public static synchronized String getSubTestSelectionXml(final SubTestSelection subTestSelection) {
        String subTestSelectionXml = null;
        try {
            final JAXBContext jc = JAXBContext.newInstance(SubTestSelection.class);
            final Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            final StringWriter stringWriter = new StringWriter();
            m.marshal(subTestSelection, stringWriter);
            subTestSelectionXml = stringWriter.toString();
        } catch (final JAXBException e) {
            logger.error("SubTestSelection marshaling failed due to JAXB exception");
            e.printStackTrace();
        }
        return subTestSelectionXml;
    }

    /**
     * If the XML cannot be parsed, the null object is passed on to the other overload, which then
     * returns an empty string.
     */
    public static synchronized String getSubTestIds(final String xml, final String separator) {
        return ConvertSubTestSelection.getSubTestIds(ConvertSubTestSelection.getSubTestSelectionObject(xml), separator);
    }

    /**
     * Ids are joined in list order with the separator only between them; for example, ids a, b and
     * c with "," give "a,b,c". A null selection gives "".
     */
    public static synchronized String getSubTestIds(final SubTestSelection subTestSelection, final String separator) {
        String output = "";
        if (subTestSelection != null) {
            for (final SubTest subTest : subTestSelection.getSubTestList().getSubTests()) {
                if (output.isEmpty()) {
                    output = output.concat(subTest.getId());
                } else {
                    output = output.concat(separator).concat(subTest.getId());
                }
            }
            return output;
        }
        return output;
    }

    public static synchronized SubTestSelection createSubTestSelectionObject(final String csvSubTestIds,
            final String separator) {
        // An empty input gives null rather than a selection with an empty list.
        if (csvSubTestIds.isEmpty()) {
            return null;
        }

        // the separator is a literal, as in getSubTestIds
        final String[] subTestArray = csvSubTestIds.split(Pattern.quote(separator));

        // Each piece is trimmed, so "a, b ,c" split on "," yields ids a, b and c. String.split
        // drops trailing empty pieces, so "a,b," gives only a and b.
        final List<SubTest> subTestCollection = new ArrayList<SubTest>();
        for (final String subTestName : subTestArray) {
            subTestCollection.add(new SubTest(subTestName.trim()));
        }

        // The list is wrapped in SubTests and then in SubTestSelection, the same nesting that
        // getSubTestIds walks back through.
        final SubTests subTests = new SubTests();
        subTests.setSubTests(subTestCollection);

        final SubTestSelection subTestSelection = new SubTestSelection();
        subTestSelection.setSubTestList(subTests);

        return subTestSelection;
    }
}
