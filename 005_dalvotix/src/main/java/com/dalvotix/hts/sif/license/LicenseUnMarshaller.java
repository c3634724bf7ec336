package com.dalvotix.hts.sif.license;

import com.dalvotix.hts.sif.license.data.UseLicense;

import java.io.FileNotFoundException;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseUnMarshaller
{
  private static final Logger logger
      = LoggerFactory.getLogger(LicenseUnMarshaller.class);
  /**
   * Unmarshals the license file written by 
   * {@link LicenseMarshaller#marshal(LicenseInfo)}.
   * If the first node license is not active, all use licenses are locked
   * and the license is written back.
   * A runtime exception is thrown if the license is locked.
   * @return an instance of the all TestProducts and their 
   *  credits 
   * @throws JAXBException
   * @throws FileNotFoundException
   */
  public static synchronized LicenseInfo unmarshal()
   throws JAXBException, FileNotFoundException
  {
    // Checked before the file is opened, so a locked license throws without reading or rewriting
    // anything.
    if(LicenseInfo.isLocked()) {throw new RuntimeException("license is locked");}
    logger.debug("unmarshal");
    javax.xml.bind.JAXBContext context 
    = javax.xml.bind.JAXBContext.newInstance(LicenseInfo.class);
    javax.xml.bind.Unmarshaller um = context.createUnmarshaller();
    LicenseInfo li = null;
    li = (LicenseInfo) um.unmarshal(LicenseInfo.getLicenseInputStream());
    // Only the first node license decides; with no node licenses the use licenses stay unchanged
    // and nothing is written.
    if((li.getNodeLicenses().size() > 0)
     &&(!li.getNodeLicenses().get(0).isActive()))
    {
      for(UseLicense ul : li.getUseLicenses())
      {
        ul.setLocked(true);
      }
      // Writes the locked use licenses back to the license file.
      LicenseMarshaller.marshal(li);
    }
    return li;
  }
}
