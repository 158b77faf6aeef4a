package progress;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;

/**
 * Stand-in for the spinner-drawable library the app was built with (not served by any registry
 * here). A ring from the platform's GradientDrawable, turned by the platform's RotateDrawable as a
 * ProgressBar's indeterminate drawable changes its level.
 */
public class ProgressDrawable extends RotateDrawable {
    private final GradientDrawable ring = new GradientDrawable();

    public ProgressDrawable() {
        ring.setShape(GradientDrawable.RING);
        ring.setUseLevel(true);
        setDrawable(ring);
        setFromDegrees(0);
        setToDegrees(1080);
    }

    public void setColor(int color) {
        ring.setColor(color);
    }
}
