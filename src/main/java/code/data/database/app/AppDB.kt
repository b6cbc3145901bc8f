/*
 * Describes one app record that Gson serializes under the SerializedName keys. Unknown values are
 * marked by sentinels: -1 for the version code, system flag and sizes, empty strings for text, and
 * 0 in dateDeleted for not deleted. getIfNeedToUpdate merges a newer record over this one, and the
 * to methods turn it into a ProcessInfo or FileItem.
 */
package code.data.database.app

import code.data.FileItem
import code.data.ProcessInfo

import com.google.gson.annotations.SerializedName

data class AppDB(
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("package_name")
    var packageName: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("version_name")
    var versionName: String = "",
    @SerializedName("version_code")
    var versionCode: Long = -1,
    @SerializedName("system")
    var system: Int = -1,
    @SerializedName("cache_size")
    var cacheSize: Long = -1,
    @SerializedName("data_size")
    var dataSize: Long = -1,
    @SerializedName("total_size")
    var totalSize: Long = -1,
    @SerializedName("date_added")
    var dateAdded: Long = 0,
    @SerializedName("date_deleted")
    var dateDeleted: Long = 0
) {
    /**
     * Any non-zero dateDeleted counts as deleted, negative values included.
     */
    val isDeleted: Boolean
        get() = dateDeleted != 0L

    /**
     * Returns a copy holding the set values of [db] that differ from this one,
     * or null when nothing has to change.
     */
    fun getIfNeedToUpdate(db: AppDB?): AppDB? {
        // A null db gives null, the same result as no change.
        return if (db == null) null
        else {
            // Works on a copy, so this instance is never modified; id, packageName and dateAdded
            // are never taken from db.
            val app = copy()
            var needToUpdate = false

            // Empty strings and -1 in db mean unknown and never overwrite: with db.cacheSize -1
            // the copy keeps cacheSize 500, while db.dataSize 20 against 10 sets 20.
            if (db.name.isNotEmpty() && name != db.name) {
                app.name = db.name
                needToUpdate = true
            }
            if (db.versionName.isNotEmpty() && versionName != db.versionName) {
                app.versionName = db.versionName
                needToUpdate = true
            }
            if (db.versionCode != -1L
                && versionCode != db.versionCode
            ) {
                app.versionCode = db.versionCode
                needToUpdate = true
            }
            if (db.system != -1
                && system != db.system
            ) {
                app.system = db.system
                needToUpdate = true
            }
            if (db.cacheSize != -1L && cacheSize != db.cacheSize) {
                app.cacheSize = db.cacheSize
                needToUpdate = true
            }
            if (db.dataSize != -1L && dataSize != db.dataSize) {
                app.dataSize = db.dataSize
                needToUpdate = true
            }
            if (db.totalSize != -1L && totalSize != db.totalSize) {
                app.totalSize = db.totalSize
                needToUpdate = true
            }
            // Unlike the sizes, 0 is accepted here, so a db with dateDeleted 0 clears a deletion
            // on this record; only negative values are ignored.
            if (db.dateDeleted >= 0 && dateDeleted != db.dateDeleted) {
                app.dateDeleted = db.dateDeleted
                needToUpdate = true
            }
            // A null result means this record already agrees with every field that db sets.
            if (needToUpdate) app else null
        }
    }

    /**
     * Only 1 counts as system; 0 and the unknown -1 both read as not system.
     */
    fun isSystem() = system == 1

    /**
     * The cache size is passed as the size, so an unknown size arrives as -1.
     */
    fun toProcessInfo(): ProcessInfo {
        return ProcessInfo(
            isSystem = isSystem(), size = cacheSize, appName = name, appPackage = packageName
        )
    }

    fun toFileItem(): FileItem {
        return FileItem(
            type = FileItem.Type.APP, name = name, appPackage = packageName
        )
    }
}
