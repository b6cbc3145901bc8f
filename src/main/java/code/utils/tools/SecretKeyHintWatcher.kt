/*
 * Re-runs LockAppsTools.checkText on every edit, so the layout shows its warning while the secret
 * key ends with a space. Null text counts as empty.
 */
package code.utils.tools

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

class SecretKeyHintWatcher(private val til: TextInputLayout) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        LockAppsTools.checkText(s?.toString() ?: "", til)
    }
}
