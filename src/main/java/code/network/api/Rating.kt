/*
 * Holds rating-dialog settings read from JSON; Gson binds each property to its snake_case key
 * through SerializedName, so a Kotlin property can be renamed freely but changing a key string
 * breaks the mapping.
 */
package code.network.api

import com.google.gson.annotations.SerializedName
import app.analytics.BuildFlags

/**
 * Only the first three properties have no default. When built in Kotlin, the others fall back to
 * BuildFlags or fixed values, and schedules stay comma-separated text such as 2,4,7 that callers
 * must split.
 */
data class Rating(

    @SerializedName("min_fast_clean")
    var minFast: Long,

    @SerializedName("min_deep_clean")
    var minDeep: Long,

    @SerializedName("numbers_success_action")
    var numberActions: String,

    @SerializedName("type_dialog_new")
    var typeDialog: Int = BuildFlags.getDefaultRatingTypeDialog(),

    @SerializedName("start_day_logic")
    var startDay: Int = 1,

    @SerializedName("repeat_logic")
    var repeat: String = "2,4,7",

    @SerializedName("with_true_actions")
    var trueAction: Int = 1,

    @SerializedName("button_type_dialog")
    var buttonTypeDialog: Int = BuildFlags.getDefaultRatingButtonTypeDialog(),

    @SerializedName("button_start_day_show")
    var buttonStartDay: Int = 1,

    @SerializedName("show_after_start_logic")
    var afterStart: String = "2,4,7",

    @SerializedName("show_after_switch_app_logic")
    var afterSwitchApp: String = "10,20,30",

    @SerializedName("show_after_unlock_logic")
    var afterUnlock: String = "10,20,30",
)
