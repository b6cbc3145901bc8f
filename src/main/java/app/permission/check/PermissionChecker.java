package app.permission.check;

import android.content.Context;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

import androidx.core.util.ObjectsCompat;

public final class PermissionChecker {
	public static int checkPermissionForPackage(Context context, String permission, int pid, int uid, String packageName) {
		// A failed runtime check returns -1 at once, so app-op checks run only for granted
		// permissions.
		if(context.checkPermission(permission, pid, uid) == -1) {
			return -1;
		}
		String op = AppOpsManagerCompat.permissionToOp(permission);
		// A permission with no app-op counts as granted.
		if(op == null) {
			return 0;
		}
		if(packageName == null) {
			String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
			// A uid with no packages is treated as denied.
			if(packagesForUid == null || packagesForUid.length <= 0) {
				return -1;
			}
			packageName = packagesForUid[0];
		}
		// Only the calling app's own uid and package use checkOrNoteProxyOp. Any non-zero op
		// result gives -2, and zero gives 0.
		return (((Process.myUid() == uid && ObjectsCompat.equals(context.getPackageName(), packageName)) ? AppOpsManagerCompat.checkOrNoteProxyOp(context, uid, op, packageName) : AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName)) != 0 ? (char) 2 : 0) != 0 ? -2 : 0;
	}

	public static int checkPermission(Context context, String permission) {
		return checkPermissionForPackage(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
	}
}
