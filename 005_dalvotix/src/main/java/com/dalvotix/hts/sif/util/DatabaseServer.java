package com.dalvotix.hts.sif.util;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Serves the local database to satellite systems: each connection is answered
 * by a DatabaseThread. Only the master (HSIserver) runs it.
 */
public class DatabaseServer implements Runnable {

	/**
	 * Read once, when the class is loaded. RemoteDatabase connects to this same constant, so
	 * master and satellites must see the same databasePort property.
	 */
	static final int PORT = Integer.parseInt(System.getProperty("databasePort", "55557"));
	boolean listening = true;
	ServerSocket serverSocket = null;

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket(PORT);
			while (listening) {
				// Each connection gets its own thread, so the loop goes straight back to accept.
				new DatabaseThread(serverSocket.accept()).start();
			}
			serverSocket.close();
		} catch (IOException e) {
			System.err.println("Could not listen on port: " + PORT + ".");
			System.exit(-1);
		}
	}
}
