package com.alderen.fragment;

import com.alderen.R;

/**
 * The news and events section; its content is not part of this code.
 */
public class EventNewsFragment extends SectionFragment {

    public EventNewsFragment() {
        super(R.layout.fragment_section, R.string.news_events);
    }
}
