package com.lanlarix.windeskmobiletkd;

/**
 * One spare part used on a work order, with its amount and unit.
 */
public class Wo_materials {
    public String module;
    public String modulecode;
    public String name;
    public String amount;
    public String unit;
}
