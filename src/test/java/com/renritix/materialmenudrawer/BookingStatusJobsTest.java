/*
 * Robolectric tests of the screens that show and change existing bookings: the pending pre-booking
 * list, the current booking, past bookings with rating, and the fare estimate. Each test opens a
 * screen and waits through rows() for its list to hold a known number of rows. It then acts on
 * buttons inside the rows and on the dialogs they open, and checks the records in HostApp.server
 * and the latest toast. Distances, minutes and fares are recomputed with km() from the server's
 * place, driver and vehicle-type records, not written as constants. Some tests change server
 * records directly before acting, to steer the screen into a particular reply.
 */
package com.renritix.materialmenudrawer;

import static com.renritix.materialmenudrawer.Screens.alert;
import static com.renritix.materialmenudrawer.Screens.loggedIn;
import static com.renritix.materialmenudrawer.Screens.open;
import static com.renritix.materialmenudrawer.Screens.record;
import static com.renritix.materialmenudrawer.Screens.requests;
import static com.renritix.materialmenudrawer.Screens.text;
import static com.renritix.materialmenudrawer.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.renritix.materialmenudrawer.activities.CurrentBookingStatus;
import com.renritix.materialmenudrawer.activities.FareEstimateView;
import com.renritix.materialmenudrawer.favourites.FavouriteActivity;
import com.renritix.materialmenudrawer.prebookinginfo.PreBookingInfoActivity;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pre-booking info, current booking, past bookings with rating, fare estimate. */
@RunWith(RobolectricTestRunner.class)
public class BookingStatusJobsTest {

    /**
     * Compared character for character with the dialog title in cancelDialog, including the space
     * before the question mark.
     */
    private static final String CANCEL_TITLE = "Do you want to cancel this booking ?";

    @Before
    public void logIn() {
        loggedIn();
    }

    @Test
    public void preBookingListsPendingBookingsBooksNowAndCancels() {
        PreBookingInfoActivity screen = open(PreBookingInfoActivity.class);
        // Only the two pending bookings are listed, the advance one first and the stand one
        // second.
        ListView list = rows(screen, R.id.listviewfavourites, 2);
        View advance = list.getChildAt(0), stand = list.getChildAt(1);
        assertEquals("Advance", text(advance, R.id.prebookingType));
        assertEquals("Central Station, Sydney NSW", text(advance, R.id.prebookingsource));
        assertEquals("Sydney Airport, Mascot NSW", text(advance, R.id.prebookingdestination));
        // The date label keeps two spaces between date and time.
        assertEquals("2026-12-20  08:30:00", text(advance, R.id.prebookingdate));
        // The advance row hides its accept button, so only the stand booking can be booked now
        // from this list.
        assertEquals(View.INVISIBLE, advance.findViewById(R.id.pre_booking_accept).getVisibility());
        assertEquals("StandFromAdvance", text(stand, R.id.prebookingType));
        assertEquals("Bondi Beach, NSW", text(stand, R.id.prebookingdestination));

        // Booking 2 is switched to current on the server behind the screen's back, so the book-now
        // request is refused and the row stays listed.
        record(HostApp.server.bookings, "id", "2").put("state", "current");
        assertTrue(stand.findViewById(R.id.pre_booking_accept).performClick());
        confirm("Book now ?");
        alert("Booking is not pending");
        assertEquals(2, list.getAdapter().getCount());

        // With the state back to pending the request succeeds: the row leaves the list, and the
        // record becomes current with driver 2 assigned.
        record(HostApp.server.bookings, "id", "2").put("state", "pending");
        assertTrue(stand.findViewById(R.id.pre_booking_accept).performClick());
        confirm("Book now ?");
        alert("Booking done");
        assertEquals(1, list.getAdapter().getCount());
        Map<String, String> booked = record(HostApp.server.bookings, "id", "2");
        assertEquals("current", booked.get("state"));
        assertEquals("2", booked.get("driver_id"));

        assertTrue(advance.findViewById(R.id.pre_booking_cancel).performClick());
        AlertDialog ask = cancelDialog();
        // The cancel dialog carries no message; the reason is typed into its own input view.
        assertEquals("", String.valueOf(shadowOf(ask).getMessage()));
        answer(ask, "Flight moved");
        // The cancel request runs asynchronously, so the test polls booking 1's state before it
        // checks the stored reason, the screen closing and the toast.
        waitFor(() -> "cancelled".equals(record(HostApp.server.bookings, "id", "1").get("state")));
        assertEquals("Flight moved", record(HostApp.server.bookings, "id", "1").get("cancel_reason"));
        waitFor(screen::isFinishing);
        assertEquals("Booking cancel  done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentBookingShowsTheDriverCallsAndCancelsWithFee() {
        CurrentBookingStatus screen = open(CurrentBookingStatus.class);
        View row = rows(screen, R.id.currentbookinglist, 1).getChildAt(0);
        assertEquals("Town Hall, Sydney NSW", text(row, R.id.fromdest));
        assertEquals("Manly, NSW", text(row, R.id.todest));
        assertEquals("2026-12-12  09:00:00", text(row, R.id.bookingtimecurrent));
        assertEquals("Name: John Smith", text(row, R.id.driverNAme));
        assertEquals("Contact No: 0411 111 111", text(row, R.id.driverNo));
        // Expected values follow from the great-circle distance between driver 1 and the pickup
        // place. For 2.34 km the label reads "2.3 km away", 2.34 / 30 * 60 = 4.68 rounds to "5
        // mins away", and 4.68 * 1.5 = 7.02 rounds to "7 mins away".
        double km = km(record(HostApp.server.drivers, "id", "1"), place("Town Hall, Sydney NSW"));
        assertEquals(String.format(Locale.ROOT, "%.1f km away", km), text(row, R.id.taximodelNO));
        // minutes at the server's city speed of 30 km/h, half as long again in traffic
        assertEquals(Math.round(km / 30 * 60) + " mins away", text(row, R.id.taxiNOplate));
        assertEquals(Math.round(km / 30 * 60 * 1.5) + " mins away", text(row, R.id.taxiMade));

        assertTrue(row.findViewById(R.id.calldriver).performClick());
        // Calling the driver starts a dial intent. The number keeps its spaces, so scheme and
        // scheme-specific part are joined and compared rather than an encoded URI string.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0411 111 111", dial.getData().getScheme() + ":" + dial.getData().getSchemeSpecificPart());

        assertTrue(row.findViewById(R.id.currentBookingCancel).performClick());
        // Cancelling a current booking shows the fee notice, and that same alert takes the reason.
        AlertDialog ask = alert("Please note that: There is a $10.00 fee for the cancelling your booking");
        answer(ask, "Driver too far");
        waitFor(screen::isFinishing);
        Map<String, String> booking = record(HostApp.server.bookings, "id", "3");
        assertEquals("cancelled", booking.get("state"));
        assertEquals("Driver too far", booking.get("cancel_reason"));
        assertEquals("Booking cancel  done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pastBookingsShowPhotoFareAndRatingAndRateTheUnratedOne() {
        FavouriteActivity screen = open(FavouriteActivity.class);
        ListView list = rows(screen, R.id.listviewPastBooking, 2);
        View rated = list.getChildAt(0), unrated = list.getChildAt(1);
        assertEquals("Name: Priya Sharma", text(rated, R.id.driverNAmehistory));
        // Fares show "$ " followed by two decimals.
        assertEquals("$ 68.40", text(rated, R.id.farepassenger));
        // A booking that is already rated shows no rate button.
        assertEquals(View.GONE, rated.findViewById(R.id.ratebutton).getVisibility());
        // the driver's rating from the server, 4.7, in half stars
        assertEquals(4.5f, ((RatingBar) rated.findViewById(R.id.currentbookingdratinghistory)).getRating(), 0);
        assertEquals("Bondi Beach, NSW", text(unrated, R.id.bookingFrom));
        assertEquals("$ 24.90", text(unrated, R.id.farepassenger));
        ImageView photo = unrated.findViewById(R.id.deriverImagehistory);
        // The photo is set only after it has loaded, so waitWithClock advances the looper clock
        // until a drawable is there.
        waitWithClock(() -> photo.getDrawable() != null);
        assertEquals(75, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        assertTrue(unrated.findViewById(R.id.ratebutton).performClick());
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingsBar)).setRating(4);
        // A rating with no feedback is refused on the device: a toast appears, the dialog stays
        // open and no rateDriver request is sent.
        assertTrue(rate.findViewById(R.id.submitRateBtn).performClick());
        assertEquals("Please add feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        assertEquals(0, requests("rateDriver"));
        ((EditText) rate.findViewById(R.id.reviewED)).setText("Friendly driver");
        assertTrue(rate.findViewById(R.id.submitRateBtn).performClick());
        // Once the rating is sent the screen closes. The booking is marked rated with "4.0" and
        // the feedback, and the driver record's rating changes as well.
        waitFor(screen::isFinishing);
        Map<String, String> booking = record(HostApp.server.bookings, "id", "5");
        assertEquals("1", booking.get("ratingflag"));
        assertEquals("4.0", booking.get("rating"));
        assertEquals("Friendly driver", booking.get("feedback"));
        assertEquals("4.3", record(HostApp.server.drivers, "id", "1").get("rating"));
    }

    @Test
    public void serverErrorsCloseTheSpinner() {
        // Both requests answer with errors, and the test checks only that each spinner closes and
        // that nothing was stored.
        HostApp.server.failing.addAll(List.of("getCurrentBooking", "rateDriver"));
        open(CurrentBookingStatus.class);
        // The dialog taken right after open is the loading spinner; the wait fails the test if it
        // never closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());

        View unrated = rows(open(FavouriteActivity.class), R.id.listviewPastBooking, 2).getChildAt(1);
        assertTrue(unrated.findViewById(R.id.ratebutton).performClick());
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingsBar)).setRating(4);
        ((EditText) rate.findViewById(R.id.reviewED)).setText("Friendly driver");
        assertTrue(rate.findViewById(R.id.submitRateBtn).performClick());
        Dialog sending = ShadowDialog.getLatestDialog();
        waitFor(() -> !sending.isShowing());
        // The failed rateDriver call leaves the booking unrated.
        assertEquals("0", record(HostApp.server.bookings, "id", "5").get("ratingflag"));
    }

    @Test
    public void fareEstimateShowsTheServersFares() {
        FareEstimateView screen = fareEstimate("Central Station, Sydney NSW", "Sydney Airport, Mascot NSW");
        // The fare text is filled in after the request returns, so the test waits until it is
        // non-empty.
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.fareestimatetext).isEmpty());
        // The price per km is read from vehicle type record 2, the same id passed as "did". The
        // fare is rounded to cents before the traffic factor is applied: 10.004 km at 2.10 gives
        // 21.0084, which becomes 21.01, and the traffic fare 26.2625 prints as 26.26.
        double perKm = Double.parseDouble(record(HostApp.server.vehicleTypes, "id", "2").get("price_per_km"));
        double fare = Math.round(km(place("Central Station, Sydney NSW"), place("Sydney Airport, Mascot NSW")) * perKm * 100) / 100.0;
        assertEquals(String.format(Locale.ROOT, "Fixed Fare without traffic $%.2f", fare), text(screen.getWindow().getDecorView(), R.id.fareestimatetext));
        assertEquals("x 2.10/km", text(screen.getWindow().getDecorView(), R.id.price_perkm));
        assertEquals(String.format(Locale.ROOT, "Estimated Fare with traffic $%.2f", fare * 1.25),
                text(screen.getWindow().getDecorView(), R.id.fareestimatetexttraffic));
        assertEquals("Central Station, Sydney NSW", text(screen.getWindow().getDecorView(), R.id.fairsource));
    }

    @Test
    public void refusals() {
        // An empty reason is refused with a toast before any request is sent, and booking 1 stays
        // pending.
        PreBookingInfoActivity preBooking = open(PreBookingInfoActivity.class);
        View row = rows(preBooking, R.id.listviewfavourites, 2).getChildAt(0);
        assertTrue(row.findViewById(R.id.pre_booking_cancel).performClick());
        answer(cancelDialog(), "");
        assertEquals("Please enter reason for cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("cancelAdvanceBooking"));
        assertEquals("pending", record(HostApp.server.bookings, "id", "1").get("state"));

        // With booking 3 completed no current booking is left; the screen says so and closes after
        // OK.
        record(HostApp.server.bookings, "id", "3").put("state", "completed");
        CurrentBookingStatus current = open(CurrentBookingStatus.class);
        AlertDialog none = alert("No current booking is available");
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(current::isFinishing);

        // A destination with no place record gives "Not Available" for both fares.
        FareEstimateView fare = fareEstimate("Central Station, Sydney NSW", "Atlantis");
        waitFor(() -> !text(fare.getWindow().getDecorView(), R.id.fareestimatetext).isEmpty());
        assertEquals("Not Available", text(fare.getWindow().getDecorView(), R.id.fareestimatetext));
        assertEquals("Not Available", text(fare.getWindow().getDecorView(), R.id.fareestimatetexttraffic));
        // Rating an already rated booking is out of reach: its row hides the rate button.
    }

    /**
     * The screen reads the two addresses and the vehicle id from these extras.
     */
    private static FareEstimateView fareEstimate(String pickup, String destination) {
        return open(FareEstimateView.class, new Intent(RuntimeEnvironment.getApplication(), FareEstimateView.class)
                .putExtra("pickupaddress", pickup).putExtra("destinationaddress", destination).putExtra("did", "2"));
    }

    /** Waits until the list holds this many rows and lays them all out. */
    private static ListView rows(Activity screen, int id, int count) {
        // The adapter is set asynchronously, so the wait checks for it and for the exact row
        // count. populateItems then lays out the rows so that getChildAt returns views.
        ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        shadowOf(list).populateItems();
        return list;
    }

    /** Waits for the dialog asking for a cancel reason. */
    private static AlertDialog cancelDialog() {
        // ProgressDialog extends AlertDialog, so a spinner can be the latest alert dialog. The
        // wait skips it, and any closed dialog, until the one showing the cancel title is on top.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing()
                    && CANCEL_TITLE.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the reason into the dialog's field and presses OK. */
    private static void answer(AlertDialog ask, String reason) {
        ((EditText) shadowOf(ask).getView()).setText(reason);
        // The dialog's custom view must be an EditText or the cast fails. Idling after the press
        // runs whatever work the press posted.
        assertTrue(ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(String message) {
        // Presses OK on the alert with this message and idles, so the confirmed request has
        // started before the next check.
        assertTrue(alert(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like Screens.waitFor, but lets the main looper's clock run, for Picasso's delayed delivery. */
    private static void waitWithClock(BooleanSupplier condition) {
        // Gives up after 15 s of real time. Each round advances the looper clock by 100 ms and
        // sleeps 10 ms so that background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Map<String, String> place(String description) {
        // Returns the server place record whose description matches exactly; callers use its lat
        // and lng.
        return record(HostApp.server.places, "description", description);
    }

    /** Great-circle distance in km between two records with lat and lng. */
    private static double km(Map<String, String> a, Map<String, String> b) {
        // Haversine formula with an Earth radius of 6371 km. Two points one degree of latitude
        // apart on one meridian give h = sin²(0.5°) and a result near 111.2 km.
        double lat1 = Math.toRadians(Double.parseDouble(a.get("lat"))), lat2 = Math.toRadians(Double.parseDouble(b.get("lat")));
        double dLng = Math.toRadians(Double.parseDouble(b.get("lng")) - Double.parseDouble(a.get("lng")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }
}
