/*
 * Serializable holder for a titled location with two boxed Double coordinates, lang and longt,
 * exposed as public fields and through plain getters and setters.
 */
package com.welroza.originkebabs.Models;

import java.io.Serializable;

// Location class and holds location data. Longitude, latitide and title.
public class ObjLocation implements Serializable {

   public String Title;
   /**
    * Boxed, so it stays null until set.
    */
   public Double lang;
   public Double longt;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public Double getLang() {
        return lang;
    }

    public void setLang(Double lang) {
        this.lang = lang;
    }

    public Double getLongt() {
        return longt;
    }

    public void setLongt(Double longt) {
        this.longt = longt;
    }


}
