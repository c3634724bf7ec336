package com.dalvotix.license.update.service;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "_return"
})
@XmlRootElement(name = "checkOutResponse")
public class CheckOutResponse {

    // Holds the checked-out bytes; wrapping keeps absent and nil results distinct, so callers must
    // check for null before getValue().
    @XmlElementRef(name = "return", namespace = "http://service.update.license.dalvotix.com", type = JAXBElement.class)
    protected JAXBElement<byte[]> _return;

    /**
     * @return possible object is
     *         {@link JAXBElement }{@code <}{@link byte[]
   *         }{@code >}
     */
    public JAXBElement<byte[]> getReturn() {
        return _return;
    }

    /**
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link byte[]
     *     }{@code >}
     */
    public void setReturn(JAXBElement<byte[]> value) {
        this._return = value;
    }

}
