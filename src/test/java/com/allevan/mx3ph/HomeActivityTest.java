/*
 * Checks the home activity's drawer and header for a signed-out and a signed-in session. titles()
 * reads every group label of the drawer's expandable list in order, so each expected list checks
 * both which entries appear and their order.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.allevan.mx3ph.fragment.FragmentHome;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeActivityTest extends AppTestBase {

    private List<String> titles() {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.navList)).getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            titles.add((String) adapter.getGroup(group));
        }
        return titles;
    }

    @Test
    public void startsOnHomeWithSignedOutDrawer() {
        start();
        assertTrue(current() instanceof FragmentHome);
        // The activity's title reaches toolbarMain only when it is the support action bar.
        assertEquals("MX3 PH", ((Toolbar) activity.findViewById(R.id.toolbarMain)).getTitle().toString());
        assertEquals(Arrays.asList("Home", "Shop", "News", "About Us", "Contact Us"), titles());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSignIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtSignOut).getVisibility());
    }

    @Test
    public void signedInSessionShowsWelcomeAndAccountTitles() {
        // The session is set up before start(), so the drawer is built for a signed-in customer.
        signedIn();
        start();
        // Signing in adds the account entries between Shop and News, and a Sign Out entry at the
        // end.
        assertEquals(Arrays.asList("Home", "Shop", "My Dashboard", "My Profile", "My Address Book",
                "My Purchases", "MX3 Coin History", "Change Password", "News", "About Us", "Contact Us",
                "Sign Out"), titles());
        assertTrue(((TextView) activity.findViewById(R.id.txtWelcome)).getText().toString().contains("Juan Santos Dela Cruz"));
        // The sign-in link is hidden while a customer is signed in.
        assertEquals(View.GONE, activity.findViewById(R.id.txtSignIn).getVisibility());
    }
}
