/*
 * Loads the signed-in customer's profile into six text fields and sends the edited values back
 * when Save is pressed. Both the load request and the save request identify the customer by the
 * customer id stored in the session. The load starts from onCreateView, and the click handler
 * reads the fields only at the moment Save is pressed.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.request.CustomerInfoRequest;
import com.allevan.mx3ph.request.SaveProfileRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the field references that both the load handler and the save button read.
 */
public class FragmentProfile extends Fragment {

    View rootView;
    EditText etxtFirstName, etxtLastName, etxtMiddleName, etxtTelNo, etxtMobileNo, etxtEmailAddress;
    Button btnSave;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields are looked up before getProfileInfo runs, because its response handler writes
        // into them.
        GlobalResources.IS_LOADING_DATA = true;
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.my_profile);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        etxtFirstName = (EditText) rootView.findViewById(R.id.etxtFirstName);
        etxtLastName = (EditText) rootView.findViewById(R.id.etxtLastName);
        etxtMiddleName = (EditText) rootView.findViewById(R.id.etxtMiddleName);
        etxtTelNo = (EditText) rootView.findViewById(R.id.etxtTelNo);
        etxtMobileNo = (EditText) rootView.findViewById(R.id.etxtMobileNo);
        etxtEmailAddress = (EditText) rootView.findViewById(R.id.etxtEmailAddress);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String firstName = etxtFirstName.getText().toString();
                String lastName = etxtLastName.getText().toString();
                String middleName = etxtMiddleName.getText().toString();
                String telNo = etxtTelNo.getText().toString();
                String mobileNo = etxtMobileNo.getText().toString();
                String emailAddress = etxtEmailAddress.getText().toString();
                doSaveProfile(firstName, lastName, middleName, telNo, mobileNo, emailAddress);
            }
        });

        getProfileInfo();

        return rootView;
    }

    /**
     * Fetches the customer record and fills the fields only on Success; on any other status the
     * server's message is shown and the fields keep their contents.
     */
    private void getProfileInfo(){
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ...", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String strResponseStatus = jsonObject.getString("Response");
                    String strMessage = jsonObject.getString("ResponseMessage");

                    if(strResponseStatus.equals("Success")){

                        etxtFirstName.setText(jsonObject.getString("FirstName"));
                        etxtLastName.setText(jsonObject.getString("LastName"));
                        etxtMiddleName.setText(jsonObject.getString("MiddleName"));
                        etxtTelNo.setText(jsonObject.getString("TelNo"));
                        etxtMobileNo.setText(jsonObject.getString("MobileNo"));
                        etxtEmailAddress.setText(jsonObject.getString("EmailAddress"));
                    }
                    else{
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    // Hides the loader on a parse failure; the call after the catch runs on every
                    // path, including this one.
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                }
                GlobalResources.HideDialogLoader();
            }
        };

        CustomerInfoRequest customerInfoRequest = new CustomerInfoRequest(rootView.getContext(), GlobalResources.getSessionString(getContext(), GlobalResources.CUSTOMER_ID_SESSION), responseListener);
        // The request is retried once with the same timeout.
        customerInfoRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 1, 1.0f));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(customerInfoRequest);
    }

    /**
     * Sends the six values exactly as typed, with no checks on this side, together with the
     * session customer id.
     */
    private void doSaveProfile(String _firstname, String _lastname, String _middlename, String _telNo, String _mobileNo, String _emailAddress){
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Registering your account ...", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String strResponseStatus = jsonObject.getString("Response");
                    String strMessage = jsonObject.getString("ResponseMessage");

                    // The loader is hidden before either dialog opens, so the server's message is
                    // never shown beneath it.
                    GlobalResources.HideDialogLoader();
                    // Success and failure both show only the server's message; the fields are left
                    // as the user typed them.
                    if(strResponseStatus.equals("Success")){
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                    else{
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strMessage)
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

        SaveProfileRequest request = new SaveProfileRequest(rootView.getContext(),
                GlobalResources.getSessionString(getContext(), GlobalResources.CUSTOMER_ID_SESSION),
                _firstname,
                _lastname,
                _middlename,
                _telNo,
                _mobileNo,
                _emailAddress,
                responseListener);
        // The request is retried once with the same timeout and no backoff growth.
        request.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 1, 1.0f));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(request);
    }
}
