/*
 * Robolectric tests that drive the main menu, home and work addresses, terms, help, contact and
 * profile screens against the in-process server held by HostApp.server. Each test uses Screens to
 * open an activity, type into its views and click, then spins the main looper with waitFor until
 * the server's reply has reached the UI. Tests that need a customer call loggedIn first, which
 * stores customer id "1" in the app's preferences. Server-side checks read the customers list and
 * the request log through record and requests, both of which lock on the server.
 */
package com.renritix.materialmenudrawer;

import static com.renritix.materialmenudrawer.Screens.alert;
import static com.renritix.materialmenudrawer.Screens.click;
import static com.renritix.materialmenudrawer.Screens.error;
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
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.renritix.materialmenudrawer.activities.AddHomeAndWorkAdd;
import com.renritix.materialmenudrawer.activities.AddPayment;
import com.renritix.materialmenudrawer.activities.AdvanceBooking;
import com.renritix.materialmenudrawer.activities.ContactUs;
import com.renritix.materialmenudrawer.activities.CreditCardList;
import com.renritix.materialmenudrawer.activities.CurrentBookingStatus;
import com.renritix.materialmenudrawer.activities.EditPayment;
import com.renritix.materialmenudrawer.activities.EmailIdForPaypalActivity;
import com.renritix.materialmenudrawer.activities.FareEstimateView;
import com.renritix.materialmenudrawer.activities.FixedFareAirPortActivity;
import com.renritix.materialmenudrawer.activities.FromAirportBooking;
import com.renritix.materialmenudrawer.activities.MainActivity;
import com.renritix.materialmenudrawer.activities.TermsAndCondition;
import com.renritix.materialmenudrawer.activities.UserProfileUpdate;
import com.renritix.materialmenudrawer.favourites.FavouriteActivity;
import com.renritix.materialmenudrawer.fragments.Help_fragment;
import com.renritix.materialmenudrawer.prebookinginfo.PreBookingInfoActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Main screen, terms, help, contact us, profile. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    @Test
    public void mainMenuOpensEachScreen() {
        loggedIn();
        MainActivity main = open(MainActivity.class);
        ListView menu = main.findViewById(R.id.menulist);
        // The order must match the menu's positions: clicking item i has to start screens[i]. The
        // second test depends on index 7 being AddHomeAndWorkAdd, so adding or reordering a menu
        // entry means changing this array as well.
        Class<?>[] screens = {AdvanceBooking.class, FixedFareAirPortActivity.class, FromAirportBooking.class,
                PreBookingInfoActivity.class, CurrentBookingStatus.class, FavouriteActivity.class,
                FareEstimateView.class, AddHomeAndWorkAdd.class, AddPayment.class, EditPayment.class,
                CreditCardList.class, EmailIdForPaypalActivity.class, UserProfileUpdate.class, Help_fragment.class,
                ContactUs.class, TermsAndCondition.class};
        // Fails if the menu gains or loses an entry without this array being updated, before any
        // click is tried.
        assertEquals(screens.length, menu.getCount());
        // The pickup is typed before any click so that the fare estimate entry has an address to
        // forward in its intent.
        type(main, R.id.pickup, "Central Station, Sydney NSW");
        for (int i = 0; i < screens.length; i++) {
            assertTrue(menu.performItemClick(null, i, i));
            // The AddHomeAndWorkAdd position gets no started check here; the next test covers its
            // request and result.
            if (screens[i] != AddHomeAndWorkAdd.class) {
                // started pops the next queued intent, so each pass checks only the intent
                // produced by its own click.
                Intent intent = started(main, screens[i]);
                if (screens[i] == FareEstimateView.class) {
                    assertEquals("Central Station, Sydney NSW", intent.getStringExtra("pickupaddress"));
                    // No destination was typed, so the extra is an empty string rather than null.
                    assertEquals("", intent.getStringExtra("destinationaddress"));
                    assertEquals("2", intent.getStringExtra("did"));
                }
            }
        }
    }

    @Test
    public void homeAndWorkResultFillsTheDestination() {
        loggedIn();
        MainActivity main = open(MainActivity.class);
        // Position 7 is AddHomeAndWorkAdd in the menu order checked by the first test.
        assertTrue(((ListView) main.findViewById(R.id.menulist)).performItemClick(null, 7, 7));
        Intent request = started(main, AddHomeAndWorkAdd.class);

        // The screen is opened with the exact request intent so that receiveResult below can match
        // the result to it.
        AddHomeAndWorkAdd address = open(AddHomeAndWorkAdd.class, request);
        // Clicking before the label has been filled in would act on an empty entry.
        waitFor(() -> text(address.getWindow().getDecorView(), R.id.addworkaddr).equals("Work"));
        click(address, R.id.addworkaddr);
        assertTrue(address.isFinishing());
        // Robolectric does not route results between separately built activities on its own.
        // receiveResult passes the finished screen's result code and data to main, matched by the
        // request intent.
        shadowOf(main).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("Town Hall, Sydney NSW", text(main.getWindow().getDecorView(), R.id.destination));
    }

    /**
     * Unlike the menu tests, this one needs no login.
     */
    @Test
    public void termsShowTheServersText() {
        TermsAndCondition terms = open(TermsAndCondition.class);
        waitFor(() -> text(terms.getWindow().getDecorView(), R.id.termsandcondtext).startsWith("Bookings are requests"));
    }

    @Test
    public void helpShowsTheServersText() {
        Help_fragment help = open(Help_fragment.class);
        waitFor(() -> text(help.getWindow().getDecorView(), R.id.helpText).startsWith("Book a ride from the menu"));
    }

    @Test
    public void termsAndHelpCloseTheirSpinnerOnAServerError() {
        // Marks both paths for the server to fail, so each screen gets an error reply instead of
        // its text.
        HostApp.server.failing.addAll(List.of("termsAndConditions", "help"));
        for (Class<? extends Activity> screen : List.of(TermsAndCondition.class, Help_fragment.class)) {
            open(screen);
            // Taken right after open, this is the loading spinner the screen shows while its
            // request is pending. The wait checks that the spinner closes on the error path too,
            // one screen at a time.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
        }
    }

    @Test
    public void contactUsDialsTheServersNumbers() {
        ContactUs contact = open(ContactUs.class);
        // Waiting on the emergency number ensures the reply has arrived before the customer care
        // number is read.
        waitFor(() -> text(contact.getWindow().getDecorView(), R.id.emergencyno).equals("000"));
        assertEquals("1300 555 123", text(contact.getWindow().getDecorView(), R.id.customercareno));

        click(contact, R.id.emerbutton);
        // getNextStartedActivity consumes the intent, so the second click's intent is the next one
        // checked.
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000", call.getDataString());
        click(contact, R.id.custbutton);
        // The number is placed in the tel URI with its spaces kept.
        assertEquals("tel:1300 555 123", shadowOf(contact).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileIsLoadedAndSaved() {
        loggedIn();
        UserProfileUpdate profile = open(UserProfileUpdate.class);
        // Waiting for the first name shows that the profile reply has been applied before the
        // email is read.
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.editpfname).equals("Demo"));
        assertEquals("demo@example.com", text(profile.getWindow().getDecorView(), R.id.editpemailid));

        type(profile, R.id.editpfname, "Dana");
        type(profile, R.id.editpcontactno, "0400999888");
        click(profile, R.id.updateuser);
        // Saving ends by opening MainActivity, and the server checks below run only once that has
        // happened.
        started(profile, MainActivity.class);
        assertEquals("Dana", record(HostApp.server.customers, "id", "1").get("fname"));
        assertEquals("0400999888", record(HostApp.server.customers, "id", "1").get("phone_no"));
    }

    @Test
    public void profileFieldLeftEmptyIsNotSent() {
        loggedIn();
        UserProfileUpdate profile = open(UserProfileUpdate.class);
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.editpfname).equals("Demo"));
        type(profile, R.id.editpcontactno, "");
        click(profile, R.id.updateuser);
        // An empty mobile number is refused both as a field error and as an alert.
        assertEquals("Please enter the mobile no", error(profile, R.id.editpcontactno));
        alert("Please enter the mobile no");

        type(profile, R.id.editpcontactno, "0400999888");
        // A single space counts as an empty first name, so the check ignores surrounding blanks.
        type(profile, R.id.editpfname, " ");
        click(profile, R.id.updateuser);
        assertEquals("Please enter the first name", error(profile, R.id.editpfname));
        // Neither refused attempt reached the server, and the stored name is still the loaded one.
        assertEquals(0, requests("profileUpdate"));
        assertEquals("Demo", record(HostApp.server.customers, "id", "1").get("fname"));
    }

}
