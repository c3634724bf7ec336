package com.dalvotix.hts.sif.license;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes LicenseInfo as XML through JAXB. marshal is static synchronized, so two writes never
 * interleave on the license output.
 */
public class LicenseMarshaller
{
  private static final Logger logger
      = LoggerFactory.getLogger(LicenseMarshaller.class);
  /**
   * Marshals the license to the license output stream, which
   * {@link LicenseUnMarshaller#unmarshal()} reads back.
   * A runtime exception is thrown if the license is locked.
   * @param li the license with all TestProducts and their credits
   * @throws JAXBException also if the license file cannot be written
   */
  public static synchronized void marshal(LicenseInfo li)
   throws JAXBException
  {
    // Checked before anything is opened, so a locked license leaves the output stream untouched.
    if(LicenseInfo.isLocked()) {throw new RuntimeException("license is locked");}
    logger.debug("marshal");
    javax.xml.bind.JAXBContext context 
    = javax.xml.bind.JAXBContext.newInstance(LicenseInfo.class);
    javax.xml.bind.Marshaller m = context.createMarshaller();
    try
    {
      OutputStream os = LicenseInfo.getLicenseOutputStream();
      m.marshal(li, os);
      os.close();
    }
    catch(FileNotFoundException e)
    {
      // Both I/O failures are wrapped, so callers handle only JAXBException, as the javadoc
      // states.
      throw new JAXBException(e.getMessage(), e);
    }
    catch(IOException e)
    {
      throw new JAXBException(e.getMessage(), e);
    }
  }
}
