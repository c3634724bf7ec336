/*
 * Runs one full pass through the software interface from the command line. It lists the available
 * test products, builds a TestInfo from the first one and creates a battery for a fixed subject.
 * It then starts the first battery listed for that subject, reads the list again and writes a
 * report for that battery's first test. Every step takes element 0 of a returned list, so an empty
 * list stops the run with IndexOutOfBoundsException.
 */
package com.dalvotix.hts.sif.client;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.OutOfCreditsException;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.model.TestProduct;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SampleClient
{

  public static void main( String[] args )
  {
    SoftwareInterface hsi = 
      Factory.getInstance();

    List<TestProduct> availableTestProducts = hsi.getAvailableTestProducts();

    for( TestProduct testProduct : availableTestProducts )
      System.out.println( testProduct );

    // the first available test product serves as demo data
    TestProduct demoTest = availableTestProducts.get( 0 );
    String testID = demoTest.getProductID();
    String testForm = demoTest.getForm();
    // The TestInfo carries only product ID and form; it becomes the battery's single test and is
    // reused later as the key for getNormList.
    TestInfo demoTestAssessment = new TestInfo();
    demoTestAssessment.setTestProductID( testID );
    demoTestAssessment.setTestForm( testForm );

    // Fixed subject data; the same subjectID is passed to createBattery and to both getBatteryList
    // lookups.
    int subjectID = 53280;
    float ageOfSubject = 35.416668F;

    Gender genderOfSubject = Gender.MALE;

    List<TestInfo> tests = new ArrayList<TestInfo>();
    tests.add( demoTestAssessment );

    // Date.toString makes the title differ between runs.
    String batteryTitle = "battery" + new Date();
    hsi.createBattery( 
        subjectID, ageOfSubject, genderOfSubject, tests, batteryTitle );
    List<Battery> batteryList = hsi.getBatteryList( subjectID );
    for( Battery battery : batteryList )
      System.out.println( battery );

    // Takes whichever battery the list returns first; nothing here matches it against
    // batteryTitle.
    Battery battery = batteryList.get( 0 );

    try
    {
      hsi
        .startBattery( 
          battery );
    }
    catch( OutOfCreditsException e )
    {
      e.printStackTrace();
      // A failed start because of missing credits ends the process with status -1, before any
      // report is attempted.
      System.exit( -1 );
    }

    // The list is read again after startBattery, so the battery and its test list come from a
    // query made after the start.
    List<Battery> batteryList2 = hsi.getBatteryList( subjectID );
    for( Battery battery2 : batteryList2 )
      System.out.println( battery2 );

    battery = batteryList2.get( 0 );
    TestInfo demotest = battery.getTestList().get( 0 );
    String reportType = "pdf";
    String scale = "Stanine";

    // Norms are looked up with the locally built demoTestAssessment, not with the battery's test,
    // and the first norm returned is used.
    NormInfo normData = hsi.getNormList( demoTestAssessment ).get( 0 );
    HashMap<String, String> candidateProperties =
      new HashMap<String, String>();
    candidateProperties.put( "candidateFirstName", "Alex" );
    candidateProperties.put( "candidateLastName", "Beispiel" );

    File createReport =
      hsi.createReport( 
        battery.getId(), 
        demotest.getId(), 
        normData, 
        scale, 
        candidateProperties, 
        reportType );

    System.out.println( "File " + createReport.getName() + " written to disk" );
  }
}
