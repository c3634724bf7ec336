/*
 * Serves one client request per connection. It reads a method name string from the socket, calls
 * the matching operation on the Database singleton, and writes back any result as a serialized
 * object. The client must send the name first, followed by an int id or a model object when that
 * operation needs one. Incoming classes are checked against a name pattern before they are
 * resolved.
 */
package com.dalvotix.hts.sif.util;

import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.Subject;
import com.dalvotix.hts.sif.model.Transaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

public class DatabaseThread extends Thread {

    // Classes that may be read: the model, java.lang/util/sql/time/math, Hibernate's list of a loaded battery,
    // arrays of these and of primitives.
    private static final String ALLOWED_CLASSES = "com\\.dalvotix\\.hts\\.sif\\.model\\..+|java\\.(lang|util|sql|time|math)\\.[^.]+"
            + "|org\\.hibernate\\.collection\\.(AbstractPersistentCollection|PersistentBag)|[BCDFIJSZ]";

    private Socket socket = null;

    /**
     * Takes a socket already returned by accept; nothing is read until the thread is started, and
     * run closes the socket after the request.
     */
    public DatabaseThread(Socket accept) {
        super("DatabaseThread");
        this.socket = accept;
    }

    @Override
    public void run() {

        try {
            OutputStream sos = socket.getOutputStream();
            InputStream sis = socket.getInputStream();
            // The output stream is built before the input stream because ObjectInputStream's
            // constructor blocks until it reads the peer's stream header; a client doing the same
            // would otherwise wait forever.
            ObjectOutputStream out = new ObjectOutputStream(sos);
            ObjectInputStream in = new ObjectInputStream(sis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Strips array brackets, the L prefix and the trailing semicolon before
                    // matching, so "[Lcom.dalvotix.hts.sif.model.Subject;" is checked as
                    // "com.dalvotix.hts.sif.model.Subject" and "[I" as "I".
                    String name = desc.getName().replaceAll("^\\[+L?|;$", "");
                    if (!name.matches(ALLOWED_CLASSES)) {
                        throw new InvalidClassException(desc.getName(), "not allowed");
                    }
                    return super.resolveClass(desc);
                }
            };

            // read method
            try {
                // The first object must be a String. The checks below are separate ifs, so a name
                // that matches none of them gets no reply before the streams close.
                String method = (String) in.readObject();
                System.out.println("DatabaseThread: method: " + method);

                if (method.equals("getAllSubjects")) {
                    List<Subject> list = Database.getInstance().getAllSubjects();
                    out.writeObject(list);
                    out.flush();
                }
                if (method.equals("getAllBatteries")) {
                    List<Battery> list = Database.getInstance().getAllBatteries();
                    out.writeObject(list);
                    out.flush();

                }
                if (method.equals("getLastTransaction")) {
                    Transaction ta = Database.getInstance().getLastTransaction();
                    out.writeObject(ta);
                    out.flush();
                }
                if (method.equals("getSubject")) {
                    // The id follows the method name as a raw int, not as a serialized object.
                    int subjectID = in.readInt();
                    Subject subject = Database.getInstance().getSubject(subjectID);
                    out.writeObject(subject);
                    out.flush();
                }
                if (method.equals("getBattery")) {
                    int batteryID = in.readInt();
                    Battery battery = Database.getInstance().getBattery(batteryID);
                    out.writeObject(battery);
                    out.flush();
                }
                if (method.equals("putSubject")) {
                    // Nothing is written back for this method or for putTransaction.
                    Subject subject = (Subject) in.readObject();
                    Database.getInstance().put(subject);
                }
                if (method.equals("putBattery")) {
                    Battery battery = (Battery) in.readObject();
                    Database.getInstance().put(battery);
                    // Replies with the battery's id as it stands after put.
                    out.writeInt(battery.getId());
                    out.flush();
                }
                if (method.equals("putTransaction")) {
                    Transaction transaction = (Transaction) in.readObject();
                    Database.getInstance().put(transaction);
                }
                if (method.equals("saveBattery")) {
                    Battery battery = (Battery) in.readObject();
                    // The stored copy is only used to decide whether the battery is merged into an
                    // existing row or inserted as new.
                    Battery original = Database.getInstance().getBattery(battery.getId());
                    if (original != null) {
                        Database.getInstance().mergeBattery(battery);
                    } else {
                        Database.getInstance().put(battery);
                    }
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // An IOException from any step above, including the InvalidClassException raised by
            // the filter, is handled by the outer catch instead of reaching this line.
            out.close();
            in.close();
            socket.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
