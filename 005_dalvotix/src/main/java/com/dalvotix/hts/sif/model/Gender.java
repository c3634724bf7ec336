package com.dalvotix.hts.sif.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** This Enumeration is an aid to define the gender of subjects*/
@XmlType(name = "gender")
@XmlEnum
public enum Gender { MALE, FEMALE}
