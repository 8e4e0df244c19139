/*
 * Serializable customer summary for a scanned QR code: the customer's name and balance, as
 * strings in public fields with plain accessors.
 */
package com.welroza.originkebabs.Models;

import java.io.Serializable;

// Customer info class and holds the scanned customer's name and balance.
public class ObjGetInfo implements Serializable {
    public String customername;
    public String balance;

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
