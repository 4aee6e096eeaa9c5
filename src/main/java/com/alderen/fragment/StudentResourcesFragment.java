/*
 * Adds a button that opens SchoolMaterialsFragment, while the base still handles both back
 * controls.
 */
package com.alderen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alderen.MainActivity;
import com.alderen.R;

/**
 * Student resources, reached from the menu's handbook button: leads to the school materials.
 */
public class StudentResourcesFragment extends SectionFragment {

    public StudentResourcesFragment() {
        super(R.layout.fragment_student_resources, R.string.student_resources);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super inflates fragment_student_resources and wires the back controls; the materials
        // button is then added to the same listener.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.view_school_materials_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_school_materials_btn) {
            MainActivity.getInstance()._fragmentManager.switchTo(SchoolMaterialsFragment.class, null, 0, 0);
        } else {
            // Any other id goes to the base, which returns to the menu on either back control.
            super.onClick(v);
        }
    }
}
