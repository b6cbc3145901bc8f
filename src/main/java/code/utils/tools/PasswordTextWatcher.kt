/*
 * Watches a password field and reports success once the text has at least five characters and
 * matches the key. Non-matching or shorter input triggers no callback. The isNewPassword flag is
 * passed through to checkPassword unchanged.
 */
package code.utils.tools

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class PasswordTextWatcher(val key: String, val et: EditText, val isNewPassword: Boolean, val callBack: (Boolean) -> Unit) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val minimumKeyLength = 5
        val newPasswordLength = s?.toString()?.length ?: 0
        if (newPasswordLength >= minimumKeyLength
            && LockAppsTools.checkPassword(key, et = et, isNewPassword = isNewPassword)) {
            callBack(true)
        }
    }
}
