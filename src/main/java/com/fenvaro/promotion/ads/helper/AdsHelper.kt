/*
 * The one entry point of the app to its ads. It asks the ad sources that the Application lists
 * (IAdsConfig.adsSources) for their engines, and the engines' rules load and show the ads: engine
 * type 0 banners, 1 interstitials, 2 native ads, 3 videos, 4 app-open ads. It also keeps the
 * display rules: the spacing of interstitials (IAdsConfig.interstitialAdsShowInterval), consent,
 * and the app-open ad shown when the app comes back to the foreground.
 */
package com.fenvaro.promotion.ads.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenvaro.promotion.ads.callback.AdsFullScreenContentCallback
import com.fenvaro.promotion.ads.callback.AppOpenAdsFullScreenContentCallback
import com.fenvaro.promotion.ads.callback.BannerAdsCallback
import com.fenvaro.promotion.ads.callback.IAdsConfig
import com.fenvaro.promotion.ads.callback.NativeAdsCallback
import com.fenvaro.promotion.ads.engine.IAppOpenAdsEngine
import com.fenvaro.promotion.ads.engine.IBannerAdsEngine
import com.fenvaro.promotion.ads.engine.IInterstitialAdsEngine
import com.fenvaro.promotion.ads.engine.INativeAdsEngine
import com.fenvaro.promotion.ads.helper.rule.IAdsDisplayRule
import com.fenvaro.promotion.ads.helper.utils.buildConsentRequestParameters
import com.fenvaro.promotion.ads.source.IAdsSource
import com.google.android.ump.UserMessagingPlatform

/**
 * Built only through getInstance, so each Application gets one helper and one set of lifecycle
 * callbacks. Most of its IAdsDisplayRule methods are the checks that the create and show methods
 * below run before they reach an engine.
 */
class AdsHelper private constructor(private val application: Application) : IAdsDisplayRule {

    companion object {
        /**
         * Engine types passed to IAdsSource.getEngine. Only these four types are looked up in this
         * class.
         */
        private const val ENGINE_BANNER = 0
        private const val ENGINE_INTERSTITIAL = 1
        private const val ENGINE_NATIVE = 2
        private const val ENGINE_APP_OPEN = 4

        /**
         * Rule ids handed to the engines with each call. isAdsLoaded and showAds take the rule, so
         * the launch interstitial (102) and the navigation interstitial (100) are asked about and
         * shown separately.
         */
        private const val RULE_BANNER_ADAPTIVE = 200
        private const val RULE_BANNER_EXIT = 203
        private const val RULE_BANNER_COLLAPSIBLE = 205
        private const val RULE_BANNER_FIRST_COLLAPSIBLE = 206
        private const val RULE_INTERSTITIAL_COMMON = 100
        private const val RULE_INTERSTITIAL_LAUNCH = 102
        private const val RULE_NATIVE_MEDIUM_2 = 302
        private const val RULE_APP_OPEN = 500

        /**
         * Volatile, so the unlocked first read in getInstance sees a helper that another thread
         * has fully built.
         */
        @Volatile
        private var instance: AdsHelper? = null

        /**
         * The helper of this application; a new application (as in tests) gets a new helper.
         */
        @JvmStatic
        fun getInstance(application: Application): AdsHelper =
            instance?.takeIf { it.application === application } ?: synchronized(this) {
                // Checked again under the lock, so two threads racing on the first call build only
                // one helper. A helper made for a different Application is replaced, not reused.
                instance?.takeIf { it.application === application }
                    ?: AdsHelper(application).also { instance = it }
            }
    }

    /**
     * Read on each use rather than stored. An Application that does not implement IAdsConfig gives
     * null; then hasAds is true, the interstitial interval is 0 and there are no sources.
     */
    private val config: IAdsConfig? get() = application as? IAdsConfig

    /**
     * Set by initAds and cleared by destroy. While it is false, onAppForeground shows no app-open
     * ad.
     */
    private var isAdsInitialized = false
    private var isLaunchAdsShowed = false
    /**
     * Switched by setAppOpenAdsEnable and checked in evaluateShowAppOpenAds.
     */
    private var isAppOpenAdsEnable = true
    /**
     * A one-shot flag: onAppForeground reads it and clears it on the next return to the
     * foreground.
     */
    private var isAppOpenAdsDoNotShowThisTime = false
    /**
     * Once true, evaluateShowPromoteAppDialog answers false until the flag is set back to false.
     */
    private var isPromoteAppDialogShowed = false
    /**
     * True between the showed and dismissed callbacks of an interstitial shown through this
     * helper. evaluateShowAppOpenAds refuses while it is true, so an app-open ad is not put over
     * it.
     */
    private var isInterstitialAdsShowing = false

    /**
     * Navigation interstitials still to be skipped before the next one may show.
     */
    private var interstitialAdsShowTime = 0

    /**
     * Created on first use by createExitBannerLayout on the application context, so it is not tied
     * to the activity that asked for it. destroyExitBannerLayout drops it, and destroy calls that.
     */
    private var exitBannerLayout: FrameLayout? = null

    /**
     * Counts activities between onStart and onStop. The step from 0 to 1 is taken as the app
     * coming to the foreground.
     */
    private var startedActivityCount = 0
    /**
     * Remembers whether the last stopped activity stopped for a configuration change, such as a
     * rotation, so the restart that follows is not taken as a return to the foreground.
     */
    private var isActivityChangingConfigurations = false
    /**
     * The last started or resumed activity. It is cleared only when that same activity is
     * destroyed.
     */
    private var currentActivity: Activity? = null

    init {
        // Counts started activities, so that the app coming back to the foreground can show an
        // app-open ad over the activity it returns to.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                currentActivity = activity
                // Example: leaving the app stops the last activity and brings the count to 0;
                // coming back starts one, the count reaches 1, and onAppForeground runs. Moving
                // between two activities starts the new one before the old one stops, so the count
                // goes 1, 2, 1 and never steps from 0 to 1.
                startedActivityCount++
                if (startedActivityCount == 1 && !isActivityChangingConfigurations) onAppForeground(activity)
                // Reset after it is read, so the configuration-change excuse covers only the one
                // start right after that stop.
                isActivityChangingConfigurations = false
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                // Read before the decrement. During a rotation the stopping activity reports true
                // here, so when the recreated activity starts, the count goes from 0 to 1 without
                // a foreground call.
                isActivityChangingConfigurations = activity.isChangingConfigurations
                // Kept from going below 0. That could otherwise happen for an activity that
                // started before this helper existed and so was never counted.
                if (startedActivityCount > 0) startedActivityCount--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Only the activity still held is cleared, so destroying an older activity keeps
                // the newer reference.
                if (currentActivity === activity) currentActivity = null
            }
        })
    }

    /**
     * Entries of adsSources that are not IAdsSource are dropped. With no config the list is empty,
     * and every engine lookup then returns null.
     */
    private fun sources(): List<IAdsSource> =
        config?.adsSources()?.filterIsInstance<IAdsSource>() ?: emptyList()

    /**
     * The first source whose engine of this type is a T, with its identity, which the rules use to
     * look up their ad keys.
     */
    private inline fun <reified T> engine(type: Int): Pair<Int, T>? {
        // Sources are tried in the order adsSources lists them, and the first match wins. Example:
        // if the first source's type-0 engine is not an IBannerAdsEngine, or is null, the second
        // source's engine is used.
        for (source in sources()) {
            val engine = source.getEngine(type)
            if (engine is T) return source.identify() to engine
        }
        // Null when no source has a matching engine. Callers then either do nothing or report a
        // failure to their callback.
        return null
    }

    // ---------------------------------------------------------------- consent and setup

    fun canRequestAds(context: Context): Boolean =
        UserMessagingPlatform.getConsentInformation(context).canRequestAds()

    fun requestConsentInfoForLaunch(activity: Activity, listener: OnConsentListener) {
        // Makes the same request as requestConsentInfoUpdate.
        requestConsentInfoUpdate(activity, listener)
    }

    fun requestConsentInfoUpdate(activity: Activity, listener: OnConsentListener) {
        // A UMP request whose success or failure lambda reaches the listener; on failure the
        // listener gets the FormError message. The consent state that results decides
        // canRequestAds, which gates the create calls here.
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
            activity,
            application.buildConsentRequestParameters(),
            { listener.onConsentInfoUpdateSuccess() },
            { listener.onConsentInfoUpdateFailure(it.message) }
        )
    }

    fun initAds() {
        // Runs at most once until destroy. When hasAds is false nothing starts and
        // isAdsInitialized stays false, so no app-open ad shows on the foreground either.
        if (isAdsInitialized || !hasAds()) return
        isAdsInitialized = true
        // Each source starts with the application context before any engine is asked to load.
        sources().forEach { it.initAds(application) }
        // The launch interstitial is kept for the exit dialog.
        if (evaluateCreateInterstitialAds(RULE_INTERSTITIAL_LAUNCH)) {
            // Loaded under RULE_INTERSTITIAL_LAUNCH, apart from the navigation interstitials.
            // showLaunchInterstitialAds shows it later.
            engine<IInterstitialAdsEngine>(ENGINE_INTERSTITIAL)?.let { (source, engine) ->
                engine.createAds(application, RULE_INTERSTITIAL_LAUNCH, source, null)
            }
        }
    }

    /**
     * Releases every ad the sources hold; initAds must run again before new ads are loaded.
     */
    fun destroy() {
        // The exit banner is destroyed first, while the sources still give a banner engine to look
        // it up.
        destroyExitBannerLayout()
        sources().forEach { it.destroyAdsSource() }
        // Cleared so that a later initAds starts the sources again.
        isAdsInitialized = false
    }

    /**
     * With no IAdsConfig, the app is taken to have ads.
     */
    private fun hasAds(): Boolean = config?.hasAds() ?: true

    // ---------------------------------------------------------------- interstitials

    fun createInterstitialAds(context: Context) {
        // A load needs hasAds and a UMP consent state that allows ad requests.
        if (!evaluateCreateInterstitialAds(RULE_INTERSTITIAL_COMMON)) return
        engine<IInterstitialAdsEngine>(ENGINE_INTERSTITIAL)?.let { (source, engine) ->
            engine.createAds(context, RULE_INTERSTITIAL_COMMON, source, null)
        }
    }

    fun isInterstitialAdsLoaded(): Boolean =
        engine<IInterstitialAdsEngine>(ENGINE_INTERSTITIAL)?.second?.isAdsLoaded(RULE_INTERSTITIAL_COMMON) ?: false

    fun isInterstitialAdsLoading(): Boolean =
        engine<IInterstitialAdsEngine>(ENGINE_INTERSTITIAL)?.second?.isAdsLoading(RULE_INTERSTITIAL_COMMON) ?: false

    /**
     * Shows the loaded interstitial when the spacing rule allows it; each time it does not, one
     * more of the interstitials to skip is used up. Returns whether an ad is shown.
     */
    @JvmOverloads
    fun showInterstitialAds(
        activity: Activity,
        scenario: String = "",
        callback: AdsFullScreenContentCallback? = null
    ): Boolean {
        if (!hasAds()) return false
        // Example with an interval of 3: after an ad shows, the count is 3. The next three calls
        // each stop here and lower it to 2, 1, then 0. The fourth call goes on to the engine.
        if (!evaluateShowInterstitialAds(false)) {
            reduceInterstitialAdsShowTime()
            return false
        }
        val (_, engine) = engine<IInterstitialAdsEngine>(ENGINE_INTERSTITIAL) ?: return false
        // When no ad is ready, a load starts and this call shows nothing. The count is not lowered
        // here, so a later call can show as soon as the ad has loaded.
        if (!engine.isAdsLoaded(RULE_INTERSTITIAL_COMMON)) {
            createInterstitialAds(activity)
            return false
        }
        val isShowed = engine.showAds(activity, RULE_INTERSTITIAL_COMMON, scenario,
            interstitialCallback(callback) { createInterstitialAds(application) })
        // The spacing restarts only when the engine reports that the ad was shown.
        if (isShowed) interstitialAdsShowTime = interstitialAdsShowInterval()
        return isShowed
    }

    fun isLaunchInterstitialAdsLoaded(): Boolean =
        engine<IInterstitialAdsEngine>(ENGINE_INTERSTITIAL)?.second?.isAdsLoaded(RULE_INTERSTITIAL_LAUNCH) ?: false

    /**
     * Neither a spacing check nor a load on a miss: the launch ad shows only if the engine already
     * has it. Showing it leaves the navigation count alone; setLaunchAdsShowed is what sets that.
     */
    fun showLaunchInterstitialAds(activity: Activity): Boolean {
        if (!hasAds()) return false
        val (_, engine) = engine<IInterstitialAdsEngine>(ENGINE_INTERSTITIAL) ?: return false
        return engine.showAds(activity, RULE_INTERSTITIAL_LAUNCH, "launch", interstitialCallback(null) {})
    }

    /**
     * Wraps the caller's callback so isInterstitialAdsShowing follows the ad on screen, and runs
     * onDismissed after the caller has heard of the dismissal. Only the showed and dismissed
     * events are overridden here; any other event goes to AdsFullScreenContentCallback's own
     * methods.
     */
    private fun interstitialCallback(
        callback: AdsFullScreenContentCallback?,
        onDismissed: () -> Unit
    ) = object : AdsFullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            isInterstitialAdsShowing = true
            callback?.onAdShowedFullScreenContent()
        }

        override fun onAdDismissedFullScreenContent() {
            isInterstitialAdsShowing = false
            callback?.onAdDismissedFullScreenContent()
            onDismissed()
        }
    }

    /**
     * After a launch ad, navigation interstitials wait the whole interval.
     */
    fun setLaunchAdsShowed(isShowed: Boolean) {
        isLaunchAdsShowed = isShowed
        // Example: with an interval of 3, the next three showInterstitialAds calls show nothing.
        if (isShowed) interstitialAdsShowTime = interstitialAdsShowInterval()
    }

    /**
     * 0 means no spacing, so every call may show.
     */
    private fun interstitialAdsShowInterval(): Int = config?.interstitialAdsShowInterval() ?: 0

    override fun reduceInterstitialAdsShowTime() {
        // Stops at 0, where evaluateShowInterstitialAds already lets an ad through.
        if (interstitialAdsShowTime > 0) interstitialAdsShowTime--
    }

    /**
     * isForce skips the spacing; showInterstitialAds always passes false.
     */
    override fun evaluateShowInterstitialAds(isForce: Boolean): Boolean =
        isForce || interstitialAdsShowTime <= 0

    override fun evaluateCreateInterstitialAds(source: Int): Boolean =
        hasAds() && canRequestAds(application)

    // ---------------------------------------------------------------- app-open ads

    fun loadAppOpenAds() {
        // Uses the same consent gate as the other create calls.
        if (!evaluateCreateAppOpenAds(RULE_APP_OPEN)) return
        engine<IAppOpenAdsEngine>(ENGINE_APP_OPEN)?.let { (source, engine) ->
            engine.createAppOpenAds(application, RULE_APP_OPEN, source, null)
        }
    }

    fun isAppOpenAdsAvailable(context: Context): Boolean =
        engine<IAppOpenAdsEngine>(ENGINE_APP_OPEN)?.second?.isAdsAvailable(context, RULE_APP_OPEN) ?: false

    fun isAppOpenAdsLoading(): Boolean =
        engine<IAppOpenAdsEngine>(ENGINE_APP_OPEN)?.second?.isAdsLoading(RULE_APP_OPEN) ?: false

    /**
     * Makes no availability or rule check; onAppForeground makes those before it calls here. After
     * a dismissal or a failure to show, a new app-open ad is requested so one waits for the next
     * return.
     */
    fun showAppOpenAds(activity: Activity) {
        val (_, engine) = engine<IAppOpenAdsEngine>(ENGINE_APP_OPEN) ?: return
        engine.showAppOpenAds(activity, RULE_APP_OPEN, null, object : AppOpenAdsFullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {}

            override fun onAdDismissedFullScreenContent() {
                loadAppOpenAds()
            }

            override fun onAdFailedToShowFullScreenContent(error: String) {
                loadAppOpenAds()
            }
        })
    }

    fun setAppOpenAdsEnable(isEnable: Boolean) {
        isAppOpenAdsEnable = isEnable
    }

    /**
     * The next return of the app to the foreground shows no app-open ad, e.g. when it comes back
     * from a picker or the store.
     */
    fun setAppOpenAdsDoNotShowThisTime() {
        isAppOpenAdsDoNotShowThisTime = true
    }

    override fun evaluateShowAppOpenAds(): Boolean =
        hasAds() && isAppOpenAdsEnable && !isInterstitialAdsShowing

    override fun evaluateCreateAppOpenAds(source: Int): Boolean =
        hasAds() && canRequestAds(application)

    private fun onAppForeground(activity: Activity) {
        // Read and cleared before any early return, so the flag covers exactly one return to the
        // foreground, even one that would show no ad anyway.
        val doNotShowThisTime = isAppOpenAdsDoNotShowThisTime
        isAppOpenAdsDoNotShowThisTime = false
        // The first start is the launch screen's to handle.
        if (!isAdsInitialized || doNotShowThisTime || isExcluded(activity)) return
        if (!evaluateShowAppOpenAds()) return
        // When an ad is ready it is shown over the returning activity. Otherwise one is loaded,
        // and this return goes without an ad.
        if (isAppOpenAdsAvailable(activity)) showAppOpenAds(activity) else loadAppOpenAds()
    }

    /**
     * An entry matches as a Class (the activity's class or a superclass) or as the activity's
     * fully qualified class name; entries of any other kind match nothing. The sources' own ad
     * activities are always in the list, so an app-open ad is not shown over one of them.
     */
    private fun isExcluded(activity: Activity): Boolean {
        val excluded = (config?.excludeAppOpenAdsActivities() ?: emptyList<Any>()) +
                sources().flatMap { it.getAdsActivities() }
        return excluded.any {
            (it is Class<*> && it.isInstance(activity)) || it == activity.javaClass.name
        }
    }

    // ---------------------------------------------------------------- banners

    override fun evaluateCreateBannerAds(source: Int): Boolean =
        hasAds() && canRequestAds(application)

    /**
     * Reports a failure to the callback instead of loading when the consent gate fails or no
     * source has a banner engine. If the callback is null, the failure goes unreported.
     */
    private fun createBanner(
        context: Context,
        rule: Int,
        viewGroup: ViewGroup,
        scenario: String,
        bgColor: Int,
        callback: BannerAdsCallback?
    ) {
        if (!evaluateCreateBannerAds(rule)) {
            callback?.onAdsFailedToLoad("Banner $rule may not be requested")
            return
        }
        val (source, engine) = engine<IBannerAdsEngine>(ENGINE_BANNER) ?: run {
            callback?.onAdsFailedToLoad("No banner engine")
            return
        }
        // No close icon and no padding.
        engine.createBanner(context, rule, source, viewGroup, scenario, bgColor, 0, 0, callback)
    }

    private fun destroyBanner(rule: Int, viewGroup: ViewGroup) {
        // Does nothing when no banner engine is found. The rule and viewGroup must be the ones the
        // banner was created with.
        engine<IBannerAdsEngine>(ENGINE_BANNER)?.second?.destroyBanner(rule, viewGroup)
    }

    /**
     * Uses an empty scenario and bgColor 0.
     */
    fun createAdaptiveBanner(context: Context, viewGroup: ViewGroup, callback: BannerAdsCallback? = null) =
        createBanner(context, RULE_BANNER_ADAPTIVE, viewGroup, "", 0, callback)

    fun destroyAdaptiveBanner(viewGroup: ViewGroup) = destroyBanner(RULE_BANNER_ADAPTIVE, viewGroup)

    fun createAlwaysCollapsibleBanner(context: Context, viewGroup: ViewGroup, callback: BannerAdsCallback? = null) =
        createBanner(context, RULE_BANNER_COLLAPSIBLE, viewGroup, "", 0, callback)

    fun destroyAlwaysCollapsibleBanner(viewGroup: ViewGroup) = destroyBanner(RULE_BANNER_COLLAPSIBLE, viewGroup)

    fun createFirstCollapsibleBanner(context: Context, viewGroup: ViewGroup, callback: BannerAdsCallback? = null) =
        createBanner(context, RULE_BANNER_FIRST_COLLAPSIBLE, viewGroup, "", 0, callback)

    fun destroyFirstCollapsibleBanner(viewGroup: ViewGroup) = destroyBanner(RULE_BANNER_FIRST_COLLAPSIBLE, viewGroup)

    /**
     * The exit banner is loaded into a layout of its own, which the exit dialogs move into their
     * views once it holds the ad.
     */
    fun createExitBannerLayout(activity: Activity, scenario: String, bgColor: Int, callback: BannerAdsCallback?) {
        // Reused across calls, so a second call loads into the same layout until
        // destroyExitBannerLayout drops it.
        val layout = exitBannerLayout ?: FrameLayout(application).also { exitBannerLayout = it }
        // The load gets the activity as context but fills a layout built on the application
        // context.
        createBanner(activity, RULE_BANNER_EXIT, layout, scenario, bgColor, callback)
    }

    fun getExitBannerLayout(): FrameLayout? = exitBannerLayout

    fun destroyExitBannerLayout() {
        exitBannerLayout?.let { destroyBanner(RULE_BANNER_EXIT, it) }
        // Dropped even when no engine is found, so the next createExitBannerLayout builds a new
        // layout.
        exitBannerLayout = null
    }

    // ---------------------------------------------------------------- native ads

    fun createNativeAdsMediumType2(
        activity: Activity,
        viewGroup: ViewGroup,
        isAmazon: Boolean = false,
        callback: NativeAdsCallback? = null
    ) {
        // The same gate as evaluateCreateBannerAds, written out here.
        if (!hasAds() || !canRequestAds(application)) {
            callback?.onAdsFailedToLoad("NativeAd $RULE_NATIVE_MEDIUM_2 may not be requested")
            return
        }
        val (source, engine) = engine<INativeAdsEngine>(ENGINE_NATIVE) ?: run {
            callback?.onAdsFailedToLoad("No native engine")
            return
        }
        // The ad goes into viewGroup under RULE_NATIVE_MEDIUM_2; destroyNativeAdsMediumType2 needs
        // that same viewGroup.
        engine.createNativeAds(activity, RULE_NATIVE_MEDIUM_2, source, viewGroup, callback)
    }

    fun destroyNativeAdsMediumType2(viewGroup: ViewGroup) {
        engine<INativeAdsEngine>(ENGINE_NATIVE)?.second?.destroyNativeAds(RULE_NATIVE_MEDIUM_2, viewGroup)
    }

    // ---------------------------------------------------------------- promotion dialog

    override fun setPromoteAppDialogShowed(isShowed: Boolean) {
        isPromoteAppDialogShowed = isShowed
    }

    /**
     * True only while the dialog is not marked as shown and the back press has not finished the
     * screen.
     */
    override fun evaluateShowPromoteAppDialog(source: Int, isBackPressedFinished: Boolean): Boolean =
        !isPromoteAppDialogShowed && !isBackPressedFinished
}
