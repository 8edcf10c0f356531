package com.lanlarix.windeskmobiletkd;

/**
 * One effort (worklog) entry of a work order.
 */
public class Wo_worklogs {
    public String module;
    public String modulecode;
    public String name;
    public String effort;
}
