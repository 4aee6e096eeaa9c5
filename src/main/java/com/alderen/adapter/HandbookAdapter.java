/*
 * Fills the shared item_file row with a handbook entry's title and update time, and passes taps to
 * the listener given to SetOnItemClickListener.
 */
package com.alderen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alderen.R;
import com.alderen.model.Handbook;

import java.util.List;

/**
 * School materials rows over the caller's own list: title and last update.
 */
public class HandbookAdapter extends RowAdapter<Handbook> {

    /**
     * A public alias of the base's package-private listener type, so callers outside this package
     * can implement it.
     */
    public interface OnItemClickListener extends ItemClickListener<Handbook> {
    }

    public HandbookAdapter(Context context, List<Handbook> list) {
        super(context, list, R.layout.item_file);
    }

    public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {
        setListener(onItemClickListener);
    }

    @Override
    void bind(View row, Handbook item) {
        ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.tv_subtitle)).setText(item.getUpdatedAt());
    }
}
