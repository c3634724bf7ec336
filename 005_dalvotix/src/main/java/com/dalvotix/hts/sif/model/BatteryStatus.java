package com.dalvotix.hts.sif.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the status information of a Battery (test battery).
 */
@XmlType(name = "batteryStatus")
@XmlEnum
public enum BatteryStatus
{
  /** Battery got created, but not run by subject */
  NEW, 
  /** Subject opened Battery, but not finished it yet */
  BEGUN,  
  /** Subject finished Battery, but results were not sent to SIF yet. */
  COMPLETE, 
  /** Production system sent results, battery will be deleted later */
  SAVED,
  /** Test was aborted by the subject*/
  ABORTED
}
