/*
 * Signs a customer in and routes them according to the server's answer, with links to
 * registration, password recovery and guest browsing. The sign-in button sends the typed username
 * and password in a SignInRequest, and its listener reads the JSON status. On "Success" the
 * listener stores the customer's details in the session store and starts HomeActivity. On "Reset
 * Password" it stores only the customer ID and opens FragmentSetPermanentPassword, which reads
 * that ID back; any other status shows the server's message. Each of the three text links replaces
 * the current fragment and adds the transaction to the back stack.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.activity.HomeActivity;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.request.SignInRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSignIn extends Fragment {
    View rootView;

    EditText etxtUsername;
    EditText etxtPassword;
    CheckBox chkShowPassword;
    Button btnSignIn;
    TextView txtRegister;
    TextView txtForgotPassword;
    TextView txtContinueAsGuest;

    /**
     * Sets the shared module name and title, refreshes the cart badge, binds every view and
     * attaches all listeners; no request is made until sign-in is tapped.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);

        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.signin);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);

        //Update Cart Badge
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        GlobalResources.IS_LOADING_DATA = true;

        etxtUsername = rootView.findViewById(R.id.etxtUsername);
        etxtPassword = rootView.findViewById(R.id.etxtPassword);
        chkShowPassword = rootView.findViewById(R.id.chkShowPassword);
        btnSignIn = rootView.findViewById(R.id.btnSignIn);
        txtRegister = rootView.findViewById(R.id.txtRegister);
        txtForgotPassword = rootView.findViewById(R.id.txtForgotPassword);
        txtContinueAsGuest = rootView.findViewById(R.id.txtContinueAsGuest);

        chkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the single password field is switched between plain and masked text here.
                if (isChecked) {
                    etxtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etxtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the request is queued and hidden by the response listener once the
                // reply is handled.
                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Signing In ...", true);

                // Read at tap time and sent unchanged, with no local check for empty fields.
                String Username = etxtUsername.getText().toString();
                String Password = etxtPassword.getText().toString();

                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must carry Response and ResponseMessage strings; a parse
                            // failure skips every branch and only hides the loader.
                            JSONObject jsonResponse = new JSONObject(response);

                            String responseStatus = jsonResponse.getString("Response");
                            String responseMessage = jsonResponse.getString("ResponseMessage");

                            if (responseStatus.equals("Success")) {
                                //Save All Sessions
                                GlobalResources.setSessionBoolean(rootView.getContext(), GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION, true);
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION, jsonResponse.getString("CustomerID"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_NO, jsonResponse.getString("CUSTOMER_NO"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_FIRST_NAME_SESSION, jsonResponse.getString("FirstName"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_LASTNAME_SESSION, jsonResponse.getString("LastName"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_MIDDLENAME_SESSION, jsonResponse.getString("MiddleName"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_NAME_SESSION, jsonResponse.getString("FullName"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_MOBILENO_SESSION, jsonResponse.getString("ContactNo"));
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_EMAIL_SESSION, jsonResponse.getString("Email"));

                                Intent intent = new Intent(rootView.getContext(), HomeActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from whatever
                                // context the view holds.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                rootView.getContext().startActivity(intent);
                            } else if (responseStatus.equals("Reset Password")) {
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION, jsonResponse.getString("CustomerID"));

                                Fragment fragment = new FragmentSetPermanentPassword();
                                // The cast requires the view's context to be the hosting
                                // AppCompatActivity; the back stack entry lets Back return to
                                // sign-in.
                                FragmentTransaction ft = ((AppCompatActivity)rootView.getContext()).getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.fragmentContainer, fragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            } else {
                                // Any status other than the two handled above shows
                                // ResponseMessage in a dialog whose OK button just closes it.
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(responseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create().show();
                            }
                        } catch (JSONException e) {
                            GlobalResources.HideDialogLoader();
                            e.printStackTrace();
                        }
                        GlobalResources.HideDialogLoader();
                    }
                };

                SignInRequest signinRequest = new SignInRequest(
                        rootView.getContext(),
                        Username,
                        Password,
                        responseListener
                );

                // Volley retry policy: the timeout in milliseconds comes from
                // GlobalResources.REQUEST_TIMEOUT, with Volley's default retry count and backoff
                // multiplier.
                signinRequest.setRetryPolicy(new DefaultRetryPolicy(
                        GlobalResources.REQUEST_TIMEOUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Every tap adds to the app's one request queue.
                RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
                queue.add(signinRequest);
            }
        });

        // The three links follow one pattern: they replace the contents of fragmentContainer and
        // add the transaction to the back stack, so Back returns to this sign-in screen.
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new FragmentRegister();
                FragmentTransaction ft = ((AppCompatActivity)getActivity()).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragmentContainer, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new FragmentForgotPassword();
                FragmentTransaction ft = ((AppCompatActivity)getActivity()).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragmentContainer, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        txtContinueAsGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest browsing opens FragmentHome without writing any session value.
                Fragment fragment = new FragmentHome();
                FragmentTransaction ft = ((AppCompatActivity)getActivity()).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragmentContainer, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        return rootView;
    }
}
