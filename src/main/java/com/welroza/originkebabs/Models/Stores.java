/*
 * Serializable store record with key, name, address, boxed coordinates lat and lngt, and an int
 * tag, exposed as public fields and through plain accessors.
 */
package com.welroza.originkebabs.Models;

import java.io.Serializable;

// Stores class and holds store data. Name, address, latitude and longitude.
public class Stores implements Serializable {

    public String pkStore;
    public String StoreName;
    public String Address;
    /**
     * Boxed, so a store without coordinates has null here, and unboxing it throws.
     */
    public Double lat;
    public Double lngt;
    /**
     * Primitive int, so it is 0 until set.
     */
    public int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLngt() {
        return lngt;
    }

    public void setLngt(Double lngt) {
        this.lngt = lngt;
    }

    public String getPkStore() {
        return pkStore;
    }

    public void setPkStore(String pkStore) {
        this.pkStore = pkStore;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
