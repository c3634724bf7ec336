/*
 * Lists the test products visible to the software interface together with their balances. It casts
 * the factory instance to SoftwareInterfaceImpl to set the licence, archive and database paths
 * under ~/.hogdev before making any query. It then prints one "§"-prefixed line per product and
 * exits with status 0.
 */
package com.dalvotix.hts.sif.client.cli;

import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.impl.SoftwareInterfaceImpl;
import com.dalvotix.hts.sif.model.TestProduct;

import java.io.File;
import java.util.List;

public class HSIClient
{

  public static void main( String[] args )
  {
    // The cast throws ClassCastException if the factory returns any other implementation.
    SoftwareInterfaceImpl hsi =
      (SoftwareInterfaceImpl) Factory.getInstance();

    hsi
      .setLicensesPath( 
        System.getProperty( "user.home" ) + File.separator + ".hogdev"
          + File.separator + "montezuma.rvg" );
    hsi
      .setArchivesPath( 
        System.getProperty( "user.home" ) + File.separator + ".hogdev"
          + File.separator + "tacs" );
    hsi
      .setDatabasePath( 
        System.getProperty( "user.home" ) + File.separator + ".hogdev"
          + File.separator + "db" );

    List<TestProduct> assessments = hsi.getAvailableTestProducts();
    for( TestProduct testProduct : assessments )
      System.out.println( 
        "\u00a7 " + testProduct.getProductID() + " " + testProduct.getBalance() + " "
          + testProduct );

    System.exit( 0 );
  }
}
