package com.dalvotix.license.update.service;

/**
 * Names that identify the service, its namespace, WSDL location and SOAP 1.1 port; they must match
 * the annotations on the client classes.
 */
public interface IConstants {

    /**
     * Proposed name of the WSDL:Service.
     *
     */
    public static final String NAME = "LicenseUpdateServerImpl";

    /**
     * Namespace where the WSDL is defined.
     *
     */
    public static final String NAMESPACE = "http://service.update.license.dalvotix.com";

    /**
     * URL address where the WSDL is available.
     *
     */
    public static final String WSDL = "https://license-update.example:443/wsdl/HSI_update.xml";

    /**
     * Name of the endpoint representing one of the ports for WSDL:Service.
     *
     */
    public static final String ENDPOINT = "LicenseUpdateServerImplHttpSoap11Endpoint";

}
