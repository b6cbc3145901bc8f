/*
 * Carries one retention notification read from JSON: a time window kept as two strings, a day
 * number and its text.
 */
package code.network.api

import com.google.gson.annotations.SerializedName

data class RetentionNotification(

    @SerializedName("from_time")
    val fromTime: String,

    @SerializedName("to_time")
    val toTime: String,

    @SerializedName("number_day")
    val numberDay: Int,

    @SerializedName("text")
    var text: String = "",
)
