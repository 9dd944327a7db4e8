/*
 * Serializable holder that groups a membership id and name, a photo string, a position string and
 * a list of AdsData entries; it has only plain getters and setters.
 */
package com.alravik.divyanshu.ols.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class AdsDataMain implements Serializable {
    String membership_id, membership_name,adsphoto;
    String pos;
    /**
     * Starts as an empty list, so getList returns null only after setList(null). Serializing this
     * object also requires every AdsData in the list to be Serializable.
     */
    ArrayList<AdsData> list = new ArrayList<>();

    public String getAdsphoto() {
        return adsphoto;
    }

    public void setAdsphoto(String adsphoto) {
        this.adsphoto = adsphoto;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

    public String getMembership_name() {
        return membership_name;
    }

    public void setMembership_name(String membership_name) {
        this.membership_name = membership_name;
    }

    public ArrayList<AdsData> getList() {
        return list;
    }

    public void setList(ArrayList<AdsData> list) {
        this.list = list;
    }
}
