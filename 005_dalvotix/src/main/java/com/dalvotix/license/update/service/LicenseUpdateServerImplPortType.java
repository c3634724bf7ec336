/*
 * Declares the operations of the license update SOAP service. JAX-WS builds a proxy for it that
 * wraps each call's arguments in the request bean named by RequestWrapper and takes the single
 * return element from the response bean. Each WebParam name must match an element name in its
 * wrapper bean, so getInitial uses serial while getSession uses serialNumber. TitleHelper.main
 * shows the call order: getSession takes account, serial, extra serial and lock code strings and
 * returns a session id, and order and checkOut take that id as their first argument. getUpdate and
 * getInitial identify the caller by account and serial instead, and they return raw bytes as
 * checkOut does.
 */
package com.dalvotix.license.update.service;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This targetNamespace, and the one on every WebParam and WebResult, must equal the namespace in
 * the wrapper beans' XmlElementRef annotations so that request and response elements map to their
 * fields; each WebMethod action is sent as the SOAPAction of its call.
 */
@WebService(name = "LicenseUpdateServerImplPortType", targetNamespace = "http://service.update.license.dalvotix.com")
@XmlSeeAlso({
    // XmlElementRef fields of type JAXBElement need an element declaration in the JAXB context,
    // which JAXB looks up in registry classes such as an ObjectFactory; listing it here adds it to
    // the context built for this interface.
    ObjectFactory.class
})
public interface LicenseUpdateServerImplPortType {


    /**
     * 
     * @param sessionID
     * @param productID
     * @param amount
     * @return
     *     returns java.lang.Integer
     */
    @WebMethod(action = "urn:order")
    @WebResult(targetNamespace = "http://service.update.license.dalvotix.com")
    @RequestWrapper(localName = "order", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.Order")
    @ResponseWrapper(localName = "orderResponse", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.OrderResponse")
    public Integer order(
        @WebParam(name = "sessionID", targetNamespace = "http://service.update.license.dalvotix.com")
        String sessionID,
        @WebParam(name = "productID", targetNamespace = "http://service.update.license.dalvotix.com")
        String productID,
        @WebParam(name = "amount", targetNamespace = "http://service.update.license.dalvotix.com")
        Integer amount);

    /**
     * 
     * @param accountGUID
     * @param serialNumber
     * @return
     *     returns byte[]
     */
    @WebMethod(action = "urn:getUpdate")
    @WebResult(targetNamespace = "http://service.update.license.dalvotix.com")
    @RequestWrapper(localName = "getUpdate", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.GetUpdate")
    @ResponseWrapper(localName = "getUpdateResponse", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.GetUpdateResponse")
    public byte[] getUpdate(
        @WebParam(name = "accountGUID", targetNamespace = "http://service.update.license.dalvotix.com")
        String accountGUID,
        @WebParam(name = "serialNumber", targetNamespace = "http://service.update.license.dalvotix.com")
        String serialNumber);

    /**
     * 
     * @param accountGUID
     * @param serial
     * @param extraSerial
     * @param lockCode
     * @return
     *     returns byte[]
     */
    @WebMethod(action = "urn:getInitial")
    @WebResult(targetNamespace = "http://service.update.license.dalvotix.com")
    @RequestWrapper(localName = "getInitial", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.GetInitial")
    @ResponseWrapper(localName = "getInitialResponse", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.GetInitialResponse")
    public byte[] getInitial(
        @WebParam(name = "accountGUID", targetNamespace = "http://service.update.license.dalvotix.com")
        String accountGUID,
        @WebParam(name = "serial", targetNamespace = "http://service.update.license.dalvotix.com")
        String serial,
        @WebParam(name = "extraSerial", targetNamespace = "http://service.update.license.dalvotix.com")
        String extraSerial,
        @WebParam(name = "lockCode", targetNamespace = "http://service.update.license.dalvotix.com")
        String lockCode);

    /**
     * 
     * @param accountGUID
     * @param serialNumber
     * @param extraSerial
     * @param lockCode
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "urn:getSession")
    @WebResult(targetNamespace = "http://service.update.license.dalvotix.com")
    @RequestWrapper(localName = "getSession", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.GetSession")
    @ResponseWrapper(localName = "getSessionResponse", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.GetSessionResponse")
    public String getSession(
        @WebParam(name = "accountGUID", targetNamespace = "http://service.update.license.dalvotix.com")
        String accountGUID,
        @WebParam(name = "serialNumber", targetNamespace = "http://service.update.license.dalvotix.com")
        String serialNumber,
        @WebParam(name = "extraSerial", targetNamespace = "http://service.update.license.dalvotix.com")
        String extraSerial,
        @WebParam(name = "lockCode", targetNamespace = "http://service.update.license.dalvotix.com")
        String lockCode);

    /**
     * 
     * @param sessionID
     * @param updateID
     * @return
     *     returns byte[]
     */
    @WebMethod(action = "urn:checkOut")
    @WebResult(targetNamespace = "http://service.update.license.dalvotix.com")
    @RequestWrapper(localName = "checkOut", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.CheckOut")
    @ResponseWrapper(localName = "checkOutResponse", targetNamespace = "http://service.update.license.dalvotix.com", className = "com.dalvotix.license.update.service.CheckOutResponse")
    public byte[] checkOut(
        @WebParam(name = "sessionID", targetNamespace = "http://service.update.license.dalvotix.com")
        String sessionID,
        @WebParam(name = "updateID", targetNamespace = "http://service.update.license.dalvotix.com")
        Integer updateID);

}
