/*
 * Collects registration details from six fields and submits them to the server in one request. The
 * Register button reads the fields and calls doSubmitRegistration. On success, confirming the
 * message dialog replaces the current fragment with the sign-in screen. Cancel opens the home
 * activity instead of submitting anything.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.activity.HomeActivity;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.request.RegisterCustomerRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the field and button references that the click handlers read from when they run.
 */
public class FragmentRegister extends Fragment {
    View rootView;
    EditText etxtFirstName, etxtLastName, etxtMobileNo, etxtEmailAddress, etxtPreferredPassword, etxtConfirmPassword;
    Button btnRegister, btnCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each field is looked up before the listeners are attached, because the listeners read
        // them when clicked.
        GlobalResources.IS_LOADING_DATA = true;

        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.register);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        etxtFirstName = (EditText) rootView.findViewById(R.id.etxtFirstName);
        etxtLastName = (EditText) rootView.findViewById(R.id.etxtLastName);
        etxtMobileNo = (EditText) rootView.findViewById(R.id.etxtMobileNo);
        etxtEmailAddress = (EditText) rootView.findViewById(R.id.etxtEmailAddress);
        etxtPreferredPassword = (EditText) rootView.findViewById(R.id.etxtPreferredPassword);
        etxtConfirmPassword = (EditText) rootView.findViewById(R.id.etxtConfirmPassword);
        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String firstName = etxtFirstName.getText().toString();
                String lastName = etxtLastName.getText().toString();
                String mobileNo = etxtMobileNo.getText().toString();
                String emailAddress = etxtEmailAddress.getText().toString();
                String preferredPassword = etxtPreferredPassword.getText().toString();
                String confirmPassword = etxtConfirmPassword.getText().toString();
                doSubmitRegistration(firstName, lastName, mobileNo, emailAddress, preferredPassword, confirmPassword);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel starts the home activity with FLAG_ACTIVITY_NEW_TASK and leaves this
                // fragment in place.
                Intent intent = new Intent(getContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Sends the password and its confirmation as separate values; this method does not compare
     * them, so any mismatch is reported by the server's response message.
     */
    private void doSubmitRegistration(String _firstname, String _lastname, String _mobileno, String _email, String _pw, String _conpw){
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Registering your account ...", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String strResponseStatus = jsonObject.getString("Response");
                    String strMessage = jsonObject.getString("ResponseMessage");

                    // Navigation to sign-in happens only after the user presses Ok on the success
                    // dialog; a failure shows the message and stays on this form.
                    if(strResponseStatus.equals("Success")){
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strMessage)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        FragmentSignIn fragmentSignIn = new FragmentSignIn();

                                        // Requires the view's context to be an AppCompatActivity;
                                        // the sign-in fragment replaces whatever is in
                                        // fragmentContainer and is added to the back stack, so
                                        // Back returns to this form.
                                        FragmentTransaction fragmentTransaction = ((AppCompatActivity)rootView.getContext()).getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.replace(R.id.fragmentContainer, fragmentSignIn);
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();

                                    }
                                })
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
                    // Hides the loader when parsing fails; the call after the catch also runs on
                    // this path.
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();
                }
                // Runs after the dialog is shown, so the message stays on screen while the loader
                // is removed.
                GlobalResources.HideDialogLoader();
            }
        };

        // The two empty strings and the trailing "0" are fixed values that this form always sends
        // in those positions.
        RegisterCustomerRequest registerCustomerRequest = new RegisterCustomerRequest(rootView.getContext(),
                _firstname,
                _lastname,
                "",
                "",
                _mobileno,
                _email,
                _pw,
                _conpw,
                "0",
                responseListener);
        // No retry: a registration that timed out may still have been made, and a second one
        // would be refused as already registered.
        registerCustomerRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 0, 1.0f));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(registerCustomerRequest);
    }
}
