/*
 * Holds one past booking as strings, in the form they arrive from the history JSON.
 * FavouriteActivity's parser creates each instance with the no-argument constructor, fills it
 * through setters, and its row adapter reads it back. The fields cover booking id, origin,
 * destination (kept in strAddress), time and type, and the driver's name, photo URL and phone
 * number, plus the final fee, rating and rating flag. The adapter parses rating as a float and
 * compares ratingFlag with "0" to choose between a rate button and the rating bar. Setters store
 * whatever they are given, null included, with no checks.
 */
package com.renritix.materialmenudrawer.favourites;

public class PastBookingPojo {

    private String strAddress;
    private String strImageRating;
    private String bookingType;
    private String bookingFrom;
    private String bookingTime;
    String rating;
    String driverName;
    String driverImage;
    String driverNo;
    String bookingId;
    String final_fees;
    /**
     * The adapter shows the rate button when this is "0" and the stored rating otherwise.
     */
    String ratingFlag;
    public String getRatingFlag() {
        return ratingFlag;
    }

    public void setRatingFlag(String ratingFlag) {
        this.ratingFlag = ratingFlag;
    }

    public String getFinal_fees() {
        return final_fees;
    }

    public void setFinal_fees(String final_fees) {
        this.final_fees = final_fees;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getBookingFrom() {
        return bookingFrom;
    }

    public PastBookingPojo() {
    }

    public void setBookingFrom(String bookingFrom) {
        this.bookingFrom = bookingFrom;
    }

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    /**
     * Sets only the address and image rating; every other field stays null.
     */
    public PastBookingPojo(String strAddress, String strImageRating) {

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
