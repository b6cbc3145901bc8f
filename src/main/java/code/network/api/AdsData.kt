/*
 * Holds one ad record parsed by Gson, each property bound by @SerializedName to a snake_case JSON
 * key. Since every constructor parameter has a default, Kotlin emits a no-argument constructor, so
 * keys absent from the JSON keep those defaults, such as 0 or an empty string.
 */
package code.network.api

import com.google.gson.annotations.SerializedName

data class AdsData(
        @SerializedName("id") var id: Long = 0,
        @SerializedName("status") var status: Int = 0,
        @SerializedName("banner") var banner: String = "",
        @SerializedName("url") var url: String = "",
        @SerializedName("title") var title: String = "",
        @SerializedName("description") var description: String = "",
        @SerializedName("cancel") var cancel: String = "",
        @SerializedName("click") var click: String = "",
        @SerializedName("is_app") var isApp: Int = 0,
        @SerializedName("sessions_start") var sessionStart: Int = 0,
        @SerializedName("sessions_duration") var sessionDuration: Long = 0,
        @SerializedName("time_from_start") var timeFromStart: Long = 0,
        @SerializedName("package") var appPackage: String = ""
)
