/*
 * Runs the checkout screen: it loads the customer, address, shipper, payment and coin data from
 * the server, lets the user edit them in dialogs, and places the order. getCheckoutInfo fills the
 * shared fields and lists. setCustomerInfo and setDeliveryAddress copy edited values into those
 * fields and redraw the labels, and RefreshTotals recomputes the grand total whenever a shipping,
 * voucher or coin amount changes. Placing an order is a chain of two requests: btnProceed checks
 * the inputs locally, CheckExclusiveItems asks whether any cart item is blocked for the delivery
 * country, and only a clean answer calls CheckOutOrder. Every server call goes through a Volley
 * queue, and its callback updates the shared fields and hides the loader dialog kept by
 * GlobalResources.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.City;
import com.allevan.mx3ph.model.Country;
import com.allevan.mx3ph.model.PaymentOption;
import com.allevan.mx3ph.model.Shipper;
import com.allevan.mx3ph.request.CheckExclusiveItemRequest;
import com.allevan.mx3ph.request.CheckoutInfoRequest;
import com.allevan.mx3ph.request.CheckoutRequest;
import com.allevan.mx3ph.request.ShippingChargesRequest;
import com.allevan.mx3ph.request.VerifyVoucherRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the checkout state in plain fields that the click listeners, text watchers and request
 * callbacks all read and write directly. A value set by one step, such as ShipCountryID from the
 * address dialog, is therefore exactly what the next request sends.
 */
public class FragmentCheckout extends Fragment {
    /**
     * The inflated layout is kept because the callbacks use its context for dialogs, adapters and
     * requests long after onCreateView has returned.
     */
    View rootView;

    /**
     * Full city records from the last checkout-info load; the address Save handler maps a picked
     * city name back to its CityID through this list.
     */
    List<City> Citylist=new ArrayList<>();
    /**
     * Scratch list of city names for the city search adapter, cleared and refilled from Citylist
     * each time that search opens.
     */
    ArrayList<String> arrCityList=new ArrayList<>();
    /**
     * Countries the store covers, used both for the names in the country search and to turn a
     * chosen name back into a CountryID.
     */
    List<Country> Countrylist=new ArrayList<>();
    ArrayList<String> arrCountryList=new ArrayList<>();
    /**
     * All shippers from the server, unfiltered, so that a later change of delivery country can
     * refilter them without a new request.
     */
    List<Shipper> Shipperlist=new ArrayList<>();
    /**
     * Shipper names valid for the current ShipCountryID: local couriers when it is 174,
     * international couriers otherwise. This is the list the shipper search shows.
     */
    ArrayList<String> arrShippingOption =new ArrayList<>();
    /**
     * Payment modes whose IsAndroid flag is 1; arrPaymentOption holds their display names in the
     * same order.
     */
    List<PaymentOption> PaymentOptionList=new ArrayList<>();
    ArrayList<String> arrPaymentOption =new ArrayList<>();

    /**
     * Customer details as last confirmed; btnProceed requires first name, last name and mobile
     * number to be non-empty, and CheckOutOrder sends all five.
     */
    String FirstName = "", LastName = "", MiddleName = "", MobileNo = "", EmailAddress = "";
    /**
     * Delivery address as last set by setDeliveryAddress; these, with ShipCityID and
     * ShipCountryID, are what the shipping-charge, exclusive-item and checkout requests send.
     */
    String ShipAddress = "", ShipCity = "", ShipStateProvince = "", ShipZipCode = "", ShipCountry = "";
    Integer CityID = 0, CountryID = 0, ShipCityID = 0, ShipCountryID = 0;
    /**
     * Money values combined by RefreshTotals as Total = TotalAmountDue + ShippingCharges -
     * VoucherAmount - MX3CoinPayment. AvailableMX3Coin is the upper bound the coin field's watcher
     * puts on MX3CoinPayment.
     */
    Double AvailableMX3Coin = 0.00, TotalAmountDue = 0.00, ShippingCharges=0.00, MX3CoinPayment=0.00, VoucherAmount=0.00, Total=0.00;

    LinearLayout lnrContainer, lnrMX3Coins, lnrMX3CoinPayment;
    TextView txtCustomerName, txtMobileNo, txtEmailAddress, txtStreetAddress, txtCityProvince, txtZipCodeCountry,
            txtShippingCharges, txtAvailableMX3Coins, txtTotalAmountDue,  txtMX3CoinPayment, txtVoucherAmount, txtTotal;
    TextView txtShippingSearch, txtPaymentOptionSearch;
    ImageView imgCustomerInfoEdit, imgDeliveryAddressEdit;
    EditText etxtVoucherCode, etxtMX3CoinPayment, etxtMessage;
    Button btnVerifyVoucher, btnProceed, btnCancel;

    /**
     * Kept as fields rather than locals so that setCustomerInfo and setDeliveryAddress can dismiss
     * the dialog whose OK or Save button called them.
     */
    AlertDialog dialogPersonalInfo, dialogShippingAddressInfo;
    /**
     * Two-decimal money format with thousands grouping, so 1234.5 is shown as 1,234.50; every
     * amount label is written through it.
     */
    final NumberFormat curFormat = new DecimalFormat("#,##0.00");
    final NumberFormat numFormat = new DecimalFormat("#,##0");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalResources.IS_LOADING_DATA=true;
        rootView = inflater.inflate(R.layout.fragment_checkout, container, false);
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.checkout);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);
        lnrContainer =(LinearLayout) rootView.findViewById(R.id.lnrContainer);
        txtCustomerName = (TextView) rootView.findViewById(R.id.txtCustomerName);
        txtMobileNo = (TextView) rootView.findViewById(R.id.txtMobileNo);
        txtEmailAddress = (TextView) rootView.findViewById(R.id.txtEmailAddress);
        imgCustomerInfoEdit = (ImageView) rootView.findViewById(R.id.imgCustomerInfoEdit);
        txtStreetAddress = (TextView) rootView.findViewById(R.id.txtStreetAddress);
        txtCityProvince = (TextView) rootView.findViewById(R.id.txtCityProvince);
        txtZipCodeCountry = (TextView) rootView.findViewById(R.id.txtZipCodeCountry);
        imgDeliveryAddressEdit = (ImageView) rootView.findViewById(R.id.imgDeliveryAddressEdit);
        txtShippingSearch = (TextView) rootView.findViewById(R.id.txtShippingSearch);
        txtPaymentOptionSearch = (TextView) rootView.findViewById(R.id.txtPaymentOptionSearch);
        etxtVoucherCode = (EditText) rootView.findViewById(R.id.etxtVoucherCode);
        btnVerifyVoucher = (Button) rootView.findViewById(R.id.btnVerifyVoucher);
        lnrMX3Coins = (LinearLayout) rootView.findViewById(R.id.lnrMX3Coins);
        lnrMX3CoinPayment = (LinearLayout) rootView.findViewById(R.id.lnrMX3CoinPayment);
        txtAvailableMX3Coins = (TextView) rootView.findViewById(R.id.txtAvailableMX3Coins);
        etxtMX3CoinPayment = (EditText) rootView.findViewById(R.id.etxtMX3CoinPayment);
        etxtMessage = (EditText) rootView.findViewById(R.id.etxtMessage);
        txtTotalAmountDue = (TextView) rootView.findViewById(R.id.txtTotalAmountDue);
        txtShippingCharges = (TextView) rootView.findViewById(R.id.txtShippingCharges);
        txtMX3CoinPayment = (TextView) rootView.findViewById(R.id.txtMX3CoinPayment);
        txtVoucherAmount = (TextView) rootView.findViewById(R.id.txtVoucherAmount);
        txtTotal = (TextView) rootView.findViewById(R.id.txtTotal);
        btnProceed = (Button) rootView.findViewById(R.id.btnProceed);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        // Hidden until the checkout-info response is handled, so empty labels are not shown; that
        // callback makes the container visible again even when parsing fails.
        lnrContainer.setVisibility(View.GONE);

        // The request is asynchronous, so the listeners below are attached before its response can
        // arrive and fill the screen.
        getCheckoutInfo();

        // Tapping any of the three customer labels or the edit icon opens the same customer
        // dialog.
        txtCustomerName.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                showCustomerInfo();
            }
        });
        txtMobileNo.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                showCustomerInfo();
            }
        });
        txtEmailAddress.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                showCustomerInfo();
            }
        });
        imgCustomerInfoEdit.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                showCustomerInfo();
            }
        });
        // The edit icon and each of the three address labels open the delivery address dialog.
        imgDeliveryAddressEdit.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                showCustomerAddress();
            }
        });
        txtStreetAddress.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                showCustomerAddress();
            }
        });
        txtCityProvince.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                showCustomerAddress();
            }
        });
        txtZipCodeCountry.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                showCustomerAddress();
            }
        });
        // Opens a searchable list of shippers. The adapter is built over arrShippingOption at the
        // moment of the tap, so it reflects the filter for the latest delivery country.
        txtShippingSearch.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View dialogView = inflater.inflate(R.layout.dialog_search_spinner, null);
                dialogBuilder.setView(dialogView);
                final AlertDialog dialogSearch = dialogBuilder.create();
                // A transparent window background lets the custom layout draw its own frame
                // instead of the default dialog panel.
                dialogSearch.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogSearch.show();

                // These views are looked up through the dialog after show(), once the AlertDialog
                // has installed the content given to setView.
                final TextView txtSearchHere = (TextView) dialogSearch.findViewById(R.id.txtSearchHere);
                final EditText etxtSearch = (EditText) dialogSearch.findViewById(R.id.etxtSearch);
                final ListView lstSearchList = (ListView) dialogSearch.findViewById(R.id.lstSearchList);

                // Typing filters through the adapter's own filter, which narrows what is shown
                // without changing arrShippingOption itself.
                final ArrayAdapter adapterSearch = new ArrayAdapter(rootView.getContext(), android.R.layout.simple_list_item_1, arrShippingOption);
                lstSearchList.setAdapter(adapterSearch);
                etxtSearch.addTextChangedListener(new TextWatcher() {
                    //adding listener for searching
                    public void afterTextChanged(Editable user_string) {}
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence user_string, int start, int before, int count) {
                        adapterSearch.getFilter().filter(user_string);
                    }
                });
                lstSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // getItem reads from the adapter's filtered rows, so the position maps
                            // to the row actually tapped even after typing has narrowed the list.
                            String strValue = (String) adapterSearch.getItem(position);
                            txtShippingSearch.setText(strValue);
                            // A new shipper means a new charge, so the server is asked again and
                            // ShippingCharges is replaced when it answers with Success.
                            getShippingCharges();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dismissed even when reading the item fails, so the dialog never stays
                        // open after a tap.
                        dialogSearch.dismiss();
                    }
                });
            }
        });
        // Same searchable list as for shippers, but over arrPaymentOption; the chosen name is what
        // CheckOutOrder later sends as the payment mode.
        txtPaymentOptionSearch.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View dialogView = inflater.inflate(R.layout.dialog_search_spinner, null);
                dialogBuilder.setView(dialogView);
                final AlertDialog dialogSearch = dialogBuilder.create();
                dialogSearch.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogSearch.show();

                final TextView txtSearchHere = (TextView) dialogSearch.findViewById(R.id.txtSearchHere);
                final EditText etxtSearch = (EditText) dialogSearch.findViewById(R.id.etxtSearch);
                final ListView lstSearchList = (ListView) dialogSearch.findViewById(R.id.lstSearchList);

                final ArrayAdapter adapterSearch = new ArrayAdapter(rootView.getContext(), android.R.layout.simple_list_item_1, arrPaymentOption);
                lstSearchList.setAdapter(adapterSearch);
                etxtSearch.addTextChangedListener(new TextWatcher() {
                    //adding listener for searching
                    public void afterTextChanged(Editable user_string) {}
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence user_string, int start, int before, int count) {
                        adapterSearch.getFilter().filter(user_string);
                    }
                });
                lstSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            String strValue = (String) adapterSearch.getItem(position);
                            // Choosing a payment mode changes no amount, so unlike the shipper
                            // pick no request or total refresh follows.
                            txtPaymentOptionSearch.setText(strValue);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogSearch.dismiss();
                    }
                });
            }
        });
        // Recomputes the coin deduction and the total on every edit of the coin field.
        etxtMX3CoinPayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                if(s.length() != 0) {
                    // The typed amount is capped at the available coins: with 150.00 available,
                    // typing 200 sets MX3CoinPayment to 150.00, while the field itself still shows
                    // 200.
                    MX3CoinPayment = Math.min(GlobalResources.setDouble(etxtMX3CoinPayment.getText().toString()), AvailableMX3Coin);
                }
                else{
                    // An emptied field means no coins are used, so the deduction drops back to
                    // zero.
                    MX3CoinPayment = 0.00;
                }
                RefreshTotals();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        etxtVoucherCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // A discount holds only for the code that was verified, so a changed code drops it.
                VoucherAmount = 0.00;
                // Refreshing here makes the voucher line read 0.00 at once, before any new
                // verification is run.
                RefreshTotals();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Verifies the typed voucher code with the server; an empty code is refused locally, and
        // the loader shown just before is closed again.
        btnVerifyVoucher.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view){
                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Verifying Voucher ....", true);
                // Only an exactly empty string is refused here; any other text, spaces included,
                // goes to the server.
                if(etxtVoucherCode.getText().toString().equals("")){
                    GlobalResources.HideDialogLoader();
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please enter your voucher code.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                VerifyVoucher();
            }
        });
        // Runs the local checks in order, customer, delivery, shipper, then payment, and stops at
        // the first failure with its own message. Only when all pass does it start the server
        // chain at CheckExclusiveItems.
        btnProceed.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view){
                // The loader opens first, so each failing branch below has to hide it before
                // showing its message.
                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Checking out your order ....", true);
                // Middle name and email are not required to proceed.
                if(FirstName.equals("") || LastName.equals("") || MobileNo.equals("")){
                    GlobalResources.HideDialogLoader();
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please set complete customer information.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else if(ShipAddress.equals("") || ShipCityID.equals("") || ShipCityID.equals("0") || ShipStateProvince.equals("") || ShipZipCode.equals("") || ShipCountryID.equals("") || ShipCountryID.equals(0)){
                    GlobalResources.HideDialogLoader();
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please set complete delivery information.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else if(txtShippingSearch.getText().toString().equals("") || txtShippingSearch.getText().toString().equals("Please Select")){
                    GlobalResources.HideDialogLoader();
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please select preferred shipper.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else if(txtPaymentOptionSearch.getText().toString().equals("") || txtPaymentOptionSearch.getText().toString().equals("Please Select")){
                    GlobalResources.HideDialogLoader();
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please select how you want to pay your order.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                // The loader stays open; CheckExclusiveItems and then CheckOutOrder hide it when
                // their answers arrive.
                CheckExclusiveItems();
            }
        });
        // Leaves checkout for the cart and adds this screen to the back stack, so Back returns
        // here.
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view){
                FragmentTransaction transaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer, new FragmentCart());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return rootView;
    }
    /**
     * Fetches everything the screen needs in one request. On a Success answer it fills the
     * customer and address labels, the city, country, shipper and payment lists, the coin section
     * and the amounts. The loader and the hidden container are released at the end of the callback
     * in every case.
     */
    private void getCheckoutInfo(){
        GlobalResources.IS_LOADING_DATA=true;
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonResult;
                    jsonResult = new JSONObject(response);
                    // A missing Response or ResponseMessage key throws JSONException, which skips
                    // all the filling below.
                    String Response = jsonResult.getString("Response");
                    String ResponseMessage = jsonResult.getString("ResponseMessage");

                    // Any answer other than Success leaves every field at its previous value, yet
                    // the container below is still shown.
                    if(Response.equals("Success")) {
                        //Personal Details
                        setCustomerInfo(jsonResult.getString("FirstName"), jsonResult.getString("LastName"), jsonResult.getString("MiddleName"), jsonResult.getString("MobileNo"), jsonResult.getString("EmailAddress"), false);
                        //Delivery Address
                        setDeliveryAddress(jsonResult.getString("Address"), jsonResult.getInt("CityID"), jsonResult.getString("City"), jsonResult.getString("StateProvince"), jsonResult.getString("ZipCode"), jsonResult.getInt("CountryID"), jsonResult.getString("Country"), false);
                        //City
                        JSONArray jsonArrayCity = new JSONArray(jsonResult.getString("CityList"));
                        // A new list replaces the old one, so a reload never keeps cities from an
                        // earlier answer.
                        Citylist = new ArrayList<City>();
                        Citylist.clear();
                        if (jsonArrayCity.length() > 0) {
                            JSONObject jsonObj;
                            for (int a = 0; a < jsonArrayCity.length(); a++) {
                                jsonObj = jsonArrayCity.getJSONObject(a);
                                City _City = new City();
                                _City.setCityID(jsonObj.getInt("CityID"));
                                _City.setCity(jsonObj.getString("City"));
                                _City.setProvince(jsonObj.getString("Province"));
                                _City.setZipCode(jsonObj.getString("ZipCode"));
                                Citylist.add(_City);
                            }
                        }
                        //Country
                        JSONArray jsonArrayCountry = new JSONArray(jsonResult.getString("StoreCountryCoverage"));
                        Countrylist = new ArrayList<Country>();
                        Countrylist.clear();
                        if (jsonArrayCountry.length() > 0) {
                            JSONObject jsonObj;
                            for (int a = 0; a < jsonArrayCountry.length(); a++) {
                                jsonObj = jsonArrayCountry.getJSONObject(a);
                                Country _Country = new Country();
                                _Country.setCountryID(jsonObj.getInt("CountryID"));
                                _Country.setCountry(jsonObj.getString("Country"));
                                Countrylist.add(_Country);
                            }
                        }
                        //Shipper
                        JSONArray jsonArrayShipper = new JSONArray(jsonResult.getString("ShipperOption"));
                        Shipperlist = new ArrayList<Shipper>();
                        Shipperlist.clear();
                        // Cleared before refilling so that a second load does not repeat shipper
                        // names.
                        arrShippingOption.clear();
                        if (jsonArrayShipper.length() > 0) {
                            JSONObject jsonObj;
                            for (int a = 0; a < jsonArrayShipper.length(); a++) {
                                jsonObj = jsonArrayShipper.getJSONObject(a);
                                Shipper _Shipper = new Shipper();
                                _Shipper.setShipperID(jsonObj.getInt("ShipperID"));
                                _Shipper.setShipperCode(jsonObj.getString("ShipperCode"));
                                _Shipper.setShipperName(jsonObj.getString("ShipperName"));
                                _Shipper.setIsLocalCourier(jsonObj.getInt("IsLocalCourier"));
                                _Shipper.setIsInternationalCourier(jsonObj.getInt("IsInternationalCourier"));
                                Shipperlist.add(_Shipper);

                                // Every shipper is kept in Shipperlist, but only local couriers
                                // are offered for country 174 and only international couriers for
                                // any other country; a shipper flagged as both is offered in
                                // either case.
                                if(ShipCountryID==174&&jsonObj.getInt("IsLocalCourier")==1){arrShippingOption.add(jsonObj.getString("ShipperName"));}
                                if(ShipCountryID!=174&&jsonObj.getInt("IsInternationalCourier")==1){arrShippingOption.add(jsonObj.getString("ShipperName"));}
                            }
                        }
                        // With exactly one valid shipper it is chosen for the user and its charge
                        // is requested; when that response is handled after this callback, its
                        // charge replaces the DeliveryCharge value stored below. With zero or
                        // several shippers the placeholder forces a choice.
                        if(arrShippingOption.size()==1){
                            txtShippingSearch.setText(arrShippingOption.get(0));
                            getShippingCharges();
                        }
                        else{
                            txtShippingSearch.setText("Please Select");
                        }

                        //Payment Option
                        JSONArray jsonArrayPayment = new JSONArray(jsonResult.getString("PaymentOption"));
                        PaymentOptionList = new ArrayList<PaymentOption>();
                        PaymentOptionList.clear();
                        arrPaymentOption.clear();
                        if (jsonArrayPayment.length() > 0) {
                            JSONObject jsonObj;
                            for (int a = 0; a < jsonArrayPayment.length(); a++) {
                                jsonObj = jsonArrayPayment.getJSONObject(a);
                                // Modes not flagged IsAndroid equal to 1 are skipped entirely, so
                                // they appear in neither list.
                                if(jsonObj.getInt("IsAndroid")==1) {
                                    PaymentOption _PaymentOption = new PaymentOption();
                                    _PaymentOption.setModeOfPaymentID(jsonObj.getInt("ModeOfPaymentID"));
                                    _PaymentOption.setCode(jsonObj.getString("Code"));
                                    _PaymentOption.setModeOfPayment(jsonObj.getString("ModeOfPayment"));
                                    PaymentOptionList.add(_PaymentOption);

                                    arrPaymentOption.add(jsonObj.getString("ModeOfPayment"));
                                }
                            }
                        }
                        // A single payment mode is preselected, by the same rule as a single
                        // shipper.
                        if(arrPaymentOption.size()==1){
                            txtPaymentOptionSearch.setText(arrPaymentOption.get(0));
                        }
                        else{
                            txtPaymentOptionSearch.setText("Please Select");
                        }

                        // The coin section appears only for a logged-in customer holding more than
                        // zero coins; otherwise it is hidden and the label reads 0.00.
                        Boolean isLoggedIn = GlobalResources.getSessionBoolean(rootView.getContext(), GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION);
                        // Stored whatever the login state, since this is the cap the coin field's
                        // watcher applies.
                        AvailableMX3Coin = jsonResult.getDouble("CurrentCoins");
                        if(isLoggedIn&&AvailableMX3Coin>0){
                            txtAvailableMX3Coins.setText("Available MX3 Coins : " + curFormat.format(AvailableMX3Coin));
                            lnrMX3Coins.setVisibility(View.VISIBLE);
                            lnrMX3CoinPayment.setVisibility(View.VISIBLE);
                        }
                        else{
                            txtAvailableMX3Coins.setText("Available MX3 Coins : 0.00");
                            lnrMX3Coins.setVisibility(View.GONE);
                            lnrMX3CoinPayment.setVisibility(View.GONE);
                        }

                        // TotalAmountDue comes from the server and is never changed on this
                        // screen; it is also the amount sent for voucher checks.
                        TotalAmountDue = jsonResult.getDouble("TotalAmountDue");
                        ShippingCharges = jsonResult.getDouble("DeliveryCharge");
                        // A reload starts with no voucher and no coins applied, whatever the
                        // voucher and coin fields still show.
                        VoucherAmount = 0.00;
                        MX3CoinPayment = 0.00;

                        RefreshTotals();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the screen appears and the loader closes even when
                // a JSON field was missing.
                lnrContainer.setVisibility(View.VISIBLE);
                GlobalResources.HideDialogLoader();
            }
        };

        // Store, hub, customer ID and session ID lead every request on this screen and identify
        // the customer to the server.
        CheckoutInfoRequest _CheckoutInfoRequest = new CheckoutInfoRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID, GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION), GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION), responseListener);
        // Volley retries with its default count and backoff, using the app's timeout for each
        // attempt.
        _CheckoutInfoRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(_CheckoutInfoRequest);
    }
    /**
     * Recomputes Total from the four shared amounts and rewrites all five amount labels. Example:
     * 1,000.00 due + 120.00 shipping - 50.00 voucher - 30.00 coins gives 1,040.00.
     */
    private void RefreshTotals(){
        Total = (TotalAmountDue + ShippingCharges) - VoucherAmount - MX3CoinPayment;

        txtTotalAmountDue.setText(curFormat.format(TotalAmountDue));
        txtShippingCharges.setText(curFormat.format(ShippingCharges));
        txtVoucherAmount.setText(curFormat.format(VoucherAmount));
        txtMX3CoinPayment.setText(curFormat.format(MX3CoinPayment));
        txtTotal.setText(curFormat.format(Total));
    }

    /**
     * Opens a dialog prefilled with the current customer fields; OK checks the inputs and hands
     * them to setCustomerInfo, which also dismisses this dialog.
     */
    private void showCustomerInfo(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.checkout_customer_info, null);
        dialogBuilder.setView(dialogView);
        dialogPersonalInfo = dialogBuilder.create();
        // These views come from dialogView directly, so they can be read and filled before show().
        final EditText etxtFirstName = (EditText)dialogView.findViewById(R.id.etxtFirstName);
        final EditText etxtLastName = (EditText)dialogView.findViewById(R.id.etxtLastName);
        final EditText etxtMiddleName = (EditText)dialogView.findViewById(R.id.etxtMiddleName);
        final EditText etxtMobileNo = (EditText)dialogView.findViewById(R.id.etxtMobileNo);
        final EditText etxtEmailAddress = (EditText)dialogView.findViewById(R.id.etxtEmailAddress);
        final Button btnOk = (Button)dialogView.findViewById(R.id.btnOk);
        final Button btnCancel = (Button)dialogView.findViewById(R.id.btnCancel);
        etxtFirstName.setText(FirstName);
        etxtLastName.setText(LastName);
        etxtMiddleName.setText(MiddleName);
        etxtMobileNo.setText(MobileNo);
        etxtEmailAddress.setText(EmailAddress);

        btnOk.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view){
                // Checks run in the order first name, last name, mobile; middle name and email may
                // be empty. Each failure shows its message and leaves this dialog open for
                // correction.
                if(etxtFirstName.getText().toString().equals("")){
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please enter your first name.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else if(etxtLastName.getText().toString().equals("")) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please enter your last name.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else if(etxtMobileNo.getText().toString().equals("")) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please enter your active mobile number.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else{
                    setCustomerInfo(etxtFirstName.getText().toString(), etxtLastName.getText().toString(), etxtMiddleName.getText().toString(), etxtMobileNo.getText().toString(), etxtEmailAddress.getText().toString(), true);
                }
            }
        });
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view){
                dialogPersonalInfo.dismiss();
            }
        });
        dialogPersonalInfo.show();
    }
    /**
     * Stores the customer fields and redraws the labels. An empty first name is shown as Not Set
     * with the mobile and email lines hidden; otherwise the display name uses only the middle
     * initial.
     */
    public void setCustomerInfo(String FirstName_Value, String LastName_Value, String MiddleName_Value, String MobileNo_Value, String EmailAddress_Value, Boolean dismisscustomerinfodialog){
        FirstName = FirstName_Value;
        LastName = LastName_Value;
        MiddleName = MiddleName_Value;
        MobileNo = MobileNo_Value;
        EmailAddress = EmailAddress_Value;

        if(FirstName.equals("")){
            txtCustomerName.setText("Not Set");
            txtMobileNo.setText("");
            txtEmailAddress.setText("");
            txtMobileNo.setVisibility(View.GONE);
            txtEmailAddress.setVisibility(View.GONE);
        }
        else {
            String CustomerName;
            if (MiddleName.equals("")) {
                CustomerName = FirstName + " " + LastName;
            } else {
                // Only the first letter of the middle name is kept: First, Middle and Last give
                // First M. Last.
                CustomerName = FirstName + " " + MiddleName.substring(0, 1) + ". " + LastName;
            }

            txtCustomerName.setText(CustomerName);
            txtMobileNo.setText("Mobile No. : " + MobileNo);
            txtEmailAddress.setText("Email Address : " + EmailAddress);
            txtMobileNo.setVisibility(View.VISIBLE);
            txtEmailAddress.setVisibility(View.VISIBLE);
        }

        // Only the dialog's OK passes true; the load passes false because dialogPersonalInfo may
        // not exist yet.
        if(dismisscustomerinfodialog){
            dialogPersonalInfo.dismiss();
        }
    }

    /**
     * Opens the address dialog prefilled from the Ship fields. A city is picked from Citylist or
     * typed, depending on the chosen country, and Save turns the chosen names back into IDs before
     * calling setDeliveryAddress.
     */
    public void showCustomerAddress(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.checkout_customer_address, null);
        dialogBuilder.setView(dialogView);
        dialogShippingAddressInfo = dialogBuilder.create();
        final EditText etxtAddress = (EditText)dialogView.findViewById(R.id.etxtAddress);
        final TextView txtCitySearch = (TextView)dialogView.findViewById(R.id.txtCitySearch);
        final EditText etxtCity = (EditText)dialogView.findViewById(R.id.etxtCity);
        final EditText etxtStateProvince = (EditText)dialogView.findViewById(R.id.etxtStateProvince);
        final EditText etxtZipCode = (EditText)dialogView.findViewById(R.id.etxtZipCode);
        final TextView txtCountrySearch = (TextView)dialogView.findViewById(R.id.txtCountrySearch);
        final Button btnSave = (Button)dialogView.findViewById(R.id.btnSave);
        final Button btnCancel = (Button)dialogView.findViewById(R.id.btnCancel);
        etxtAddress.setText(ShipAddress);
        // The city goes into both the search label and the free-text field, because which of the
        // two Save reads depends on the country.
        txtCitySearch.setText(ShipCity);
        etxtCity.setText(ShipCity);
        etxtStateProvince.setText(ShipStateProvince);
        etxtZipCode.setText(ShipZipCode);
        txtCountrySearch.setText(ShipCountry);

        // The city picker lists every city name in Citylist; only the name is stored on a pick,
        // and Save looks up its ID.
        txtCitySearch.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View dialogView = inflater.inflate(R.layout.dialog_search_spinner, null);
                dialogBuilder.setView(dialogView);
                final AlertDialog dialogSearch = dialogBuilder.create();
                dialogSearch.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogSearch.show();

                final TextView txtSearchHere = (TextView) dialogSearch.findViewById(R.id.txtSearchHere);
                final EditText etxtSearch = (EditText) dialogSearch.findViewById(R.id.etxtSearch);
                final ListView lstSearchList = (ListView) dialogSearch.findViewById(R.id.lstSearchList);

                // Cleared before filling so that opening the picker again does not repeat names.
                arrCityList.clear();
                if(Citylist.size()>0) {
                    for (int a = 0; a<Citylist.size(); a++) {
                        City _City = Citylist.get(a);
                        arrCityList.add(_City.getCity());
                    }
                }

                final ArrayAdapter adapterSearch = new ArrayAdapter(rootView.getContext(), android.R.layout.simple_list_item_1, arrCityList);
                lstSearchList.setAdapter(adapterSearch);
                etxtSearch.addTextChangedListener(new TextWatcher() {//adding listener for searching
                    public void afterTextChanged(Editable user_string) {}
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence user_string, int start, int before, int count) {
                        adapterSearch.getFilter().filter(user_string);
                    }
                });
                lstSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            String strValue = (String) adapterSearch.getItem(position);
                            txtCitySearch.setText(strValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogSearch.dismiss();
                    }
                });
            }
        });
        // Country picker over the store's countries; choosing one also switches which city input
        // is visible.
        txtCountrySearch.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View view){
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View dialogView = inflater.inflate(R.layout.dialog_search_spinner, null);
                dialogBuilder.setView(dialogView);
                final AlertDialog dialogSearch = dialogBuilder.create();
                dialogSearch.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogSearch.show();

                final TextView txtSearchHere = (TextView) dialogSearch.findViewById(R.id.txtSearchHere);
                final EditText etxtSearch = (EditText) dialogSearch.findViewById(R.id.etxtSearch);
                final ListView lstSearchList = (ListView) dialogSearch.findViewById(R.id.lstSearchList);

                arrCountryList.clear();
                if(Countrylist.size()>0) {
                    for (int a = 0; a<Countrylist.size(); a++) {
                        Country _Country = Countrylist.get(a);
                        arrCountryList.add(_Country.getCountry());
                    }
                }

                final ArrayAdapter adapterSearch = new ArrayAdapter(rootView.getContext(), android.R.layout.simple_list_item_1, arrCountryList);
                lstSearchList.setAdapter(adapterSearch);
                etxtSearch.addTextChangedListener(new TextWatcher() {
                    //adding listener for searching
                    public void afterTextChanged(Editable user_string) {}
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence user_string, int start, int before, int count) {
                        adapterSearch.getFilter().filter(user_string);
                    }
                });
                lstSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            String strValue = (String) adapterSearch.getItem(position);
                            txtCountrySearch.setText(strValue);

                            // The ID is found by name, and the last matching entry wins; an
                            // unknown name leaves 0, which is not 174, so the typed-city field is
                            // shown.
                            Integer intCountryId=0;
                            for (int a = 0; a<Countrylist.size(); a++) {
                                Country _Country = Countrylist.get(a);
                                if(strValue.equals(_Country.getCountry())){intCountryId=_Country.getCountryID();}
                            }
                            // country 174 picks its city from the list, others type it in
                            if(intCountryId==174){
                                etxtCity.setVisibility(View.GONE);
                                txtCitySearch.setVisibility(View.VISIBLE);
                            }
                            else{
                                etxtCity.setVisibility(View.VISIBLE);
                                txtCitySearch.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogSearch.dismiss();
                    }
                });
            }
        });

        // Resolves the country name to an ID, then the city: for country 174 the picked name is
        // mapped to a CityID through Citylist, for other countries the typed text is used and
        // CityID stays 0. The validation below runs after these lookups, in the order address,
        // city, state, zip, country.
        btnSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view){
                Integer intCityId=0;
                String strCountry="";

                strCountry = txtCountrySearch.getText().toString();
                Integer intCountryId=0;
                for (int a = 0; a<Countrylist.size(); a++) {
                    Country _Country = Countrylist.get(a);
                    if(strCountry.equals(_Country.getCountry())){intCountryId=_Country.getCountryID();}
                }

                String strCity="";
                // A picked city name with no match in Citylist leaves intCityId at 0.
                if(intCountryId==174){
                    strCity = txtCitySearch.getText().toString();
                    int size = Citylist.size();
                    for (int a = 0; a<size; a++) {
                        City _City = Citylist.get(a);
                        if(strCity.equals(_City.getCity())){intCityId=_City.getCityID();}
                    }
                }
                else{
                    strCity = etxtCity.getText().toString();
                }

                if(etxtAddress.getText().toString().equals("")){
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please enter house number, street and village.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else if(strCity.equals("")) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please set your city address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else if(etxtStateProvince.getText().toString().equals("")) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please enter your state/provincial address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else if(etxtZipCode.getText().toString().equals("")) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please enter your zip code address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                else if(strCountry.equals("")) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage("Please set your country address.")
                            .setNegativeButton("Ok", null)
                            .create()
                            .show();
                    return;
                }
                // Passing true because this call comes from Save, so setDeliveryAddress dismisses
                // this dialog after updating the labels.
                setDeliveryAddress(etxtAddress.getText().toString(), intCityId, strCity, etxtStateProvince.getText().toString(), etxtZipCode.getText().toString(), intCountryId, strCountry, true);
            }
        });
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view){
                dialogShippingAddressInfo.dismiss();
            }
        });
        dialogShippingAddressInfo.show();
    }
    /**
     * Stores the address fields, redraws the address labels, then rebuilds the shipper choices,
     * because a change of country can change which couriers apply.
     */
    public void setDeliveryAddress(String Address_Value, Integer CityID_Value, String City_Value, String StateProvince_Value, String ZipCode_Value, Integer CountryID_Value, String Country_Value, Boolean dismisscustomeraddressdialog){
        ShipAddress = Address_Value;
        ShipCityID = CityID_Value;
        ShipCity = City_Value;
        ShipStateProvince = StateProvince_Value;
        ShipZipCode = ZipCode_Value;
        ShipCountryID = CountryID_Value;
        ShipCountry = Country_Value;

        // Empty parts are skipped when the lines are joined: city CityA, state StateB, zip 1234
        // and country CountryC give CityA, StateB and 1234 CountryC; with no zip the second line
        // is just CountryC.
        String CityStateProvince = ShipCity, ZipCodeCountry = ShipCountry;
        if(!ShipStateProvince.equals("")){
            CityStateProvince = CityStateProvince + ", " + ShipStateProvince;
        }
        if(!ShipZipCode.equals("")){
            ZipCodeCountry = ShipZipCode + " " + ZipCodeCountry;
        }

        // An empty street address counts as no address: Not Set is shown and the two other lines
        // are hidden.
        if(Address_Value.equals("")){
            txtStreetAddress.setText("Not Set");
            txtCityProvince.setText("");
            txtZipCodeCountry.setText("");
            txtCityProvince.setVisibility(View.GONE);
            txtZipCodeCountry.setVisibility(View.GONE);
        }
        else {
            txtStreetAddress.setText(Address_Value);
            txtCityProvince.setText(CityStateProvince);
            txtZipCodeCountry.setText(ZipCodeCountry);
            txtCityProvince.setVisibility(View.VISIBLE);
            txtZipCodeCountry.setVisibility(View.VISIBLE);
        }

        // Same filter as in getCheckoutInfo, run over the stored Shipperlist so no request is
        // needed.
        arrShippingOption.clear();
        int size = Shipperlist.size();
        for (int a = 0; a<size; a++) {
            Shipper _Shipper = Shipperlist.get(a);
            if(ShipCountryID==174&&_Shipper.getIsLocalCourier()==1){arrShippingOption.add(_Shipper.getShipperName());}
            if(ShipCountryID!=174&&_Shipper.getIsInternationalCourier()==1){arrShippingOption.add(_Shipper.getShipperName());}
        }
        // An earlier shipper choice is always replaced here, either by the only valid shipper,
        // whose charge is then requested, or by the placeholder. In the placeholder case
        // ShippingCharges keeps its previous value until a shipper is picked.
        if(arrShippingOption.size()==1){
            txtShippingSearch.setText(arrShippingOption.get(0));

            getShippingCharges();
        }
        else{
            txtShippingSearch.setText("Please Select");
        }

        // Only Save passes true; the load passes false, before any address dialog exists.
        if(dismisscustomeraddressdialog){
            dialogShippingAddressInfo.dismiss();
        }
    }

    /**
     * Asks the server for the charge of the shipper named in txtShippingSearch, for the current
     * city and country. A Success answer replaces ShippingCharges and refreshes the totals; any
     * other answer shows the server message and leaves the charge unchanged.
     */
    private void getShippingCharges(){
        try {
            GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Checking Shipping Charges ....", true);

            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        JSONObject jsonResult;
                        jsonResult = new JSONObject(response);

                        // A missing key throws JSONException, whose handler only closes the
                        // loader.
                        String Response = jsonResult.getString("Response");
                        String ResponseMessage = jsonResult.getString("ResponseMessage");

                        // Hidden before branching so the loader closes on both outcomes.
                        GlobalResources.HideDialogLoader();
                        if(Response.equals("Success")) {
                            ShippingCharges = jsonResult.getDouble("ShippingCharges");
                            RefreshTotals();
                        }
                        else{
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(rootView.getContext());
                            builder.setMessage(ResponseMessage)
                                    .setNegativeButton("Ok", null)
                                    .create()
                                    .show();
                        }
                    } catch (JSONException e) {
                        GlobalResources.HideDialogLoader();
                        e.printStackTrace();
                    }
                }
            };

            // The shipper is sent by its display name rather than by ShipperID, and the two IDs
            // are sent as strings.
            ShippingChargesRequest _ShippingChargesRequest = new ShippingChargesRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID, GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION), GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION), txtShippingSearch.getText().toString(), String.valueOf(ShipCityID), ShipCity, String.valueOf(ShipCountryID), responseListener);
            _ShippingChargesRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
            queue.add(_ShippingChargesRequest);
        }
        catch(Exception e){
            GlobalResources.HideDialogLoader();
            e.printStackTrace();
        }
    }
    /**
     * Sends the voucher code with TotalAmountDue as a string, so 1000 goes as 1000.0, and applies
     * the DiscountAmount that comes back.
     */
    private void VerifyVoucher(){
        try {
            GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Verifying Voucher ....", true);

            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        JSONObject jsonResult;
                        jsonResult = new JSONObject(response);

                        String Response = jsonResult.getString("Response");
                        String ResponseMessage = jsonResult.getString("ResponseMessage");
                        // getDouble throws when DiscountAmount is absent, so a reply without it
                        // changes no amount.
                        Double DiscountAmount = jsonResult.getDouble("DiscountAmount");

                        // The discount is applied before Response is checked, so any
                        // DiscountAmount the server returns, on Success or not, replaces
                        // VoucherAmount.
                        VoucherAmount = DiscountAmount;
                        RefreshTotals();

                        GlobalResources.HideDialogLoader();
                        if(Response.equals("Success")) {
                            // A Success carrying no positive discount shows the server's message
                            // when there is one; a positive discount is applied without any
                            // message.
                            if(DiscountAmount<=0 && !ResponseMessage.equals("")){
                                AlertDialog.Builder builder;
                                builder = new AlertDialog.Builder(rootView.getContext());
                                builder.setMessage(ResponseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                                return;
                            }
                        }
                        else{
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(rootView.getContext());
                            builder.setMessage(ResponseMessage)
                                    .setNegativeButton("Ok", null)
                                    .create()
                                    .show();
                        }
                    } catch (JSONException e) {
                        GlobalResources.HideDialogLoader();
                        e.printStackTrace();
                    }
                }
            };

            VerifyVoucherRequest _VerifyVoucherRequest = new VerifyVoucherRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID, GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION), GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION), etxtVoucherCode.getText().toString(), String.valueOf(TotalAmountDue), responseListener);
            _VerifyVoucherRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
            queue.add(_VerifyVoucherRequest);
        }
        catch(Exception e){
            GlobalResources.HideDialogLoader();
            e.printStackTrace();
        }
    }
    /**
     * First step of placing the order: asks whether any cart item cannot go to ShipCountryID. A
     * Success with an empty AllUnAvailableItem moves on to CheckOutOrder; every other answer shows
     * a message and ends the chain.
     */
    private void CheckExclusiveItems(){
        try {
            GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Checking Out Order ....", true);

            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        JSONObject jsonResult;
                        jsonResult = new JSONObject(response);

                        String Response = jsonResult.getString("Response");
                        String ResponseMessage = jsonResult.getString("ResponseMessage");

                        // A failed check shows the server message and stops before any order is
                        // sent.
                        if(Response.equals("Success")) {
                            String AllUnAvailableItem = jsonResult.getString("AllUnAvailableItem");
                            if(!AllUnAvailableItem.equals("")){
                                // The server's item text is framed with the country name: item
                                // text Item A and country CountryC give Sorry. Item A not
                                // available in CountryC.
                                ResponseMessage = "Sorry. " + AllUnAvailableItem + " not available in " + ShipCountry;
                                GlobalResources.HideDialogLoader();
                                AlertDialog.Builder builder;
                                builder = new AlertDialog.Builder(rootView.getContext());
                                builder.setMessage(ResponseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                                return;
                            }
                            else{
                                // The loader is not hidden on this path; CheckOutOrder shows none
                                // of its own and hides this one in its callback.
                                CheckOutOrder();
                            }
                        }
                        else{
                            GlobalResources.HideDialogLoader();
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(rootView.getContext());
                            builder.setMessage(ResponseMessage)
                                    .setNegativeButton("Ok", null)
                                    .create()
                                    .show();
                        }
                    } catch (JSONException e) {
                        GlobalResources.HideDialogLoader();
                        e.printStackTrace();
                    }
                }
            };

            CheckExclusiveItemRequest _CheckExclusiveItemRequest = new CheckExclusiveItemRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID, GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION), GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION), String.valueOf(ShipCountryID), responseListener);
            _CheckExclusiveItemRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
            queue.add(_CheckExclusiveItemRequest);
        }
        catch(Exception e){
            GlobalResources.HideDialogLoader();
            e.printStackTrace();
        }
    }
    /**
     * Sends the whole order and acts on the reply: Success shows the message and goes home once OK
     * is tapped, one gateway reply is refused with a message, the other stores OrderID and opens
     * FragmentCheckoutPaynamics, and anything else shows the server message. It hides the loader
     * but never shows one, so it must be called while one is open.
     */
    private void CheckOutOrder(){
        try {
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        JSONObject jsonResult;
                        jsonResult = new JSONObject(response);

                        String Response = jsonResult.getString("Response");
                        String ResponseMessage = jsonResult.getString("ResponseMessage");

                        // Response decides the route; ResponseMessage is shown for Success and for
                        // unrecognised replies.
                        if(Response.equals("Success")) {
                            GlobalResources.HideDialogLoader();
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(rootView.getContext());
                            builder.setMessage(ResponseMessage)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Navigation to the home screen happens only after the
                                            // user taps OK on the success message.
                                            FragmentHome FragmentHome = new FragmentHome();
                                            FragmentTransaction transaction = ((AppCompatActivity) rootView.getContext()).getSupportFragmentManager().beginTransaction();
                                            transaction.replace(R.id.fragmentContainer, FragmentHome );
                                            transaction.addToBackStack(null);
                                            transaction.commit();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        else if(Response.equals("Paypal Valid")){
                            GlobalResources.HideDialogLoader();
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(rootView.getContext());
                            builder.setMessage("Sorry. Paypal payment not yet available.")
                                    .setNegativeButton("Ok", null)
                                    .create()
                                    .show();
                        }
                        else if(Response.equals("Paynamics Valid")){
                            GlobalResources.HideDialogLoader();

                            // The order ID is stored in the shared GlobalResources field before
                            // the screen is swapped.
                            GlobalResources.CURRENT_RECORD_ID = jsonResult.getString("OrderID");
                            Fragment FragmentCheckoutPaynamics = new FragmentCheckoutPaynamics();
                            FragmentTransaction transaction = ((AppCompatActivity) rootView.getContext()).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragmentContainer, FragmentCheckoutPaynamics);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                        else{
                            GlobalResources.HideDialogLoader();
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(rootView.getContext());
                            builder.setMessage(ResponseMessage)
                                    .setNegativeButton("Ok", null)
                                    .create()
                                    .show();
                        }
                    } catch (JSONException e) {
                        GlobalResources.HideDialogLoader();
                        e.printStackTrace();
                    }
                }
            };

            // Everything is sent as strings in a fixed positional order: customer fields, address
            // fields, the payment and shipper names, the literal Deliver, the message and voucher
            // code, then TotalAmountDue, ShippingCharges, MX3CoinPayment, VoucherAmount and Total,
            // with fixed values in the remaining slots.
            CheckoutRequest _CheckoutRequest = new CheckoutRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID, GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION), GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION),
                    FirstName, LastName, MiddleName, MobileNo, EmailAddress,
                    ShipAddress, String.valueOf(ShipCityID), ShipCity, ShipStateProvince, ShipZipCode, String.valueOf(ShipCountryID),
                    txtPaymentOptionSearch.getText().toString(), "Deliver", txtShippingSearch.getText().toString(), etxtMessage.getText().toString(),
                    etxtVoucherCode.getText().toString(), String.valueOf(TotalAmountDue), String.valueOf(0), String.valueOf(ShippingCharges), String.valueOf(0), String.valueOf(MX3CoinPayment), String.valueOf(VoucherAmount), String.valueOf(Total),
                    "", "", "", responseListener);
            // No retry: a check-out that timed out may still have placed the order.
            _CheckoutRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
            // Queued on the same shared request queue as every other request on this screen.
            queue.add(_CheckoutRequest);
        }
        catch(Exception e){
            // Catches failures while building or queuing the request and closes the loader left
            // open by CheckExclusiveItems.
            GlobalResources.HideDialogLoader();
            e.printStackTrace();
        }
    }
}
