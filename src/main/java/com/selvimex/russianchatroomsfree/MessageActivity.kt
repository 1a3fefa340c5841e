/*
 * An in-memory chat screen: typed messages are added to a local list shown in a RecyclerView, and
 * Facebook Audience Network, MoPub and AdMob ads are loaded around it. onCreate builds the ads,
 * three dialogs and the views, and gives every clickable view a ButtonClickHandler carrying an
 * action code. That handler reaches back into the activity's private fields and getters to act.
 * Sending stays locked until the native banner listener raises adLoadAttempts. The interstitials
 * reload when dismissed, the MoPub SDK is told of pause, resume and stop, and onDestroy releases
 * the MoPub, native banner and Facebook interstitial ads.
 */
package com.selvimex.russianchatroomsfree

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial

import androidx.appcompat.app.AppCompatActivity

import app.chat.adapter.MessagesAdapter

import java.util.ArrayList

/**
 * The activity is its own MoPub interstitial listener, so MoPub's load, fail and dismiss callbacks
 * land in the overrides near the end of the class.
 */
class MessageActivity : AppCompatActivity(),MoPubInterstitial.InterstitialAdListener{
    /**
     * Counts sends since the last interstitial attempt. Starting at 3 makes the first send try an
     * ad; after the reset to 0, sends two and three raise it to 1 and 2, and the fourth tries
     * again, so an ad comes on every third send after the first.
     */
    private var messagesSinceAd = 3
    private lateinit var nativeAdLayout: NativeAdLayout
    private lateinit var adViewNative: LinearLayout
    private lateinit var nativeBannerAd: NativeBannerAd
    private lateinit var nativeAdListener: NativeAdListener
    private lateinit var progressBar : ProgressBar
    /**
     * Only raised by the native banner listener, on either an error or an impression. Action 7
     * refuses to send while it is still 0.
     */
    private var adLoadAttempts = 0
    private lateinit var moPubInterstitial: MoPubInterstitial
    private lateinit var currentCreditsView: TextView
    private lateinit var cancelButton: Button
    private lateinit var watchVideoButton: Button
    private lateinit var admobInterstitialAd: com.google.android.gms.ads.InterstitialAd
    private lateinit var adDialog: Dialog
    /**
     * Read from the "rewards" preferences in onCreate and only shown in the credits dialog.
     */
    private var credits = 0
    private lateinit var afterReportDialog: Dialog
    private lateinit var reportDialog: Dialog
    private lateinit var reportImageView: TextView
    private lateinit var reportUserView: TextView
    private lateinit var okView: TextView
    /**
     * Holds the text of the most recent non-empty message sent.
     */
    private var lastMessage=""
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var interstitialAdListener: InterstitialAdListener
    /**
     * actionCode picks the action. 1 and 2 are the two report options, 3 opens the report dialog,
     * 4 closes the after-report dialog, 5 closes the credits dialog, 6 leaves the screen and 7
     * sends.
     */
    class ButtonClickHandler(private val actionCode: Int,private val owner: MessageActivity) : View.OnClickListener{
        /**
         * A Kotlin nested class may read and write the outer class's private members, which is how
         * this handler updates owner.messages, owner.messagesSinceAd and the other fields
         * directly.
         */
        override fun onClick(view: View) {
            when (actionCode){
                1->{
                    // The report dialog is dismissed before the network check, so it closes even
                    // when the toast is shown instead of the confirmation.
                    owner.getReportDialog().cancel()
                    if(isNetworkAvailable(owner)) {
                        owner.getAfterReportDialog().show()
                    }
                    else{
                        Toast.makeText(owner,"We need network connection to proceed!",Toast.LENGTH_SHORT).show()
                    }
                }
                2->{
                    owner.getReportDialog().cancel()
                    if(isNetworkAvailable(owner)) {
                        owner.getAfterReportDialog().show()
                    }
                    else{
                        Toast.makeText(owner,"We need network connection to proceed!",Toast.LENGTH_SHORT).show()
                    }
                }
                3->{
                    if(isNetworkAvailable(owner)){
                        owner.getReportDialog().show()
                    }else{
                        Toast.makeText(owner,"We need network connection to proceed!",Toast.LENGTH_SHORT).show()
                    }}
                4->{
                    owner.getAfterReportDialog().cancel()
                }
                5->{
                    owner.adDialog.cancel()
                }
                6->{

                    owner.finish()
                }
                7->{
                    if(isNetworkAvailable(owner)) {
                        // A zero count means the native banner has neither failed nor logged an
                        // impression yet, and the user gets a "please wait" toast instead.
                        if(owner.adLoadAttempts>0) {
                            // An empty box only shows a toast, but the ad counter below still
                            // advances, so empty sends also count toward the next interstitial.
                            if (owner.getMessageBox().text.toString().length == 0) {
                                Toast.makeText(owner, "Message can't be empty!", Toast.LENGTH_SHORT).show()
                            } else {
                                owner.lastMessage = owner.getMessageBox().text.toString()
                                owner.messages.add(owner.lastMessage)
                                owner.messagesAdapter.notifyDataSetChanged()
                                // Scrolls to the last index: with five messages it scrolls to
                                // position 4, showing the one just added.
                                owner.recyclerView.scrollToPosition(owner.messages.size - 1)
                                owner.getMessageBox().setText("")
                            }
                            // With the counter at 0 or 1 it is just incremented; at 2 or more an
                            // interstitial is attempted and the counter is reset.
                            if (owner.messagesSinceAd < 2) {
                                owner.messagesSinceAd++
                            } else {
                                // The Facebook interstitial is preferred. If it is not loaded yet,
                                // a new load is started and MoPub is used as the fallback for this
                                // send.
                                if (owner.interstitialAd.isAdLoaded) {
                                    owner.interstitialAd.show()
                                } else {
                                    owner.interstitialAd.loadAd(
                                        owner.interstitialAd.buildLoadAdConfig().withAdListener(owner.interstitialAdListener).build()
                                    )
                                    // When MoPub is not ready either, a load is started and the
                                    // return skips the counter reset, so the next send tries an ad
                                    // again.
                                    if(!owner.getMoPubInterstitial().isReady){
                                        owner.getMoPubInterstitial().load()
                                        return
                                    }
                                    owner.getMoPubInterstitial().show()
                                }
                                owner.messagesSinceAd = 0
                            }
                        }else{
                            Toast.makeText(owner,"Please wait while the app is connecting to chat server!", Toast.LENGTH_SHORT ).show()
                        }
                    }
                    else{
                        // Without Wi-Fi or mobile data the screen closes rather than staying open.
                        Toast.makeText(owner,"Internet connection not working, please try again later!",Toast.LENGTH_SHORT).show()
                        owner.finish()
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        // The Facebook interstitial is created and loaded first. Its listener must exist before
        // loadAd, because the same listener is passed in again on every reload.
        interstitialAd = InterstitialAd(this, getString(R.string.fb_sm_interstitial))
        interstitialAdListener = object: InterstitialAdListener{
            override fun onInterstitialDismissed(ad: Ad) {
                // Reloading on dismiss means an ad is usually ready for the next third send.
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build())
            }
            override fun onAdClicked(ad: Ad) {}
            override fun onError(ad: Ad, adError: AdError) {}
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
            override fun onAdLoaded(ad: Ad) {}
        }
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build())

        progressBar = findViewById(R.id.pb)
        // The MoPub SDK is initialized before the interstitial is built, and the activity is set
        // as the listener before the first load.
        val config = SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID").build()
        MoPub.initializeSdk(this, config, null)
        moPubInterstitial = MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID")
        moPubInterstitial.setInterstitialAdListener(this)
        moPubInterstitial.load()
        nativeAdLayout = findViewById(R.id.native_ad_container)
        nativeBannerAd = NativeBannerAd(this, resources.getString(R.string.fb_super_main_activity_native_banner_id))
        nativeAdListener = object : NativeAdListener{
            override fun onAdLoaded(ad: Ad?) {
                // Only reacts to this banner. unregisterView drops any earlier click registration
                // before a fresh layout is inflated and registered.
                if (nativeBannerAd == ad){
                    nativeBannerAd.unregisterView()

                    adViewNative = LayoutInflater.from(this@MessageActivity).inflate(R.layout.custom_native_banner, nativeAdLayout, false) as LinearLayout
                    // Each successful load adds another inflated banner view to the container,
                    // which is then made visible.
                    nativeAdLayout.addView(adViewNative)
                    // Add the AdOptionsView
                    val adChoicesContainer = adViewNative.findViewById<RelativeLayout>(R.id.ad_choices_container)
                    val adOptionsView = AdOptionsView(this@MessageActivity, nativeBannerAd, nativeAdLayout)
                    adOptionsView.setIconColor(ContextCompat.getColor(this@MessageActivity,R.color.black))
                    adChoicesContainer.removeAllViews()
                    adChoicesContainer.addView(adOptionsView, 0)

                    // Create native UI using the ad metadata.
                    val adTitle = adViewNative.findViewById<TextView>(R.id.native_ad_title)
                    val adSocialContext = adViewNative.findViewById<TextView>(R.id.native_ad_social_context)
                    val sponsoredLabel = adViewNative.findViewById<TextView>(R.id.native_ad_sponsored_label)
                    sponsoredLabel.setTextColor(ContextCompat.getColor(this@MessageActivity,R.color.black))
                    val adIconView = adViewNative.findViewById<MediaView>(R.id.native_icon_view)
                    val nativeAdCallToAction = adViewNative.findViewById<Button>(R.id.native_ad_call_to_action)

                    nativeAdCallToAction.text = nativeBannerAd.adCallToAction
                    // INVISIBLE keeps the button's space in the layout when the ad has no call to
                    // action, so the banner keeps its size.
                    nativeAdCallToAction.visibility = if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                    adTitle.text = nativeBannerAd.advertiserName
                    adSocialContext.text = nativeBannerAd.adSocialContext
                    sponsoredLabel.text = nativeBannerAd.sponsoredTranslation

                    // Register the Title and CTA button to listen for clicks.
                    val clickableViews = ArrayList<View>()
                    clickableViews.add(adTitle)
                    clickableViews.add(nativeAdCallToAction)
                    // Only the title and the call-to-action button are registered as clickable;
                    // the icon goes in as the media view.
                    nativeBannerAd.registerViewForInteraction(adViewNative, adIconView, clickableViews)
                    nativeAdLayout.visibility = View.VISIBLE
                }
            }

            override fun onAdClicked(ad: Ad?) {}
            override fun onError(ad: Ad?, e: AdError?) {
                // A failure counts as an attempt too, so sending unlocks and the progress bar
                // hides even when no banner is shown.
                adLoadAttempts++
                progressBar.visibility = View.GONE
                Log.d("AUDIENCENATIVE FAILED","=================================================:( Failed")
            }
            // An impression also unlocks sending and hides the progress bar, so the user can send
            // once the banner has been counted as seen.
            override fun onLoggingImpression(ad: Ad?) {adLoadAttempts++
                progressBar.visibility = View.GONE
            }
            override fun onMediaDownloaded(ad: Ad?) {}
        }
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build())

        //report
        reportButton = findViewById(R.id.message_report)
        // The two report options (codes 1 and 2) both lead to the same after-report dialog. That
        // dialog is only reached when a network is available.
        reportDialog = Dialog(this,R.style.FullHeightDialog)
        reportDialog.setContentView(R.layout.reportdialog)
        reportDialog.setCancelable(true)
        reportImageView = reportDialog.findViewById(R.id.reportImage)
        reportImageView.setOnClickListener(ButtonClickHandler(1,this))
        reportUserView = reportDialog.findViewById(R.id.reportUser)
        reportUserView.setOnClickListener(ButtonClickHandler(2,this))
        // The report icon opens the report dialog through action 3, which also checks the network
        // first.
        reportButton.setOnClickListener(ButtonClickHandler(3,this))

        //After report dialog
        afterReportDialog = Dialog(this,R.style.FullHeightDialog)
        afterReportDialog.setContentView(R.layout.afterreport)
        afterReportDialog.setCancelable(true)
        okView = afterReportDialog.findViewById(R.id.ok)
        okView.setOnClickListener(ButtonClickHandler(4,this))

        // ad dialog
        adDialog = Dialog(this,R.style.FullHeightDialog)
        adDialog.setContentView(R.layout.rewardeddialog)
        adDialog.setCancelable(true)

        currentCreditsView = adDialog.findViewById(R.id.current_credits)
        watchVideoButton = adDialog.findViewById(R.id.watch_video)
        cancelButton = adDialog.findViewById(R.id.cancel)

        // Credits default to 0 when the key has never been stored. They are formatted once here
        // and not refreshed while the screen is open.
        val sp = getSharedPreferences("rewards",MODE_PRIVATE)
        credits = sp.getInt("rewards",0)
        currentCreditsView.text = "Your current credits : $credits"
        cancelButton.setOnClickListener(ButtonClickHandler(5,this))

        goBackButton = findViewById(R.id.goBack)
        girlNameView = findViewById(R.id.girlName)
        supportActionBar?.hide()
        var extras = Bundle()
        val consentInformation = ConsentInformation.getInstance(applicationContext)
        // When consent is non-personalized, "npa" set to "1" is added to the AdMob extras, asking
        // AdMob for non-personalized ads.
        if (consentInformation.consentStatus == ConsentStatus.NON_PERSONALIZED) {
            extras.putString("npa", "1")
        }
        val adRequest: AdRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        admobInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        admobInterstitialAd.setAdUnitId(resources.getString(R.string.interstitial_admob))
        // The AdMob interstitial is created and loaded here with the consent-aware request.
        admobInterstitialAd.loadAd(adRequest)

        extras = Bundle()
        val consentInformationTwo = ConsentInformation.getInstance(applicationContext)
        if (consentInformationTwo.consentStatus == ConsentStatus.NON_PERSONALIZED) {
            extras.putString("npa", "1")
        }
        // The !! throws if the launching intent carries no "name" extra, so callers must always
        // supply it.
        val name:String = intent.getStringExtra("name")!!
        name.replace(",","")
        // An empty name shows "Not Available!"; otherwise commas become spaces, so "Anna,K" is
        // shown as "Anna K".
        if(name.isEmpty()){
            girlNameView.text = "Not Available!"
        }else{
            girlNameView.text = name.replace(","," ")
        }
        // The adapter is given the same messages list the send action appends to, which is why
        // notifyDataSetChanged is enough to show a new message.
        messagesAdapter = MessagesAdapter(messages)
        recyclerView = findViewById(R.id.recyclerView)
        messageBox = findViewById(R.id.editText)
        sendButton = findViewById(R.id.send)
        goBackButton.setOnClickListener(ButtonClickHandler(6,this))
        //status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }

        // The list scrolls vertically from the top, not reversed, so new messages appear at the
        // bottom.
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(LinearLayoutManager(this,RecyclerView.VERTICAL,false))
        recyclerView.setAdapter(messagesAdapter)
        sendButton.setOnClickListener(ButtonClickHandler(7,this))
    }
    /**
     * These getters expose private fields to ButtonClickHandler.
     */
    fun getAfterReportDialog():Dialog{
        return afterReportDialog
    }
    fun getMessageBox(): EditText {
        return messageBox
    }
    fun getMoPubInterstitial():MoPubInterstitial{
        return moPubInterstitial
    }
    fun getNativeBannerAd():NativeBannerAd{
        return nativeBannerAd
    }
    fun getReportDialog():Dialog{
        return reportDialog
    }
    override fun onDestroy() {
        // The ads are released before the activity is torn down.
        moPubInterstitial.destroy()
        nativeBannerAd.destroy()
        interstitialAd.destroy()
        super.onDestroy()
    }
    /**
     * The MoPub SDK is told about each pause, resume and stop of this activity.
     */
    override fun onPause() {
        super.onPause()
        MoPub.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MoPub.onResume(this)
    }

    override fun onStop() {
        super.onStop()
        MoPub.onStop(this)
    }

    override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
    }
    override fun onInterstitialFailed(interstitial: MoPubInterstitial?, code: MoPubErrorCode?) {
        // A MoPub failure is only logged. The next load comes from a send that finds MoPub not
        // ready, or from a dismiss.
        Log.d("ERROR MOPUB","=========================================$code")
    }

    override fun onInterstitialShown(interstitial: MoPubInterstitial?) {}

    /**
     * Reloading after a dismiss prepares MoPub for the next fallback.
     */
    override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
        moPubInterstitial.load()
    }

    override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {}
    /**
     * These fields are set in onCreate before any click listener is attached, so the handlers
     * never see them uninitialized.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var messagesAdapter : MessagesAdapter
    /**
     * Messages live only in memory and are never removed; the list is lost when the activity is
     * destroyed.
     */
    private var messages: ArrayList<String> = ArrayList()
    private lateinit var reportButton: ImageView
    private lateinit var messageBox: EditText
    private lateinit var sendButton: ImageView
    private lateinit var goBackButton: ImageView
    private lateinit var girlNameView: TextView
    companion object{
        /**
         * Goes through every network the ConnectivityManager reports and returns true if any Wi-Fi
         * or mobile network is connected. A connection of any other type alone gives false, so
         * sending is refused or the screen closes.
         */
        fun isNetworkAvailable(activity: MessageActivity): Boolean {
            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val allNetworks = cm.allNetworkInfo
            var wifiAvailable = false
            var mobileDataAvailable = false

            for (netInfo in allNetworks) {
                if (netInfo.typeName.equals("WIFI", ignoreCase = true)) if (netInfo.isConnected) wifiAvailable =
                    true
                if (netInfo.typeName.equals("MOBILE", ignoreCase = true)) if (netInfo.isConnected) mobileDataAvailable =
                    true
            }
            return wifiAvailable || mobileDataAvailable
        }
    }
}
