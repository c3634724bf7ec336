/*
 * Licensed test product with its credit balance, form and subtests, bound to XML through its
 * fields. Constructing with an id reads the language and edition meta tags from the archive
 * handler. Equality and ordering both use the product id joined with the form, and ordering
 * ignores case. Each decrease call lowers the balance by one, and clone copies every field into a
 * new product with its own subtest list.
 */
package com.dalvotix.hts.sif.model;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "testProduct", propOrder = { "productID", "shortName",
    "description", "form", "balance", "locale", "edition", "subTests" })
public class TestProduct implements Comparable<TestProduct>
{
  private String productID = "";
  private String shortName = "";
  private String description = "";
  private String form = "";
  private int balance = 0;
  private String locale = "";
  private String edition = "";
  private List<SubTest> subTests = new ArrayList<SubTest>();

  // No-argument constructor for JAXB, which leaves every field at its empty default.
  private TestProduct()
  {}

  public TestProduct(String id)
  {
    this.productID = id;
    // Both tags are read in one try block, so if the language lookup throws, edition stays empty
    // too. The printed values are whatever had been set before the failure.
    try
    {
      this.locale = StaticArchiveHandler.getMetaTag(this.productID, "language");
      this.edition = StaticArchiveHandler
          .getMetaTag(this.productID, "edition");
    } catch (IOException e)
    {
      e.printStackTrace();
      System.out.println("locale: " + this.locale);
      System.out.println("edition: " + this.edition);
    }
  }

  public String getProductID()
  {
    return productID;
  }

  public String getShortName()
  {
    return shortName;
  }

  public String getDescription()
  {
    return description;
  }

  public String getForm()
  {
    return form;
  }

  public int getBalance()
  {
    return balance;
  }

  private void setProductID(String productID)
  {
    this.productID = productID;
  }

  public void setShortName(String shortName)
  {
    this.shortName = shortName;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setForm(String form)
  {
    this.form = form;
  }

  public void setBalance(int balance)
  {
    this.balance = balance;
  }

  /**
   * Decreases the number of credits for this TestProduct by one.
   */
  public void decrease()
  {
    // No lower bound is checked; a balance of 0 becomes -1.
    this.balance--;
  }

  public String getFormTitle()
  {
    // Falls back to the raw form name if the title lookup fails.
    String result = this.form;
    try
    {
      result = StaticArchiveHandler.getTestFormTitle(this.productID, this.form);
    } catch (IOException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  // Adds the id's length to its first character code, e.g. "ABC" gives 3 + 65 = 68. Products that
  // differ only in form share a hash, and a null or empty id gives 0.
  public int hashCode()
  {
    if (productID == null || productID.length() == 0)
    {
      return 0;
    }
    return productID.length() + productID.charAt(0);
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof TestProduct))
    {
      return false;
    }

    TestProduct other = (TestProduct) obj;
    // Because id and form are joined, "T1" with form "A" equals another "T1" with form "A" but not
    // "T1" with form "B".
    String t = this.productID + this.form;
    String o = other.productID + other.form;
    return o.equals(t);
  }

  public int compareTo(TestProduct other)
  {
    String t = this.productID + this.form;
    String o = other.productID + other.form;
    // Sorts by id and form as one string, ignoring case, so "ab1" comes before "AB2".
    return t.compareToIgnoreCase(o);
  }

  public TestProduct clone()
  {
    // Goes through the public constructor, which repeats the archive lookups; the copied locale
    // and edition then overwrite their results.
    TestProduct clone = new TestProduct(this.productID);
    clone.shortName = this.shortName;
    clone.description = this.description;
    clone.form = this.form;
    clone.balance = this.balance;
    clone.locale = this.locale;
    clone.edition = this.edition;
    // The new list holds the same SubTest objects. Adding to the clone's list leaves the original
    // list unchanged, but the subtests themselves stay shared.
    List<SubTest> subTests = new ArrayList<SubTest>();
    for (SubTest subTest : this.subTests)
    {
      subTests.add(subTest);
    }
    clone.subTests = subTests;
    return clone;
  }

  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append(this.locale);
    result.append(" - ");
    result.append(this.edition);
    result.append(" - ");
    result.append(this.getShortName());
    // The form title is appended only when a form is set, so without one the text is e.g. "en -
    // std - Short".
    if ((form != null) && (form.length() > 0))
    {
      result.append(" - ");
      result.append(this.getFormTitle());
    }
    return result.toString();
  }

  public void setSubTests(List<SubTest> subTests)
  {
    this.subTests = subTests;
  }

  public List<SubTest> getSubTests()
  {
    return this.subTests;
  }

  public void setLocale(String locale)
  {
    this.locale = locale;
  }

  public String getLocale()
  {
    return locale;
  }

  public void setEdition(String edition)
  {
    this.edition = edition;
  }
  
  public String getEdition()
  {
    return this.edition;
  }

}
