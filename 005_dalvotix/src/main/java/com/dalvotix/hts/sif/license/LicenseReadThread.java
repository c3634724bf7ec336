/*
 * Serves one connection accepted by LicenseDatReadServer by copying the license file, byte by byte
 * and unchanged, into the socket and then closing both. The satellite side decrypts the stream in
 * LicenseInfo.getLicenseInputStream. An IOException is printed and the connection is dropped.
 */
package com.dalvotix.hts.sif.license;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseReadThread extends Thread {

	private static final Logger logger = LoggerFactory.getLogger(LicenseReadThread.class);
	private Socket socket = null;

	public LicenseReadThread(Socket accept) {
		super("LicenseReadThread");
		this.socket = accept;
	}

	@Override
	public void run() {

		try {
			logger.debug("LicenseReadThread called");

			OutputStream sos = socket.getOutputStream();
			// Reads the path through LicenseInfo, so a locked license makes this call throw.
			InputStream fis = new FileInputStream(LicenseInfo.getLicensePath());

			int ch;
			int count=0;
			while ((ch = fis.read()) != -1) {
				sos.write(ch);
				count++;
			}
			logger.debug(""+count+" bytes written");

			fis.close();
			sos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
