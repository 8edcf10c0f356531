/*
 * Plain data holder for one entity record, with public fields assigned directly by callers; notes
 * holds its attached Notes list.
 */
package com.lanlarix.windeskmobiletkd;

import java.util.List;

public class Entity {
    public String code;
    public String name;
    public String category;
    public String type;
    public String definition;
    public String description;
    public String serialNo;
    public String ownership;
    public String location;
    public String buildingName;
    public String floorName;
    public String blockName;
    public String locationName;
    public String seriNo;
    public String status;
    public List<Notes> notes;
    public String locCode;
    public String locName;
    public String locTree;
    public String filePath;
    public String fileName;
    public String service;
    public String case_no;
    public String serino;
    public String rfid;
    public String brand;
    public String model;
    public String mahalno;

    public Entity(){}

    /**
     * Fills only case_no, serino, rfid, brand, model and mahalno; every other field, including
     * code and seriNo, stays null.
     */
    public Entity(String case_no, String serino, String rfid, String brand, String model, String mahalno) {
        this.case_no=case_no;
        this.serino=serino;
        this.rfid=rfid;
        this.brand=brand;
        this.model=model;
        this.mahalno=mahalno;

    }
}
