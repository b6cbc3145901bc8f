package app.container

import app.base.BasePresenter
import code.data.LockType
import code.data.database.key.LockKeyDBRepository
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools
import container.ContainerView

/**
 * A protected container first asks for the stored key (pattern or password); the content shows
 * once it is entered, or at once when the screen is not protected.
 */
class ContainerPresenter(
    private val lockKeyRepository: LockKeyDBRepository
) : BasePresenter<ContainerView>(), container.ContainerPresenter {

    private var lockType = LockType.NONE
    private var lockKey = ""

    override fun onViewAttached() {
        super.onViewAttached()
        LockAppsTools.getKeyTypeAndLockKey(lockKeyRepository) { type, key ->
            lockType = type
            lockKey = key
            showState(view?.shouldProtect() ?: false)
        }
    }

    override fun onUnlockResult(success: Boolean) {
        Tools.log(logTag, "onUnlockResult($success)")
        if (success) {
            showState(false)
        } else {
            view?.onReset()
        }
    }

    private fun showState(needKey: Boolean) {
        view?.onStateChanged(LockAppsTools.getCurrentState(needKey, lockType), lockKey)
    }
}
