package app.permission.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

import androidx.core.util.ObjectsCompat;

public final class PermissionChecker {
	public static int checkPermissionForPackage(Context context, String permission, int pid, int uid, String packageName) {
		// A failed runtime check returns PERMISSION_DENIED at once, so app-op checks run only for granted
		// permissions.
		if(context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
			return PackageManager.PERMISSION_DENIED;
		}
		String op = AppOpsManagerCompat.permissionToOp(permission);
		// A permission with no app-op counts as granted.
		if(op == null) {
			return PackageManager.PERMISSION_GRANTED;
		}
		if(packageName == null) {
			String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
			// A uid with no packages is treated as denied.
			if(packagesForUid == null || packagesForUid.length <= 0) {
				return PackageManager.PERMISSION_DENIED;
			}
			packageName = packagesForUid[0];
		}
		// Only the calling app's own uid and package use checkOrNoteProxyOp. Any non-zero op
		// result gives PERMISSION_DENIED_APP_OP, and zero gives PERMISSION_GRANTED.
		return (((Process.myUid() == uid && ObjectsCompat.equals(context.getPackageName(), packageName)) ? AppOpsManagerCompat.checkOrNoteProxyOp(context, uid, op, packageName) : AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName)) != 0 ? 2 : 0) != 0 ? androidx.core.content.PermissionChecker.PERMISSION_DENIED_APP_OP : PackageManager.PERMISSION_GRANTED;
	}

	public static int checkPermission(Context context, String permission) {
		return checkPermissionForPackage(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
	}
}
