/*
 * Persistent name-value pair attached to a test. The constructors that take a name reject any name
 * outside four allowed entries.
 */
package com.dalvotix.hts.sif.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class TestProperty implements Serializable
{

  private static final long serialVersionUID = 1L;
  private static final String validNames[] =
    {"testForm" 
    ,"parallelForm"
    ,"subtestIDs"
    ,"inputDevice"
    };

  /**
   * Exact, case-sensitive match, so "TestForm" or null returns false.
   */
  public static boolean isValidName(String theName)
  { 
    for (String s : validNames)
    {
      if (s.equals(theName))
      {
        return true;
      }
    }
    return false;
  }

  @Id
  @GeneratedValue
  private int id;
  private String name;
  private String value;

  /**
   * Leaves name unchecked and null, for JPA's reflective creation.
   */
  public TestProperty()
  {}

  public TestProperty(String name) throws NoSuchPropertyException
  {
    // Value defaults to an empty string; an invalid name throws before any field is set.
    this(name, "");
  }

  public TestProperty(String name, String value) throws NoSuchPropertyException
  {
    this();
    if (!isValidName(name))
    {
      throw new NoSuchPropertyException(name);
    }
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }


  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

}
