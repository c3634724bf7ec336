/*
 * Holds one subtest's id, name and type with no setters; JAXB reads and writes the fields directly
 * in that order, and Java serialization can carry it.
 */
package com.dalvotix.hts.sif.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A subtest of a test form, as offered for selection with a TestProduct.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "subTest", propOrder = { "id", "name", "type" })
public class SubTest implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String id;
  private String name;
  private String type;

  // JAXB needs this no-argument constructor to create instances before filling the fields.
  private SubTest()
  {}

  public SubTest(String id, String name, String type)
  {
    this.id = id;
    this.name = name;
    this.type = type;
  }

  public String getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  // Returns only the id, so name and type do not appear in the text form.
  public String toString()
  {
    return this.id;
  }
}
