/*
 * Robolectric tests of signing in, registering, signing out and continuing as a guest, driven
 * through the UI against the backend that AppTestBase starts once per test JVM. Each test opens
 * screens with the base helpers, waits for screens and dialogs, and then checks the session values
 * in GlobalResources and the intent HomeActivity starts for itself. The restart after sign-in or
 * sign-out is followed by taking that intent from the shadow activity and starting it, so the
 * drawer built from the new session can be checked.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allevan.mx3ph.fragment.FragmentHome;
import com.allevan.mx3ph.fragment.FragmentRegister;
import com.allevan.mx3ph.fragment.FragmentSignIn;
import com.allevan.mx3ph.misc.GlobalResources;

import org.junit.Test;

public class AccountTest extends AppTestBase {

    @Test
    public void signInWritesSessionAndRestartsHomeSignedIn() {
        signInScreen();
        signIn(EMAIL, PASSWORD);
        // Robolectric only records the restart, so the test starts the returned intent itself to
        // see the drawer built from the new session.
        Intent home = startedHome();

        assertTrue(session(GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION));
        // These are the same values AppTestBase.signedIn writes for this customer.
        assertEquals("1", string(GlobalResources.CUSTOMER_ID_SESSION));
        assertEquals("Juan Santos Dela Cruz", string(GlobalResources.CUSTOMER_NAME_SESSION));
        assertEquals("C0000001", string(GlobalResources.CUSTOMER_NO));
        assertEquals(EMAIL, string(GlobalResources.CUSTOMER_EMAIL_SESSION));

        start(home);
        TextView welcome = activity.findViewById(R.id.txtWelcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // buildMenu fills the welcome format with CUSTOMER_NAME_SESSION.
        assertEquals("Welcome, Juan Santos Dela Cruz", welcome.getText().toString());
    }

    @Test
    public void registerThenSignInWithTheNewAccount() {
        // A fresh address each run keeps registration from colliding with an account another test
        // created on the shared backend.
        String email = uniqueEmail();
        signInScreen();
        view(R.id.txtRegister).performClick();
        waitForScreen(FragmentRegister.class);
        fillRegister("Ana", "Reyes", "09171234567", email, "pass1234", "pass1234");
        view(R.id.btnRegister).performClick();
        assertTrue(waitForDialog().startsWith("Your account has been created"));

        // Confirming the success message returns to the sign-in screen, where the new account is
        // then used.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitForScreen(FragmentSignIn.class);
        signIn(email, "pass1234");
        startedHome();
        assertTrue(session(GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION));
        assertEquals(email, string(GlobalResources.CUSTOMER_EMAIL_SESSION));
        // No middle name is typed, so the stored full name is only the first and last name.
        assertEquals("Ana Reyes", string(GlobalResources.CUSTOMER_NAME_SESSION));
    }

    @Test
    public void signOutFromDrawerTitleAndFromHeader() {
        // The session is written again and a new activity started before the second path, because
        // the first sign-out cleared both.
        signedIn();
        start();
        openFromDrawer(R.string.signout);
        assertSignedOutAndHomeRestarted();

        signedIn();
        start();
        activity.findViewById(R.id.txtSignOut).performClick();
        assertSignedOutAndHomeRestarted();
    }

    @Test
    public void wrongPasswordShowsMessageAndWritesNoSession() {
        signInScreen();
        signIn(EMAIL, "not-the-password");
        assertEquals("Invalid email address or password.", waitForDialog());
        pressOk();
        assertTrue(current() instanceof FragmentSignIn);
        // No restart intent was recorded, which separates a failed sign-in from a successful one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(session(GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION));
        // A missing string session value reads back as an empty string.
        assertEquals("", string(GlobalResources.CUSTOMER_ID_SESSION));
    }

    @Test
    public void registerRefusesEmptyRequiredFieldAndMismatchedPasswords() {
        String email = uniqueEmail();
        signInScreen();
        view(R.id.txtRegister).performClick();
        waitForScreen(FragmentRegister.class);

        // Each case is a mobile number, a confirmation and the expected message: an empty mobile
        // number must trip the required-field check, and a full form with a different confirmation
        // must trip the password match.
        String[][] cases = {
                {"", "pass1234", "Please fill in your first name, last name, mobile number and email address."},
                {"09171234567", "pass9999", "The passwords do not match."}};
        for (String[] c : cases) {
            fillRegister("Ana", "Reyes", c[0], email, "pass1234", c[1]);
            view(R.id.btnRegister).performClick();
            assertEquals(c[2], waitForDialog());
            pressOk();
            // The form stays on screen after each refusal, so the next case fills it again without
            // reopening it.
            assertTrue(current() instanceof FragmentRegister);
        }
    }

    @Test
    public void continueAsGuestOpensHomeWithoutSession() {
        signInScreen();
        view(R.id.txtContinueAsGuest).performClick();
        waitForScreen(FragmentHome.class);
        // Continuing as a guest writes nothing, so the login flag stays false and the id empty.
        assertFalse(session(GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION));
        assertEquals("", string(GlobalResources.CUSTOMER_ID_SESSION));
    }

    // ------------------------------------------------------------------ helpers

    private void assertSignedOutAndHomeRestarted() {
        Intent home = startedHome();
        // Every session value is gone, the customer number too.
        assertFalse(session(GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION));
        assertEquals("", string(GlobalResources.CUSTOMER_ID_SESSION));
        assertEquals("", string(GlobalResources.CUSTOMER_NO));
        // The fresh activity must show the sign-in link, and no drawer group may carry the
        // sign-out title.
        start(home);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSignIn).getVisibility());
        ExpandableListAdapter titles = ((ExpandableListView) activity.findViewById(R.id.navList)).getExpandableListAdapter();
        for (int group = 0; group < titles.getGroupCount(); group++) {
            assertFalse(activity.getString(R.string.signout).equals(titles.getGroup(group)));
        }
    }

    /**
     * The caller presses the register button after this.
     */
    private void fillRegister(String first, String last, String mobile, String email, String password, String confirm) {
        ((EditText) view(R.id.etxtFirstName)).setText(first);
        ((EditText) view(R.id.etxtLastName)).setText(last);
        ((EditText) view(R.id.etxtMobileNo)).setText(mobile);
        ((EditText) view(R.id.etxtEmailAddress)).setText(email);
        ((EditText) view(R.id.etxtPreferredPassword)).setText(password);
        ((EditText) view(R.id.etxtConfirmPassword)).setText(confirm);
    }
}
