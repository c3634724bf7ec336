/*
 * Serves a test battery over TCP on a background thread, handling one accepted connection per
 * entry in the battery's test list until the list runs out or the battery is aborted. Each
 * connection sends a command line. The server answers "ok", then acts on it: "result" and "save"
 * store the received bytes on the current test and set the battery status, and "abort" marks the
 * battery aborted. A final "ok" follows. In resume mode each round first sends the first test's
 * stored result on one connection, then reads the command from the next connection. When run ends,
 * the finished flag is set, which getBattery checks.
 */
package com.dalvotix.hts.sif.impl;

import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.BatteryStatus;
import com.dalvotix.hts.sif.model.TestInfo;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkObserver  implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(NetworkObserver.class);
	/**
	 * Default port for the constructors that take no port number.
	 */
	private int portNumber = 55553;
	private boolean resumeMode = false;
	private Battery battery = null;
	/**
	 * Set at the end of run whether the loop completed or an IOException or InterruptedException
	 * was caught.
	 */
	private boolean finished = false;

	public NetworkObserver(Battery bat) {
		this.battery = bat;
	}

	public NetworkObserver(int portNumber, Battery bat) {
		this.portNumber = portNumber;
		this.battery = bat;
	}

	public NetworkObserver(boolean resumeMode, Battery bat) {
		this.resumeMode = resumeMode;
		this.battery = bat;
	}

	public NetworkObserver(int portNumber, boolean resumeMode, Battery bat) {
		this.portNumber = portNumber;
		this.resumeMode = resumeMode;
		this.battery = bat;
	}

	@Override
	public void run() {

		ServerSocket socket = null;
		try {
			socket = new ServerSocket(portNumber);

			// The status is checked before each accept, so an "abort" ends the loop once the
			// current connection is done; with three tests and an abort on the first connection,
			// no second connection is accepted.
			for (int i=0; (i<battery.getTestList().size())&& !battery.getStatus().equals(BatteryStatus.ABORTED); i++) {
				TestInfo ti = battery.getTestList().get(i);

				Socket inSocket = socket.accept();

				// A read that blocks longer than ten seconds throws a SocketTimeoutException,
				// which is an IOException, so it ends the whole loop through the catch below.
				inSocket.setSoTimeout(10000);

				InputStream is = inSocket.getInputStream();
				OutputStream os = inSocket.getOutputStream();
				PrintWriter out = new PrintWriter(new OutputStreamWriter(inSocket.getOutputStream(), "UTF-8"), true);
				BufferedReader reader =  new BufferedReader(new InputStreamReader (is, "UTF-8"));

				if (resumeMode) {
					sendPartialResults(os);

					inSocket.close();
					inSocket = socket.accept();

					is = inSocket.getInputStream();
					os = inSocket.getOutputStream();
					out = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);
					reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					logger.info("inSocket open - resumed");
				} 

				logger.info("inSocket open");

				// A null or unrecognised command matches no branch, so the client still gets both
				// "ok" replies and nothing is stored.
				String command = reader.readLine();
				logger.info("command == {}", command);
				out.println("ok");
				if ("result".equalsIgnoreCase(command)) {
					// Lines are read until end of stream, so the client must close its output
					// before the server can reply.
					byte[] bytes = readDataString(reader);
					if (bytes == null) {
						throw new IOException("result data not received");
					}
					logger.debug("i={} size: {}", i, bytes.length);
					ti.setResultXML(bytes);
					battery.setStatus(BatteryStatus.COMPLETE);
					logger.info("batteryItem COMPLETE {}", ti.getTestForm());
				} else if ("abort".equalsIgnoreCase(command)) {
					battery.setStatus(BatteryStatus.ABORTED);
					logger.info("battery ABORTED");
				} else if ("save".equalsIgnoreCase(command)) {
					byte[] bytes = readBinaryData(is);
					ti.setResultXML(bytes);
					battery.setStatus(BatteryStatus.SAVED);
					logger.info("battery SAVED");
				}
				sayOk(os);

				is.close();
				os.close();
				inSocket.close();				
			}

			socket.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.finished = true;
	}

	/**
	 * Each line gets a "\n" appended, so "a\r\nb" comes back as the bytes of "a\nb\n"; null is
	 * returned only if reading threw.
	 */
	private byte[] readDataString(BufferedReader reader) {
		String line;
		StringBuilder sb = new StringBuilder();
		byte[] bytes = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			bytes = sb.toString().getBytes("UTF-8");
		} catch (IOException e) {
			logger.error("reading dataString:", e);
		}
		return bytes;
	}

	private void sendPartialResults(OutputStream os)
			throws IOException, UnsupportedEncodingException {
		// Always takes the first test's stored result, whatever the loop index is.
		TestInfo ti = battery.getTestList().get(0);
		byte[] pr = ti.getResultXML();
		logger.info(pr.length + " bytes");
		new FileOutputStream("aced.ser").write(pr);		
		os.write(pr);
		os.flush();
		logger.info("partial results sent");
	}

	private byte[] readBinaryData(InputStream is) throws IOException, InterruptedException {
		ArrayList byteArrays = new ArrayList();

		// Polls once a second until at least one byte is available, then reads in 4096-byte chunks
		// until end of stream.
		while (is.available()==0) {
			Thread.sleep(1000);
		}
		byte[] readBuffer = new byte[4096];
		int bytes_read;
		while ((bytes_read = is.read(readBuffer)) != -1) {
			logger.info("#"+bytes_read);
			// Copies only the bytes actually read, so a final partial read of 100 bytes adds a
			// 100-byte chunk.
			byteArrays.add(Arrays.copyOf(readBuffer, bytes_read));
		}

		// Two passes: the first sums the chunk lengths (4096 + 100 = 4196), the second copies the
		// chunks in order into one array of that size.
		int sum = 0;
		Iterator it = byteArrays.iterator();
		while (it.hasNext()) {
			sum += ((byte[])it.next()).length;
		}
		byte[] bytes = new byte[sum];
		int pos=0;
		it = byteArrays.iterator();
		while (it.hasNext()) {
			byte[] buffer = (byte[])it.next();
			for (int k=0; k<buffer.length; k++) {
				bytes[pos] = buffer[k];
				pos++;
			}
			logger.info("##"+pos);
		}
		logger.info("bytes: ({})", bytes.length);
		return bytes;
	}

	/**
	 * Writes the raw bytes straight to the socket stream, bypassing the PrintWriter used for the
	 * first "ok".
	 */
	private void sayOk(OutputStream os) throws IOException, UnsupportedEncodingException {
		os.write("ok\n".getBytes("UTF-8"));
		os.flush();
		logger.info("ok flushed");
	}

	public boolean isFinished() {
		return finished;
	}

	public Battery getBattery() {
		// Returns null until run has finished, so callers should check isFinished first.
		if (!finished) {
			return null;
		}
		return battery;
	}

}
