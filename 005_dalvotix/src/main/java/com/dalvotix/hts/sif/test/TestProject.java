/*
 * Two manual entry points. main2 drives the SoftwareInterface from Factory: it queries a product
 * balance, lists the batteries for one subject and the tests of the first battery, then the norms
 * of the first test, and builds a report twice. It then disposes the factory, requests garbage
 * collection and keeps the JVM alive while cleanup runs. main loads one TestInfo through the
 * shared Hibernate session and writes its result XML bytes to a file.
 */
package com.dalvotix.hts.sif.test;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.NoSuchTestProductException;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.util.HibernateUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.hibernate.Session;

public class TestProject {
    /** Time in MS that test waits for cleanup threads to terminate.  */
    private static final int SHUTDOWN_TIME = 6000 ;
    /**
     * 20 dots at 300 ms each span 6000 ms, matching SHUTDOWN_TIME, so the progress line finishes
     * as the main thread stops waiting.
     */
    private static final int SHUTDOWN_INTS = 20 ; //  every 300 ms

    public static void main2(String[] args) {
        SoftwareInterface mySIF = Factory.getInstance();
        try {
            // A NoSuchTestProductException is only reported on stderr; the run goes on to the
            // battery queries.
            System.out.println(mySIF.getTestProductBalance("666", "form"));
        } catch (NoSuchTestProductException e1) {
            System.err.println("Oops. wrong productID") ;
            System.err.println(e1.getMessage());
        }
        int subjectID = 234;
        List<Battery> batList = mySIF.getBatteryList(subjectID);
        for(Battery battery: batList){
            System.out.println(battery.getId());
        }
        // get(0) requires subject 234 to have at least one battery; the testList.get(0) below
        // likewise requires the battery to have a test.
        int batteryID = batList.get(0).getId();
        List<TestInfo> testList = mySIF.getTestList(batteryID);
        for(TestInfo testInfo: testList){
            System.out.println(testInfo.getId());
        }
        //get reports and set
        TestInfo test = testList.get(0);

        List<NormInfo> normList = mySIF.getNormList(test);
        for(NormInfo normInfo: normList){
            System.out.println("---->"+normInfo.getName()+" ("+normInfo.getFilename()+")");
        }
        mySIF.createReportEngine();
        File repFile = mySIF.createReport(batteryID, test.getId(), null,"",null);
        repFile = mySIF.createReport(batteryID, test.getId(), null,"",null);
        
        // The anonymous object prints "finalize obj" if and when the collector finalizes it, which
        // shows whether finalization ran during the wait.
        final Object o = new Object(){
            @Override
            protected void finalize() throws Throwable {
                System.out.println("finalize obj");
                super.finalize();
            }            
        };
        // free references
        mySIF = null;
        // Nulling mySIF before disposing the factory drops this method's reference, so the
        // instance can be collected by the System.gc() that follows.
        Factory.disposeInstance();
        // collect garbage
        System.gc();
        // print progress while waiting for cleanup
        new Thread(new Runnable(){
            @Override
            public void run() {
                System.out.print("Cleaning up");
                for(int i=0;i<TestProject.SHUTDOWN_INTS;i++){
                    System.out.print(".");
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println(" DONE");
            }                
        }).start();
        try {
            // Keeps the main thread, and so the JVM, alive for SHUTDOWN_TIME so that finalizers
            // and cleanup threads can run.
            Thread.sleep(TestProject.SHUTDOWN_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    
    public static void main(String[] args) throws Throwable {
        Session s = HibernateUtil.getSession();
        int id = 89;
        // session.get returns null when there is no row with id 89, so that row must exist.
        TestInfo ti = (TestInfo) s.get(TestInfo.class, id);
        // Printing a byte[] shows only the array's type and identity hash; the readable content
        // goes to the file written by dumpBA.
        System.out.println(ti.getResultXML());
        dumpBA(ti.getResultXML(),id);
    }
    /**
     * Copies the bytes one at a time into ti<id>.xml in the working directory; for example, id 89
     * gives ti89.xml.
     */
    private static void dumpBA(byte[] resultXML, int id) {
        ByteArrayInputStream stream = new ByteArrayInputStream(resultXML);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("ti"+id+".xml");
            int ch = -1;
            while((ch = stream.read())!=-1){
                fos.write(ch);
            }
            fos.close() ;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
}
