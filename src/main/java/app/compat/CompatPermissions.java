/*
 * Requests runtime permissions on every SDK level. On Marshmallow and later it hands the request
 * to the platform. Below that it reports the install-time grant state through the
 * PermissionResultListener callback.
 */
package app.compat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class CompatPermissions extends ContextCompat {

	public static final int REQUEST_CODE_NONE = 0;

	/**
	 * See {@link Activity#requestPermissions}.
	 */
	public static void requestPermissionsCompat(final Activity activity, final String[] permissions, final int requestCode) {

		//use new SDK methods
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// An activity that implements RequestCodeValidator gets to check the request code
			// before the platform sees it.
			if (activity instanceof RequestCodeValidator) {
				((RequestCodeValidator) activity).validateRequestPermissionsRequestCode(requestCode);
			}
			activity.requestPermissions(permissions, requestCode);
		}

		//simulate permissions requesting since they are granted at install time
		else if (activity instanceof PermissionResultListener) {
			// Posted to the main looper so the result arrives after this method returns, as it
			// would from the platform. Below Marshmallow, an activity that is not a
			// PermissionResultListener gets no callback at all.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override public void run() {
					final int[] grantResults = new int[permissions.length];

					final PackageManager packageManager = activity.getPackageManager();
					final String packageName = activity.getPackageName();

					final int permissionCount = permissions.length;
					for (int i = 0; i < permissionCount; i++) {
						grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
					}

					((PermissionResultListener) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			});
		}
	}

	public interface PermissionResultListener {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	public interface RequestCodeValidator {
		void validateRequestPermissionsRequestCode(int requestCode);
	}
}
