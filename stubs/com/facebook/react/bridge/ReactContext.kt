// Stand-in for React Native, the host runtime that shows the JavaScript side (native code that
// cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Hands out the native modules the host created, and an event emitter that stands for
 * JavaScript: it keeps and logs each emitted event.
 */
open class ReactContext(base: Context) : ContextWrapper(base) {
    private val nativeModules = mutableListOf<NativeModule>()
    val emittedEvents = mutableListOf<Pair<String, Any?>>()

    private val eventEmitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
        override fun emit(eventName: String, data: Any?) {
            Log.i("ReactNativeJS", "event $eventName: $data")
            emittedEvents.add(eventName to data)
        }
    }

    internal fun register(modules: List<NativeModule>) {
        nativeModules.addAll(modules)
    }

    fun <T : NativeModule> getNativeModule(moduleInterface: Class<T>): T? =
        nativeModules.firstOrNull { moduleInterface.isInstance(it) }?.let(moduleInterface::cast)

    /**
     * Any interface other than the event emitter's gives null here, while React Native hands out
     * any JavaScript module.
     */
    fun <T : Any> getJSModule(jsInterface: Class<T>): T? =
        if (jsInterface.isInstance(eventEmitter)) jsInterface.cast(eventEmitter) else null
}
