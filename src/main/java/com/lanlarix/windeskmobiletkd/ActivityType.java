/*
 * Plain data holder for one activity type with public, directly assigned fields, plus a toString
 * that prints a labelled summary of them.
 */
package com.lanlarix.windeskmobiletkd;

public class ActivityType {
    public int id;
    public String code;
    public String name;
    public String status;
    public String statusname;
    public String assigneecc_type;
    public String assigneecc_org;
    public String assigneecc_user;
    public String asggroup;
    public String asggroupname;
    public String additionaltime;
    public String mindesclength;
    public String mobilephoto;
    public String barcodecfg;
    public String barcodespace;
    public String additionaltime_input;

    @Override
    public String toString() {
        // The summary covers id through additionaltime only; mindesclength, mobilephoto,
        // barcodecfg, barcodespace and additionaltime_input never appear in it. A null String
        // field prints as null inside the quotes.
        return "ActivityType{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", statusname='" + statusname + '\'' +
                ", assigneecc_type='" + assigneecc_type + '\'' +
                ", assigneecc_org='" + assigneecc_org + '\'' +
                ", assigneecc_user='" + assigneecc_user + '\'' +
                ", asggroup='" + asggroup + '\'' +
                ", asggroupname='" + asggroupname + '\'' +
                ", additionaltime='" + additionaltime + '\'' +
                '}';
    }
}
