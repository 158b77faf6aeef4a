/*
 * Draws a count badge as a filled circle with centered white text, sized from the drawable's
 * bounds. Callers set the public text and visible fields, and draw reads them on every pass.
 * Nothing is drawn until visible is true, and the two paints built in the constructor are reused
 * for every draw.
 */
package app.ui;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BadgeDrawable extends Drawable {

    public boolean visible;
    public Paint paint;                    // Initialized in constructor
    public Paint textPaint;                // Initialized in constructor
    public Rect textBounds = new Rect();
    public String text = "";

    public BadgeDrawable(Context context) {

        float textSize = context.getResources().getDimension(R.dimen.font_size_extra_small);

        paint = new Paint();
        paint.setColor(androidx.core.content.ContextCompat.getColor(context.getApplicationContext(), R.color.colorPrimaryDarkest));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        if (text.equals("0")) {
            paint.setStyle(Paint.Style.STROKE);
        }

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Global.mainTypeface);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true); // anti alias
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {

        if (!visible) return;

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        width += 10;
        height += 10;
        // Radius is a quarter of the enlarged larger side. For example, 40x40 bounds give a width
        // and height of 50, a radius of 12.5 and a centre of (41.5, 7.5), so the circle sits at
        // the top-right corner and can reach past the bounds.
        float radius = Math.max(width, height) / 2 / 2;
        float centerX = width - radius - 1 + 5;
        float centerY = radius - 5;

        double valueIncrease = 0;

        // Texts of up to two characters add 5.5 px to the radius and longer ones add 6.5 px; the
        // sum is truncated to int, so 12.5 + 5.5 gives 18.
        if (text.length() <= 2)
            valueIncrease = 5.5;
        else
            valueIncrease = 6.5;

        canvas.drawCircle(centerX, centerY, (int) (radius + valueIncrease), paint);

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        float textY = centerY + (textHeight / 2f);

        // Text longer than two characters is never drawn as given; the fixed label "+99" is shown
        // in its place.
        if (text.length() > 2)
            canvas.drawText("+99", centerX, textY, textPaint);
        else
            canvas.drawText(text, centerX, textY, textPaint);
    }

    /**
     * Alpha and color filters are ignored, so the badge always uses its own paint colors.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
