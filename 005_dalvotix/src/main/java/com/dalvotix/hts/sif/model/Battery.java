/*
 * Persistent, XML-bound test battery for one subject, holding its tests, timestamps and lifecycle
 * status. The constructor stamps the creation time, and each status change restamps the change
 * time. Unless it is set directly, "changed" stays null until the first status change.
 */
package com.dalvotix.hts.sif.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "battery", propOrder = { "id", "subjectID", "created",
    "changed", "name", "status", "testList" })
@Entity
public class Battery implements Serializable
{
  private static final long serialVersionUID = 1L;
  @Id
  @GeneratedValue
  private int id;
  private int subjectID;
  private Date created;
  private Date changed;
  private String name;
  // Starts as NEW, so a newly built battery needs no explicit status.
  private BatteryStatus status = BatteryStatus.NEW;
  // Tests are saved and deleted together with the battery and are loaded eagerly. They are joined
  // through a Battery_ID column on the test side.
  @OneToMany(cascade = CascadeType.ALL)
  @JoinColumn(name = "Battery_ID")
  @LazyCollection(LazyCollectionOption.FALSE)
  private List<TestInfo> testList;

  public Battery()
  {
    this.created = new Date();
    this.testList = new ArrayList<TestInfo>();
  }

  public int getId()
  {
    return id;
  }

  public int getSubjectID()
  {
    return subjectID;
  }

  public Date getCreated()
  {
    return created;
  }

  public Date getChanged()
  {
    return changed;
  }

  public String getName()
  {
    return name;
  }

  public BatteryStatus getStatus()
  {
    return status;
  }

  public List<TestInfo> getTestList()
  {
    return testList;
  }

  public void setId(int batId)
  {
    this.id = batId;
  }

  public void setSubjectID(int subjectID)
  {
    this.subjectID = subjectID;
  }

  public void setCreated(Date created)
  {
    this.created = created;
  }

  public void setChanged(Date changed)
  {
    this.changed = changed;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  // Also sets changed to now, even when the new status equals the old one.
  public void setStatus(BatteryStatus status)
  {
    this.status = status;
    this.changed = new Date();
  }

  public void setTestList(List<TestInfo> testList)
  {
    this.testList = testList;
  }

  // Uses the id's remainder by 20, so ids 5, 25 and 45 all hash to 5. Equal ids always give equal
  // hashes, which matches equals.
  public int hashCode()
  {
    return this.id % 20;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof Battery))
    {
      return false;
    }

    Battery other = (Battery) obj;
    return other.id == this.id;
  }

  public String toString()
  {
    // Pads the id to six places and the status to eight, e.g. id 42 and NEW give "ID:    42 [
    // NEW]".
    return String.format("ID:%6d [%8s]", getId(), getStatus());
  }
}
