/*
 * One test within a battery: the product and form it uses, the raw result XML and a list of
 * properties. The result bytes are persisted lazily as a large object, while properties live only
 * in memory and XML. Display text looks up the form's title through the archive handler and falls
 * back to the stored form name.
 */
package com.dalvotix.hts.sif.model;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A test of a battery with its product, form, result and properties.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "testInfo", propOrder = { "id", "testProductID", "testForm",
    "resultXML", "properties" })
@Entity
public class TestInfo implements Serializable
{
  private static final long serialVersionUID = 1L;
  @Id
  @GeneratedValue
  private int id;
  private String testProductID;
  private String testForm;
  // Stored as a LOB and fetched lazily, so the bytes may load only when first read.
  @Basic(fetch = FetchType.LAZY)
  @Lob
  private byte[] resultXML;
  // Not persisted; a test loaded from the database starts with an empty list.
  @Transient
  private List<TestProperty> properties = new ArrayList<TestProperty>();

  public TestInfo()
  {}

  public int getId()
  {
    return id;
  }

  public String getTestProductID()
  {
    return testProductID;
  }

  public String getTestForm()
  {
    return testForm;
  }

  public byte[] getResultXML()
  {
    return resultXML;
  }

  public List<TestProperty> getProperties()
  {
    return properties;
  }

  public void setTestProductID(String testProductID)
  {
    this.testProductID = testProductID;
  }

  public void setTestForm(String testForm)
  {
    this.testForm = testForm;
  }

  public void setResultXML(byte[] resultXML)
  {
    this.resultXML = resultXML;
  }

  public void setProperties(List<TestProperty> properties)
  {
    this.properties = properties;
  }

  public String toString()
  {
    return this.testProductID + " - " + getFormTitle();
  }

  public String getFormTitle()
  {
    // Starts from the raw form name, so a failed archive lookup still returns something readable.
    String result = this.testForm;
    try
    {
      result = StaticArchiveHandler.getTestFormTitle(this.testProductID,
          this.testForm);
    } catch (IOException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  // Returns the value of the first property named "medium", or null when none matches.
  public String getMedium()
  {
    for (TestProperty prop : this.properties)
    {
      if (prop.getName().equals("medium"))
      {
        return prop.getValue();
      }
    }
    return null;
  }
}
