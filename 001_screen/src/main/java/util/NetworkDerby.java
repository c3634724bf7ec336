/*
 * Runs a Derby network server on a local directory and lets other processes find it by a short
 * database id over UDP. startDerbyServer checks the directory and id, then starts or reuses the
 * server on port 1527. It caches a JDBC URL for the id when it starts the server here, and it
 * launches a listener thread that answers discovery requests naming the same id.
 * getTestOsConnection first looks for a cached URL; if there is none, it sends a request to the
 * discovery address (and, for a multicast group, to every IPv4 host of each local network), then
 * builds and caches a URL from the matching reply. The static fields hold one server, listener, id
 * and directory per process, so a later start overwrites them.
 */
package util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.derby.drda.NetworkServerControl;

public class NetworkDerby {
	/**
	 * The listener binds this port and clients send requests to it; the listener replies to the
	 * sender's port, which is the client socket bound to CLIENT_INFO_PORT.
	 */
	private static final int SERVER_INFO_PORT = 4446;
	private static final int CLIENT_INFO_PORT = 4447;
	// Discovery address (a multicast group such as 230.0.0.2 searches the local networks) and the
	// address the server listens on ("0.0.0.0" for other machines); both point at this machine
	// unless set.
	private static final String SERVER_MULTICAST_GROUP = System.getProperty("testbaum.derby.discoveryAddress", "127.0.0.1");
	private static final String SERVER_ADDRESS = System.getProperty("testbaum.derby.serverAddress", "localhost");
	/**
	 * A request is this prefix followed by the normalized id; a reply is the response prefix,
	 * "v1:", the id, ":1527/" and the database directory.
	 */
	private static final String GET_TEST_OS_DB_ADDRESS_CMD = "get TestOS-DB-address:";
	private static final String DB_SERVER_RESPONSE_PREFIX = "TestOS-DB-address:";
	private static String dbDirectory;
	private static NetworkServerControl server;
	/**
	 * JDBC URLs keyed by normalized id; filled when the server starts here or a discovery reply
	 * matches, and read first so a known id skips the network search.
	 */
	private static HashMap<String, String> connectionStrings = new HashMap<>();
	private static Thread clientListener;
	private static String dbID;
	
	
	@Deprecated
	public static void startDerbyServer(String dbDirectory) throws Exception {
		startDerbyServer(dbDirectory, null);
	}

	/**
	 * Returns true when this call started the server and false when a server already answered a
	 * ping at the address and port; in the false case the listener is restarted but no URL is
	 * cached, so this JVM's clients find it by discovery. A missing directory or malformed id
	 * throws before anything starts.
	 */
	public static boolean startDerbyServer(String dbDirectory, String dbID) throws SQLException, Exception {
		// DB-Pfad checken
		File dir = new File(dbDirectory);
		if (!dir.exists() || !dir.isDirectory()) {
			throw new SQLException("Angegebener Datenbank-Pfad existiert nicht oder ist kein Verzeichnis.");
		}
		
		NetworkDerby.dbID = NetworkDerby.getNormalizedDbId(dbID);
		NetworkDerby.dbDirectory = dbDirectory;
		
		// create derby server (accessible from other machines if the server address says so)
		server = new NetworkServerControl(InetAddress.getByName(SERVER_ADDRESS),1527);
		
		try {
			server.ping();
			
			// => server is already started!
			
			if (clientListener != null) {
				clientListener.stop();
			}
			startClientListener();
			Properties prop = server.getCurrentProperties();
			prop.list(System.out);
			return false;
		}
		catch (Exception e) {
			// Set before start so the server launched by this JVM reads it.
			System.setProperty("derby.drda.keepAlive", "false");
			// the server is not running yet if we end up here 

			boolean serverStarted = false;

			server.start(new PrintWriter(System.out));
		
			Exception lastException = null;
			
			// Up to 20 pings 500 ms apart, so startup gets roughly ten seconds before the last
			// ping failure is rethrown.
			for (int n = 0; n < 20; n++) {
				try {
					// try top ping the server
			        server.ping();
			        
					Properties prop = server.getCurrentProperties();
					prop.list(System.out);
			        // The local URL names no port, so it relies on the Derby client's default
			        // port, 1527.
			        String connectionString = "jdbc:derby://localhost/" + dbDirectory;
					connectionStrings.put(dbID, connectionString);

					serverStarted = true;
					break;
				} catch (Exception ex) {
					lastException = ex;
					Thread.sleep(500);
				}
			}
			if (serverStarted) {
				System.out.println(server.getCurrentProperties());
				startClientListener();
				return true;
			}
			else {
				// nach 20 Versuchen noch kein ping des Servers möglich => Fehler!
				throw lastException;
			}
		}
	}

	/**
	 * Maps null to the default id, lowercases it, then requires 1 to 5 digits or letters a–z;
	 * "AB12" becomes "ab12", while "ab-12" or "abcdef" throws IllegalArgumentException. Server and
	 * client both normalize, so their ids compare exactly.
	 */
	private static String getNormalizedDbId(String dbID) {
		if (dbID == null) {
			dbID = "00000"; // Default-ID
		}
		dbID = dbID.toLowerCase();
		if (!dbID.matches("[0-9a-z]{1,5}")) {
			throw new IllegalArgumentException("Angegebene dbID hat ungültiges Format (nur Ziffern und Buchstaben a-z erlaubt, max. 5 Zeichen lang): " + dbID);
		}
		return dbID;
	}	

	public static void shutdownDerbyServer() throws Exception {
		shutdownDerbyServer(false);
	}

	/**
	 * Stops the listener, then shuts down the server object created by startDerbyServer; without
	 * one and with the flag set, it pings whatever listens on the same address and port and shuts
	 * that down, printing rather than throwing any failure.
	 */
	public static void shutdownDerbyServer(boolean shutdownIfNotStartedHere) throws Exception {
		
		if (clientListener != null) {
			clientListener.stop();
		}

		if (server != null) {
			server.shutdown(); 
		}
		else if (shutdownIfNotStartedHere) {
			// try to shutdown the derby-server
			NetworkServerControl srv = new NetworkServerControl(	InetAddress.getByName(SERVER_ADDRESS),1527);
			try {
				srv.ping();
				srv.shutdown();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * The thread loops on a blocking receive and ends only when stopped or after printing an I/O
	 * error; each datagram is read into a fresh 256-byte buffer, so longer requests are cut off.
	 */
	private static void startClientListener() throws Exception {
		clientListener = new Thread() {
			@Override
			public void run() {
				try {
					MulticastSocket socket = new MulticastSocket(SERVER_INFO_PORT);
					socket.setReuseAddress(true);
					socket.setTimeToLive(10);
					InetAddress group = InetAddress.getByName(SERVER_MULTICAST_GROUP);
					// Only a multicast group can be joined; with a unicast discovery address the
					// socket just receives datagrams sent straight to the port.
					if (group.isMulticastAddress()) {
						socket.joinGroup(group);
					}
					System.out.println("Server started with dbID = " + dbID);
					System.out.println("ServerSocket: "
							+ "getLocalAddress = " + socket.getLocalAddress()
							+ ", getRemoteSocketAddress = " + socket.getRemoteSocketAddress());
					while (true) {
						byte[] buf = new byte[256];
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						socket.receive(packet);
				        
				        String s = new String(packet.getData(), packet.getOffset(), packet.getLength());
						System.out.println("Server received Packet: "
								+ "getAddress = " + packet.getAddress()
								+ ", getSocketAddress =" + packet.getSocketAddress() 
								);
						System.out.println("Server received command: " + s);
						if (s.startsWith(GET_TEST_OS_DB_ADDRESS_CMD)) {
							String dbId4Lookup = s.substring(GET_TEST_OS_DB_ADDRESS_CMD.length());
							// The id after the prefix must equal the normalized id exactly, so
							// "AB12" gets no reply from a server using "ab12"; clients normalize
							// before sending.
							if (dbID.equals(dbId4Lookup)) {
								System.out.println("Server: dbID is me => respond!");
								socket.getInterface();
								// Id "ab12" and directory "/data/db" yield
								// "TestOS-DB-address:v1:ab12::1527//data/db"; no host is sent
								// because the client takes it from the packet's source address.
								String connString = DB_SERVER_RESPONSE_PREFIX
									+ "v1:" // sequence Nr für Protokoll.Version
									+ dbID
									+ ":"
									+ ":1527/"
									+ dbDirectory;
								buf = connString.getBytes();
								DatagramPacket reply = new DatagramPacket(buf, buf.length, packet.getAddress(), packet.getPort());
								System.out.println("Server replies (" + packet.getAddress() + ":" + packet.getPort() + "): "
										+ new String(reply.getData(), reply.getOffset(), reply.getLength()));
								socket.send(reply);
							}
							else {
								System.out.println("Server: dbID isn't me => ignore!");
							}
						}
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		clientListener.start();
	}

	
	
	@Deprecated
	public static Connection getTestOsConnection(long timeoutMillis) throws Exception {
		return getTestOsConnection(timeoutMillis, null);
	}
	
	/**
	 * Returns an open connection, or null when the timeout passes without a matching reply; a
	 * cached URL skips both the search and the timeout.
	 */
	public static Connection getTestOsConnection(long timeoutMillis, String dbID) throws Exception {
		dbID = getNormalizedDbId(dbID);
		
		String connectionString = connectionStrings.get(dbID);
		
		if (connectionString == null) {
			Class.forName("org.apache.derby.jdbc.ClientDriver");
		
			MulticastSocket socket;
				socket = new MulticastSocket(CLIENT_INFO_PORT);
				socket.setTimeToLive(10);
				socket.setReuseAddress(true);
				System.out.println("Client socket, LocalPort: " + socket.getLocalPort());
				System.out.println("Client socket, Port: " + socket.getPort());
			byte[] buf = new byte[256];
			InetAddress group = InetAddress.getByName(SERVER_MULTICAST_GROUP);
			
			String s = null;
			String hostDbId = null;
			String hostDbPath = null;
			long t1 = System.currentTimeMillis();
			boolean doMulticast = true;
			try {
			// Each pass sends the request again and then waits through up to five receive timeouts
			// before the next pass.
			search: while (true) {
				// send request
				String dString = GET_TEST_OS_DB_ADDRESS_CMD + dbID;
				buf = dString.getBytes();
				DatagramPacket packet = new DatagramPacket(buf, buf.length, group, SERVER_INFO_PORT);
				socket.send(packet);
				System.out.println("Client sent request. getAddress = " + packet.getAddress()
					+ ", getSocketAddress = " + packet.getSocketAddress());
	
				doMulticast = false;
				// additionally send the request to every address of the local networks
				if (group.isMulticastAddress()) {
					// For a multicast group the request also goes by unicast to every IPv4 address
					// of each local network, so servers that receive only unicast datagrams see it
					// too.
					send2EverybodyOnLocalNetwork(socket, buf);
				}
	
				// Each receive waits timeoutMillis clamped to 1..1000 ms: 5000 gives 1000, 300
				// gives 300, and 0 gives 1.
				socket.setSoTimeout((int) Math.max(1, Math.min(1000, timeoutMillis)));
				
				for (int i = 0; i < 5; i++) {
					try {
						// wait for answer
						buf = new byte[256];
						packet = new DatagramPacket(buf, buf.length);
						socket.receive(packet);
						s = new String(packet.getData(), packet.getOffset(), packet.getLength());
						System.out.println("Client Received: " + s);
						// gefunden?
						if (s != null && s.startsWith(DB_SERVER_RESPONSE_PREFIX)) {
							// Group 1 is the server's id and group 2 the ":port/directory" tail
							// appended to the host; the path may not contain ';' or line breaks.
							String patternString = DB_SERVER_RESPONSE_PREFIX + "v1:([0-9a-z]{1,5}):(:[0-9]+/[^;\\r\\n]*)";
							Pattern pattern = Pattern.compile(patternString);
							Matcher m = pattern.matcher(s);
							if (m.matches()) {
								hostDbId = m.group(1);
								hostDbPath = m.group(2);
								System.out.println("Pattern-Match: Host=" + hostDbId
										+ ", Host-DB-Path=" + hostDbPath);
								if (hostDbId.equals(dbID)) {
									System.out.println("==> Gesuchte Datenbank gefunden!");
									// passende DB gefunden
									
									String remoteAddr = packet.getAddress().getHostAddress();
									// When the reply's source address belongs to a local
									// interface, the server runs on this machine, so "localhost"
									// is used.
									NetworkInterface localIf = NetworkInterface.getByInetAddress(packet.getAddress());
									if (localIf != null) {
										remoteAddr = "localhost";
									}
									
									connectionString = "jdbc:derby://" + remoteAddr + hostDbPath;
									connectionStrings.put(dbID, connectionString);
									break search;
								}
								else {
									// falsche Datenbank
								}
							}
							else {
								System.out.println("no pattern-match");
							}
							// A reply with the response prefix does not use up one of the five
							// waits; only timeouts and unrelated datagrams do.
							i--;
						}
						else {
							// unerwartete Antwort
						}
					} catch (SocketTimeoutException e) {
						// Serverantwort Timeout
					}
					// The deadline is checked after every receive attempt; returning here still
					// closes the socket through the finally block.
					if (System.currentTimeMillis() > t1 + timeoutMillis) {
						return null;
					}
				}
			}
			} finally {
				socket.close();
			}
		}
		
        System.out.println("Connecting to: " + connectionString);
        Connection conn = DriverManager.getConnection(connectionString);
        
		System.out.println("Client connected to: " + connectionString);

		return conn;
	}
	
	/**
	 * A failure for one address is printed and the sweep goes on; a failure listing interfaces
	 * ends the whole sweep.
	 */
	private static void send2EverybodyOnLocalNetwork(MulticastSocket socket, byte[] buf) {
		System.err.println("Send to everybody ...");
		try {
			// Enumerate NetworkInterfaces and send to every address of their networks
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface interf = (NetworkInterface) interfaces
						.nextElement();
				List<InterfaceAddress> interfAddresses = interf.getInterfaceAddresses();
				for (InterfaceAddress interfAddr : interfAddresses) {
					InetAddress addr = interfAddr.getAddress();
					byte[] ad = addr.getAddress();
					if (ad.length == 4) {
						short prefixLength = interfAddr.getNetworkPrefixLength(); 
						// Any 127.x.y.z address is treated as /32, so loopback gets one datagram
						// instead of a sweep of 127/8.
						if (ad[0] == 127) {
							prefixLength = 32; // only one 127.0.0.1
						}
						int suffixLength = 32 - prefixLength;
						byte[] startAddr = ad.clone();
						startAddr = applyMask(startAddr, suffixLength);

						byte[] endAddr = startAddr.clone();
						endAddr = addValue(endAddr, ((1 << suffixLength) - 1));
						ad = startAddr.clone();
						while (isLessOrEqual(ad, endAddr)) {
							try {
								InetAddress iAddr = InetAddress.getByAddress(ad);

								DatagramPacket packet = new DatagramPacket(buf, buf.length, iAddr, SERVER_INFO_PORT);
								socket.send(packet);
							}
							catch (Exception ex) {
								System.err.println(ad[0]+"."+ad[1]+"."+ad[2]+"." + ad[3]);
								ex.printStackTrace();
							}
							ad = addValue(ad, 1);
						}
						
					}

				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		System.err.println("... done");
	}

	/**
	 * Compares equal-length addresses as unsigned big-endian numbers, deciding at the first
	 * differing byte; equal arrays count as less-or-equal.
	 */
	private static boolean isLessOrEqual(byte[] b1, byte[] b2) {
		for (int i = 0; i < b1.length; i++) {
			if (isLess(b1[i], b2[i])) {
				return true;
			}
			else if (b1[i] != b2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Java bytes are signed, so negatives are raised by 256: (byte)200 is stored as -56 and
	 * compared as 200, keeping 192.x above 10.x.
	 */
	private static boolean isLess(byte b, byte c) {
		short bs = b, cs = c;
		
		if (bs < 0) {
			bs = (short) (256 + bs);
		}
		if (cs < 0) {
			cs = (short) (256 + cs);
		}
		
		if (bs < cs) {
			return true;
		}
		return false;
	}

	private static byte[] applyMask(byte[] addr, int suffixLength) {
		int mask = byteArray2int(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff });
		mask = mask << suffixLength;
		int addrAsInt = byteArray2int(addr);
		addrAsInt = addrAsInt & mask;
		addr = int2byteArray(addrAsInt);
		return addr;
	}

	/**
	 * Writes the int big-endian, most significant byte first, matching byteArray2int and
	 * InetAddress byte order.
	 */
	private static byte[] int2byteArray(int intVal) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[3-i] = (byte) (intVal >> (i * 8));
		}
		return b;
	}

	/**
	 * The & 0xFF drops sign extension, so each byte adds 0..255.
	 */
	private static int byteArray2int(byte[] b) {
		long l = 0;
		for (int i = 0; i < 4; i++) {
			l <<= 8;
			l ^= ((long)b[i]) & 0xFFL; 
		}
		return (int) l; 
	}

	private static byte[] addValue(byte[] addr, int delta) {
		int i = byteArray2int(addr);
		i += delta;
		byte[] b = int2byteArray(i);
		return b;
	}

	
	
	
	
	
	/**
	 * With a directory argument it starts the server under id "54321", which caches the local URL,
	 * so the three threads connect without discovery and each reads the server time once; without
	 * one they search with timeout 0, which ends once any millisecond has passed after a receive
	 * attempt.
	 */
	public static void main(String[] args) throws Exception {
		String dbId = "54321";
		
		if(args.length>0)
			startDerbyServer(args[0], "54321");
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					final Connection conn = getTestOsConnection(0, "54321");
					if (conn == null) {
						System.out.println("Connection could not be established.");
					}
					else {
						System.out.println("Connection established.");
						
						Thread.sleep((long) (3000*Math.random()));

						Statement st = conn.createStatement();
						ResultSet res = st.executeQuery("SELECT current_time FROM sysibm.sysdummy1");
						res.next();
						System.out.println("Jetzt (Serverzeit): " + res.getString(1));
						
						conn.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		Thread t1 = new Thread(r);
		Thread t2 = new Thread(r);
		Thread t3 = new Thread(r);
		t1.start();
		t2.start();
		t3.start();
		t1.join();
		t2.join();
		t3.join();
	}
	
}
