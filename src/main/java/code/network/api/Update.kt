/*
 * Describes an update offer parsed from JSON, with each property bound to its key through
 * SerializedName.
 */
package code.network.api

import com.google.gson.annotations.SerializedName

/**
 * Flags such as urlIsApp are Ints, not Booleans, so they match numeric JSON values.
 */
data class Update(

    @SerializedName("version")
    var version: Int,

    @SerializedName("version_min")
    var versionMin: Int,

    @SerializedName("version_max")
    var versionMax: Int,

    @SerializedName("url")
    var url: String,

    @SerializedName("type")
    var type: Int,

    @SerializedName("text")
    var text: String,

    @SerializedName("url_is_app")
    var urlIsApp: Int,

    @SerializedName("package")
    var packageName: String,
)
