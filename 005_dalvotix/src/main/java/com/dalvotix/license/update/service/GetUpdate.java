package com.dalvotix.license.update.service;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getUpdate, with accountGUID written before serialNumber.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "accountGUID",
    "serialNumber"
})
@XmlRootElement(name = "getUpdate")
public class GetUpdate {

    // JAXBElement wrappers let either value be sent as nil or left out.
    @XmlElementRef(name = "accountGUID", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> accountGUID;
    @XmlElementRef(name = "serialNumber", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<String> serialNumber;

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

}
