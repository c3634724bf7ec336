package com.dalvotix.license.update.standin;

import com.dalvotix.license.update.service.LicenseUpdateServerImplPortType;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * Plain stand-in for the licence update web service (SOAP service LicenseUpdateServerImpl, port
 * LicenseUpdateServerImplHttpSoap11Endpoint) that activation, orders and licence updates call. It
 * runs on this machine and refuses every request with a SOAP fault; it hands out no session, licence
 * or update. Start: java com.dalvotix.license.update.standin.LicenceServer [port] (default 55560);
 * its WSDL is then http://localhost:port/wsdl/HSI_update?wsdl, the setting licenseServerUrl of
 * hsi.properties.
 */
@WebService(serviceName = "LicenseUpdateServerImpl", portName = "LicenseUpdateServerImplHttpSoap11Endpoint",
        targetNamespace = "http://service.update.license.dalvotix.com",
        endpointInterface = "com.dalvotix.license.update.service.LicenseUpdateServerImplPortType")
public class LicenceServer implements LicenseUpdateServerImplPortType {

    public static final String REFUSAL = "licence server stand-in: request refused";

    public static Endpoint start(int port) {
        return Endpoint.publish("http://localhost:" + port + "/wsdl/HSI_update", new LicenceServer());
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 55560;
        start(port);
        System.out.println("licence server stand-in on http://localhost:" + port + "/wsdl/HSI_update?wsdl");
    }

    private static UnsupportedOperationException refuse(String request) {
        System.out.println("refused: " + request);
        return new UnsupportedOperationException(REFUSAL);
    }

    public Integer order(String sessionID, String productID, Integer amount) {
        throw refuse("order " + productID);
    }

    public byte[] getUpdate(String accountGUID, String serialNumber) {
        throw refuse("getUpdate");
    }

    public byte[] getInitial(String accountGUID, String serial, String extraSerial, String lockCode) {
        throw refuse("getInitial");
    }

    public String getSession(String accountGUID, String serialNumber, String extraSerial, String lockCode) {
        throw refuse("getSession");
    }

    public byte[] checkOut(String sessionID, Integer updateID) {
        throw refuse("checkOut");
    }
}
