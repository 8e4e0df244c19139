/*
 * Inflates the store_layout screen, clears the activity title and sets MainActivity.whichPage to
 * "special", the same value TermCondiotionsFragment uses.
 */
package com.welroza.originkebabs.Customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welroza.originkebabs.MainActivity;
import com.welroza.originkebabs.R;

public class YourSpecialFragment extends Fragment {

    public YourSpecialFragment() {
    }

    public static YourSpecialFragment newInstance() {
        return new YourSpecialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Any failure, such as getActivity() returning null, is only printed and null is returned,
        // so the fragment then shows no view.
        try {
            view = inflater.inflate(R.layout.store_layout, container, false);
            getActivity().setTitle("");
            MainActivity.whichPage="special";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }



}
