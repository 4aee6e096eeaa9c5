/*
 * Base for the list adapters. It keeps the caller's list by reference, inflates the one layout for
 * every row and leaves filling the row to the subclass's bind. Each holder is its row's click
 * listener and looks up the tapped item at tap time. Changes to the list appear only after the
 * caller notifies the adapter.
 */
package com.alderen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Rows over the caller's own list, one layout per row, filled in by bind. A tap reports the row's
 * view, position and item to the listener.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface ItemClickListener<T> {
        void onItemClick(View view, int position, T obj);
    }

    private final Context context;
    private final List<T> list;
    private final int layoutId;
    private ItemClickListener<T> onItemClickListener;

    RowAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    void setListener(ItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    abstract void bind(View row, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are reused, so bind must set every view it shows, or a row keeps an earlier item's
        // values.
        bind(holder.itemView, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so a row that has moved since binding reports its
            // current item; NO_POSITION during a pending layout change skips the call.
            int position = getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(view, position, list.get(position));
            }
        }
    }
}
