package com.dalvotix.hts.sif.model;

/**
 * This Exception is thrown if a TestProduct is tried, which is not 
 * licensed to be interfaced anymore.
 * 
 * <p>This could be the case if no more credits for the productID are left.</p>
 * 
 */
public class OutOfCreditsException extends Exception
{
  private String falseProductID = "";

  /**
   * The Exception is thrown without knowing the product ID which has been 
   * tried to request.
   */
  public OutOfCreditsException()
  {
    super();
  }

  /**
   * The Exception is thrown together with the productID which has been 
   * tried to request.
   * @param falseProductID the product ID which has been tried to request.
   */
  public OutOfCreditsException(String falseProductID)
  {
    super();
    this.falseProductID  = falseProductID;
  }

  public String getMessage()
  {
    String result = "No more credits for productID";
    // Same rule as the other product exceptions: an empty ID gives no suffix, and a null ID throws
    // on length().
    if (falseProductID.length() > 0)
    {
      result = result.concat(": " + falseProductID);
    }
    return result;
  }
}
