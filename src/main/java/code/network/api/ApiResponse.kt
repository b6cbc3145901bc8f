/*
 * Wraps a Gson-parsed reply whose status, code and message accompany a payload of type T under the
 * "data" key; the companion names status values 200 and 300 and the default 0.
 */
package code.network.api

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
        @SerializedName("status") val status: Int = STATUS_DEFAULT,
        @SerializedName("code") val code: Int = CODE_DEFAULT,
        @SerializedName("message") val message: String = "",
        @SerializedName("data") val data: T
) {
    companion object {
        const val STATUS_DEFAULT = 0
        const val STATUS_200 = 200
        const val STATUS_300 = 300
        const val CODE_DEFAULT = 0
    }
}
