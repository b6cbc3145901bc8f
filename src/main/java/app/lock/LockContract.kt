package app.lock

import app.base.PresenterLifecycle

/**
 * Presenter of the manage-app-data screen: takes the result of the key check and clears the app's
 * cache or all of its data, reporting the outcome to the given callback.
 */
interface LockContract : PresenterLifecycle<LockView> {

    fun enteredKey(pinChecked: Boolean)

    fun clearCache(callBack: (Boolean) -> Unit)

    fun clearUserData(callBack: (Boolean) -> Unit)
}
