/*
 * Collects a new password and its confirmation, sends both with the stored customer ID to the
 * server, and reports the outcome in a dialog. The show-password checkbox switches both fields
 * between masked and plain text together. A tap shows the shared loader, builds a
 * SetPermanentPasswordRequest whose listener parses the JSON reply, and queues it; the listener
 * hides the loader once the reply is handled. On success the dialog's OK button replaces this
 * screen with FragmentSignIn, so the user signs in again with the new password. The customer ID
 * comes from the session store, where FragmentSignIn saves it before opening this screen.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.request.SetPermanentPasswordRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSetPermanentPassword extends Fragment {
    View rootView;

    EditText etxtPassword;
    EditText etxtConfirmPassword;
    CheckBox chkShowPassword;
    Button btnSetPermanentPassword;

    /**
     * Sets the shared module name and title, refreshes the cart badge, binds the views and
     * attaches both listeners; nothing is sent until the button is tapped.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_permanent_password, container, false);

        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.set_permanent_password);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);

        //Update Cart Badge
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        GlobalResources.IS_LOADING_DATA = true;

        etxtPassword = rootView.findViewById(R.id.etxtPassword);
        etxtConfirmPassword = rootView.findViewById(R.id.etxtConfirmPassword);
        chkShowPassword = rootView.findViewById(R.id.chkShowPassword);
        btnSetPermanentPassword = rootView.findViewById(R.id.btnSetPermanentPassword);

        chkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the typed characters and
                // PasswordTransformationMethod masks them; both fields always get the same method,
                // so their visibility never differs.
                if (isChecked) {
                    etxtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etxtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etxtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etxtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        btnSetPermanentPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader stays up until onResponse hides it after the reply has been handled.
                GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Saving Permanent Password ...", true);

                // Both texts are read at tap time and passed on unchanged; this method does not
                // compare them itself.
                String password = etxtPassword.getText().toString();
                String confirmPassword = etxtConfirmPassword.getText().toString();

                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object with string keys Response and
                            // ResponseMessage; if the body is not JSON or a key is missing,
                            // JSONException skips both dialogs and only the loader is hidden.
                            JSONObject jsonResponse = new JSONObject(response);

                            String responseStatus = jsonResponse.getString("Response");
                            String responseMessage = jsonResponse.getString("ResponseMessage");

                            // Only the exact string "Success" counts; any other status shows
                            // ResponseMessage in a dialog whose OK button just closes it.
                            if (responseStatus.equals("Success")) {
                                new AlertDialog.Builder(rootView.getContext())
                                    .setMessage("You have sucessfully set your new password. Please try to signin again.")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Fragment fragment = new FragmentSignIn();
                                            // The cast requires the view's context to be the
                                            // hosting AppCompatActivity; addToBackStack(null) lets
                                            // Back return from sign-in to this screen.
                                            FragmentTransaction ft = ((AppCompatActivity)rootView.getContext()).getSupportFragmentManager().beginTransaction();
                                            ft.replace(R.id.fragmentContainer, fragment);
                                            ft.addToBackStack(null);
                                            ft.commit();
                                        }
                                    })
                                    .create().show();
                            } else {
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

                // FragmentSignIn stores this ID when the server answers "Reset Password", before
                // it opens this screen.
                String UserId = GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION);

                SetPermanentPasswordRequest setPermanentPasswordRequest = new SetPermanentPasswordRequest(
                        rootView.getContext(), UserId, password, confirmPassword, responseListener
                );

                // Volley retry policy: the timeout in milliseconds comes from
                // GlobalResources.REQUEST_TIMEOUT, and the retry count and backoff multiplier are
                // Volley's defaults.
                setPermanentPasswordRequest.setRetryPolicy(new DefaultRetryPolicy(
                        GlobalResources.REQUEST_TIMEOUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Every click adds to the app's one request queue.
                RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
                queue.add(setPermanentPasswordRequest);
            }
        });

        return rootView;
    }
}
