package com.dalvotix.hts.sif.model;

/**
 * This Exception is thrown if a Battery is tried to begin, even if it got 
 * begun already.
 * 
 */
public class BatteryAlreadyStartedException extends Exception
{
  private String falseBatteryID = "";

   /**
   * The Exception is thrown without knowing the (HTS-internal) ID of the 
   * Battery.
   */
  public BatteryAlreadyStartedException()
  {
    super();
  }

  /**
   * The Exception is thrown together with the (HTS-internal) ID of the 
   * Battery which has been tried to be started.
   * @param falseBatteryID the (HTS-internal) ID of the Battery which 
   * had been tried to start (or load).
   */
  public BatteryAlreadyStartedException(String falseBatteryID)
  {
    super();
    this.falseBatteryID  = falseBatteryID;
  }

  public String getMessage()
  {
    String result = "Battery has been started/loaded already";
    // An empty ID means unknown, and the message then has no suffix. The ID must not be null,
    // since length() is called on it.
    if (falseBatteryID.length() > 0)
    {
      result = result.concat(": " + falseBatteryID);
    }
    return result;
  }
}
