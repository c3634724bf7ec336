package com.dalvotix.hts.sif.model;

/**
 * This Exception is thrown if a TestProduct is tried, which is not 
 * licensed to be requested via this System Interface.
 * 
 */
public class NoSuchTestProductException extends Exception
{
  private String falseProductID = "";

  /**
   * The Exception is thrown without knowing the product ID which has been 
   * tried to request.
   */
  public NoSuchTestProductException()
  {
    super();
  }

  /**
   * The Exception is thrown together with the productID which has been tried to
   * request.
   * @param falseProductID the product ID which has been tried to request.
   */
  public NoSuchTestProductException(String falseProductID)
  {
    super();
    this.falseProductID  = falseProductID;
  }

  public String getMessage()
  {
    String result = "No such productID";
    // The default empty ID leaves out the suffix. A null ID passed to the constructor throws here
    // instead.
    if (falseProductID.length() > 0)
    {
      result = result.concat(": " + falseProductID);
    }
    return result;
  }
}
