/*
 * Gson-mapped contact card. Its photo URLs come from the JSON keys named on Photo's fields.
 */
package com.valreren.app.next.virtual_card;

import com.google.gson.annotations.SerializedName;

public class VirtualCard {

    public String name;
    public String company;
    public String title;
    public String email;
    public String telephone;
    public Photo photo;

    public Photo getPhotoOrDefault() {
        // Never returns null: a missing photo yields an empty Photo whose two URLs are null.
        return photo == null ? new Photo() : photo;
    }

    public static class Photo {

        @SerializedName("detail_medium_rect")
        private String mediumRectUrl;

        @SerializedName("a")
        private String fullUrl;

        public String getMediumRect() {
            return mediumRectUrl;
        }

        public String getFull() {
            return fullUrl;
        }
    }

}
