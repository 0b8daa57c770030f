/*
 * Shows the payment page for one order inside a WebView. Its URL is built from the site base URL,
 * the platform and the record ID captured when the fragment is constructed. Back presses reach it
 * through IOnBackPressed. While the page has history, Back moves within it; otherwise it returns
 * false and leaves the press to its caller.
 */
package com.allevan.mx3ph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.allevan.mx3ph.R;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.myinterface.IOnBackPressed;

public class FragmentCheckoutPaynamics extends Fragment implements IOnBackPressed {

    //controls initialization
    View rootView;
    WebView wvView;

    /**
     * The order this screen shows: CURRENT_RECORD_ID as it is when the screen is created, so Back
     * to this screen shows it again after another one was opened.
     */
    private final String strRecordID = GlobalResources.CURRENT_RECORD_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GlobalResources.IS_LOADING_DATA = true;

        rootView = inflater.inflate(R.layout.fragment_checkout_paynamics, container, false);
        getActivity().setTitle(getResources().getString(R.string.checkout));
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        //load PayNamics webpage url
        String url = GlobalResources.SITE_BASE_URL + "/paynamics-payment-apps?Platform=" + GlobalResources.PLATFORM + "&RefID=" + strRecordID;
        wvView = rootView.findViewById(R.id.wvView);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        wvView.setWebViewClient(new WebViewClient());
        wvView.loadUrl(url);
        wvView.getSettings().setJavaScriptEnabled(true);

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the press was used; this reads wvView, so it works only
        // after onCreateView has run.
        if (wvView.canGoBack()) {
            wvView.goBack();
            return true;
        }
        return false;
    }
}
