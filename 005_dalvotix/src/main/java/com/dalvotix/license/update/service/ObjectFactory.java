/*
 * Gives JAXB a registry of creators for the service's request and response beans, and for the
 * JAXBElement wrappers that some of their fields hold, all in one namespace. A JAXBContext built
 * over this package reads the @XmlElementDecl methods to learn which Java type each wrapped
 * element has inside each enclosing class. Because the declarations are scoped, one local name can
 * map to different types: return is byte[] in three responses and String in one. To fill a wrapped
 * field such as Order's sessionID, a caller wraps the value with the matching creator and passes
 * that to the setter.
 */
package com.dalvotix.license.update.service;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Return_QNAME = new QName("http://service.update.license.dalvotix.com", "return");
    private final static QName _SessionID_QNAME = new QName("http://service.update.license.dalvotix.com", "sessionID");
    private final static QName _ProductID_QNAME = new QName("http://service.update.license.dalvotix.com", "productID");
    private final static QName _ExtraSerial_QNAME = new QName("http://service.update.license.dalvotix.com", "extraSerial");
    private final static QName _AccountGUID_QNAME = new QName("http://service.update.license.dalvotix.com", "accountGUID");
    private final static QName _LockCode_QNAME = new QName("http://service.update.license.dalvotix.com", "lockCode");
    private final static QName _Serial_QNAME = new QName("http://service.update.license.dalvotix.com", "serial");
    private final static QName _SerialNumber_QNAME = new QName("http://service.update.license.dalvotix.com", "serialNumber");

    /**
     * These no-argument creators only call the constructor and return an empty bean; JAXB may use
     * them when unmarshalling, and callers can use them to start building a request.
     */
    public CheckOutResponse createCheckOutResponse() {
        return new CheckOutResponse();
    }

    public GetSessionResponse createGetSessionResponse() {
        return new GetSessionResponse();
    }

    public GetInitialResponse createGetInitialResponse() {
        return new GetInitialResponse();
    }

    public Order createOrder() {
        return new Order();
    }

    public GetInitial createGetInitial() {
        return new GetInitial();
    }

    public OrderResponse createOrderResponse() {
        return new OrderResponse();
    }

    public CheckOut createCheckOut() {
        return new CheckOut();
    }

    public GetUpdate createGetUpdate() {
        return new GetUpdate();
    }

    public GetSession createGetSession() {
        return new GetSession();
    }

    public GetUpdateResponse createGetUpdateResponse() {
        return new GetUpdateResponse();
    }

    /**
     * The scope value limits this declaration to return inside CheckOutResponse, where the element
     * carries a byte array; scoping is what lets the same name carry a String in
     * GetSessionResponse.
     */
    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "return", scope = CheckOutResponse.class)
    public JAXBElement<byte[]> createCheckOutResponseReturn(byte[] value) {
        return new JAXBElement<byte[]>(_Return_QNAME, byte[].class, CheckOutResponse.class, (value));
    }

    /**
     * Only this response returns a String, so code reading it needs JAXBElement<String>, while the
     * other three return wrappers yield byte[].
     */
    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "return", scope = GetSessionResponse.class)
    public JAXBElement<String> createGetSessionResponseReturn(String value) {
        return new JAXBElement<String>(_Return_QNAME, String.class, GetSessionResponse.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "return", scope = GetInitialResponse.class)
    public JAXBElement<byte[]> createGetInitialResponseReturn(byte[] value) {
        return new JAXBElement<byte[]>(_Return_QNAME, byte[].class, GetInitialResponse.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "sessionID", scope = Order.class)
    public JAXBElement<String> createOrderSessionID(String value) {
        return new JAXBElement<String>(_SessionID_QNAME, String.class, Order.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "productID", scope = Order.class)
    public JAXBElement<String> createOrderProductID(String value) {
        return new JAXBElement<String>(_ProductID_QNAME, String.class, Order.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "extraSerial", scope = GetInitial.class)
    public JAXBElement<String> createGetInitialExtraSerial(String value) {
        return new JAXBElement<String>(_ExtraSerial_QNAME, String.class, GetInitial.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "accountGUID", scope = GetInitial.class)
    public JAXBElement<String> createGetInitialAccountGUID(String value) {
        return new JAXBElement<String>(_AccountGUID_QNAME, String.class, GetInitial.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "lockCode", scope = GetInitial.class)
    public JAXBElement<String> createGetInitialLockCode(String value) {
        return new JAXBElement<String>(_LockCode_QNAME, String.class, GetInitial.class, (value));
    }

    /**
     * GetInitial names this element serial, while GetUpdate and GetSession use serialNumber with a
     * separate QName; picking the wrong creator binds the value under a name its scope does not
     * declare.
     */
    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "serial", scope = GetInitial.class)
    public JAXBElement<String> createGetInitialSerial(String value) {
        return new JAXBElement<String>(_Serial_QNAME, String.class, GetInitial.class, (value));
    }

    /**
     * CheckOut has a single wrapped element, sessionID, which shares its QName with Order's but is
     * declared under its own scope.
     */
    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "sessionID", scope = CheckOut.class)
    public JAXBElement<String> createCheckOutSessionID(String value) {
        return new JAXBElement<String>(_SessionID_QNAME, String.class, CheckOut.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "accountGUID", scope = GetUpdate.class)
    public JAXBElement<String> createGetUpdateAccountGUID(String value) {
        return new JAXBElement<String>(_AccountGUID_QNAME, String.class, GetUpdate.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "serialNumber", scope = GetUpdate.class)
    public JAXBElement<String> createGetUpdateSerialNumber(String value) {
        return new JAXBElement<String>(_SerialNumber_QNAME, String.class, GetUpdate.class, (value));
    }

    /**
     * GetSession takes the same four kinds of value as GetInitial, but its serial goes under
     * serialNumber.
     */
    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "extraSerial", scope = GetSession.class)
    public JAXBElement<String> createGetSessionExtraSerial(String value) {
        return new JAXBElement<String>(_ExtraSerial_QNAME, String.class, GetSession.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "accountGUID", scope = GetSession.class)
    public JAXBElement<String> createGetSessionAccountGUID(String value) {
        return new JAXBElement<String>(_AccountGUID_QNAME, String.class, GetSession.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "serialNumber", scope = GetSession.class)
    public JAXBElement<String> createGetSessionSerialNumber(String value) {
        return new JAXBElement<String>(_SerialNumber_QNAME, String.class, GetSession.class, (value));
    }

    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "lockCode", scope = GetSession.class)
    public JAXBElement<String> createGetSessionLockCode(String value) {
        return new JAXBElement<String>(_LockCode_QNAME, String.class, GetSession.class, (value));
    }

    /**
     * Like CheckOutResponse and GetInitialResponse, this response carries its result as a byte
     * array.
     */
    @XmlElementDecl(namespace = "http://service.update.license.dalvotix.com", name = "return", scope = GetUpdateResponse.class)
    public JAXBElement<byte[]> createGetUpdateResponseReturn(byte[] value) {
        return new JAXBElement<byte[]>(_Return_QNAME, byte[].class, GetUpdateResponse.class, (value));
    }

}
