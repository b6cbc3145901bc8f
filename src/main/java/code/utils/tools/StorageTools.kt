/*
 * Builds AppDB records for installed packages that have a launch intent, with each record holding
 * the app's label, version name, version code and a system flag. Callers can leave out system apps
 * by passing `isAddSystem` as false.
 */
package code.utils.tools

import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import androidx.annotation.Keep

import code.data.database.app.AppDB

import app.prefs.isUnexcludedSystemApp

class StorageTools {

    @Keep
    companion object {

        val TAG: String = StorageTools::class.java.simpleName

        private fun getAppName(pm: PackageManager, packageName: String): String {
            // Stays empty when no application info is found or when the lookup throws; the error
            // is logged, not rethrown.
            var applicationName = ""
            try {
                Tools.getApplicationInfo(pm, packageName)?.let { ai ->
                    applicationName = pm.getApplicationLabel(ai).toString()
                }
            } catch (e: Throwable) {
                Tools.logE(TAG, "ERROR!!! getAppName($packageName)", e)
            }
            return applicationName
        }

        /**
         * On API 28 and later the full long version code is used; on older versions the int code
         * is widened to a long.
         */
        private fun getVersionCode(packageInfo: PackageInfo): Long = if (Tools.isApi28AndMore()) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }

        fun getAllApps(pm: PackageManager, isAddSystem: Boolean = true): List<AppDB> {
            val applications = ArrayList<AppDB>()

            val packages = pm.getInstalledPackages(PackageManager.GET_META_DATA or PackageManager.GET_ACTIVITIES)
            // Only packages that can be launched are listed
            val packagesWithLaunchActivity = ArrayList<PackageInfo>()
            for (packageInfo in packages) {
                // Packages without a launch intent are dropped before any system check or label
                // lookup runs.
                if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                    packagesWithLaunchActivity.add(packageInfo)
                }
            }

            for (packageInfo in packagesWithLaunchActivity) {
                val isSystemApp = packageInfo.applicationInfo.isUnexcludedSystemApp(false)

                // With the default `isAddSystem` of true every launchable package is kept, and
                // `system` records 1 or 0 based on the same check.
                if (isAddSystem || !isSystemApp) {
                    val packageName = packageInfo.packageName
                    applications.add(
                        AppDB(
                            packageName = packageName,
                            name = getAppName(pm, packageInfo.packageName),
                            versionName = packageInfo.versionName ?: "",
                            versionCode = getVersionCode(packageInfo),
                            system = if (isSystemApp) 1 else 0
                        )
                    )
                }
            }
            return applications
        }
    }
}
