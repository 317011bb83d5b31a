// Stand-in for React Native, the host runtime that shows the JavaScript side (native code that
// cannot run on a JVM): only the members this app calls.
package com.facebook.react

import com.facebook.react.bridge.ReactContext

fun interface ReactInstanceEventListener {
    fun onReactContextInitialized(context: ReactContext)
}
