/*
 * Shows a fixed contact screen: it inflates the layout and sets the activity title, with no
 * requests, listeners or changes to shared state.
 */
package com.allevan.mx3ph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.allevan.mx3ph.R;

public class FragmentContactUs extends Fragment {
    //controls initialization
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        getActivity().setTitle(getResources().getString(R.string.contact_us));

        return rootView;
    }
}
