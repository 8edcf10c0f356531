/*
 * Record for an overhaul made of public String fields. The six-argument constructor fills code
 * through fullname; the planning and timing fields stay null until set directly.
 */
package com.lanlarix.windeskmobiletkd;

public class Overhaul {
public String code;
public String name;
public String description;
public String status;
public String type;
public String fullname;

    public String plannedStartdate;
    public String plannedEnddate;
    public String plannedTime;
    public String woOpentime;
    public String duration;
    public String firstStartdate;

    /**
     * Leaves every field null, for callers that fill them one at a time.
     */
    public Overhaul(){

}
    public Overhaul(String code,String name,String description,String status,String type,String fullname){
        this.code=code;
        this.name=name;
        this.description=description;
        this.status=status;
        this.type=type;
        this.fullname=fullname;

    }

}
