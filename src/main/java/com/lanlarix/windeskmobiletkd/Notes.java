/*
 * Plain holder for a note's body, date and user strings, each a public field with a matching
 * getter and setter.
 */
package com.lanlarix.windeskmobiletkd;

public class Notes {
    public String body;
    public String idate;
    public String iuser;

    public String getIuser() {
        return iuser;
    }

    public void setIuser(String iuser) {
        this.iuser = iuser;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIdate() {
        return idate;
    }

    public void setIdate(String idate) {
        this.idate = idate;
    }


}
