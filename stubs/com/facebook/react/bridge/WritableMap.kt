// Stand-in for React Native, the host runtime that shows the JavaScript side (native code that
// cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge

class WritableMap {
    private val values = LinkedHashMap<String, String?>()

    fun putString(key: String, value: String?) {
        values[key] = value
    }

    fun getString(name: String): String? = values[name]

    override fun toString() = values.toString()
}
