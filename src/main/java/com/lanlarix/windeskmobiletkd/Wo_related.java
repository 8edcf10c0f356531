package com.lanlarix.windeskmobiletkd;

/**
 * A record related to a work order: a space, an issue or a configuration item, with its location.
 */
public class Wo_related {
    public String code;
    public String business_code;
    public String business_name;
    public String name;
    public String locationcode;
    public String serialno;
    public String loccode;
    public String locname;
    public String building;
    public String floor;
    public String wing;
}
