package com.dalvotix.hts.sif.iface;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.BatteryAlreadyStartedException;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.NoSuchTestProductException;
import com.dalvotix.hts.sif.model.OutOfCreditsException;
import com.dalvotix.hts.sif.model.Subject;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.model.TestProduct;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SoftwareInterface presents a comprehensive interface to be used by
 * GUIs from a higher layer to interact with the SIF and control its behavior.
 * In particular, all major tasks such as starting and resuming test batteries
 * or issuing purchase orders must be initiated from the SoftwareInterface
 * as well.
 */
  
public interface SoftwareInterface {


    /**
     * Retrieve a list of all test products available to this user.
     * @return A list of products represented by TestProduct objects.
     */

    List<TestProduct> getAvailableTestProducts();


  /**
   * Retrieve the number of one product test credits available.
   *
   * @param productID - The ID of the test product
   * @param subjectID - The ID of the subject
   * @return The number of unused test credits of the test product identified by productID.
   * @throws NoSuchTestProductException
   */

    int getTestProductBalance(String productID, String subjectID) throws NoSuchTestProductException;



    /**
     * Retrieve all test products that are currently available to this user
     * together with their balances.
     * @return a map with the test product as key and the number of unused test credits as value.
     */

    Map<TestProduct,Integer> getAllTestProductBalances();

    

    /**
     * Submit a request to create a new test battery.
     *
     * @param subjectID - The ID of the subject that will process the test battery.
     * @param age - The age of the subject
     * @param gender - The gender of the subject
     * @param tests - The tests contained in the battery
     * @param language - The language of the battery
     * @return the ID of the created battery
     */

    int createBattery(int subjectID, float age, Gender gender, List<TestInfo> tests, String language );


    /**
     * Create new battery, where the user agrees that the tests executed in this battery
     * are not used in the development of norms and standards for the respective test.
     * @param subjectID
     * @param age
     * @param gender
     * @param tests
     * @return the ID of the created battery
     */

    int createBattery(int subjectID, float age, Gender gender, List<TestInfo> tests);


    /**
     * Load a battery data from an existing BIF (Battery Information File) into an in-memory object.
     * @param testbatteryID - The ID of the battery to be loaded.
     * @return Returns a battery object with either a NEW or RESUMED status.
     */

    Battery loadBattery(int testbatteryID) throws OutOfCreditsException, BatteryAlreadyStartedException;


    /**
     * Start a battery directly after the creation on the same computer
     * @param bat the battery object
     * @return the started battery object
     * @throws OutOfCreditsException
     */

    Battery startBattery(Battery bat) throws OutOfCreditsException;


    /**
     * Start a battery in RESUME mode (needed in satellite systems)
     * @param bat
     * @param resumed
     * @param httpServerPort
     * @return the started battery object
     * @throws OutOfCreditsException
     */

    Battery startBattery(Battery bat, boolean resumed, int httpServerPort) throws OutOfCreditsException;


    /**
     * Report result XMLs contained in the battery to the DB, and release locks on library testforms.
     * @param bat - The battery containing the results that will be reported.
     */

    void saveBattery(Battery bat);
    
    /**
     * create a report based on the results contained in the battery specified below
     * @param batteryID - The ID of the battery containing the results that will be reported.
     */
    
    public File[] createReport(int batteryID);
    
    /**
     * Paired with destroyReportEngine below.
     */
    public void createReportEngine();

    public void destroyReportEngine();

    /**
     * create a list of batteries assigned to a given test subject
     * @param subjectID - The subject identification number
     */

    List<Battery> getBatteryList(int subjectID);

    /**
     * create a list of tests contained in a given battery
     * @param batteryID - The Battery identification number
     */

    List<TestInfo> getTestList(int batteryID);
    
    /**
     * create a list of Norms given a specific test
     * @param test the test
     */

    List<NormInfo> getNormList(TestInfo test);

    /**
     * create a list of Scales contained in a given test and its norms
     * @param test the test
     */

    List<String> getScaleList(TestInfo test);
    
    /*
     * createReport:
     * --------------
     * Creates a Report on the contents of a battery for which results exist.
     */

    public File createReport(int batteryID, int selectedTest, NormInfo selectedNorm, String selectedScale, HashMap<String, String> treemap, String script);
    
    /**
     * Same report request as the overload above, but without the script argument.
     */
    public File createReport(int batteryID, int selectedTest, NormInfo selectedNorm, String selectedScale, HashMap<String, String> treemap);
    
    /**
     * retrieve a list of available subjects.
     * @return List of Subjects representing all subjects known to this software instance
     */

    List<Subject> getAvailableSubjects();

    /**
     * The path setters below take plain strings; this interface declares no check that the paths
     * exist.
     */
    void setLicensesPath(String licensespath);
    
    void setArchivesPath(String archivespath);
    
    void setReportEnginePath(String reportenginepath);
    
    void setDatabasePath(String databasepath);
    
    void setImagePath(String imagepath);
    
    void setFileOutputPath(String fileoutputpath);

        
    /**
     * To ensure database consistency, call this method before shutting down the whole system.
     */

    int closeDatabase();

    /**
     * Call this method prior to writing on the licenses DAT file.
     */
    void lockLicense();

    /**
     * Call this method after writing the licenses DAT file.
     */
    void unLockLicense();

    /**
     * active when customer adds a license or sends an order
     * @param cart a map with productID and quantity
     */

    void order(Map<String, Integer> cart);

    /**
     * update the data file with the response sent by server
     */
    void updateLicense();

    /**
     * activate a DEMO installation
     */

    void activate(String key, String accountID);

    /**
     * deActivate a DEMO installation system
     */

    void deActivate();

    /**
     * check if a data file exists or not
     */

    boolean isDemo();

    /**
     * resets a non directly activated licence node to a clean state
     */
    void resetLicense();

}
