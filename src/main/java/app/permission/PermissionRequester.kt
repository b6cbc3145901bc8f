package app.permission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import app.analytics.RequestCode
import app.dialogs.PermissionDialog
import app.lockscreen.view.DialogCallbacks
import app.lockscreen.view.LogTagProvider
import app.lockscreen.view.TAG
import app.prefs.AndroidUtils
import code.data.PermissionWait
import code.jobs.services.SettingPermissionsServiceNew
import code.utils.tools.Tools
import pro.applock.R

/**
 * Walks through a list of permissions, showing a dialog for every one that is not granted yet,
 * and reports the overall result through the given callbacks.
 */
class PermissionRequester private constructor(private val host: PermissionListener) : DialogCallbacks {

    // region State
    private var permissions: List<Permission> = listOf()
    private var onGrantedCallback: (() -> Unit)? = null
    private var onDeniedCallback: (() -> Unit)? = null
    private var currentPermission: Permission? = null

    private lateinit var requestCode: RequestCode
    private lateinit var logicCode: PermissionRequestCode
    private var extras: Bundle? = null

    private var permissionWait: PermissionWait? = null
    private var resumedFromSettings = false
    // endregion

    init {
        // Building the requester wires the host's activity result, permission result and start
        // events to this instance.
        host.setPermissionRequester(this)
        host.setOnActivityResult(::onActivityResult)
        host.setOnRequestPermissionsResult(::onRequestPermissionsResult)
        host.setOnStart(::onStart)
    }

    // region Public API
    fun setPermissions(permissions: List<Permission>): PermissionRequester {
        Tools.log(TAG, "setPermissions($permissions)")
        this.permissions = permissions
        return this
    }

    fun setPermissions(vararg permissions: Permission): PermissionRequester
            = setPermissions(permissions.toList())

    fun setup(
        requestCode: RequestCode,
        logicCode: PermissionRequestCode,
        extras: Bundle? = null,
        callback: () -> Unit
    ): PermissionRequester {
        Tools.log(TAG, "setup($logicCode) $this $extras")
        this.requestCode = requestCode
        this.logicCode = logicCode
        this.extras = extras

        observeServiceResult(host.lifecycleOwner, logicCode, callback)
        return this
    }

    fun onResume() {
        // Runs before the walk resumes. resetResultData hands null to the shared service LiveData,
        // and onServiceResult ignores null results.
        resetResultData()
        if (permissions.isNotEmpty()) {
            // While the permission last chosen in allowPermission is still not granted, the error toast
            // shows on every resume.
            tryShowMessageIfNotGranted()
            makeRequest()
        }
    }

    /**
     * Read-and-clear: returns true at most once per qualifying settings return, then false until
     * onActivityResult sets the flag again.
     */
    fun consumeSettingsReturn(): Boolean {
        val was = resumedFromSettings
        if (was) {
            resumedFromSettings = false
        }
        return was
    }

    private fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tools.log(TAG, "onActivityResult($requestCode, $resultCode)")
        // Marks a return from settings only when the result code matches the type last passed to
        // allowPermission and the return came within WAIT_TIME. For example, a start at 10 000 ms and a
        // return at 55 000 ms gives 45 000 < 60 000, so the flag is set.
        permissionWait?.let { state ->
            if (state.pType.requestCode == requestCode &&
                System.currentTimeMillis() - state.timeStart < WAIT_TIME
            ) {
                resumedFromSettings = true
            }
        }
        onResume()
    }

    private fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        Tools.log(TAG, "onRequestPermissionsResult($requestCode, ${permissions.size}, ${grantResults.size})")
        makeRequest()
    }

    private fun onStart() {
        Tools.log(TAG, "onStart()")
        if (Tools.isApi33AndMore()) {
            resetResultData()
        }
    }
    // endregion

    // region Request Orchestration

    fun requestAll(onGranted: () -> Unit, onDenied: () -> Unit) {
        onGrantedCallback = onGranted
        onDeniedCallback = onDenied
        makeRequest()
    }

    /**
     * Stops at the first permission not yet granted and shows its dialog with its position, e.g.
     * index 1 of 3. onGranted runs only when every entry is granted, which includes an empty list.
     * Without a context nothing happens.
     */
    private fun makeRequest() {
        Tools.log(TAG, "makeRequest(${permissions.size}) $this")
        val ctx = host.context ?: return
        val permIterator = permissions.iterator()
        var index = 0
        while (permIterator.hasNext()) {
            val next = permIterator.next()
            if (!next.isGranted(ctx)) {
                showRationaleDialog(next, index)
                return
            }
            index++
        }
        resetResultData()
        onGrantedCallback?.invoke()
    }

    private fun showRationaleDialog(req: Permission, index: Int) {
        Tools.log(TAG, "showDialog($index: $req,  $host)  $this")
        PermissionDialog.FACTORY.create(host, index, permissions.size, req)
    }

    /**
     * This is the dialog's allow action. For service-checked types it reads requestCode and
     * logicCode, so setup must run first or the lateinit access throws.
     */
    override fun allowPermission(req: Permission) {
        Tools.log(TAG, "allowPermission($req)  $this")
        currentPermission = req
        req.requestPermission(host)
        permissionWait = PermissionWait(req.type, System.currentTimeMillis())
        if (req.type.viaService(host)) {
            val ctx = host.context ?: return
            SettingPermissionsServiceNew.startPermissionService(ctx, req.type, requestCode, logicCode, extras)
        }
    }

    /**
     * This is the denial path. It clears the pending service result and reports onDenied, and the
     * walk does not continue.
     */
    override fun denyPermission(req: Permission) {
        Tools.log(TAG, "denyPermission($req)")
        resetResultData()
        onDeniedCallback?.invoke()
    }

    override fun getFragmentTransaction(): FragmentTransaction {
        return host.fragmentTransaction
    }
    // endregion

    // region Service Result

    private fun tryShowMessageIfNotGranted() {
        Tools.log(TAG, "tryShowMessageIfNotGranted()")
        val ctx = host.context ?: return
        val cur = currentPermission
        if (cur != null && !cur.isGranted(ctx)) {
            showGrantError()
        }
    }

    // endregion

    companion object : LogTagProvider {

        /**
         * 60 seconds, in milliseconds.
         */
        private const val WAIT_TIME = 60_000L

        private fun resetResultData() {
            Tools.log(TAG, "resetResultData()")
            SettingPermissionsServiceNew.resultEvents.value = null
        }

        fun newInstance(parent: PermissionListener): PermissionRequester {
            return PermissionRequester(parent)
        }

        fun observeServiceResult(
            lifecycleOwner: LifecycleOwner,
            logic: PermissionRequestCode,
            callback: () -> Unit
        ) {
            Tools.log(TAG, "addedLogicCheckPermissionServiceResult()")
            // All requesters share this LiveData, so results are filtered by logic code. Each call
            // adds another observer; the first to take a result clears it, so it runs one callback.
            SettingPermissionsServiceNew.resultEvents.observe(lifecycleOwner) { result ->
                onServiceResult(logic, callback, result)
            }
        }

        private fun onServiceResult(
            logic: PermissionRequestCode,
            callback: () -> Unit,
            result: SettingPermissionsServiceNew.PermissionResult?
        ) {
            Tools.logE(TAG, "addedLogicCheckPermissionServiceResult CheckPermissionsServiceResult($result)")
            // The callback runs on both success and failure. A failed result also shows the grant
            // error toast. The result is cleared first: the callback's setup adds an observer,
            // which would be handed the same result again.
            if (result != null && logic == result.logicCode) {
                resetResultData()
                if (!result.success) {
                    showGrantError()
                }
                callback.invoke()
            }
        }

        fun unregister(owner: LifecycleOwner?) {
            if (owner == null) {
                return
            }
            // Removes every observer of the shared LiveData tied to this owner, not only the ones
            // added through setup.
            SettingPermissionsServiceNew.resultEvents.removeObservers(owner)
        }

        fun showGrantError() {
            Tools.showToast(AndroidUtils.getString(R.string.permission_grant_error))
        }

        fun stopService() {
            Tools.log(TAG, "stopCheckPermissionsService()")
            SettingPermissionsServiceNew.serviceRunning = false
        }

        /**
         * Keeps the input order. Empty input gives an empty array.
         */
        fun filterNotGranted(ctx: Context, vararg permissions: Permission): Array<out Permission> {
            val notGranted = ArrayList<Permission>()
            for (permission in permissions) {
                if (!permission.isGranted(ctx)) {
                    notGranted.add(permission)
                }
            }
            return notGranted.toTypedArray()
        }
    }
}
