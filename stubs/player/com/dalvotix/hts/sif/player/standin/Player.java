package com.dalvotix.hts.sif.player.standin;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Plain stand-in for the external test player (player.jar), which the software interface starts as
 * "java -jar player.jar -battery -port N [-loglevel L] [-autoclose S] form-url..." (or with
 * "-result -resume form-url" to resume). A form url reads "dir/K1id.tac!/assessmentForm_F_qti.xml".
 * For each form the stand-in connects to the port on this machine (the software interface's
 * NetworkObserver), sends "result", waits for "ok", sends a QTI result document, ends its output and
 * waits for the closing "ok". The result holds the form's identifier, the time and every outcome
 * declared in the form with its default value (0 without one). A form that cannot be read makes the
 * stand-in send "abort" and stop. Nobody answers items here: there is no test-taking window.
 *
 * Build player.jar: jar cfe player.jar com.dalvotix.hts.sif.player.standin.Player (plus the classes,
 * or a Class-Path manifest entry pointing at them); see README.
 */
public class Player {

    private static final String QTI_NS = "http://www.imsglobal.org/xsd/imsqti_v2p1";

    public static void main(String[] args) throws Exception {
        int port = 55553;
        boolean resume = false;
        List<String> forms = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-port") || args[i].equals("-loglevel") || args[i].equals("-autoclose")) {
                if (args[i].equals("-port")) {
                    port = Integer.parseInt(args[i + 1]);
                }
                i++;
            } else if (args[i].equals("-resume")) {
                resume = true;
            } else if (args[i].contains(".tac!/")) {
                forms.add(args[i]);
            }
        }
        if (resume) {
            Socket s = connect(port);
            byte[] partial = readAll(s.getInputStream());
            System.out.println("partial result: " + partial.length + " bytes");
            s.close();
        }
        for (String form : forms) {
            byte[] result;
            try {
                result = answer(form);
            } catch (Exception e) {
                System.out.println("cannot read " + form + ": " + e);
                talk(port, "abort", null);
                return;
            }
            talk(port, "result", result);
            System.out.println("result sent for " + form);
        }
    }

    /** A QTI assessmentResult for the form, with each declared outcome at its default value. */
    static byte[] answer(String formUrl) throws Exception {
        InputStream is = StaticArchiveHandler.getIStreamFromURL("file:" + formUrl);
        if (is == null) {
            throw new IOException("no such form");
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document form = dbf.newDocumentBuilder().parse(is);
        String entry = formUrl.substring(formUrl.lastIndexOf('/') + 1);
        String formId = entry.replaceFirst("^assessmentForm_", "").replaceFirst("_qti\\.xml$", "");

        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<assessmentResult xmlns=\"").append(QTI_NS).append("\">\n");
        sb.append("<context/>\n");
        sb.append("<testResult identifier=\"").append(escape(formId)).append("\" datestamp=\"")
                .append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())).append("\">\n");
        sb.append(variable("duration", "duration", "PT0S"));
        NodeList outcomes = form.getElementsByTagNameNS("*", "outcomeDeclaration");
        for (int i = 0; i < outcomes.getLength(); i++) {
            Element outcome = (Element) outcomes.item(i);
            NodeList values = outcome.getElementsByTagNameNS("*", "value");
            String value = values.getLength() > 0 ? values.item(0).getTextContent().trim() : "0";
            sb.append(variable(outcome.getAttribute("identifier"), outcome.getAttribute("baseType"), value));
        }
        sb.append("</testResult>\n</assessmentResult>\n");
        return sb.toString().getBytes("UTF-8");
    }

    private static String variable(String identifier, String baseType, String value) {
        return "<outcomeVariable identifier=\"" + escape(identifier) + "\" cardinality=\"single\" baseType=\""
                + escape(baseType) + "\"><value>" + escape(value) + "</value></outcomeVariable>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** One exchange with the NetworkObserver: command, "ok", data and end of output, "ok". */
    private static void talk(int port, String command, byte[] data) throws IOException, InterruptedException {
        Socket s = connect(port);
        OutputStream os = s.getOutputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        os.write((command + "\n").getBytes("UTF-8"));
        os.flush();
        in.readLine();
        if (data != null) {
            os.write(data);
            os.flush();
        }
        s.shutdownOutput();
        in.readLine();
        s.close();
    }

    /** The observer may still be starting: try for about ten seconds. */
    private static Socket connect(int port) throws IOException, InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return new Socket("localhost", port);
            } catch (ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }
}
