// Stand-in for the recyclerview-animators library's AlphaInAnimationAdapter: fades each row in.
package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void animate(View row) {
        row.setAlpha(0f);
        row.animate().alpha(1f).setDuration(300);
    }
}
