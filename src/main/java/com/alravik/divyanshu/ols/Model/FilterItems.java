/*
 * A category entry: its numeric id is sent as main_category_id by PostAdActivity, its name fills
 * lists and spinners, and photo is an int.
 */
package com.alravik.divyanshu.ols.Model;

public class FilterItems {
    int id, photo;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }
}
