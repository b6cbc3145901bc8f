/*
 * Pairs a numeric id with a locked app package name, mapped to same-named JSON keys.
 */
package code.data.database.lock

import com.google.gson.annotations.SerializedName

data class LockDB(
    @SerializedName("id")
    var id: Long = 0,

    @SerializedName("lockedAppPackage")
    var lockedAppPackage: String = ""
)
