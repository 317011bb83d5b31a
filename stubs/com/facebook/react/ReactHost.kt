// Stand-in for React Native, the host runtime that shows the JavaScript side (native code that
// cannot run on a JVM): only the members this app calls.
package com.facebook.react

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext

/**
 * As React Native does, the React context is made on a later turn of the main looper (the JS
 * bundle loads in the background): the native modules are created from the packages, then the
 * listeners are told.
 */
class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
    var currentReactContext: ReactContext? = null
        private set
    private val listeners = mutableListOf<ReactInstanceEventListener>()
    private var started = false

    fun addReactInstanceEventListener(listener: ReactInstanceEventListener) {
        listeners.add(listener)
    }

    /**
     * Runs no JavaScript; React Native's start also loads and runs the bundle.
     */
    fun start() {
        if (started) return
        started = true
        Handler(Looper.getMainLooper()).post {
            val reactContext = ReactApplicationContext(context)
            packages.forEach { reactContext.register(it.createNativeModules(reactContext)) }
            currentReactContext = reactContext
            listeners.toList().forEach { it.onReactContextInitialized(reactContext) }
        }
    }
}
