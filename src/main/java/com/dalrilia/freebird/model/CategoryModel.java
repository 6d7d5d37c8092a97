/*
 * Builds a category from a JSON object, keeping its id, photo URL, name and business count as
 * strings behind plain getters. A null object leaves every field null. Otherwise each key is read
 * on its own, so a missing key prints a stack trace and leaves only that field null.
 */
package com.dalrilia.freebird.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel {
    public String _id ;
    public String photourl ;
    public String name;
    public String businesscount;

    public CategoryModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                this._id = jsonObject.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                this.photourl = jsonObject.getString("photourl");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                this.name = jsonObject.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // getString also accepts a number, so 12 is stored as "12".
                this.businesscount = jsonObject.getString("businesscount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String get_id() {
        return _id;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getName() {
        return name;
    }

    public String getBusinesscount() {
        return businesscount;
    }
}
