package com.alderen.fragment;

import com.alderen.R;

/**
 * The requirement videos section; its content is not part of this code.
 */
public class NewVideoFragment extends SectionFragment {

    public NewVideoFragment() {
        super(R.layout.fragment_section, R.string.requirement_videos);
    }
}
