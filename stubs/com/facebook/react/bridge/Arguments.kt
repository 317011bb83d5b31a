// Stand-in for React Native, the host runtime that shows the JavaScript side (native code that
// cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge

object Arguments {
    @JvmStatic
    fun createMap(): WritableMap = WritableMap()
}
