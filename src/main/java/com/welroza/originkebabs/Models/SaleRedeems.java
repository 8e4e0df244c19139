/*
 * Serializable row of sale, redeem and earnings amounts for one store on one date. It keeps the
 * store key and the store name side by side, and every value is a string with plain accessors.
 */
package com.welroza.originkebabs.Models;

import java.io.Serializable;

// Sale and Redeem class to hold earnings, sale and redeem amounts of a store per date.
public class SaleRedeems implements Serializable  {

  public String fkstore;
  public String earnings;
  /**
   * Amounts are unparsed strings; nothing here computes earnings from the sale and redeem amounts.
   */
  public String redeemamount;
  public String saleamount;
  /**
   * Date kept as text in whatever format it arrives.
   */
  public String ddate;
  public String fkStoreName;

    public String getFkStoreName() {
        return fkStoreName;
    }

    public void setFkStoreName(String fkStoreName) {
        this.fkStoreName = fkStoreName;
    }

    public String getDdate() {
        return ddate;
    }

    public void setDdate(String ddate) {
        this.ddate = ddate;
    }

    public String getSaleamount() {
        return saleamount;
    }

    public void setSaleamount(String saleamount) {
        this.saleamount = saleamount;
    }

    public String getRedeemamount() {
        return redeemamount;
    }

    public void setRedeemamount(String redeemamount) {
        this.redeemamount = redeemamount;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getFkstore() {
        return fkstore;
    }

    public void setFkstore(String fkstore) {
        this.fkstore = fkstore;
    }
}
