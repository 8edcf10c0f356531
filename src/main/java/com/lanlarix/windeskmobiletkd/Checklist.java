package com.lanlarix.windeskmobiletkd;

/**
 * One checklist point of a work order. type is the list's type ("submaintenance" or another),
 * status is "1" when the point is done.
 */
public class Checklist {
    public String type;
    public String code;
    public String checklist;
    public String status;
    public String description;
}
