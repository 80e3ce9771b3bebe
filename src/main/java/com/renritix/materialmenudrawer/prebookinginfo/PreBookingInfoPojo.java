/*
 * Holds one advance booking as parsed from the fetch reply: origin, destination, time, booking id
 * and booking type, all as strings. PreBookingInfoCallbackSuccess fills it through the
 * constructor, and the list adapter reads it through the getters.
 */
package com.renritix.materialmenudrawer.prebookinginfo;

public class PreBookingInfoPojo {
    String booking_from;
    String booking_to;
    String booking_time;
    /**
     * Holds the reply's "id" value. The cancel and confirm requests send it as "bid".
     */
    String table_id;
    /**
     * Compared with "StandFromAdvance" to decide whether a row shows its confirm button.
     */
    String bookingType;

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public PreBookingInfoPojo(String booking_from,String booking_to,String booking_time,String table_id,String bookingType){
        this.booking_from=booking_from;
        this.booking_to=booking_to;
        this.booking_time=booking_time;
        this.table_id=table_id;
        this.bookingType=bookingType;
    }
    public String getBooking_time() {
        return booking_time;
    }

    public void setBooking_time(String booking_time) {
        this.booking_time = booking_time;
    }

    public String getBooking_to() {
        return booking_to;
    }

    public void setBooking_to(String booking_to) {
        this.booking_to = booking_to;
    }

    public String getBooking_from() {
        return booking_from;
    }

    public void setBooking_from(String booking_from) {
        this.booking_from = booking_from;
    }

    public String getTable_id() {
        return table_id;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }


}
