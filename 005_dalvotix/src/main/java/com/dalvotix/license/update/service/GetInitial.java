package com.dalvotix.license.update.service;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getInitial; the four elements are written in the order accountGUID, serial,
 * extraSerial, lockCode.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "accountGUID",
    "serial",
    "extraSerial",
    "lockCode"
})
@XmlRootElement(name = "getInitial")
public class GetInitial {

    // Every field is a JAXBElement so each can be absent or nil on its own.
    @XmlElementRef(name = "accountGUID", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> accountGUID;
    // This element is named "serial", while the getSession and getUpdate requests name the same
    // kind of value "serialNumber"; the names must match the service exactly.
    @XmlElementRef(name = "serial", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> serial;
    @XmlElementRef(name = "extraSerial", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> extraSerial;
    // Order here must match propOrder, not the field order, for the output document.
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
    public JAXBElement<String> getSerial() {
        return serial;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setSerial(JAXBElement<String> value) {
        this.serial = value;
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
