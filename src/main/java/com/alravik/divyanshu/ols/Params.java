/*
 * Shared string constants that name the user, status and message fields in request and response
 * data.
 */
package com.alravik.divyanshu.ols;

public class Params {
    public static String USER_ID = "user_id";
    public static String U_NAME = "name";
    public static String STATUS ="status";
    public static String MSG ="msg";

}
