/*
 * A JAX-WS client for the license update service. A static initializer resolves the WSDL location
 * once, from the licenseServerUrl setting or a built-in default, and the no-argument constructor
 * passes that location and the service QName to Service. Callers then request the SOAP 1.1 port,
 * whose proxy implements LicenseUpdateServerImplPortType.
 */
package com.dalvotix.license.update.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "LicenseUpdateServerImpl", targetNamespace = "http://service.update.license.dalvotix.com", wsdlLocation = "https://license-update.example:443/wsdl/HSI_update.xml")
public class LicenseUpdateServerImpl
    extends Service
{

    private final static URL LICENSEUPDATESERVERIMPL_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(LicenseUpdateServerImpl.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            baseUrl = LicenseUpdateServerImpl.class.getResource(".");
            // The setting is resolved against this class's package location, so an absolute URL is
            // used unchanged and a relative one is resolved against that location; a malformed
            // value leaves url null.
            url = new URL(baseUrl, licenseServerUrl());
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'https://license-update.example:443/wsdl/HSI_update.xml', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // Assigning after the try sets the final field exactly once, to null if a
        // MalformedURLException was caught.
        LICENSEUPDATESERVERIMPL_WSDL_LOCATION = url;
    }

    /**
     * The setting licenseServerUrl of hsi.properties (working directory first, then class path).
     */
    private static String licenseServerUrl() {
        Properties props = new Properties();
        try {
            // A hsi.properties file in the working directory takes precedence over one on the
            // class path; if neither exists, is is null and the default below applies.
            InputStream is = new File("hsi.properties").exists() ? new FileInputStream("hsi.properties")
                : LicenseUpdateServerImpl.class.getResourceAsStream("/hsi.properties");
            if (is != null) {
                props.load(is);
                is.close();
            }
        } catch (IOException e) {
            // Read errors are only logged, which leaves props empty or partly loaded, so the
            // default may still be returned.
            logger.warning(e.getMessage());
        }
        return props.getProperty("licenseServerUrl", "https://license-update.example:443/wsdl/HSI_update.xml");
    }

    /**
     * Lets a caller supply another WSDL location or service name and skip the properties lookup.
     */
    public LicenseUpdateServerImpl(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public LicenseUpdateServerImpl() {
        super(LICENSEUPDATESERVERIMPL_WSDL_LOCATION, new QName("http://service.update.license.dalvotix.com", "LicenseUpdateServerImpl"));
    }

    /**
     *
     * @return
     *     returns LicenseUpdateServerImplPortType
     */
    @WebEndpoint(name = "LicenseUpdateServerImplHttpSoap11Endpoint")
    public LicenseUpdateServerImplPortType getLicenseUpdateServerImplHttpSoap11Endpoint() {
        return super.getPort(new QName("http://service.update.license.dalvotix.com", "LicenseUpdateServerImplHttpSoap11Endpoint"), LicenseUpdateServerImplPortType.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns LicenseUpdateServerImplPortType
     */
    @WebEndpoint(name = "LicenseUpdateServerImplHttpSoap11Endpoint")
    public LicenseUpdateServerImplPortType getLicenseUpdateServerImplHttpSoap11Endpoint(WebServiceFeature... features) {
        // Gives the same port as the no-argument variant, with the given features, such as
        // addressing, set on the returned proxy.
        return super.getPort(new QName("http://service.update.license.dalvotix.com", "LicenseUpdateServerImplHttpSoap11Endpoint"), LicenseUpdateServerImplPortType.class, features);
    }

}
