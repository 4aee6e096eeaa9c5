/*
 * Base for the main menu sections. A subclass passes its layout and title, and onCreateView
 * inflates that layout, sets the toolbar title and routes both back controls to onClick. onClick
 * then swaps MainMenuFragment into MainActivity's container.
 */
package com.alderen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderen.MainActivity;
import com.alderen.R;

/**
 * A main menu destination: its title and a back control that returns to the menu.
 */
public abstract class SectionFragment extends Fragment implements View.OnClickListener {

    private final int layoutId;
    private final int titleId;

    protected SectionFragment(int layoutId, int titleId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain tv_toolbar_title, tv_back and iv_back, or findViewById returns
        // null and the lines below throw.
        View view = inflater.inflate(layoutId, container, false);
        ((TextView) view.findViewById(R.id.tv_toolbar_title)).setText(titleId);
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.iv_back:
                // Goes through MainActivity's static instance, so a live MainActivity is needed;
                // null args and animation ids of 0 mean no arguments and no animation.
                MainActivity.getInstance()._fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                break;
        }
    }
}
