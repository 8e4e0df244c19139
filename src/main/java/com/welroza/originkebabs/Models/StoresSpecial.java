/*
 * Serializable store special: name, banner image link, link to open and end date, as strings in
 * public fields with plain accessors.
 */
package com.welroza.originkebabs.Models;

import java.io.Serializable;

// Store special class and holds campaign data. Name, image, link and end date.
public class StoresSpecial implements Serializable {
    public String name;
    public String imagelink;
    public String openlink;
    public String enddate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagelink() {
        return imagelink;
    }

    public void setImagelink(String imagelink) {
        this.imagelink = imagelink;
    }

    public String getOpenlink() {
        return openlink;
    }

    public void setOpenlink(String openlink) {
        this.openlink = openlink;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
