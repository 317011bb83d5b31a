// Stand-in for Expo, the host runtime around React Native (native code that cannot run on a JVM):
// only the members this app calls.
package expo.modules

import android.app.Application
import android.content.res.Configuration

/** Tells the Expo packages' lifecycle listeners; no Expo package is linked here, so none listens. */
object ApplicationLifecycleDispatcher {
    @JvmStatic
    fun onApplicationCreate(application: Application) {}

    @JvmStatic
    fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
