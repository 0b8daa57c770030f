package com.allevan.mx3ph;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allevan.mx3ph.activity.HomeActivity;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.stub.ShopBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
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

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) current().getView().findViewById(id);
    }

    /** The message of the newest alert dialog on screen that is not the loader, or null. */
    protected String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                TextView message = dialog.findViewById(android.R.id.message);
                return message == null ? null : message.getText().toString();
            }
        }
        return null;
    }

    protected String waitForDialog() {
        waitFor("a dialog", () -> dialogMessage() != null);
        return dialogMessage();
    }

    /** Presses the button of the newest dialog (AlertDialog.BUTTON_POSITIVE and so on). */
    protected void pressDialogButton(int which) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                        : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no dialog");
    }

    /** Taps a drawer title, as a person does after opening the drawer. */
    protected void openFromDrawer(int titleRes) {
        ExpandableListView navList = activity.findViewById(R.id.navList);
        String title = activity.getString(titleRes);
        for (int group = 0; group < navList.getExpandableListAdapter().getGroupCount(); group++) {
            if (title.equals(navList.getExpandableListAdapter().getGroup(group))) {
                navList.performItemClick(null, navList.getHeaderViewsCount() + group, group);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no drawer title " + title);
    }
}
