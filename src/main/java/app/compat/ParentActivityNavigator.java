/*
 * Works out the Intent for an activity's declared parent. It tries the platform's own lookup
 * first, then the manifest entry read through PackageManager. getParentActivityName does the
 * manifest read, and both intent builders call it twice: once for the child, and once for the
 * parent to see whether it is top-level.
 */
package app.compat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

public final class ParentActivityNavigator {

	/**
	 * See {@link Activity#getParentActivityIntent()}.
	 */
	public static Intent getParentIntent(final Activity activity) {
		final Intent parentIntent = activity.getParentActivityIntent();
		if (parentIntent != null) {
			return parentIntent;
		}

		final String parentName;
		try {
			parentName = getParentActivityName(activity, activity.getComponentName());
		} catch (final NameNotFoundException e) {
			// The calling activity must be in the manifest, so a missing entry becomes an
			// IllegalArgumentException rather than a null result.
			throw new IllegalArgumentException(e);
		}
		if (parentName == null) {
			return null;
		}

		final ComponentName target = new ComponentName(activity, parentName);
		try {
			// A parent with no parent of its own gets a main-activity intent; otherwise the intent
			// just names the component.
			return getParentActivityName(activity, target) == null ? Intent.makeMainActivity(target) : new Intent().setComponent(target);
		} catch (NameNotFoundException e) {
			Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentName + "' in manifest");
			return null;
		}
	}

	/**
	 * See {@link Activity#getParentActivityIntent()}.
	 */
	public static Intent getParentIntentFromName(final Context context, final ComponentName componentName) throws NameNotFoundException {
		final String parentName = getParentActivityName(context, componentName);
		if (parentName == null) {
			return null;
		}

		// The parent name is built with the component's package, not the context's.
		final ComponentName target = new ComponentName(componentName.getPackageName(), parentName);
		return getParentActivityName(context, target) == null ? Intent.makeMainActivity(target) : new Intent().setComponent(target);
	}

	/**
	 * Reads the parent activity name declared in the manifest for the given component.
	 */
	public static String getParentActivityName(final Context context, final ComponentName componentName) throws NameNotFoundException {
		final PackageManager pm = context.getPackageManager();
		final ActivityInfo info = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS);

		if (info.parentActivityName != null) {
			return info.parentActivityName;
		}
		if (info.metaData == null) {
			return null;
		}

		String parentActivity = info.metaData.getString("android.support.PARENT_ACTIVITY");
		if (parentActivity == null) {
			return null;
		}
		// A relative name is prefixed with the context's package, so ".Home" in package "app.pkg"
		// becomes "app.pkg.Home".
		if (parentActivity.charAt(0) == '.') {
			parentActivity = context.getPackageName() + parentActivity;
		}
		return parentActivity;
	}
}
