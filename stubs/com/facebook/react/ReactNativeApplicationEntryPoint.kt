// Stand-in for React Native, the host runtime that shows the JavaScript side (native code that
// cannot run on a JVM): only the members this app calls.
package com.facebook.react

import android.content.Context
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint

object ReactNativeApplicationEntryPoint {
    /** The release level React Native was loaded with; null until it is loaded. */
    var loadedReleaseLevel: ReleaseLevel? = null
        private set

    /**
     * Only records the release level; React Native's also loads native libraries.
     */
    @JvmStatic
    fun loadReactNative(context: Context) {
        loadedReleaseLevel = DefaultNewArchitectureEntryPoint.releaseLevel
    }
}
