/*
 * Converts between Java call arguments or results and wrapped document/literal XML for a
 * SOAP-style client stub. toElement writes a wrapper element as text, with one child for each
 * non-null name/value pair produced by the recursive getXML, and then parses that text into a DOM
 * Element. fromElements and fromElement go the other way: a fault element becomes a thrown
 * SOAPException, and otherwise each result child goes to the recursive getType, which builds
 * scalars, arrays, dates and beans. Bean properties in both directions are found through
 * java.beans introspection. Outgoing beans also need a SerialisationInfo entry in m_complexTypes,
 * keyed by class name, which fixes the property order and the element name for array items.
 */
package oracle.jdeveloper.webservices.runtime;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.apache.soap.SOAPException;
import org.apache.soap.encoding.soapenc.Base64;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WrappedDocLiteralStub {
    /**
     * Maps a fully qualified class name to its SerialisationInfo. getXML reads it for any class
     * that is not one of the built-in types. No method in this class adds entries, so entries must
     * be present before a bean is serialised.
     */
    protected Map m_complexTypes;

    /**
     * Called once from the constructor, so the map exists before any getXML lookup.
     */
    private void initialize() {
        m_complexTypes = new HashMap();
    }

    /**
     * Passes true, so the wrapper declares the target namespace as the default namespace, and the
     * unprefixed child elements inherit it.
     */
    public Element toElement(String wrappingName, String targetNamespace, Vector params)
            throws Exception {
        return toElement(wrappingName, targetNamespace, params, true);
    }

    /**
     * With qualifyGrandchildren false, only the wrapper carries the ns0 prefix, and its unprefixed
     * children are in no namespace. For example, wrappingName "getQuote" with namespace "urn:x"
     * gives <ns0:getQuote xmlns:ns0="urn:x" ...>. With true it gives <getQuote xmlns="urn:x" ...>.
     * The result is the root of a newly parsed document; on a parse failure the stack trace is
     * printed and null is returned.
     */
    public Element toElement(String wrappingName, String targetNamespace, Vector params,
                             boolean qualifyGrandchildren)
            throws Exception {
        // params is a Vector of Object arrays; param name, param value

        StringBuffer xml = new StringBuffer();
        xml.append("<");
        if (!qualifyGrandchildren) {
            xml.append("ns0:");
        }
        xml.append(wrappingName);
        if (qualifyGrandchildren) {
            xml.append(" xmlns=\"");
        } else {
            xml.append(" xmlns:ns0=\"");
        }
        xml.append(targetNamespace);
        // The xsi namespace is declared on the wrapper because getXML writes xsi:nil attributes on
        // null array entries, and the parser needs the prefix bound to accept them.
        xml.append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");

        // Children follow the order of params. Each entry is an Object[] whose [0] is the element
        // name (a String) and whose [1] is the value. A null value leaves the element out entirely
        // rather than writing it as nil.
        for (int i = 0; i < params.size(); i++) {
            Object[] paramData = (Object[]) params.elementAt(i);
            if (paramData[1] != null) {
                // else don't bother adding into the body of the message
                Class type = paramData[1].getClass();
                String xmlData = null;
                // For arrays the component type is passed, so getXML picks its branch by item
                // type. A byte[] therefore reaches the "byte" branch and is written as Base64.
                if (type.isArray()) {
                    xmlData = getXML((String) paramData[0], paramData[1],
                                     type.getComponentType(), true);
                } else {
                    xmlData = getXML((String) paramData[0], paramData[1], type, false);
                }

                xml.append(xmlData);
            }
        }
        xml.append("</");
        if (!qualifyGrandchildren) {
            xml.append("ns0:");
        }
        xml.append(wrappingName);
        xml.append(">");

        // Parsing the assembled text produces the DOM tree. Text from getXML that is not
        // well-formed makes the parse fail, which yields the null return below.
        StringReader sr = new StringReader(xml.toString());

        try {
            DOMParser parser = new DOMParser();
            // Whitespace-only text between elements is not kept, so the children of the returned
            // element are the parameter elements themselves.
            parser.setPreserveWhitespace(false);

            parser.parse(sr);

            return parser.getDocument().getDocumentElement();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /*
     *
     * @param   data    - param data either in array form (if modifier is set to true) or scalar form (false)
     * @param   type    - for arrays, component type of the array, for scalar, declared type of the object
     */
    private String getXML(String wrapName, Object data, Class type, boolean isArray) throws Exception {
        // Builds an XML fragment: an optional <wrapName> start tag, content chosen by the type
        // name, and a matching end tag. Recursive property calls pass a null wrapName because the
        // caller has already written the property tag. Primitive names such as "int" share a
        // branch with their wrapper class names.
        StringBuffer xml = new StringBuffer();

        if (wrapName != null) {
            xml.append("<");
            xml.append(wrapName);
            xml.append(">");
        }

        // For arrays the caller has already passed the component type, so a String[] arrives here
        // as "java.lang.String" with isArray true.
        String typeName = type.getName();

        // Any Element value is printed as an XMLElement. A value of another Element
        // implementation is first copied into a parser document; a printing failure is thrown.
        if (Element.class.isAssignableFrom(type)) {
            if (isArray) {
                for (int i = 0; i < ((Object[]) data).length; i++) {
                    if (((Object[]) data)[i] != null) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        Object item = ((Object[]) data)[i];
                        XMLElement elemData = (XMLElement) (item instanceof XMLElement ? item : new XMLDocument().importNode((Node) item, true));
                        elemData.print(pw);
                        // Each printed item gets its own XmlElement element, so the reader can
                        // rebuild the array by walking the children one per item.
                        xml.append("<XmlElement>");
                        xml.append(sw.toString());
                        xml.append("</XmlElement>");
                    } else {
                        // A null entry becomes an explicit nil element, so the number of items
                        // stays the same on the receiving side.
                        xml.append("<XmlElement xsi:nil=\"true\"/>");
                    }

                }
            } else {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                XMLElement elemData = (XMLElement) (data instanceof XMLElement ? data : new XMLDocument().importNode((Node) data, true));

                elemData.print(pw);
                xml.append(sw.toString());
            }
        } else if (typeName.equals("java.lang.String")) {
            if (isArray) {
                for (int i = 0; i < ((Object[]) data).length; i++) {
                    if (((Object[]) data)[i] != null) {
                        xml.append("<string>");
                        // Only '<' and '&' are replaced, which is enough for element text; '>' and
                        // quotes stay literal, which is valid in text content.
                        xml.append(escapeChars(((Object[]) data)[i].toString()));
                        xml.append("</string>");
                    } else {
                        xml.append("<string xsi:nil=\"true\"/>");
                    }
                }
            } else {
                // A scalar string is written as text only; the surrounding tag comes from wrapName
                // or from the caller's property tag.
                xml.append(escapeChars(data.toString()));
            }
        } else if (typeName.equals("java.lang.Integer") ||
                   typeName.equals("int")) {
            // Each array item of a numeric type is written in an element named after the type. A
            // null item is written as the type's default value rather than as nil, for example
            // Integer[]{5, null} becomes <int>5</int><int>0</int>.
            if (isArray) {
                for (int i = 0; i < ((Object[]) data).length; i++) {
                    if (((Object[]) data)[i] != null) {
                        xml.append("<int>");
                        if (((Object[]) data)[i] != null) {
                            xml.append(((Object[]) data)[i].toString());
                        }
                        xml.append("</int>");
                    } else {
                        xml.append("<int>0</int>");
                    }
                }
            } else {
                // The scalar text is the wrapper's toString, for example 42 becomes "42".
                xml.append(data.toString());
            }
        } else if (typeName.equals("java.lang.Float") ||
                   typeName.equals("float")) {
            if (isArray) {
                for (int i = 0; i < ((Object[]) data).length; i++) {
                    if (((Object[]) data)[i] != null) {
                        xml.append("<float>");
                        if (((Object[]) data)[i] != null) {
                            xml.append(((Object[]) data)[i].toString());
                        }
                        xml.append("</float>");
                    } else {
                        xml.append("<float>0.0</float>");
                    }
                }
            } else {
                // Float.toString is used, so 1.5f becomes "1.5" and very large or small values use
                // exponent form such as "1.0E10".
                xml.append(data.toString());
            }
        } else if (typeName.equals("java.lang.Boolean") ||
                   typeName.equals("boolean")) {
            if (isArray) {
                for (int i = 0; i < ((Object[]) data).length; i++) {
                    if (((Object[]) data)[i] != null) {
                        xml.append("<boolean>");
                        if (((Object[]) data)[i] != null) {
                            xml.append(((Object[]) data)[i].toString());
                        }
                        xml.append("</boolean>");
                    } else {
                        xml.append("<boolean>false</boolean>");
                    }
                }
            } else {
                xml.append(data.toString());
            }
        } else if (typeName.equals("java.lang.Long") ||
                   typeName.equals("long")) {
            if (isArray) {
                for (int i = 0; i < ((Object[]) data).length; i++) {
                    if (((Object[]) data)[i] != null) {
                        xml.append("<long>");
                        if (((Object[]) data)[i] != null) {
                            xml.append(((Object[]) data)[i].toString());
                        }
                        xml.append("</long>");
                    } else {
                        xml.append("<long>0</long>");
                    }
                }
            } else {
                xml.append(data.toString());
            }
        } else if (typeName.equals("java.lang.Short") ||
                   typeName.equals("short")) {
            if (isArray) {
                for (int i = 0; i < ((Object[]) data).length; i++) {
                    if (((Object[]) data)[i] != null) {
                        xml.append("<short>");
                        if (((Object[]) data)[i] != null) {
                            xml.append(((Object[]) data)[i].toString());
                        }
                        xml.append("</short>");
                    } else {
                        xml.append("<short>0</short>");
                    }
                }
            } else {
                xml.append(data.toString());
            }
        } else if (typeName.equals("java.lang.Double") ||
                   typeName.equals("double")) {
            if (isArray) {
                for (int i = 0; i < ((Object[]) data).length; i++) {
                    if (((Object[]) data)[i] != null) {
                        xml.append("<double>");
                        if (((Object[]) data)[i] != null) {
                            xml.append(((Object[]) data)[i].toString());
                        }
                        xml.append("</double>");
                    } else {
                        xml.append("<double>0.0</double>");
                    }
                }
            } else {
                // Double.toString switches to exponent form at ten million, so 1.0E7 is written as
                // "1.0E7".
                xml.append(data.toString());
            }
        } else if (typeName.equals("java.lang.Byte") ||
                   typeName.equals("byte")) {
            // A scalar byte is written as decimal text. For an array, data is cast to byte[] and
            // written as a single Base64 text with no per-item elements, so the bytes {1, 2, 3}
            // become "AQID".
            if (! isArray) {
                xml.append(data.toString());
            } else {
                xml.append(Base64.encode((byte[]) data));
            }
        } else if (typeName.equals("java.math.BigDecimal")) {
                                           if (isArray) {
                    for (int i = 0; i < ((Object[]) data).length; i++) {
                        // each array entry gets its own wrapping element
                        xml.append("<bigdecimal>");
                        // A null item leaves its bigdecimal element empty instead of writing nil
                        // or zero.
                        if (((Object[]) data)[i] != null) {
                            xml.append(((Object[]) data)[i].toString());
                        }
                        xml.append("</bigdecimal>");
                    }
                } else {
                    // BigDecimal.toString may use scientific notation; for example, new
                    // BigDecimal("1E+3") is written as "1E+3".
                    xml.append(data.toString());
                }
                                           }
                                           else if (typeName.equals("java.util.Date")) {
                                           if (isArray) {
                                                                                      for (int i = 0; i < ((Object[]) data).length; i++) {
                                                                                      // 'Z' in this pattern is a quoted literal, not a
                                                                                      // zone field, so the formatter must be set to GMT.
                                                                                      // Otherwise the default zone's local time would be
                                                                                      // labelled Z. The epoch instant is written as
                                                                                      // "1970-01-01T00:00:00.000Z".
                                                                                      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                                                                      sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                                                                                      xml.append("<dateTime>");
                                                                                      // A null item yields an empty dateTime element.
                                                                                      if (((Object[]) data)[i] != null) {
                                                                                          xml.append(sdf.format((Date) ((Object[]) data)[i]));
                                                                                      }
                                                                                      xml.append("</dateTime>");
                                                                                  }
                                                                                  } else {
                                                                                  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                                                                  sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                                                                                  xml.append(sdf.format(((Date) data)));
                                                                                  }
                                           }
                                           else {
            // presuming complex type...
            try {
                // If the class has no entry, info is null and the next line throws. The outer
                // catch prints that exception, and the fragment keeps only the wrapName tags.
                SerialisationInfo info = (SerialisationInfo) m_complexTypes.get(typeName);
                String[] orderedProperties = info.getOrderedProperties();

                // cachedObjectClass is filled on first use with Object's class. It serves as the
                // stop class for getBeanInfo, so properties inherited from Object, such as class,
                // are left out.
                Class c = cachedObjectClass;
                if (c == null) {
                    c = classForName("java.lang.Object");
                    cachedObjectClass = c;
                }

                BeanInfo beanInf =
                    Introspector.getBeanInfo(type, c);
                PropertyDescriptor[] pds = beanInf.getPropertyDescriptors();

                // A single bean writes its properties in the order of orderedProperties, not in
                // introspection order. Each tag uses the name exactly as spelled in
                // SerialisationInfo.
                if (!isArray) {
                    for (int i = 0; i < orderedProperties.length; i++) {
                        Method readMethod = null;
                        PropertyDescriptor rightPd = null;
                        for (int j = 0; j < pds.length; j++) {
                            // A property is matched by its name, ignoring case.
                            if (pds[j].getName().equalsIgnoreCase(orderedProperties[i])) {
                                rightPd = pds[j];
                                readMethod = pds[j].getReadMethod();
                                break;
                            }
                        }
                        // If no descriptor matched, readMethod is still null and invoke throws.
                        // That exception is caught and printed for this property alone, and the
                        // remaining properties are still written.
                        try {
                            Object value = readMethod.invoke(data);
                            // A property whose value is null writes no element at all, so it is
                            // absent rather than nil.
                            if (value != null) {
                                xml.append("<");
                                xml.append(orderedProperties[i]);
                                xml.append(">");

                                // The recursive call gets a null wrapName because the property tag
                                // is already written. An array property passes its component type,
                                // so a String[] property "tags" becomes
                                // <tags><string>a</string><string>b</string></tags>.
                                Class compType = rightPd.getPropertyType();
                                if (compType.isArray()) {
                                    compType = compType.getComponentType();
                                }
                                xml.append(getXML(null, value, compType, rightPd.getPropertyType().isArray()));

                                xml.append("</");
                                xml.append(orderedProperties[i]);
                                xml.append(">");
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                                                              // Each non-null entry is wrapped in info's element
                                                              // name, and null entries are left out. Each entry is
                                                              // converted by its own runtime class, so that class
                                                              // needs its own m_complexTypes entry for its
                                                              // properties.
                                                              for (int i = 0; i < ((Object[]) data).length; i++) {
                                                                                      if (((Object[]) data)[i] != null) {
                                                                                          Class compType = ((Object[]) data)[i].getClass();
                                                                                          if (compType.isArray()) {
                                                                                              compType = compType.getComponentType();
                                                                                          }
                                                                                          xml.append(getXML(info.getElementName(), ((Object[]) data)[i], compType, ((Object[]) data)[i].getClass().isArray()));
                                                                                      }
                                                                                  }
                                                      }
            } catch (Exception e) {
                e.printStackTrace();
            }
                                           }
        // The closing tag is written only when a start tag was written above.
        if (wrapName != null) {
                                           xml.append("</");
                                           xml.append(wrapName);
                                           xml.append(">");
                                       }


        return xml.toString();
    }


    /**
     * Creates a list of the objects to be returned as the return values
     * of a method invocation
     *
     * @param  elem    The response element sent from the server
     * @param  types   The types of each of the returned objects
     *
     * @return The list of objects returned
     *
     */
    public List fromElements(Element elem, Class[] types) throws Exception {
        // The fault test uses the local name ignoring case, so a prefixed Fault element also
        // matches. Its faultcode and faultstring children are matched by full node name, which
        // includes any prefix.
        if (elem != null &&
            elem.getLocalName() != null &&
            elem.getLocalName().equalsIgnoreCase("fault")) {
            // fault returned by the server
            String faultCode = null;
            // getNodeValue of an Element is null under DOM, so the message stays null unless a
            // faultstring child supplies text.
            String message = elem.getNodeValue();
            NodeList childNodes = elem.getChildNodes();
            if (childNodes != null) {
                for (int i = 0; i < childNodes.getLength(); i++) {
                    if (childNodes.item(i).getNodeName().equalsIgnoreCase("faultcode")) {
                        faultCode = childNodes.item(i).getFirstChild().getNodeValue();
                    }
                    if (childNodes.item(i).getNodeName().equalsIgnoreCase("faultstring")) {
                        message = childNodes.item(i).getFirstChild().getNodeValue();
                    }
                }

            }

            throw new SOAPException(faultCode, message);
        }
        // The n-th element child is converted with types[n]; text, whitespace and comment nodes
        // are skipped without using up a type. The response must not have more element children
        // than there are entries in types.
        if (types != null && types.length != 0) {
            List result = new ArrayList();

            // For example, types {String.class, int[].class} with children <a>x</a> and
            // <b><int>1</int></b> give the list ["x", Integer[]{1}]. The array comes back as
            // Integer[] even though int[] was declared.
            NodeList children = elem.getChildNodes();
            int numChildren = children.getLength();

            int typeIdx = 0;
            for (int i = 0; i < numChildren; i++) {
                Node next = children.item(i);
                if ( next instanceof Element) {
                    // element node
                    if (types[typeIdx].isArray()) {
                        result.add(getType((Element) next, types[typeIdx], true));
                    } else {
                        result.add(getType((Element) next, types[typeIdx], false));
                    }
                    typeIdx++;
                }
            }
            // With types given but no element children, the list is empty rather than null.
            return result;
        } else {
            // no response expected -- a void method
            return null;
        }
    }


    /**
     * Creates the object to be returned as the return value
     * of a method invocation
     *
     * @param elem The response element sent from the server
     * @param type The type of the returned objects
     *
     * @return The objects returned
     *
     */
    public Object fromElement(Element elem, Class type)
        throws Exception {
        // The fault check matches the one in fromElements.
        if (elem != null &&
            elem.getLocalName() != null &&
            elem.getLocalName().equalsIgnoreCase("fault")) {

            // fault returned by the server
            String faultCode = null;
            String message = elem.getNodeValue();
            NodeList childNodes = elem.getChildNodes();
            if (childNodes != null) {
                for (int i = 0; i < childNodes.getLength(); i++) {
                    if (childNodes.item(i).getNodeName().equalsIgnoreCase("faultcode")) {
                        faultCode = childNodes.item(i).getFirstChild().getNodeValue();
                    }
                    if (childNodes.item(i).getNodeName().equalsIgnoreCase("faultstring")) {
                        message = childNodes.item(i).getFirstChild().getNodeValue();
                    }
                }

            }

            throw new SOAPException(faultCode, message);
        }

        // A null type returns null even when the response element has content.
        if (type == null) {
            // method has void return type
            return null;
        }
        // The first child node must be the result element; a text node in that position, such as
        // whitespace, fails the cast.
        Element childElem = (Element) elem.getFirstChild();
        Object result = null;
        // A response element with no children gives null.
        if (childElem != null) {
            // defensive
            if (type.isArray()) {
                result = getType(childElem, type, true);
            } else {
                result = getType(childElem, type, false);
            }
        }

        return result;
    }

    /**
     * data holds the text of the first child, which simple types use. For arrays, each child is
     * converted by calling this method again with the same array type but isArray false. This
     * works because typeName comes from the component type. At the end, isArray decides whether
     * arrayData or result is returned.
     */
    private Object getType(Element elem, Class type, boolean isArray) throws Exception {
        String data = null;
        if (elem.getFirstChild() != null) {
            data = elem.getFirstChild().getNodeValue();
        }
        Object result = null;
        Object[] arrayData = null;
        String typeName = null;

        if (type.isArray()) {
            typeName = type.getComponentType().getName();
        } else {
            typeName = type.getName();
        }

        // The attribute is looked up by the literal name "xsi:nil", so only the xsi prefix is
        // recognised. DOM returns an empty string when the attribute is absent, which leaves
        // isNull false. Only the String branch reads isNull.
        String nullAttr = elem.getAttribute("xsi:nil");
        boolean isNull = nullAttr.equalsIgnoreCase("true") || nullAttr.equals("1");

        // A scalar Element result is the first child of elem, meaning the content inside the
        // wrapper, not the wrapper itself. Array items are converted the same way, so each
        // <XmlElement> item yields the element it contains.
        if (typeName.equals("org.w3c.dom.Element") ||
            typeName.equals("oracle.xml.parser.v2.XMLElement")) {
            if (isArray) {
                NodeList nodes = elem.getChildNodes();

                arrayData = new Element[nodes.getLength()];
                for (int i = 0; i < nodes.getLength(); i++) {
                    arrayData[i] = (Element) getType((Element) nodes.item(i), type, false);
                }
            } else {

                result = elem.getFirstChild();
            }
        } else if (typeName.equals("java.lang.String")) {
            // Every child of an array wrapper is cast to Element, so the wrapper is expected to
            // contain only element children.
            if (isArray) {
                NodeList nodes = elem.getChildNodes();

                arrayData = new String[nodes.getLength()];
                for (int i = 0; i < nodes.getLength(); i++) {
                    arrayData[i] = (String) getType((Element) nodes.item(i), type, false);
                }
            } else {
                // <s xsi:nil="true"/> gives null, <s/> gives "", and <s>x</s> gives "x".
                if (isNull) {
                    result = null;
                } else {
                    if (data == null) {
                        // empty element
                        result = "";
                    } else {
                        result = data;
                    }
                }
            }
        } else if (typeName.equals("java.lang.Integer") ||
                   typeName.equals("int")) {

            if (isArray) {
                NodeList nodes = elem.getChildNodes();

                arrayData = new Integer[nodes.getLength()];
                for (int i = 0; i < nodes.getLength(); i++) {
                    arrayData[i] = (Integer) getType((Element) nodes.item(i), type, false);
                }
            } else {
                // An empty element leaves data null and the constructor throws a
                // NumberFormatException, which propagates; nil is not checked here.
                result = new Integer(data);
            }
        } else if (typeName.equals("java.lang.Float") ||
                   typeName.equals("float")) {
            if (isArray) {
                NodeList nodes = elem.getChildNodes();

                arrayData = new Float[nodes.getLength()];
                for (int i = 0; i < nodes.getLength(); i++) {
                    arrayData[i] = (Float) getType((Element) nodes.item(i), type, false);
                }
            } else {
                result = new Float(data);
            }
        } else if (typeName.equals("java.lang.Boolean") ||
                   typeName.equals("boolean")) {
            if (isArray) {
                NodeList nodes = elem.getChildNodes();

                arrayData = new Boolean[nodes.getLength()];
                for (int i = 0; i < nodes.getLength(); i++) {
                    arrayData[i] = (Boolean) getType((Element) nodes.item(i), type, false);
                }
            } else {
                // new Boolean yields true only for "true" in any case, so "1" converts to false.
                result = new Boolean(data);
            }
        } else if (typeName.equals("java.lang.Long") ||
                   typeName.equals("long")) {
            if (isArray) {
                NodeList nodes = elem.getChildNodes();

                arrayData = new Long[nodes.getLength()];
                for (int i = 0; i < nodes.getLength(); i++) {
                    arrayData[i] = (Long) getType((Element) nodes.item(i), type, false);
                }
            } else {
                result = new Long(data);
            }
        } else if (typeName.equals("java.lang.Short") ||
                   typeName.equals("short")) {
            if (isArray) {
                NodeList nodes = elem.getChildNodes();

                arrayData = new Short[nodes.getLength()];
                for (int i = 0; i < nodes.getLength(); i++) {
                    arrayData[i] = (Short) getType((Element) nodes.item(i), type, false);
                }
            } else {
                result = new Short(data);
            }
        } else if (typeName.equals("java.lang.Double") ||
                   typeName.equals("double")) {
            if (isArray) {
                NodeList nodes = elem.getChildNodes();

                arrayData = new Double[nodes.getLength()];
                for (int i = 0; i < nodes.getLength(); i++) {
                    arrayData[i] = (Double) getType((Element) nodes.item(i), type, false);
                }
            } else {
                result = new Double(data);
            }
        } else if (typeName.equals("java.lang.Byte") ||
                   typeName.equals("byte")) {
            // For a byte array, isArray is cleared so the final step returns the decoded byte[] in
            // result instead of arrayData, which stays null.
            if (! isArray) {
                result = new Byte(data);
            } else {
                // byte arrays arrive base64 encoded
                isArray = false;
                result = Base64.decode(data);
            }
        } else if (typeName.equals("java.math.BigDecimal")) {
                                                   if (isArray) {
                            NodeList nodes = elem.getChildNodes();

                            arrayData = new BigDecimal[nodes.getLength()];
                            for (int i = 0; i < nodes.getLength(); i++) {
                                arrayData[i] = (BigDecimal) getType((Element) nodes.item(i), type, false);
                            }
                        } else {
                            // An empty element leaves data null, and the constructor throws.
                            result = new BigDecimal(data);
                        }
                                                   } else if (typeName.equals("java.util.Date")) {
                                                   if (isArray) {
                                                                    NodeList nodes = elem.getChildNodes();

                                                                    arrayData = new Date[nodes.getLength()];
                                                                    for (int i = 0; i < nodes.getLength(); i++) {
                                                                        arrayData[i] = (Date) getType((Element) nodes.item(i), type, false);
                                                                    }
                                                                } else {
                                                                    // the minimal date value is treated as null;
                                                                    // otherwise the timezone offset is folded into a GMT time

                                                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                                                    // Searching from index 19 skips the date hyphens at
                                                                    // indexes 4 and 7, so only a sign after the seconds
                                                                    // counts as an offset. Because only the first 19
                                                                    // characters are kept, any fraction digits are
                                                                    // dropped; "2004-05-06T10:30:00Z" is read as
                                                                    // 10:30:00.000 GMT.
                                                                    if (data.startsWith("0001-01-01T00:00:00.0000000+")) {
                                                                                                            result = null;
                                                                    } else if (data.indexOf('+', 19) < 0 && data.indexOf('-', 19) < 0) {
                                                                                                            // without an offset the time is read as GMT
                                                                                                            result = sdf.parse(data.substring(0, 19) + ".000Z");
                                                                    } else {
                                                                                                            // relevantData holds "yyyy-MM-ddTHH:mm:ss", the part
                                                                                                            // that is rebuilt and parsed.
                                                                                                            String relevantData = data.substring(0, 19);

                                                                                                            // A length of 29 is the form with three fraction
                                                                                                            // digits, e.g. "2004-05-06T10:30:00.000+02:00" (19 +
                                                                                                            // ".000" + "+02:00"); for any other length the sign
                                                                                                            // is found after the seconds, e.g. in
                                                                                                            // "2004-05-06T10:30:00.0000000+02:00" it sits at
                                                                                                            // index 27.
                                                                                                            boolean bShortFormat = data.length() == 29;

                                                                                                            String hourDiff;
                                                                                                            String minDiff;
                                                                                                            String origHour;
                                                                                                            String origMin;

                                                                                                            String operation;

                                                                                                            if (bShortFormat) {
                                                                                                                // For "2004-05-06T10:30:00.000+02:00" the sign is at
                                                                                                                // index 23, the hours "02" are at 24-25, and the
                                                                                                                // minutes "00" run from 27 to the end.
                                                                                                                hourDiff = data.substring(24, 26);
                                                                                                                minDiff = data.substring(27);

                                                                                                                operation = data.substring(23, 24);

                                                                                                            } else {
                                                                                                                // Otherwise the sign is searched for after the
                                                                                                                // seconds, e.g. at 27 in the long form, with the
                                                                                                                // offset hours and minutes following it.
                                                                                                                int signIdx = Math.max(data.indexOf('+', 19), data.indexOf('-', 19));
                                                                                                                // Math.max works because indexOf returns -1 for
                                                                                                                // whichever sign is missing, so it gives the index
                                                                                                                // of the sign that is present. In the long form that
                                                                                                                // is 27, with hours at 28-29 and minutes from 31.
                                                                                                                hourDiff = data.substring(signIdx + 1, signIdx + 3);
                                                                                                                minDiff = data.substring(signIdx + 4);

                                                                                                                operation = data.substring(signIdx, signIdx + 1);
                                                                                                            }
                                                                                                            // The local hour sits at indexes 11-12 and the
                                                                                                            // minute at 14-15.
                                                                                                            origHour = data.substring(11, 13);
                                                                                                            origMin = data.substring(14, 16);

                                                                                                            Integer hd = new Integer(hourDiff);
                                                                                                            Integer oh = new Integer(origHour);
                                                                                                            Integer md = new Integer(minDiff);
                                                                                                            Integer om = new Integer(origMin);

                                                                                                            Integer newHour = null;
                                                                                                            Integer newMin = null;

                                                                                                            // A "+" offset means local time is ahead of GMT, so
                                                                                                            // the offset is subtracted. For example, 10:30 at
                                                                                                            // +02:45 gives hour 8 and minute -15, which becomes
                                                                                                            // minute 45 and hour 7.
                                                                                                            if (operation.equals("+")) {
                                                                                                                newHour = new Integer(oh.intValue() - hd.intValue());

                                                                                                                newMin = new Integer(om.intValue() - md.intValue());
                                                                                                                if (newMin.intValue() < 0) {
                                                                                                                    newMin = new Integer(60 + newMin.intValue());
                                                                                                                    newHour = new Integer(newHour.intValue() - 1);
                                                                                                                }
                                                                                                            } else if (operation.equals("-")) {
                                                                                                                // A "-" offset means local time is behind GMT, so
                                                                                                                // the offset is added. For example, 22:40 at -01:30
                                                                                                                // gives hour 23 and minute 70; the minute becomes 10
                                                                                                                // and the hour rolls from 23 to 0 of the next day.
                                                                                                                newHour = new Integer(oh.intValue() + hd.intValue());

                                                                                                                newMin = new Integer(om.intValue() + md.intValue());
                                                                                                                if (newMin.intValue() > 60) {
                                                                                                                    newMin = new Integer(newMin.intValue() - 60);
                                                                                                                    newHour = new Integer(newHour.intValue() + 1);
                                                                                                                }
                                                                                                            }

                                                                                                            // An hour outside 0-23 moves the date by one day.
                                                                                                            int dayShift = 0;
                                                                                                            // For example, 01:00 at +02:00 gives hour -1, which
                                                                                                            // becomes 23 with the date moved back one day.
                                                                                                            if (newHour.intValue() < 0) {
                                                                                                                newHour = new Integer(newHour.intValue() + 24);
                                                                                                                dayShift = -1;
                                                                                                            } else if (newHour.intValue() > 23) {
                                                                                                                newHour = new Integer(newHour.intValue() - 24);
                                                                                                                dayShift = 1;
                                                                                                            }

                                                                                                            // The text is rebuilt with the new hour and minute,
                                                                                                            // which are written without zero padding, so hour 7
                                                                                                            // appears as "7". The parse still reads it because a
                                                                                                            // colon follows the number.
                                                                                                            relevantData = new StringBuffer().append(relevantData.substring(0, 11)).append(newHour.toString()).append(relevantData.charAt(13)).append(newMin.toString()).append(relevantData.substring(16, 19)).append(".000Z").toString();

                                                                                                            // The day shift is applied after parsing as 86400000
                                                                                                            // ms, which is 24 hours, because the day in the text
                                                                                                            // was never changed. For example, 23:00 at -02:00
                                                                                                            // gives hour 25, which becomes 1 on the next day.
                                                                                                            result = new Date(sdf.parse(relevantData).getTime() + dayShift * 86400000L);
                                                                    }
                                                                }
                                                   } else if (isArray) {
            // not a typical scalar type -- presume complexType
            NodeList nodes = elem.getChildNodes();

            result = Array.newInstance(type.getComponentType(), nodes.getLength());

            for (int i = 0; i < nodes.getLength(); i++) {
                Object o = getType((Element) nodes.item(i), type.getComponentType(), false);
                Array.set(result, i, o);
                isArray = false;
            }
                                                   } else {
            // flattened struct in question
            try {
                // Each child element of a bean stands for one property; its first text child is
                // read into data.
                NodeList nodes = elem.getChildNodes();

                // newInstance needs an accessible no-argument constructor. If it throws, the outer
                // catch prints the exception and result stays null.
                result = type.newInstance();

                Class c = cachedObjectClass;
                if (c == null) {
                    c = classForName("java.lang.Object");
                    cachedObjectClass = c;
                }

                BeanInfo beanInf = Introspector.getBeanInfo(type, c);
                PropertyDescriptor[] pds = beanInf.getPropertyDescriptors();

                for (int i = 0; i < nodes.getLength(); i++) {
                    // cast to setter elements
                    Element setterElem = (Element) nodes.item(i);
                    // Each child node is cast to Element. A non-element child fails the cast in
                    // the outer catch, which stops filling the bean and leaves the properties set
                    // so far.
                    if (setterElem != null) {
                        Node setterChildElem = setterElem.getFirstChild();
                        if (setterChildElem != null) {
                            data = setterChildElem.getNodeValue();
                        } else {
                            data = null;
                        }

                        PropertyDescriptor setterPD = null;
                        for (int j = 0; j < pds.length; j++) {
                            // The element's local name, passed through dropInitCap, must equal a
                            // descriptor name exactly: <Price> matches the property "price".
                            // Children that match no property are ignored.
                            if (pds[j].getName().equals(dropInitCap(setterElem.getLocalName()))) {
                                setterPD = pds[j];
                                break;
                            }
                        }

                        if (setterPD != null) {
                            try {
                                Method setterMethod = setterPD.getWriteMethod();
                                // The value is built recursively with the property's declared
                                // type. A failure while converting or setting it is printed, and
                                // that property is skipped.
                                setterMethod.invoke(result, getType(setterElem, setterPD.getPropertyType(), setterPD.getPropertyType().isArray()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // arrays return the collected element values
        if (isArray) {
            // Array branches return the collected arrayData. The byte and bean-array branches
            // cleared isArray so that their result is kept.
            result = (Object) arrayData;
        }

        return result;
    }

    /**
     * The first character is lowercased unless the second is upper case. "Price" becomes "price",
     * "URLValue" stays unchanged, and "X" becomes "x". An empty string fails at charAt(0).
     */
    private String dropInitCap(String s) {
        if (s.length() > 1 && Character.isUpperCase(s.charAt(1))){
            // kept as is when the second character is upper case
            return s;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(Character.toLowerCase(s.charAt(0)));
            if (s.length() > 1) {
                sb.append(s.substring(1));
            }
            return sb.toString();
        }
    }

    /**
     * For example, "a<b&c" becomes "a&lt;b&amp;c". Left unescaped, these two characters would
     * break the text that toElement parses.
     */
    private String escapeChars(String data) {
        StringBuffer newData = new StringBuffer();
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) == '<') {
                newData.append("&lt;");
            } else if (data.charAt(i) == '&') {
                newData.append("&amp;");
            } else {
                newData.append(data.charAt(i));
            }
        }
        return newData.toString();
    }

    /**
     * initialize must run here, because getXML reads m_complexTypes for every bean.
     */
    public WrappedDocLiteralStub() {
        super();
        initialize();
    }

    /**
     * Inner class, so each instance needs an enclosing stub. The element name wraps each item when
     * an array of the type is written. The ordered property names are matched to bean properties
     * ignoring case and are used as the tags.
     */
    protected class SerialisationInfo {
        private String m_elementName;
        private String[] m_orderedProperties;

        public SerialisationInfo( String elementName, String[] orderedProperties ) {
            m_elementName = elementName;
            m_orderedProperties = orderedProperties;
        }

        public String getElementName() {
            return m_elementName;
        }

        public String[] getOrderedProperties() {
            return m_orderedProperties;
        }
    }

    /**
     * Static and shared by all instances. It is set on the first bean conversion and reused
     * afterwards.
     */
    private static Class cachedObjectClass;

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String className) {
        // In the shown code this is only called with "java.lang.Object".
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // can't happen
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
