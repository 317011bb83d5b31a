package com.jaltedex.monolithcompanion

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.facebook.react.modules.core.DeviceEventManagerModule

import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

class MainActivity : ReactActivity() {
    /**
     * This is static, so it outlives the Activity that set it. Only the latest undelivered intent
     * is kept, and a second tap before the context exists replaces the first.
     */
    companion object {
        /**
         * Última intent de widget que no pudo emitirse porque el ReactContext
         * aún no estaba inicializado (app en frío).
         */
        @JvmField
        var pendingWidgetIntent: Intent? = null
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    // This runs before super.onCreate so the splash screen is attached before any content is set.
    SplashScreenManager.registerOnActivity(this)
    // Passing null instead of savedInstanceState means no saved view or fragment state is restored
    // after the process is recreated, so the React root draws its UI afresh.
    super.onCreate(null)

    // Si la Activity arrancó por un tap en el widget con la app cerrada, la
    // intent llega aquí. Si el ReactContext aún no existe, solo la guardamos
    // en pendingWidgetIntent. Una Activity recreada o reabierta desde recientes trae la misma
    // intent, ya entregada, y no la reenvía.
    if (savedInstanceState == null && (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
      handleWidgetIntent(intent)
    }
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Si la Activity ya estaba viva, la intent nueva llega aquí. Hay que
    // persistirla con setIntent() para lecturas posteriores de getIntent(),
    // y reenviarla a JS si el contexto ya está listo.
    setIntent(intent)
    handleWidgetIntent(intent)
  }

  /**
   * Lee la action del widget que pueda venir en [intent] (y en el resto de
   * extras, para `subtaskId` / `taskTitle`) y, si el ReactContext ya está
   * disponible, la reenvía al hilo JS vía el evento "widgetAction". Si el
   * contexto aún no existe (arranque en frío), guarda la intent en
   * [pendingWidgetIntent].
   *
   * Cubre los dos caminos de lanzamiento:
   *   - con la app cerrada: `onCreate()`.
   *   - con la app ya viva: `onNewIntent()`.
   *
   * La action es el sufijo tras el último '.' de la action de MonolithWidgetProvider.
   */
  private fun handleWidgetIntent(intent: Intent?) {
    if (intent == null) return
    val action = intent.getStringExtra("widget_action")
    // Ordinary launcher starts carry no widget_action extra and return here. An empty suffix,
    // which launchWidgetAction produces for an intent with no action, is dropped the same way.
    if (action.isNullOrEmpty()) {
      return
    }

    // Traza de diagnóstico en el momento en que la action sale de la capa nativa.
    val reactHost = (application as? ReactApplication)?.reactHost
    val reactCtx = reactHost?.currentReactContext
    Log.d(
      "WIDGET_INTENT",
      "action=$action ctxNull=${reactCtx == null} subId=${intent.getStringExtra("subtaskId").orEmpty()}",
    )

    if (reactCtx == null) {
      // Mejor esfuerzo: se procesará cuando el contexto se inicialice.
      // No es un error.
      // A listener already waits while an intent is pending; it delivers whichever is latest.
      if (pendingWidgetIntent == null) {
        reactHost?.addReactInstanceEventListener { ctx ->
          pendingWidgetIntent?.let { pending ->
            pendingWidgetIntent = null
            emitWidgetAction(ctx, pending, pending.getStringExtra("widget_action").orEmpty())
          }
        }
      }
      pendingWidgetIntent = intent
      return
    }
    emitWidgetAction(reactCtx, intent, action)
  }

  private fun emitWidgetAction(ctx: ReactContext, intent: Intent, action: String) {
    val payload = Arguments.createMap().apply {
      putString("action", action)
      // subtaskId and taskTitle are put in the payload only when the intent carries them, so JS
      // sees a missing key rather than a null value.
      if (intent.hasExtra("subtaskId")) putString("subtaskId", intent.getStringExtra("subtaskId"))
      if (intent.hasExtra("taskTitle")) putString("taskTitle", intent.getStringExtra("taskTitle"))
    }
    Log.d("WIDGET_INTENT", "EMIT widgetAction to JS")
    // The safe call drops the event without error if no emitter module is returned.
    ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      ?.emit("widgetAction", payload)
  }

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flag fabricEnabled
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){})
  }

  /**
    * Align the back button behavior with Android S
    * where moving root activities to background instead of finishing activities.
    * @see <a href="https://developer.android.com/reference/android/app/Activity#onBackPressed()">onBackPressed</a>
    */
  override fun invokeDefaultOnBackPressed() {
      // Up to Android 11, back on the root activity sends the whole task to the background,
      // keeping the activity and its React state alive instead of finishing it.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
          if (!moveTaskToBack(false)) {
              // For non-root activities, use the default implementation to finish them.
              super.invokeDefaultOnBackPressed()
          }
          return
      }

      // Use the default back button implementation on Android S
      // because it's doing more than [Activity.moveTaskToBack] in fact.
      super.invokeDefaultOnBackPressed()
  }
}
