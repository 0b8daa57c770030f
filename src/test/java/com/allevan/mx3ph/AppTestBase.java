package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.mx3ph.activity.HomeActivity;
import com.allevan.mx3ph.fragment.FragmentShop;
import com.allevan.mx3ph.fragment.FragmentSignIn;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.stub.ShopBackend;
import com.bumptech.glide.Glide;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts HomeActivity against the stand-in backend (one server for the whole test JVM) and gives
 * the tests a way to wait for what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String EMAIL = "juan@example.com";
    protected static final String PASSWORD = "secret123";

    protected HomeActivity activity;

    private final List<ActivityController<HomeActivity>> controllers = new ArrayList<>();

    /**
     * Destroys every activity a test started, so that the home slider's timers of one test find no
     * window in the next, and starts Glide afresh, as it keeps the first test's application.
     */
    @After
    public void tearDownActivitiesAndGlide() {
        for (ActivityController<HomeActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        Glide.tearDown();
    }

    @Before
    public void pointAtBackend() throws Exception {
        String port = System.getProperty("mx3.backend.port");
        if (port == null) {
            port = String.valueOf(ShopBackend.start(0).getAddress().getPort());
            System.setProperty("mx3.backend.port", port);
        }
        GlobalResources.SITE_BASE_URL = "http://127.0.0.1:" + port;
        GlobalResources.CURRENT_SEARCHTEXT = "";
        GlobalResources.loaderDialog = null;
    }

    protected HomeActivity start() {
        return start(null);
    }

    /** Starts HomeActivity with the given intent (null: the launcher's). */
    protected HomeActivity start(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        controllers.add(controller);
        activity = controller.get();
        return activity;
    }

    /** Writes the session values that a successful sign-in of the seeded customer writes. */
    protected void signedIn() {
        GlobalResources.setSessionBoolean(context(), GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION, true);
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_ID_SESSION, "1");
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_NAME_SESSION, "Juan Santos Dela Cruz");
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_NO, "C0000001");
    }

    protected android.content.Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out waiting for " + what);
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    protected void waitForScreen(Class<? extends Fragment> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(current()) && current().getView() != null);
    }

    protected <T extends View> T view(int id) {
        return current().getView().findViewById(id);
    }

    /** The newest dialog on screen that is not the loader (custom-view dialogs too), or null. */
    protected Dialog newestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The message of the newest alert dialog on screen that is not the loader, or null. */
    protected String dialogMessage() {
        Dialog dialog = newestDialog();
        if (dialog == null) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected String waitForDialog() {
        waitFor("a dialog", () -> dialogMessage() != null);
        return dialogMessage();
    }

    /** Waits until the newest dialog shows exactly this message. */
    protected void waitForMessage(String message) {
        waitFor("dialog \"" + message + "\"", () -> message.equals(dialogMessage()));
    }

    /** Presses the button of the newest dialog (AlertDialog.BUTTON_POSITIVE and so on). */
    protected void pressDialogButton(int which) {
        Dialog dialog = newestDialog();
        if (dialog == null) {
            fail("no dialog");
        }
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the one button the newest alert shows ("Ok"), whichever kind the app made it. */
    protected void pressOk() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which).getVisibility() == View.VISIBLE) {
                pressDialogButton(which);
                return;
            }
        }
        fail("the dialog shows no button");
    }

    /** Taps a drawer title, as a person does after opening the drawer. */
    protected void openFromDrawer(int titleRes) {
        openFromDrawerAtOnce(titleRes);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Back, and the screen goes at once, before a reply it asked for is delivered. */
    protected void backAtOnce() {
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** Taps a drawer title and opens its screen at once, before a reply already asked for is delivered. */
    protected void openFromDrawerAtOnce(int titleRes) {
        ExpandableListView navList = activity.findViewById(R.id.navList);
        String title = activity.getString(titleRes);
        for (int group = 0; group < navList.getExpandableListAdapter().getGroupCount(); group++) {
            if (title.equals(navList.getExpandableListAdapter().getGroup(group))) {
                navList.performItemClick(null, navList.getHeaderViewsCount() + group, group);
                activity.getSupportFragmentManager().executePendingTransactions();
                return;
            }
        }
        fail("no drawer title " + title);
    }

    /** The text of a TextView on the current screen. */
    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The text of a TextView inside a row. */
    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of a TextView inside a list row's holder. */
    protected static String text(RecyclerView.ViewHolder holder, int id) {
        return text(holder.itemView, id);
    }

    // ------------------------------------------------------------------ lists

    /** The row view at this position of the list, or null while the list has not laid it out. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Lays out the current screen (1080 x 600 px) so the list has its rows. */
    protected void layOut() {
        View root = current().getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 600);
    }

    /** The rows of the current screen's list, 0 while it is hidden or has no adapter. */
    protected int rowCount() {
        RecyclerView list = view(R.id.recyclerView);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** The row view at this position of the current screen's list, after laying the screen out. */
    protected View row(int position) {
        layOut();
        return ((RecyclerView) view(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a TextView in the row at this position of the current screen's list. */
    protected String rowText(int position, int id) {
        return text(row(position), id);
    }

    /** Opens a list from the drawer and waits for its first page. */
    protected void openList(int title, Class<? extends Fragment> screen) {
        openFromDrawer(title);
        waitForScreen(screen);
        waitFor("the first page", () -> rowCount() > 0);
    }

    /** Scrolls the list to its very bottom, as a person does, and waits for the rows to grow. */
    protected void scrollToBottomLoadsMore() {
        int before = rowCount();
        layOut();
        NestedScrollView scroll = view(R.id.scrollViewList);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        waitFor("a second page", () -> rowCount() > before);
    }

    /** The ViewHolder at this position of the current screen's list, once the list has it. */
    protected RecyclerView.ViewHolder waitForRow(int position) {
        waitFor("list row " + position, () -> {
            RecyclerView list = view(R.id.recyclerView);
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                return false;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return ((RecyclerView) view(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
    }

    // ------------------------------------------------------------------ shop

    /** Searches the shop from the toolbar and taps Add to Cart on the first card, which must be this product. */
    protected void addFromShop(String productName) {
        ((EditText) activity.findViewById(R.id.etxtSearch)).setText(productName);
        activity.findViewById(R.id.btnSearch).performClick();
        waitForScreen(FragmentShop.class);
        RecyclerView.ViewHolder card = waitForRow(1);
        assertEquals(productName, ((TextView) card.itemView.findViewById(R.id.txtProductName)).getText().toString());
        card.itemView.findViewById(R.id.btnAddToCart).performClick();
        waitForMessage(productName + " has been added to your cart.");
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
    }

    /** Waits until the toolbar's cart badge shows this count, or is hidden for "0". */
    protected void waitForBadge(String count) {
        TextView badge = activity.findViewById(R.id.txtCartCountBadge);
        waitFor("badge " + count, () -> count.equals("0")
                ? badge.getVisibility() == View.GONE
                : badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString()));
    }

    // ------------------------------------------------------------------ account

    /** Starts HomeActivity and opens the sign-in screen from the drawer header. */
    protected void signInScreen() {
        start();
        activity.findViewById(R.id.txtSignIn).performClick();
        waitForScreen(FragmentSignIn.class);
    }

    /** Types the email and password on the sign-in screen and taps Sign In. */
    protected void signIn(String email, String password) {
        ((EditText) view(R.id.etxtUsername)).setText(email);
        ((EditText) view(R.id.etxtPassword)).setText(password);
        view(R.id.btnSignIn).performClick();
    }

    /** Waits for the app to start HomeActivity as a new task and returns that intent. */
    protected Intent startedHome() {
        Intent[] started = new Intent[1];
        waitFor("HomeActivity to be started", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started[0];
    }

    /** The boolean session value under this key. */
    protected boolean session(String key) {
        return GlobalResources.getSessionBoolean(context(), key);
    }

    /** The string session value under this key. */
    protected String string(String key) {
        return GlobalResources.getSessionString(context(), key);
    }

    /** A fresh email address, starting with the test class's name ("account" for AccountTest). */
    protected String uniqueEmail() {
        return getClass().getSimpleName().replace("Test", "").toLowerCase() + System.nanoTime() + "@example.com";
    }

    /** Posts a form to the stand-in, as the app's requests do, and returns its JSON answer. */
    protected static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("Platform=Android");
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(GlobalResources.SITE_BASE_URL + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a new customer and writes the session values that signing in as them writes; returns the email. */
    protected String signedInAsNewCustomer() throws Exception {
        String email = uniqueEmail();
        post("/do-register-customer", "FirstName", "Ana", "LastName", "Reyes", "MiddleName", "Lopez",
                "TelNo", "(02) 8555 0101", "MobileNo", "09171110000", "EmailAddress", email,
                "Password", "secret123", "ConfirmPassword", "secret123", "ReferralCustomerID", "");
        JSONObject login = post("/do-check-customer-login", "email", email, "password", "secret123");
        assertEquals("Success", login.getString("Response"));
        GlobalResources.setSessionBoolean(context(), GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION, true);
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_ID_SESSION, login.getString("CustomerID"));
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_NO, login.getString("CUSTOMER_NO"));
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_FIRST_NAME_SESSION, login.getString("FirstName"));
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_LASTNAME_SESSION, login.getString("LastName"));
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_MIDDLENAME_SESSION, login.getString("MiddleName"));
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_NAME_SESSION, login.getString("FullName"));
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_MOBILENO_SESSION, login.getString("ContactNo"));
        GlobalResources.setSessionString(context(), GlobalResources.CUSTOMER_EMAIL_SESSION, login.getString("Email"));
        return email;
    }
}
