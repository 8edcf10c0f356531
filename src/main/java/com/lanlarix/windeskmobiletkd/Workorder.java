/*
 * Plain data holder for one work order: scalar fields kept as strings, plus lists of SLAs,
 * activities, attachments, resources, notes and other related records. The two constructors create
 * different subsets of these lists, so a caller must know which constructor built the object
 * before assuming a list is non-null.
 */
package com.lanlarix.windeskmobiletkd;

import java.util.ArrayList;
import java.util.List;

public class Workorder {
    public int id;
    public String code;
    public String name;
    public String status;
    public String statusname;
    public String description;
    public String responsible;
    public String module;
    public String modulecode;
    public String modulename;
    public String service;
    public String idate;
    public String modulelocation;
    public String planned_startdate;
    public String planned_enddate;
    public String actual_startdate;
    public String actual_enddate;
    public String planned_time;
    public String actual_time;
    public String priority;
    public String permissionneed;
    public String worksafetyneed;
    public String closeneed;
    public String downtime;
    public String enfectionrisk;

    public String iuser;

    public List<Sla> slas;
    public List<IssueActivity> activities;
    public List<WorkerorderAttachment> attachments;
    public List<WorkerorderAttachment> wo_attachments;
    public List<WorkerorderAttachment> documents;
    public List<Wo_related> relateds;
    public List<Wo_resource> resources;
    public List<Wo_worklogs> efforts;
    public List<Wo_materials> materials;
    public List<Wo_services> services;
    public List<Notes> notes;

    /**
     * Creates six lists; documents, relateds, efforts, materials and services stay null.
     */
    public Workorder(){
        slas = new ArrayList<>();
        activities = new ArrayList<>();
        attachments = new ArrayList<>();
        wo_attachments = new ArrayList<>();
        resources = new ArrayList<>();
        notes = new ArrayList<>();

    }

    /**
     * Creates only slas, activities and attachments; wo_attachments, resources, notes and the
     * remaining lists stay null.
     */
    public Workorder(int id, String code, String status, String priority, String idate, String modulelocation, String description, String name){
        this.id = id;
        this.code = code;
        this.status = status;
        this.priority = priority;
        this.idate = idate;
        this.modulelocation = modulelocation;
        this.description = description;
        this.name = name;

        slas = new ArrayList<>();
        activities = new ArrayList<>();
        attachments = new ArrayList<>();
    }

    /**
     * Shortens long names for display. A name over 26 characters keeps its first 25 plus "...", so
     * a 30-character name becomes 28 characters, while a 26-character name is returned whole; name
     * must be non-null.
     */
    public String getCastedName(){
        if(name.length() > 26)
            return name.substring(0, 25) + "...";
        else
            return name;
    }
}
