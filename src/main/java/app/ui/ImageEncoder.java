/*
 * Scales a bitmap so its longer side equals maxSize while keeping its aspect ratio, then returns
 * it as JPEG at quality 100, encoded in Base64.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageEncoder {

    public static String encodeBitmap(Bitmap bitmap, int maxSize) {

        // Determine how much to scale down the image
        int finalWidth;
        int finalHeight;
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

        // A 4000x3000 image with maxSize 800 has a ratio of 1.33 and becomes 800x600. Square or
        // portrait images take the else branch, so 3000x4000 becomes 600x800. Smaller images are
        // scaled up.
        if (aspectRatio > 1) {
            finalWidth = maxSize;
            finalHeight = (int) (maxSize / aspectRatio);
        } else {
            finalHeight = maxSize;
            finalWidth = (int) (maxSize * aspectRatio);
        }

        Bitmap scaledImage = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        scaledImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        return Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
    }
}
