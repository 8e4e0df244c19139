/*
 * Serializable customer profile with gender, first and family name, email, date of birth and
 * mobile. All are strings in public fields with plain accessors, and nothing is validated or
 * normalised.
 */
package com.welroza.originkebabs.Models;

import java.io.Serializable;

// Profile class and holds customers profile data. Name, emil, telephone.
public class ObjProfile implements Serializable {


    /**
     * Free text; no set of allowed values is enforced here.
     */
    public String Gender;
    public String FirstName;
    public String FamilyName;
    public String Email;
    /**
     * Stored as text only, in whatever format the producer supplies.
     */
    public String DateOfBirth;
    public String Mobile;

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String familyName) {
        FamilyName = familyName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        DateOfBirth = dateOfBirth;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
