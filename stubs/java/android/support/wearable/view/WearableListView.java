/*
 * A plain LinearLayoutManager lays out the items here, and nothing snaps an item to the middle
 * after a scroll, unlike the library's WearableListView, which settles the nearest item in the
 * centre when scrolling stops.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the wearable UI library's WearableListView, which no registry serves: a RecyclerView,
 * vertical by default, that after each layout and scroll tells the child nearest its middle that it
 * is centred and the other children that they are not.
 */
public class WearableListView extends RecyclerView {

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifyCenter();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        notifyCenter();
    }

    private void notifyCenter() {
        View center = null;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom() - getHeight()) / 2);
            if (distance < nearest) {
                nearest = distance;
                center = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OnCenterProximityListener) {
                if (child == center) {
                    ((OnCenterProximityListener) child).onCenterPosition(false);
                } else {
                    ((OnCenterProximityListener) child).onNonCenterPosition(false);
                }
            }
        }
    }

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }
}
