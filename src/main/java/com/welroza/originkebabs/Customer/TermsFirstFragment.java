/*
 * Builds its whole view in code: a TextView with black text that shows the title given to the
 * constructor, with no layout file.
 */
package com.welroza.originkebabs.Customer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A tab page of the terms screen; it shows its title.
 */
public class TermsFirstFragment extends Fragment {

    private final String title;

    public TermsFirstFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setTextColor(Color.BLACK);
        // These are raw pixels, not dp, so the margin shrinks on denser screens.
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
