/*
 * Static helpers for permission checks, object identity text, argument checks, editor hints,
 * typeface replacement and animators. Each method stands alone, but playTogetherWithDelay changes
 * the list it is given and applyHintFromParent changes the EditorInfo.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Process;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import android.graphics.drawable.Animatable;
import com.google.android.material.textfield.TextInputLayout;

import androidx.core.content.PermissionChecker;

public class CompatUtils {

	/**
	 * Checks a permission together with its associated app op.
	 *
	 * @param context    Application {@link Context}.
	 * @param permission {@link android.Manifest.permission} to check.
	 * @return {@link PackageManager#PERMISSION_DENIED}, {@link PermissionChecker#PERMISSION_DENIED_APP_OP},
	 * or {@link PackageManager#PERMISSION_GRANTED}
	 */
	public static int checkOpPermission(Context context, String permission) {
		int myPid = Process.myPid();
		int myUid = Process.myUid();

		String packageName = context.getPackageName();
		int mode, hasPermission = context.checkPermission(permission, myPid, myUid);

		// The plain permission check runs first, and only a granted permission goes on to the
		// app-op check.
		if (hasPermission == PackageManager.PERMISSION_DENIED) {
			return PackageManager.PERMISSION_DENIED;
		}

		String op;
		if (VERSION.SDK_INT >= VERSION_CODES.M) {
			op = AppOpsManager.permissionToOp(permission);
		} else {
			op = null;
		}
		// Below API 23, or for a permission with no app op, the plain check is the whole answer.
		if (op == null) {
			return PackageManager.PERMISSION_GRANTED;
		}

		// If there is no associated package name pick one...
		if (packageName == null) {
			String[] packages = context.getPackageManager().getPackagesForUid(myUid);
			if ((packages == null) || (packages.length <= 0)) {
				return PackageManager.PERMISSION_DENIED;
			}
			packageName = packages[0];
		}

		// noinspection ConstantConditions
		if (VERSION.SDK_INT >= VERSION_CODES.M) {
			// noteProxyOpNoThrow returns the op's mode without throwing. Any mode other than
			// MODE_ALLOWED is reported as PERMISSION_DENIED_APP_OP.
			mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
		} else {
			mode = AppOpsManager.MODE_IGNORED;
		}
		return (mode == AppOpsManager.MODE_ALLOWED) ? PackageManager.PERMISSION_GRANTED : PermissionChecker.PERMISSION_DENIED_APP_OP;
	}

	/**
	 * Appends the class's simple name, then an opening brace and the identity hash code in hex,
	 * for example "Foo{1a2b3c". No closing brace is added.
	 */
	public static void appendObjectIdentity(Object o, StringBuilder sb) {
		if (o == null) {
			sb.append("null");
			return;
		}
		String name = o.getClass().getSimpleName();
		// Anonymous classes have an empty simple name, so the text after the last dot of the full
		// name is used; "a.b.Foo$1" gives "Foo$1".
		if (name.length() <= 0) {
			name = o.getClass().getName();
			final int dot = name.lastIndexOf('.');
			if (dot > 0) {
				name = name.substring(dot + 1);
			}
		}
		sb.append(name).append('{').append(Integer.toHexString(System.identityHashCode(o)));
	}

	public static int requireNonNegative(int i) {
		if (i < 0) throw new IllegalArgumentException();
		return i;
	}

	public static <T> T checkNotNull(T o, Object err) {
		if (o == null) throw new NullPointerException(String.valueOf(err));
		return o;
	}

	public static int clamp(int x, int a, int b) {
		// Assumes a is at most b; clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
		return (x < a) ? a : ((x > b) ? b : x);
	}

	public static boolean anyRunning(Animatable... animators) {
		for (Animatable a : animators) {
			if (a.isRunning())
				return true;
		}
		return false;
	}

	public static Method cachedMethod = null;
	public static boolean cachedFlag = false;

	public static InputConnection applyHintFromParent(InputConnection ic, EditorInfo ei, View thiz) {
		// Does nothing when there is no connection or the editor already has a hint, and always
		// returns the connection it was given.
		if ((ic == null) || (ei.hintText != null)) return ic;
		ViewParent parent = thiz.getParent();
		// Walks up the ancestors while they are Views and copies the hint of the nearest
		// TextInputLayout; with none found, hintText stays null.
		while (parent instanceof View) {
			if (parent instanceof TextInputLayout) {
				CharSequence hint = ((TextInputLayout) parent).getHint();
				ei.hintText = hint;
				break;
			}
			parent = parent.getParent();
		}
		return ic;
	}

	/**
	 * Replaces a static Typeface field, found by name, with a font loaded from the app's assets. A
	 * missing asset or field is printed and the field keeps its old value.
	 */
	public static void overrideTypefaceField(Context context, String fieldName, String fontPath) {
		try {
			Typeface customFont = Typeface.createFromAsset(context.getAssets(), fontPath);
			Field field = Typeface.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(null, customFont);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Play the specified list of {@link Animator} all together.
	 *
	 * @param set       The {@link AnimatorSet} to add the animators to.
	 * @param animators The animators to be animated all together.
	 */
	public static void playTogetherWithDelay(AnimatorSet set, List<Animator> animators) {
		long maxEnd = 0;
		for (int i = 0, n = animators.size(); i < n; i++) {
			Animator a = animators.get(i);
			// The longest start delay plus duration sets the length; animators of (100 ms delay,
			// 200 ms) and (0, 250 ms) give 300 ms.
			maxEnd = Math.max(maxEnd, a.getStartDelay() + a.getDuration());
		}
		ValueAnimator maxDummyAnimator = ValueAnimator.ofInt(0, 0);
		maxDummyAnimator.setDuration(maxEnd);
		// A no-op animator spanning that whole time goes in at index 0 of the caller's list, so
		// the list must be mutable and grows by one.
		animators.add(0, maxDummyAnimator);

		set.playTogether(animators);
	}

	public static void startAll(Animatable... animators) {for (Animatable a : animators) a.start();}

	public static void stopAll(Animatable... animators) {for (Animatable a : animators) a.stop();}
}
