package com.lanlarix.windeskmobiletkd;

/**
 * One service bought for a work order, with its company and total price.
 */
public class Wo_services {
    public String modulecode;
    public String name;
    public String company;
    public String total;
}
