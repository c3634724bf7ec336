/*
 * Runs a small SMTP-over-TLS server on a daemon thread that keeps the raw text of each message it
 * receives. The constructor makes a self-signed key pair with the JDK's keytool, loads it into an
 * SSL server socket on a free port and starts the thread. run serves one client at a time: it
 * answers 250 to most commands, collects the body between DATA and the lone dot line, and adds it
 * to mails. Tests pass port() to the mail code and read mails while holding its lock.
 */
package syvelix.frames;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * A tiny SMTP server over SSL on a free local port (the clinic's mail code connects with
 * mail.smtp.ssl.enable): it accepts every message and keeps its raw text. Its certificate is made
 * with the JDK's keytool in a temp folder.
 */
final class SmtpsListener extends Thread {

    final List<String> mails = new ArrayList<String>();
    private final SSLServerSocket server;

    SmtpsListener() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("smtps").toFile();
        File ks = new File(dir, "ks.p12");
        // keytool from the running JDK writes a self-signed RSA key for CN=localhost into a PKCS12
        // store, and inheritIO sends its output to the test log.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "smtp",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "geheim", "-keypass", "geheim").inheritIO().start();
        // waitFor blocks until keytool ends, so the store is complete before it is loaded below.
        if (p.waitFor() != 0)
            throw new IllegalStateException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(ks);
        store.load(in, "geheim".toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "geheim".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Only key managers are passed, so the server presents its certificate and asks the client
        // for none.
        ctx.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which port() reads back.
        server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0);
        // As a daemon, the accept loop does not keep the JVM running after the tests end.
        setDaemon(true);
        start();
    }

    int port() {
        return server.getLocalPort();
    }

    public void run() {
        while (true) {
            try {
                Socket s = server.accept();
                BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                OutputStream w = s.getOutputStream();
                w.write("220 localhost\r\n".getBytes("US-ASCII"));
                // null means command mode, and a builder means the lines after DATA are being
                // collected; each line is stored ending in \n instead of CRLF.
                StringBuilder data = null;
                String line;
                while ((line = r.readLine()) != null) {
                    if (data != null) {
                        if (line.equals(".")) {
                            // The test thread reads mails, so additions hold its lock.
                            synchronized (mails) {
                                mails.add(data.toString());
                            }
                            data = null;
                            w.write("250 OK\r\n".getBytes("US-ASCII"));
                        } else
                            data.append(line).append('\n');
                    } else if (line.toUpperCase().startsWith("DATA")) {
                        data = new StringBuilder();
                        w.write("354 go on\r\n".getBytes("US-ASCII"));
                    } else if (line.toUpperCase().startsWith("QUIT")) {
                        w.write("221 bye\r\n".getBytes("US-ASCII"));
                        break;
                    } else
                        w.write("250 OK\r\n".getBytes("US-ASCII"));
                    // Each reply is flushed before the next line is read, because the client waits
                    // for it.
                    w.flush();
                }
                s.close();
            } catch (Exception e) {
                // A failing client is dropped and the loop accepts the next one; only a closed
                // server socket ends the thread.
                if (server.isClosed())
                    return;
            }
        }
    }
}
