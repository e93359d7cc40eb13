package app.scan.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalveren.sc.web.scan.BaseScanActivity;

/**
 * Joins the flashlight check box to the scan screen: checking it turns the torch of the component
 * on screen on or off. While scanning goes on without a result the tip next to it starts to blink
 * after a while, to point at the flashlight; a result hides it and starts the wait again.
 */
public class FlashlightCoordinator {
    public static final long BLINK_DELAY_MILLIS = 5000L;

    private final CheckBox checkBox;
    private final TextView tipView;
    private final Runnable blink = this::blink;

    public FlashlightCoordinator(BaseScanActivity<?> activity, CheckBox checkBox, TextView tipView) {
        this.checkBox = checkBox;
        this.tipView = tipView;
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            activity.withCurrentComponent(component -> component.setTorch(checked));
            if (checked) {
                hideTip();
            }
        });
    }

    public void setFlashOn(boolean on) {
        checkBox.setChecked(on);
    }

    /**
     * A result came: the tip goes away and the wait starts over.
     */
    public void scheduleBlink() {
        hideTip();
        resumeBlink();
    }

    /**
     * Scanning (re)started: the tip blinks if no result comes within BLINK_DELAY_MILLIS.
     */
    public void resumeBlink() {
        checkBox.removeCallbacks(blink);
        checkBox.postDelayed(blink, BLINK_DELAY_MILLIS);
    }

    private void blink() {
        if (tipView == null || checkBox.isChecked()) {
            return;
        }
        tipView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        tipView.startAnimation(animation);
    }

    private void hideTip() {
        checkBox.removeCallbacks(blink);
        if (tipView != null) {
            tipView.clearAnimation();
            tipView.setVisibility(View.GONE);
        }
    }
}
