/*
 * One entry in an issue's activity history, filled through the full constructor or field by field
 * after the no-argument one. Text fields other than name and idate default to empty strings.
 */
package com.lanlarix.windeskmobiletkd;

public class IssueActivity{
    public IssueActivity(int id, String name, String idate, String description, String iuser, String iusername, String locationcode) {
        this.id = id;
        this.name = name;
        this.idate = idate;
        this.description = description;
        this.iuser = iuser;
        this.iusername = iusername;
        this.locationcode = locationcode;
    }

    public IssueActivity() {
    }

    public int id;
    public String name;
    public String idate;
    public String description = "";
    public String iuser = "";
    public String iusername = "";
    public String locationcode = "";
    public String additionaltime = "";

   /**
    * Shows only name and additional time, on two lines; a null name prints as "null".
    */
   @Override
   public String toString() {
    return "Name : " + this.name + "\n" + "Additional Time : " + this.additionaltime;
    }
}
