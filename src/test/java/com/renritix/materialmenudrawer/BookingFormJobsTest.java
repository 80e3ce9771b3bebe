/*
 * Robolectric tests that fill in four booking screens through their widgets and dialogs, then
 * check the result intent or the records HostApp.server holds afterwards. The @Config shadow
 * PlacesGeocoder replaces Geocoder.getFromLocationName in every test and answers from
 * HostApp.server.places. So the coordinates stored with a booking are those of the matching place
 * record, and the static field unreachable makes the lookup throw for one chosen name. The private
 * helpers work the autocomplete drop-down, the single-choice dialogs and the date and time
 * dialogs, idling the main looper after each tap so that follow-up work has run before the next
 * assertion. addedBooking relies on exactly one booking being added after the five seeded ones.
 */
package com.renritix.materialmenudrawer;

import static com.renritix.materialmenudrawer.Screens.alert;
import static com.renritix.materialmenudrawer.Screens.click;
import static com.renritix.materialmenudrawer.Screens.loggedIn;
import static com.renritix.materialmenudrawer.Screens.open;
import static com.renritix.materialmenudrawer.Screens.record;
import static com.renritix.materialmenudrawer.Screens.requests;
import static com.renritix.materialmenudrawer.Screens.started;
import static com.renritix.materialmenudrawer.Screens.text;
import static com.renritix.materialmenudrawer.Screens.type;
import static com.renritix.materialmenudrawer.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TimePicker;

import com.renritix.materialmenudrawer.activities.AddHomeAndWorkAdd;
import com.renritix.materialmenudrawer.activities.AdvanceBooking;
import com.renritix.materialmenudrawer.activities.FixedFareAirPortActivity;
import com.renritix.materialmenudrawer.activities.FromAirportBooking;
import com.renritix.materialmenudrawer.activities.MainActivity;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * Home and work address, advance booking, to the airport, from the airport. The
 * booking forms geocode their addresses; the geocoder here answers from the Places stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookingFormJobsTest.PlacesGeocoder.class)
public class BookingFormJobsTest {

    /**
     * Each list must equal the items of the dialog the screen shows, in the same order, because
     * choose asserts that equality before it taps by position.
     */
    private static final List<String> AIRPORTS =
            List.of("Sydney Airport T1 International", "Sydney Airport T2 Domestic", "Sydney Airport T3 Domestic");
    private static final List<String> STANDS = List.of("Central Station Rank", "Circular Quay Rank", "Bondi Junction Rank");
    /**
     * Seat choices offered after a non-van vehicle is picked, or when no vehicle is chosen;
     * VAN_SEATS is what the dialog lists once the van is chosen.
     */
    private static final List<String> TAXI_SEATS = List.of("1", "2", "3", "4");
    private static final List<String> VAN_SEATS = List.of("5", "6", "7", "8", "9", "10", "11");
    /**
     * Computed once when the class loads, in LocalDate's ISO year-month-day form. Tests compare
     * labels and stored times against it, and pickupTomorrowAt parses it back into year, month and
     * day.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();
    /** A place name the geocoder fails on with an I/O error. */
    private static String unreachable;

    @Before
    public void logIn() {
        loggedIn();
        // The field is static and read by the shadow, so it is reset before each test; otherwise a
        // name set in one test would keep making lookups fail in later ones.
        unreachable = null;
    }

    @Test
    public void homeAndWorkAddressIsReturnedOrSearchedAndSaved() {
        AddHomeAndWorkAdd saved = open(AddHomeAndWorkAdd.class);
        // The work button's label turns to "Work" only once the saved addresses have loaded, while
        // the home one keeps its prompt, so customer 1 starts with an office address and no home
        // address.
        waitFor(() -> "Work".equals(label(saved, R.id.addworkaddr)));
        assertEquals("Add home address", label(saved, R.id.addhomeaddr));
        // Tapping the saved work address finishes the screen at once with that address as its
        // result, without any search.
        click(saved, R.id.addworkaddr);
        assertReturned(saved, "Town Hall, Sydney NSW");

        AddHomeAndWorkAdd search = open(AddHomeAndWorkAdd.class);
        waitFor(() -> "Work".equals(label(search, R.id.addworkaddr)));
        click(search, R.id.addhomeaddr);
        // With no saved home address, tapping home hides this layout and leaves the search field
        // for entering the address.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.addhomell).getVisibility());
        // Typing "Bondi" yields exactly one suggestion; picking it both returns it to the caller
        // and sends it to the server.
        assertEquals(List.of("Bondi Beach, NSW"), pick(search, R.id.geteditText, "Bondi", 0));
        assertReturned(search, "Bondi Beach, NSW");
        // The save is asynchronous, so the test waits for customer 1's home_address and then
        // checks that office_address was left as it was.
        waitFor(() -> "Bondi Beach, NSW".equals(record(HostApp.server.customers, "id", "1").get("home_address")));
        assertEquals("Town Hall, Sydney NSW", record(HostApp.server.customers, "id", "1").get("office_address"));
    }

    @Test
    public void advanceBookingIsStored() {
        AdvanceBooking form = open(AdvanceBooking.class);
        // The partial text "Sydney NSW" yields three suggestions in this order; position 0 is
        // picked and its description becomes the field text.
        assertEquals(List.of("Central Station, Sydney NSW", "Town Hall, Sydney NSW", "Circular Quay, Sydney NSW"),
                pick(form, R.id.bookingsource, "Sydney NSW", 0));
        assertEquals("Central Station, Sydney NSW", label(form, R.id.bookingsource));
        pick(form, R.id.bookingdestination, "Manly", 0);
        click(form, R.id.buttonVan);
        // With the van chosen the seat dialog lists VAN_SEATS, so position 1 makes the label read
        // "6".
        click(form, R.id.vancapacity);
        choose(VAN_SEATS, 1);
        assertEquals("6", label(form, R.id.vancapacity));
        click(form, R.id.bookingtommorow);
        assertEquals(TOMORROW, label(form, R.id.bookingdatetext));
        // Setting hour and minute on the inline picker updates the time label straight away in
        // 24-hour HH:mm form, so 14 and 30 read "14:30".
        TimePicker time = form.findViewById(R.id.timePicker1);
        time.setHour(14);
        time.setMinute(30);
        assertEquals("14:30", label(form, R.id.bookingtime));
        click(form, R.id.booktaxiadvance);

        ok(alert("Booking done"));
        started(form, MainActivity.class);
        // The latitude and longitude come through PlacesGeocoder from the place records of the
        // chosen source and destination. vtid "3" is what the van choice stores, and booking_time
        // joins the date label and the time label with one space.
        Map<String, String> booking = addedBooking();
        assertEquals("Advance", booking.get("booking_type"));
        assertEquals("1", booking.get("cid"));
        assertEquals("Central Station, Sydney NSW", booking.get("booking_from"));
        assertEquals("-33.8832", booking.get("booking_from_lat"));
        assertEquals("Manly, NSW", booking.get("booking_to"));
        assertEquals("151.2877", booking.get("booking_to_lng"));
        assertEquals("3", booking.get("vtid"));
        assertEquals("6", booking.get("noofpass"));
        assertEquals(TOMORROW + " 14:30", booking.get("booking_time"));
    }

    @Test
    public void advanceBookingAsksForEachMissingChoice() {
        // in front again after a second form, opened on top of it, has been closed
        ActivityController<AdvanceBooking> first = Robolectric.buildActivity(AdvanceBooking.class).setup().pause();
        Robolectric.buildActivity(AdvanceBooking.class).setup().pause().stop().destroy();
        AdvanceBooking form = first.resume().get();
        // Each press adds one missing choice, which pins the order of the checks: source,
        // destination, vehicle type, passenger count, booking time.
        click(form, R.id.booktaxiadvance);
        ok(alert("Please enter source address"));
        type(form, R.id.bookingsource, "Central Station, Sydney NSW");
        click(form, R.id.booktaxiadvance);
        ok(alert("Please enter the destination address"));
        type(form, R.id.bookingdestination, "Manly, NSW");
        click(form, R.id.booktaxiadvance);
        ok(alert("Please select the vehicle type"));
        click(form, R.id.buttonStandard);
        click(form, R.id.booktaxiadvance);
        ok(alert("Please select no of passenger"));
        click(form, R.id.vancapacity);
        choose(TAXI_SEATS, 0);
        click(form, R.id.booktaxiadvance);
        ok(alert("Please select booking time"));
        // Switching from standard to van clears the seat count chosen for the standard taxi, so
        // the form asks for passengers again.
        click(form, R.id.buttonVan);
        assertEquals("", label(form, R.id.vancapacity));
        click(form, R.id.booktaxiadvance);
        ok(alert("Please select no of passenger"));
        // None of the refused presses may reach the server.
        assertEquals(0, requests("addBooking"));

        click(form, R.id.vancapacity);
        choose(VAN_SEATS, 0);
        ((TimePicker) form.findViewById(R.id.timePicker1)).setHour(9);
        // While addBooking is listed as failing, the request gets an error and the form shows its
        // generic alert; the list is cleared so the next press can succeed.
        HostApp.server.failing.add("addBooking");
        click(form, R.id.booktaxiadvance);
        ok(alert("Something went wrong"));
        HostApp.server.failing.clear();
        // The destination lookup now throws IOException. The booking is still stored, with the
        // source coordinates from the geocoder and "0.0" for the destination latitude.
        // addedBooking still finds exactly six records, so the failed attempt above stored
        // nothing.
        unreachable = "Manly, NSW";
        click(form, R.id.booktaxiadvance);
        ok(alert("Booking done"));
        assertEquals("-33.8832", addedBooking().get("booking_from_lat"));
        assertEquals("0.0", addedBooking().get("booking_to_lat"));
    }

    @Test
    public void airportBookingIsStoredWithAirportAndPickupTime() {
        // loaded waits out the "Loading" dialog, so the airport list is in place before the
        // airport dialog is opened.
        FixedFareAirPortActivity form = loaded(open(FixedFareAirPortActivity.class));
        type(form, R.id.airportbookingsource, "Central Station, Sydney NSW");
        click(form, R.id.airportbookingto);
        choose(AIRPORTS, 1);
        assertEquals("Sydney Airport T2 Domestic", label(form, R.id.airportbookingto));
        click(form, R.id.airportprimium);
        click(form, R.id.airportnoofpassenger);
        choose(TAXI_SEATS, 2);
        type(form, R.id.airportnotes, "Two bags");
        // Sets the time through the dialogs, then checks that the button label already shows it in
        // the form that gets stored.
        pickupTomorrowAt(form, R.id.airprttime, 14, 30);
        assertPickup(label(form, R.id.airprttime));
        click(form, R.id.airportordertaxi);

        ok(alert("Booking done"));
        started(form, MainActivity.class);
        Map<String, String> booking = addedBooking();
        // atid "2" matches position 1 in the airport dialog, vtid "1" is what the premium choice
        // stores, and noofpass is the seat text at position 2 of TAXI_SEATS.
        assertEquals("AirportToAdvance", booking.get("booking_type"));
        assertEquals("Central Station, Sydney NSW", booking.get("booking_from"));
        assertEquals("2", booking.get("atid"));
        assertEquals("1", booking.get("vtid"));
        assertEquals("3", booking.get("noofpass"));
        assertEquals("Two bags", booking.get("notes"));
        assertPickup(booking.get("booking_time"));
    }

    @Test
    public void airportBookingAsksForEachMissingChoice() {
        FixedFareAirPortActivity form = loaded(open(FixedFareAirPortActivity.class));
        click(form, R.id.airportordertaxi);
        ok(alert("Please enter source address"));
        type(form, R.id.airportbookingsource, "Central Station, Sydney NSW");
        click(form, R.id.airportordertaxi);
        ok(alert("Please select the vehicle type"));
        click(form, R.id.airportstandard);
        click(form, R.id.airportordertaxi);
        ok(alert("Please select airport type"));
        click(form, R.id.airportbookingto);
        choose(AIRPORTS, 0);
        click(form, R.id.airportordertaxi);
        ok(alert("Please enter the note"));
        type(form, R.id.airportnotes, "Gate 3");
        click(form, R.id.airportordertaxi);
        ok(alert("Please select no of passenger"));
        click(form, R.id.airportnoofpassenger);
        choose(TAXI_SEATS, 3);
        // Choosing the van after four taxi seats clears the count, so the passenger check fires
        // again.
        click(form, R.id.airportvan);
        click(form, R.id.airportordertaxi);
        ok(alert("Please select no of passenger"));
        assertEquals(0, requests("addBooking"));

        click(form, R.id.airportnoofpassenger);
        choose(VAN_SEATS, 0);
        // The failing entry stays in place; nothing after it in this test sends another request.
        HostApp.server.failing.add("addBooking");
        click(form, R.id.airportordertaxi);
        ok(alert("Something went wrong"));
    }

    @Test
    public void fromAirportBookingIsStoredWithStand() {
        // The stand list also loads behind a "Loading" dialog, so the test waits before opening
        // the stand dialog.
        FromAirportBooking form = loaded(open(FromAirportBooking.class));
        click(form, R.id.bookingfromAirport);
        choose(STANDS, 1);
        assertEquals("Circular Quay Rank", label(form, R.id.bookingfromAirport));
        type(form, R.id.bookingDestination, "Bondi Beach, NSW");
        click(form, R.id.noofpassenger_from_airport);
        choose(TAXI_SEATS, 1);
        type(form, R.id.fromairportnotes, "Blue jacket");
        pickupTomorrowAt(form, R.id.airprFromtime, 14, 30);
        click(form, R.id.taxiOrderFromAirport);

        // This form confirms with its own longer message instead of "Booking done". It stores the
        // type "StandFromAdvance", and apgid "2" matches stand position 1.
        ok(alert("Ordered successfully.Please Reconfirm Booking Once Ready Via Pre Booking Info Option"));
        started(form, MainActivity.class);
        Map<String, String> booking = addedBooking();
        assertEquals("StandFromAdvance", booking.get("booking_type"));
        assertEquals("2", booking.get("apgid"));
        assertEquals("Bondi Beach, NSW", booking.get("booking_to"));
        assertEquals("2", booking.get("noofpass"));
        assertEquals("Blue jacket", booking.get("notes"));
        assertPickup(booking.get("booking_time"));
    }

    @Test
    public void fromAirportBookingAsksForEachMissingChoice() {
        FromAirportBooking form = loaded(open(FromAirportBooking.class));
        // The last press reaches the server without notes or a pickup time, so only destination,
        // stand and passenger count are checked before sending.
        click(form, R.id.taxiOrderFromAirport);
        ok(alert("Please enter destination address"));
        type(form, R.id.bookingDestination, "Bondi Beach, NSW");
        click(form, R.id.taxiOrderFromAirport);
        ok(alert("Please select airport type"));
        click(form, R.id.bookingfromAirport);
        choose(STANDS, 0);
        click(form, R.id.taxiOrderFromAirport);
        ok(alert("Please select no of passenger"));
        assertEquals(0, requests("addBooking"));

        click(form, R.id.noofpassenger_from_airport);
        choose(TAXI_SEATS, 0);
        HostApp.server.failing.add("addBooking");
        click(form, R.id.taxiOrderFromAirport);
        ok(alert("Something went wrong"));
    }

    /** Types into a place field, waits for the suggestions, picks one and returns them all. */
    private static List<String> pick(Activity screen, int id, String typed, int position) {
        // Suggestions arrive asynchronously, so the adapter is polled until it is non-empty. Then
        // the drop-down is shown and the looper idled so that the popup and its list view exist.
        // Each item is a map whose "description" entry is the text shown, and all of them are read
        // before the click.
        AutoCompleteTextView field = screen.findViewById(id);
        field.setText(typed);
        waitFor(() -> field.getAdapter() != null && !field.getAdapter().isEmpty());
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter shown = dropDown.getListView().getAdapter();
        List<String> suggestions = new ArrayList<>();
        for (int i = 0; i < shown.getCount(); i++) {
            suggestions.add(((Map<?, ?>) shown.getItem(i)).get("description").toString());
        }
        // Fails the test if the popup did not handle the click at that position.
        assertTrue(dropDown.performItemClick(position));
        return suggestions;
    }

    /** Checks the items of the single-choice dialog showing and taps one. */
    private static void choose(List<String> items, int position) {
        // Takes the most recent AlertDialog, so it must be called right after the tap that opens
        // the choice dialog and before any other dialog appears.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> shown = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            shown.add(item.toString());
        }
        assertEquals(items, shown);
        shadowOf(dialog).clickOnItem(position);
    }

    /** Sets the pickup time through the button's date dialog, then its time dialog. */
    private static void pickupTomorrowAt(Activity screen, int id, int hour, int minute) {
        LocalDate tomorrow = LocalDate.parse(TOMORROW);
        click(screen, id);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and LocalDate from 1, hence the minus one: month 3
        // is passed to the dialog as 2.
        date.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        // Pressing OK on the date dialog makes the form open its time dialog, which is then the
        // latest dialog.
        ok(date);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        ok(time);
    }

    /** Waits until the screen's list (airports or stands) has come and its "Loading" dialog is gone. */
    private static <T extends Activity> T loaded(T screen) {
        // The dialog captured straight after open is taken to be the loading dialog; if it has
        // already closed, the wait ends at once.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return screen;
    }

    private static void ok(AlertDialog dialog) {
        // The press posts its follow-up work, such as dismissing the dialog or starting the next
        // screen, on the main looper, so idling runs it before the caller asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tomorrow at 14:30 in the 24-hour form (the seconds are those of the moment the form opened). */
    private static void assertPickup(String time) {
        // Date and time are separated by two spaces: TOMORROW followed by "  14:30:07" matches,
        // while a single space or a different hour fails.
        assertTrue(time, time.matches(TOMORROW + "  14:30:[0-5][0-9]"));
    }

    private static String label(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The booking the form added after the five seeded ones. */
    private static Map<String, String> addedBooking() {
        // Exactly six means the form added one record and no more; the added one sits at index 5.
        assertEquals(6, HostApp.server.bookings.size());
        return HostApp.server.bookings.get(5);
    }

    private static void assertReturned(Activity screen, String address) {
        // The address screen reports its pick through its result and then finishes; the code and
        // the "address" extra are read back through the activity's shadow.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(address, shadowOf(screen).getResultIntent().getStringExtra("address"));
    }

    /**
     * The platform geocoder, answering at once with the Places stand-in's coordinates (Robolectric's
     * own has no provider behind it: each lookup waited 15 s and failed).
     */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * maxResults is ignored and at most one address is returned. The name must match a place
         * record's description exactly, and any other name gives an empty list. The name held in
         * unreachable gives an IOException so that the form's error path runs. Coordinates are
         * parsed from the record's lat and lng strings.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
            if (name.equals(unreachable)) {
                throw new IOException("geocoder unreachable");
            }
            Map<String, String> place = record(HostApp.server.places, "description", name);
            if (place == null) {
                return new ArrayList<>();
            }
            Address address = new Address(Locale.ROOT);
            address.setLatitude(Double.parseDouble(place.get("lat")));
            address.setLongitude(Double.parseDouble(place.get("lng")));
            return List.of(address);
        }
    }
}
