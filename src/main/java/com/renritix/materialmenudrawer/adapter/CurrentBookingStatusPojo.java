/*
 * Plain holder for one booking's current status. It has string fields for the route and time, the
 * assigned driver, the vehicle and the trip estimates, each behind a getter and setter. No value
 * is parsed, converted or checked, so any unit or format comes from whoever fills the object. Each
 * getter returns null until its setter has run.
 */
package com.renritix.materialmenudrawer.adapter;

public class CurrentBookingStatusPojo {
    /**
     * BookingTime starts with a capital letter, unlike the other fields, and its setter relies on
     * that difference.
     */
    String bid,bookingFrom,bookingTo,BookingTime,bookingType,driverName,driverNo,modelNo,numberPlate,made,timeToReach;
    /**
     * rating, the two traffic times and distance are kept as text, so comparing or summing them
     * requires parsing first.
     */
    String rating,timeWithTraffic,timeWithoutTraffic,distance,driverImage;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTimeWithTraffic() {
        return timeWithTraffic;
    }

    public void setTimeWithTraffic(String timeWithTraffic) {
        this.timeWithTraffic = timeWithTraffic;
    }

    public String getTimeWithoutTraffic() {
        return timeWithoutTraffic;
    }

    public void setTimeWithoutTraffic(String timeWithoutTraffic) {
        this.timeWithoutTraffic = timeWithoutTraffic;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBookingFrom() {
        return bookingFrom;
    }

    public void setBookingFrom(String bookingFrom) {
        this.bookingFrom = bookingFrom;
    }

    public String getBookingTo() {
        return bookingTo;
    }

    public void setBookingTo(String bookingTo) {
        this.bookingTo = bookingTo;
    }

    public String getBookingTime() {
        return BookingTime;
    }

    public void setBookingTime(String bookingTime) {
        // No "this." is needed because the field name differs in case from the parameter
        // bookingTime.
        BookingTime = bookingTime;
    }

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public String getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public String getMade() {
        return made;
    }

    public void setMade(String made) {
        this.made = made;
    }

    public String getTimeToReach() {
        return timeToReach;
    }

    public void setTimeToReach(String timeToReach) {
        this.timeToReach = timeToReach;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }
}
