/*
 * Checks that the result-extraction program writes the stored result XML of a battery's first test
 * to a file and echoes it to the console. The program gets a database folder and an output path as
 * arguments and reads a battery id from standard input. The test stores a battery with one test
 * through the database layer. It then swaps System.in and System.out around the call to main.
 */
package com.dalvotix.hts.sif.client.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.util.Database;
import com.dalvotix.hts.sif.util.HibernateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The result XML of a battery's first test, dumped from the database. */
public class ResultExtractTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dumpsResultOfFirstTest() throws Exception {
        String db = tmp.newFolder("db").getPath();
        HibernateUtil.setDatabasePath(db);
        byte[] xml = "<assessmentResult><testResult identifier=\"F1\"/></assessmentResult>".getBytes("UTF-8");
        TestInfo ti = new TestInfo();
        ti.setResultXML(xml);
        Battery battery = new Battery();
        battery.getTestList().add(ti);
        Database.getInstance().put(battery);
        // Closed before main runs; main gets the database folder as its first argument.
        HibernateUtil.close();

        File out = new File(tmp.getRoot(), "result.xml");
        InputStream in = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // main reads the battery id from standard input, so one newline-terminated line holding it
        // is fed in.
        System.setIn(new ByteArrayInputStream((battery.getId() + "\n").getBytes()));
        System.setOut(new PrintStream(console, true));
        try {
            ResultExtract.main(new String[] { db, out.getPath() });
        } finally {
            System.setIn(in);
            System.setOut(stdout);
        }
        assertArrayEquals(xml, Files.readAllBytes(out.toPath()));
        String printed = console.toString("UTF-8");
        // The console must show the byte count, the platform line separator and the XML text: 18 +
        // 29 + 19 ASCII characters make 66 bytes, so "66" and a separator come before the XML.
        assertTrue(printed, printed.contains(xml.length + System.getProperty("line.separator")
                + new String(xml, "UTF-8")));
    }
}
