/*
 * Drives the profile and address-book screens as a newly signed-in customer: open a screen from
 * the drawer, wait until its fields are filled, type, tap Save and compare the dialog's message.
 * Saves are checked by opening the screen again, and the last test checks the form's two refusals
 * in the order the form gives them.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.allevan.mx3ph.fragment.FragmentAddressBook;
import com.allevan.mx3ph.fragment.FragmentProfile;
import com.allevan.mx3ph.misc.GlobalResources;

import org.junit.Test;

public class ProfileTest extends AppTestBase {

    private void type(int id, String value) {
        ((EditText) view(id)).setText(value);
    }

    /** Taps Save and returns the message the screen answers with, closing it as a person does. */
    private String save() {
        view(R.id.btnSave).performClick();
        String message = waitForDialog();
        pressDialogButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        return message;
    }

    @Test
    public void profileShowsCustomerAndSavesNewMobileNumber() throws Exception {
        String email = signedInAsNewCustomer();
        start();
        openFromDrawer(R.string.my_profile);
        waitForScreen(FragmentProfile.class);
        // The email field matching is the sign that the profile has loaded; asserting the other
        // fields before it could read them while they are still empty.
        waitFor("the profile", () -> text(R.id.etxtEmailAddress).equals(email));
        assertEquals("Ana", text(R.id.etxtFirstName));
        assertEquals("Lopez", text(R.id.etxtMiddleName));
        assertEquals("Reyes", text(R.id.etxtLastName));
        assertEquals("(02) 8555 0101", text(R.id.etxtTelNo));
        assertEquals("09171110000", text(R.id.etxtMobileNo));

        type(R.id.etxtMobileNo, "09189998888");
        assertEquals("Your profile has been saved.", save());

        // Opening the screen again, rather than reading the field left on screen, checks the value
        // loaded back after the save; the unchanged telephone number shows that the save kept the
        // fields it did not touch.
        openFromDrawer(R.string.my_profile);
        waitForScreen(FragmentProfile.class);
        waitFor("the saved profile", () -> text(R.id.etxtEmailAddress).equals(email));
        assertEquals("09189998888", text(R.id.etxtMobileNo));
        assertEquals("(02) 8555 0101", text(R.id.etxtTelNo));
    }

    @Test
    public void addressBookShowsDefaultAddressAndSavesNewStreet() throws Exception {
        signedInAsNewCustomer();
        // Saves an address through the endpoint before the app starts, so the screen has one to
        // load; CustomerAddressID 0 asks for a new address rather than an update.
        post("/do-save-update-customer-address", "CustomerID",
                GlobalResources.getSessionString(context(), GlobalResources.CUSTOMER_ID_SESSION),
                "CustomerAddressID", "0", "Address", "7 Mabini Street", "City", "Makati", "StateProvince", "Metro Manila",
                "ZipCode", "1200", "ShipCountryID", "174", "IsDefault", "on");
        start();
        openFromDrawer(R.string.my_address_book);
        waitForScreen(FragmentAddressBook.class);
        waitFor("the address", () -> text(R.id.etxtAddress).equals("7 Mabini Street"));
        assertEquals("Makati", text(R.id.txtCitySearch));
        assertEquals("Metro Manila", text(R.id.etxtStateProvince));
        assertEquals("1200", text(R.id.etxtZipCode));
        assertEquals("Philippines", text(R.id.txtCountrySearch));

        type(R.id.etxtAddress, "21 Jupiter Street, Bel-Air");
        assertEquals("Your delivery address has been saved.", save());

        openFromDrawer(R.string.my_address_book);
        waitForScreen(FragmentAddressBook.class);
        // Waiting on the zip code rather than on the new street means an unsaved street fails the
        // assertion below instead of timing out here.
        waitFor("the saved address", () -> !text(R.id.etxtZipCode).isEmpty());
        assertEquals("21 Jupiter Street, Bel-Air", text(R.id.etxtAddress));
        assertEquals("Makati", text(R.id.txtCitySearch));
    }

    @Test
    public void addressBookAsksForEmptyStreetAndCountry() throws Exception {
        // A new customer has no address yet: the form opens empty, with no country chosen.
        signedInAsNewCustomer();
        start();
        openFromDrawer(R.string.my_address_book);
        waitForScreen(FragmentAddressBook.class);
        // An empty form has no value to wait for, so the test waits until the loader dialog is
        // gone or was never made.
        waitFor("the address lists", () -> GlobalResources.loaderDialog == null || !GlobalResources.loaderDialog.isShowing());

        type(R.id.etxtAddress, "");
        assertEquals("Please enter house number, street and village.", save());

        // With no country chosen the city is read from the typed-city field.
        type(R.id.etxtAddress, "7 Mabini Street");
        type(R.id.etxtCity, "Makati");
        type(R.id.etxtStateProvince, "Metro Manila");
        type(R.id.etxtZipCode, "1200");
        // Street, city, state and zip are all filled, so the only thing left missing is the
        // country.
        assertEquals("Please set your country address.", save());
    }
}
