/*
 * ShopBackend - a STAND-IN for the MX3 PH shop's backend server. It is not the real server. It
 * answers the 27 POST endpoints the app (com.allevan.mx3ph) calls, plus the GET pages and images it
 * loads, using the keys the app's code sends and reads. It keeps
 * everything in memory, seeded at start. It needs only the JDK (Java 11 language level).
 *
 *   Run:   java stubs/com/allevan/mx3ph/stub/ShopBackend.java 8099     (from the project folder)
 *   Tests: HttpServer s = ShopBackend.start(0); int port = s.getAddress().getPort();
 *          and point SITE_BASE_URL at "http://127.0.0.1:" + port. It listens on 127.0.0.1 only.
 *
 * Seeded data
 *   - Customer: juan@example.com / secret123 (CustomerID 1, CUSTOMER_NO "C0000001", Juan Santos
 *     Dela Cruz), default address in Makati, Philippines (country 174), 150 MX3 coins,
 *     24 past orders and 40 coin ledger entries (so the 20-row pages show).
 *   - Catalogue: 25 active products (ProductInventoryID 1001-1025) and 3 inactive ones
 *     (1026-1028). Juices (1010, 1011, 1015) are sold in the Philippines only.
 *     1025 "MX3 Family Pack" has only 3 available.
 *   - Vouchers (code -> discount, minimum CartTotal): WELCOME100 -> 100 (min 500),
 *     MX3SAVE500 -> 500 (min 5,000), SALE50 -> 50 (no minimum). EXPIRED20 exists but has expired.
 *   - Payment modes (ModeOfPayment, the name the app sends back):
 *       "Cash On Delivery" (Philippines only)  -> order placed, Response "Success"
 *       "Paynamics"                            -> order placed (Pending Payment), "Paynamics Valid" + OrderID
 *       "PayPal"                               -> "Paypal Valid", no order (unless PaypalPaymentID is sent)
 *       "Bank Deposit"                         -> IsAndroid 0, refused at check-out
 *   - Shippers (ShipperName): "MX3 Express" (local only), "LBC Express" (local and international),
 *     "DHL Express" (international only, not to Saudi Arabia). Local rates go by the city's zone
 *     (NCR, Luzon, Visayas, Mindanao), international ones by the country's region.
 *   - Cities of country 174 "Philippines" (CityID 1-18) and 8 other countries.
 *   - News: 24 published posts (BlogID 1-4 and 6-25) and one draft (BlogID 5).
 *
 * Behaviour worth knowing
 *   - Forgot password replaces the password with a random temporary one and, standing in for the
 *     mail, prints on System.out:  Temporary password for EMAIL: XXXXXXXX
 *     Signing in with it answers "Reset Password"; /do-set-permanent-password then sets a new one.
 *   - Cart requests must name the one store, StoreID "1". Carts are keyed by SessionID only (never
 *     by CustomerID), so a guest's cart stays with
 *     the guest after sign-in. The first /add-to-cart or /update-cart-item without a SessionID
 *     creates one and returns it; an unknown SessionID the app sends is honoured as is.
 *   - CartItemCount is the total quantity of all cart lines (quantities are whole numbers; the sum
 *     is rounded), sent as a JSON integer, 0 for an empty or unknown cart.
 *   - Quantities are accepted as "3", "3.0", "3.00" or "1,000.00" (commas stripped); they must be
 *     whole numbers greater than 0 and within the available stock.
 *   - /do-check-out recomputes everything from the cart: subtotal, shipping (by Shipper and city or
 *     country), voucher (re-checked), coins (at most the balance and the amount due). It refuses
 *     when the sent TotalAmountDue no longer matches the cart or an amount is not a number. The
 *     order stores the country name, the cart is emptied, stock is reduced, coins used go to the
 *     ledger as CoinOut and 1 coin per PHP 100 of the order Total is earned as CoinIn.
 *   - Order list, coin ledger and news are newest first, 20 rows per PageNo.
 */
package com.allevan.mx3ph.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ShopBackend {

    static final int HOME_COUNTRY = 174;
    static final int PAGE_SIZE = 20;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy hh:mm a", Locale.US);
    static final SecureRandom RANDOM = new SecureRandom();

    // ------------------------------------------------------------------ model

    static class Product {
        int inventoryId, productId, variationId;
        String code, name, variation, brand, category, measurement, specifications, description, additional;
        double price, special, stock, reserve;
        boolean active, localOnly;
        double unitPrice() { return special < price ? special : price; }
        double available() { return stock - reserve; }
        String slug() { return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", ""); }
    }

    static class City {
        int id; String name, province, zip, zone;
        City(int id, String name, String province, String zip, String zone) {
            this.id = id; this.name = name; this.province = province; this.zip = zip; this.zone = zone;
        }
    }

    static class Country {
        int id; String name, region;
        Country(int id, String name, String region) { this.id = id; this.name = name; this.region = region; }
    }

    static class Shipper {
        int id; String code, name; boolean local, intl; Map<String, Double> rates = new HashMap<>();
        Shipper(int id, String code, String name, boolean local, boolean intl, Object... rates) {
            this.id = id; this.code = code; this.name = name; this.local = local; this.intl = intl;
            for (int i = 0; i < rates.length; i += 2) this.rates.put((String) rates[i], ((Number) rates[i + 1]).doubleValue());
        }
    }

    static class Payment {
        int id, isAndroid; String code, name;
        Payment(int id, String code, String name, int isAndroid) { this.id = id; this.code = code; this.name = name; this.isAndroid = isAndroid; }
    }

    static class Voucher {
        String code; double amount, minTotal; boolean expired;
        Voucher(String code, double amount, double minTotal, boolean expired) {
            this.code = code; this.amount = amount; this.minTotal = minTotal; this.expired = expired;
        }
    }

    static class Address { int id, countryId; String address, city, state, zip; }

    static class Customer {
        int id; String customerNo, first, middle, last, telNo, mobile, email, password;
        boolean temporaryPassword; double coins; Address address;
        String fullName() { return (first + " " + (middle.isEmpty() ? "" : middle + " ") + last).trim(); }
    }

    static class CartLine { int id; Product product; double qty; }

    static class OrderItem {
        int id, productId, variationId; String productNo, name, slug, brand, category, measurement; double qty, price;
    }

    static class Order {
        int id, customerId; String orderNo, dateTime, payment, status, customerName, mobile, email, shipAddress, shipCity,
                shipState, shipZip, shipCountry, shipper, trackingNo = "", voucherCode, instruction;
        double totalAmountDue, shipping, voucherAmount, coinsPayment, total, coinsReward;
        List<OrderItem> items = new ArrayList<>();
    }

    static class Ledger {
        int id, customerId; String type, date, moduleType, transType; double in, out, balance;
    }

    static class Post {
        int id; String title, author, date, shortDescription, image, body, status;
        Post(int id, String title, String author, String date, String shortDescription, String body, String status) {
            this.id = id; this.title = title; this.author = author; this.date = date; this.shortDescription = shortDescription;
            this.body = body; this.status = status; this.image = "../public/img/news/blog-" + id + ".jpg";
        }
    }

    // ------------------------------------------------------------------ state (guarded by "this")

    final List<Product> products = new ArrayList<>();
    final List<City> cities = new ArrayList<>();
    final Map<Integer, Country> countries = new LinkedHashMap<>();
    final List<Shipper> shippers = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();
    final Map<String, Voucher> vouchers = new LinkedHashMap<>();
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<String, List<CartLine>> carts = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Ledger> ledger = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    int nextCustomerId = 1, nextAddressId = 1, nextCartItemId = 1, nextOrderId = 1, nextOrderItemId = 1, nextLedgerId = 1;
    byte[] placeholder;

    // ------------------------------------------------------------------ start-up

    public static HttpServer start(int port) throws IOException {
        ShopBackend backend = new ShopBackend();
        backend.seed();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/com/allevan/mx3ph/stub/ShopBackend.java PORT");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("MX3 PH shop backend stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("GET") || method.equals("HEAD")) {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                // Every path under /public/img/ gets the same placeholder PNG. It is read once
                // from stubs/placeholder.png, relative to the working directory, not the product,
                // news or other picture the path names. If that file is missing, each image
                // request gets a 404.
                if (path.startsWith("/public/img/")) {
                    byte[] png = placeholder();
                    if (png == null) send(ex, 404, "text/plain; charset=utf-8", bytes("placeholder image missing"));
                    else send(ex, 200, "image/png", png);
                } else if (path.equals("/news-detail-apps")) {
                    String html;
                    synchronized (this) { html = newsPage(q); }
                    send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", bytes(html == null ? page("Not found", "<p>No such news post.</p>") : html));
                } else if (path.equals("/paynamics-payment-apps")) {
                    String html;
                    synchronized (this) { html = paynamicsPage(q); }
                    send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", bytes(html == null ? page("Not found", "<p>No such order.</p>") : html));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", bytes("Not found"));
                }
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "application/json; charset=utf-8", bytes(toJson(fail("Method not allowed."))));
                return;
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            Map<String, String> p = parseForm(new String(body, StandardCharsets.UTF_8));
            Map<String, Object> out;
            synchronized (this) { out = dispatch(path, p); }
            if (out == null) send(ex, 404, "application/json; charset=utf-8", bytes(toJson(fail("Unknown endpoint " + path))));
            else send(ex, 200, "application/json; charset=utf-8", bytes(toJson(out)));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", bytes(toJson(fail("Server error: " + e))));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) { ex.sendResponseHeaders(status, -1); return; }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static final List<String> CART_PATHS = Arrays.asList("/get-cart-count", "/add-to-cart", "/update-cart-item",
            "/remove-cart-item", "/clear-cart", "/get-cart-list");

    synchronized byte[] placeholder() {
        if (placeholder == null) {
            try { placeholder = Files.readAllBytes(Paths.get("stubs", "placeholder.png")); } catch (IOException e) { return null; }
        }
        return placeholder;
    }

    Map<String, Object> dispatch(String path, Map<String, String> p) {
        // The shop has one store, "1"; a cart request for any other store is refused.
        if (CART_PATHS.contains(path) && !p(p, "StoreID").equals("1")) {
            return reply("Failed", "Sorry, this store is not available.", "CartItemCount", 0);
        }
        switch (path) {
            case "/do-check-customer-login": return signIn(p);
            case "/do-set-permanent-password": return setPermanentPassword(p);
            case "/do-forgot-customer-password": return forgotPassword(p);
            case "/do-register-customer": return register(p);
            case "/do-update-customer-account": return changePassword(p);
            case "/get-customer-info": return customerInfo(p);
            case "/do-update-customer-profile": return saveProfile(p);
            case "/get-customer-default-address-info": return addressInfo(p);
            case "/do-save-update-customer-address": return saveAddress(p);
            case "/get-customer-dashboard-figures": return dashboard(p);
            case "/get-inventory-list": return inventoryList(p);
            case "/get-inventory-info": return inventoryInfo(p);
            case "/get-news-blog-list": return newsList(p);
            case "/get-cart-count": return cartCount(p);
            case "/add-to-cart": return addToCart(p, false);
            case "/update-cart-item": return addToCart(p, true);
            case "/remove-cart-item": return removeCartItem(p);
            case "/clear-cart": return clearCart(p);
            case "/get-cart-list": return cartList(p);
            case "/get-checkout-info": return checkoutInfo(p);
            case "/get-shipping-charges": return shippingCharges(p);
            case "/do-verify-voucher": return verifyVoucher(p);
            case "/do-check-exclusive-items": return exclusiveItems(p);
            case "/do-check-out": return checkOut(p);
            case "/get-order-list": return orderList(p);
            case "/get-order-info": return orderInfo(p);
            case "/get-mx3-coin-ledger": return coinLedger(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ customers

    Map<String, Object> signIn(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        if (email.isEmpty() || password.isEmpty()) return fail("Please enter your email address and password.");
        Customer c = customerByEmail(email);
        if (c == null || !c.password.equals(password)) return fail("Invalid email address or password.");
        if (c.temporaryPassword) {
            return reply("Reset Password", "Please set a new password for your account.", "CustomerID", c.id);
        }
        return reply("Success", "Welcome back, " + c.first + "!",
                "CustomerID", c.id, "CUSTOMER_NO", c.customerNo, "FirstName", c.first, "LastName", c.last,
                "MiddleName", c.middle, "FullName", c.fullName(), "ContactNo", c.mobile, "Email", c.email);
    }

    Map<String, Object> forgotPassword(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (email.isEmpty()) return fail("Please enter your email address.");
        Customer c = customerByEmail(email);
        if (c == null) return fail("We could not find an account with that email address.");
        StringBuilder temp = new StringBuilder();
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 8; i++) temp.append(chars.charAt(RANDOM.nextInt(chars.length())));
        c.password = temp.toString();
        c.temporaryPassword = true;
        // The temporary password is only printed to standard output here and no mail is sent, even
        // though the reply below tells the customer it has been sent to their address.
        System.out.println("Temporary password for " + c.email + ": " + c.password);
        System.out.flush();
        return ok("A temporary password has been sent to " + c.email + ". Please use it to sign in.");
    }

    Map<String, Object> setPermanentPassword(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return fail("Your account could not be found. Please sign in again.");
        if (!c.temporaryPassword) return fail("There is no pending password reset for this account.");
        String pw = p.getOrDefault("new_password", ""), confirm = p.getOrDefault("confirm_password", "");
        String problem = passwordProblem(pw, confirm);
        if (problem != null) return fail(problem);
        c.password = pw;
        c.temporaryPassword = false;
        return ok("Your new password has been set. Please sign in again.");
    }

    Map<String, Object> register(Map<String, String> p) {
        String first = p(p, "FirstName"), last = p(p, "LastName"), middle = p(p, "MiddleName"), tel = p(p, "TelNo"),
                mobile = p(p, "MobileNo"), email = p(p, "EmailAddress");
        String pw = p.getOrDefault("Password", ""), confirm = p.getOrDefault("ConfirmPassword", "");
        if (first.isEmpty() || last.isEmpty() || mobile.isEmpty() || email.isEmpty())
            return fail("Please fill in your first name, last name, mobile number and email address.");
        if (!looksLikeEmail(email)) return fail("Please enter a valid email address.");
        String problem = passwordProblem(pw, confirm);
        if (problem != null) return fail(problem);
        if (customerByEmail(email) != null) return fail("The email address " + email + " is already registered.");
        Customer c = newCustomer(first, middle, last, tel, mobile, email, pw);
        return ok("Your account has been created (customer no. " + c.customerNo + "). You can now sign in.");
    }

    Map<String, Object> changePassword(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return fail("Please sign in first.");
        if (!c.password.equals(p.getOrDefault("CurrentPassword", ""))) return fail("Your current password is incorrect.");
        String problem = passwordProblem(p.getOrDefault("NewPassword", ""), p.getOrDefault("ConfirmNewPassword", ""));
        if (problem != null) return fail(problem);
        c.password = p.get("NewPassword");
        c.temporaryPassword = false;
        return ok("Your password has been changed. Please sign in again.");
    }

    Map<String, Object> customerInfo(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return fail("Please sign in first.");
        return reply("Success", "", "FirstName", c.first, "LastName", c.last, "MiddleName", c.middle,
                "TelNo", c.telNo, "MobileNo", c.mobile, "EmailAddress", c.email);
    }

    Map<String, Object> saveProfile(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return fail("Please sign in first.");
        String first = p(p, "FirstName"), last = p(p, "LastName"), mobile = p(p, "MobileNo"), email = p(p, "EmailAddress");
        if (first.isEmpty() || last.isEmpty() || mobile.isEmpty() || email.isEmpty())
            return fail("Please fill in your first name, last name, mobile number and email address.");
        if (!looksLikeEmail(email)) return fail("Please enter a valid email address.");
        Customer other = customerByEmail(email);
        if (other != null && other != c) return fail("The email address " + email + " is already used by another account.");
        c.first = first; c.last = last; c.middle = p(p, "MiddleName"); c.telNo = p(p, "TelephoneNo"); c.mobile = mobile; c.email = email;
        return ok("Your profile has been saved.");
    }

    Map<String, Object> addressInfo(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return fail("Please sign in first.");
        Address a = c.address;
        Country country = a == null ? null : countries.get(a.countryId);
        return reply("Success", "",
                "CustomerAddressID", a == null ? 0 : a.id,
                "ShipAddress", a == null ? "" : a.address,
                "ShipCity", a == null ? "" : a.city,
                "ShipState", a == null ? "" : a.state,
                "ShipZipCode", a == null ? "" : a.zip,
                "ShipCountry", country == null ? "" : country.name,
                "CityList", cityList(), "CountryList", countryList());
    }

    Map<String, Object> saveAddress(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return fail("Please sign in first.");
        String street = p(p, "Address"), city = p(p, "City"), state = p(p, "StateProvince"), zip = p(p, "ZipCode");
        int addressId = toInt(p(p, "CustomerAddressID"), -1);
        Country country = countries.get(toInt(p(p, "ShipCountryID"), 0));
        if (addressId < 0) return fail("Invalid address.");
        if (country == null) return fail("Please select your country.");
        if (street.isEmpty() || city.isEmpty() || state.isEmpty() || zip.isEmpty())
            return fail("Please complete your address, city, state/province and zip code.");
        if (country.id == HOME_COUNTRY) {
            City known = cityByName(city);
            if (known == null) return fail("Please select your city from the list.");
            city = known.name;
        }
        if (addressId != 0 && (c.address == null || c.address.id != addressId)) return fail("That address could not be found.");
        Address a = addressId == 0 ? new Address() : c.address;
        if (addressId == 0) a.id = nextAddressId++;
        a.address = street; a.city = city; a.state = state; a.zip = zip; a.countryId = country.id;
        c.address = a; // the one address kept is the default one (the app always sends IsDefault=on)
        return ok("Your delivery address has been saved.");
    }

    Map<String, Object> dashboard(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return fail("Please sign in first.");
        int onProcess = 0, delivered = 0, cancelled = 0;
        for (Order o : orders.values()) {
            if (o.customerId != c.id) continue;
            if (o.status.equals("Delivered")) delivered++;
            else if (o.status.equals("Cancelled")) cancelled++;
            else onProcess++;
        }
        return reply("Success", "", "MX3CoinBalance", c.coins, "OnProcessOrder", onProcess,
                "DeliveredOrder", delivered, "CancelledOrder", cancelled);
    }

    // ------------------------------------------------------------------ catalogue and news

    Map<String, Object> inventoryList(Map<String, String> p) {
        String search = p(p, "SearchText").toLowerCase(Locale.ROOT), status = p(p, "Status");
        int limit = Math.max(1, Math.min(100, toInt(p(p, "Limit"), PAGE_SIZE)));
        List<Product> found = new ArrayList<>();
        if (status.isEmpty() || status.equalsIgnoreCase("Active")) {
            for (Product pr : products) {
                if (!pr.active) continue;
                if (!search.isEmpty() && !pr.name.toLowerCase(Locale.ROOT).contains(search)
                        && !pr.code.toLowerCase(Locale.ROOT).contains(search)) continue;
                found.add(pr);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Product pr : page(found, p, limit)) {
            list.add(map("ProductInventoryID", pr.inventoryId, "ProductID", pr.productId, "ProductVariationID", pr.variationId,
                    "ProductCode", pr.code, "ProductName", pr.name, "SlugProductName", pr.slug(), "Variation", pr.variation,
                    "Brand", pr.brand, "Category", pr.category, "Description", pr.description,
                    "Specifications", pr.specifications, "AdditionalInformation", pr.additional, "Price", pr.price,
                    "SpecialPrice", pr.special, "Measurement", pr.measurement, "StockOnHand", pr.stock,
                    "ReserveQty", pr.reserve, "AvailableQty", pr.available()));
        }
        return reply("Success", "", "InventoryList", list);
    }

    Map<String, Object> inventoryInfo(Map<String, String> p) {
        int id = toInt(p(p, "ProductInventoryID"), 0);
        Product pr = null;
        for (Product x : products) if (x.inventoryId == id) pr = x;
        if (pr == null) return fail("Product not found.");
        if (!pr.active) return fail("Sorry, " + pr.name + " is no longer available.");
        CartLine line = findLine(carts.get(p(p, "SessionID")), pr);
        return reply("Success", "", "ProductInventoryID", pr.inventoryId, "ProductID", pr.productId,
                "ProductVariationID", pr.variationId, "ProductCode", pr.code, "Variation", pr.variation,
                "ProductName", pr.name, "SlugProductName", pr.slug(), "Brand", pr.brand, "Category", pr.category,
                "Description", pr.description, "AdditionalInformation", pr.additional, "Specifications", pr.specifications,
                "Qty", line == null ? 0.0 : line.qty, "Price", pr.price, "SpecialPrice", pr.special, "Measurement", pr.measurement);
    }

    Map<String, Object> newsList(Map<String, String> p) {
        String search = p(p, "SearchText").toLowerCase(Locale.ROOT), status = p(p, "Status");
        List<Post> found = new ArrayList<>();
        if (status.isEmpty() || status.equalsIgnoreCase("Published")) {
            for (int i = posts.size() - 1; i >= 0; i--) {
                Post post = posts.get(i);
                if (post.status.equals("Published") && (search.isEmpty() || post.title.toLowerCase(Locale.ROOT).contains(search))) found.add(post);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Post post : page(found, p, PAGE_SIZE)) {
            list.add(map("BlogID", post.id, "PostTitle", post.title, "Author", post.author, "DatePublishedFormat", post.date,
                    "ShortDescription", post.shortDescription, "ImageSource", post.image));
        }
        return reply("Success", "", "BlogList", list);
    }

    String newsPage(Map<String, String> q) {
        int id = toInt(q.getOrDefault("RefID", ""), 0);
        for (Post post : posts) {
            if (post.id == id && post.status.equals("Published")) {
                return page(post.title, "<h1>" + esc(post.title) + "</h1>"
                        + "<p class=\"meta\">Posted by " + esc(post.author) + " on " + esc(post.date) + "</p>"
                        + "<img src=\"/" + post.image.replaceFirst("^\\.\\./", "") + "\" alt=\"\" width=\"64\" height=\"64\">"
                        + post.body);
            }
        }
        return null;
    }

    String paynamicsPage(Map<String, String> q) {
        Order o = orders.get(toInt(q.getOrDefault("RefID", ""), 0));
        if (o == null) return null;
        // This page only shows the order number, customer, amount and status. Unlike the Paynamics
        // gateway it stands for, it takes and records no payment, so an order placed with
        // Paynamics stays at Pending Payment.
        return page("Paynamics payment", "<h1>Paynamics payment (stand-in)</h1>"
                + "<p>Order <b>" + esc(o.orderNo) + "</b> for " + esc(o.customerName) + "</p>"
                + "<p>Amount to pay: <b>" + money(o.total) + "</b></p>"
                + "<p>Status: " + esc(o.status) + "</p>"
                + "<p>This page stands in for the Paynamics payment page. It takes no payment.</p>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif\">" + body + "</body></html>";
    }

    // ------------------------------------------------------------------ cart

    Map<String, Object> cartCount(Map<String, String> p) {
        return reply("Success", "", "CartItemCount", count(carts.get(p(p, "SessionID"))));
    }

    /** /add-to-cart adds Qty to the line; /update-cart-item (set == true) sets it. */
    Map<String, Object> addToCart(Map<String, String> p, boolean set) {
        Product pr = productById(p(p, "ProductID"), p(p, "ProductVariationID"));
        if (pr == null || !pr.active) return fail("Sorry, this product is not available.");
        Double qty = parseNumber(p(p, "Qty").replace(",", ""));
        if (qty == null) return fail("Please enter a valid quantity.");
        if (qty <= 0) return fail("Please enter a quantity greater than zero.");
        if (qty != Math.rint(qty)) return fail("Please enter a whole number quantity.");
        String sid = p(p, "SessionID");
        List<CartLine> lines = sid.isEmpty() ? null : carts.get(sid);
        CartLine line = findLine(lines, pr);
        double newQty = set || line == null ? qty : line.qty + qty;
        if (newQty > pr.available())
            return fail("Sorry, only " + num(pr.available()) + " of " + pr.name + " " + (pr.available() == 1 ? "is" : "are") + " available.");
        if (sid.isEmpty()) sid = UUID.randomUUID().toString().replace("-", "");
        if (lines == null) { lines = new ArrayList<>(); carts.put(sid, lines); }
        if (line == null) {
            line = new CartLine();
            line.id = nextCartItemId++;
            line.product = pr;
            lines.add(line);
        }
        line.qty = newQty;
        String msg = set ? "Your cart has been updated." : pr.name + " has been added to your cart.";
        return reply("Success", msg, "SessionID", sid, "CartItemCount", count(lines));
    }

    Map<String, Object> removeCartItem(Map<String, String> p) {
        List<CartLine> lines = carts.get(p(p, "SessionID"));
        Product pr = productById(p(p, "ProductID"), p(p, "ProductVariationID"));
        CartLine line = pr == null ? null : findLine(lines, pr);
        if (line == null) return fail("That item is not in your cart.");
        lines.remove(line);
        return reply("Success", pr.name + " has been removed from your cart.", "CartItemCount", count(lines));
    }

    Map<String, Object> clearCart(Map<String, String> p) {
        List<CartLine> lines = carts.get(p(p, "SessionID"));
        if (lines != null) lines.clear();
        return reply("Success", "Your cart has been cleared.", "CartItemCount", 0);
    }

    Map<String, Object> cartList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        List<CartLine> lines = carts.get(p(p, "SessionID"));
        if (lines != null) {
            for (CartLine l : lines) {
                Product pr = l.product;
                list.add(map("CartItemID", l.id, "ProductInventoryID", pr.inventoryId, "ProductID", pr.productId,
                        "ProductVariationID", pr.variationId, "ProductNo", pr.code, "Variation", pr.variation,
                        "ProductName", pr.name, "SlugProductName", pr.slug(), "Brand", pr.brand, "Category", pr.category,
                        "Qty", l.qty, "Price", pr.price, "SpecialPrice", pr.special, "Measurement", pr.measurement));
            }
        }
        return reply("Success", "", "CartList", list);
    }

    // ------------------------------------------------------------------ checkout

    Map<String, Object> checkoutInfo(Map<String, String> p) {
        Customer c = customer(p);
        Address a = c == null ? null : c.address;
        Country country = a == null ? null : countries.get(a.countryId);
        City city = a != null && a.countryId == HOME_COUNTRY ? cityByName(a.city) : null;
        List<CartLine> lines = carts.get(p(p, "SessionID"));
        double delivery = 0;
        if (country != null) {
            Double best = null;
            for (Shipper s : shippers) {
                Double r = rate(s, country, city);
                if (r != null && (best == null || r < best)) best = r;
            }
            delivery = best == null ? 0 : best;
        }
        List<Object> shipperList = new ArrayList<>(), paymentList = new ArrayList<>();
        for (Shipper s : shippers)
            shipperList.add(map("ShipperID", s.id, "ShipperCode", s.code, "ShipperName", s.name,
                    "IsLocalCourier", s.local ? 1 : 0, "IsInternationalCourier", s.intl ? 1 : 0));
        for (Payment m : payments)
            paymentList.add(map("IsAndroid", m.isAndroid, "ModeOfPaymentID", m.id, "Code", m.code, "ModeOfPayment", m.name));
        return reply("Success", "",
                "FirstName", c == null ? "" : c.first, "LastName", c == null ? "" : c.last,
                "MiddleName", c == null ? "" : c.middle, "MobileNo", c == null ? "" : c.mobile,
                "EmailAddress", c == null ? "" : c.email,
                "Address", a == null ? "" : a.address, "CityID", city == null ? 0 : city.id, "City", a == null ? "" : a.city,
                "StateProvince", a == null ? "" : a.state, "ZipCode", a == null ? "" : a.zip,
                "CountryID", country == null ? 0 : country.id, "Country", country == null ? "" : country.name,
                "CityList", cityList(), "StoreCountryCoverage", countryList(), "ShipperOption", shipperList,
                "PaymentOption", paymentList, "CurrentCoins", c == null ? 0.0 : c.coins,
                "TotalAmountDue", cartTotal(lines), "DeliveryCharge", delivery);
    }

    Map<String, Object> shippingCharges(Map<String, String> p) {
        Shipper s = shipperByName(p(p, "ShipperName"));
        if (s == null) return reply("Failed", "Please select a shipper.", "ShippingCharges", 0);
        Country country = countries.get(toInt(p(p, "ShipCountry"), 0));
        if (country == null) return reply("Failed", "Please select the country to deliver to.", "ShippingCharges", 0);
        City city = null;
        if (country.id == HOME_COUNTRY) {
            city = findCity(p(p, "ShipCityID"), p(p, "ShipCity"));
            if (city == null) return reply("Failed", "Please select your city from the list.", "ShippingCharges", 0);
        }
        Double r = rate(s, country, city);
        if (r == null) return reply("Failed", s.name + " does not deliver to " + (city == null ? country.name : city.name) + ".", "ShippingCharges", 0);
        return reply("Success", "", "ShippingCharges", r);
    }

    Map<String, Object> verifyVoucher(Map<String, String> p) {
        Double total = parseNumber(p(p, "CartTotal"));
        if (total == null) total = cartTotal(carts.get(p(p, "SessionID")));
        Object[] v = voucher(p(p, "VoucherCode"), total);
        if (v[0] == null) return reply("Failed", (String) v[1], "DiscountAmount", 0.0);
        return reply("Success", "Voucher " + ((Voucher) v[0]).code + " applied: less " + money((Double) v[2]) + ".", "DiscountAmount", v[2]);
    }

    /** [voucher or null, message, discount] */
    Object[] voucher(String code, double cartTotal) {
        Voucher v = code.isEmpty() ? null : vouchers.get(code.toUpperCase(Locale.ROOT));
        if (v == null) return new Object[]{null, "Invalid voucher code.", 0.0};
        if (v.expired) return new Object[]{null, "Voucher " + v.code + " has expired.", 0.0};
        if (cartTotal < v.minTotal) return new Object[]{null, "Voucher " + v.code + " needs a minimum purchase of " + money(v.minTotal) + ".", 0.0};
        return new Object[]{v, "", Math.min(v.amount, cartTotal)};
    }

    Map<String, Object> exclusiveItems(Map<String, String> p) {
        Country country = countries.get(toInt(p(p, "Country"), 0));
        if (country == null) return reply("Failed", "Please select the country to deliver to.", "AllUnAvailableItem", "");
        return reply("Success", "", "AllUnAvailableItem", unavailableIn(carts.get(p(p, "SessionID")), country));
    }

    String unavailableIn(List<CartLine> lines, Country country) {
        List<String> names = new ArrayList<>();
        if (lines != null && country.id != HOME_COUNTRY) for (CartLine l : lines) if (l.product.localOnly) names.add(l.product.name);
        return String.join(", ", names);
    }

    Map<String, Object> checkOut(Map<String, String> p) {
        Customer c = null;
        if (!isGuest(p(p, "CustomerID"))) {
            c = customer(p);
            if (c == null) return fail("Your account could not be found. Please sign in again.");
        }
        String sid = p(p, "SessionID");
        List<CartLine> lines = sid.isEmpty() ? null : carts.get(sid);
        if (lines == null || lines.isEmpty()) return fail("Your cart is empty.");
        String first = p(p, "FirstName"), middle = p(p, "MiddleName"), last = p(p, "LastName"), mobile = p(p, "MobileNo"),
                email = p(p, "EmailAddress");
        if (first.isEmpty() || last.isEmpty() || mobile.isEmpty()) return fail("Please complete your name and mobile number.");
        if (!email.isEmpty() && !looksLikeEmail(email)) return fail("Please enter a valid email address.");
        String street = p(p, "ShipAddress"), cityName = p(p, "ShipCity"), state = p(p, "ShipState"), zip = p(p, "ShipZipCode");
        if (street.isEmpty() || cityName.isEmpty() || state.isEmpty() || zip.isEmpty()) return fail("Please complete your delivery address.");
        Country country = countries.get(toInt(p(p, "ShipCountry"), 0));
        if (country == null) return fail("Please select the country to deliver to.");
        City city = null;
        if (country.id == HOME_COUNTRY) {
            city = findCity(p(p, "ShipCityID"), cityName);
            if (city == null) return fail("Please select your city from the list.");
            cityName = city.name;
        }
        Shipper shipper = shipperByName(p(p, "Shipper"));
        if (shipper == null) return fail("Please select a shipper.");
        Double shipping = rate(shipper, country, city);
        if (shipping == null) return fail(shipper.name + " does not deliver to " + (city == null ? country.name : city.name) + ".");
        Payment pay = paymentByName(p(p, "ModeOfPayment"));
        if (pay == null) return fail("Please select how you want to pay your order.");
        if (pay.isAndroid != 1) return fail(pay.name + " is not available in the app. Please choose another mode of payment.");
        if (pay.code.equals("COD") && country.id != HOME_COUNTRY) return fail("Cash On Delivery is only available for deliveries within the Philippines.");
        String unavailable = unavailableIn(lines, country);
        if (!unavailable.isEmpty()) return fail("Sorry. " + unavailable + " not available in " + country.name + ".");
        for (CartLine l : lines) {
            if (!l.product.active) return fail("Sorry, " + l.product.name + " is no longer available.");
            if (l.qty > l.product.available()) return fail("Sorry, only " + num(l.product.available()) + " of " + l.product.name + " available.");
        }
        Map<String, Double> amounts = new HashMap<>();
        for (String k : new String[]{"TotalAmountDue", "TotalMX3CoinsDue", "ShippingCharges", "DiscountAmount", "CoinsPayment", "VoucherAmount", "Total"}) {
            String raw = p(p, k);
            Double d = raw.isEmpty() ? Double.valueOf(0) : parseNumber(raw);
            if (d == null) return fail("Invalid amount for " + k + ": " + raw);
            amounts.put(k, d);
        }
        double subtotal = cartTotal(lines);
        if (Math.abs(amounts.get("TotalAmountDue") - subtotal) > 0.005)
            return fail("Your cart has changed (now " + money(subtotal) + "). Please review your order and try again.");
        String code = p(p, "VoucherCode");
        double discount = 0;
        if (!code.isEmpty()) {
            Object[] v = voucher(code, subtotal);
            if (v[0] == null) return fail((String) v[1]);
            discount = (Double) v[2];
            code = ((Voucher) v[0]).code;
        }
        double coins = round2(amounts.get("CoinsPayment"));
        if (coins < 0) return fail("Invalid MX3 coins payment.");
        if (coins > 0 && c == null) return fail("Please sign in to pay with MX3 coins.");
        if (c != null && coins > c.coins) return fail("You only have " + num(c.coins) + " MX3 coins.");
        if (coins > subtotal + shipping - discount) return fail("The MX3 coins payment is more than the amount due.");
        // Any non-empty PaypalPaymentID counts as a finished PayPal payment and places the order
        // as Processing. The ID is never checked with PayPal, and without one no order is made.
        boolean paypalPaid = !p(p, "PaypalPaymentID").isEmpty();
        double total = round2(subtotal + shipping - discount - coins);
        if (pay.code.equals("PPL") && !paypalPaid) return reply("Paypal Valid", "Please pay " + money(total) + " with PayPal.");

        String status = pay.code.equals("PNM") ? "Pending Payment" : pay.code.equals("PPL") ? "Processing" : "Pending";
        Order o = placeOrder(c, first, middle, last, mobile, email, street, cityName, state, zip, country.name, shipper.name,
                pay.name, status, lines, shipping, code, discount, coins, LocalDateTime.now());
        o.instruction = p(p, "OrderInstruction");
        for (CartLine l : lines) l.product.stock -= l.qty;
        lines.clear();
        if (pay.code.equals("PNM"))
            return reply("Paynamics Valid", "Order " + o.orderNo + " is waiting for payment of " + money(o.total) + ".", "OrderID", o.id);
        return reply("Success", "Thank you! Your order " + o.orderNo + " has been placed. Total: " + money(o.total) + "."
                + (o.coinsReward > 0 ? " You earned " + num(o.coinsReward) + " MX3 coins." : ""), "OrderID", o.id);
    }

    Order placeOrder(Customer c, String first, String middle, String last, String mobile, String email, String street,
                     String city, String state, String zip, String country, String shipper, String payment, String status,
                     List<CartLine> lines, double shipping, String voucherCode, double voucherAmount, double coins,
                     LocalDateTime when) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.orderNo = String.format("MX3-%06d", o.id);
        o.customerId = c == null ? 0 : c.id;
        o.dateTime = DATE.format(when);
        o.payment = payment; o.status = status; o.shipper = shipper; o.voucherCode = voucherCode; o.instruction = "";
        o.customerName = (first + " " + (middle.isEmpty() ? "" : middle + " ") + last).trim();
        o.mobile = mobile; o.email = email;
        o.shipAddress = street; o.shipCity = city; o.shipState = state; o.shipZip = zip; o.shipCountry = country;
        for (CartLine l : lines) {
            OrderItem it = new OrderItem();
            Product pr = l.product;
            it.id = nextOrderItemId++;
            it.productId = pr.productId; it.variationId = pr.variationId; it.productNo = pr.code; it.name = pr.name;
            it.slug = pr.slug(); it.brand = pr.brand; it.category = pr.category; it.measurement = pr.measurement;
            it.qty = l.qty; it.price = pr.unitPrice();
            o.items.add(it);
        }
        o.totalAmountDue = cartTotal(lines);
        o.shipping = shipping; o.voucherAmount = voucherAmount; o.coinsPayment = coins;
        o.total = round2(o.totalAmountDue + shipping - voucherAmount - coins);
        o.coinsReward = c == null ? 0 : Math.floor(o.total / 100);
        orders.put(o.id, o);
        if (c != null) {
            String type = "Order " + o.orderNo;
            if (coins > 0) addLedger(c, when, type, "Order", "OUT", 0, coins);
            if (o.coinsReward > 0) addLedger(c, when, type, "Order", "IN", o.coinsReward, 0);
        }
        return o;
    }

    void cancelOrder(Order o, LocalDateTime when) {
        o.status = "Cancelled";
        Customer c = customers.get(o.customerId);
        if (c == null) return;
        if (o.coinsPayment > 0) addLedger(c, when, "Order " + o.orderNo, "Cancel Order", "IN", o.coinsPayment, 0);
        if (o.coinsReward > 0) addLedger(c, when, "Order " + o.orderNo, "Cancel Order", "OUT", 0, o.coinsReward);
    }

    Ledger addLedger(Customer c, LocalDateTime when, String type, String module, String trans, double in, double out) {
        Ledger l = new Ledger();
        l.id = nextLedgerId++; l.customerId = c.id; l.date = DATE.format(when); l.type = type; l.moduleType = module;
        l.transType = trans; l.in = in; l.out = out;
        c.coins = round2(c.coins + in - out);
        l.balance = c.coins;
        ledger.add(l);
        return l;
    }

    // ------------------------------------------------------------------ orders and coins

    Map<String, Object> orderList(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return fail("Please sign in first.");
        String search = p(p, "SearchText").toLowerCase(Locale.ROOT), status = p(p, "Status");
        List<Order> found = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.customerId != c.id) continue;
            if (!status.isEmpty() && !o.status.equalsIgnoreCase(status)) continue;
            if (!search.isEmpty() && !o.orderNo.toLowerCase(Locale.ROOT).contains(search)) continue;
            found.add(o);
        }
        Collections.reverse(found);
        List<Object> list = new ArrayList<>();
        for (Order o : page(found, p, PAGE_SIZE)) {
            list.add(map("OrderID", o.id, "OrderNo", o.orderNo, "OrderDateTime", o.dateTime, "ModeOfPayment", o.payment,
                    "ShipperName", o.shipper, "ShipmentTrackingNo", o.trackingNo, "VoucherCode", o.voucherCode,
                    "TotalAmountDue", o.totalAmountDue, "TotalMX3CoinsDue", 0.0, "ShippingCharges", o.shipping,
                    "DiscountAmount", 0.0, "CoinsPayment", o.coinsPayment, "VoucherAmount", o.voucherAmount,
                    "Total", o.total, "CoinsReward", o.coinsReward, "Status", o.status));
        }
        return reply("Success", "", "OrderList", list);
    }

    Map<String, Object> orderInfo(Map<String, String> p) {
        Order o = orders.get(toInt(p(p, "OrderID"), 0));
        if (o == null) return fail("Order not found.");
        Map<String, Object> info = map("OrderID", o.id, "OrderNo", o.orderNo, "OrderDateTime", o.dateTime,
                "ModeOfPayment", o.payment, "Status", o.status, "CustomerName", o.customerName, "CustomerMobile", o.mobile,
                "CustomerEmail", o.email, "ShipAddress", o.shipAddress, "ShipCity", o.shipCity,
                "ShipStateProvince", o.shipState, "ShipZipCode", o.shipZip, "ShipCountry", o.shipCountry,
                "ShipperName", o.shipper, "ShipmentTrackingNo", o.trackingNo, "OrderInstruction", o.instruction,
                "VoucherCode", o.voucherCode, "TotalAmountDue", o.totalAmountDue, "ShippingCharges", o.shipping,
                "CoinsPayment", o.coinsPayment, "VoucherAmount", o.voucherAmount, "Total", o.total);
        List<Object> items = new ArrayList<>();
        for (OrderItem it : o.items) {
            items.add(map("OrderItemID", it.id, "ProductID", it.productId, "ProductVariationID", it.variationId,
                    "ProductNo", it.productNo, "ProductName", it.name, "SlugProductName", it.slug, "Brand", it.brand,
                    "Category", it.category, "Measurement", it.measurement, "Qty", it.qty, "Price", it.price,
                    "SubTotal", round2(it.qty * it.price)));
        }
        return reply("Success", "", "OrderInfo", info, "OrderItemList", items);
    }

    Map<String, Object> coinLedger(Map<String, String> p) {
        Customer c = customer(p);
        if (c == null) return fail("Please sign in first.");
        List<Ledger> found = new ArrayList<>();
        for (int i = ledger.size() - 1; i >= 0; i--) if (ledger.get(i).customerId == c.id) found.add(ledger.get(i));
        List<Object> list = new ArrayList<>();
        for (Ledger l : page(found, p, PAGE_SIZE)) {
            list.add(map("LedgerID", l.id, "TransactionType", l.type, "TransactionDate", l.date, "CoinIn", l.in,
                    "CoinOut", l.out, "NewBalance", l.balance, "ModuleType", l.moduleType, "TransType", l.transType));
        }
        return reply("Success", "", "CoinLedger", list);
    }

    // ------------------------------------------------------------------ lookups

    Customer customer(Map<String, String> p) {
        String id = p(p, "CustomerID");
        return isGuest(id) ? null : customers.get(toInt(id, 0));
    }

    static boolean isGuest(String id) { return id.isEmpty() || id.equals("0"); }

    Customer customerByEmail(String email) {
        for (Customer c : customers.values()) if (c.email.equalsIgnoreCase(email.trim())) return c;
        return null;
    }

    Product productById(String productId, String variationId) {
        int pid = toInt(productId, -1), vid = toInt(variationId, -1);
        for (Product pr : products) if (pr.productId == pid && pr.variationId == vid) return pr;
        return null;
    }

    static CartLine findLine(List<CartLine> lines, Product pr) {
        if (lines != null) for (CartLine l : lines) if (l.product == pr) return l;
        return null;
    }

    static long count(List<CartLine> lines) {
        double n = 0;
        if (lines != null) for (CartLine l : lines) n += l.qty;
        return Math.round(n);
    }

    static double cartTotal(List<CartLine> lines) {
        double t = 0;
        if (lines != null) for (CartLine l : lines) t += l.qty * l.product.unitPrice();
        return round2(t);
    }

    City cityByName(String name) {
        for (City c : cities) if (c.name.equalsIgnoreCase(name.trim())) return c;
        return null;
    }

    City findCity(String id, String name) {
        int cid = toInt(id, 0);
        for (City c : cities) if (cid != 0 && c.id == cid) return c;
        return cityByName(name);
    }

    Shipper shipperByName(String name) {
        for (Shipper s : shippers) if (s.name.equalsIgnoreCase(name.trim())) return s;
        return null;
    }

    Payment paymentByName(String name) {
        for (Payment m : payments) if (m.name.equalsIgnoreCase(name.trim())) return m;
        return null;
    }

    /** The shipper's rate to a city of the home country or to another country; null if it does not go there. */
    static Double rate(Shipper s, Country country, City city) {
        if (country.id == HOME_COUNTRY) return s.local && city != null ? s.rates.get(city.zone) : null;
        return s.intl ? s.rates.get(country.region) : null;
    }

    List<Object> cityList() {
        List<Object> list = new ArrayList<>();
        for (City c : cities) list.add(map("CityID", c.id, "City", c.name, "Province", c.province, "ZipCode", c.zip));
        return list;
    }

    List<Object> countryList() {
        List<Object> list = new ArrayList<>();
        for (Country c : countries.values()) list.add(map("CountryID", c.id, "Country", c.name));
        return list;
    }

    static <T> List<T> page(List<T> all, Map<String, String> p, int size) {
        int pageNo = Math.max(1, toInt(p(p, "PageNo"), 1));
        long from = (long) (pageNo - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    static String passwordProblem(String pw, String confirm) {
        if (pw.isEmpty() || confirm.isEmpty()) return "Please enter and confirm your new password.";
        if (!pw.equals(confirm)) return "The passwords do not match.";
        if (pw.length() < 6) return "The password must have at least 6 characters.";
        return null;
    }

    static boolean looksLikeEmail(String s) { return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    // ------------------------------------------------------------------ small helpers

    static String p(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

    static int toInt(String s, int dflt) {
        Double d = parseNumber(s);
        return d == null || d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE ? dflt : d.intValue();
    }

    /** Plain decimal numbers as Java's Double.toString writes them ("1234.5", "1.0E7"); anything else is null. */
    static Double parseNumber(String s) {
        if (s == null || !s.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return null;
        double d = Double.parseDouble(s.trim());
        return Double.isInfinite(d) ? null : d;
    }

    static double round2(double d) { return Math.round(d * 100) / 100.0; }

    static String money(double d) { return String.format(Locale.US, "PHP %,.2f", d); }

    static String num(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        if (body == null || body.isEmpty()) return m;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v); // a malformed %-escape is kept as sent
            }
        }
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> reply(String response, String message, Object... kv) {
        Map<String, Object> m = map("Response", response, "ResponseMessage", message);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> ok(String message) { return reply("Success", message); }

    static Map<String, Object> fail(String message) { return reply("Failed", message); }

    // Minimal JSON output: strings, integers, doubles (at most 2 decimals), booleans, maps, lists.
    static String toJson(Object v) { StringBuilder sb = new StringBuilder(); json(sb, v); return sb.toString(); }

    static void json(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("\"\"");
        } else if (v instanceof Integer || v instanceof Long) {
            sb.append(v);
        } else if (v instanceof Double) {
            double d = round2((Double) v);
            if (d == Math.rint(d) && Math.abs(d) < 1e15) sb.append((long) d);
            else sb.append(BigDecimal.valueOf(d).stripTrailingZeros().toPlainString());
        } else if (v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                json(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                json(sb, o);
            }
            sb.append(']');
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch == '\n') sb.append("\\n");
                else if (ch == '\r') sb.append("\\r");
                else if (ch == '\t') sb.append("\\t");
                else if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        }
    }

    // ------------------------------------------------------------------ seed data

    // code | name | variation | productId | variationId | brand | category | measurement | price | special price |
    // stock | reserved | active (1/0) | Philippines only (1/0) | specifications | description
    static final String[] CATALOGUE = {
        "MX3-CAP60|MX3 Capsule (60 Capsules)||1|0|MX3|Food Supplement|bottle|1950|1750|120|4|1|0|60 capsules x 500 mg|Mangosteen pericarp capsules for everyday wellness.",
        "MX3-CAP100|MX3 Capsule (100 Capsules)||2|0|MX3|Food Supplement|bottle|3100|3100|80|2|1|0|100 capsules x 500 mg|The value size of the MX3 Capsule.",
        "MX3-COF10|MX3 Plus Coffee|10 Sachets|3|1|MX3 Plus|Beverage|box|450|399|200|0|1|0|10 sachets x 21 g|Instant 3-in-1 coffee with mangosteen extract.",
        "MX3-COF30|MX3 Plus Coffee|30 Sachets|3|2|MX3 Plus|Beverage|box|1250|1250|90|0|1|0|30 sachets x 21 g|Instant 3-in-1 coffee with mangosteen extract, family box.",
        "MX3-TEA25|MX3 Tea (25 Bags)||4|0|MX3|Beverage|box|380|380|150|0|1|0|25 tea bags|Mangosteen and lemongrass herbal tea.",
        "MX3-SOAP|MX3 Herbal Soap||5|0|MX3|Personal Care|bar|150|120|300|10|1|0|135 g|Gentle soap with mangosteen and papaya.",
        "MX3-LOT250|MX3 Body Lotion||6|0|MX3|Personal Care|bottle|320|320|100|0|1|0|250 ml|Moisturising lotion for dry skin.",
        "MX3-SHMP|MX3 Herbal Shampoo||7|0|MX3|Personal Care|bottle|350|350|100|0|1|0|350 ml|Shampoo with aloe and mangosteen.",
        "MX3-MOR60|MX3 Moringa Capsules||8|0|MX3|Food Supplement|bottle|890|790|70|0|1|0|60 capsules x 400 mg|Moringa oleifera leaf capsules.",
        "MX3-GUY1L|MX3 Guyabano Juice||9|0|MX3|Beverage|bottle|420|420|60|0|1|1|1 litre|Ready-to-drink soursop juice. Keep refrigerated once opened.",
        "MX3-MAN1L|MX3 Mangosteen Juice||10|0|MX3|Beverage|bottle|480|450|60|0|1|1|1 litre|Ready-to-drink mangosteen juice.",
        "MX3-BAR500|MX3 Barley Powder||11|0|MX3|Food Supplement|pouch|650|650|80|0|1|0|500 g|Pure young barley grass powder.",
        "MX3-SPI60|MX3 Spirulina||12|0|MX3|Food Supplement|bottle|990|990|50|0|1|0|60 tablets x 500 mg|Spirulina tablets rich in protein.",
        "MX3-VITC|MX3 Vitamin C 500 mg||13|0|MX3|Food Supplement|bottle|560|499|140|0|1|0|100 capsules|Sodium ascorbate, non-acidic.",
        "MX3-CAL300|MX3 Calamansi Concentrate||14|0|MX3|Beverage|bottle|300|300|40|0|1|1|300 ml|Calamansi juice concentrate, makes 3 litres.",
        "MX3-TUR20|MX3 Turmeric Tea||15|0|MX3|Beverage|box|360|360|90|0|1|0|20 tea bags|Turmeric and ginger tea.",
        "MX3-GIN10|MX3 Ginger Brew||16|0|MX3|Beverage|box|280|280|120|0|1|0|10 sachets|Instant salabat with honey.",
        "MX3-EBAR6|MX3 Energy Bar (Pack of 6)||17|0|MX3|Food|pack|240|210|75|0|1|0|6 bars x 40 g|Oat and mangosteen energy bars.",
        "MX3-TOTE|MX3 Tote Bag||18|0|MX3 Merch|Merchandise|pc|350|350|40|0|1|0|Canvas, 38 x 42 cm|",
        "MX3-TUMB|MX3 Tumbler||19|0|MX3 Merch|Merchandise|pc|550|550|35|0|1|0|500 ml, stainless steel|Double-walled tumbler that keeps drinks cold for 12 hours.",
        "MX3-TSM|MX3 T-Shirt|Medium|20|1|MX3 Merch|Merchandise|pc|450|450|30|0|1|0|Cotton, size M|Round-neck shirt with the MX3 logo.",
        "MX3-TSL|MX3 T-Shirt|Large|20|2|MX3 Merch|Merchandise|pc|450|450|30|0|1|0|Cotton, size L|Round-neck shirt with the MX3 logo.",
        "MX3-CAPH|MX3 Cap||21|0|MX3 Merch|Merchandise|pc|300|250|45|0|1|0|Adjustable|Baseball cap with embroidered logo.",
        "MX3-STPK|MX3 Starter Pack||22|0|MX3|Packages|set|4500|3999|20|1|1|0|2 MX3 Capsule 60s, 1 Coffee 10s, 1 Tea|Everything to start the MX3 way, at a package price.",
        "MX3-FAMPK|MX3 Family Pack||23|0|MX3|Packages|set|8200|7500|4|1|1|0|4 MX3 Capsule 60s, 2 Coffee 30s|For the whole family.",
        "MX3-CAP30|MX3 Capsule (30 Capsules)||24|0|MX3|Food Supplement|bottle|1100|1100|0|0|0|0|30 capsules x 500 mg|Discontinued.",
        "MX3-GIFT19|MX3 Holiday Gift Box 2019||25|0|MX3|Packages|box|2500|2200|0|0|0|0|Assorted|Seasonal gift box.",
        "MX3-CHOC|MX3 Chocolate Drink||26|0|MX3 Plus|Beverage|box|400|400|0|0|0|0|10 sachets|Discontinued.",
    };

    void seed() {
        int inv = 1001;
        for (String row : CATALOGUE) {
            String[] f = row.split("\\|", -1);
            Product pr = new Product();
            pr.inventoryId = inv++;
            pr.code = f[0]; pr.name = f[1]; pr.variation = f[2];
            pr.productId = Integer.parseInt(f[3]); pr.variationId = Integer.parseInt(f[4]);
            pr.brand = f[5]; pr.category = f[6]; pr.measurement = f[7];
            pr.price = Double.parseDouble(f[8]); pr.special = Double.parseDouble(f[9]);
            pr.stock = Double.parseDouble(f[10]); pr.reserve = Double.parseDouble(f[11]);
            pr.active = f[12].equals("1"); pr.localOnly = f[13].equals("1");
            pr.specifications = f[14];
            pr.description = "<p>" + esc(f[15]) + "</p>";
            pr.additional = f[15].isEmpty() ? "" : "<ul><li><b>Brand:</b> " + esc(pr.brand) + "</li><li><b>Category:</b> "
                    + esc(pr.category) + "</li><li><b>Contents:</b> " + esc(pr.specifications) + "</li>"
                    + (pr.localOnly ? "<li>Delivered within the Philippines only.</li>" : "") + "</ul>";
            products.add(pr);
        }

        String[][] cityRows = {
            {"Manila", "Metro Manila", "1000", "NCR"}, {"Quezon City", "Metro Manila", "1100", "NCR"},
            {"Makati", "Metro Manila", "1200", "NCR"}, {"Pasig", "Metro Manila", "1600", "NCR"},
            {"Taguig", "Metro Manila", "1630", "NCR"}, {"Caloocan", "Metro Manila", "1400", "NCR"},
            {"Antipolo", "Rizal", "1870", "Luzon"}, {"Baguio", "Benguet", "2600", "Luzon"},
            {"Angeles", "Pampanga", "2009", "Luzon"}, {"Batangas City", "Batangas", "4200", "Luzon"},
            {"Cebu City", "Cebu", "6000", "Visayas"}, {"Iloilo City", "Iloilo", "5000", "Visayas"},
            {"Bacolod", "Negros Occidental", "6100", "Visayas"}, {"Tacloban", "Leyte", "6500", "Visayas"},
            {"Davao City", "Davao del Sur", "8000", "Mindanao"}, {"Cagayan de Oro", "Misamis Oriental", "9000", "Mindanao"},
            {"Zamboanga City", "Zamboanga del Sur", "7000", "Mindanao"}, {"General Santos", "South Cotabato", "9500", "Mindanao"},
        };
        for (int i = 0; i < cityRows.length; i++)
            cities.add(new City(i + 1, cityRows[i][0], cityRows[i][1], cityRows[i][2], cityRows[i][3]));

        for (Country c : new Country[]{
                new Country(HOME_COUNTRY, "Philippines", "Home"), new Country(13, "Australia", "Oceania"),
                new Country(38, "Canada", "Americas"), new Country(98, "Hong Kong", "Asia"), new Country(107, "Japan", "Asia"),
                new Country(191, "Saudi Arabia", "Middle East"), new Country(197, "Singapore", "Asia"),
                new Country(224, "United Arab Emirates", "Middle East"), new Country(226, "United States", "Americas")})
            countries.put(c.id, c);

        shippers.add(new Shipper(1, "MX3X", "MX3 Express", true, false, "NCR", 60, "Luzon", 120, "Visayas", 180, "Mindanao", 200));
        shippers.add(new Shipper(2, "LBC", "LBC Express", true, true, "NCR", 100, "Luzon", 150, "Visayas", 200, "Mindanao", 230,
                "Asia", 1200, "Middle East", 1500, "Oceania", 1800, "Americas", 2000));
        shippers.add(new Shipper(3, "DHL", "DHL Express", false, true, "Asia", 1600, "Oceania", 2200, "Americas", 2500));

        payments.add(new Payment(1, "COD", "Cash On Delivery", 1));
        payments.add(new Payment(2, "PNM", "Paynamics", 1));
        payments.add(new Payment(3, "PPL", "PayPal", 1));
        payments.add(new Payment(4, "BANK", "Bank Deposit", 0));

        for (Voucher v : new Voucher[]{new Voucher("WELCOME100", 100, 500, false), new Voucher("MX3SAVE500", 500, 5000, false),
                new Voucher("SALE50", 50, 0, false), new Voucher("EXPIRED20", 20, 0, true)})
            vouchers.put(v.code, v);

        posts.add(new Post(1, "MX3 Opens a New Hub in Cebu", "MX3 Team", "February 05, 2024 09:00 AM",
                "Orders to the Visayas now ship from our new Cebu hub",
                "<p>Orders to the Visayas now ship from our new hub in Cebu City, so they arrive in two to three days.</p>", "Published"));
        posts.add(new Post(2, "Five Ways to Enjoy MX3 Plus Coffee", "Maria Reyes", "April 12, 2024 02:30 PM",
                "Iced, with oat milk, or as a dalgona: our favourite recipes",
                "<p>Try it iced, with oat milk, as a dalgona, in a smoothie or simply hot in the morning.</p>", "Published"));
        posts.add(new Post(3, "Earn MX3 Coins on Every Order", "MX3 Team", "July 01, 2024 10:00 AM",
                "Every PHP 100 you spend earns you one MX3 coin",
                "<p>Every PHP 100 of your order total earns one MX3 coin. Use your coins to pay for your next order.</p>", "Published"));
        posts.add(new Post(4, "Holiday Delivery Schedule", "Customer Care", "November 20, 2024 08:00 AM",
                "Order by December 15 for delivery before Christmas",
                "<p>Order by <b>December 15</b> to receive your items before Christmas. Deliveries resume on January 3.</p>", "Published"));
        posts.add(new Post(5, "Draft: New Products for 2025", "MX3 Team", "", "Coming soon", "<p>Not yet published.</p>", "Draft"));
        // Weekly deal posts, so that the news list has a second page.
        for (int week = 1; week <= 20; week++) {
            posts.add(new Post(5 + week, "MX3 Weekly Deals, Week " + week, "MX3 Team",
                    LocalDateTime.of(2025, 1, 6, 9, 0).plusWeeks(week - 1).format(DateTimeFormatter.ofPattern("MMMM dd, yyyy hh:mm a", Locale.ENGLISH)),
                    "This week's lower prices", "<p>Special prices on selected products for week " + week + ".</p>", "Published"));
        }

        Customer juan = newCustomer("Juan", "Santos", "Dela Cruz", "(02) 8123 4567", "09171234567", "juan@example.com", "secret123");
        Address a = new Address();
        a.id = nextAddressId++; a.address = "123 Rizal Street, Barangay San Antonio"; a.city = "Makati";
        a.state = "Metro Manila"; a.zip = "1200"; a.countryId = HOME_COUNTRY;
        juan.address = a;

        // Coin history and 24 past orders. The beginning balance is set afterwards so the balance ends at 150.
        LocalDateTime base = LocalDateTime.of(2024, 1, 6, 10, 15);
        Ledger beginning = addLedger(juan, base.minusDays(3), "Beginning Balance", "Beginning Coins", "", 0, 0);
        City makati = cityByName("Makati");
        Country home = countries.get(HOME_COUNTRY);
        for (int k = 0; k < 24; k++) {
            List<CartLine> lines = new ArrayList<>();
            int i1 = (k * 7) % 25, i2 = (k * 11 + 5) % 25;
            if (i2 == i1) i2 = (i2 + 1) % 25;
            lines.add(seedLine(products.get(i1), 1 + k % 2));
            lines.add(seedLine(products.get(i2), 1));
            if (k % 5 == 0) lines.add(seedLine(products.get(25 + k % 3), 1));
            Shipper sh = shippers.get(k % 3 == 0 ? 1 : 0);
            LocalDateTime when = base.plusDays(k * 12L).plusHours(k % 5);
            String status = k == 23 ? "Pending" : k == 22 ? "Processing" : k == 21 ? "Shipped" : "Delivered";
            Order o = placeOrder(juan, juan.first, juan.middle, juan.last, juan.mobile, juan.email, a.address, a.city,
                    a.state, a.zip, home.name, sh.name, k % 4 == 1 ? "Paynamics" : "Cash On Delivery", status, lines,
                    rate(sh, home, makati), k == 3 ? "WELCOME100" : "", k == 3 ? 100 : 0, k % 2 == 1 ? 60 : 0, when);
            if (!status.equals("Pending") && !status.equals("Processing")) o.trackingNo = sh.code + (700000000 + k * 7919);
            if (k == 4 || k == 13) { o.trackingNo = ""; cancelOrder(o, when.plusDays(1)); }
        }
        double net = 0;
        for (Ledger l : ledger) net += l.in - l.out;
        beginning.in = round2(150 - net);
        if (beginning.in < 0) throw new IllegalStateException("seed coin history does not fit a balance of 150");
        double balance = 0;
        for (Ledger l : ledger) { balance = round2(balance + l.in - l.out); l.balance = balance; }
        juan.coins = balance;
    }

    CartLine seedLine(Product pr, double qty) {
        CartLine l = new CartLine();
        l.product = pr; l.qty = qty;
        return l;
    }

    Customer newCustomer(String first, String middle, String last, String tel, String mobile, String email, String password) {
        Customer c = new Customer();
        c.id = nextCustomerId++;
        c.customerNo = String.format("C%07d", c.id);
        c.first = first; c.middle = middle; c.last = last; c.telNo = tel; c.mobile = mobile; c.email = email; c.password = password;
        customers.put(c.id, c);
        return c;
    }
}
