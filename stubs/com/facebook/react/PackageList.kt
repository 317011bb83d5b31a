// Stand-in for the list that React Native's autolinking generates: no native package is
// autolinked here, so it starts empty.
package com.facebook.react

import android.app.Application

class PackageList(application: Application) {
    /**
     * Always empty, without the MainReactPackage that React Native's generated list holds.
     */
    val packages: MutableList<ReactPackage>
        get() = mutableListOf()
}
