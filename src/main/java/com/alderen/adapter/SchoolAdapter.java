package com.alderen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alderen.R;
import com.alderen.model.School;

import java.util.List;

/**
 * School rows over the caller's own list: the name, and a check mark on the checked one.
 */
public class SchoolAdapter extends RowAdapter<School> {

    public interface OnItemClickListener extends ItemClickListener<School> {
    }

    public SchoolAdapter(Context context, List<School> list) {
        super(context, list, R.layout.item_school);
    }

    public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {
        setListener(onItemClickListener);
    }

    @Override
    void bind(View row, School item) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(item.getName());
        row.findViewById(R.id.iv_check).setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
    }
}
