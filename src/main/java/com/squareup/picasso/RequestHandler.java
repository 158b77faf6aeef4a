package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.Objects;

import streams.InputSource;

/** Loads resources from a variety of sources. */
public abstract class RequestHandler {
	/** Represents the result from a {@link RequestHandler} call. */
	public static final class Result {
		/**
		 * Exactly one of bitmap and source is non-null; the constructor enforces this.
		 */
		public final Bitmap bitmap;
		public final InputSource source;
		public final Picasso.LoadedFrom loadedFrom;
		/**
		 * Holds the exifOrientation passed to the constructor; the source-only constructor stores
		 * 0.
		 */
		public final int d;

		public Result(InputSource source, Picasso.LoadedFrom loadedFrom) {
			// A null bitmap makes source required, so a missing source fails here with a message
			// rather than with the bare AssertionError below.
			this(null, Objects.requireNonNull(source, "source == null"), loadedFrom, 0);
		}

		public Result(Bitmap bitmap, InputSource source, Picasso.LoadedFrom loadedFrom, int exifOrientation) {
			// exactly one of bitmap and source must be set
			if ((bitmap != null) == (source != null)) {
				throw new AssertionError();
			}
			this.bitmap = bitmap;
			this.source = source;
			this.loadedFrom = Objects.requireNonNull(loadedFrom, "loadedFrom == null");
			this.d = exifOrientation;
		}
	}

	/**
	 * Whether or not this {@link RequestHandler} can handle a request with the given {@link
	 * Request}.
	 */
	public abstract boolean canHandle(Request data);

	/**
	 * Loads an image for the given {@link Request}.
	 *
	 * @param request the data from which the image should be resolved.
	 */
	public abstract Result load(Request request, int networkPolicy) throws IOException;

	/**
	 * This base returns no retries and never asks to retry; a handler that wants retries overrides
	 * both.
	 */
	public int getRetryCount() {
		return 0;
	}

	public boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
		return false;
	}

	public static void setSampleSize(
			int targetWidth,
			int targetHeight,
			int actualWidth,
			int actualHeight,
			BitmapFactory.Options options,
			Request request) {
		int sampleSize = 1;
		// Only downscales: an image that already fits keeps sampleSize 1. A zero target on one
		// side leaves only the other side as the constraint. Example: 2000x1000 into 500x500 gives
		// height ratio 2 and width ratio 4; centerInside takes 4 so both sides fit, otherwise 2 so
		// the image still covers the target.
		if (actualHeight > targetHeight || actualWidth > targetWidth) {
			if (targetHeight == 0) {
				sampleSize = (int) Math.floor((float) actualWidth / (float) targetWidth);
			} else if (targetWidth == 0) {
				sampleSize = (int) Math.floor((float) actualHeight / (float) targetHeight);
			} else {
				int heightRatio = (int) Math.floor((float) actualHeight / (float) targetHeight);
				int widthRatio = (int) Math.floor((float) actualWidth / (float) targetWidth);
				sampleSize = request.centerInside ? Math.max(heightRatio, widthRatio)
						: Math.min(heightRatio, widthRatio);
			}
		}
		options.inSampleSize = sampleSize;
		// Cleared so the next decode returns pixels instead of only the bounds read earlier.
		options.inJustDecodeBounds = false;
	}

	/**
	 * outWidth and outHeight are filled only after a bounds-only decode with these same options.
	 */
	public static void setSampleSizeFromOptions(
			int targetWidth, int targetHeight, BitmapFactory.Options options, Request request) {
		setSampleSize(targetWidth, targetHeight, options.outWidth, options.outHeight, options, request);
	}

	public static BitmapFactory.Options createBitmapOptions(Request data) {
		// A requested size makes the first decode read only dimensions, so the sample size can be
		// chosen before the pixel decode.
		final boolean justBounds = data.hasSize();
		final boolean hasConfig = data.q != null;
		final boolean purgeable = data.purgeable;
		BitmapFactory.Options options = null;
		// Returns null when there is no size, no config and no purgeable flag.
		if (justBounds || hasConfig || purgeable) {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = justBounds;
			options.inInputShareable = data.purgeable;
			options.inPurgeable = data.purgeable;
			if (hasConfig) {
				options.inPreferredConfig = data.q;
			}
		}
		return options;
	}
}
