/*
 * Roundness is read from the configuration, only on SDK 23 and up, and older screens count as
 * rectangular; the library's WatchViewStub takes it from the window insets instead.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Stand-in for the wearable UI library's WatchViewStub, which no registry serves: a FrameLayout that
 * inflates its roundLayout on a round screen, else its rectLayout, into itself once, then tells its
 * listener. Where nobody calls inflate(), it inflates once it is attached to a window.
 */
public class WatchViewStub extends FrameLayout {
    private final int rectLayout;
    private final int roundLayout;
    private OnLayoutInflatedListener listener;
    private boolean inflated;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WatchViewStub);
        rectLayout = a.getResourceId(R.styleable.WatchViewStub_rectLayout, 0);
        roundLayout = a.getResourceId(R.styleable.WatchViewStub_roundLayout, 0);
        a.recycle();
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    public void inflate() {
        if (inflated) {
            return;
        }
        inflated = true;
        boolean round = Build.VERSION.SDK_INT >= 23 && getResources().getConfiguration().isScreenRound();
        LayoutInflater.from(getContext()).inflate(round ? roundLayout : rectLayout, this);
        if (listener != null) {
            listener.onLayoutInflated(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inflate();
    }

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }
}
