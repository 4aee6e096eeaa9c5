package com.alderen.fragment;

import com.alderen.R;

/**
 * The announcements section; its content is not part of this code.
 */
public class AnnouncementFragment extends SectionFragment {

    public AnnouncementFragment() {
        super(R.layout.fragment_section, R.string.announcements);
    }
}
