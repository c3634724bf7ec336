/*
 * Command-line probe for a test package JAR. It lists each entry with its size and parses the
 * assessment_qti.xml entry with JDOM. It then prints the root element's namespace, name and
 * testPart children and finally dumps the whole element tree. recurse indents each level by two
 * spaces; readMeta walks a stream with StAX and prints element names and text.
 */
package com.dalvotix.hts.sif.test;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TestJars {
    public static void main(String[] args) throws Exception {
        // The relative path is resolved against the working directory, so the program must be
        // started from the directory that contains etc.
        JarFile jarFile = new JarFile("etc/likert_test.jar");
        System.out.println(jarFile.size());
        
        Enumeration<JarEntry> entries = jarFile.entries();
        while(entries.hasMoreElements()) {
            JarEntry je = entries.nextElement();
            // JarEntry.getSize returns -1 when the size is not recorded in the archive.
            System.out.println(je.getName()+" "+je.getSize());
        }
        
        // The entry must exist at the top level of the JAR; getJarEntry returns null for a missing
        // name.
        JarEntry configEntry = jarFile.getJarEntry("assessment_qti.xml");
        System.out.println(configEntry.getSize());
        InputStream is = jarFile.getInputStream(configEntry);
        
        new StringBuffer();
        Document doc = new SAXBuilder().build(is);

        Element rel = doc.getRootElement();
        System.out.println(rel.getNamespace());
        System.out.println(rel.getNamespaceURI());
        System.out.println(rel.getName());
        // Children are matched on both name and the root's namespace, so a testPart in any other
        // namespace is not counted.
        List<Element> parts = rel.getChildren("testPart", rel.getNamespace());
        System.out.println(parts.size());
        for(Element elm : parts) {
            System.out.println(elm.getName());
        }
        
        System.out.println("-------");
        recurse(rel, 0);
    }

    /**
     * Prints the element as <name>, indented two spaces per depth level, then its text one level
     * deeper, then each child at depth+1. For example, a root with one child prints "<root>"
     * followed by "  <child>".
     */
    private static void recurse(Element elm, int depth) {
        List<Element> parts = elm.getChildren();
        
        for(int i = 0; i < depth; i++) System.out.print("  ");
        System.out.println("<" + elm.getName() + ">");
        // getTextTrim yields an empty string for whitespace-only text, so indentation whitespace
        // between tags is not printed.
        if(elm.getTextTrim().length() > 0) {
            for(int i = 0; i < depth; i++) System.out.print("  ");
            System.out.println("  '" + elm.getTextTrim() + "'");
        }
        for(Element child : parts) {
            recurse(child, depth+1);
        }
    }

    private static void readMeta(InputStream metaStream) {
        if(metaStream == null) return;
        
        XMLStreamReader xr = null;
        try {
            xr = XMLInputFactory.newInstance().createXMLStreamReader(metaStream);
            
            while(xr.hasNext()) {
                switch(xr.getEventType()) {
                    case XMLStreamConstants.START_ELEMENT:
                        System.out.println(xr.getLocalName());
                        break;
                    case XMLStreamConstants.CHARACTERS:
                        System.out.println(xr.getText());
                        break;
                    default: break;
                }
                // The current event is inspected before next() is called, so the initial
                // START_DOCUMENT is seen first and the loop ends when hasNext() is false.
                xr.next();
            }
        } catch (Exception ex) {
        }
    }
}
