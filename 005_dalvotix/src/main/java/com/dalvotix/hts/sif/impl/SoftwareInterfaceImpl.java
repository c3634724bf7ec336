/*
 * Manages test credits held in a license file, stores subjects and batteries through a shared
 * Database, runs batteries by launching an external player.jar process, renders reports through
 * the result engine, and talks to a remote SOAP license-update service. The constructor reads
 * hsi.properties for the service URL and then, based on system properties, either starts the
 * license and database server threads, runs standalone, or requires a master host. loadBattery
 * consumes one credit per test, and saveBattery returns credits for aborted tests that have no
 * result. Each save creates a Transaction that is stored both in the database and in the license
 * file, and readLicenses checks that the two still match. The license-changing operations
 * synchronize on LicenseInfo.class, unlock the license before changing it and lock it again
 * afterwards.
 */
package com.dalvotix.hts.sif.impl;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;
import com.dalvotix.hts.hts_light.archive_handler.model.SubTest;
import com.dalvotix.hts.hts_light.archive_handler.util.CryptUtils;
import com.dalvotix.hts.hts_light.resultengine.EvaluationFactory;
import com.dalvotix.hts.hts_light.resultengine.ResultFactory;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentCandidate;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.GenderEnum;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelection;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelectionProperty;
import com.dalvotix.hts.hts_light.resultengine.model.EvaluationTypeEnum;
import com.dalvotix.hts.hts_light.resultengine.model.PathContainer;
import com.dalvotix.hts.hts_light.resultengine.model.ReportTypeEnum;
import com.dalvotix.hts.hts_light.resultengine.report.reportengine.BirtReportEngine;
import com.dalvotix.hts.hts_light.resultengine.report.reportengine.BirtReportProperties;
import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.license.LicenseDatReadServer;
import com.dalvotix.hts.sif.license.LicenseDatWriteServer;
import com.dalvotix.hts.sif.license.LicenseInfo;
import com.dalvotix.hts.sif.license.LicenseMarshaller;
import com.dalvotix.hts.sif.license.LicenseUnMarshaller;
import com.dalvotix.hts.sif.license.data.NodeLicense;
import com.dalvotix.hts.sif.license.data.UseLicense;
import com.dalvotix.hts.sif.license.update.LicenseUpdate;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.BatteryAlreadyStartedException;
import com.dalvotix.hts.sif.model.BatteryStatus;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.NoSuchTestProductException;
import com.dalvotix.hts.sif.model.OutOfCreditsException;
import com.dalvotix.hts.sif.model.Subject;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.model.TestProduct;
import com.dalvotix.hts.sif.model.Transaction;
import com.dalvotix.hts.sif.util.Database;
import com.dalvotix.hts.sif.util.DatabaseServer;
import com.dalvotix.hts.sif.util.FileHelper;
import com.dalvotix.hts.sif.util.HibernateUtil;
import com.dalvotix.hts.sif.util.Logging;
import com.dalvotix.hts.sif.util.ProcessConsole;
import com.dalvotix.hts.subtestselection.model.SubTestSelection;
import com.dalvotix.license.update.service.LicenseUpdateServerImpl;
import com.dalvotix.license.update.service.LicenseUpdateServerImplPortType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.crypto.CipherInputStream;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

import org.eclipse.birt.report.engine.api.IReportEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftwareInterfaceImpl implements SoftwareInterface {

    /**
     * Cached license state. It is null until the first read, and every readLicenses call replaces
     * it with a fresh copy.
     */
    private LicenseInfo licenses = null;
    
    private String licensesPath = ".";
    /**
     * Base directory for the .tac test archives. Its setter also mirrors the value into the
     * TestArchivePath system property.
     */
    private String archivesPath = ".";
    private String databasePath = ".";
    /**
     * Directory where createReport writes its report files.
     */
    private String fileOutputPath = ".";
    private String imagePath = "./images";
    /**
     * Root of the BIRT configuration. The two configFileForBIRT fields are derived from it at
     * construction and derived again in setReportEnginePath.
     */
    private String reportenginePath = "./ReportEngine";
    /**
     * Set once in the constructor, either from hsi.properties or from DEFAULT_LICENSE_SERVER_URL.
     * It is used by order, updateLicense and activate.
     */
    private final String licenseServerUrl;
    /**
     * Passed to player.jar as its -port argument when a battery is started or resumed.
     */
    private static final int PORT_NUMBER = 55553;

    /**
     * Reloads the license data from disk on every call. If the read fails, the stack trace is
     * printed and the previously cached value stays in place. checkLicenseIntegrity runs after the
     * read whether or not the read succeeded.
     */
    public synchronized void readLicenses() {
        try {
            this.licenses = LicenseUnMarshaller.unmarshal();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        checkLicenseIntegrity();
    }

    /**
     * Reads the licenses only when nothing is cached yet. Callers that need current data from disk
     * call readLicenses first, as several methods here do.
     */
    public LicenseInfo getLicenses() {
        if (this.licenses == null) {
            readLicenses();
        }
        return licenses;
    }

    /**
     * Looks for hsi.properties in the working directory first and falls back to the classpath
     * root. If neither exists, an empty Properties is returned and callers fall back on their
     * defaults.
     */
    private Properties loadProperties() {
    	Properties props = new Properties();
    	InputStream propertiesIS = null;
    	
    	try {
    		// FileInputStream throws when the file is missing, which sends control to the
    		// classpath lookup in the catch block.
    		propertiesIS = new FileInputStream("hsi.properties");
    	} catch (Exception e) {
    		propertiesIS = this.getClass().getResourceAsStream("/hsi.properties");
    	}
    	if (propertiesIS == null) {
    		logger.trace("no props file");
    	} else {
    		logger.trace("props file found");
    		try {
				props.load(propertiesIS);
				logger.trace("props file load");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs in finally, so the property is logged even when loading failed; in that
				// case it logs null.
				logger.trace("prop licenseServerUrl:" + props.getProperty("licenseServerUrl"));
			}
    	}
		return props;
    }
    
    /**
     * Package-private constructor. Logging is initialised first so that the messages that follow
     * are emitted. The satellite check comes before the HSIserver check, so a satellite never
     * starts the server threads. A satellite without a "master" system property makes construction
     * fail with a RuntimeException.
     */
    SoftwareInterfaceImpl() {

        Logging.init();
        logger.info(this.getClass().getSimpleName() + " " + VERSION);

		Properties props = loadProperties();
		// If the file or the key is absent, the default URL constant is used.
		licenseServerUrl = props.getProperty("licenseServerUrl", DEFAULT_LICENSE_SERVER_URL);
		logger.debug("licenseServerUrl: " + licenseServerUrl);
		
		if (!isSatelliteSystem()) {
			if (isServer()) {
		    	logger.debug("is master/HSIserver");
		    	new Thread(new LicenseDatReadServer()).start();
		    	new Thread(new LicenseDatWriteServer()).start();
		    	new Thread(new DatabaseServer()).start();
			} else {
		    	logger.debug("is standalone");
			}
		} else {
	    	logger.debug("is satellite");
	    	if (getMasterHost().equals("")) throw new RuntimeException("NO Master Host specified");
		}
	}
 
    private static final Logger logger = LoggerFactory.getLogger(SoftwareInterfaceImpl.class);

    /**
     * Field initializers run in textual order, so this picks up reportenginePath's initial value.
     * With a "/" separator the logs path becomes "./ReportEngine/samples/logs".
     */
    private String configFileForBIRTengine = reportenginePath;
    private String configFileForBIRTlogs = configFileForBIRTengine + File.separator + "samples" + File.separator + "logs";
    /**
     * Maps a test product id to the id used in archive file names. Ids without an entry are used
     * unchanged, and more than one key can map to the same archive id.
     */
    private static Map<String, String> ProductMap = new HashMap<String, String>();
        /**
         * Single Database instance shared by all instances of this class, obtained in the static
         * initializer.
         */
        private static Database db;
    /**
     * Created lazily by getReportEngine and reset to null by destroyReportEngine.
     */
    private IReportEngine engine;

    /**
     * Qualified service name that is combined with licenseServerUrl to build the SOAP client.
     */
    private static final QName SERVICE_NAME = new QName(
        "http://service.update.license.dalvotix.com",
        "LicenseUpdateServerImpl");

    private static final String DEFAULT_LICENSE_SERVER_URL = "https://license-server.example:443/wsdl/HSI_update.xml";

    /**
     * Prepended to the product id to form archive names; for example, product "904897" gives
     * "K1904897.tac".
     */
    private static final String TAC_GENERATION_PREFIX = "K1";
    public static final String VERSION = "1.4.1RC";

    static {
        // Fills ProductMap and obtains the shared database when the class is loaded, before any
        // instance exists.
        ProductMap.put("10195", "839432");
        ProductMap.put("10495", "839432");
        ProductMap.put("839432", "839432");
        ProductMap.put("839431", "839431");
        ProductMap.put("519362", "519362");
        ProductMap.put("904897", "904897");
        ProductMap.put("ADS", "ADS");
        db = Database.getInstance();
    }

    /**
     * Reloads the licenses, sorts their product list by short name ignoring case, then expands
     * each product into one TestProduct per form id found in its archive. Each form copy carries
     * the product's name, description and balance. A product whose archive cannot be read
     * contributes no entries; only the stack trace is printed.
     */
    public List<TestProduct> getAvailableTestProducts() {
        List<TestProduct> result = new ArrayList<TestProduct>();
        readLicenses();
        result = getLicenses().getProductList();

        Collections.sort(result, new Comparator<TestProduct>() {
            public int compare(TestProduct o1, TestProduct o2) {
                return o1.getShortName().compareToIgnoreCase(o2.getShortName());
            }
        });
        
        List<TestProduct> resultForms = new ArrayList<TestProduct>();
        
        for (TestProduct testProduct : result) {
			try {
				List<String> forms = StaticArchiveHandler.getTestFormIds(testProduct.getProductID());
				logger.debug("list of forms" + forms);
				for (String string : forms) {
					TestProduct form = new TestProduct(testProduct.getProductID());
					form.setShortName(testProduct.getShortName());
					form.setDescription(testProduct.getDescription());
					form.setForm(string);
					form.setBalance(testProduct.getBalance());
					List<SubTest> subTests = StaticArchiveHandler.getTestFormSubtests(testProduct.getProductID(), string);
					// Subtests are attached only when the form has more than one. For example,
					// [info, A, B] yields subtests [A, B], while a form with a single subtest gets
					// none. If every subtest is of type "info", no list is set.
					if (subTests.size() > 1) {
						List<com.dalvotix.hts.sif.model.SubTest> sifSubTest = new ArrayList<com.dalvotix.hts.sif.model.SubTest>();
						for (SubTest subTest : subTests) {
							if (!subTest.getType().equals("info")) {
								sifSubTest.add(new com.dalvotix.hts.sif.model.SubTest(subTest.getId(), subTest.getName(), subTest.getType()));
							}
						}
						if (!sifSubTest.isEmpty()) {
							form.setSubTests(sifSubTest);
						}
					}
					resultForms.add(form);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	
        return resultForms;
    }

    /**
     * Linear search over every product form. Each call rebuilds the full list, which means
     * re-reading the licenses and opening every archive. It throws when no entry matches both
     * productID and formID.
     */
    public int getTestProductBalance(String productID, String formID) throws NoSuchTestProductException {
        Map<TestProduct, Integer> allTps = getAllTestProductBalances();
        for (TestProduct tp : allTps.keySet()) {
            if (tp.getProductID().equals(productID) && tp.getForm().equals(formID))
                return tp.getBalance();
        }
        throw new NoSuchTestProductException(productID);
    }

    /**
     * A TreeMap without a comparator orders its keys by their natural ordering, so TestProduct
     * entries that compare as equal collapse into one key.
     */
    public Map<TestProduct, Integer> getAllTestProductBalances()
    {
        Map<TestProduct, Integer> result = new TreeMap<TestProduct, Integer>();
        for (TestProduct t : getAvailableTestProducts())
            result.put(t, t.getBalance());
        return result;
    }

    /**
     * Same as the five-argument overload, with an empty battery name.
     */
    public int createBattery(int subjectID,
        float ageOfSubject,
        Gender genderOfSubject, List<TestInfo> tests)
    {
        return createBattery(subjectID, ageOfSubject, genderOfSubject, tests, "");
    }

    /**
     * Resumes only the battery's first test. It starts a NetworkObserver for the battery, launches
     * the player with -resume, and logs the player's output on a background thread. It does not
     * wait for the player to exit. If the process cannot be started, the JVM exits with status 45.
     */
    public void resumeBattery(int batteryID) {
    	Battery bat = db.getBattery(batteryID);
    	TestInfo ti = bat.getTestList().get(0);

    	String productId;
        // Maps the product id to its archive id; for example, "10195" becomes "839432", and
        // unmapped ids stay as they are.
        if(ProductMap.get(ti.getTestProductID()) != null)
            productId = ProductMap.get(ti.getTestProductID());
        else
            productId = ti.getTestProductID();
        logger.info(productId);
        logger.info("tac:"+archivesPath + File.separator + TAC_GENERATION_PREFIX + productId + ".tac!/" + "assessmentForm_" + ti.getTestForm() + "_qti.xml");
        // Builds a jar-style "archive!/entry" path. For example, archivesPath ".", product
        // "519362" and form "1" give "./K1519362.tac!/assessmentForm_1_qti.xml" with a "/"
        // separator.
        String sUrl = (archivesPath + File.separator + TAC_GENERATION_PREFIX + productId + ".tac!/" + "assessmentForm_" + ti.getTestForm() + "_qti.xml");
        Thread observerNW = new Thread(new NetworkObserver(true, bat)); 
        observerNW.start();
        logger.info("observerNW started");
        ProcessBuilder pb = new ProcessBuilder("java", "-jar", "player.jar",
                "-port",
                String.valueOf(PORT_NUMBER),
                "-result",
        		"-resume",
        		sUrl,
                "multiscreen"
 			   );
        // Merges stderr into stdout so that one reader drains both streams. A child process whose
        // output pipe is never read can block once the buffer fills.
        pb.redirectErrorStream(true);
        Process p;
        try {
            p = pb.start();
            final Process tmpP = p;
            // Copies each player output line into the log with a "### " prefix until the stream
            // ends.
            Thread pout = new Thread( new Runnable() {

				@Override
				public void run() {
            		InputStream pis = tmpP.getInputStream(); 
            		BufferedReader reader = new BufferedReader (new InputStreamReader(pis)); 
                    String line = null;
                    try {
        				while ((line = reader.readLine ()) != null) 
        				{
                            logger.info("### " +line);
        				}
                    } catch (IOException e) {
						e.printStackTrace();
					}
				}
        		
        	});
            pout.start();
        } catch (IOException e1) {
            e1.printStackTrace();
            System.exit(45);
        }
    	
    }
    /**
     * For an ABORTED battery, every test with a null or empty result XML gets one credit back,
     * which undoes the decrement made in loadBattery. The catch sits outside the loop, so an
     * unknown product stops the refunds for the remaining tests. The battery is saved and a
     * transaction is recorded for every status.
     */
    public void saveBattery(Battery battery)
    {
        if (battery.getStatus() == BatteryStatus.ABORTED)
        {
            try {
                for (TestInfo ti : battery.getTestList()) {
                	byte[] resultXML = ti.getResultXML();
					// Tests that produced a result keep their consumed credit.
					if(resultXML != null && resultXML.length != 0)
						;	// nop
					else {
                        getLicenses().increase(ti.getTestProductID());
                        logger.debug("recover balance of "+ti.getTestProductID());
					}
                }
            } catch (NoSuchTestProductException e) {
                e.printStackTrace();
            }
        }
        db.saveBattery(battery);
        newTransaction();
    }

    /**
     * Returns null for an unknown battery and throws if its status is not NEW. It consumes one
     * credit per test in list order, so two tests of the same product consume two credits. For
     * example, with tests P then Q, P at balance 2 and Q at balance 0: P drops to 1, then Q fails,
     * P is restored to 2, and OutOfCreditsException is thrown for Q. On success the status becomes
     * BEGUN and the battery is saved.
     */
    public Battery loadBattery(int batteryID) throws OutOfCreditsException, BatteryAlreadyStartedException
    {
        Battery b = db.getBattery(batteryID);
    	if (b == null) return null;

        if (b.getStatus() != BatteryStatus.NEW)
            throw new BatteryAlreadyStartedException(String.valueOf(batteryID));

    	List<String> alreadyDecreasedLicenses = new ArrayList<String>();
        for (TestInfo ti : b.getTestList()) {
            String productId;
            if(ProductMap.get(ti.getTestProductID()) != null)
                productId = ProductMap.get(ti.getTestProductID());
            else
                productId = ti.getTestProductID();
            try {
                // The licenses are reloaded from disk for every test before the balance is
                // checked.
                readLicenses();
                LicenseInfo li = getLicenses();
                if (li.getBalance(productId) <= 0)
                {
                    // Rolling back all successfull license compensations
                    for (String alreadyDecreasedProductId : alreadyDecreasedLicenses)
                        synchronized (li) {
                            li.increase(alreadyDecreasedProductId);
                        }
                    throw new OutOfCreditsException(productId);
                } else
                    synchronized (li) {
                        li.decrease(productId);
                        alreadyDecreasedLicenses.add(productId);
                    }
            } catch (NoSuchTestProductException e) {
                e.printStackTrace();
                // An unknown product makes the method return null, and the battery's status stays
                // NEW.
                return null;
            }
        }
        // The status change, the save and the transaction happen under the battery's monitor.
        synchronized (b) {
            b.setStatus(BatteryStatus.BEGUN);
            db.saveBattery(b);
            newTransaction();
        }
        return b;
    }

    /**
     * Starts the battery without auto-close; -1 is the unused seconds value.
     */
    public Battery startBattery(Battery battery)
    	throws OutOfCreditsException
   	{
    	return startBattery(battery, false, -1);
   	}

    /**
     * Builds one player command line holding an archive path for each test, in list order, and
     * blocks until the player exits. On exit status 0 it polls the observer every 100 ms until it
     * reports finished and returns the observer's battery. Any other status returns null. No
     * credits are consumed here. An I/O failure or an interruption while waiting exits the JVM
     * with 45 or 46.
     */
    public Battery startBattery(Battery battery, boolean autoClose, int autoCloseSeconds)
    	throws OutOfCreditsException
   	{
    	Battery bat = battery;
    	Battery result = null;
    	
        String sArr[] = {"java", "-jar", "player.jar", "-battery", "-port", String.valueOf(PORT_NUMBER)};  
        
        NetworkObserver nwo = new NetworkObserver(bat);
        Thread observerNW = new Thread(nwo); 
        observerNW.start();
   		logger.info("observerNW started");

        List<String> sList = new ArrayList<String>(Arrays.asList(sArr));

        // Forwards the HSILogLevel system property to the player, but only when it is set and
        // non-empty.
        if(!System.getProperty("HSILogLevel", "").isEmpty()) {
        	String sLevel = System.getProperty("HSILogLevel");
        	sList.add("-loglevel");
        	sList.add(sLevel);
        }
        
        // For example, autoClose true with 30 seconds appends "-autoclose 30".
        if (autoClose) {
        	sList.add("-autoclose");
        	sList.add(String.valueOf(autoCloseSeconds));
        }

        for(int i = 0; i < bat.getTestList().size(); i++){

        	TestInfo ti = bat.getTestList().get(i);

            String productId;
            if(ProductMap.get(ti.getTestProductID()) != null)
                productId = ProductMap.get(ti.getTestProductID());
            else
                productId = ti.getTestProductID();
            logger.info(productId);
            logger.info("tac:"+archivesPath + File.separator + TAC_GENERATION_PREFIX + productId + ".tac!/" + "assessmentForm_" + ti.getTestForm() + "_qti.xml");
            String sUrl = (archivesPath + File.separator + TAC_GENERATION_PREFIX + productId + ".tac!/" + "assessmentForm_" + ti.getTestForm() + "_qti.xml"); 
            sList.add(sUrl);
        }
       
        ProcessBuilder pb = new ProcessBuilder(sList);
        
        pb.redirectErrorStream(true);
        
        int exitStatus = -1;
        
        try {
            Process p;
            p = pb.start();
			// ProcessConsole consumes the merged output while waitFor blocks, so the player is not
			// stalled on a full pipe.
			Thread pout = new Thread(new ProcessConsole(p, null, null));
            pout.start();
            exitStatus = p.waitFor();
        } catch (IOException e1) {
			e1.printStackTrace();
			System.exit(45);
		} catch (InterruptedException e) {
			e.printStackTrace();
			System.exit(46);
		}
        
        if(exitStatus == 0){
            // There is no timeout, and interruptions are swallowed, so this loop waits for as long
            // as the observer stays unfinished.
            while (!nwo.isFinished()) {
                try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
            }
            
            Battery bat2 = nwo.getBattery();

            logger.debug("Battery from NetworkObserver is the *same* as given to NetworkObserver: " + (bat == bat2));
            
            result = bat2;
       }
        if (exitStatus != 0){
            logger.error("Error occured when invoking player.jar");
        }
        
    	return result;
   	}
    
    /**
     * Produces one report per test with default norm data. An entry is null wherever createReport
     * returned null, such as a test without result XML.
     */
    public File[] createReport(int batteryID) {
        Battery bat = db.getBattery(batteryID);
        List<TestInfo> tests = bat.getTestList();

        File files[] = new File[tests.size()];
        for(int i = 0; i < tests.size(); i++){
            TestInfo testInfo = tests.get(i);
            int testID = testInfo.getId();
            files[i] = createReport(batteryID,testID,null);
        }
        return files;
    }

    /**
     * Uses an empty scale; the overload chain eventually fills in null candidate properties and
     * the "pdf" report type.
     */
    public File createReport(int batteryID,
        int testID,
        NormInfo normData) {
    	return createReport(batteryID, testID, normData, "");
    }

    public File createReport(int batteryID,
    		int testID,
    		NormInfo normData,
    		String scale) {
    	
    	return createReport(batteryID, testID, normData, scale, null);
    }
    
    /**
     * Uses an empty scale and keeps the given candidate name overrides.
     */
    public File createReport(int batteryID,
    		int testID,
    		NormInfo normData,
    		HashMap<String, String> candidateProperties) {
    	    	
    	return createReport(batteryID, testID, normData, "", candidateProperties);
    }
    
    /**
     * Uses the "pdf" report type by default.
     */
    public  File createReport(int batteryID,
    		int testID,
    		NormInfo normData,
    		String scale,
    		HashMap<String, String> candidateProperties) {
    
    	return createReport(batteryID, testID, normData, scale, candidateProperties, "pdf");
    }

    /**
     * Renders the report for one test of a battery and writes it to fileOutputPath. It returns the
     * file, or null when the test id is not found or the test has no result XML. A reportType of
     * "pdf" in any case selects PDF, and any other value selects XML. The raw string is still used
     * as the extension, so "PDF" gives ".PDF".
     */
    public  File createReport(int batteryID,
    		int testID,
    		NormInfo normData,
    		String scale,
    		HashMap<String, String> candidateProperties,
    		String reportType) {
    
    	ReportTypeEnum reportTypeEnum = (reportType.equalsIgnoreCase("pdf")) ? ReportTypeEnum.PDF : ReportTypeEnum.XML;
    	
        File result = null;
        Battery bat = db.getBattery(batteryID);
        List<TestInfo> tests = bat.getTestList();
        
        // Name overrides are applied to the loaded Subject object only. This method does not save
        // them through db.
        Subject subject = db.getSubject(bat.getSubjectID());
        if (candidateProperties != null) {
        	if (candidateProperties.get("candidateFirstName") != null) {
        		subject.setFirstName(candidateProperties.get("candidateFirstName"));
        	}
	        if (candidateProperties.get("candidateLastName") != null) {
	        	subject.setLastName(candidateProperties.get("candidateLastName"));
	        }
        }
        
        // The age is truncated to an int, and the gender is "m" for MALE and "f" for anything
        // else. The map is only logged below.
        HashMap<String, String> normProps = new HashMap<String, String>();
        normProps.put("candidateId", String.valueOf(subject.getSubjectID()));
        normProps.put("candidateFirstName", subject.getFirstName());
        normProps.put("candidateLastName", subject.getLastName());
        normProps.put("candidateAge", String.valueOf((int) subject.getAgeOfSubject()));
        normProps.put("candidateGender", (subject.getGenderOfSubject() == Gender.MALE) ? "m" : "f");
        if (scale == null) {
        	scale = "";
        }
    	String archivePath = this.archivesPath + File.separator;
    	
		// Without norm data the file name uses "default" and evaluation uses an empty norm name.
		String normID = (normData != null) ? normData.getFilename() : "default";
		String normName = (normData != null) ? normData.getName() : "";
        for (TestInfo testInfo : tests) {
            // Only the first test with a matching id is handled, and the loop breaks even when
            // that test has no result.
            if (testInfo.getId() == testID){
				InputStream resultXMLstream = (testInfo.getResultXML() != null) ? new ByteArrayInputStream(testInfo.getResultXML()) : null;
            	if (resultXMLstream != null) {
					normProps.put("inputMedia", testInfo.getMedium());
					logger.info("normProps {}", normProps);

					// Here the raw test product id forms the archive name, without a ProductMap
					// lookup.
					String tacFilename = TAC_GENERATION_PREFIX + testInfo.getTestProductID(); 
					logger.debug("=======> scale:" + scale + ", klopsFname:"+ tacFilename + ", archivePath:" + archivePath + ", normName:" + normName + ", imagePath:" + imagePath);
					
					BirtReportProperties birtProperties = new BirtReportProperties(configFileForBIRTengine, configFileForBIRTlogs);
					AssessmentCandidate ac = new AssessmentCandidate(String.valueOf(subject.getSubjectID()), subject.getFirstName(), subject.getLastName(), String.valueOf(subject.getAgeOfSubject()), (subject.getGenderOfSubject() == Gender.MALE) ? GenderEnum.MALE : GenderEnum.FEMALE);
					NormSelectionProperty normSelectionProperty = new NormSelectionProperty(ac,"");
					PathContainer pathContainer = new PathContainer();
					pathContainer.setArchivePath(archivePath);
					pathContainer.setImagePath(imagePath);
					SubTestSelection subTestSelection = new SubTestSelection();

					// Evaluates the stored QTI result against the archive form, norm and scale.
					// ResultFactory then renders the evaluation into an in-memory stream.
					EvaluationFactory evaluationFactory = new EvaluationFactory(resultXMLstream, tacFilename, testInfo.getTestForm(), normName, scale, normSelectionProperty, pathContainer, subTestSelection);
					
					ResultFactory resultFactory = new ResultFactory(birtProperties, pathContainer, evaluationFactory.evaluate(EvaluationTypeEnum.QTI));
					OutputStream out = resultFactory.createResult(reportTypeEnum);
					 
					// These adjustments run after rendering, so they only affect the file name. An
					// empty scale takes the norm's scale. If normID is still empty, a non-group
					// norm uses its name, while a group norm uses its specific type; for example,
					// AGE_SPECIFIC gives "age-specific".
					if(normData != null){
					 if("".equals(scale)) scale = normData.getScale();
					 if("".equals(normID)) normID = normData.getFilename();
					 if("".equals(normID) && !normData.isGroup()) normID = normData.getName();
					 
					 if("".equals(normID) && normData.isGroup())
						 
						 switch(normData.getSpecificType())
						 {
							case NormInfo.AGE_SPECIFIC: normID = "age-specific"; break;
						 	case NormInfo.GENDER_SPECIFIC: normID = "gender-specific"; break;
						 	case NormInfo.MEDIUM_SPECIFIC: normID = "medium-specific"; break;
						 	default: normID = "specific"; break;
						 }
					}
					
					// For example, subject 7, battery 3, product 519362, form 1, no norm, empty
					// scale and type "pdf" give "report_7_3_519362_1_default_.pdf".
					result = new File(fileOutputPath, "report_" + bat.getSubjectID() + "_" + bat.getId() + "_" + testInfo.getTestProductID() + "_" + testInfo.getTestForm() + "_" + normID + "_" + scale + "." + reportType);
					
					try {
						OutputStream fos = new FileOutputStream(result);
						// The cast relies on createResult returning a ByteArrayOutputStream. Any
						// other stream type throws ClassCastException here.
						fos.write(((ByteArrayOutputStream)out).toByteArray());
						fos.flush();
						fos.close();
				    } catch (FileNotFoundException e) {
						e.printStackTrace();
				    } catch (IOException e) {
						e.printStackTrace();
					}
            	}
                break;
            }
        }
        return result;
    }

    /**
     * Creates the BIRT engine on first use with WARNING logging and reuses it until
     * destroyReportEngine clears it.
     */
    private IReportEngine getReportEngine() {
    	if (this.engine == null) {
			Level logLevel = Level.WARNING;
			BirtReportProperties birtProperties = new BirtReportProperties(this.configFileForBIRTengine, this.configFileForBIRTlogs, logLevel);
			this.engine = BirtReportEngine.createBirtReportEngine(birtProperties);
		}
		
		return this.engine;
    }
    
    public void createReportEngine() {
    	getReportEngine();
    }

    /**
     * Clearing the field means the next getReportEngine call builds a new engine.
     */
    public void destroyReportEngine() {
    	BirtReportEngine.destroyBirtReportEngine();
    	this.engine = null;
    }

    /**
     * Scans every battery in the database and keeps those belonging to the subject.
     */
    public List<Battery> getBatteryList(int subjectID) {

        List<Battery> result = new ArrayList<Battery>();
        for (Battery bat : db.getAllBatteries())
            if (bat.getSubjectID() == subjectID)
                result.add(bat);
        return result;
    }

    /**
     * A missing battery yields an empty list instead of null.
     */
    public List<TestInfo> getTestList(int batteryID) {

        Battery bat = db.getBattery(batteryID);
        if(bat == null) return new ArrayList<TestInfo>();
        return bat.getTestList();
    }

    /**
     * Returns the same fixed list of scale names for any testInfo, including null.
     */
    public List<String> getScaleList(TestInfo testInfo) {

        List<String> result = new ArrayList<String>();
        result.add("z");
        result.add("T");
        result.add("PR");
        result.add("Sten");
        result.add("Stanine");
        result.add("SW");
        result.add("C");
        result.add("IQ");
        return result;
    }

    /**
     * Deduplicates the archive's norms by name over three passes, where later passes overwrite
     * earlier ones. The first pass stores non-sub-norms, with the last occurrence winning. The
     * second lets non-sub default-scale norms win. The third lets default norms win, including
     * sub-norms. For example, A(T) followed by A(PR, default scale) keeps A(PR). Default norms are
     * then placed first, and the rest follow in HashMap order. A null testInfo or an I/O failure
     * yields an empty list.
     */
    public List<NormInfo> getNormList(TestInfo testInfo) {

        List<NormInfo> result = new ArrayList<NormInfo>();
        if (testInfo == null) return result;
        String productID = testInfo.getTestProductID();
        String newProductID;
        if (ProductMap.get(productID) != null) {
            newProductID = ProductMap.get(productID);
        } else {
            newProductID = productID;
        }
        String formID = testInfo.getTestForm();
        try {
            Map<String,NormInfo> normMap = new HashMap<String, NormInfo>();
            Map<String,String> defaultScaleMap = new HashMap<String, String>();
            List<NormInfo> normInfos = NormSelection.getNormList(new URL("file:" + archivesPath + File.separator +TAC_GENERATION_PREFIX + newProductID+".tac"), formID);
            for (NormInfo ni : normInfos) {
                logger.debug("------> "+ni.getName() + " " + ni.getScale() + " dn:" + ni.isDefaultNorm() + " ds:" + ni.isDefaultScaleNorm() + " ts:" + ni.isTransformationScale());
                if (!ni.isSubNorm()) normMap.put(ni.getName(), ni);
                if (ni.isDefaultScaleNorm())defaultScaleMap.put(ni.getName(), ni.getScale());
            }
            for (NormInfo ni : normInfos) {
                if (!ni.isSubNorm() && ni.isDefaultScaleNorm()) {
                    normMap.put(ni.getName(), ni); 
                }
            }
            for (NormInfo ni : normInfos) {
                if (ni.isDefaultNorm())
                    normMap.put(ni.getName(), ni);
            }

            for (String normName : normMap.keySet()) {
                NormInfo ni = normMap.get(normName);
                if (ni.isDefaultNorm())
                {
                    // Inserting at index 0 means that, when there are several default norms, later
                    // ones end up ahead of earlier ones.
                    result.add(0,ni);
                }
                else
                    result.add(ni);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<Subject> getAvailableSubjects() {

        return db.getAllSubjects();
    }

    /**
     * True only when the HSIserver system property is exactly "true".
     */
    public static boolean isServer() {
      return System.getProperty("HSIserver", "false").equals("true"); 
    }

    /**
     * True only when the satellite system property is exactly "true".
     */
    public static boolean isSatelliteSystem() {
      return System.getProperty("satellite", "false").equals("true"); 
    }

    /**
     * Returns an empty string when no master is configured, which the constructor rejects for
     * satellites.
     */
    public static String getMasterHost() {
      return System.getProperty("master", ""); 
    }

    /**
     * Forwards the path to the static LicenseInfo setting.
     */
    public void setLicensesPath(String path) {
        logger.info("set licenses path to: "+path);
        LicenseInfo.setLicensePath(path);
    }

    public void setArchivesPath(String path) {

        logger.info("set archives path to: "+path);
        this.archivesPath = path;
        System.setProperty("TestArchivePath", path);
    }

    public void setDatabasePath(String path) {

        logger.info("set database path to: "+path);
        HibernateUtil.setDatabasePath(path);
    }

    public void setImagePath(String path) {

        logger.info("set images path to: "+path);
        this.imagePath = path;
    }

    public void setFileOutputPath(String path) {

        logger.info("set file output path to: "+path);
        this.fileOutputPath = path;
    }

    /**
     * Returns 0 on success and -1 on any exception.
     */
    public int closeDatabase() {

        try {
             Database.getInstance().close();
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    public void lockLicense() {
       LicenseInfo.lock();
    }

    /**
     * Places an order with the license service. It requires an activated instance, re-reads the
     * license file, opens a session using the account, serial numbers and lock code, orders each
     * product, then checks out the resulting update and merges it into the licenses. Synchronizing
     * on LicenseInfo.class serializes this with the other license-changing methods.
     */
    public void order(Map<String, Integer> order) {

	
        if (isDemo()) throw new RuntimeException("Instance has never been activated");

        synchronized (LicenseInfo.class) {
            LicenseUpdateServerImpl lusi = null; 
            try {
				lusi = new LicenseUpdateServerImpl(new URL(licenseServerUrl), SERVICE_NAME);
			} catch (MalformedURLException e2) {
				logger.error("no license-service under "+licenseServerUrl);
				return;
			}
            LicenseUpdateServerImplPortType port = lusi.getLicenseUpdateServerImplHttpSoap11Endpoint();
            LicenseInfo.unlock();
            LicenseInfo li = null;
			try {
				li = LicenseUnMarshaller.unmarshal();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (JAXBException e1) {
				e1.printStackTrace();
			}
            int updateID = li.getUpdateID();
            String accountGUID = li.getAccountID();
            String serialNumber = li.getExternalID();
            String extraSerial = li.getExtraExternalID();
            String lockCode = li.getLockCode();
            String password = "";
            if (updateID > 0) {
                NodeLicense nl = li.getNodeLicenses().get(0);
                password = nl.getPassword();
            }
            String session = port.getSession(accountGUID, serialNumber, extraSerial, lockCode);
            // A null or empty session ends the call before anything is ordered.
            if (session == null || session.length() == 0) return;
            for (String productID : order.keySet()) {
                int code = port.order(session, productID, order.get(productID));
                // A non-zero order code is only logged at debug level, and the remaining products
                // are still ordered.
                if (code != 0) logger.debug("Product " + productID + " isn't available; code: " + code);
            }
            // The checkout payload is decrypted, unmarshalled as a LicenseUpdate and merged via
            // LicenseInfo.merge.
            byte[] lu = deScramble(port.checkOut(session, updateID));
            InputStream bis = new ByteArrayInputStream(lu);
		    JAXBContext context;
		    LicenseUpdate luo = null;
			try {
				context = JAXBContext.newInstance(LicenseUpdate.class);
				Unmarshaller um = context.createUnmarshaller();
				luo = (LicenseUpdate) um.unmarshal(bis);
				LicenseInfo.merge(luo);
			} catch (JAXBException e) {
				e.printStackTrace();
			}
			LicenseInfo.lock();
        }
    }

    public void unLockLicense() {

       LicenseInfo.unlock();
    }

    /**
     * Like order, but it fetches a pending update using only the account and serial number, and
     * applies it with LicenseInfo.update instead of merge.
     */
    public void updateLicense() {

        if (isDemo()) throw new RuntimeException("Instance has never been activated");

        synchronized (LicenseInfo.class) {
            LicenseUpdateServerImpl lusi = null; 
            try {
				lusi = new LicenseUpdateServerImpl(new URL(licenseServerUrl), SERVICE_NAME);
			} catch (MalformedURLException e2) {
				logger.error("no license-service under "+licenseServerUrl);
				return;
			}
            LicenseUpdateServerImplPortType port = lusi.getLicenseUpdateServerImplHttpSoap11Endpoint();
            LicenseInfo.unlock();

            LicenseInfo li = null;
			try {
				li = LicenseUnMarshaller.unmarshal();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (JAXBException e1) {
				e1.printStackTrace();
			}
            int updateID = li.getUpdateID();
            String accountGUID = li.getAccountID();
            String serialNumber = li.getExternalID();
            String password = "";
            if (updateID > 0) {
                NodeLicense nl = li.getNodeLicenses().get(0);
                password = nl.getPassword();
            }

            byte[] lu = deScramble(port.getUpdate(accountGUID, serialNumber));
            InputStream bis = new ByteArrayInputStream(lu);
		    JAXBContext context;
		    LicenseUpdate luo = null;
			try {
				context = JAXBContext.newInstance(LicenseUpdate.class);
				Unmarshaller um = context.createUnmarshaller();
				luo = (LicenseUpdate) um.unmarshal(bis);
				LicenseInfo.update(luo);
			} catch (JAXBException e) {
				e.printStackTrace();
			}
            LicenseInfo.lock();
        }
    }

    /**
     * Decrypts the bytes through the CryptUtils cipher stream one byte at a time. On an I/O error
     * it returns whatever was decoded up to that point.
     */
    private byte[] deScramble(byte[] toDeScramble) {

		InputStream cipher = new ByteArrayInputStream(toDeScramble);
		CipherInputStream clean = CryptUtils.getCipherInputStream(cipher);
		ByteArrayOutputStream cleanOut = new ByteArrayOutputStream();
		int ch;
		try {
			while ( (ch = clean.read()) != -1) 
				cleanOut.write(ch);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte [] deScrambled = cleanOut.toByteArray();
		return deScrambled;
    }    

    /**
     * Reads the file with a single read call into a buffer of the file's length, then decrypts it.
     */
    private byte[] deScramble(String fileName) {

    	File f = new File(fileName);
    	byte contents[] = new byte[(int) f.length()];
		FileInputStream fis;
		try {
			fis = new FileInputStream(f);
			fis.read(contents);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return deScramble(contents);
    }

    /**
     * An instance counts as a demo, meaning never activated, when its lock code is null or empty.
     */
    public boolean isDemo() {
		LicenseInfo li = getLicenses();
		
		if (li.getLockCode()==null || li.getLockCode().length() <= 0)
			return true;
		else
			return false;
	}

	/**
	 * Renames the current license file to DataA.PAK in the same directory, sets every use-license
	 * balance to 0, writes the licenses back and reloads them. The reload also runs the integrity
	 * check.
	 */
	public void resetLicense() {
		
        if (isDemo()) throw new RuntimeException("Instance has never been activated");
        synchronized (LicenseInfo.class) {
            LicenseInfo.unlock();
            File fDat2 = new File(LicenseInfo.getLicensePath());
                File dDir = fDat2.getParentFile();
            File fDatA = new File(dDir,"DataA.PAK");
            fDat2.renameTo(fDatA);
        
            LicenseInfo li = getLicenses();
            for (UseLicense ul : li.getUseLicenses()) ul.setBalance(0);
            try {
				LicenseMarshaller.marshal(li);
			} catch (JAXBException e) {
				e.printStackTrace();
			}
        	readLicenses();
            LicenseInfo.lock();
        }
	}

	/**
	 * Refuses if Data1.PAK and Data3.PAK are equal, then renames the license file to Data1.PAK. It
	 * sets the serials and a new lock code, asks the service for the initial license, replaces the
	 * local data with the response, writes it and reloads it. If unmarshalling fails, the locally
	 * modified licenses are written instead.
	 */
	public void activate(String serial, String extraSerial) {
		
        if (!isDemo()) throw new RuntimeException("Instance has already been activated");
        synchronized (LicenseInfo.class) {
            LicenseInfo.unlock();
            File fDat2 = new File(LicenseInfo.getLicensePath());
            File dDir = fDat2.getParentFile();
            File fDat1 = new File(dDir,"Data1.PAK");
            File fDat3 = new File(dDir,"Data3.PAK");
            if (FileHelper.filesAreEqual(fDat1, fDat3)) throw new RuntimeException("cannot re-activate instance");
            fDat2.renameTo(fDat1);
            LicenseInfo li = getLicenses();
            li.setExternalID(serial);
            li.setExtraExternalID(extraSerial);
    		String lockCode;
    		SecureRandom rand = new SecureRandom();
    		NumberFormat nf = NumberFormat.getIntegerInstance(); 
    		nf.setMinimumIntegerDigits(4);
    		nf.setGroupingUsed(false);
    		// nextInt(10000) gives 0 to 9999, padded to four digits without grouping; for example,
    		// 42 becomes "0042".
    		lockCode = nf.format(rand.nextInt(10000));
    		li.setLockCode(lockCode);
            LicenseUpdateServerImpl lusi = null; 
            try {
				lusi = new LicenseUpdateServerImpl(new URL(licenseServerUrl), SERVICE_NAME);
			} catch (MalformedURLException e2) {
				logger.error("no license-service under "+licenseServerUrl);
				return;
			}
            LicenseUpdateServerImplPortType port = lusi.getLicenseUpdateServerImplHttpSoap11Endpoint();
            byte[] init = deScramble(port.getInitial(li.getAccountID(), li.getExternalID(), li.getExtraExternalID(),li.getLockCode()));
            InputStream bis = new ByteArrayInputStream(init);
		    JAXBContext context;
			try {
				context = JAXBContext.newInstance(LicenseInfo.class);
				Unmarshaller um = context.createUnmarshaller();
				li = (LicenseInfo) um.unmarshal(bis);
			} catch (JAXBException e) {
				e.printStackTrace();
			}
            try {
				LicenseMarshaller.marshal(li);
				readLicenses();
			} catch (JAXBException e) {
				e.printStackTrace();
			}
        }
        LicenseInfo.lock();
	}

	/**
	 * Resets both serials to "0" and clears the lock code, so isDemo becomes true again. All use
	 * licenses are replaced by a single unlocked demo license with a balance of 10 and no credit
	 * line.
	 */
	public void deActivate() {
		
        if (isDemo()) throw new RuntimeException("Instance has never been activated");
        synchronized (LicenseInfo.class) {
            LicenseInfo.unlock();
            LicenseInfo li = getLicenses();
            li.setExternalID("0");
            li.setExtraExternalID("0");
            li.setLockCode("");
            
            List<UseLicense> newLicenses = new ArrayList<UseLicense>();
            
            String productID = "648183";
            UseLicense ul = new UseLicense();
            ul.setBalance(10);
            ul.setCreditLine(0);
            ul.setGUID("gUID-"+productID);
            ul.setLocked(false);
            ul.setName("Demo Test-"+productID);
            ul.setProductID(productID);
            ul.setProperties(new ArrayList<>());
            ul.setType("Usage");
            newLicenses.add(ul);
            li.setUseLicenses(newLicenses);
            
            try {
				LicenseMarshaller.marshal(li);
				readLicenses();
			} catch (JAXBException e) {
				e.printStackTrace();
			}
        }
        LicenseInfo.lock();
	}

	/**
	 * Recomputes both BIRT paths. An engine that already exists keeps its old configuration until
	 * it is destroyed and recreated.
	 */
	public void setReportEnginePath(String path) {
		
		logger.info("set reportengine path to: "+path);
		this.reportenginePath = path;
		configFileForBIRTengine = this.reportenginePath;
	    configFileForBIRTlogs = configFileForBIRTengine + File.separator + "samples" + File.separator + "logs";
	}

	 /**
	  * Stores a new Transaction in the database and records the same object as the license's last
	  * transaction, then writes and reloads the license file. The reload makes readLicenses'
	  * integrity check compare the two.
	  */
	 private void newTransaction(){
    	Transaction ta = new Transaction();
    	db.put(ta);
        synchronized (LicenseInfo.class) {
        	LicenseInfo li = getLicenses();
        	li.setLastTransaction(ta);
        	try {
				LicenseMarshaller.marshal(li);
				readLicenses();
			} catch (JAXBException e) {
				e.printStackTrace();
			}
        }    	
    }
    
    /**
     * Passes when either side has no transaction yet or when both are equal. Otherwise it throws
     * an Error rather than an Exception, so catch (Exception) blocks do not intercept it.
     */
    private void checkLicenseIntegrity(){
    	if (db.getLastTransaction()==null || getLicenses().getLastTransaction()==null || getLicenses().getLastTransaction().equals(db.getLastTransaction()))
    		return;
    	else
    		throw new Error("License integrity check failed");
    }

	/**
	 * Creates the subject only if none exists with that id. An existing subject keeps its stored
	 * age and gender, and the arguments are ignored for it. It returns the battery's id as read
	 * after db.put.
	 */
	@Override
	public int createBattery(int subjectID, float ageOfSubject,
			Gender genderOfSubject, List<TestInfo> tests, String name) {
        Battery battery = new Battery();
        battery.setName(name);
        Subject subject = db.getSubject(subjectID);
        if (subject == null) {
            subject = new Subject(subjectID, ageOfSubject, genderOfSubject);
            db.put(subject);
        }
        battery.setSubjectID(subjectID);
        battery.setTestList(tests);
        db.put(battery);
        return battery.getId();
	}
}
