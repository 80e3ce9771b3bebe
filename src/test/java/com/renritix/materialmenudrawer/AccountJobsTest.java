/*
 * Robolectric drives the account screens end to end against HostApp.server, and the tests read
 * back its customers, cards, installations and sent mails after acting through the Screens
 * helpers. Each test covers one path: the splash delay and its two destinations, the landing
 * buttons, login and its refusals, forgot password, registration through the card screen, and the
 * push-token service. Saved state is checked through pref. Steps that end in background work, such
 * as Parse's saveEventually or the service's post, are polled with waitFor instead of being
 * asserted at once.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.android.gms.iid.InstanceID;
import com.renritix.materialmenudrawer.activities.AddCreaditCardPassenger;
import com.renritix.materialmenudrawer.activities.MainActivity;
import com.renritix.materialmenudrawer.activities.PassengerCustomerLogin;
import com.renritix.materialmenudrawer.activities.PassengerDriverLandingScreen;
import com.renritix.materialmenudrawer.activities.PassengerRegistration;
import com.renritix.materialmenudrawer.activities.PaymentMethodView;
import com.renritix.materialmenudrawer.activities.SplashScreen;
import com.renritix.materialmenudrawer.activities.TermsAndCondition;
import com.renritix.materialmenudrawer.gcm.GcmIntentService;
import com.renritix.materialmenudrawer.utils.UserSharedPref;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, landing, login, forgot password, registration, push registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Opens the same preferences file the activities write, so it sees cid and isloggedin exactly
     * as they were saved.
     */
    private final UserSharedPref pref = new UserSharedPref(RuntimeEnvironment.getApplication());

    @Test
    public void startShowsLandingWhenLoggedOut() {
        SplashScreen splash = open(SplashScreen.class);
        // Nothing has started at 900 ms, and 100 ms more starts the landing screen, so the splash
        // delay is over 900 ms and at most 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        started(splash, PassengerDriverLandingScreen.class);
        assertTrue(splash.isFinishing());
        // When logged out, the splash starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void startOpensMainAndPushServiceWhenLoggedIn() {
        // Set before the splash opens, so the logged-in state is already saved when the splash
        // runs.
        loggedIn();
        SplashScreen splash = open(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(splash, MainActivity.class);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // The start-up service is sent "GCM", unlike the "register" sent after a login.
        assertEquals("GCM", service.getStringExtra("key"));
    }

    @Test
    public void landingOpensSignInAndRegister() {
        PassengerDriverLandingScreen landing = open(PassengerDriverLandingScreen.class);
        click(landing, R.id.signInAsPassenger);
        started(landing, PassengerCustomerLogin.class);
        assertTrue(landing.isFinishing());

        // Opened again because the first landing screen finished after its click.
        landing = open(PassengerDriverLandingScreen.class);
        click(landing, R.id.passengerDriverregister);
        started(landing, PassengerRegistration.class);
        assertTrue(landing.isFinishing());
    }

    @Test
    public void loginSavesTheCustomerAndOpensMain() {
        PassengerCustomerLogin login = open(PassengerCustomerLogin.class);
        type(login, R.id.pPassenegername, "demo");
        type(login, R.id.passengerPassword, "demo1234");
        click(login, R.id.userLoginButton);

        // The demo account answers with cid "1", which is saved together with the login flag.
        started(login, MainActivity.class);
        assertEquals("1", pref.LoadPreferences("cid"));
        assertTrue(pref.LoadBooleanPreferences("isloggedin"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals("register", service.getStringExtra("key"));
        // Polled because saveEventually sends the installation in the background.
        waitFor(() -> record(HostApp.server.installations, "cid", "1") != null);
    }

    @Test
    public void loginRefusals() {
        PassengerCustomerLogin login = open(PassengerCustomerLogin.class);
        type(login, R.id.pPassenegername, "demo");
        type(login, R.id.passengerPassword, "wrong");
        click(login, R.id.userLoginButton);
        alert("Invalid user name or password");
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A refused login leaves no cid saved.
        assertNull(pref.LoadPreferences("cid"));

        type(login, R.id.pPassenegername, " ");
        click(login, R.id.userLoginButton);
        assertEquals("Please enter the user name", error(login, R.id.pPassenegername));
        // A blank name is caught on the form, so the login request count stays at the 1 from the
        // first attempt.
        assertEquals(1, requests("login"));
    }

    @Test
    public void forgotPasswordSendsTheMailOrSaysWhy() {
        PassengerCustomerLogin login = open(PassengerCustomerLogin.class);
        click(login, R.id.tForgetPassword);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Forgot Password?", text(ask.getWindow().getDecorView(), R.id.dialogTitle));

        // Pressing OK with the field empty shows a toast and sends no request.
        assertTrue(ask.findViewById(R.id.OkButton).performClick());
        assertEquals("Please Enter Your Email!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("forgotPassword"));

        typeIn(ask, R.id.editText1, "nobody@example.com");
        assertTrue(ask.findViewById(R.id.OkButton).performClick());
        // The answer appears only after the request completes, so it is polled.
        waitFor(() -> messageShown("Email id not registered"));

        click(login, R.id.tForgetPassword);
        ask = ShadowDialog.getLatestDialog();
        typeIn(ask, R.id.editText1, "demo@example.com");
        assertTrue(ask.findViewById(R.id.OkButton).performClick());
        waitFor(() -> messageShown("password has been sent to your e-mail address. Please check your mail box"));
        // The server records the mail it sent, addressed to the email that was typed.
        assertEquals("demo@example.com", HostApp.server.sentMails.get(0).get("to"));
    }

    private static void typeIn(Dialog dialog, int id, String text) {
        ((android.widget.TextView) dialog.findViewById(id)).setText(text);
    }

    /**
     * Looks at the latest dialog and checks for the header view first, because the latest dialog
     * may use a layout that lacks it.
     */
    private static boolean messageShown(String message) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && latest.findViewById(R.id.password_prompt_header) != null
                && message.equals(text(latest.getWindow().getDecorView(), R.id.password_prompt_header));
    }

    @Test
    public void registrationCreatesTheAccountWithItsCard() {
        PassengerRegistration form = fillRegistration("Ann", "annlee");
        // With valid fields, the first click leads to the payment screen instead of a server call.
        click(form, R.id.passengerRegistrationButton);
        Intent toPayment = started(form, PaymentMethodView.class);

        PaymentMethodView payment = open(PaymentMethodView.class, toPayment);
        click(payment, R.id.creditcardbutton);
        Intent toCard = started(payment, AddCreaditCardPassenger.class);
        // The card screen needs regis true to take the registration branch.
        assertTrue(toCard.getBooleanExtra("regis", false));

        AddCreaditCardPassenger card = open(AddCreaditCardPassenger.class, toCard);
        // Typed with spaces; the card record asserted below holds the 16 digits joined together.
        type(card, R.id.cardnumber, "5555 4444 3333 1111");
        type(card, R.id.expirydate, "08/29");
        type(card, R.id.cvv, "321");
        click(card, R.id.cardsubmit);

        started(card, MainActivity.class);
        Map<String, String> customer = record(HostApp.server.customers, "username", "annlee");
        assertEquals("Ann", customer.get("fname"));
        assertEquals("ann@example.com", customer.get("emailid"));
        // pay_method and payid link the new customer to the stored card.
        assertEquals("CreditCard", customer.get("pay_method"));
        assertEquals("5555444433331111", record(HostApp.server.cards, "id", customer.get("payid")).get("credit_card_no"));
        // The saved cid is the id the server assigned to the new customer.
        assertEquals(customer.get("id"), pref.LoadPreferences("cid"));
        assertTrue(pref.LoadBooleanPreferences("isloggedin"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals("register", service.getStringExtra("key"));
        waitFor(() -> record(HostApp.server.installations, "cid", customer.get("id")) != null);
    }

    @Test
    public void registrationRefusals() {
        PassengerRegistration form = fillRegistration("Ann2", "annlee");
        click(form, R.id.passengerRegistrationButton);
        // A digit in the first name breaks the letters-only rule.
        assertEquals("Please enter only alphabetical character", error(form, R.id.eUserFirstName));

        form = fillRegistration("Ann", "annlee");
        ((CheckBox) form.findViewById(R.id.termcheckBox)).setChecked(false);
        // With the terms box unchecked, the form refuses and starts nothing.
        click(form, R.id.passengerRegistrationButton);
        alert("Please accept terms and conditions");
        assertNull(shadowOf(form).peekNextStartedActivity());

        click(form, R.id.termsandcond);
        started(form, TermsAndCondition.class);

        // Opened directly, with registration extras carrying the existing user name demo, so that
        // the server's duplicate check is reached.
        Intent toCard = new Intent(RuntimeEnvironment.getApplication(), AddCreaditCardPassenger.class)
                .putExtras(registrationExtras("demo")).putExtra("regis", true);
        AddCreaditCardPassenger card = open(AddCreaditCardPassenger.class, toCard);
        // Four digits fail the 13 to 19 digit rule, so no registration is posted.
        type(card, R.id.cardnumber, "4111");
        type(card, R.id.expirydate, "08/29");
        type(card, R.id.cvv, "321");
        click(card, R.id.cardsubmit);
        assertEquals("Please enter a valid card number", error(card, R.id.cardnumber));
        assertEquals(0, requests("registration"));

        // A valid number passes the form checks and reaches the server, which refuses the name
        // that is already taken.
        type(card, R.id.cardnumber, "4111111111111111");
        click(card, R.id.cardsubmit);
        alert("User name already exists");
        assertNull(shadowOf(card).peekNextStartedActivity());
        // The server still holds only the one customer it had before this test.
        assertEquals(1, HostApp.server.customers.size());
    }

    /**
     * Fills every field with a valid value and ticks the terms box; each caller then changes the
     * one thing it tests.
     */
    private static PassengerRegistration fillRegistration(String firstName, String userName) {
        PassengerRegistration form = open(PassengerRegistration.class);
        type(form, R.id.eUserFirstName, firstName);
        type(form, R.id.eUserLastName, "Lee");
        type(form, R.id.eUserName, userName);
        type(form, R.id.eEmailId, "ann@example.com");
        type(form, R.id.ePassword, "secret1");
        type(form, R.id.ePhoneNo, "0400111222");
        ((CheckBox) form.findViewById(R.id.termcheckBox)).setChecked(true);
        return form;
    }

    /**
     * Carries the same eight keys that AddCreaditCardPassenger copies into the registration map.
     */
    private static android.os.Bundle registrationExtras(String userName) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("fname", "Ann");
        extras.putString("lname", "Lee");
        extras.putString("username", userName);
        extras.putString("password", "secret1");
        extras.putString("emailid", "ann@example.com");
        extras.putString("phone_no", "0400111222");
        extras.putString("deviceid", "000");
        extras.putString("tc", "1");
        return extras;
    }

    @Test
    public void pushRegistrationStoresTheTokenAsDeviceId() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GcmIntentService.class).putExtra("key", "register");
        // create and then startCommand deliver the intent to the service.
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1).get();
        // Asked with sender "taxi-passenger" and scope "GCM", InstanceID must return the same
        // token the service sent, so the app's gcm_sender_id is expected to equal that sender.
        String token = InstanceID.getInstance(service).getToken("taxi-passenger", "GCM");
        // Polled because the service posts from its worker thread and the server's reply arrives
        // later.
        waitFor(() -> token.equals(record(HostApp.server.customers, "id", "1").get("deviceid")));
        assertNotNull(token);
    }

}
