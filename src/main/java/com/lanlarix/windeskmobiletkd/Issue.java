/*
 * Holds one issue's fields with its SLA, activity and attachment lists, plus helpers that shorten
 * long texts and format second counts for display. Both constructors create the three lists empty,
 * so they are non-null on a newly built object. IssueActivitiesFragment rebuilds an Issue from
 * JSON with Gson and reads its activities.
 */
package com.lanlarix.windeskmobiletkd;

import java.util.ArrayList;
import java.util.List;

public class Issue {
        public int id;
        public String code;
        public String sumdesc1;
        public String cat1;
        public String statusname, statuscode;
        public String idate;
        /**
         * These default to empty strings, so they are non-null unless set to null.
         */
        public String location = "",loc = "",locName = "";
        public String description = "";
        public String title;
        public String slacode = "",hys = "",hds = "";
        public String contactcode = "",contactname = "";
        public String asggroup = "",asggroupname = "";
        public String assigneecontactcode = "",assigneecontactname = "";
        public String ani = "",cfg = "",space = "";
        public String relatedcode, planneddate = "", planneddesc = "";


        public Issue(int id, String code, String sumdesc1, String cat1, String statusname, String idate, String location, String description, String title, String locName) {
            this.id = id;
            this.code = code;
            this.sumdesc1 = sumdesc1;
            this.cat1 = cat1;
            this.statusname = statusname;
            this.idate = idate;
            this.location = location;
            this.description=description;
            this.title=title;
            this.locName=locName;
            slas = new ArrayList<Sla>();
            activities = new ArrayList<IssueActivity>();
            attachments = new ArrayList<IssueAttachment>();
        }

        public Issue(){
            this.slas = new ArrayList<Sla>();
            this.activities =  new ArrayList<IssueActivity>();
            this.attachments =  new ArrayList<IssueAttachment>();
        }
        public List<Sla> slas;
        public List<IssueActivity> activities;
        public List<IssueAttachment> attachments;


        /**
         * Text over 100 characters keeps its first 99 and gets "..." appended, so a 150-character
         * description comes back as 102 characters; description must not be null.
         */
        public String getCastedDesc()
        {
            String description;
            if(this.description.length() > 100)
                description = this.description.substring(0, 99) + "...";
            else
                description = this.description;

            return description;
        }

   /**
    * Same for cat1 with a limit of 26: longer text keeps its first 25 characters plus "...".
    */
   public String getCastedCat1()
        {
            String cat1;
            if(this.cat1.length() > 26)
                cat1 = this.cat1.substring(0, 25) + "...";
            else
                cat1 = this.cat1;

            return cat1;
        }
        // Formats a duration as days, hours and minutes; leftover seconds are not shown
        public static String secToStringFormat(int seconds){
            int days, hours, minutes;

            // Integer division drops remainders at each step: 90061 seconds gives 1 day, 1 hour
            // and 1 minute, and the last second is lost.
            days = seconds/60/60/24;
            hours = ( seconds/60/60) % 24;
            minutes = (seconds/60) % 60;

            String formattedTime="", subTime="";
            boolean isZero = false;

            if(days>0) subTime = days + " g ";
            formattedTime += subTime; subTime="";

            if(hours > 0){subTime = hours + " sa ";isZero=true;}
            formattedTime += subTime; subTime="";

            // Once hours show, minutes show too, so 3600 gives 1 hour and 0 minutes. 86400 shows
            // only the day. Under 60 seconds, including zero or negative input, the result is
            // empty; otherwise it ends with a space.
            if(minutes> 0 || isZero){subTime = minutes + " dk ";isZero=true;}
            formattedTime += subTime; subTime="";

            return formattedTime;
        }

    /**
     * Text that is not a valid integer, including null, gives an empty string instead of throwing.
     */
    public static String secToStringFormat(String time){
        String formattedTime = "";
        try {
            formattedTime = secToStringFormat(Integer.parseInt(time));
        }catch(Exception ex){}

        return formattedTime;
    }
    }
