/*
 * Describes one crash report for Gson under the SerializedName keys; callers must supply type and
 * log, while device fields default to Build, Locale and Tools values read at construction.
 */
package code.network.api

import android.os.Build

import code.utils.tools.Tools

import com.google.gson.annotations.SerializedName

import java.util.Locale

data class CrashBody(
        @SerializedName("crash_log_id") var crashLogId: Int = 0,
        @SerializedName("type") var type: String,
        @SerializedName("device_manufacture") var deviceManufacture: String = Build.MANUFACTURER,
        @SerializedName("device_model") var deviceModel: String = Build.MODEL,
        @SerializedName("device_id") var deviceId: String = Tools.getAndroidId(),
        @SerializedName("device_locale") var deviceLocale: String = Locale.getDefault().language,
        @SerializedName("android_sdk_version") var androidSdkVersion: Int = Build.VERSION.SDK_INT,
        @SerializedName("app_version") var appVersion: Int = 22,
        @SerializedName("log") var log: String){
}
