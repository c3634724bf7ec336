package com.dalvotix.hts.sif.util;

import com.dalvotix.hts.sif.impl.SoftwareInterfaceImpl;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.Subject;
import com.dalvotix.hts.sif.model.Transaction;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The database of the master (host: system property "master", port: "databasePort"),
 * as a satellite system sees it. Each call opens one connection to the master's
 * DatabaseServer, names the method and sends its argument; the DatabaseThread there
 * answers and closes the connection.
 */
public class RemoteDatabase {

    private static final Logger logger = LoggerFactory.getLogger(RemoteDatabase.class);

    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;

    /**
     * Each call opens a new connection. Socket and streams are fields, so one instance must not
     * run two calls at once.
     */
    private void call(String method) throws IOException {
        socket = new Socket(SoftwareInterfaceImpl.getMasterHost(), DatabaseServer.PORT);
        out = new ObjectOutputStream(socket.getOutputStream());
        // The stream header is sent before the input stream is built. The ObjectInputStream
        // constructor blocks until the peer's header arrives, so if both sides built their input
        // first, both would wait.
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
        // The method name always goes first; any argument follows it on the same stream.
        out.writeObject(method);
    }

    /** Reads the answer of the last call and closes the connection. */
    private Object answer() throws IOException, ClassNotFoundException {
        out.flush();
        try {
            return in.readObject();
        } finally {
            socket.close();
        }
    }

    /** Waits until the master has done the last call (it closes the connection). */
    private void done() throws IOException {
        out.flush();
        // Blocks until the master sends a byte or closes the connection. The value read is
        // ignored.
        in.read();
        socket.close();
    }

    @SuppressWarnings("unchecked")
    public List<Subject> getAllSubjects() {
        try {
            call("getAllSubjects");
            return (List<Subject>) answer();
        } catch (Exception e) {
            logger.error("remote getAllSubjects", e);
            // Null stands for any failure, including a connection error, an unknown class or a
            // wrong answer type, so callers must test for it.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public List<Battery> getAllBatteries() {
        try {
            call("getAllBatteries");
            return (List<Battery>) answer();
        } catch (Exception e) {
            logger.error("remote getAllBatteries", e);
            return null;
        }
    }

    public Transaction getLastTransaction() {
        try {
            call("getLastTransaction");
            return (Transaction) answer();
        } catch (Exception e) {
            logger.error("remote getLastTransaction", e);
            return null;
        }
    }

    public Subject getSubject(int subjectID) {
        try {
            call("getSubject");
            // The id follows the method name as a raw int, so the master must read the name first
            // and then the int.
            out.writeInt(subjectID);
            return (Subject) answer();
        } catch (Exception e) {
            logger.error("remote getSubject", e);
            return null;
        }
    }

    public Battery getBattery(int batteryID) {
        try {
            call("getBattery");
            out.writeInt(batteryID);
            return (Battery) answer();
        } catch (Exception e) {
            logger.error("remote getBattery", e);
            return null;
        }
    }

    public void put(Subject subject) {
        send("putSubject", subject);
    }

    /** The master gives the battery its id, which is set here. */
    public void put(Battery battery) {
        try {
            call("putBattery");
            out.writeObject(battery);
            out.flush();
            // readInt blocks until the master has stored the battery and sent its id.
            battery.setId(in.readInt());
            socket.close();
        } catch (IOException e) {
            logger.error("remote putBattery", e);
        }
    }

    public void put(Transaction transaction) {
        send("putTransaction", transaction);
    }

    public void saveBattery(Battery battery) {
        send("saveBattery", battery);
    }

    private void send(String method, Object argument) {
        try {
            call(method);
            out.writeObject(argument);
            // With done(), put and save return only after the master has handled the call, not
            // merely after it was sent.
            done();
        } catch (IOException e) {
            // Failures are only logged; the caller is not told.
            logger.error("remote " + method, e);
        }
    }
}
