package com.alderen.fragment;

import com.alderen.R;

/**
 * The contact us section; its content is not part of this code.
 */
public class ContactsFragment extends SectionFragment {

    public ContactsFragment() {
        super(R.layout.fragment_section, R.string.contact_us);
    }
}
