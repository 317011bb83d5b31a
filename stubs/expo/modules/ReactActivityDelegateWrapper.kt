// Stand-in for Expo, the host runtime around React Native (native code that cannot run on a JVM):
// only the members this app calls.
package expo.modules

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import android.os.Bundle

/** Hands each call on to the delegate it wraps. */
class ReactActivityDelegateWrapper(
    activity: ReactActivity,
    isNewArchitectureEnabled: Boolean,
    private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, delegate.mainComponentName) {
    /**
     * Only onCreate reaches the wrapped delegate here; Expo's wrapper forwards the rest too.
     */
    override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)
}
