/*
 * Plain holder for the strings resource, responsibile and turnofwork, each a public field with a
 * getter and setter and no checks or conversion.
 */
package com.lanlarix.windeskmobiletkd;

public class Wo_resourceStaff {
    public String resource;

    public String responsibile;

    public String turnofwork;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResponsibile() {
        return responsibile;
    }

    public void setResponsibile(String responsibile) {
        this.responsibile = responsibile;
    }

    public String getTurnofwork() {
        return turnofwork;
    }

    public void setTurnofwork(String turnofwork) {
        this.turnofwork = turnofwork;
    }

}
