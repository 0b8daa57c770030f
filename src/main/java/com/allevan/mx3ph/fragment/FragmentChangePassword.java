/*
 * Shows a change-password form with three password fields, a checkbox that unmasks them, and a
 * button that sends them to the server. The button passes the three values, as typed, to
 * doChangePassword, along with the stored customer ID. A loader covers the request until the JSON
 * reply is handled. The "Response" and "ResponseMessage" values are read from that reply. On
 * "Success", the dialog's Ok clears the customer session and restarts HomeActivity in a fresh
 * task; any other code just shows the message.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.activity.HomeActivity;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.request.ChangePasswordRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChangePassword extends Fragment {

    //controls initialization
    View rootView;
    /**
     * The fields are bound in onCreateView and read later by the checkbox and button listeners, so
     * each click uses what is in them at that moment.
     */
    EditText etxtCurrentPassword, etxtNewPassword, etxtConfirmPassword;
    CheckBox chkShowPassword;
    Button btnResetPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the shared static loading flag as the screen starts, before the view is built.
        GlobalResources.IS_LOADING_DATA = true;

        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Keeps the screen name in shared state and uses the same string as the activity title.
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.change_password);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        etxtCurrentPassword = (EditText) rootView.findViewById(R.id.etxtCurrentPassword);
        etxtNewPassword = (EditText) rootView.findViewById(R.id.etxtNewPassword);
        etxtConfirmPassword = (EditText) rootView.findViewById(R.id.etxtConfirmPassword);
        chkShowPassword = (CheckBox) rootView.findViewById(R.id.chkShowPassword);
        btnResetPassword = (Button) rootView.findViewById(R.id.btnResetPassword);

        // Toggles all three fields together: HideReturnsTransformationMethod shows the typed
        // characters and PasswordTransformationMethod masks them, so checking the box reveals
        // every field and unchecking hides every field again.
        chkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    etxtCurrentPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etxtNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etxtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    etxtCurrentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etxtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etxtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read when the button is pressed; an empty field goes on as an empty
                // string, and nothing here compares the new and confirm values.
                String currPassword = etxtCurrentPassword.getText().toString();
                String newPassword = etxtNewPassword.getText().toString();
                String confirmPassword = etxtConfirmPassword.getText().toString();

                doChangePassword(currPassword, newPassword, confirmPassword);
            }
        });

        return rootView;
    }

    /**
     * Shows the loader, queues one ChangePasswordRequest and returns at once; the outcome is
     * handled only in responseListener.
     */
    private void doChangePassword(String currPassword, String newPassword, String confirmPassword) {
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Saving New Password ...", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getString throws JSONException when either key is missing, which skips both
                    // dialogs and goes to the catch block.
                    String responseCode = jsonResponse.getString("Response");
                    String responseMessage = jsonResponse.getString("ResponseMessage");

                    // The match is exact and case-sensitive, so any other code, such as "success",
                    // takes the failure branch.
                    if (responseCode.equals("Success")){
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(responseMessage)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The session is cleared before HomeActivity starts, so
                                        // the new activity finds no signed-in customer.
                                        GlobalResources.ClearCustomerSession(rootView.getContext());
                                        //log out and restart the home activity
                                        Intent activityIntent = new Intent(rootView.getContext(), HomeActivity.class);
                                        // NEW_TASK with CLEAR_TASK removes the existing
                                        // activities, so Back cannot return to screens of the old
                                        // session.
                                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        rootView.getContext().startActivity(activityIntent);
                                    }
                                })
                                .create()
                                .show();
                    }else{
                        // On failure the dialog only closes; the fields keep what was typed, so
                        // the user can correct it and submit again.
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(responseMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }

                } catch (JSONException err) {
                    GlobalResources.HideDialogLoader();
                    err.printStackTrace();
                }

                // Runs after either dialog is shown, so the loader closes on success and on
                // failure alike.
                GlobalResources.HideDialogLoader();
            }
        };

        //volley object call
        ChangePasswordRequest changePwdRequest = new ChangePasswordRequest(rootView.getContext(), GlobalResources.getSessionString(getContext(), GlobalResources.CUSTOMER_ID_SESSION), currPassword, newPassword, confirmPassword, responseListener);
        // The timeout comes from REQUEST_TIMEOUT, with no retry: a timed-out change may still have
        // been made, and a retry would send the old current password again.
        changePwdRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each submit adds to the app's one request queue. Volley delivers the reply on the main
        // thread, which is why dialogs can be built directly in the listener.
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(changePwdRequest);
    }
}
