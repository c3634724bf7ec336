package com.dalvotix.hts.sif.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A change of the credits or batteries. The last one is kept both in the database
 * and in the license file, so the two can be checked against each other.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transaction", propOrder = { "id", "created" })
@Entity
public class Transaction implements Serializable
{
  private static final long serialVersionUID = 1L;
  @Id
  @GeneratedValue
  private int id;
  private Date created;

  public Transaction()
  {
    // The creation time is set here. The id stays 0 until the JPA provider assigns it on persist
    // (@GeneratedValue).
    this.created = new Date();
  }

  public int getId()
  {
    return id;
  }

  public Date getCreated()
  {
    return created;
  }

  // Consistent with equals, since equal transactions share an id. All unsaved transactions have id
  // 0 and therefore the same hash.
  public int hashCode()
  {
    return this.id;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof Transaction))
    {
      return false;
    }

    Transaction other = (Transaction) obj;
    // Both id and creation millisecond must match, so two unsaved transactions (both id 0) differ
    // unless they were created in the same millisecond.
    return other.id == this.id
        && other.created.getTime() == this.created.getTime();
  }

  public String toString()
  {
    return String.format("ID:%6d [%tc]", getId(), getCreated());
  }
}
