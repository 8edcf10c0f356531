/*
 * Holds one announcement's name and desc, which AnnouncementAdapter shows as a row's header and
 * description.
 */
package com.lanlarix.windeskmobiletkd;

public class Announcement {
    public String name;
    public String desc;
}
