package com.dalvotix.hts.sif.model;

/** Wrapper for a battery. */
public class BatteryResult
{
  private Battery battery;
  
  /**
   * battery stays null after this constructor.
   */
  public BatteryResult(){}
}
