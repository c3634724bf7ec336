package com.dalvotix.hts.sif.license;

import java.io.IOException;
import java.net.ServerSocket;

// There should only be one of these threads running in the entire system.

public class LicenseDatWriteServer implements Runnable {

	/**
	 * Defaults to 55559 and can be overridden with the licenseWritePort system property;
	 * satellites send license writes and credit decreases to this port.
	 */
	static final int IN_PORT = Integer.parseInt(System.getProperty("licenseWritePort", "55559"));
	boolean listening = true;
	ServerSocket serverSocket = null;

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket(IN_PORT);
			while (listening) {
				// Each connection gets its own LicenseWriteThread, so the loop returns to accept
				// at once.
				new LicenseWriteThread(serverSocket.accept()).start();
			}
			serverSocket.close();
		} catch (IOException e) {
			System.err.println("Could not listen on port: " + IN_PORT + ".");
			System.exit(-1);
		}
	}
}
