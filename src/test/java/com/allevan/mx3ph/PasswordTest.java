/*
 * Tests forgot-password, setting a permanent password after a temporary sign-in, and change
 * password. Each test uses a customer freshly registered by a direct POST. The server prints the
 * temporary password to the console: temporaryPasswordPrintedDuring tees System.out while a
 * request runs, then scans for the line naming that email. Session checks read the stored customer
 * ID and logged-in flag through AppTestBase helpers.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.allevan.mx3ph.fragment.FragmentChangePassword;
import com.allevan.mx3ph.fragment.FragmentForgotPassword;
import com.allevan.mx3ph.fragment.FragmentSetPermanentPassword;
import com.allevan.mx3ph.fragment.FragmentSignIn;
import com.allevan.mx3ph.misc.GlobalResources;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Forgot, set and change password; each registers its own customer, so the seeded customer's password never changes. */
public class PasswordTest extends AppTestBase {

    @Test
    public void forgotPasswordThenTemporarySignInThenPermanentPassword() {
        String email = uniqueEmail();
        String customerId = registerByPost(email, "first123");
        signInScreen();
        view(R.id.txtForgotPassword).performClick();
        waitForScreen(FragmentForgotPassword.class);
        ((EditText) view(R.id.etxtUsername)).setText(email);

        // waitForDialog runs inside the capture, so the server has replied, and printed, before
        // System.out is restored.
        String temporary = temporaryPasswordPrintedDuring(() -> {
            view(R.id.btnResetPassword).performClick();
            waitForDialog();
        }, email);
        assertTrue(dialogMessage().startsWith("A temporary password has been sent to " + email));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitForScreen(FragmentSignIn.class);

        // A temporary sign-in stores the customer ID but leaves the logged-in flag false until a
        // permanent password is set.
        signIn(email, temporary);
        waitForScreen(FragmentSetPermanentPassword.class);
        assertEquals(customerId, string(GlobalResources.CUSTOMER_ID_SESSION));
        assertFalse(session(GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION));
        ((EditText) view(R.id.etxtPassword)).setText("final123");
        ((EditText) view(R.id.etxtConfirmPassword)).setText("final123");
        view(R.id.btnSetPermanentPassword).performClick();
        assertEquals("You have sucessfully set your new password. Please try to signin again.", waitForDialog());

        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitForScreen(FragmentSignIn.class);
        signIn(email, "final123");
        // Signing in with the permanent password starts HomeActivity, and the customer is now
        // fully logged in.
        startedHome();
        assertEquals(customerId, string(GlobalResources.CUSTOMER_ID_SESSION));
        assertTrue(session(GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION));
    }

    @Test
    public void changePasswordThenSignedOut() {
        changePasswordScreenOfFreshCustomer("first123");
        fillChangePassword("first123", "second123", "second123");
        view(R.id.btnResetPassword).performClick();
        assertEquals("Your password has been changed. Please sign in again.", waitForDialog());

        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // A password change signs the customer out: the logged-in flag becomes false and the
        // stored ID is cleared to an empty string.
        startedHome();
        assertFalse(session(GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION));
        assertEquals("", string(GlobalResources.CUSTOMER_ID_SESSION));
    }

    @Test
    public void leavingSignInBeforeTheResetReplyStillOpensSetPassword() {
        String email = uniqueEmail();
        registerByPost(email, "first123");
        // The reset is posted directly, outside the app, only to get a temporary password.
        String temporary = temporaryPasswordPrintedDuring(() -> {
            try {
                post("/do-forgot-customer-password", "email", email);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, email);
        signInScreen();
        signIn(email, temporary);
        // Backing out at once, before the sign-in reply arrives, must still lead to the
        // set-password screen.
        backAtOnce();
        waitForScreen(FragmentSetPermanentPassword.class);
    }

    @Test
    public void changePasswordWithWrongCurrentPasswordIsRefusedAndSessionStays() {
        String customerId = changePasswordScreenOfFreshCustomer("first123");
        fillChangePassword("not-the-password", "second123", "second123");
        view(R.id.btnResetPassword).performClick();
        assertEquals("Your current password is incorrect.", waitForDialog());

        pressOk();
        assertTrue(current() instanceof FragmentChangePassword);
        // No new activity is started, so the refusal does not sign the customer out.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(session(GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION));
        assertEquals(customerId, string(GlobalResources.CUSTOMER_ID_SESSION));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Registers a customer, signs in through the app, continues in the HomeActivity that sign-in
     * starts and opens Change Password from the drawer. Returns the CustomerID.
     */
    private String changePasswordScreenOfFreshCustomer(String password) {
        String email = uniqueEmail();
        String customerId = registerByPost(email, password);
        signInScreen();
        signIn(email, password);
        // Sign-in starts a new HomeActivity, and the test carries on in that one.
        start(startedHome());
        openFromDrawer(R.string.change_password);
        waitForScreen(FragmentChangePassword.class);
        return customerId;
    }

    private void fillChangePassword(String current, String newPassword, String confirm) {
        ((EditText) view(R.id.etxtCurrentPassword)).setText(current);
        ((EditText) view(R.id.etxtNewPassword)).setText(newPassword);
        ((EditText) view(R.id.etxtConfirmPassword)).setText(confirm);
    }

    /** Runs the request with System.out teed, and reads the temporary password the stand-in prints. */
    private static String temporaryPasswordPrintedDuring(Runnable request, String email) {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Every byte goes both to the real console and to the buffer. Autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { original.write(b); printed.write(b); }
            @Override public void write(byte[] b, int off, int len) { original.write(b, off, len); printed.write(b, off, len); }
        }, true));
        try {
            request.run();
        } finally {
            // The real System.out is restored in finally, even when the request throws.
            System.setOut(original);
        }
        // The email is quoted so its dots match literally, and \S+ takes the password up to the
        // next whitespace.
        Matcher m = Pattern.compile("Temporary password for " + Pattern.quote(email) + ": (\\S+)")
                .matcher(new String(printed.toByteArray(), StandardCharsets.UTF_8));
        assertTrue("no temporary password printed", m.find());
        return m.group(1);
    }

    /** Registers a fresh customer straight with the stand-in and returns its CustomerID. */
    private static String registerByPost(String email, String password) {
        try {
            String reply = post("/do-register-customer", "FirstName", "Test", "LastName", "Customer", "MiddleName", "",
                    "TelNo", "", "MobileNo", "09170000000", "EmailAddress", email, "Password", password,
                    "ConfirmPassword", password, "ReferralCustomerID", "0").toString();
            Matcher no = Pattern.compile("customer no\\. C(\\d+)").matcher(reply);
            assertTrue("not registered: " + reply, no.find());
            // Parsing as an int drops leading zeros, so C0042 gives "42", the form the tests
            // compare with the stored customer ID.
            return String.valueOf(Integer.parseInt(no.group(1)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
