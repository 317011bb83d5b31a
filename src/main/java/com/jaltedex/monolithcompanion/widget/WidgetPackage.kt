/*
 * Builds a fresh WidgetModule and SyncForegroundModule on every call, both bound to the React
 * context passed in; the tests find them through that context's getNativeModule, which is how
 * JavaScript reaches them by name.
 */
package com.jaltedex.monolithcompanion.widget

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Registra los módulos nativos del widget en el host de React, para que JS los vea como
 * `NativeModules.WidgetModule` y `NativeModules.SyncForegroundModule`.
 */
class WidgetPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(WidgetModule(reactContext), SyncForegroundModule(reactContext))
}
