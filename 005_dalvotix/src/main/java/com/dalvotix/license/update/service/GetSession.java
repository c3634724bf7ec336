package com.dalvotix.license.update.service;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getSession; elements go out in the order accountGUID, serialNumber,
 * extraSerial, lockCode.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "accountGUID",
    "serialNumber",
    "extraSerial",
    "lockCode"
})
@XmlRootElement(name = "getSession")
public class GetSession {

    @XmlElementRef(name = "accountGUID", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> accountGUID;
    // Named "serialNumber", unlike "serial" in the getInitial request.
    @XmlElementRef(name = "serialNumber", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> serialNumber;
    @XmlElementRef(name = "extraSerial", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> extraSerial;
    // Each field is wrapped so a null, a nil element and a missing element stay distinct.
    @XmlElementRef(name = "lockCode", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> lockCode;

    /**
     * @return possible object is
     *         {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getAccountGUID() {
        return accountGUID;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setAccountGUID(JAXBElement<String> value) {
        this.accountGUID = value;
    }

    /**
     * @return possible object is
     *         {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getSerialNumber() {
        return serialNumber;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setSerialNumber(JAXBElement<String> value) {
        this.serialNumber = value;
    }

    /**
     * @return possible object is
     *         {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getExtraSerial() {
        return extraSerial;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setExtraSerial(JAXBElement<String> value) {
        this.extraSerial = value;
    }

    /**
     * @return possible object is
     *         {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getLockCode() {
        return lockCode;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setLockCode(JAXBElement<String> value) {
        this.lockCode = value;
    }

}
