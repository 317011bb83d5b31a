/*
 * Sets up the app process by building a React host from the autolinked packages plus
 * WidgetPackage, fixing the New Architecture release level and loading React Native at startup.
 * Configuration changes are passed on to Expo's lifecycle dispatcher.
 */
package com.jaltedex.monolithcompanion

import android.app.Application
import android.content.res.Configuration

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.jaltedex.monolithcompanion.widget.WidgetPackage

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

import java.util.Locale

class MainApplication : Application(), ReactApplication {

  /**
   * Lazy, so the host and its package list are built on the first read of reactHost, not when the
   * class loads.
   */
  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
        applicationContext,
        PackageList(this).packages.apply {
          add(WidgetPackage())
        }
    )
  }

  override fun onCreate() {
    super.onCreate()
    DefaultNewArchitectureEntryPoint.releaseLevel =
        try {
          // "stable" uppercases to STABLE; the catch falls back to the same value if valueOf
          // rejects the name.
          ReleaseLevel.valueOf("stable".uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
          ReleaseLevel.STABLE
        }
    // Runs after releaseLevel is assigned, so React Native loads with that level in place.
    ReactNativeApplicationEntryPoint.loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
