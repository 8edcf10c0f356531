/*
 * Static holder shared across the app for the issue status array, stored and returned as the same
 * reference.
 */
package com.lanlarix.windeskmobiletkd;

public class Cache {
    private static  String[][] issueStatuses;

    public Cache() {
    }

    public static void setIssueStatuses (String [][] arr){
        issueStatuses = arr;
    }

    public static String[][] getIssueStatuses(){
        return issueStatuses;
    }
}
