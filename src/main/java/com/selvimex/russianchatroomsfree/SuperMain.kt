/*
 * Runs a launch screen that loads ads and keeps the user from moving on until two ad events have
 * been counted. onCreate starts both ad SDKs and asks for consent info. It then loads an AdMob
 * interstitial, a Facebook native banner, an adaptive AdMob banner and a Facebook interstitial.
 * The banner callbacks that add to impressionCount hide the progress bar once the count reaches
 * two, and they show the start dialog if no "priv" preference is stored. ButtonClickListener
 * handles the two buttons: it shows the Facebook interstitial if it is loaded, or else the AdMob
 * one, or else calls openNextScreen. The stored preference then decides which activity opens.
 */
package com.selvimex.russianchatroomsfree

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

import app.main.callbacks.ConsentFormCallback
import app.main.callbacks.ConsentUpdateListener
import app.main.callbacks.InterstitialContentCallback

import java.net.URL
import java.util.ArrayList
import java.util.HashMap

class SuperMain : AppCompatActivity() {

    private lateinit var searchBtn: Button
    private lateinit var gotoPpButton: Button
    lateinit var progressBar: ProgressBar
    /**
     * Value stored under "priv" in "myPref", read in onCreate and again in onResume; null means no
     * choice is stored yet, which makes the listeners show the start dialog and makes
     * openNextScreen go to NewPrivacyPolicy.
     */
    private var privacyPref: String? = null
    /**
     * Counts ad events, not only impressions: native banner errors and impressions, and AdMob
     * banner loads, impressions and failures. The value 2 unlocks the buttons, so a banner that
     * loads (1) and then logs an impression (2) unlocks them on its own.
     */
    private var impressionCount = 0
    /**
     * Nullable, but assigned in onCreate before any click can happen; the click listener and the
     * dismiss callback dereference it with !!.
     */
    private var interstitialAd: InterstitialAd? = null
    private var interstitialAdListener: InterstitialAdListener? = null
    lateinit var consentForm: ConsentForm
    lateinit var nativeBannerAd: NativeBannerAd
    private lateinit var nativeAdListener: NativeAdListener
    //to show native ads
    private lateinit var nativeAdLayout: NativeAdLayout
    //inflated native banner ad view
    private lateinit var nativeAdView: LinearLayout

    private lateinit var adView: com.google.android.gms.ads.AdView
    lateinit var startDialog: Dialog
    /**
     * Stays null until a load succeeds and is reset to null on failure, so a null here makes the
     * click handlers skip straight to openNextScreen.
     */
    private var admobInterstitial: com.google.android.gms.ads.interstitial.InterstitialAd? = null


    // ConsentForm loading
    fun loadConsentForm(){
        // java.net.URL throws MalformedURLException if the resource string is not a valid URL.
        val url = URL(resources.getString(R.string.privacy_policy_url))
        val formBuilder = ConsentForm.Builder(this, url)
        formBuilder.withListener(ConsentFormCallback(this@SuperMain))
        // Both ad options are offered. The form is only built and loaded here, and nothing in this
        // file shows it.
        formBuilder.withPersonalizedAdsOption()
        formBuilder.withNonPersonalizedAdsOption()
        consentForm = formBuilder.build()
        consentForm.load()

    }


    fun loadAdmobInterstitial(){
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous, so admobInterstitial is set only from these callbacks and can
        // still be null when a button is pressed.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, resources.getString(R.string.interstitial_admob), adRequest, object : com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(p0: LoadAdError) {
                admobInterstitial = null
                Log.d("INTERSTITIAL FAILED", "==========================================")
            }

            override fun onAdLoaded(p0: com.google.android.gms.ads.interstitial.InterstitialAd) {
                admobInterstitial = p0
                Log.d("INTERSTITIAL LOADED", "==========================================")
                // Each newly loaded ad gets its own content callback bound to this activity; it is
                // attached only after the ad is stored.
                admobInterstitial?.fullScreenContentCallback = InterstitialContentCallback(this@SuperMain)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_main)

        // Both SDKs are initialised before any of the ad loads below are started.
        MobileAds.initialize(this)
        AudienceNetworkAds.initialize(this)

        //for ad service consent
        val consentInformation = ConsentInformation.getInstance(this)
        // A one-element array holding the single AdMob publisher id that the consent request
        // needs.
        val publisherIds = Array(1){resources.getString(R.string.publisher_id_admob)}
        val callback = ConsentUpdateListener(this)
        consentInformation.requestConsentInfoUpdate(publisherIds, callback)


        //admob interstitial
        loadAdmobInterstitial()


        //progressbar
        progressBar = findViewById(R.id.progressbar)
        //dialog
        startDialog = Dialog(this, R.style.FullHeightDialog)
        // The dialog is cancelable, and it is shown only when the count reaches 2 while
        // privacyPref is null, or from the search button in that same state.
        startDialog.setContentView(R.layout.startdialog)
        startDialog.setCancelable(true)

        //button in the start dialog
        gotoPpButton = startDialog.findViewById(R.id.gotopp) as Button
        // ID 0 selects the start-dialog branch of ButtonClickListener.
        gotoPpButton.setOnClickListener(ButtonClickListener(0, this@SuperMain))

        //it hides the top action bar
        supportActionBar?.hide()

        //to open the second activity or just show the start dialog box


        val pref = getSharedPreferences("myPref", Context.MODE_PRIVATE)
        // Read before any ad listener is registered, so their threshold checks see the stored
        // choice.
        privacyPref = pref.getString("priv", null)

        //find the Search button
        searchBtn = findViewById(R.id.searchBtn)
        //native banner layout
        nativeAdLayout = findViewById(R.id.native_ad_container)
        //declare native ad
        nativeBannerAd = NativeBannerAd(this, resources.getString(R.string.fb_super_main_activity_native_banner_id))
        //then a listener to notify us about the native ad state
        nativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(p0: Ad?) {
            }

            override fun onError(p0: Ad?, p1: AdError?) {
                // A failed native ad still adds one, so a network error does not leave the screen
                // stuck behind the progress bar.
                impressionCount += 1
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                    if (privacyPref == null){
                        startDialog.show()
                    }
                }
                Log.d("AUDIENCENATIVE FAILED", "=================================================:( Failed")
            }

            override fun onAdLoaded(p0: Ad?) {
                // Identity check: callbacks from any ad object other than the current
                // nativeBannerAd are ignored.
                if (nativeBannerAd !== p0) {
                    return
                }

                // Unregister last ad
                nativeBannerAd.unregisterView()
                // Add the Ad view into the ad container.
                val inflater = LayoutInflater.from(this@SuperMain)
                // Inflate the Ad view.
                nativeAdView = inflater.inflate(R.layout.custom_native_banner, nativeAdLayout, false) as LinearLayout
                // The inflated view is attached to nativeAdLayout, which is made visible only at
                // the end of this callback.
                nativeAdLayout.addView(nativeAdView)

                // Add the AdOptionsView
                val adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container) as RelativeLayout
                // The ad-choices icon, tinted black, replaces whatever the container held before.
                val adOptionsView = AdOptionsView(this@SuperMain, nativeBannerAd, nativeAdLayout)
                adOptionsView.setIconColor(androidx.core.content.ContextCompat.getColor(this@SuperMain, R.color.black))
                adChoicesContainer.removeAllViews()
                adChoicesContainer.addView(adOptionsView, 0)

                // Create native UI using the ad metadata.
                val nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title) as TextView
                val nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context) as TextView
                val sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label) as TextView
                sponsoredLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this@SuperMain, R.color.black))
                val nativeAdIcon = nativeAdView.findViewById(R.id.native_icon_view) as MediaView
                val nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action) as Button

                // Set the Text.
                nativeAdCallToAction.text = nativeBannerAd.adCallToAction
                // INVISIBLE rather than GONE keeps the button's space in the row when the ad has
                // no call to action.
                nativeAdCallToAction.visibility = if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                nativeAdTitle.text = nativeBannerAd.advertiserName
                nativeAdSocialContext.text = nativeBannerAd.adSocialContext
                sponsoredLabel.text = nativeBannerAd.sponsoredTranslation

                // Register the Title and CTA button to listen for clicks.
                val clickableViews: MutableList<View> = ArrayList()
                clickableViews.add(nativeAdTitle)
                clickableViews.add(nativeAdCallToAction)
                // Only the title and the call-to-action button are clickable; the icon is passed
                // as the MediaView.
                nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIcon, clickableViews)

                // Show the ad.
                nativeAdLayout.visibility = View.VISIBLE
            }

            override fun onAdClicked(p0: Ad?) {
            }

            override fun onLoggingImpression(p0: Ad?) {
                // Adds to the same shared count as the AdMob banner callbacks and the native error
                // callback.
                impressionCount += 1
                Log.d("FB IMPRESSION LOGGED", "=================================$impressionCount")
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                    if (privacyPref == null){
                        startDialog.show()
                    }
                }
            }
        }


        //load the native banner ad
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build())

        //load the admob banner ad
        adView = com.google.android.gms.ads.AdView(this)
        // Goes through findViewCached, so a later lookup of the same id reuses the stored view.
        val adViewContainer = findViewCached(R.id.ad_view_container) as FrameLayout
        adViewContainer.addView(adView)
       //its the id of the banner unit corresponding to this app
        adView.setAdUnitId(getString(R.string.banner_admob))

        //it gets the size of the banner to load
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // In onCreate the container has not been laid out yet, so its width is usually 0, and the
        // display width is used instead.
        var adWidthPixels = adViewContainer.width.toFloat()

        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // Converts pixels to dp. For example, 1080 px at density 2.75 gives 392 dp, which is the
        // width the adaptive size is computed for.
        val adWidth = (adWidthPixels / density).toInt()
        // An anchored adaptive banner sized for the current orientation and the computed width.
        val adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        adView.setAdSize(adSize)

        val adRequest = AdRequest.Builder().build()

        adView.loadAd(adRequest)

        adView.setAdListener(object : AdListener() {
            override fun onAdClosed() {
            }

            override fun onAdClicked() {
            }

            override fun onAdImpression() {
                impressionCount += 1
                Log.d("ADMOB IMPRESSION LOGGED", "=================================$impressionCount")
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                    if (privacyPref == null){
                        startDialog.show()
                    }
                }

            }

            override fun onAdLeftApplication() {
            }

            override fun onAdLoaded() {
                // Both onAdLoaded and onAdImpression add one, so a single banner can reach the
                // threshold of 2 by itself.
                impressionCount +=1
                Log.d("ADMOB IMPRESSION LOGGED", "=================================$impressionCount")
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                    if (privacyPref == null){
                        startDialog.show()
                    }
                }

            }

            override fun onAdOpened() {
            }

            override fun onAdFailedToLoad(e: LoadAdError) {
                // Failure also counts, so that missing ads do not block the buttons forever.
                impressionCount +=1
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                    if (privacyPref == null){
                        startDialog.show()
                    }
                }
            }
        })

        //searchBtn listener
        searchBtn.setOnClickListener(ButtonClickListener(1, this@SuperMain))

        //declare fb interstitial
        interstitialAd = InterstitialAd(this, getString(R.string.fb_sm_interstitial))
        //first have interstitial listener
        interstitialAdListener = object : InterstitialAdListener {
            override fun onAdLoaded(p0: Ad?) {
            }

            override fun onError(p0: Ad?, p1: AdError?) {

            }

            override fun onAdClicked(p0: Ad?) {
            }

            override fun onInterstitialDisplayed(p0: Ad?) {
            }

            // Dismissing the Facebook interstitial queues a fresh load for the next click and then
            // moves to the next screen.
            override fun onInterstitialDismissed(p0: Ad?) {
                //load a new interstitial and open the next screen
                interstitialAd!!.loadAd(interstitialAd!!.buildLoadAdConfig().withAdListener(interstitialAdListener).build())

                openNextScreen(this@SuperMain)
            }

            override fun onLoggingImpression(p0: Ad?) {
            }
        }

        // The first load uses the same listener that later reloads the ad on dismissal.
        interstitialAd!!.loadAd(interstitialAd!!.buildLoadAdConfig().withAdListener(interstitialAdListener).build())
    }

    // Read again on every resume, so a choice saved on the privacy policy screen is seen here.
    override fun onResume() {
        super.onResume()
        privacyPref = getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("priv", null)
    }

    // The ads are released with the screen, so their listeners no longer hold it.
    override fun onDestroy() {
        adView.destroy()
        nativeBannerAd.destroy()
        interstitialAd?.destroy()
        super.onDestroy()
    }

    /**
     * Created lazily on first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A null result is stored but still fails this check, so an id with no view is looked up
        // again on every call.
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }

        return v
    }

    // Universal function to open next screen
    companion object {
        /**
         * Sends the user to NewPrivacyPolicy while no "priv" choice is stored, and to MainActivity
         * otherwise.
         */
        fun openNextScreen(receiverContext: SuperMain) {
            // privacyPref is read again in onResume, so a choice saved later is seen here.
            val intentNext: Intent = if (receiverContext.privacyPref == null) {
                Intent(receiverContext, NewPrivacyPolicy::class.java)
            }else{
                Intent(receiverContext, MainActivity::class.java)
            }
            receiverContext.startActivity(intentNext)
        }

        // Universally get network state
        fun isNetworkConnected (context: Context): Boolean {
            // Returns true if any network whose type name is WIFI or MOBILE (ignoring case) is
            // connected. Networks with other type names do not count.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var isWifiOn = false
            var isMobileOn = false

            connectivityManager.allNetworkInfo.forEach {
                if (it.typeName.equals("WIFI", ignoreCase = true) && it.isConnected)
                    isWifiOn = true
                if (it.typeName.equals("MOBILE", ignoreCase = true) && it.isConnected)
                    isMobileOn = true
            }
            return isWifiOn || isMobileOn
        }
    }
    // Click listener for the start dialog button (0) and the search button (1)
    class ButtonClickListener constructor(private val viewPressID: Int, private val mContext: Any) : View.OnClickListener {
        override fun onClick(view: View) {
            when (viewPressID) {
                0 -> {
                    // Below the threshold the user only gets a wait toast. Above it the order is:
                    // Facebook interstitial if loaded, then AdMob interstitial if one was stored,
                    // then the next screen directly.
                    if ((mContext as SuperMain).impressionCount>=2){
                        if (mContext.interstitialAd!!.isAdLoaded){
                            mContext.interstitialAd!!.show()
                        }else{
                            if (mContext.admobInterstitial == null) {
                                openNextScreen(mContext)
                            }else{
                                mContext.admobInterstitial!!.show(mContext)
                            }
                        }
                    }else{
                        Toast.makeText(mContext, "Please wait while the app is processing!", Toast.LENGTH_SHORT).show()
                    }

                }
                1 -> {
                   // The network check comes first, then the same threshold. With no stored choice
                   // the start dialog is shown instead of an ad, so the user passes through the
                   // privacy step.
                   if (isNetworkConnected(mContext as SuperMain)){
                       if (mContext.impressionCount>=2){
                           if (mContext.privacyPref == null){
                               mContext.startDialog.show()
                           }else {
                               // Same fallback order as the dialog button: Facebook ad, then AdMob
                               // ad, then openNextScreen.
                               if (mContext.interstitialAd!!.isAdLoaded){
                                   mContext.interstitialAd!!.show()
                               }else{
                                   if (mContext.admobInterstitial == null) {
                                       openNextScreen(mContext)
                                   }else{
                                       mContext.admobInterstitial!!.show(mContext)
                                   }
                               }
                           }
                       }else{
                           Toast.makeText(mContext, "Please wait while the app is processing!", Toast.LENGTH_SHORT).show()
                       }
                   }else{
                       Toast.makeText(mContext, "We need network connection to proceed!", Toast.LENGTH_SHORT).show()
                   }
                }
                else -> throw NullPointerException()
            }
        }
    }

}
