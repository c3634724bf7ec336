/*
 * Persistent, XML-bound test subject identified by its id, with age and gender. First and last
 * name are left out of persistence and default to "J." and "Doe". Only the names have setters, so
 * id, age and gender are fixed at construction.
 */
package com.dalvotix.hts.sif.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This model contains all the relevant data of the test subject 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "subject", propOrder = { "subjectID", "ageOfSubject",
    "genderOfSubject", "firstName", "lastName" })
@Entity
public class Subject implements Serializable
{
  private static final long serialVersionUID = 1L;
  @Id
  private long subjectID;
  private float ageOfSubject;
  private Gender genderOfSubject;
  // Transient fields are not stored by JPA, so a subject loaded from the database carries the
  // default names.
  @Transient
  private String firstName = "J.";
  @Transient
  private String lastName = "Doe";


  // No-argument constructor for JPA and JAXB, which create instances reflectively.
  private Subject()
  {}

  public Subject(long subjectID, float ageOfSubject, Gender genderOfSubject)
  {
    this.subjectID = subjectID;
    this.ageOfSubject = ageOfSubject;
    this.genderOfSubject = genderOfSubject;

  }


  public long getSubjectID()
  {
    return subjectID;
  }



  public float getAgeOfSubject()
  {
    return ageOfSubject;
  }



  public Gender getGenderOfSubject()
  {
    return genderOfSubject;
  }

  public String getFirstName()
  {
    return firstName;
  }

  public void setFirstName(String firstName)
  {
    this.firstName = firstName;
  }

  public String getLastName()
  {
    return lastName;
  }

  public void setLastName(String lastName)
  {
    this.lastName = lastName;
  }

  @Override
  public String toString()
  {
    // %f prints the age with six decimals, e.g. id 7, MALE, age 35 gives "ID:     7 MALE
    // 35.000000".
    return String.format("ID:%6d %s %f", this.getSubjectID(),
        this.getGenderOfSubject(), this.getAgeOfSubject());
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof Subject))
    {
      return false;
    }

    Subject other = (Subject) obj;
    // Compares only ids, so subjects with the same id are equal even when their names or ages
    // differ.
    return other.getSubjectID() == this.getSubjectID();
  }
}
