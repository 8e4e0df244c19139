/*
 * Serializable holder for four sales figures with plain accessors: sale and redeem totals for
 * thirty days and for today.
 */
package com.welroza.originkebabs.Models;

import java.io.Serializable;

// Sales Info class and holds sales data. Sale and redeem amounts of the last thirty days and of today.
public class ObjSalesInfo implements Serializable {

    /**
     * Amounts are strings, so callers must parse them before any arithmetic; an unset value stays
     * null.
     */
    public String redeem30;
    public String sale30;
    public String saletoday;
    public String redeemtoday;

    public String getRedeem30() {
        return redeem30;
    }

    public void setRedeem30(String redeem30) {
        this.redeem30 = redeem30;
    }

    public String getSale30() {
        return sale30;
    }

    public void setSale30(String sale30) {
        this.sale30 = sale30;
    }

    public String getSaletoday() {
        return saletoday;
    }

    public void setSaletoday(String saletoday) {
        this.saletoday = saletoday;
    }

    public String getRedeemtoday() {
        return redeemtoday;
    }

    public void setRedeemtoday(String redeemtoday) {
        this.redeemtoday = redeemtoday;
    }
}
