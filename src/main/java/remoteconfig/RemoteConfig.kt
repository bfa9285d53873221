package remoteconfig

import app.crashlytics.CrashlyticsComponentHolder
import app.firebase.ConfigComponent

import com.google.firebase.FirebaseApp

import config.ConfigValue

/**
 * The app's settings: local defaults (filled at start by ClinometerConfigInitializer), overridden
 * by the remote values the remote-config component has activated.
 */
class RemoteConfig private constructor() {
   /** Local default per key; it stands while no remote value for the key is active. */
   @JvmField
   val defaults: MutableMap<String, Any> = HashMap()

   /** The remote-config component of the default Firebase app. */
   val firebaseConfig: ConfigComponent
      get() = FirebaseApp.getInstance().get(ConfigComponent::class.java)

   /** The active remote value if it reads as an Int, else the local default (0 when none). */
   fun getInt(key: String): Int = remoteText(key)?.toIntOrNull() ?: (defaults[key] as? Int ?: 0)

   /** The active remote value if it is "true" or "false", else the local default (false when none). */
   fun getBoolean(key: String): Boolean =
      remoteText(key)?.toBooleanStrictOrNull() ?: (defaults[key] as? Boolean ?: false)

   /**
    * Fetches (reusing the last fetch when it is younger than minimumIntervalMillis) and activates
    * the remote values, then tells the callback on the main thread whether new values were
    * activated. A failed fetch counts as not activated.
    */
   fun fetch(minimumIntervalMillis: Long, callback: (Boolean) -> Unit) {
      firebaseConfig.fetchAndActivate(minimumIntervalMillis).addOnCompleteListener { task ->
         callback(task.isSuccessful && task.result)
      }
   }

   /** Records every key's current value with the crash reporter. */
   fun refresh() {
      val reporter = CrashlyticsComponentHolder.FACTORY.instance.crashlytics
      for ((key, value) in defaults) {
         reporter.setCustomKey(key, remoteText(key) ?: value.toString())
      }
   }

   /** The key's text when its active value came from the remote, else null. */
   private fun remoteText(key: String): String? {
      val value = firebaseConfig.valueGetter.getValue(key)
      return if (value.source == ConfigValue.SOURCE_REMOTE) value.asString() else null
   }

   companion object {
      val instance = RemoteConfig()
   }
}
