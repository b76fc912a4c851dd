/*
 * Local stand-in for the co.mobiwise.materialintro library, which no registry serves. Only what
 * the app uses is here.
 */
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

/**
 * A one-time tip: a translucent overlay over the whole activity with the info text just below
 * (or above) the target view. It is shown once per usage id, after the delay; a tap removes it
 * and, with performClick(true), clicks the target. Focus shape, dots, icon and fade are accepted
 * by the Builder but not drawn.
 */
public class MaterialIntroView extends FrameLayout {
    private static final String PREFS_NAME = "material_intro_preferences";

    private final TextView infoView;
    private View target;
    private String usageId;
    private boolean performClick;
    private long delayMillis;

    public MaterialIntroView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        setClickable(true);
        infoView = new TextView(context);
        infoView.setTextColor(Color.WHITE);
        infoView.setGravity(Gravity.CENTER);
        addView(infoView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void show(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(usageId, false)) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                placeInfo(decor.getHeight());
                decor.addView(MaterialIntroView.this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                prefs.edit().putBoolean(usageId, true).apply();
            }
        }, delayMillis);
    }

    /** Puts the text below a target in the upper half of the screen, above one in the lower half. */
    private void placeInfo(int screenHeight) {
        int[] location = new int[2];
        target.getLocationInWindow(location);
        int top = location[1];
        int bottom = top + target.getHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (top + target.getHeight() / 2 <= screenHeight / 2) {
            lp.gravity = Gravity.TOP;
            lp.topMargin = bottom;
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = screenHeight - top;
        }
        infoView.setLayoutParams(lp);
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (performClick) {
            target.performClick();
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialIntroView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean isDotAnimationEnabled) {
            return this;
        }

        public Builder enableIcon(boolean isImageViewEnabled) {
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        public Builder setFocusType(Focus focusType) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean isFadeAnimationEnabled) {
            return this;
        }

        /**
         * The padding is ignored in this stub, unlike the library, where it widens the focus shape
         * drawn around the target; the stub draws no focus shape.
         */
        public Builder setTargetPadding(int padding) {
            return this;
        }

        public Builder performClick(boolean isPerformClick) {
            view.performClick = isPerformClick;
            return this;
        }

        public Builder setInfoTextSize(int textSize) {
            view.infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            return this;
        }

        public Builder setInfoText(String infoText) {
            view.infoView.setText(infoText);
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public MaterialIntroView show() {
            view.show(activity);
            return view;
        }
    }
}
