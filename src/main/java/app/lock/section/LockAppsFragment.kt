/*
 * Shows the app-lock section: a list of apps the user can lock, plus the screens for picking a
 * lock key, setting up fingerprint and entering an existing key. The fragment is the view side of
 * LockPresenter. The presenter calls updateStateView with a LockStep, and the fragment swaps which
 * layouts are visible, recolours the app bar and system bars, sets the title, and invalidates the
 * options menu, which onCreateOptionsMenu rebuilds from presenter.getStep(). The chosen lock type
 * and key are held in lockState and lockKey: activity results fill them, updateState and
 * setNeedEnterKey pass them to the presenter, onPause reports them to LockAppUsageStatsService,
 * and onStop clears them. Rows live in a FlexibleAdapter that the search view filters and
 * pull-to-refresh reloads, and views are looked up through a per-view cache that is emptied when
 * the view is destroyed.
 */
package app.lock.section

import android.annotation.SuppressLint
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.RequestCode
import app.analytics.SwitchState
import app.attributes.ResourceIds
import app.base.KeyboardUtils
import app.base.PresenterFragment
import app.dialogs.LoadingDialogFragment
import app.lockscreen.di.AppInjector
import app.lockscreen.view.LockAppSettingsListener
import app.lockscreen.view.ModelView
import app.lockscreen.view.StateObservable
import app.lockscreen.view.TitleManager
import app.notifications.FingerprintAuthenticator
import app.prefs.AndroidUtils
import app.prefs.AppPrefs
import app.tutorial.applock.TutorialHost
import app.tutorial.create.LockViewProvider
import code.data.LockAppItem
import code.data.LockType
import code.data.adapters.base.FlexibleModelAdapter
import code.jobs.services.LockAppUsageStatsService
import code.ui.main_section_applock.app_lock_settings.LockAppSettingsActivity
import code.ui.main_section_applock.create_or_change.CreateOrChangePasswordActivity
import code.ui.main_section_applock.restore_password.RestorePasswordActivity
import code.ui.widget.UnlockView
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools
import com.google.android.material.appbar.AppBarLayout
import eu.davidea.fastscroller.FastScroller
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import pro.applock.R

@SuppressLint("ValidFragment")
class LockAppsFragment : PresenterFragment<LockView, LockPresenter>(),
    SearchView.OnQueryTextListener,
    LockView,
    ModelView.ModelListener,
    SwipeRefreshLayout.OnRefreshListener,
    TutorialHost,
    LockViewProvider,
    LockAppSettingsListener {

    companion object {

        /**
         * isSettingsShown always ends up as !isRequired. attachPresenter later hands it to
         * presenter.setNeedEnterKey.
         */
        fun newInstance(isEdit: Boolean, title: String?, isRequired: Boolean): LockAppsFragment {
            val frag = LockAppsFragment()
            frag.isSettingsShown = !isRequired
            frag.isEditMode = isEdit
            // The title argument is kept as filterText, which restoreProtectedSearch later types
            // into the search view once the menu is built.
            frag.filterText = title
            frag.isRequired = isRequired
            if (isRequired) {
                frag.isSettingsShown = false
            }
            return frag
        }
    }

    private var isEditMode: Boolean = false
    private var isRequired: Boolean = false
    /**
     * Mirrors what the presenter is told through setNeedEnterKey. It becomes false after a key is
     * saved or after returning from the permission screen; otherwise it is read from the settings
     * screen's result.
     */
    private var isSettingsShown: Boolean = true
    /**
     * Cleared in onStop, so the query restores the search only until the fragment first stops.
     */
    private var filterText: String? = null

    /**
     * Null until initView runs; every use is null-safe, so calls made before the view exists do
     * nothing.
     */
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null
    override lateinit var presenter: LockPresenter
    private var fingerprintHelper: FingerprintAuthenticator? = null
    private var settingsMenu: MenuItem? = null
    private var forgotMenu: MenuItem? = null
    private var tutorialMenu: MenuItem? = null

    /**
     * Both launchers are registered while the fragment is being constructed, because the Activity
     * Result API requires registration before the fragment is created. Their results arrive in
     * onSettingsResult and onForgotResult.
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onSettingsResult(it)
        }
    private val forgotLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onForgotResult(it)
        }

    /**
     * Keyed by view id. It must be emptied when the view is destroyed, or later lookups would
     * return views from the old hierarchy.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    private var progressHelper: LoadingDialogFragment? = null
    private var isRefresh: Boolean = false

    /**
     * Lock type and key chosen in this session. They start as NONE and an empty key and are reset
     * to those values in onStop and before the restore-password screen opens.
     */
    private var lockState: LockType = LockType.NONE
    private var lockKey: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_section_applock
    }

    override fun getScreenName(): String {
        return AndroidUtils.getString(R.string.text_app_lock)
    }

    /**
     * A true result clears the key held by the presenter by sending NONE with an empty key. False
     * leaves everything unchanged.
     */
    override fun setResult(result: Boolean) {
        if (result) {
            resetLockKey()
        }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onPresentationReady() {

    }

    // Looks a view up by id once and caches it for later calls
    fun <T : View> findCachedView(id: Int): T? {
        // When the fragment has no view, or the id is not in it, this returns null without caching
        // anything, so a later call looks the id up again. The cast is unchecked: a wrong type
        // parameter fails only where the result is used as that type.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Tools.log(logTag(), "onCreate1()")
        super.onCreate(savedInstanceState)
        // Starts with a transparent app bar before any step layout picks its own colours.
        setAppBarColors(android.R.color.transparent, android.R.color.transparent)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        // Needed so that onCreateOptionsMenu is called, which is where the menu items and the
        // activity's search view are set up.
        setHasOptionsMenu(true)

        findCachedView<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)?.setColorSchemeResources(R.color.colorPrimary)
        findCachedView<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)?.setOnRefreshListener(this)

        registerBackHandler()

        // The adapter starts empty; rows are filled in later by updateLockList.
        adapter =
            FlexibleModelAdapter(
                ArrayList<IFlexible<*>>(),
                this,
                this
            )

        findCachedView<RecyclerView>(ResourceIds.recyclerViewApps)?.apply {
            layoutManager = SmoothScrollLinearLayoutManager(context)
            // The qualified name is needed because inside apply, adapter would otherwise refer to
            // the RecyclerView's own property.
            adapter = this@LockAppsFragment.adapter
        }

        findCachedView<RelativeLayout>(ResourceIds.layoutGraphicKey)?.setOnClickListener { onGraphicLockClick(it) }

        findCachedView<RelativeLayout>(ResourceIds.layoutPasswordKey)?.setOnClickListener { onPasswordLockClick(it) }

        // The error-screen option is hidden here, although its click listener is still set.
        findCachedView<RelativeLayout>(ResourceIds.layoutErrorScreenKey)?.visibility = View.GONE
        findCachedView<RelativeLayout>(ResourceIds.layoutErrorScreenKey)
            ?.setOnClickListener { onErrorScreenLockClick(it) }

        // The layout must contain the unlock view, or the non-null assertion throws. A correct or
        // wrong key is reported to the presenter as onKeyEntered(true) or onKeyEntered(false).
        findCachedView<UnlockView>(ResourceIds.unlockView)!!.setSuccessCallback { presenter.onKeyEntered(true) }
            .setFailureCallback { presenter.onKeyEntered(false) }

        setupFastScroller()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Routes results for the two request codes. Any other code goes only to the superclass
        // call below.
        when (requestCode) {
            RequestCode.OPEN_LOCK_APP_SETTINGS.code -> {
                handleSettingsResult(data)
            }
            RequestCode.SAVE_LOCK_APPS_PARAMETERS.code -> {
                handleSaveLockResult(resultCode, data)
            }
            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_lock_section, menu)

        settingsMenu = menu.findItem(R.id.action_lock_menu_settings)
        forgotMenu = menu.findItem(R.id.action_lock_menu_forgot)
        tutorialMenu = menu.findItem(R.id.action_show_tutorial)

        // The search view belongs to the activity's layout, not to the inflated menu, so it is
        // looked up on the activity.
        val searchView = activity?.findViewById<SearchView>(R.id.searchView)

        // Example: during ENTER_KEY_PASSWORD the else branch runs, so only the forgot item is
        // shown and search is hidden. In ALL_READY, settings and search are shown, and the
        // tutorial item depends on whether the list has rows.
        when (presenter.getStep()) {
            LockStep.SELECT_LOCK_KEY,
            LockStep.SET_FINGERPRINT -> {
                settingsMenu?.isVisible = false
                forgotMenu?.isVisible = false
                tutorialMenu?.isVisible = false
                searchView?.visibility = View.GONE
            }
            LockStep.ALL_READY -> {
                settingsMenu?.isVisible = true
                forgotMenu?.isVisible = false
                searchView?.visibility = View.VISIBLE
                updateTutorialVisibility()
            }
            else -> {
                settingsMenu?.isVisible = false
                tutorialMenu?.isVisible = false
                searchView?.visibility = View.GONE
                forgotMenu?.isVisible = true
            }
        }

        // The listeners are set up before restoreProtectedSearch, so the query it submits reaches
        // this fragment's onQueryTextSubmit.
        setupSearchView(searchView)

        restoreProtectedSearch(searchView)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_lock_menu_forgot -> {
                // Drops the local type and key before the restore screen opens, so onPause does
                // not report the old key.
                setLockType(LockType.NONE)
                setPassword("")
                RestorePasswordActivity.startForResult(
                    this, RequestCode.RESTORE_PASSWORD.code,
                    forgotLauncher
                )
            }
            R.id.action_lock_menu_settings -> {
                LockAppSettingsActivity.start(this, RequestCode.OPEN_LOCK_APP_SETTINGS.code,
                    launcher = settingsLauncher)
            }
            R.id.action_show_tutorial -> {
                findCachedView<RecyclerView>(ResourceIds.recyclerViewApps)?.smoothScrollToPosition(0)
                presenter.showAppLockTutorial()
            }
        }
        // Each branch still returns the superclass's answer, not true, even when the item was
        // handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // onPause runs before onStop, so this reports the session's type and key before onStop
        // clears them.
        LockAppUsageStatsService.sendLockKeyType(AndroidUtils.getAppContext(), lockState, lockKey)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The activity's intent is set to null after the flag is read. Later resumes then get null
        // through the safe-call chain and fall back to false, so this runs once per flag.
        val isPermission = activity?.intent?.getBooleanExtra("EXTRA_BACK_FROM_PERMISSION", false) ?: false
        if (isPermission){
            isSettingsShown = false
            presenter.setNeedEnterKey(false)
            activity?.intent = null
        }
    }

    override fun onStop() {
        filterText = null
        setLockType(LockType.NONE)
        setPassword("")
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * setNeedEnterKey reads isSettingsShown, so the values set in newInstance must be in place before
     * the presenter attaches.
     */
    override fun attachPresenter() {
        presenter.attachView(this)
        presenter.setNeedEnterKey(isSettingsShown)
    }

    override fun setComponent(presenterComponent: AppInjector) {
        presenterComponent.injectLockAppsFragment(this)
    }

    /**
     * Returns the hosting activity instead of the fragment's own context; the result is null while
     * the fragment is detached.
     */
    override fun getContext(): FragmentActivity? {
        return getActivity()
    }

    override fun getHostContext(): Context? {
        return getActivity()
    }

    /**
     * Unlike getHostContext, this cannot return null. The cast throws when the fragment has no
     * activity, so call it only while attached.
     */
    override fun getParentActivity(): Activity {
        return getActivity() as Activity
    }

    /**
     * The listener is detached while isChecked is set so that this programmatic change does not
     * reach onLockSwitchChanged and call presenter.onDefenseSwitched. The switch is checked only
     * when both isEnabled and isActive are true.
     */
    override fun setLockStatus(isEnabled: Boolean, isActive: Boolean) {
        Tools.log(logTag(), "setLockStatusChecked($isEnabled; $isActive)")
        findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)?.setOnCheckedChangeListener(null)
        findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)?.isChecked = isEnabled && isActive
        findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)?.setOnCheckedChangeListener { button, isChecked ->
            onLockSwitchChanged(button, isChecked)
        }
        findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)?.isSelected = isActive
        // Note the argument order: getAppLockState takes isActive first, while this method
        // receives isEnabled first.
        findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)?.let {
            val state = LockAppsTools.getAppLockState(isActive, isEnabled)
            val stateRes = when (state) {
                SwitchState.NOT_ON -> R.string.lock_apps_not_on_text
                SwitchState.OFF -> R.string.lock_apps_off_text
                SwitchState.ON -> R.string.lock_apps_on_text
            }

            it.text = AndroidUtils.getString(stateRes)
        }
    }

    override fun showLoading() {
        findCachedView<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)?.isRefreshing = true
        isRefresh = true
    }

    override fun scrollToTop() {
        findCachedView<RecyclerView>(ResourceIds.recyclerViewApps)?.smoothScrollToPosition(0)
    }

    override fun hideLoading() {
        // Ends both indicators: the dialog helper and the swipe-refresh spinner.
        LoadingDialogFragment.dismissSafely(progressHelper)
        isRefresh = false
        findCachedView<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)?.isRefreshing = false
    }

    override fun onRefresh() {
        Tools.log(logTag(), "onRefresh()")
        // presenter.loadApps receives true only when the adapter exists and has items.
        presenter.loadApps(adapter?.isEmpty == false)
    }

    override fun getLockViewProvider(): LockViewProvider {
        return this
    }

    override fun updateLockList(listApps: List<IFlexible<*>>, withUpdate: Boolean) {
        Tools.log(logTag(), "updateList: listApps.size = " + listApps.size + ", withUpdate = " + withUpdate + " $lockState ***")
        // Posting to the list runs the change on the UI thread after any pending layout. Rows are
        // updated in place only when the adapter already has items and withUpdate is true.
        // Example: on the first load the adapter is empty, so the list is cleared and refilled
        // even if withUpdate is true. Both paths end with a full notifyDataSetChanged.
        findCachedView<ViewGroup>(ResourceIds.recyclerViewApps)?.post {
            if (adapter?.isEmpty == false && withUpdate) {
                listApps.toMutableList().forEach {
                    adapter?.updateItem(it)
                }
            } else {
                adapter?.clear()
                adapter?.addItems(0, listApps)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun updateStateView(state: LockStep, key: String, callback: (() -> Unit)?, secondCallback: (() -> Unit)?) {
        // The three key-entry steps share one layout: the key chooser is hidden, the unlock view
        // is given the lock type and key and resumes its countdown, and the status switch and
        // fingerprint row are hidden. The password and error steps also request keyboard focus.
        // Steps not listed only invalidate the menu.
        when (state) {
            LockStep.SELECT_LOCK_KEY -> initInfoLayout(secondCallback)
            LockStep.SET_FINGERPRINT -> initFingerprintLayout()
            LockStep.ALL_READY -> initLockReadyLayout(callback)
            LockStep.ENTER_KEY_GRAPHIC -> {
                findCachedView<NestedScrollView>(ResourceIds.scrollViewLockTypes)?.visibility = View.GONE

                findCachedView<UnlockView>(ResourceIds.unlockView)!!
                    .setLockParameters(LockType.GRAPHIC, key)
                    .resumeCountdown()
                findCachedView<UnlockView>(ResourceIds.unlockView)!!.visibility = View.VISIBLE
                findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)!!.visibility = View.GONE
                findCachedView<RelativeLayout>(ResourceIds.layoutFingerprint)!!.visibility = View.GONE
                setAppBarColors(android.R.color.transparent, android.R.color.transparent)
                setStatusBarTheme(LockTheme.DARK)
                setNavigationBarTheme(LockTheme.DARK)
                setTitle(AndroidUtils.getString(R.string.text_app_lock))
            }
            LockStep.ENTER_KEY_PASSWORD -> {
                findCachedView<NestedScrollView>(ResourceIds.scrollViewLockTypes)?.visibility = View.GONE

                findCachedView<UnlockView>(ResourceIds.unlockView)!!
                    .setLockParameters(LockType.PASSWORD, key)
                    .resumeCountdown()
                findCachedView<UnlockView>(ResourceIds.unlockView)!!.visibility = View.VISIBLE
                findCachedView<UnlockView>(ResourceIds.unlockView)!!.requestPasswordFocus(activity)
                findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)!!.visibility = View.GONE
                findCachedView<RelativeLayout>(ResourceIds.layoutFingerprint)!!.visibility = View.GONE
                setAppBarColors(R.color.transparent, R.color.transparent)
                setStatusBarTheme(LockTheme.DARK)
                setNavigationBarTheme(LockTheme.DARK)
                setTitle(AndroidUtils.getString(R.string.text_app_lock))
            }
            LockStep.ENTER_KEY_ERROR -> {
                findCachedView<NestedScrollView>(ResourceIds.scrollViewLockTypes)?.visibility = View.GONE

                findCachedView<UnlockView>(ResourceIds.unlockView)!!
                    .setLockParameters(LockType.ERROR_SCREEN, key)
                    .resumeCountdown()
                findCachedView<UnlockView>(ResourceIds.unlockView)!!.visibility = View.VISIBLE
                findCachedView<UnlockView>(ResourceIds.unlockView)!!.requestPasswordFocus(activity)
                findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)!!.visibility = View.GONE
                findCachedView<RelativeLayout>(ResourceIds.layoutFingerprint)!!.visibility = View.GONE
                setAppBarColors(R.color.transparent, R.color.transparent)
                setStatusBarTheme(LockTheme.DARK)
                setNavigationBarTheme(LockTheme.DARK)
                setTitle(AndroidUtils.getString(R.string.text_app_lock))
            }
            else -> {
            }
        }
        // Rebuilds the menu so that onCreateOptionsMenu picks the item visibility for the new
        // step.
        activity?.invalidateOptionsMenu()
    }

    override fun getLockType(): LockType {
        return lockState
    }

    /**
     * This returns isRequired, and getPassword below returns lockKey.
     */
    override fun isBackFromPermissionScreen(): Boolean {
        return isRequired
    }

    /**
     * These properties give the tutorial its anchor views: the fingerprint row, the status switch,
     * the password and pattern options, and the app list. There is no dialog view here.
     */
    override val primaryLockView: View?
        get() = findCachedView(ResourceIds.layoutFingerprint)

    override fun getBottomView(): View? {
        return findCachedView(ResourceIds.switchLockStatus)
    }

    override val secondaryLockView: View?
        get() = findCachedView(ResourceIds.layoutPasswordKey)

    override val patternLockView: View?
        get() = findCachedView(ResourceIds.layoutGraphicKey)

    override fun getPassword(): String {
        return lockKey
    }

    override fun getLockAppItemView(): View? {
        return findCachedView(ResourceIds.recyclerViewApps)
    }

    override fun getDialogView(): View? {
        return null
    }

    override fun getTutorialHost(): TutorialHost {
        return this
    }

    override fun setLockType(lockType: LockType) {
        this.lockState = lockType
    }

    override fun setPassword(password: String) {
        this.lockKey = password
    }

    /**
     * The adapter filters only when the text differs from the current filter. While any filter is
     * active, swipeRefreshLayout is disabled. Returning true marks the change as handled.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        Tools.log(logTag(), "onQueryTextSubmit($newText)")
        val mAdapter = adapter
        if (mAdapter != null) {
            Tools.log(logTag(), "onQueryTextSubmit: adapter not null")
            if (mAdapter.hasNewFilter(newText)) {
                mAdapter.setFilter(newText)
                mAdapter.filterItems()
            }
            // Example: each keystroke calls this. Repeating the same text skips filtering but
            // still sets whether pull-to-refresh is enabled.
            findCachedView<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)?.isEnabled = !mAdapter.hasFilter()
        }
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        Tools.log(logTag(), "onQueryTextSubmit($query)")
        // A submit hides the search hint and then goes through the same filtering path as a text
        // change.
        findCachedView<TextView>(ResourceIds.textSearchHint)?.visibility = View.GONE
        return onQueryTextChange(query)
    }

    fun handleSettingsResult(data: Intent?) {
        // A null intent or missing extras give isSettingsShown true, LockType.parse(0) and an
        // empty key.
        isSettingsShown = data?.getBooleanExtra("IS_SETTINGS_SHOW_LOCK", true) ?: true
        presenter.setNeedEnterKey(isSettingsShown)
        setLockType(LockType.parse(data?.getIntExtra("LOCK_KEY_TYPE", 0) ?: 0))
        setPassword(data?.getStringExtra("LOCK_KEY_VALUE") ?: "")
        Tools.log(logTag(), "onActivityResult OPEN_LOCK_APP_SETTINGS $lockState ***")
    }

    override fun onItemEvent(position: Int, model: Any) {
        Tools.log(logTag(), "onModelAction: $position, $model")
        // The model must be a LockAppItem, or the cast throws. Every row event also records that
        // the user has made a first choice.
        presenter.setLockItem(model as LockAppItem)
        AppPrefs.setLockAppsFirstUserChoose(true)
    }

    private fun onSettingsSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        // The fingerprint switch only stores the preference; nothing else reacts here.
        AppPrefs.setFingerprintActive(isChecked)
    }

    fun setStatusBarTheme(theme: LockTheme) {
        setWindowTheme(theme, true)
    }

    fun setNavigationBarTheme(theme: LockTheme) {
        setWindowTheme(theme, false)
    }

    fun setTitle(title: String) {
        getTitleManager()?.showMessage(title)
    }

    /**
     * Null when the activity is not a TitleManager, so title and loading calls become no-ops.
     */
    fun getTitleManager(): TitleManager? {
        return if (activity is TitleManager) {
            activity as TitleManager
        } else null
    }

    private fun invokeIfNotNull(callback: (() -> Unit)?) {
        callback?.invoke()
    }

    private fun invokeRunnable(callback: (() -> Unit)?) {
        callback?.invoke()
    }

    private fun initFingerprintLayout() {
        // The helper is created on first use, so the apply block below always runs.
        ensureFingerprintHelper()

        findCachedView<NestedScrollView>(ResourceIds.scrollViewLockTypes)?.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the space of the key options, so the layout does not
        // shift.
        findCachedView<RelativeLayout>(ResourceIds.layoutGraphicKey)?.visibility = View.INVISIBLE
        findCachedView<RelativeLayout>(ResourceIds.layoutPasswordKey)?.visibility = View.INVISIBLE
        findCachedView<UnlockView>(ResourceIds.unlockView)!!.visibility = View.GONE
        findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)!!.visibility = View.GONE
        findCachedView<AppCompatTextView>(ResourceIds.textFingerprintDescription)?.visibility = View.VISIBLE
        findCachedView<RelativeLayout>(ResourceIds.layoutLockTypesInfo)?.visibility = View.GONE

        fingerprintHelper?.apply {
            // Without biometric support the fingerprint row is hidden and the presenter's key is
            // reset to NONE and empty.
            if (isBiometricSupported) {
                findCachedView<RelativeLayout>(ResourceIds.layoutFingerprint)!!.visibility = View.VISIBLE

                findCachedView<AppCompatTextView>(ResourceIds.textFingerprintDescription)
                    ?.text = AndroidUtils.getString(R.string.fingerprint_create_lock_description)

                fingerprintHelper?.startAuthentication(true)
                findCachedView<RelativeLayout>(ResourceIds.layoutFingerprint)
                    ?.setOnClickListener { onFingerprintClick(it) }
            } else {
                findCachedView<RelativeLayout>(ResourceIds.layoutFingerprint)!!.visibility = View.GONE
                resetLockKey()
            }
        }
        setAppBarColors(android.R.color.transparent, android.R.color.transparent)
        setStatusBarTheme(LockTheme.DARK)
        setNavigationBarTheme(LockTheme.DARK)
        setTitle(AndroidUtils.getString(R.string.choose_key_type_title))
    }

    private fun initInfoLayout(secondCallback: (() -> Unit)?) {
        // Posting runs secondCallback after the layout pass that shows the chooser, so the
        // callback sees the views laid out.
        findCachedView<NestedScrollView>(ResourceIds.scrollViewLockTypes)?.post { invokeIfNotNull(secondCallback) }
        findCachedView<NestedScrollView>(ResourceIds.scrollViewLockTypes)?.visibility = View.VISIBLE
        findCachedView<AppCompatTextView>(ResourceIds.textFingerprintDescription)?.visibility = View.GONE
        findCachedView<RelativeLayout>(ResourceIds.layoutGraphicKey)?.visibility = View.VISIBLE
        findCachedView<RelativeLayout>(ResourceIds.layoutPasswordKey)?.visibility = View.VISIBLE
        findCachedView<UnlockView>(ResourceIds.unlockView)!!.visibility = View.GONE
        findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)!!.visibility = View.GONE
        findCachedView<RelativeLayout>(ResourceIds.layoutLockTypesInfo)?.visibility = View.VISIBLE

        fingerprintHelper?.apply {
            // This checks hardware support, while the fingerprint step checks biometric support.
            findCachedView<RelativeLayout>(ResourceIds.layoutFingerprint)!!.visibility = if (isHardwareSupported) View.VISIBLE else View.GONE
            // The first time, isChecked is set before the listener exists, so no callback fires.
            // On later calls the old listener may fire, but it writes the same true value.
            AppPrefs.setFingerprintActive(true)
            findCachedView<SwitchCompat>(ResourceIds.switchFingerprint)?.isChecked = true
            findCachedView<SwitchCompat>(ResourceIds.switchFingerprint)
                ?.setOnCheckedChangeListener(this@LockAppsFragment::onSettingsSwitchChanged)
        }
        setAppBarColors(android.R.color.transparent, android.R.color.transparent)
        setStatusBarTheme(LockTheme.DARK)
        setNavigationBarTheme(LockTheme.DARK)
        setTitle(AndroidUtils.getString(R.string.choose_key_type_title))
    }

    private fun initLockReadyLayout(callback: (() -> Unit)?) {
        activity?.let {
            // Hides any keyboard left open by password entry.
            KeyboardUtils.hideKeyboard(it)
        }
        findCachedView<NestedScrollView>(ResourceIds.scrollViewLockTypes)?.visibility = View.GONE
        findCachedView<UnlockView>(ResourceIds.unlockView)?.visibility = View.GONE
        findCachedView<RelativeLayout>(ResourceIds.layoutFingerprint)!!.visibility = View.GONE
        findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)?.visibility = View.VISIBLE
        // The callback is posted so it runs after the switch has been laid out.
        findCachedView<SwitchCompat>(ResourceIds.switchLockStatus)?.post { invokeRunnable(callback) }
        updateTutorialVisibility()

        // The ready screen is the only step with a light theme: a white app bar, a
        // primary-coloured card and primary-coloured system bars.
        setAppBarColors(R.color.white, R.color.colorPrimary)
        setStatusBarTheme(LockTheme.LIGHT)
        setNavigationBarTheme(LockTheme.LIGHT)
        setTitle(AndroidUtils.getString(R.string.text_app_lock))

    }

    /**
     * Both arguments are colour resource ids. The first becomes the app bar's tint list and the
     * second the card colour. Nothing happens while the fragment is detached.
     */
    fun setAppBarColors(color: Int, colorSecondary: Int) {
        val mAppBar = activity?.findViewById<AppBarLayout>(R.id.appBar)
        val mCardView = activity?.findViewById<CardView>(R.id.cardViewAppBar)
        getContext()?.also {
            mAppBar?.backgroundTintList = ContextCompat.getColorStateList(it, color)
            mCardView?.setCardBackgroundColor(AndroidUtils.getColor(colorSecondary))
        }
    }

    private fun setWindowTheme(theme: LockTheme, isStatusBar: Boolean) {
        // Context.getColor(int) needs API 23, so older devices keep their bar colours. LIGHT uses
        // colorPrimary, DARK uses colorPrimaryDark, and any other theme is ignored.
        if (Tools.isApi23AndMore()) {
            activity?.also { act ->
                when (theme) {
                    LockTheme.LIGHT -> {
                        act.window?.also { window ->
                            if (isStatusBar) {
                                window.statusBarColor = act.getColor(R.color.colorPrimary)
                            } else {
                                window.navigationBarColor = act.getColor(R.color.colorPrimary)
                            }
                        }
                    }
                    LockTheme.DARK -> {
                        act.window?.also { window ->
                            if (isStatusBar) {
                                window.statusBarColor = act.getColor(R.color.colorPrimaryDark)
                            } else {
                                window.navigationBarColor = act.getColor(R.color.colorPrimaryDark)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    fun restoreProtectedSearch(searchView: SearchView?) {
        filterText?.also {s ->
            val isFilterExist = adapter?.currentItems?.isNotEmpty() ?: false
            if (isFilterExist) {
                searchView?.setQuery("", false)
                Tools.log(logTag(), "setProtectSearch($s)")
                searchView?.onActionViewExpanded()
                searchView?.setQuery(s, true)
            }
        }
    }

    fun registerBackHandler() {
        (activity as? StateObservable)?.observeState {
            onRefresh()
            scrollToTop()
        }
    }

    fun setupSearchView(searchView: SearchView?) {
        Tools.logE(logTag(), "onCreateOptionsMenu setup SearchView!")
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager

        // The input is marked as filter text, and the keyboard shows a Done action without going
        // full screen.
        searchView?.inputType = InputType.TYPE_TEXT_VARIATION_FILTER
        searchView?.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
        searchView?.queryHint = getString(R.string.action_search)
        searchView?.setSearchableInfo(
            searchManager
                .getSearchableInfo(activity?.componentName))
        searchView?.setOnQueryTextListener(this)
        // Returning false from the close listener lets SearchView carry on with its default close
        // handling.
        searchView?.setOnCloseListener { onSearchClose() }
        searchView?.setOnSearchClickListener { onSearchClick(it) }
    }

    fun updateTutorialVisibility() {
        tutorialMenu?.let {
            // The tutorial item is shown only when the adapter exists and has rows. Before the
            // menu is built the item is null, so this does nothing.
            it.isVisible = adapter?.isEmpty == false
        }
    }

    fun ensureFingerprintHelper() {
        if (fingerprintHelper == null) {
            fingerprintHelper = FingerprintAuthenticator(this)
        }
    }

    /**
     * The scroller hides itself one second after scrolling stops, and pull-to-refresh is turned
     * off while it is being dragged so a drag cannot start a refresh. The list's global-layout
     * listener re-checks after every layout whether the scroller is needed.
     */
    fun setupFastScroller() {
        val view = findCachedView<View>(ResourceIds.fastScroller)
        if (view != null) {
            if (view is FastScroller) {
                view.setAutoHideEnabled(true)
                view.setAutoHideDelayInMillis(1000L)
                view.addOnScrollStateChangeListener(this::updateSwipeRefreshEnabled)
                adapter?.setFastScroller(view)
            }
        }

        findCachedView<ViewGroup>(ResourceIds.recyclerViewApps)
            ?.viewTreeObserver
            ?.addOnGlobalLayoutListener(this::checkScrollbarVisibility)
    }

    /**
     * The fast scroller is enabled only when the adapter has more items than the layout manager
     * currently shows. A null or negative count leaves it as it is.
     */
    private fun checkScrollbarVisibility() {
        val manager = findCachedView<RecyclerView>(ResourceIds.recyclerViewApps)?.layoutManager
        val mPos = manager?.childCount
        if (mPos != null && mPos >= 0) {
            // Example: with 40 apps and 12 rows laid out, 40 > 12 enables the scroller. With 8
            // apps and all 8 laid out, 8 > 8 is false and the scroller is disabled.
            adapter?.also { adapter ->
                if (adapter.itemCount > mPos) setFastScrollerEnabled(true)
                else setFastScrollerEnabled(false)
            }
        }
        findCachedView<ViewGroup>(ResourceIds.recyclerViewApps)
            ?.viewTreeObserver
            ?.removeOnGlobalLayoutListener(this::onGlobalLayoutNoop)
    }

    fun setFastScrollerEnabled(isEnabled: Boolean) {
        findCachedView<View>(ResourceIds.fastScroller)?.also { v ->
            if (v is FastScroller) v.setEnabled(isEnabled)
        }
    }

    private fun onGlobalLayoutNoop() {}

    private fun updateSwipeRefreshEnabled(isDragging: Boolean) {
        // isDragging true turns refresh off and false turns it back on.
        findCachedView<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)?.setEnabled(!isDragging)
    }

    private fun onSearchClose(): Boolean {
        // The title manager is set to loading when the search closes, and the false return keeps
        // SearchView's default collapse.
        getTitleManager()?.setLoading(true)
        return false
    }

    private fun onSearchClick(view: View) {
        findCachedView<TextView>(ResourceIds.textSearchHint)?.visibility = View.GONE
        // Opening the search hides the hint and clears the title's loading state.
        getTitleManager()?.setLoading(false)
    }

    private fun onFingerprintClick(view: View) {
        // Tapping the fingerprint row restarts authentication, as the fingerprint step does when
        // it opens.
        fingerprintHelper?.startAuthentication(true)
    }

    private fun onGraphicLockClick(view: View) {
        // Each key option opens the create-key screen for its type. The result comes back with
        // SAVE_LOCK_APPS_PARAMETERS and is handled by handleSaveLockResult.
        CreateOrChangePasswordActivity.launchCreate(this, LockType.GRAPHIC,
            RequestCode.SAVE_LOCK_APPS_PARAMETERS.code)
    }

    private fun onPasswordLockClick(view: View) {
        CreateOrChangePasswordActivity.launchCreate(this, LockType.PASSWORD,
            RequestCode.SAVE_LOCK_APPS_PARAMETERS.code)
    }

    private fun onErrorScreenLockClick(view: View) {
        CreateOrChangePasswordActivity.launchCreate(this, LockType.ERROR_SCREEN,
            RequestCode.SAVE_LOCK_APPS_PARAMETERS.code)
    }

    private fun onLockSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        // Only user toggles reach the presenter; setLockStatus detaches this listener while it
        // changes the switch in code.
        Tools.log(logTag(), "onCheckedChangeListener($isChecked)")
        presenter.onDefenseSwitched(isChecked)
    }

    /**
     * The lock type and key are replaced only on RESULT_OK with data. On any other result the
     * current values are kept, but they are still pushed to the presenter and isSettingsShown
     * becomes false, which the presenter gets too: the key just chosen is not asked for again.
     */
    fun handleSaveLockResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The intent is decoded together with the presenter's key repository into a type and
            // key pair.
            val (type, key) = LockAppsTools.parseLockKeyData(data, presenter.getLockKeyRepository())
            lockState = type
            lockKey = key
        }
        isSettingsShown = false
        presenter.setNeedEnterKey(isSettingsShown)
        // The presenter always gets the resulting pair, even when the result was cancelled and the
        // old values were kept.
        presenter.updateState(lockState, lockKey, false)
    }

    fun resetLockKey() {
        // Only the presenter is reset; lockState and lockKey in this fragment keep their values.
        presenter.updateState(LockType.NONE, "", false)
    }

    fun onForgotResult(result: ActivityResult) {

    }

    private fun onSettingsResult(result: ActivityResult) {
        // Launcher results go through the same handler as the request-code path in
        // onActivityResult, so both routes update state in the same way.
        handleSettingsResult(result.data)
    }

}
