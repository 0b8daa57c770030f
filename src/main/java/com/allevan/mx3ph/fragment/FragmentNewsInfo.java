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

/**
 * Shows one news post in a WebView. The post is picked by GlobalResources.CURRENT_RECORD_ID at
 * creation time.
 */
public class FragmentNewsInfo extends Fragment {

    View rootView;
    WebView wvView;

    /**
     * The post this screen shows: CURRENT_RECORD_ID as it is when the screen is created, so Back
     * to this screen shows it again after another one was opened.
     */
    private final String strRecordID = GlobalResources.CURRENT_RECORD_ID;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalResources.IS_LOADING_DATA = true;
        rootView = layoutInflater.inflate(R.layout.fragment_news_info, container, false);
        getActivity().setTitle("News Information");
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        String strURL = GlobalResources.SITE_BASE_URL
                + "/news-detail-apps?Platform=" + GlobalResources.PLATFORM
                + "&RefID=" + strRecordID;

        wvView = rootView.findViewById(R.id.wvView);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser app.
        wvView.setWebViewClient(new WebViewClient());
        wvView.loadUrl(strURL);
        wvView.getSettings().setJavaScriptEnabled(true);

        return rootView;
    }
}
