/*
 * Stand-in for MaterialShowcaseView, which no package registry serves: a dimmed overlay over the
 * whole screen that shows the item's content text and a dismiss button with its dismiss text.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The builder creates the overlay at once; show adds it to the window's decor view, and its button
 * removes it before running the dismiss callback.
 */
public class MaterialShowcaseView extends FrameLayout {
    private final Activity activity;
    private final TextView contentText;
    private final Button dismissButton;
    private Runnable onDismissed;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.argb(220, 0, 0, 0));
        setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 48, 48, 48);
        contentText = new TextView(activity);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(18);
        dismissButton = new Button(activity);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(MaterialShowcaseView.this);
                if (onDismissed != null) {
                    onDismissed.run();
                }
            }
        });
        box.addView(contentText);
        box.addView(dismissButton);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void show(Runnable whenDismissed) {
        onDismissed = whenDismissed;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        /** The overlay covers the whole screen, so the target is not marked out. */
        public Builder setTarget(View target) {
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissButton.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentText.setText(text);
            return this;
        }

        /**
         * The argument is ignored here, whereas the library draws a rectangular highlight around
         * the target.
         */
        public Builder withRectangleShape(boolean fullWidth) {
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
