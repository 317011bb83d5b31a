// Stand-in for Expo, the host runtime around React Native (native code that cannot run on a JVM):
// only the members this app calls.
package expo.modules.splashscreen

import android.app.Activity

/** Expo keeps its splash screen over the activity until JavaScript hides it; none is drawn here. */
object SplashScreenManager {
    @JvmStatic
    fun registerOnActivity(activity: Activity) {}
}
