/*
 * Holds one API call's result: a success flag plus a JSON object and a JSON array, all defaulting
 * to empty values.
 */
package com.alravik.divyanshu.ols.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response {
    //whether the API Call was success or not
    public boolean success = false;
    //Contains The Entire Response obtained
    public JSONObject data = new JSONObject();
    public JSONArray array = new JSONArray();
}
