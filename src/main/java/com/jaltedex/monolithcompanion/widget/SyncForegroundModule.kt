/*
 * Lets JavaScript start and stop SyncForegroundService; both methods build an intent for that same
 * service class.
 */
package com.jaltedex.monolithcompanion.widget

import android.content.Intent
import android.os.Build

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Módulo nativo expuesto al JS como `NativeModules.SyncForegroundModule`.
 * Expone dos métodos:
 *  - startService(): arranca el Foreground Service de sincronización.
 *  - stopService(): lo detiene.
 */
class SyncForegroundModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "SyncForegroundModule"

    @ReactMethod
    fun startService() {
        val intent = Intent(reactApplicationContext, SyncForegroundService::class.java)
        // From Android O on, a service started this way must call startForeground soon after, or
        // the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            reactApplicationContext.startForegroundService(intent)
        } else {
            reactApplicationContext.startService(intent)
        }
    }

    @ReactMethod
    fun stopService() {
        // Calling this when the service is not running just returns false, with no error.
        reactApplicationContext.stopService(Intent(reactApplicationContext, SyncForegroundService::class.java))
    }
}
