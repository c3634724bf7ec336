package com.dalvotix.license.update.service;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for checkOut; fields serialize as child elements in propOrder order, sessionID
 * before updateID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionID",
    "updateID"
})
@XmlRootElement(name = "checkOut")
public class CheckOut {

    // Wrapped in JAXBElement so a nil or absent session id can be told apart on the wire.
    @XmlElementRef(name = "sessionID", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> sessionID;
    // A null updateID leaves the element out of the request.
    protected Integer updateID;

    /**
     * @return possible object is
     *         {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getSessionID() {
        return sessionID;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setSessionID(JAXBElement<String> value) {
        this.sessionID = value;
    }

    /**
     * @return possible object is
     *         {@link Integer }
     */
    public Integer getUpdateID() {
        return updateID;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link Integer }
     */
    public void setUpdateID(Integer value) {
        this.updateID = value;
    }

}
