/*
 * Holds an SLA entry's class name, duration in seconds, name and direction, and renders that
 * duration as text with the unit suffixes g, sa, dk and sn for days, hours, minutes and seconds.
 * Both formats split the seconds the same way and differ only in which units they keep.
 */
package com.lanlarix.windeskmobiletkd;

public class Sla {
    public Sla(String CLASSNAME,int SECS,String NAME,String DIRECTION)
    {
    this.classname =CLASSNAME;
    this.secs =SECS;
    this.name =NAME;
    this.direction =DIRECTION;
    }
    public String classname;
    public int secs;
    public String name;
    public String direction;

    // Short form: only days, or hours and minutes, or minutes, or seconds
    public String secToStringFormat() {
        // Examples: 90061 s (1 day, 1 h, 1 min, 1 s) gives "1 g ". 3661 gives "1 sa 1 dk ", 3600
        // gives "1 sa 0 dk ", 61 gives "1 dk " and 45 gives "45 sn ". Zero or negative input gives
        // "". Results keep a trailing space.
        int SECS = this.secs;
        int seconds = SECS % 60;
        SECS /= 60;
        int minutes = SECS % 60;
        SECS /= 60;
        int hours = SECS % 24;
        int days = SECS / 24;
        String timeStr = "";
        boolean removeSpace = false;
        boolean foundOneParam = false;
        if (days > 0) {
            timeStr = (days + " g ");
            removeSpace = true;
        }

        if (hours > 0 && !removeSpace) {
            timeStr = (timeStr + hours + " sa ");
            foundOneParam = true;
        }
        if ((minutes > 0 || foundOneParam) && !removeSpace) {
            timeStr = (timeStr + minutes + " dk ");
            removeSpace = true;
        }
        if (seconds > 0 && !removeSpace) {
            timeStr = (timeStr + seconds + " sn ");
        }
        return timeStr;
    }

    /**
     * Lists units from the largest nonzero one down, always filling in lower units once hours or
     * minutes appear. 90061 gives "1 g 1 sa 1 dk 1 sn ", 3600 gives "1 sa 0 dk 0 sn ", 86400 gives
     * "1 g " and 86460 gives "1 g 1 dk 0 sn ".
     */
    public String secToStringFormatFull() {
        int SECS = this.secs;
        int seconds = SECS % 60;
        SECS /= 60;
        int minutes = SECS % 60;
        SECS /= 60;
        int hours = SECS % 24;
        int days = SECS / 24;
        String timeStr = "";
        boolean foundOneParam = false;
        if (days > 0) {
            timeStr = (days + " g ");
        }

        if (hours > 0 ) {
            timeStr = (timeStr + hours + " sa ");
            foundOneParam = true;
        }
        if (minutes > 0 || foundOneParam ) {
            timeStr = (timeStr + minutes + " dk ");
            foundOneParam = true;
        }
        if (seconds > 0 || foundOneParam ) {
            timeStr = (timeStr + seconds + " sn ");
        }
        return timeStr;
    }
}
