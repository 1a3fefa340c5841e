/*
 * Shows a privacy-policy screen with an AdMob banner and a Facebook native banner. Once the user
 * accepts, it records the choice and moves on to MainActivity. onCreate starts an AdMob
 * interstitial load, creates both banners, and counts their load, impression and error callbacks
 * in the shared impressionCount. The accept button works only when a network is connected and that
 * count has reached two. It then stores "accepted" under "priv" in "myPref" and shows the Facebook
 * interstitial, else the AdMob one, else opens MainActivity directly. Each interstitial's dismiss
 * callback starts a new load and then opens MainActivity, so navigation follows the ad closing.
 */
package com.selvimex.russianchatroomsfree

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import kotlinx.android.synthetic.main.activity_new_privacy_policy.*

class NewPrivacyPolicy : AppCompatActivity() {

    // Spinner that is hidden by whichever banner or native-banner callback brings impressionCount
    // to two.
    lateinit var progressBar: ProgressBar

    // AdMob banner created in code, added to ad_view_container and released in onDestroy.
    lateinit var adView : com.google.android.gms.ads.AdView

    // Native Facebook Ad
    lateinit var nativeAdLayout: NativeAdLayout
    // Row inflated from custom_native_banner on each inflateAd call and then added to
    // nativeAdLayout.
    lateinit var adViewNative: LinearLayout
    lateinit var nativeBannerAd: NativeBannerAd
    lateinit var nativeAdListener: NativeAdListener


    // Facebook interstitial, null until late in onCreate; the accept listener reads it only when
    // the button is clicked, by which time it has been created.
    var interstitialAd: InterstitialAd? = null
    var interstitialAdListener: InterstitialAdListener? = null

    // Holds the AdMob interstitial after a successful load and is reset to null on failure; it is
    // also null while the first load is still pending.
    var admobInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null

    lateinit var acceptedButton : Button

    // Shared tally of banner and native-banner events, where each load, impression, error or
    // failure adds one. A single banner that loads and then logs an impression already reaches
    // two. Example: banner onAdLoaded gives 1, then native onError gives 2, which hides the
    // progress bar and unlocks the accept button.
    var impressionCount = 0


    // Calling finish() after startActivity drops this screen from the back stack, so Back in
    // MainActivity does not return here.
    private fun openMainActivity (context : NewPrivacyPolicy) {
        val intent = Intent(context, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    // Returns true if any entry whose type name is WIFI or MOBILE, compared case-insensitively, is
    // connected; entries of any other type are ignored.
    private fun isNetworkAvailable(context : NewPrivacyPolicy) : Boolean
    {
        val connectivityManager : ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfos : Array<NetworkInfo> =
            connectivityManager.getAllNetworkInfo()
        var wifiConnected = false
        var mobileConnected = false
        // The loop does not stop at a match, but the result depends only on whether either flag
        // was ever set.
        for (info : NetworkInfo? in networkInfos)
        {
            if ( info!!.getTypeName().equals("WIFI", ignoreCase= true) )
                if ( info.isConnected )
                    wifiConnected = true
            if ( info.getTypeName().equals("MOBILE", ignoreCase= true) )
                if ( info.isConnected() )
                    mobileConnected = true
        }
        if ( wifiConnected || mobileConnected )
        {
            return true
        }
        else
        {
            return false
        }
    }



    @SuppressLint("VisibleForTests")
    fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,getString(R.string.interstitial_admob), adRequest, object : InterstitialAdLoadCallback(){
            override fun onAdFailedToLoad(adError: LoadAdError) {
                admobInterstitialAd = null
                Log.d("INTERSTITIAL FAILED", "==========================================")
            }

            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                admobInterstitialAd = interstitialAd
                Log.d("INTERSTITIAL LOADED", "==========================================")
                // The callback from handler() begins a new load and opens MainActivity once this
                // ad is dismissed.
                admobInterstitialAd!!.fullScreenContentCallback = handler()
            }
        })
    }


    @SuppressLint("DiscouragedPrivateApi", "ApplySharedPref")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_privacy_policy)

        //Giving Id to objects
        acceptedButton = findViewById(R.id.accepted)
        progressBar = findViewById(R.id.progressbar)

        // Starting the load at creation gives the AdMob interstitial time to finish before the
        // user taps accept.
        loadInterstitialAd()

        adView = com.google.android.gms.ads.AdView(this)
        ad_view_container.addView(adView)
        adView.adUnitId = getString(R.string.banner_admob)

        // The adSize getter reads the container width, which is zero before layout, and then falls
        // back to the screen width.
        adView.adSize = adSize

        val adRequestBanner = AdRequest.Builder()
            .build()

        adView.loadAd(adRequestBanner)

        // Every callback here, failure included, advances impressionCount, so a banner that fails
        // still moves the screen toward unlocking.
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                impressionCount++

                // A failed ad counts as well, the progress bar goes after two ad events
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                }
            }

            override fun onAdImpression() {
                impressionCount++
                Log.d("ADMOB IMPRESSION LOGGED", "=================================" + impressionCount)

                // Hide the progress bar after two ad events
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                }

            }

            override fun onAdLoaded() {
                impressionCount++
                Log.d("ADMOB IMPRESSION LOGGED", "=================================" + impressionCount)

                // Hide the progress bar after two ad events
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                }
            }

        }

        nativeAdLayout = findViewById(R.id.native_ad_container)
        // Facebook native banner whose callbacks feed the same impressionCount as the AdMob
        // banner.
        nativeBannerAd = NativeBannerAd(this, getString(R.string.fb_super_main_activity_native_banner_id))
        nativeAdListener = object: NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) {

            }

            override fun onError(ad: Ad?, adError: AdError?) {
                impressionCount++

                // A failed ad counts as well, the progress bar goes after two ad events
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                }

                Log.d("AUDIENCENATIVE FAILED", "=================================================:( Failed")
            }

            override fun onAdLoaded(ad: Ad?) {

                // Ignores callbacks for any ad object other than the one this screen created.
                if (nativeBannerAd == null || nativeBannerAd != ad){
                    return
                }

                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd)

            }

            override fun onAdClicked(ad: Ad?) {

            }

            override fun onLoggingImpression(ad: Ad?) {
                impressionCount++

                // Hide the progress bar after two ad events
                if (impressionCount >= 2){
                    progressBar.visibility = View.GONE
                }

            }


        }

        //Loading NativeBannerAd
        nativeBannerAd.loadAd(
            nativeBannerAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build()
        )

        // Network is checked first, then impressionCount. The preference is written before any ad
        // is shown, so the acceptance is stored even if the user leaves during the interstitial.
        acceptedButton.setOnClickListener {
            if(isNetworkAvailable(this)) {
                if (impressionCount >= 2) {

                    //Saving the value
                    val preferences = getSharedPreferences("myPref", MODE_PRIVATE)
                    val editor = preferences.edit()
                    editor.putString("priv", "accepted")
                    editor.apply()

                    // The Facebook interstitial takes priority; isAdLoaded is false while its load
                    // is pending or after it has failed.
                    if (interstitialAd!!.isAdLoaded) {
                        interstitialAd!!.show()
                    }
                    else {
                        // The check below sees only an AdMob ad that had loaded before this call,
                        // because the new load completes asynchronously.
                        loadInterstitialAd()
                        if (admobInterstitialAd != null) {
                            admobInterstitialAd!!.show(this)
                        } else {
                            //If neither facebook nor the admob interstitial was loaded then start the next activity
                            openMainActivity(this)
                        }
                    }
                }
                else{
                    Toast.makeText(this, "Please wait while the app is processing!", Toast.LENGTH_SHORT).show()
                }
            }
            else{
                Toast.makeText(this, "We need network connection to proceed!", Toast.LENGTH_SHORT).show()
            }
        }

        //Loading ad
        interstitialAd = InterstitialAd(this, getString(R.string.fb_sm_interstitial))
        // Only onInterstitialDismissed acts; all other callbacks are left empty.
        interstitialAdListener =object : InterstitialAdListener{
            override fun onError(ad: Ad, adError: AdError) {

            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {

                // Load a new interstitial.
                interstitialAd!!.loadAd(
                    interstitialAd!!.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build())

                // MainActivity opens here, after the user closes the Facebook interstitial, not at
                // the click itself.
                openMainActivity(this@NewPrivacyPolicy)

            }

        }

        // First Facebook interstitial load; its readiness is checked through isAdLoaded when
        // accept is tapped.
        interstitialAd!!.loadAd(
            interstitialAd!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build())

    }

    // The ads are released with the screen, so their listeners no longer hold it.
    override fun onDestroy() {
        adView.destroy()
        nativeBannerAd.destroy()
        interstitialAd?.destroy()
        super.onDestroy()
    }

    // Builds the native banner row. It unregisters earlier views and inflates the layout into
    // nativeAdLayout. It fills the AdChoices icon, title, social context, sponsored label and
    // call-to-action from the ad, registers the title and button as clickable, and then reveals
    // the container.
    private fun inflateAd(nativeBannerAd: NativeBannerAd?) {

        // Unregister last ad
        nativeBannerAd!!.unregisterView()

        // Add the Ad view into the ad container.
        val inflater = LayoutInflater.from(this)
        // Inflate the Ad view.
        adViewNative= inflater.inflate(R.layout.custom_native_banner, nativeAdLayout, false) as LinearLayout
        nativeAdLayout.addView(adViewNative)

        // Add the AdOptionsView
        val adChoicesContainer: RelativeLayout= adViewNative.findViewById(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this, nativeBannerAd, nativeAdLayout)
        adOptionsView.setIconColor(ContextCompat.getColor(this,R.color.black))
        // Clearing the slot first keeps only one AdOptionsView in it.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdTitle: TextView= adViewNative.findViewById(R.id.native_ad_title)
        val nativeAdSocialContext: TextView= adViewNative.findViewById(R.id.native_ad_social_context)
        val sponsoredLabel: TextView= adViewNative.findViewById(R.id.native_ad_sponsored_label)
        val nativeIcon: MediaView= adViewNative.findViewById(R.id.native_icon_view)
        val nativeAdCallToAction: Button= adViewNative.findViewById(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdCallToAction.text = nativeBannerAd.adCallToAction
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
        nativeAdCallToAction.visibility =
            if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeBannerAd.advertiserName
        nativeAdSocialContext.text = nativeBannerAd.adSocialContext
        sponsoredLabel.text = nativeBannerAd.sponsoredTranslation
        sponsoredLabel.setTextColor(ContextCompat.getColor(this, R.color.black))

        // Register the Title and CTA button to listen for clicks.
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        nativeBannerAd.registerViewForInteraction(adViewNative, nativeIcon, clickableViews)

        //make Audience ad visible
        nativeAdLayout.visibility = View.VISIBLE

    }


    // Anchored adaptive banner size for the current orientation, computed from the ad width in
    // density-independent pixels.
    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = ad_view_container.width.toFloat()

            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // Example: a width of 1080 px at density 3.0 gives 360 dp.
            val adWidth = (adWidthPixels / density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)

        }



    // Returns a new callback on every call; loadInterstitialAd attaches one to each AdMob
    // interstitial it loads.
    fun handler() :FullScreenContentCallback{

        return object : FullScreenContentCallback() {
            @SuppressLint("VisibleForTests")
            override fun onAdDismissedFullScreenContent() {

                //Load a new interstitial.
                loadInterstitialAd()

                //show next activity.
                super.onAdDismissedFullScreenContent()
                // As with the Facebook interstitial, MainActivity opens only after the ad is
                // dismissed and a replacement load has begun.
                openMainActivity(this@NewPrivacyPolicy)
            }
        }

    }



}
