/*
 * Shows and edits the customer's saved shipping address. When the view is created, getAddressInfo
 * requests the saved address, fills the form, and builds the city and country lists. The two
 * search dialogs and the save button read those lists later, so the lists stay empty until the
 * response arrives. Picking a country switches the city input between the searchable city list and
 * free text, and the save button repeats that country lookup to decide which input to read. Once
 * the form passes its empty-field checks, setDeliveryAddress posts it together with the address ID
 * kept from the load.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.City;
import com.allevan.mx3ph.model.Country;
import com.allevan.mx3ph.request.CustomerAddressInfoRequest;
import com.allevan.mx3ph.request.SaveAddressRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAddressBook extends Fragment {

    View rootView;
    Button btnCancel, btnSave;
    EditText etxtAddress, etxtCity, etxtStateProvince, etxtZipCode;
    TextView txtCitySearch, txtCountrySearch;
    /**
     * ID of the stored address, set only by a successful getAddressInfo response; until then it
     * stays 0, and setDeliveryAddress sends that 0.
     */
    Integer CustomerAddressID = 0;
    /**
     * Cities parsed from the load response; a successful load replaces the whole list, and the
     * city dialog and the save button read it to map a city name back to its ID.
     */
    List<City> Citylist = new ArrayList<City>();
    /**
     * Display names rebuilt from Citylist each time the city dialog opens; the dialog's adapter is
     * built over this list, so it is cleared first to avoid repeating names from an earlier
     * opening.
     */
    ArrayList<String> arrCityList = new ArrayList<String>();
    /**
     * Countries parsed from the load response; the country dialog and the save button both search
     * it by name to get a country ID.
     */
    List<Country> Countrylist = new ArrayList<Country>();
    /**
     * Display names rebuilt from Countrylist on each opening of the country dialog, in the same
     * way as arrCityList.
     */
    ArrayList<String> arrCountryList = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_book, container, false);

        //Set Title
        getActivity().setTitle(getResources().getString(R.string.my_address_book));

        etxtAddress = (EditText) rootView.findViewById(R.id.etxtAddress);
        txtCitySearch = (TextView) rootView.findViewById(R.id.txtCitySearch);
        etxtCity = (EditText) rootView.findViewById(R.id.etxtCity);
        etxtStateProvince = (EditText) rootView.findViewById(R.id.etxtStateProvince);
        etxtZipCode = (EditText) rootView.findViewById(R.id.etxtZipCode);
        txtCountrySearch = (TextView) rootView.findViewById(R.id.txtCountrySearch);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);

        // The request is asynchronous, so the listeners below are attached before any response
        // fills the lists; a dialog opened before the response arrives shows an empty list.
        getAddressInfo();

        //Load City locations
        txtCitySearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builderSearch = new AlertDialog.Builder(getContext());
                View viewDialogSearch = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_spinner, null);
                builderSearch.setView(viewDialogSearch);

                // Views are looked up on the dialog only after show(), once its content view has
                // been installed; the lookups below depend on that order.
                final AlertDialog dialogSearch = builderSearch.create();
                Window window = dialogSearch.getWindow();
                // A transparent window background lets the inflated layout's own background take
                // the place of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogSearch.show();

                TextView txtSearchHere = (TextView) dialogSearch.findViewById(R.id.txtSearchHere);
                final EditText etxtSearch = (EditText) dialogSearch.findViewById(R.id.etxtSearch);
                final ListView lstSearchList = (ListView) dialogSearch.findViewById(R.id.lstSearchList);

                // Rebuilding from Citylist on every opening picks up a list that was replaced by a
                // later load response.
                arrCityList.clear();
                if(Citylist.size() > 0)
                {
                    for(int i=0; i<Citylist.size() ;i++)
                    {
                        City items = Citylist.get(i);
                        arrCityList.add(items.getCity());
                    }
                }

                // The adapter is built over arrCityList, so typing in the search box filters
                // exactly the names shown.
                final ArrayAdapter<String> adapterSearch = new ArrayAdapter<String>(rootView.getContext(),
                        android.R.layout.simple_list_item_1, arrCityList);
                lstSearchList.setAdapter(adapterSearch);

                etxtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        // Each keystroke re-filters the adapter; ArrayAdapter's default filter
                        // keeps names whose full text, or any space-separated word in it, starts
                        // with the typed text, ignoring case.
                        adapterSearch.getFilter().filter(cs);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1,
                                                  int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }
                });

                lstSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                        try {

                            // getItem reads the adapter's filtered rows, so position i refers to
                            // the visible row and not to the index in arrCityList; with "Ma"
                            // typed, row 0 can be the fifth city in the full list.
                            String AdapterValue = adapterSearch.getItem(i);
                            txtCitySearch.setText(AdapterValue);

                        }catch (Exception e){ e.printStackTrace(); }

                        // The dialog is dismissed even when reading the item throws, because this
                        // call sits outside the try.
                        dialogSearch.dismiss();//dismiss the alertbox after chose option

                    }});

            }
        });

        //Load Country locations
        txtCountrySearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builderSearch = new AlertDialog.Builder(getContext());
                View viewDialogSearch = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_spinner, null);
                builderSearch.setView(viewDialogSearch);

                final AlertDialog dialogSearch = builderSearch.create();
                Window window = dialogSearch.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogSearch.show();

                TextView txtSearchHere = (TextView) dialogSearch.findViewById(R.id.txtSearchHere);
                final EditText etxtSearch = (EditText) dialogSearch.findViewById(R.id.etxtSearch);
                final ListView lstSearchList = (ListView) dialogSearch.findViewById(R.id.lstSearchList);

                // Cleared and refilled on each opening, like the city names, so the dialog shows
                // the countries from the latest load.
                arrCountryList.clear();
                if(Countrylist.size() > 0)
                {
                    for(int i=0; i<Countrylist.size() ;i++)
                    {
                        Country items = Countrylist.get(i);
                        arrCountryList.add(items.getCountry());
                    }
                }

                final ArrayAdapter<String> adapterSearch = new ArrayAdapter<String>(rootView.getContext(),
                        android.R.layout.simple_list_item_1, arrCountryList);
                lstSearchList.setAdapter(adapterSearch);

                etxtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        adapterSearch.getFilter().filter(cs);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1,
                                                  int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }
                });

                lstSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                        try {

                            // The chosen name is mapped back to an ID by scanning Countrylist,
                            // because the adapter holds only names.
                            String AdapterValue = adapterSearch.getItem(i);
                            txtCountrySearch.setText(AdapterValue);

                            Integer CountryID = 0;
                            // The scan has no break, so if two countries share a name the last
                            // one's ID wins; a name missing from the list leaves CountryID at 0,
                            // which takes the free-text branch.
                            for(int cs=0; cs<Countrylist.size(); cs++)
                            {
                                Country itemsCS = Countrylist.get(cs);
                                if(AdapterValue.equals(itemsCS.getCountry()))
                                {CountryID = itemsCS.getCountryID();}
                            }
                            // Country 174 picks the city from the list, others type it in
                            if(CountryID == 174)
                            {
                                // Only one city input is visible at a time, and the save button
                                // reads whichever input this same check selects.
                                etxtCity.setVisibility(View.GONE);
                                txtCitySearch.setVisibility(View.VISIBLE);
                            }else{
                                etxtCity.setVisibility(View.VISIBLE);
                                txtCitySearch.setVisibility(View.GONE);
                            }

                        }catch (Exception e){ e.printStackTrace(); }

                        // Dismissed outside the try, so a failed lookup still closes the dialog.
                        dialogSearch.dismiss();//dismiss the alertbox after chose option

                    }});

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both IDs stay 0 when no list entry matches the displayed text.
                Integer CityID = 0;
                Integer CountryID = 0;
                // The country is read from the label, which holds either the loaded ShipCountry or
                // the name picked in the dialog.
                String CountryAddress = txtCountrySearch.getText().toString();
                for(int ca=0; ca<Countrylist.size(); ca++)
                {
                    Country itemsCA = Countrylist.get(ca);
                    if(CountryAddress.equals(itemsCA.getCountry()))
                    {CountryID = itemsCA.getCountryID();}
                }

                String ShipCity = "";
                // This repeats the country-dialog check, so the city is read from the input that
                // dialog left visible; CityID is resolved only in this branch and stays 0 for a
                // typed city.
                if(CountryID == 174)
                {
                    ShipCity = txtCitySearch.getText().toString();
                    for(int cs=0; cs<Citylist.size(); cs++)
                    {
                        City itemsCS = Citylist.get(cs);
                        if(ShipCity.equals(itemsCS.getCity()))
                        {CityID = itemsCS.getCityID();}
                    }
                }else{ ShipCity = etxtCity.getText().toString(); }

                // The checks run in order and only the first empty field is reported: an empty
                // address with an empty zip code shows just the address message. The city check
                // comes before the country check, so when no country is set, the typed-city field
                // is the one judged.
                if(etxtAddress.getText().toString().equals(""))
                {
                    new AlertDialog.Builder(rootView.getContext())
                            .setMessage("Please enter house number, street and village.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                }else if(ShipCity.equals("")) {
                    new AlertDialog.Builder(rootView.getContext())
                            .setMessage("Please set your city address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                }else if(etxtStateProvince.getText().toString().equals("")){
                    new AlertDialog.Builder(rootView.getContext())
                            .setMessage("Please enter your state/provincial address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                }else if(etxtZipCode.getText().toString().equals("")){
                    new AlertDialog.Builder(rootView.getContext())
                            .setMessage("Please enter your zip code address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                }else if(CountryAddress.equals("")){
                    new AlertDialog.Builder(rootView.getContext())
                            .setMessage("Please set your country address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                }else {
                    // Only exact empty strings are rejected above, so a field holding spaces
                    // passes and is sent as typed.
                    setDeliveryAddress(etxtAddress.getText().toString(), CityID, ShipCity, etxtStateProvince.getText().toString(), etxtZipCode.getText().toString(),
                            CountryID, CountryAddress);
                }

            }
        });

        return rootView;
    }

    /**
     * Fetches the customer's saved address and the city and country lists in one request, then
     * fills the form and the list fields that the dialogs and the save button depend on.
     */
    private void getAddressInfo()
    {
        GlobalResources.IS_LOADING_DATA = true;
        // The loader stays up until onResponse hides it after parsing.
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getString throws JSONException when a key is missing; the catch below skips
                    // the rest of the parsing, but the loader is still hidden.
                    String strResponse  = jsonResponse.getString("Response");
                    String strMessage = jsonResponse.getString("ResponseMessage");

                    // On any other Response value the form is left unchanged and both lists keep
                    // their previous contents.
                    if(strResponse.equals("Success"))
                    {
                        //Saved shipping address
                        CustomerAddressID = jsonResponse.getInt("CustomerAddressID");
                        etxtAddress.setText( jsonResponse.getString("ShipAddress") );
                        // The saved city goes into both city inputs because either one may be the
                        // visible one.
                        txtCitySearch.setText( jsonResponse.getString("ShipCity") );
                        etxtCity.setText(jsonResponse.getString("ShipCity"));
                        etxtStateProvince.setText(jsonResponse.getString("ShipState"));
                        etxtZipCode.setText(jsonResponse.getString("ShipZipCode"));
                        txtCountrySearch.setText(jsonResponse.getString("ShipCountry"));

                        //CityList
                        JSONArray CityListObject = new JSONArray( jsonResponse.getString("CityList") );
                        // A new list is assigned before parsing, so a missing key partway through
                        // leaves Citylist holding only the entries read before the failure.
                        Citylist = new ArrayList<City>();
                        Citylist.clear();
                        if(CityListObject.length() > 0)
                        {
                            for(int co=0; co<CityListObject.length(); co++)
                            {
                                // Each entry must carry CityID, City, Province and ZipCode; any
                                // missing key ends parsing for the whole response.
                                JSONObject items = CityListObject.getJSONObject(co);
                                City city = new City();
                                city.setCityID( items.getInt("CityID") );
                                city.setCity( items.getString("City") );
                                city.setProvince( items.getString("Province") );
                                city.setZipCode( items.getString("ZipCode") );
                                Citylist.add(city);
                            }
                        }

                        //CountryList
                        JSONArray CountryListObject = new JSONArray( jsonResponse.getString("CountryList") );
                        Countrylist = new ArrayList<Country>();
                        Countrylist.clear();
                        if(CountryListObject.length() > 0)
                        {
                            for(int cou=0; cou<CountryListObject.length(); cou++)
                            {
                                // Each country entry needs both CountryID and Country.
                                JSONObject items = CountryListObject.getJSONObject(cou);
                                Country country = new Country();
                                country.setCountryID( items.getInt("CountryID") );
                                country.setCountry( items.getString("Country") );
                                Countrylist.add(country);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so that success, a non-success response and a JSON failure
                // all close the loader.
                GlobalResources.HideDialogLoader();

            }
        };

        // The request carries the customer ID read from the session store.
        CustomerAddressInfoRequest addressInfoRequest = new CustomerAddressInfoRequest(rootView.getContext(),
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION),
                responseListener );
        // Volley's DefaultRetryPolicy with maxRetries 1 allows one retry, and a backoff multiplier
        // of 1.0 doubles the timeout for that retry.
        addressInfoRequest.setRetryPolicy(new DefaultRetryPolicy( GlobalResources.REQUEST_TIMEOUT, 1 , 1.0f ));
        RequestQueue requestQueue = GlobalResources.getRequestQueue( rootView.getContext() );
        requestQueue.add( addressInfoRequest );
    }

    /**
     * Posts the validated address fields with CustomerAddressID from the last load and shows the
     * server's message as the result.
     */
    public void setDeliveryAddress(String ShipAddress, Integer CityID, String ShipCity, String ShipState,
                                   String ShipZipCode, Integer CountryID, String ShipCountry)
    {
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Saving ...", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String strResponse  = jsonResponse.getString("Response");
                    String strMessage = jsonResponse.getString("ResponseMessage");

                    // The loader is hidden before any dialog opens, and both branches below show
                    // the server's ResponseMessage.
                    GlobalResources.HideDialogLoader();
                    if(strResponse.equals("Success"))
                    {

                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();

                    }else{

                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();

                    }
                } catch (JSONException e) {
                    // On a parse failure the loader is hidden but the user sees no message.
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                }

            }
        };

        // The country is sent as its numeric ID converted to text, and the address ID as the value
        // kept from the load, or 0.
        SaveAddressRequest saveAddress = new SaveAddressRequest(rootView.getContext(),
                GlobalResources.getSessionString(getContext(), GlobalResources.CUSTOMER_ID_SESSION),
                String.valueOf(CustomerAddressID),
                ShipAddress,
                ShipCity,
                ShipState,
                ShipZipCode,
                String.valueOf(CountryID),
                "on",
                responseListener );
        // Same retry setup as the load request: one retry with a doubled timeout.
        saveAddress.setRetryPolicy(new DefaultRetryPolicy( GlobalResources.REQUEST_TIMEOUT, 1 , 1.0f ));
        RequestQueue requestQueue = GlobalResources.getRequestQueue( rootView.getContext() );
        requestQueue.add( saveAddress );
    }

}
