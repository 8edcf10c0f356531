/*
 * Holder for a work-order resource with public String fields module, modulecode, name and vardiya,
 * each with a getter and setter. getCastedName adds a shortened name for display.
 */
package com.lanlarix.windeskmobiletkd;

public class Wo_resource {
    public String module;

    public String modulecode;

    public String name;

    public String vardiya;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModulecode() {
        return modulecode;
    }

    public void setModulecode(String modulecode) {
        this.modulecode = modulecode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVardiya() {
        return vardiya;
    }

    public void setVardiya(String vardiya) {
        this.vardiya = vardiya;
    }
    /**
     * Names longer than 16 characters become their first 15 plus "..." (18 in all); a 16-character
     * name is kept whole. name must not be null.
     */
    public String getCastedName() {
        String resName="";
        if(name.length()>16){
            resName=name.substring(0,15) + "...";
        }else resName=name;
        return resName;
    }
}
