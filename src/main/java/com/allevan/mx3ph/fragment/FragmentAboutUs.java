/*
 * Inflates the about-us layout as this fragment's view and sets the host activity's title from a
 * string resource each time the view is created.
 */
package com.allevan.mx3ph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.allevan.mx3ph.R;

public class FragmentAboutUs extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false);

        //Set Title
        getActivity().setTitle(getResources().getString(R.string.about_us));

        return rootView;
    }

}
