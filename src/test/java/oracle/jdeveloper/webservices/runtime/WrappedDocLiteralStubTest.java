/*
 * Exercises WrappedDocLiteralStub's conversion between Java values and DOM elements through a
 * subclass that registers one bean type. toElement wraps a Vector of name and value pairs in an
 * element of the given name and namespace, and fromElement reads such an element back into a
 * requested class. The tests cover a bean with special characters and an array holding null,
 * unqualified children and null values, date offsets turned into GMT, an element from a separate
 * DOM implementation, and a Fault element that becomes a SOAPException.
 */
package oracle.jdeveloper.webservices.runtime;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.soap.SOAPException;
import org.junit.Test;
import org.w3c.dom.Element;

public class WrappedDocLiteralStubTest {

    /**
     * Its property names match the names registered in PersonStub; Age is boxed so it can hold
     * null.
     */
    public static class Person {
        private String name;
        private Integer age;
        private String[] tags;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
        public String[] getTags() { return tags; }
        public void setTags(String[] tags) { this.tags = tags; }
    }

    /** Does what a generated service stub does: registers its complex types. */
    static class PersonStub extends WrappedDocLiteralStub {
        /**
         * Registered by class name, with the element name person and the properties Name, Age and
         * Tags that match the bean's getters.
         */
        PersonStub() {
            m_complexTypes.put(Person.class.getName(),
                new SerialisationInfo("person", new String[] {"Name", "Age", "Tags"}));
        }
    }

    /**
     * Each parameter is an Object array holding a name and a value, inside a raw Vector, the shape
     * toElement takes.
     */
    private static Vector params(String name, Object value) {
        Vector v = new Vector();
        v.add(new Object[] {name, value});
        return v;
    }

    @Test
    public void beanToElementAndBack() throws Exception {
        Person p = new Person();
        // A non-ASCII letter, an ampersand and angle brackets must survive escaping on the way out
        // and back.
        p.setName("M\u00fcller & <Sohn>");
        p.setAge(42);
        // The null in the middle must come back as null at the same index.
        p.setTags(new String[] {"a", null, "c"});
        PersonStub stub = new PersonStub();

        Element elem = stub.toElement("getPersonResponse", "urn:test", params("Person", p));
        assertEquals("getPersonResponse", elem.getLocalName());
        assertEquals("urn:test", elem.getNamespaceURI());

        Person back = (Person) stub.fromElement(elem, Person.class);
        assertEquals(p.getName(), back.getName());
        assertEquals(Integer.valueOf(42), back.getAge());
        assertArrayEquals(new String[] {"a", null, "c"}, back.getTags());
    }

    @Test
    public void unqualifiedChildrenAndMissingValues() throws Exception {
        PersonStub stub = new PersonStub();
        Vector v = params("count", new Integer[] {1, null});
        v.add(new Object[] {"skipped", null});
        // The false argument leaves the children without a namespace while the wrapper keeps it;
        // the parameter whose value is null is not written, so only one child remains.
        Element elem = stub.toElement("op", "urn:test", v, false);
        assertEquals("urn:test", elem.getNamespaceURI());
        Element count = (Element) elem.getFirstChild();
        assertNull(count.getNamespaceURI());
        assertEquals(1, elem.getChildNodes().getLength());
        // The null Integer comes back as 0.
        assertArrayEquals(new Integer[] {1, 0}, (Integer[]) stub.fromElement(elem, Integer[].class));
    }

    @Test
    public void datesWithOffsetAreReadAsGmt() throws Exception {
        PersonStub stub = new PersonStub();
        // An offset of +02:30 is subtracted: 10:15 minus 2:30 gives 07:45 in GMT.
        Element elem = stub.toElement("r", "urn:test", params("d", "2004-05-06T10:15:00.000+02:30"));
        Date d = (Date) stub.fromElement(elem, Date.class);
        Element out = stub.toElement("r", "urn:test", params("d", d));
        assertEquals("2004-05-06T07:45:00.000Z", out.getFirstChild().getFirstChild().getNodeValue());
        // the stub's own GMT form reads back, and an offset across midnight moves the day
        assertEquals(d, stub.fromElement(out, Date.class));
        // 01:15 minus 2:30 gives 22:45 on the previous day.
        elem = stub.toElement("r", "urn:test", params("d", "2004-05-06T01:15:00.000+02:30"));
        out = stub.toElement("r", "urn:test", params("d", stub.fromElement(elem, Date.class)));
        assertEquals("2004-05-05T22:45:00.000Z", out.getFirstChild().getFirstChild().getNodeValue());

        // A value in year 1 with seven fraction digits is read as null.
        elem = stub.toElement("r", "urn:test", params("d", "0001-01-01T00:00:00.0000000+00:00"));
        assertNull(stub.fromElement(elem, Date.class));
    }

    @Test
    public void jdkDomElementValueIsSent() throws Exception {
        // the JDK's own DOM, not the Oracle parser that xmlparserv2 registers as the default
        org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance(
            "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null).newDocumentBuilder().newDocument();
        Element note = doc.createElementNS("urn:test", "note");
        note.appendChild(doc.createTextNode("Befund & Termin"));
        // The element from the other document is sent as the value, so it sits two levels down,
        // under the doc parameter, with its name and escaped text intact.
        Element elem = new PersonStub().toElement("op", "urn:test", params("doc", note));
        Element sent = (Element) elem.getFirstChild().getFirstChild();
        assertEquals("note", sent.getLocalName());
        assertEquals("Befund & Termin", sent.getFirstChild().getNodeValue());
    }

    @Test
    public void faultElementThrowsSoapException() throws Exception {
        PersonStub stub = new PersonStub();
        Vector v = params("faultcode", "Server");
        v.add(new Object[] {"faultstring", "no such person"});
        // The Fault element is built with toElement itself; fromElement must throw instead of
        // building a Person, with the fault code and string as code and message.
        Element fault = stub.toElement("Fault", "urn:test", v);
        try {
            stub.fromElement(fault, Person.class);
            fail();
        } catch (SOAPException e) {
            assertEquals("Server", e.getFaultCode());
            assertEquals("no such person", e.getMessage());
        }
    }
}
