/*
 * Fills the shared item_file row with a schedule entry's title and description, and passes taps to
 * the listener given to SetOnItemClickListener.
 */
package com.alderen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alderen.R;
import com.alderen.model.Schedule;

import java.util.List;

/**
 * Class schedule rows over the caller's own list: title and description.
 */
public class ScheduleAdapter extends RowAdapter<Schedule> {

    /**
     * A public alias of the base's package-private listener type, for callers outside this
     * package.
     */
    public interface OnItemClickListener extends ItemClickListener<Schedule> {
    }

    public ScheduleAdapter(Context context, List<Schedule> list) {
        super(context, list, R.layout.item_file);
    }

    public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {
        setListener(onItemClickListener);
    }

    @Override
    void bind(View row, Schedule item) {
        ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.tv_subtitle)).setText(item.getDescription());
    }
}
