/*
 * Hosts every screen of the app in one fragment container and routes navigation into it from three
 * places: the toolbar's cart icon and search button, the drawer header's sign-in and sign-out
 * links, and the drawer titles. onCreate must find the header views before buildMenu runs, because
 * buildMenu writes the welcome text and visibilities into them, and the adapter is built only
 * after buildMenu has filled the title collections. Titles are matched back to screens in openMenu
 * by their localized text, so buildMenu and openMenu must use the same string resources. Signing
 * out does not change the drawer in place; it clears the session and starts a fresh activity,
 * whose onCreate builds the menu again.
 */
package com.allevan.mx3ph.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.allevan.mx3ph.R;
import com.allevan.mx3ph.adapter.NavExpandableAdapter;
import com.allevan.mx3ph.fragment.FragmentAboutUs;
import com.allevan.mx3ph.fragment.FragmentAddressBook;
import com.allevan.mx3ph.fragment.FragmentCart;
import com.allevan.mx3ph.fragment.FragmentChangePassword;
import com.allevan.mx3ph.fragment.FragmentContactUs;
import com.allevan.mx3ph.fragment.FragmentDashboard;
import com.allevan.mx3ph.fragment.FragmentHome;
import com.allevan.mx3ph.fragment.FragmentMX3History;
import com.allevan.mx3ph.fragment.FragmentMyPurchases;
import com.allevan.mx3ph.fragment.FragmentNews;
import com.allevan.mx3ph.fragment.FragmentProfile;
import com.allevan.mx3ph.fragment.FragmentShop;
import com.allevan.mx3ph.fragment.FragmentSignIn;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.myinterface.IOnBackPressed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's only activity. It holds the toolbar with the cart badge, the drawer menu and the
 * container every screen is shown in. The menu and its header are built from the customer session
 * each time the activity is created.
 */
public class HomeActivity extends AppCompatActivity {

    //controls initialization
    DrawerLayout drawerLayout;
    Toolbar toolbarMain;
    ExpandableListView navList;
    ImageView imgMenuCart;
    EditText etxtSearch;
    Button btnSearch;
    TextView txtWelcome;
    TextView txtSignIn;
    TextView txtSignOut;

    /**
     * buildMenu fills both collections before they reach the adapter; lstSubMenu is keyed by the
     * same title strings that lstMainMenu holds.
     */
    NavExpandableAdapter adapter;
    List<String> lstMainMenu = new ArrayList<>();
    Map<String, List<String>> lstSubMenu = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbarMain = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbarMain);

        drawerLayout = findViewById(R.id.drawerLayout);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer when it is
        // tapped; syncState makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbarMain,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        imgMenuCart = findViewById(R.id.imgMenuCart);
        imgMenuCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new FragmentCart());
            }
        });

        // The shop and every inventory request read the search text from CURRENT_SEARCHTEXT.
        etxtSearch = findViewById(R.id.etxtSearch);
        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is stored before the shop is created, so the new FragmentShop reads
                // this search; an empty box stores an empty string.
                GlobalResources.CURRENT_SEARCHTEXT = etxtSearch.getText().toString();
                showFragment(new FragmentShop());
            }
        });

        navList = findViewById(R.id.navList);
        // The header becomes the list's first row, so the three header views are looked up through
        // navList, while the group positions given to the click listener still count from 0 at the
        // first title.
        navList.addHeaderView(getLayoutInflater().inflate(R.layout.nav_header, navList, false));
        txtWelcome = navList.findViewById(R.id.txtWelcome);
        txtSignIn = navList.findViewById(R.id.txtSignIn);
        txtSignOut = navList.findViewById(R.id.txtSignOut);
        txtSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new FragmentSignIn());
            }
        });
        txtSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });

        buildMenu();
        adapter = new NavExpandableAdapter(this, lstMainMenu, lstSubMenu);
        navList.setAdapter(adapter);
        navList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                openMenu(lstMainMenu.get(groupPosition));
                // Returning true consumes the click, so a group never expands; every title has an
                // empty child list and instead opens a screen or signs out.
                return true;
            }
        });

        // Only on a first start: after a configuration change the fragment manager restores the
        // shown screen itself. This first screen is not put on the back stack, so Back from it
        // leaves the activity.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new FragmentHome())
                    .commit();
        }
    }

    /**
     * Fills the menu titles and the header for the current session. Every title gets an empty
     * child list, as NavExpandableAdapter expects.
     */
    private void buildMenu() {
        boolean blnLoggedIn = GlobalResources.getSessionBoolean(this, GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION);
        int[] titles;
        // Example: signed in, twelve titles ending in sign-out are shown and the header greets the
        // stored name; signed out, five titles and only the sign-in link are shown.
        if (blnLoggedIn) {
            titles = new int[]{R.string.home, R.string.shop, R.string.my_dashboard, R.string.my_profile,
                    R.string.my_address_book, R.string.my_purchases, R.string.mx3_coin_history,
                    R.string.change_password, R.string.news, R.string.about_us, R.string.contact_us,
                    R.string.signout};
            txtWelcome.setText(getResources().getString(R.string.welcome,
                    GlobalResources.getSessionString(this, GlobalResources.CUSTOMER_NAME_SESSION)));
        } else {
            titles = new int[]{R.string.home, R.string.shop, R.string.news, R.string.about_us, R.string.contact_us};
        }
        txtWelcome.setVisibility(blnLoggedIn ? View.VISIBLE : View.GONE);
        txtSignOut.setVisibility(blnLoggedIn ? View.VISIBLE : View.GONE);
        txtSignIn.setVisibility(blnLoggedIn ? View.GONE : View.VISIBLE);

        // Titles are appended, not replaced, so this must run once per activity instance; a second
        // call would list every title twice.
        for (int title : titles) {
            String strTitle = getResources().getString(title);
            lstMainMenu.add(strTitle);
            lstSubMenu.put(strTitle, new ArrayList<String>());
        }
    }

    /**
     * The tapped text is compared with each resource's text in turn and the first match picks the
     * screen; sign-out returns early because it starts a new activity instead of showing a
     * fragment.
     */
    private void openMenu(String strTitle) {
        Fragment fragment = null;
        if (strTitle.equals(getResources().getString(R.string.home))) {
            fragment = new FragmentHome();
        } else if (strTitle.equals(getResources().getString(R.string.shop))) {
            fragment = new FragmentShop();
        } else if (strTitle.equals(getResources().getString(R.string.my_dashboard))) {
            fragment = new FragmentDashboard();
        } else if (strTitle.equals(getResources().getString(R.string.my_profile))) {
            fragment = new FragmentProfile();
        } else if (strTitle.equals(getResources().getString(R.string.my_address_book))) {
            fragment = new FragmentAddressBook();
        } else if (strTitle.equals(getResources().getString(R.string.my_purchases))) {
            fragment = new FragmentMyPurchases();
        } else if (strTitle.equals(getResources().getString(R.string.mx3_coin_history))) {
            fragment = new FragmentMX3History();
        } else if (strTitle.equals(getResources().getString(R.string.change_password))) {
            fragment = new FragmentChangePassword();
        } else if (strTitle.equals(getResources().getString(R.string.news))) {
            fragment = new FragmentNews();
        } else if (strTitle.equals(getResources().getString(R.string.about_us))) {
            fragment = new FragmentAboutUs();
        } else if (strTitle.equals(getResources().getString(R.string.contact_us))) {
            fragment = new FragmentContactUs();
        } else if (strTitle.equals(getResources().getString(R.string.signout))) {
            signOut();
            return;
        }
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContainer, fragment);
        // Every screen opened this way goes on the back stack, so Back returns to the screen shown
        // before it; the drawer is closed whether the call came from the drawer or the toolbar.
        ft.addToBackStack(null);
        ft.commit();
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Signs out the way a password change does: the session is cleared and the home activity
     * starts again, signed out.
     */
    private void signOut() {
        GlobalResources.ClearCustomerSession(this);
        Intent activityIntent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes this activity and the rest of its task, so the new
        // HomeActivity starts with an empty back stack and builds its drawer from the cleared
        // session.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(activityIntent);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // A screen that implements IOnBackPressed gets the first say; when it returns true the
        // press is consumed and neither the drawer nor the back stack changes.
        if (fragment instanceof IOnBackPressed && ((IOnBackPressed) fragment).onBackPressed()) {
            return;
        }
        // With the drawer open, Back only closes it and no screen is popped.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // Otherwise the default pops the last screen added by showFragment, or finishes the
        // activity when the back stack is empty.
        super.onBackPressed();
    }
}
