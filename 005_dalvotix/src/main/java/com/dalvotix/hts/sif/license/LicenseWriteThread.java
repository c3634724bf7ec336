/*
 * Reads product IDs from an accepted socket connection, one per UTF-8 line, and takes one credit
 * from each through the license info held by the factory's interface implementation. The loop runs
 * until the peer closes its side, so one connection can decrease many products.
 */
package com.dalvotix.hts.sif.license;

import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.impl.SoftwareInterfaceImpl;
import com.dalvotix.hts.sif.model.NoSuchTestProductException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseWriteThread extends Thread
{
  private static final Logger logger = LoggerFactory.getLogger(LicenseWriteThread.class);
  private Socket socket = null;

  /**
   * Only keeps the accepted socket; nothing is read until start() runs the loop on the new thread.
   */
  public LicenseWriteThread(Socket accept) {
    super("LicenseWriteThread");
    this.socket = accept;
  }

  public void run() {

     try {
      logger.debug("LicenseWriteThread called");
      InputStream sis = socket.getInputStream();
      BufferedReader in = new BufferedReader(new InputStreamReader(sis,"UTF-8"));

      String inputLine = null;
      int count = 0;

      // each line received names a product whose credits are decreased
      while (((inputLine = in.readLine()) != null))
      {
          SoftwareInterfaceImpl hsif = (SoftwareInterfaceImpl)Factory.getInstance();
          LicenseInfo li = hsif.getLicenses();
          logger.debug("input:"+inputLine);
          try {
            // An unknown product ID is printed as a stack trace and skipped. The loop goes on, and
            // the line is still counted.
            li.decrease(inputLine);
          } catch (NoSuchTestProductException e) {
            e.printStackTrace();
          }
          count++;
      }
      logger.debug(""+count+" lines read");
      in.close();
      sis.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
