/*
 * Stand-in for MaterialShowcaseView's sequence, which no package registry serves: shows its items
 * one at a time, the config's delay apart, and tells the listener of each dismissal.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each item only after the previous one is dismissed, waiting the config's delay before
 * each, and stops early when the activity is finishing.
 */
public class MaterialShowcaseSequence {
    private final Activity activity;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler();
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemDismissedListener listener;

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.listener = listener;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        items.add(view);
        return this;
    }

    public void start() {
        showItem(0);
    }

    private void showItem(final int position) {
        if (position >= items.size() || activity.isFinishing()) {
            return;
        }
        final MaterialShowcaseView view = items.get(position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.show(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDismiss(view, position);
                        }
                        showItem(position + 1);
                    }
                });
            }
        }, config.getDelay());
    }
}
