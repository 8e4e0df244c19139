/*
 * Serializable holder for one text value, as listed by SpinnerDialogTranslate.
 */
package com.welroza.originkebabs.Models;

import java.io.Serializable;

// Value class and holds one text value of a list.
public class ObjModel implements Serializable {
    public String strValue;

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }
}
