/*
 * Robolectric tests for choosing and changing the payment method: card or cash, adding a card,
 * picking a saved card, and PayPal email. The logIn step runs before each test, so every screen
 * acts for customer "1". The demo field holds the server's own map for that customer: writes the
 * server makes show up through it, and puts into it change the server's data. Cards are kept in
 * HostApp.server.cards, and addCard seeds extra ones directly. Each action is followed by waitFor
 * or started, so the assertions run only after the reply has been handled on the main looper.
 */
package com.renritix.materialmenudrawer;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renritix.materialmenudrawer.activities.AddCreaditCardPassenger;
import com.renritix.materialmenudrawer.activities.AddPayment;
import com.renritix.materialmenudrawer.activities.CreditCardList;
import com.renritix.materialmenudrawer.activities.EditPayment;
import com.renritix.materialmenudrawer.activities.EmailIdForPaypalActivity;
import com.renritix.materialmenudrawer.activities.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment method, choose payment, add card, saved cards, PayPal. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /** The demo customer: paying by its card ending 1111 (card id "1"). */
    private final Map<String, String> demo = record(HostApp.server.customers, "id", "1");

    /**
     * Runs before every test so that each screen sends customer id "1".
     */
    @Before
    public void logIn() {
        loggedIn();
    }

    @Test
    public void paymentMethodSwitchesCardToCashAndCashToCard() {
        AddPayment screen = open(AddPayment.class);
        // card_no only becomes visible once the customer's payment reply has been applied.
        waitFor(() -> screen.findViewById(R.id.card_no).getVisibility() == View.VISIBLE);
        assertEquals("Credit Card", shown(screen, R.id.card_text));
        assertEquals("XXXX-1111", shown(screen, R.id.card_no));
        // While paying by card, the switch button offers Cash.
        assertEquals("Cash", shown(screen, R.id.caddrd_text));

        // Going from card to cash is saved on the server directly and then closes the screen.
        click(screen, R.id.btnpaymentmethod);
        waitFor(screen::isFinishing);
        assertEquals("Payment Changed to cash", ShadowToast.getTextOfLatestToast());
        assertEquals("Cash", demo.get("pay_method"));

        AddPayment cash = open(AddPayment.class);
        // In cash mode the label begins with "Cash(", and the switch now offers Credit Card.
        waitFor(() -> shown(cash, R.id.card_text).startsWith("Cash("));
        assertEquals("Credit Card", shown(cash, R.id.caddrd_text));
        assertEquals(View.GONE, cash.findViewById(R.id.card_no).getVisibility());
        click(cash, R.id.btnpaymentmethod);
        // Going from cash to card saves nothing. It opens the add-card screen instead, so
        // pay_method stays Cash until a card is added.
        started(cash, AddCreaditCardPassenger.class);
        assertTrue(cash.isFinishing());
        assertEquals("Cash", demo.get("pay_method"));
    }

    @Test
    public void choosePaymentSavesCashOrOpensTheCardScreen() {
        EditPayment screen = open(EditPayment.class);
        click(screen, R.id.cashbutton);
        waitFor(screen::isFinishing);
        assertEquals("Cash", demo.get("pay_method"));

        screen = open(EditPayment.class);
        click(screen, R.id.creditcardbuttonedit);
        // Opened from here, the card screen gets regis false, unlike the registration flow.
        assertFalse(started(screen, AddCreaditCardPassenger.class).getBooleanExtra("regis", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addCardSavesItAsThePaymentMethod() {
        // Starting from Cash makes the final CreditCard check show a real change.
        demo.put("pay_method", "Cash");
        AddCreaditCardPassenger screen = open(AddCreaditCardPassenger.class);
        type(screen, R.id.cardnumber, "5555 4444 3333 2222");
        type(screen, R.id.expirydate, "08/29");
        type(screen, R.id.cvv, "321");
        click(screen, R.id.cardsubmit);

        waitFor(screen::isFinishing);
        // The typed number contained spaces, but the record is found by digits only, so the spaces
        // are removed before sending.
        Map<String, String> card = record(HostApp.server.cards, "credit_card_no", "5555444433332222");
        assertEquals("1", card.get("cid"));
        assertEquals("08/29", card.get("exp_date"));
        // The customer's payid now points at the id the server gave the new card.
        assertEquals(card.get("id"), demo.get("payid"));
        assertEquals("CreditCard", demo.get("pay_method"));
    }

    @Test
    public void savedCardsListTheCustomersCardsAndSetTheTappedOne() {
        // Seeds card "2" for customer "1", so the list shows two rows: card "1" ending 1111, then
        // card "2" ending 2222.
        addCard("2", "1", "5555444433332222");
        CreditCardList list = open(CreditCardList.class);
        ListView rows = list.findViewById(R.id.provider_service_list);
        // The count changes only after the reply has filled the adapter and the list has been laid
        // out.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("XXXX-1111", text(rows.getChildAt(0), R.id.textlastdgit));
        assertEquals("XXXX-2222", text(rows.getChildAt(1), R.id.textlastdgit));

        // The fab restarts the list screen and finishes the current one.
        click(list, R.id.fab);
        Intent reload = started(list, CreditCardList.class);
        assertTrue(list.isFinishing());

        // The new list is opened with the restart intent.
        CreditCardList again = open(CreditCardList.class, reload);
        ListView reloaded = again.findViewById(R.id.provider_service_list);
        waitFor(() -> reloaded.getChildCount() == 2);
        // Tapping the second row's set area chooses card "2", as the payid check confirms.
        assertTrue(reloaded.getChildAt(1).findViewById(R.id.setpaymentll).performClick());
        waitFor(again::isFinishing);
        assertEquals("Payment Changed", ShadowToast.getTextOfLatestToast());
        assertEquals("2", demo.get("payid"));
        assertEquals("CreditCard", demo.get("pay_method"));
    }

    @Test
    public void paypalSavesTheEmailAndOpensMainWhenRegistering() {
        EmailIdForPaypalActivity screen = open(EmailIdForPaypalActivity.class);
        // The spaces around the address are trimmed before saving, as the next checks show.
        type(screen, R.id.emailpaypal, " ann@pay.example.com ");
        click(screen, R.id.emailSubmit);
        waitFor(screen::isFinishing);
        assertEquals("Paypal", demo.get("pay_method"));
        assertEquals("ann@pay.example.com", demo.get("paypal"));

        // With regis true, the screen is part of registration and continues to MainActivity after
        // saving.
        screen = open(EmailIdForPaypalActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EmailIdForPaypalActivity.class).putExtra("regis", true));
        type(screen, R.id.emailpaypal, "bo@pay.example.com");
        click(screen, R.id.emailSubmit);
        started(screen, MainActivity.class);
        assertEquals("bo@pay.example.com", demo.get("paypal"));
    }

    /**
     * Covers input refused on the device, then a card the server turns down.
     */
    @Test
    public void refusals() {
        AddCreaditCardPassenger card = open(AddCreaditCardPassenger.class);
        // Eight digits are refused as a card number.
        type(card, R.id.cardnumber, "4111 1111");
        type(card, R.id.expirydate, "08/29");
        type(card, R.id.cvv, "321");
        click(card, R.id.cardsubmit);
        assertEquals("Please enter a valid card number", error(card, R.id.cardnumber));
        type(card, R.id.cardnumber, "4111 1111 1111 1111");
        // The number is fixed here, so only the missing expiry is refused.
        type(card, R.id.expirydate, "");
        click(card, R.id.cardsubmit);
        assertEquals("Please enter the expiry date as MM/YY", error(card, R.id.expirydate));

        EmailIdForPaypalActivity paypal = open(EmailIdForPaypalActivity.class);
        type(paypal, R.id.emailpaypal, "ann@");
        click(paypal, R.id.emailSubmit);
        // The message contains two spaces and is matched exactly.
        assertEquals("Please enter the valid  email", error(paypal, R.id.emailpaypal));
        // None of the refused inputs sent a request, and neither screen closed.
        assertEquals(0, requests("paymentMethod"));
        assertFalse(card.isFinishing() || paypal.isFinishing());

        // The demo's second card, listed, then found to be another customer's when tapped.
        addCard("2", "1", "5555444433332222");
        CreditCardList list = open(CreditCardList.class);
        ListView rows = list.findViewById(R.id.provider_service_list);
        waitFor(() -> rows.getChildCount() == 2);
        // Holds the server's lock, which record also takes, so the server never sees half of this
        // change.
        synchronized (HostApp.server) {
            HostApp.server.customers.add(new LinkedHashMap<>(Map.of("id", "2", "pay_method", "Cash", "payid", "")));
            // After the list has loaded, card "2" is moved to a new customer "2", so the tap asks
            // for a card that customer "1" no longer owns.
            record(HostApp.server.cards, "id", "2").put("cid", "2");
        }
        assertTrue(rows.getChildAt(1).findViewById(R.id.setpaymentll).performClick());
        // The loading spinner from the tap; waiting for it to close means the refusal has been
        // handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(list.isFinishing());
        // No toast was shown and no payment was changed: payid stays "1" and the method stays
        // CreditCard.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1", demo.get("payid"));
        assertEquals("CreditCard", demo.get("pay_method"));
    }

    /**
     * Reads a text view from the screen's whole window.
     */
    private static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The map is copied into a LinkedHashMap because Map.of is immutable, and tests later call put
     * on card records.
     */
    private static void addCard(String id, String cid, String number) {
        HostApp.server.cards.add(new LinkedHashMap<>(Map.of("id", id, "cid", cid, "credit_card_no", number,
                "exp_date", "08/29", "cvv", "321")));
    }
}
