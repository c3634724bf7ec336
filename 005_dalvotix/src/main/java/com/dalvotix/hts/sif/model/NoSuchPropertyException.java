/*
 * Checked exception for a property name outside the allowed set; its message appends the rejected
 * name.
 */
package com.dalvotix.hts.sif.model;

public class NoSuchPropertyException extends Exception
{

  private String falsePropertyName;

  public NoSuchPropertyException()
  {
    super();
  }

  public NoSuchPropertyException(String falsePropertyName)
  {
    super();
    this.falsePropertyName = falsePropertyName;
  }

  public String getMessage()
  {
    return "No such property: " + this.falsePropertyName;
  }

}
