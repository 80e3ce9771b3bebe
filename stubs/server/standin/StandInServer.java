// Stand-in for the app's booking server, Google Places autocomplete and Parse, with state in memory.
// Booking API: POST /api/<name> (form body); Places: GET /places/json; Parse: /api/parse/...;
// driver photos: GET /photos/<driverId>.png. JDK only (com.sun.net.httpserver), no dependencies.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Every record is a {@code LinkedHashMap<String,String>} keyed by the field names the app sends and
 * reads. Handlers run synchronized on this instance; tests that read several records at once can
 * synchronize on it too. Ids are increasing integers as strings (list size + 1; nothing is deleted).
 */
public final class StandInServer {

    /** id, fname, lname, username, password, emailid, phone_no, deviceid, device_type, tc,
     *  pay_method (CreditCard|Paypal|Cash), paypal, payid (current card id), home_address, office_address */
    public final List<Map<String, String>> customers = newList();
    /** id, cid, credit_card_no, exp_date, cvv */
    public final List<Map<String, String>> cards = newList();
    /** id, cid, vtid, booking_type, booking_from(_lat/_lng), booking_to(_lat/_lng), booking_time, noofpass,
     *  notes, fixedfare, atid, apgid, state (pending|current|cancelled|completed), driver_id,
     *  cancel_reason, rating, feedback, ratingflag ("0"/"1"), final_fees */
    public final List<Map<String, String>> bookings = newList();
    /** id, fname, lname, phone_no, rating (mean of ratings, one decimal), ratings (comma list), photo, lat, lng */
    public final List<Map<String, String>> drivers = newList();
    /** objectId, createdAt, updatedAt and the body's fields as text (e.g. cid, installationId, deviceType) */
    public final List<Map<String, String>> installations = newList();
    /** to, subject, body */
    public final List<Map<String, String>> sentMails = newList();
    /** API names (e.g. "help") that answer HTTP 500, so tests can reach the app's server-error paths */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** the path of every request, in order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** place_id, description, lat, lng */
    public final List<Map<String, String>> places = newList();
    /** id, name, price_per_km */
    public final List<Map<String, String>> vehicleTypes = newList();
    /** atid, airport_name */
    public final List<Map<String, String>> airports = newList();
    /** apgid, group_name */
    public final List<Map<String, String>> stands = newList();

    static final double TRAFFIC_FACTOR = 1.25, CANCEL_FEE = 10.00, CITY_KMH = 30.0;
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern INSTALLATION = Pattern.compile(".*classes/_Installation(?:/([^/]+))?/?$");

    private final HttpServer http;
    private final ExecutorService pool;
    private final byte[] photoPng;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        photoPng = png(new Color(0x3F, 0x51, 0xB5));
        seed();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.port() + "/");
        new CountDownLatch(1).await(); // until killed
    }

    /** Starts on 127.0.0.1:port (0 = any free port). All its threads are daemon threads. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            // The HttpServer dispatcher thread inherits daemon status from the thread that starts it.
            Thread starter = new Thread(s.http::start, "standin-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot bind 127.0.0.1:" + port, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Clears all state and seeds the demo data again. */
    public synchronized void reset() {
        for (List<Map<String, String>> l : List.of(customers, cards, bookings, drivers, installations, sentMails,
                places, vehicleTypes, airports, stands)) l.clear();
        requests.clear();
        failing.clear();
        seed();
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        String[][] pl = {
                {"Central Station, Sydney NSW", "-33.8832", "151.2061"},
                {"Sydney Airport, Mascot NSW", "-33.9399", "151.1753"},
                {"Bondi Beach, NSW", "-33.8908", "151.2743"},
                {"Parramatta, NSW", "-33.8150", "151.0011"},
                {"Town Hall, Sydney NSW", "-33.8731", "151.2063"},
                {"Manly, NSW", "-33.7969", "151.2877"},
                {"Circular Quay, Sydney NSW", "-33.8610", "151.2108"},
                {"Chatswood, NSW", "-33.7966", "151.1803"}};
        for (String[] p : pl) add(places, "place_id", next(places), "description", p[0], "lat", p[1], "lng", p[2]);
        add(vehicleTypes, "id", "1", "name", "Premium", "price_per_km", "3.20");
        add(vehicleTypes, "id", "2", "name", "Standard", "price_per_km", "2.10");
        add(vehicleTypes, "id", "3", "name", "Van", "price_per_km", "2.80");
        add(airports, "atid", "1", "airport_name", "Sydney Airport T1 International");
        add(airports, "atid", "2", "airport_name", "Sydney Airport T2 Domestic");
        add(airports, "atid", "3", "airport_name", "Sydney Airport T3 Domestic");
        add(stands, "apgid", "1", "group_name", "Central Station Rank");
        add(stands, "apgid", "2", "group_name", "Circular Quay Rank");
        add(stands, "apgid", "3", "group_name", "Bondi Junction Rank");
        String[][] dr = {{"John", "Smith", "0411 111 111", "5,4", "-33.8929", "151.2044"},
                {"Priya", "Sharma", "0422 222 222", "5,5,4", "-33.8915", "151.2767"},
                {"Mark", "Lee", "0433 333 333", "4,4", "-33.8136", "151.0034"}};
        for (String[] d : dr) {
            String id = next(drivers);
            add(drivers, "id", id, "fname", d[0], "lname", d[1], "phone_no", d[2], "rating", mean(d[3]),
                    "ratings", d[3], "photo", baseUrl() + "photos/" + id + ".png", "lat", d[4], "lng", d[5]);
        }
        Map<String, String> demo = newCustomer("Demo", "User", "demo", "demo1234", "demo@example.com", "0400000000", "000");
        demo.put("office_address", "Town Hall, Sydney NSW");
        addCard(demo, "4111111111111111", "12/29", "123");
        seedBooking("pending", "Advance", "Central Station, Sydney NSW", "Sydney Airport, Mascot NSW", "2026-12-20  08:30:00", "", "", "");
        seedBooking("pending", "StandFromAdvance", "", "Bondi Beach, NSW", "2026-12-21  17:15:00", "", "", "").put("apgid", "1");
        seedBooking("current", "Advance", "Town Hall, Sydney NSW", "Manly, NSW", "2026-12-12  09:00:00", "1", "", "");
        Map<String, String> rated = seedBooking("completed", "AirportToAdvance", "Sydney Airport, Mascot NSW",
                "Parramatta, NSW", "2026-12-01  14:00:00", "2", "68.40", "5");
        rated.put("atid", "1");
        rated.put("feedback", "Great ride");
        seedBooking("completed", "Advance", "Bondi Beach, NSW", "Central Station, Sydney NSW", "2026-12-05  19:45:00", "1", "24.90", "");
    }

    private Map<String, String> seedBooking(String state, String type, String from, String to, String time,
                                            String driver, String fees, String rating) {
        Map<String, String> b = newBooking(Map.of("cid", "1", "vtid", "2", "booking_type", type, "booking_from", from,
                "booking_to", to, "booking_time", time, "noofpass", "1"));
        for (String end : new String[]{"booking_from", "booking_to"}) {
            Map<String, String> p = place(b.get(end));
            if (p != null) { b.put(end + "_lat", p.get("lat")); b.put(end + "_lng", p.get("lng")); }
        }
        b.put("state", state);
        b.put("driver_id", driver);
        b.put("final_fees", fees);
        b.put("rating", rating);
        b.put("ratingflag", rating.isEmpty() ? "0" : "1");
        return b;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    record Reply(int code, String type, byte[] body) {}

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            InputStream in = ex.getRequestBody();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            synchronized (this) {
                requests.add(path);
                r = route(ex.getRequestMethod().toUpperCase(Locale.ROOT), path, query == null ? "" : query, body, ctype);
            }
        } catch (RuntimeException e) {
            r = json(500, obj("status", false, "message", "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        if (r.body().length > 0) ex.getResponseBody().write(r.body());
        ex.close();
    }

    private Reply route(String method, String path, String query, String body, String ctype) {
        if (path.equals("/api/parse") || path.startsWith("/api/parse/")) return parse(method, path, body);
        if (path.startsWith("/api/")) {
            if (failing.contains(path.substring(5))) return json(500, obj("status", false, "message", "Server error"));
            Map<String, String> p = form(query);
            if (ctype.contains("json") && body.trim().startsWith("{")) {
                if (jsonOrNull(body) instanceof Map<?, ?> m) m.forEach((k, v) -> p.put(k.toString(), text(v)));
            } else {
                p.putAll(form(body));
            }
            Reply r = api(path.substring(5), p);
            return r != null ? r : json(404, obj("status", false, "message", "Unknown path"));
        }
        if (method.equals("GET") && (path.equals("/places/json") || path.equals("/places/autocomplete/json")))
            return autocomplete(form(query));
        Matcher m = Pattern.compile("/photos/([^/]+)\\.png").matcher(path);
        if (m.matches() && find(drivers, "id", m.group(1)) != null) return new Reply(200, "image/png", photoPng);
        return json(404, obj("status", false, "message", "Not found"));
    }

    private Reply api(String name, Map<String, String> p) {
        switch (name) {
            case "login": return login(p);
            case "registration": return registration(p);
            case "forgotPassword": return forgotPassword(p);
            case "getProfile": return getProfile(p);
            case "profileUpdate": return profileUpdate(p);
            case "paymentMethod": return paymentMethod(p);
            case "getAllPayment": return getAllPayment(p);
            case "setPaymentMethod": return setPaymentMethod(p);
            case "addBooking": return addBooking(p);
            case "getAdvanceBookingByPassenger": return advanceBookings(p);
            case "confirmAdvanceBooking": return confirmAdvanceBooking(p);
            case "getCancelationFee": return cancellationFee(p);
            case "cancelAdvanceBooking": return cancelBooking(p);
            case "getCurrentBooking": return currentBooking(p);
            case "getPastHistory": return pastHistory(p);
            case "rateDriver": return rateDriver(p);
            case "fareEstimate": return fareEstimate(p);
            case "getAirportName": return ok("items", new ArrayList<>(airports));
            case "getStandName": return ok("items", new ArrayList<>(stands));
            case "emergencyContact": return ok("items", List.of(obj("emergency_no", "000", "admin_no", "1300 555 123")));
            case "termsAndConditions": return ok("items", List.of(obj("cms",
                    "Bookings are requests until a driver confirms them. Cancelling a booking that already has a "
                            + "driver assigned costs a cancellation fee. Fares are estimates; the final fee is shown after the ride.")));
            case "help": return ok("items", List.of(obj("term",
                    "Book a ride from the menu: choose pickup and destination, vehicle type and time. Your bookings, "
                            + "current ride and past rides are listed under My Bookings. Call us on 1300 555 123.")));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private Reply login(Map<String, String> p) {
        Map<String, String> c = findIgnoreCase(customers, "username", v(p, "username"));
        if (c == null || v(p, "password").isEmpty() || !c.get("password").equals(v(p, "password")))
            return refuse("Invalid user name or password");
        return ok("items", List.of(account(c)));
    }

    private Reply registration(Map<String, String> p) {
        for (String f : new String[]{"fname", "lname", "username", "password", "emailid", "phone_no", "credit_card_no"})
            if (v(p, f).isEmpty()) return refuse("Missing required field: " + f);
        if (findIgnoreCase(customers, "username", v(p, "username")) != null) return refuse("User name already exists");
        String card = digits(v(p, "credit_card_no"));
        if (card == null) return refuse("Invalid credit card number");
        Map<String, String> c = newCustomer(v(p, "fname"), v(p, "lname"), v(p, "username"), v(p, "password"),
                v(p, "emailid"), v(p, "phone_no"), v(p, "deviceid"));
        c.put("tc", v(p, "tc"));
        addCard(c, card, v(p, "exp_date"), v(p, "cvv"));
        return ok("message", "Registration successful", "items", List.of(account(c)));
    }

    private Reply forgotPassword(Map<String, String> p) {
        Map<String, String> c = findIgnoreCase(customers, "emailid", v(p, "emailid"));
        if (c == null) return refuse("Email id not registered");
        add(sentMails, "to", c.get("emailid"), "subject", "Your password",
                "body", "Hello " + c.get("fname") + ", your user name is " + c.get("username")
                        + " and your password is " + c.get("password") + ".");
        return ok("message", "Password has been sent to your e-mail address");
    }

    private Reply getProfile(Map<String, String> p) {
        Map<String, String> c = find(customers, "id", v(p, "id"));
        return c == null ? refuse("User not found") : ok("items", profile(c));
    }

    private Reply profileUpdate(Map<String, String> p) {
        Map<String, String> c = find(customers, "id", v(p, "id"));
        if (c == null) return refuse("User not found");
        if (p.containsKey("username")) {
            Map<String, String> other = findIgnoreCase(customers, "username", v(p, "username"));
            if (v(p, "username").isEmpty()) return refuse("User name cannot be empty");
            if (other != null && other != c) return refuse("User name already exists");
        }
        if (p.containsKey("pay_method") && !List.of("CreditCard", "Paypal", "Cash").contains(v(p, "pay_method")))
            return refuse("Unknown payment method");
        for (String f : new String[]{"fname", "lname", "username", "password", "emailid", "phone_no", "pay_method",
                "deviceid", "device_type", "home_address", "office_address"})
            if (p.containsKey(f)) c.put(f, v(p, f));
        return ok("items", profile(c));
    }

    private Map<String, String> newCustomer(String fname, String lname, String user, String pass, String mail,
                                            String phone, String device) {
        return add(customers, "id", next(customers), "fname", fname, "lname", lname, "username", user, "password", pass,
                "emailid", mail, "phone_no", phone, "deviceid", device, "device_type", "Android", "tc", "1",
                "pay_method", "Cash", "paypal", "", "payid", "", "home_address", "", "office_address", "");
    }

    private Map<String, Object> profile(Map<String, String> c) {
        Map<String, String> card = find(cards, "id", c.get("payid"));
        return obj("id", c.get("id"), "fname", c.get("fname"), "lname", c.get("lname"), "username", c.get("username"),
                "password", c.get("password"), "emailid", c.get("emailid"), "phone_no", c.get("phone_no"),
                "pay_method", c.get("pay_method"), "credic_card_no_lastdigits", card == null ? "" : last4(card),
                "home_address", c.get("home_address"), "office_address", c.get("office_address"));
    }

    private Map<String, Object> account(Map<String, String> c) {
        Map<String, Object> a = profile(c);
        a.put("paypal", c.get("paypal"));
        a.put("deviceid", c.get("deviceid"));
        a.put("device_type", c.get("device_type"));
        return a;
    }

    // ---------------------------------------------------------------- payment

    private Reply paymentMethod(Map<String, String> p) {
        Map<String, String> c = find(customers, "id", v(p, "cid"));
        if (c == null) return refuse("User not found");
        switch (v(p, "payment_method")) {
            case "CreditCard" -> {
                String no = digits(v(p, "credit_card_no"));
                if (no == null) return refuse("Invalid credit card number");
                addCard(c, no, v(p, "exp_date"), v(p, "cvv"));
            }
            case "Paypal" -> {
                if (!v(p, "paypal").contains("@")) return refuse("Please enter a valid PayPal e-mail");
                c.put("paypal", v(p, "paypal"));
                c.put("pay_method", "Paypal");
            }
            case "Cash" -> c.put("pay_method", "Cash");
            default -> { return refuse("Unknown payment method"); }
        }
        return ok("message", "Payment method updated");
    }

    private void addCard(Map<String, String> c, String no, String exp, String cvv) {
        Map<String, String> card = add(cards, "id", next(cards), "cid", c.get("id"), "credit_card_no", no,
                "exp_date", exp, "cvv", cvv);
        c.put("payid", card.get("id"));
        c.put("pay_method", "CreditCard");
    }

    private Reply getAllPayment(Map<String, String> p) {
        if (find(customers, "id", v(p, "cid")) == null) return refuse("User not found");
        List<Object> items = new ArrayList<>();
        for (Map<String, String> card : cards)
            if (card.get("cid").equals(v(p, "cid")))
                items.add(obj("id", card.get("id"), "credic_card_no_lastdigits", last4(card)));
        return ok("items", items);
    }

    private Reply setPaymentMethod(Map<String, String> p) {
        Map<String, String> c = find(customers, "id", v(p, "cid"));
        if (c == null) return refuse("User not found");
        switch (v(p, "pay_method")) {
            case "Cash" -> c.put("pay_method", "Cash");
            case "Paypal" -> {
                if (c.get("paypal").isEmpty()) return refuse("No PayPal account added");
                c.put("pay_method", "Paypal");
            }
            case "CreditCard" -> {
                Map<String, String> card = find(cards, "id", v(p, "payid"));
                if (card == null || !card.get("cid").equals(c.get("id"))) return refuse("Card not found");
                c.put("payid", card.get("id"));
                c.put("pay_method", "CreditCard");
            }
            default -> { return refuse("Unknown payment method"); }
        }
        return ok("message", "Payment method updated");
    }

    // ---------------------------------------------------------------- bookings

    private Reply addBooking(Map<String, String> p) {
        if (find(customers, "id", v(p, "cid")) == null) return fail("User not found");
        if (!List.of("Advance", "AirportToAdvance", "StandFromAdvance").contains(v(p, "booking_type")))
            return fail(v(p, "booking_type").isEmpty() ? "Booking type is required" : "Unknown booking type");
        if (v(p, "booking_time").isEmpty()) return fail("Booking time is required");
        newBooking(p);
        return ok("items", "Booking added");
    }

    private Map<String, String> newBooking(Map<String, String> p) {
        Map<String, String> b = add(bookings, "id", next(bookings));
        for (String f : new String[]{"cid", "vtid", "booking_type", "booking_from", "booking_from_lat", "booking_from_lng",
                "booking_to", "booking_to_lat", "booking_to_lng", "booking_time", "noofpass", "notes", "fixedfare", "atid", "apgid"})
            b.put(f, v(p, f));
        for (String f : new String[]{"driver_id", "cancel_reason", "rating", "feedback", "final_fees"}) b.put(f, "");
        b.put("state", "pending");
        b.put("ratingflag", "0");
        return b;
    }

    private Reply advanceBookings(Map<String, String> p) {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> b : bookings)
            if (b.get("cid").equals(v(p, "cid")) && b.get("state").equals("pending"))
                items.add(obj("booking_from", b.get("booking_from"), "booking_to", b.get("booking_to"),
                        "booking_time", b.get("booking_time"), "id", b.get("id"), "booking_type", b.get("booking_type")));
        return ok("items", items);
    }

    private Reply confirmAdvanceBooking(Map<String, String> p) {
        Map<String, String> b = find(bookings, "id", v(p, "bid"));
        if (b == null || !b.get("cid").equals(v(p, "cid"))) return fail("Booking not found");
        if (!b.get("state").equals("pending")) return fail("Booking is not pending");
        Map<String, String> driver = drivers.get(0);
        for (Map<String, String> d : drivers)
            if (find2(bookings, "driver_id", d.get("id"), "state", "current") == null) { driver = d; break; }
        b.put("state", "current");
        b.put("driver_id", driver.get("id"));
        return ok("items", "Booking confirmed");
    }

    private Reply cancellationFee(Map<String, String> p) {
        Map<String, String> b = find(bookings, "id", v(p, "bid"));
        if (b == null || !b.get("state").equals("current")) return refuse("No cancellation fee");
        return ok("items", obj("cancel_charges", money(CANCEL_FEE)));
    }

    private Reply cancelBooking(Map<String, String> p) {
        Map<String, String> b = find(bookings, "id", v(p, "bid"));
        if (b == null || !b.get("cid").equals(v(p, "cid"))) return fail("Booking not found");
        if (v(p, "cancel_reason").isEmpty()) return fail("Please enter a reason for cancelling");
        if (!b.get("state").equals("pending") && !b.get("state").equals("current"))
            return fail("Booking cannot be cancelled, it is " + b.get("state"));
        b.put("state", "cancelled");
        b.put("cancel_reason", v(p, "cancel_reason"));
        return ok("items", "Booking cancelled");
    }

    private Reply currentBooking(Map<String, String> p) {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> b : bookings) {
            if (!b.get("cid").equals(v(p, "cid")) || !b.get("state").equals("current")) continue;
            Map<String, String> d = find(drivers, "id", b.get("driver_id"));
            double[] from = coords(b, "booking_from");
            double km = from == null ? 2.5 : km(new double[]{num(d.get("lat")), num(d.get("lng"))}, from);
            String mins = minutes(km, 1.0), traffic = minutes(km, 1.5);
            items.add(obj("id", b.get("id"), "booking_from", b.get("booking_from"), "booking_to", b.get("booking_to"),
                    "booking_time", b.get("booking_time"), "booking_type", b.get("booking_type"),
                    "fname", d.get("fname"), "lname", d.get("lname"), "photo", d.get("photo"), "phone_no", d.get("phone_no"),
                    "rating", d.get("rating"), "appx_duration", mins,
                    "distance_from_driver_to_bookingfrom", String.format(Locale.ROOT, "%.1f", km),
                    "duration_from_driver_to_bookingfrom", mins,
                    "duration_in_traffic_from_driver_to_bookingfrom", traffic));
        }
        return items.isEmpty() ? json(400, obj("status", false, "message", "No current booking")) : ok("items", items);
    }

    private Reply pastHistory(Map<String, String> p) {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> b : bookings) {
            if (!b.get("cid").equals(v(p, "cid")) || !b.get("state").equals("completed")) continue;
            Map<String, String> d = find(drivers, "id", b.get("driver_id"));
            items.add(obj("bid", b.get("id"), "booking_type", b.get("booking_type"), "booking_from", b.get("booking_from"),
                    "booking_to", b.get("booking_to"), "booking_time", b.get("booking_time"), "photo", d.get("photo"),
                    "fname", d.get("fname"), "lname", d.get("lname"), "rating", d.get("rating"),
                    "phone_no", d.get("phone_no"), "final_fees", b.get("final_fees"), "ratingflag", b.get("ratingflag")));
        }
        return items.isEmpty() ? refuse("No past bookings") : ok("items", items);
    }

    private Reply rateDriver(Map<String, String> p) {
        Map<String, String> b = find(bookings, "id", v(p, "bid"));
        if (b == null || !b.get("state").equals("completed"))
            return json(400, obj("status", false, "items", "Booking not found or not completed",
                    "message", "Booking not found or not completed"));
        if (b.get("ratingflag").equals("1")) return fail("Rating already added");
        double r;
        try { r = Double.parseDouble(v(p, "rating")); } catch (NumberFormatException e) { r = -1; }
        if (!(r >= 0 && r <= 5)) return fail("Rating must be a number from 0 to 5");
        b.put("rating", v(p, "rating"));
        b.put("feedback", v(p, "feedback"));
        b.put("ratingflag", "1");
        Map<String, String> d = find(drivers, "id", b.get("driver_id"));
        if (d != null) {
            d.put("ratings", d.get("ratings").isEmpty() ? v(p, "rating") : d.get("ratings") + "," + v(p, "rating"));
            d.put("rating", mean(d.get("ratings")));
        }
        return ok("items", "Rating added");
    }

    private Reply fareEstimate(Map<String, String> p) {
        Map<String, String> vt = find(vehicleTypes, "id", v(p, "did"));
        Map<String, String> a = place(v(p, "pickup")), b = place(v(p, "destination"));
        // Refused as HTTP 400: the fare screen shows "Not Available" from its error path only.
        if (vt == null) return json(400, obj("status", false, "message", "Unknown vehicle type"));
        if (a == null || b == null)
            return json(400, obj("status", false, "message", "Unknown " + (a == null ? "pickup" : "destination") + " address"));
        double perKm = num(vt.get("price_per_km"));
        double fare = Math.round(km(latLng(a), latLng(b)) * perKm * 100) / 100.0;
        return ok("items", obj("total_fair", money(fare), "price_per_km", money(perKm),
                "total_traffic_fair", money(fare * TRAFFIC_FACTOR)));
    }

    // ---------------------------------------------------------------- Places autocomplete

    private Reply autocomplete(Map<String, String> q) {
        String in = v(q, "input").toLowerCase(Locale.ROOT);
        List<Object> preds = new ArrayList<>();
        for (Map<String, String> pl : places)
            if (pl.get("description").toLowerCase(Locale.ROOT).contains(in))
                preds.add(obj("description", pl.get("description"), "place_id", pl.get("place_id")));
        return json(200, obj("status", preds.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", preds));
    }

    // ---------------------------------------------------------------- Parse

    private Reply parse(String method, String path, String body) {
        Object parsed = jsonOrNull(body);
        Map<String, Object> b = new LinkedHashMap<>();
        if (parsed instanceof Map<?, ?> m) m.forEach((k, v) -> b.put(k.toString(), v));
        if (b.get("_method") instanceof String m) method = m.toUpperCase(Locale.ROOT);
        if (path.endsWith("/batch") && b.get("requests") instanceof List<?> reqs) {
            List<Object> results = new ArrayList<>();
            for (Object o : reqs) {
                Map<?, ?> req = o instanceof Map<?, ?> m ? m : Map.of();
                Map<String, Object> rb = new LinkedHashMap<>();
                if (req.get("body") instanceof Map<?, ?> m) m.forEach((k, v) -> rb.put(k.toString(), v));
                Map<String, Object> r = installation(String.valueOf(req.get("method")).toUpperCase(Locale.ROOT),
                        String.valueOf(req.get("path")), rb);
                results.add(obj("success", r == null ? obj() : r));
            }
            return json(200, results);
        }
        Map<String, Object> r = installation(method, path, b);
        return json(200, r == null ? obj() : r);
    }

    /** Creates, updates or reads an installation; null when the path/method is not an installation call. */
    private Map<String, Object> installation(String method, String path, Map<String, Object> body) {
        Matcher m = INSTALLATION.matcher(path);
        if (!m.matches()) return null;
        String id = m.group(1);
        String now = ISO.format(Instant.now());
        if (id == null && method.equals("POST")) {
            Object iid = body.get("installationId");
            Map<String, String> inst = iid == null ? null : find(installations, "installationId", text(iid));
            if (inst != null) { // Parse upserts installations by installationId
                merge(inst, body, now);
                return obj("objectId", inst.get("objectId"), "createdAt", inst.get("createdAt"), "updatedAt", now);
            }
            inst = add(installations, "objectId", next(installations), "createdAt", now, "updatedAt", now);
            merge(inst, body, now);
            return obj("objectId", inst.get("objectId"), "createdAt", now);
        }
        if (id == null) return null;
        Map<String, String> inst = find(installations, "objectId", id);
        if (method.equals("PUT")) {
            if (inst == null) inst = add(installations, "objectId", id, "createdAt", now, "updatedAt", now);
            merge(inst, body, now);
            return obj("updatedAt", now);
        }
        if (method.equals("GET") && inst != null) return new LinkedHashMap<>(inst);
        return null;
    }

    private static void merge(Map<String, String> inst, Map<String, Object> body, String now) {
        body.forEach((k, v) -> {
            if (k.startsWith("_") || k.equals("objectId") || k.equals("createdAt") || k.equals("updatedAt")) return;
            if (v instanceof Map<?, ?> op && "Delete".equals(op.get("__op"))) inst.remove(k);
            else inst.put(k, text(v));
        });
        inst.put("updatedAt", now);
    }

    // ---------------------------------------------------------------- helpers

    private static List<Map<String, String>> newList() { return Collections.synchronizedList(new ArrayList<>()); }

    private static String next(List<?> list) { return String.valueOf(list.size() + 1); }

    private static Map<String, String> add(List<Map<String, String>> list, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        list.add(r);
        return r;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> r : list) if (value != null && !value.isEmpty() && value.equals(r.get(key))) return r;
        return null;
    }

    private static Map<String, String> find2(List<Map<String, String>> list, String k1, String v1, String k2, String v2) {
        for (Map<String, String> r : list) if (v1.equals(r.get(k1)) && v2.equals(r.get(k2))) return r;
        return null;
    }

    private static Map<String, String> findIgnoreCase(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> r : list) if (!value.isEmpty() && value.equalsIgnoreCase(r.get(key))) return r;
        return null;
    }

    private Map<String, String> place(String description) { return findIgnoreCase(places, "description", description.trim()); }

    private static String v(Map<String, String> p, String key) { String s = p.get(key); return s == null ? "" : s.trim(); }

    /** The card number without spaces or dashes if it is 4 to 19 digits, else null. */
    private static String digits(String no) { String d = no.replaceAll("[ -]", ""); return d.matches("\\d{4,19}") ? d : null; }

    private static String last4(Map<String, String> card) { String n = card.get("credit_card_no"); return n.substring(Math.max(0, n.length() - 4)); }

    private static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    private static double num(String s) { return Double.parseDouble(s); }

    private static String mean(String ratings) {
        double sum = 0; String[] rs = ratings.split(",");
        for (String r : rs) sum += num(r.trim());
        return String.format(Locale.ROOT, "%.1f", sum / rs.length);
    }

    private static double[] latLng(Map<String, String> place) { return new double[]{num(place.get("lat")), num(place.get("lng"))}; }

    /** The booking end's coordinates: the lat/lng sent with it, else its place in the list; null if unknown. */
    private double[] coords(Map<String, String> b, String end) {
        try {
            return new double[]{num(b.get(end + "_lat")), num(b.get(end + "_lng"))};
        } catch (RuntimeException e) {
            Map<String, String> pl = place(b.getOrDefault(end, ""));
            return pl == null ? null : latLng(pl);
        }
    }

    /** Great-circle (haversine) distance in km. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String minutes(double km, double slowdown) {
        long m = Math.max(1, Math.round(km / CITY_KMH * 60 * slowdown));
        return m + (m == 1 ? " min" : " mins");
    }

    /** Form (or query string) pairs, URL-decoded as UTF-8 ('+' is a space); pairs with an empty name are ignored. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!k.isEmpty()) m.put(k, URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply ok(Object... kv) {
        Map<String, Object> m = obj("status", true);
        m.putAll(obj(kv));
        return json(200, m);
    }

    /** Refusal with the reason in "message". */
    private static Reply refuse(String message) { return json(200, obj("status", false, "message", message)); }

    /** Refusal with the reason in "items" (booking calls whose screens show "items"). */
    private static Reply fail(String items) { return json(200, obj("status", false, "items", items)); }

    private static Reply json(int code, Object value) {
        return new Reply(code, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Object jsonOrNull(String body) {
        try { return body.trim().startsWith("{") ? Json.parse(body) : null; } catch (RuntimeException e) { return null; }
    }

    /** A JSON value as record text: strings as they are, anything else as its JSON text. */
    private static String text(Object v) { return v instanceof String s ? s : v == null ? "" : Json.write(v); }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, color.getRGB());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
