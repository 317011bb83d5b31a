// Stand-in for React Native, the host runtime that shows the JavaScript side (native code that
// cannot run on a JVM): only the members this app calls.
package com.facebook.react

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

interface ReactPackage {
    fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}
