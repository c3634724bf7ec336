/*
 * Listens on the license read port, taken from the licenseReadPort system property, and gives each
 * accepted connection its own LicenseReadThread. If the port cannot be opened, the whole process
 * exits.
 */
package com.dalvotix.hts.sif.license;

import java.io.IOException;
import java.net.ServerSocket;

public class LicenseDatReadServer implements Runnable {

	static final int OUT_PORT = Integer.parseInt(System.getProperty("licenseReadPort", "55558"));
	boolean listening = true;
	ServerSocket serverSocket = null;

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket(OUT_PORT);
			while (listening) {
				new LicenseReadThread(serverSocket.accept()).start();
			}
			serverSocket.close();
		} catch (IOException e) {
			System.err.println("Could not listen on port: " + OUT_PORT + ".");
			System.exit(-1);
		}
	}
}
