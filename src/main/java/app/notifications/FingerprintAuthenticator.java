/*
 * Authenticates the user by fingerprint for a lock screen host and reports each outcome through
 * parent.setResult. On API 28 and up it builds an androidx BiometricPrompt tied to the
 * FragmentActivity found behind the host context, and it shows the prompt when the host's dialog
 * view is tapped. Below API 28 it calls FingerprintManager directly, with a CancellationSignal
 * that cancelAuthentication can cancel. The constructor picks the path once, and
 * startAuthentication, isBiometricSupported and isHardwareSupported repeat the same API test, so
 * each reaches the members its path set up. lockType only changes the prompt's negative button
 * text, and promptInfo is rebuilt whenever lockType is set.
 */
package app.notifications;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.lockscreen.view.LockAppSettingsListener;
import app.lockscreen.view.LogTagProvider;
import app.prefs.AndroidUtils;
import app.prefs.AppPrefs;
import code.data.LockType;
import code.utils.tools.Tools;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

import pro.applock.R;

public final class FingerprintAuthenticator implements LogTagProvider {

    /**
     * Host that supplies the context and dialog view and receives every success or failure result;
     * set once in the constructor.
     */
    public LockAppSettingsListener parent;
    /**
     * Created by each startFingerprintAuth that passes the enrolment check and cleared by
     * cancelAuthentication, so a second cancel does nothing.
     */
    public CancellationSignal cancellationSignal;
    /**
     * Set only on the pre-28 path by initFingerprintManager; null when the host has no context,
     * and the hardware and enrolment checks then report false.
     */
    public FingerprintManager fingerprintManager;

    /**
     * Set by initBiometricPrompt only when a FragmentActivity is found in the host's context
     * chain; promptInfo is built in the same step.
     */
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    public Executor executor;
    /**
     * Starts as NONE, so the negative button shows the cancel label until setLockType is called.
     */
    public LockType lockType = LockType.NONE;

    /**
     * Pre-28 callback: a match reports true and an unrecognised finger reports false, while errors
     * are only logged and help messages are ignored, so neither reaches parent.
     */
    public final FingerprintManager.AuthenticationCallback authCallback =
            new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Tools.Companion.logE(getLogTag(), "onAuthenticationError(" + errorCode + "; " + errString + ")");
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    parent.setResult(false);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    parent.setResult(true);
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    super.onAuthenticationHelp(helpMsgId, helpString);
                }
            };

    /**
     * Setup runs in the constructor, so parent's context (and, from API 28, its dialog view) must
     * already be available. Setup failures are logged, not thrown.
     */
    public FingerprintAuthenticator(LockAppSettingsListener parent) {
        // Must come before setupAuthentication, which reads parent for the context and dialog
        // view.
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.parent = parent;
        setupAuthentication();
    }


    /**
     * Peels ContextWrapper layers until a FragmentActivity appears, because BiometricPrompt needs
     * one. For example, a themed wrapper around the activity is removed in one step. Returns null
     * for a null context or for a chain that ends without an activity.
     */
    public final FragmentActivity findFragmentActivity() {
        Context context = parent.getHostContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }


    /**
     * Chooses the negative button label: graph_tutorial_title for GRAPHIC, password_text for
     * PASSWORD, and btn_cancel for any other value, including NONE.
     */
    public final String getLockTypeTitle() {
        if (lockType == LockType.GRAPHIC) {
            return AndroidUtils.Companion.getString(R.string.graph_tutorial_title);
        } else if (lockType == LockType.PASSWORD) {
            return AndroidUtils.Companion.getString(R.string.password_text);
        } else {
            return AndroidUtils.Companion.getString(R.string.btn_cancel);
        }
    }


    /**
     * Uses the host's main executor, so the prompt callbacks below run on the main thread. With a
     * null context findFragmentActivity also returns null, so no prompt is built without an
     * executor. Any exception is logged and leaves the fields as they were.
     */
    public final void initBiometricPrompt() {
        try {
            Context context = parent.getHostContext();
            if (context != null) {
                executor = ContextCompat.getMainExecutor(context);
            }
            FragmentActivity fragmentActivity = findFragmentActivity();
            if (fragmentActivity != null) {
                biometricPrompt = new BiometricPrompt(fragmentActivity,
                        executor, new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        Intrinsics.checkNotNullParameter(errString, "errString");
                        super.onAuthenticationError(errorCode, errString);
                        // In androidx, errors also cover the negative button and user
                        // cancellation; they are only logged here and send no result to parent.
                        Tools.Companion.logE(getLogTag(), "onAuthenticationError(" + errorCode + ", " + errString + ")");
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // Can fire several times while one prompt is open, sending one false per
                        // unrecognised read.
                        parent.setResult(false);
                        Tools.Companion.logE(getLogTag(), "onAuthenticationFailed()");
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        Intrinsics.checkNotNullParameter(result, "result");
                        super.onAuthenticationSucceeded(result);
                        parent.setResult(true);
                        Tools.Companion.logE(getLogTag(), "onAuthenticationSucceeded()");
                    }
                });
                // Built together with the prompt so that showBiometricPrompt has PromptInfo
                // whenever biometricPrompt exists.
                buildPromptInfo();
            }
        } catch (Throwable ex) {
            Tools.Companion.logE(getLogTag(), "initBiometricPrompt error: ", ex);
        }
    }


    /**
     * The prompt is built before the listener is attached. A tap calls startAuthentication(false),
     * so it still depends on the fingerprint preference.
     */
    public final void setupClickListener() {
        initBiometricPrompt();
        View view = parent.getDialogView();
        if (view != null) {
            // Each tap re-reads the preference and the availability, so the listener can stay
            // attached while those change.
            view.setOnClickListener(v -> startAuthentication());
        }
    }


    /**
     * The negative button text comes from getLockTypeTitle. setLockType calls this method again,
     * so the label follows the current lock type.
     */
    public final void buildPromptInfo() {
        BiometricPrompt.PromptInfo promptInfoIn = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(AndroidUtils.Companion.getString(R.string.fingerprint_title))
                .setDescription(AndroidUtils.Companion.getString(R.string.fingerprint_text))
                .setNegativeButtonText(getLockTypeTitle())
                .build();
        Intrinsics.checkNotNullExpressionValue(promptInfoIn, "Builder()\n            .s…t())\n            .build()");
        promptInfo = promptInfoIn;
    }


    /**
     * True only for BIOMETRIC_SUCCESS at BIOMETRIC_WEAK strength; every other status, and a null
     * context, give false. Only the four listed statuses are logged, and any other status passes
     * without a log line.
     */
    public final boolean isBiometricAvailable() {
        boolean result = false;
        Context context = parent.getHostContext();
        if (context != null) {
            BiometricManager biometricManager = BiometricManager.from(context);
            Intrinsics.checkNotNullExpressionValue(biometricManager, "from(ctx)");
            switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    Tools.Companion.logE(getLogTag(), "Biometric Status: App can authenticate using biometrics.");
                    result = true;
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    Tools.Companion.logE(getLogTag(), "Biometric Status: The user hasn't associated any biometric credentials with their account.");
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    Tools.Companion.logE(getLogTag(), "Biometric Status: No biometric features available on this device.");
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    Tools.Companion.logE(getLogTag(), "Biometric Status: Biometric features are currently unavailable.");
                    break;
            }
        }
        return result;
    }


    /**
     * Unlike isBiometricAvailable, this does not require enrolled biometrics; any other status, or
     * a null context, gives false.
     */
    public final boolean canAuthenticateBiometric() {
        boolean result = false;
        Context context = parent.getHostContext();
        if (context != null) {
            BiometricManager biometricManager = BiometricManager.from(context);
            Intrinsics.checkNotNullExpressionValue(biometricManager, "from(ctx)");
            // hardware is present: success, nothing enrolled, or a security update is required
            switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }


    /**
     * Usable-now check: on API 28 and up the androidx status must be success, and below that the
     * device needs hardware plus at least one enrolled fingerprint.
     */
    public final boolean isBiometricSupported() {
        return Tools.Companion.isApi28AndMore() ? isBiometricAvailable() : isFingerprintEnrolled();
    }

    /**
     * Hardware-only check; neither path requires enrolment.
     */
    public final boolean isHardwareSupported() {
        return Tools.Companion.isApi28AndMore() ? canAuthenticateBiometric() : hasFingerprintHardware();
    }

    /**
     * Rebuilds promptInfo at once, so a prompt shown afterwards carries the new negative button
     * label.
     */
    public final void setLockType(LockType lockType) {
        Intrinsics.checkNotNullParameter(lockType, "type");
        this.lockType = lockType;
        buildPromptInfo();
    }


    /**
     * Re-checks availability at call time, so a biometric removed after setup produces a log line
     * instead of a prompt. Relies on biometricPrompt and promptInfo from initBiometricPrompt.
     */
    public final void showBiometricPrompt() {
        if (isBiometricAvailable()) {
            biometricPrompt.authenticate(promptInfo);
        } else {
            Tools.Companion.log(getLogTag(), "Biometric not supported");
        }
    }

    /**
     * Pre-28 path: with no hardware or no enrolled fingerprint it returns before creating a
     * signal. The scan passes no crypto object and no flags.
     */
    public final void startFingerprintAuth() {
        if (!isFingerprintEnrolled()) {
            return;
        }

        // Stored so that cancelAuthentication can stop this particular scan.
        cancellationSignal = new CancellationSignal();
        if (fingerprintManager != null) {
            fingerprintManager.authenticate(null, cancellationSignal, 0, authCallback, null);
        }
    }

    /**
     * Stops only the pre-28 scan and leaves the BiometricPrompt untouched. Clearing the field
     * makes a repeat call do nothing.
     */
    public final void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }


    /**
     * Called from the constructor. On API 28 and up it builds the prompt and attaches the tap
     * listener; below that it only fetches FingerprintManager, so the old path scans only when
     * startAuthentication is called.
     */
    public final void setupAuthentication() {
        try {
            if (Tools.Companion.isApi28AndMore()) {
                setupClickListener();
            } else {
                initFingerprintManager();
            }
        } catch (Throwable ex) {
            Tools.Companion.logE(getLogTag(), "tryStartFingerprint error:", ex);
        }
    }


    /**
     * Runs only when the fingerprint preference, read with its default argument, is true, or when
     * force is true.
     */
    public final void startAuthentication(boolean force) {
        try {
            if (AppPrefs.Companion.isFingerprintActiveDefault(AppPrefs.Companion, false, 1, null) || force) {
                if (Tools.Companion.isApi28AndMore()) {
                    showBiometricPrompt();
                } else {
                    startFingerprintAuth();
                }
            }
        } catch (Throwable ex) {
            Tools.Companion.logE(getLogTag(), "tryStartFingerprint error:", ex);
        }
    }

    /**
     * Preference-gated entry point used by the tap listener.
     */
    public final void startAuthentication() {
        startAuthentication(false);
    }

    @Override
    public String getLogTag() {
        return LogTagProvider.NameHelper.resolveOwnerName(this);
    }


    public final void initFingerprintManager() {
        // Stays null when the host has no context, which makes both fingerprint checks below
        // return false.
        Context context = parent.getHostContext();
        fingerprintManager = (context != null) ? context.getSystemService(FingerprintManager.class) : null;
    }

    public final boolean hasFingerprintHardware() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public final boolean isFingerprintEnrolled() {
        return hasFingerprintHardware() && fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * VISIBLE only while the fingerprint preference holds and biometrics are usable at call time.
     */
    public final int getViewVisibility() {
        return (AppPrefs.Companion.isFingerprintActiveDefault(AppPrefs.Companion, false, 1, null) && isBiometricSupported()) ? View.VISIBLE : View.GONE;
    }
}
