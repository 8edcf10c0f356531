/*
 * Holds one attachment record of an issue: id, name, file names, path, type and date. The
 * no-argument constructor leaves every field null or zero for filling field by field; the other
 * sets all seven at once.
 */
package com.lanlarix.windeskmobiletkd;

public class IssueAttachment{

    public int id;
    public String name;
    public String filename;
    public String dispfilename;
    public String atchtype;
    public String filepath;
    public String idate;

    public IssueAttachment() {

    }

    public IssueAttachment(int id, String name, String filename, String dispfilename, String atchtype, String filepath, String idate) {
        this.id = id;
        this.name = name;
        this.filename = filename;
        this.dispfilename = dispfilename;
        this.atchtype = atchtype;
        this.filepath = filepath;
        this.idate = idate;
    }
}
