/*
 * Holds two strings, an address and an image rating value, set through the constructor and changed
 * through plain getters and setters with no validation.
 */
package com.renritix.materialmenudrawer.favourites;

public class FavouritePojo {

    private String strAddress;
    private String strImageRating;


    public FavouritePojo(String strAddress, String strImageRating) {
        this.strAddress = strAddress;
        this.strImageRating = strImageRating;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrImageRating() {
        return strImageRating;
    }

    public void setStrImageRating(String strImageRating) {
        this.strImageRating = strImageRating;
    }
}
