// Stand-in for the recyclerview-animators library's ScaleInAnimationAdapter: scales each row in.
package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scales every bound row, unlike the library, which by default animates only first appearances.
 */
public class ScaleInAnimationAdapter extends AnimationAdapter {

    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void animate(View row) {
        row.setScaleX(0.5f);
        row.setScaleY(0.5f);
        row.animate().scaleX(1f).scaleY(1f).setDuration(300);
    }
}
