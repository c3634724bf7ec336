/*
 * Plain holder pairing a product id with its credit balance; the balance starts at zero and
 * neither field is validated.
 */
package com.dalvotix.hts.sif.model;

/**
 * Holds the credits (balance) of a test product.
 * 
 */
public class TestProductAccount
{
  private String productID;
  private int balance;

  public TestProductAccount()
  {}

  /**
   * Sets only the id, leaving the balance at zero.
   */
  public TestProductAccount(String id)
  {
    this.productID  = id;
  }

  public String getProductID()
  {
    return productID;
  }

  public int getBalance()
  {
    return balance;
  }

  public void setProductID(String productID)
  {
    this.productID = productID;
  }

  public void setBalance(int balance)
  {
    this.balance = balance;
  }
}
