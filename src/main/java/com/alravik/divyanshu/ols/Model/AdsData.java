/*
 * A plain row holder; being Serializable lets it travel in an Intent extra. MyAdsStaggeredAdapter
 * reads its title, price, photo and id.
 */
package com.alravik.divyanshu.ols.Model;

import java.io.Serializable;

/**
 * One row of an ad list: a listing (type 0) or a banner (type 1, whose title holds its link).
 */
public class AdsData implements Serializable {
    /**
     * The only non-string field; the class comment gives its values.
     */
    int type;
    /**
     * All held as text. MyAdsStaggeredAdapter shows price after "Rs. " and appends photo to
     * Server.UPLOAD_URL. adsPhoto is kept apart from photo.
     */
    String title, adsPhoto, model, cat_id, id, photo, price, distance;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdsPhoto() {
        return adsPhoto;
    }

    public void setAdsPhoto(String adsPhoto) {
        this.adsPhoto = adsPhoto;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
