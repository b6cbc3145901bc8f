/*
 * Holds app settings that Gson maps from JSON by each SerializedName key; every field is nullable,
 * so a key missing from the JSON can leave it null.
 */
package code.network.api

import com.google.gson.annotations.SerializedName

data class AppParams(
        @SerializedName("interstitial_ads") var interstitialAds: Int?,
        @SerializedName("retention_notif") val retentionNotif: RetentionNotification?,
        @SerializedName("update")  val update: Update?,
        @SerializedName("ads_start") val ads: AdsData? = null,
        @SerializedName("packages_for_delete")  val packagesForDelete: String? = null,
        @SerializedName("devices_supporting_overlay")  val devicesSupportingOverlay: String? = null,
        @SerializedName("hidden_cache") var hiddenCache: Int?,
        @SerializedName("rating")  val rating: Rating? = null,
        @SerializedName("force_stop") var forceStop: Int?
) {
    companion object
}
