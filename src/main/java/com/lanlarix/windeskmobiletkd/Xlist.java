/*
 * Holds one saved list entry. Names longer than 22 characters are cut to 21 plus "...", so a
 * 30-character name becomes 24.
 */
package com.lanlarix.windeskmobiletkd;

public class Xlist {
    public String code;
    public String name;
    public int count;
    public String module;

    public Xlist(String code, String name, int count, String module){
        this.code = code;
        if (name.length() > 22){
            this.name = name.substring(0, 21) + "...";
        } else {
            this.name = name;
        }
        this.count = count;
        this.module = module;
    }
}
