package com.dalvotix.hts.sif.client.cli;

import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.util.Database;
import com.dalvotix.hts.sif.util.HibernateUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResultExtract
{

  /**
   * Reads a battery id from standard input and dumps the result XML of the
   * battery's first test. args[0] is the optional database path, args[1] an
   * optional output file.
   */
  public static void main( String[] args )
    throws NumberFormatException,
      IOException
  {
    int batID = 60;
    System.out.println( "Give Battery-ID: " );
    BufferedReader reader =
      new BufferedReader( new InputStreamReader( System.in ) );
    // Any default batID is overwritten here; non-numeric input throws NumberFormatException, and
    // end of input gives null, which parseInt also rejects.
    batID = Integer.parseInt( reader.readLine() );
    String dbPath = ".";
    if( args.length > 0 && args[0] != null && args[0].length() > 0 )
    {
      dbPath = args[0];
    }
    // The database path must be set before Database.getInstance() is first used; without args[0]
    // the current directory is used.
    HibernateUtil.setDatabasePath( dbPath );
    Battery battery = Database.getInstance().getBattery( batID );
    byte[] result = battery.getTestList().get( 0 ).getResultXML();
    // The byte count is printed first, then the raw XML bytes go to standard output unchanged.
    System.out.println( result.length );
    System.out.write( result );
    if( args.length > 1 && args[1] != null && args[1].length() > 0 )
    {
      FileOutputStream fos = new FileOutputStream( args[1] );
      fos.write( result );
      fos.flush();
      fos.close();
    }
  }
}
