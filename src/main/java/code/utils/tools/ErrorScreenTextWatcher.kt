/*
 * Watches the error-screen key field on each edit. Once the typed text has at least five
 * characters and equals the stored key, it reports success through the callback. Mismatches and
 * shorter text produce no call at all.
 */
package code.utils.tools

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class ErrorScreenTextWatcher(val key: String, val et: EditText, val callBack: (Boolean) -> Unit) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val secretScreenKeyLength = s?.toString()?.length ?: 0
        if (secretScreenKeyLength >= 5
            && LockAppsTools.checkPassword(key, et = et, isNewPassword = true)) {
            callBack(true)
        }
    }
}
