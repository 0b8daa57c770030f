/*
 * Shows a form that takes a username, with a button that asks the server to reset that account's
 * password and a link back to sign-in. The click shows a loader, sends the username, and reads
 * "Response" and "ResponseMessage" from the JSON reply. On "Success", the dialog's Ok opens
 * FragmentSignIn; otherwise the message is shown and the user stays here. Both routes to sign-in
 * replace the screen in fragmentContainer and add a back-stack entry.
 */
package com.allevan.mx3ph.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.request.ForgotCustomerPasswordRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentForgotPassword extends Fragment {

    //controls initialization
    View rootView;
    EditText etxtUsername;
    Button btnResetPassword;
    TextView txtSignIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalResources.IS_LOADING_DATA = true;

        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.forgot_password);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        etxtUsername = (EditText) rootView.findViewById(R.id.etxtUsername);
        btnResetPassword = (Button) rootView.findViewById(R.id.btnResetPassword);
        txtSignIn = (TextView) rootView.findViewById(R.id.txtSignIn);

        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The loader stays up from the click until onResponse ends, covering the whole
                // request.
                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Verifying your account ...", true);

                // Read at click time and sent as typed; an empty username is not caught here.
                String username = etxtUsername.getText().toString();

                Response.Listener<String> responseListener = new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            String responseCode = jsonResponse.getString("Response");
                            String responseMessage = jsonResponse.getString("ResponseMessage");

                            // Exact, case-sensitive match; any other code shows the server's
                            // message and leaves the user on this screen.
                            if (responseCode.equals("Success")){
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(responseMessage)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Only Ok on the success dialog moves on, replacing
                                                // this screen with the sign-in screen.
                                                FragmentSignIn fragmentSignIn = new FragmentSignIn();
                                                // Casts the view's context to AppCompatActivity to
                                                // reach its fragment manager; the cast throws
                                                // ClassCastException if that context is not one,
                                                // whereas the sign-in link uses getActivity().
                                                FragmentTransaction transaction = ((AppCompatActivity)rootView.getContext()).getSupportFragmentManager().beginTransaction();
                                                transaction.replace(R.id.fragmentContainer, fragmentSignIn);
                                                // With a back-stack entry, Back from the sign-in
                                                // screen returns to this form.
                                                transaction.addToBackStack(null);
                                                transaction.commit();
                                            }
                                        })
                                        .create()
                                        .show();
                            }else{
                                // The failure dialog just closes on Ok, leaving the typed username
                                // in place for another try.
                                new android.app.AlertDialog.Builder(rootView.getContext())
                                        .setMessage(responseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                            }

                        } catch (JSONException err) {
                            // A reply that is not the expected JSON closes the loader and shows
                            // nothing to the user.
                            GlobalResources.HideDialogLoader();
                            err.printStackTrace();
                        }

                        // Closes the loader after either dialog is shown.
                        GlobalResources.HideDialogLoader();
                    }
                };

                //volley object call
                ForgotCustomerPasswordRequest forgotCustomerPasswordRequest = new ForgotCustomerPasswordRequest(rootView.getContext(), username, responseListener);
                // Uses the same timeout as the other requests, with no retry: a second reset would
                // replace the temporary password the first one sent.
                forgotCustomerPasswordRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The request goes on the app's shared queue, and its reply is handled only by
                // responseListener.
                RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
                queue.add(forgotCustomerPasswordRequest);
            }
        });

        txtSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentSignIn fragmentSignIn = new FragmentSignIn();
                // Same navigation as after a successful reset, but reached directly without any
                // request.
                FragmentTransaction transaction = ((AppCompatActivity)getActivity()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer, fragmentSignIn);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return rootView;
    }

}
