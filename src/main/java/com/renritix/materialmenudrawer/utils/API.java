/*
 * Every endpoint constant is BASE_URL with a path appended. All of them are fixed once, when the
 * class is first loaded. The system properties must therefore be set before any code touches API;
 * a later change to them has no effect.
 */
package com.renritix.materialmenudrawer.utils;

/**
 * The server's URLs. The booking server's base URL is the system property "taxi.api.url" and the
 * Places autocomplete address is "taxi.places.url".
 */
public class API {

    public static final String BASE_URL = System.getProperty("taxi.api.url", "http://localhost:8080/api/");

    public static final String PLACES_AUTOCOMPLETE = System.getProperty("taxi.places.url",
            "https://maps.googleapis.com/maps/api/place/autocomplete/");

    /**
     * Parse is served under the same base, so AppController points Parse at BASE_URL followed by
     * parse/.
     */
    public static final String PARSE_SERVER = BASE_URL + "parse/";

    public static final String LOGIN = BASE_URL + "login";
    public static final String REGISTRATION = BASE_URL + "registration";
    public static final String FORGOT_PASSWORD = BASE_URL + "forgotPassword";
    public static final String GET_PROFILE = BASE_URL + "getProfile";
    public static final String PROFILE_UPDATE = BASE_URL + "profileUpdate";
    public static final String PAYMENT_METHOD = BASE_URL + "paymentMethod";
    public static final String GET_ALL_PAYMENT = BASE_URL + "getAllPayment";
    public static final String SET_PAYMENT_METHOD = BASE_URL + "setPaymentMethod";
    public static final String ADD_BOOKING = BASE_URL + "addBooking";
    public static final String GET_ADVANCE_BOOKING = BASE_URL + "getAdvanceBookingByPassenger";
    public static final String CONFIRM_ADVANCE_BOOKING = BASE_URL + "confirmAdvanceBooking";
    public static final String GET_CANCELATION_FEE = BASE_URL + "getCancelationFee";
    public static final String CANCEL_ADVANCE_BOOKING = BASE_URL + "cancelAdvanceBooking";
    public static final String GET_CURRENT_BOOKING = BASE_URL + "getCurrentBooking";
    public static final String PAST_HISTORY = BASE_URL + "getPastHistory";
    public static final String RATE_DRIVER = BASE_URL + "rateDriver";
    public static final String FARE_ESTIMATE = BASE_URL + "fareEstimate";
    public static final String GET_AIRPORT_NAME = BASE_URL + "getAirportName";
    public static final String GET_STAND_NAME = BASE_URL + "getStandName";
    public static final String EMERGENCY_CONTACT = BASE_URL + "emergencyContact";
    public static final String TERMS_AND_CONDITIONS = BASE_URL + "termsAndConditions";
    public static final String HELP_API = BASE_URL + "help";
}
