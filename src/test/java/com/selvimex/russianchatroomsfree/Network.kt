/*
 * A test helper used by the Robolectric tests, both in @Before and partway through a test to go
 * offline.
 */
package com.selvimex.russianchatroomsfree

import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/**
 * Puts the device on a WIFI network, connected or not. Robolectric's own networks carry no type
 * name, which the app's WIFI/MOBILE checks need.
 */
fun setOnline(online: Boolean) {
    val state = if (online) DetailedState.CONNECTED else DetailedState.DISCONNECTED
    // The last two arguments are isAvailable and isConnected, so online false gives a WIFI network
    // that is DISCONNECTED, unavailable and not connected.
    val wifi = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, online)
    // mTypeName is the field that NetworkInfo.getTypeName reads, so it is set here by reflection.
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
    val connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    // Replaces the entry kept for TYPE_WIFI, so each call overwrites the last one and a test can
    // switch between online and offline mid-test.
    shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
}
