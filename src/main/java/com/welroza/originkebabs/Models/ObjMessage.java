/*
 * Serializable holder for one message: key, title, short and full text, image URL, active flag and
 * insert timestamp. All are public fields with plain accessors and no validation.
 */
package com.welroza.originkebabs.Models;

import java.io.Serializable;

// Message class and holds message data.
public class ObjMessage implements Serializable {


    public String pkMessage;
    public String Title;
    public String Descr;
    public String ImageUrl;
    public String FullText;
    /**
     * Boxed Boolean, so it is null rather than false until set, and unboxing it then throws.
     */
    public Boolean Active;
    /**
     * Kept as the raw string; nothing here parses it or checks its date format.
     */
    public String Insertdttm;

    public String getPkMessage() {
        return pkMessage;
    }

    public void setPkMessage(String pkMessage) {
        this.pkMessage = pkMessage;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescr() {
        return Descr;
    }

    public void setDescr(String descr) {
        Descr = descr;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getFullText() {
        return FullText;
    }

    public void setFullText(String fullText) {
        FullText = fullText;
    }

    public Boolean getActive() {
        return Active;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    public String getInsertdttm() {
        return Insertdttm;
    }

    public void setInsertdttm(String insertdttm) {
        Insertdttm = insertdttm;
    }
}
