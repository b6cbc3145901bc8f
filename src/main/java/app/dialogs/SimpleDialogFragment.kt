package app.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentTransaction
import app.analytics.DialogAnalytics
import app.lockscreen.di.AppInjector
import app.lockscreen.view.DialogBase
import app.lockscreen.view.DialogType
import code.utils.tools.Tools
import pro.applock.R

/**
 * A title, a message and two buttons. OK runs [Listener.onOk] and the second button
 * [Listener.onSecond]; both then dismiss the dialog. Back or a tap outside, when the dialog is
 * cancelable, cancels it and runs the onDismiss callback instead.
 */
class SimpleDialogFragment : BaseDialogFragment<DialogBase>(
    DialogType.NONE, false, true, DialogAnalytics.instance.simpleLabel
) {

    /**
     * Like the listener of SimpleListDialog, these are kept only in fields, so a dialog the
     * framework re-creates from its arguments shows its texts but its buttons only close it.
     */
    var dialogListener: Listener? = null
    var onDismiss: (() -> Unit)? = null

    /**
     * Both actions do nothing unless overridden.
     */
    open class Listener {
        open fun onOk() {}

        open fun onSecond() {}
    }

    override fun getLayoutRes(): Int = R.layout.dialog_fragment_simple

    // No root view closes this dialog on a click.
    override fun getRootViewId(): Int = 0

    override fun clearViews() {}

    override fun injectComponent(component: AppInjector) {}

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        val args = arguments
        view.findViewById<AppCompatTextView>(R.id.textSimpleDialogTitle)?.text = args?.getString(EXTRA_TITLE)
        view.findViewById<AppCompatTextView>(R.id.textSimpleDialogMessage)?.text = args?.getString(EXTRA_MESSAGE)
        view.findViewById<AppCompatButton>(R.id.btnOk)?.let { button ->
            button.text = args?.getString(EXTRA_OK_TEXT)
            button.setOnClickListener {
                dialogListener?.onOk()
                dismiss()
            }
        }
        view.findViewById<AppCompatButton>(R.id.btnCancel)?.let { button ->
            button.text = args?.getString(EXTRA_SECOND_TEXT)
            button.setOnClickListener {
                dialogListener?.onSecond()
                dismiss()
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDismiss?.invoke()
    }

    companion object {
        private const val TAG = "SimpleDialogFragment"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        private const val EXTRA_OK_TEXT = "EXTRA_OK_TEXT"
        private const val EXTRA_SECOND_TEXT = "EXTRA_SECOND_TEXT"

        /**
         * Nothing is shown, and null comes back, without a transaction. A dialog that is not
         * cancelable also ignores the back button.
         */
        @JvmOverloads
        fun show(
            transaction: FragmentTransaction?,
            title: String,
            message: String,
            okText: String,
            secondText: String,
            listener: Listener?,
            onDismiss: (() -> Unit)? = null,
            textGA: String = DialogAnalytics.instance.simpleLabel,
            cancelable: Boolean = false
        ): SimpleDialogFragment? {
            Tools.log(TAG, "show($title)")
            if (transaction == null) {
                return null
            }
            val dialog = SimpleDialogFragment()
            dialog.dialogListener = listener
            dialog.onDismiss = onDismiss
            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE, title)
            bundle.putString(EXTRA_MESSAGE, message)
            bundle.putString(EXTRA_OK_TEXT, okText)
            bundle.putString(EXTRA_SECOND_TEXT, secondText)
            bundle.putBoolean(dialog.extraBlockBackKey, !cancelable)
            bundle.putBoolean(dialog.extraCancelableKey, cancelable)
            bundle.putString(dialog.extraTextGaKey, textGA)
            dialog.withArguments(bundle)
            transaction.add(dialog, TAG)
            transaction.commitAllowingStateLoss()
            return dialog
        }
    }
}
