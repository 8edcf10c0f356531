/*
 * Plain holder for one work order attachment's id, names, type, path and date, filled either
 * through the full constructor or field by field.
 */
package com.lanlarix.windeskmobiletkd;

public class WorkerorderAttachment {
    public int id;
    public String name;
    public String filename;
    public String dispfilename;
    public String atchtype;
    public String filepath;
    public String idate;

    /**
     * Leaves id at 0 and every string null, for callers that set the fields directly.
     */
    public WorkerorderAttachment(){

    }

    public WorkerorderAttachment(int id, String name, String filename, String dispfilename, String atchtype, String filepath, String idate){
        this.id = id;
        this.name = name;
        this.filename = filename;
        this.dispfilename = dispfilename;
        this.atchtype = atchtype;
        this.filepath = filepath;
        this.idate = idate;
    }
}
