package app.ui;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageEncoder {

    public static String encodeBitmap(Bitmap bitmap, int encodedImageSize) {

        // Determine how much to scale down the image
        int maxSize = encodedImageSize;
        int finalWidth;
        int finalHeight;
        float scaleFactor = (float) bitmap.getWidth() / bitmap.getHeight();

        if (scaleFactor > 1) {
            finalWidth = maxSize;
            finalHeight = (int) (maxSize / scaleFactor);
        } else {
            finalHeight = maxSize;
            finalWidth = (int) (maxSize * scaleFactor);
        }

        Bitmap scaledImage = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        scaledImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        return Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
    }
}
