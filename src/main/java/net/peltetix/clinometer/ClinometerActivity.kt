/*
 * Runs a portrait, keep-screen-on tilt meter. A TiltSensor built in onResume reports pitch and
 * roll to onAnglesChanged, which shows their absolute values, passes them on to attached fragments
 * and beeps when both are near the locked reference. toggleLock takes the current angles as that
 * reference and sends them to fragments as an offset, or resets it to zero. onCreate also sets up
 * the rating dialog and ads, and registers the local remote-config defaults before fetching; the
 * fetch callback refreshes the rating settings and may add one banner. onStart creates the
 * SoundPool that onStop releases, onPause detaches the sensor that the next onResume rebuilds, and
 * a granted camera permission waits in pendingAction until onResume.
 */
package net.peltetix.clinometer

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import callbacks.RateListener

import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Arrays
import java.util.Date
import java.util.Locale

import kotlin.math.abs
import kotlin.math.min

import com.google.android.gms.tasks.Tasks

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import config.ConfigContainer
import config.ConfigValue

import rating.AppRate

import remoteconfig.RemoteConfig

import sensor.TiltSensor

import app.visual.ClinometerFragment
import app.visual.VisualFragment

class ClinometerActivity : AppCompatActivity(), TiltSensor.TiltListener {
   /**
    * Replaced by a new instance on every onResume and detached in onPause, so it is only live
    * between those two calls.
    */
   private var tiltSensor: TiltSensor? = null
   private var soundPool: SoundPool? = null
   private var beepSoundId = 0
   /**
    * Minimum gap in milliseconds between two beeps, read from a resource in onStart.
    */
   private var beepInterval = 0
   private var lastBeepTime: Long = 0
   private var soundEnabled = false
   /**
    * Work deferred to the next onResume; set after the camera permission is granted so the
    * fragment switch runs once the activity is in the foreground again.
    */
   private var pendingAction: Runnable? = null
   private var pitch = 0f
   private var roll = 0f
   /**
    * Reference angles for the beep test; they hold the snapshot while locked and are 0 while
    * unlocked, so an unlocked device beeps when it is near level.
    */
   private var lockedPitch = 0f
   private var lockedRoll = 0f
   private var locked = false
   private lateinit var pitchView: TextView
   private lateinit var pitchSavedView: TextView
   private lateinit var rollView: TextView
   private lateinit var rollSavedView: TextView

   override fun onBackPressed() {
      val config = AppRate.config

      // Short-circuit order means showDialog is only reached when rating is enabled and showOnQuit
      // is set; its result tells whether a dialog was actually displayed.
      val shown = (!AppRate.disabled
         && config.showOnQuit
         && AppRate.showDialog(this, config.feedbackEnabled, config.rateEnabled))

      // The normal back behaviour runs only when no dialog took over the press.
      if (!shown) {
         onBackPressedDispatcher.onBackPressed()
      }
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
      setContentView(R.layout.activity)

      // The camera button is offered only when a back-facing camera is found; any RuntimeException
      // from the camera API counts as no camera.
      val hasBackCamera = if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
         || Camera.getNumberOfCameras() <= 0) {
         false
      } else {
         try {
            val cameraInfo = Camera.CameraInfo()
            var found = false
            val numCameras = Camera.getNumberOfCameras()
            for (i in 0..<numCameras) {
               Camera.getCameraInfo(i, cameraInfo)
               if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                  found = true
                  break
               }
            }
            found
         } catch (ignored: RuntimeException) {
            false
         }
      }

      findViewById<View>(R.id.fab).visibility = if (hasBackCamera) View.VISIBLE else View.GONE

      AudienceNetworkAds.initialize(this)
      MobileAds.initialize(this) { }
      MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())

      // Each min(..., 5) below caps a remote threshold at 5, so a remote value of 7 becomes 5
      // while 3 stays 3.
      val rateListener = RateListener(6)
      AppRate.config.url = "https://app.example/feedback"

      AppRate.config.installDays = RemoteConfig.instance.getInt("rate_install_days")
      AppRate.config.launchTimes = RemoteConfig.instance.getInt("rate_launch_times")
      AppRate.config.rateEnabled = true
      AppRate.config.debug = false
      AppRate.config.showAtLaunch = RemoteConfig.instance.getBoolean("rate_show_at_launch")
      AppRate.config.feedbackOnly = false
      AppRate.config.showOnQuit = RemoteConfig.instance.getBoolean("rate_show_on_quit")
      AppRate.config.feedbackEnabled = true
      AppRate.config.useStar = true
      AppRate.config.autoThreshold = min(RemoteConfig.instance.getInt("rate_auto_threshold"), 5)
      AppRate.config.threshold = min(RemoteConfig.instance.getInt("rate_threshold"), 5)

      AppRate.ratingCallback = rateListener

      val remoteConfig = RemoteConfig.instance
      // Runs after the remote fetch and reloads the rating settings from the fetched values,
      // overwriting those set above and also picking up rate_use_star.
      val rateDialogCallback = { _: Boolean ->
         val config = AppRate.config

         config.autoThreshold = min(remoteConfig.getInt("rate_auto_threshold"), 5)
         config.useStar = remoteConfig.getBoolean("rate_use_star")
         config.threshold = min(remoteConfig.getInt("rate_threshold"), 5)

         config.installDays = remoteConfig.getInt("rate_install_days")
         config.launchTimes = remoteConfig.getInt("rate_launch_times")
         config.showAtLaunch = remoteConfig.getBoolean("rate_show_at_launch")
         config.showOnQuit = remoteConfig.getBoolean("rate_show_on_quit")

         if (remoteConfig.getBoolean("show_ad")) {
            val ad = findViewById<ViewGroup>(R.id.ad)

            // The empty-container check stops a repeated callback from stacking a second banner.
            if (ad != null && ad.childCount == 0) {
               val adView = AdView(this)

               val display = windowManager.defaultDisplay
               val outMetrics = DisplayMetrics()
               display.getMetrics(outMetrics)
               val widthPixels = outMetrics.widthPixels
               val density = outMetrics.density
               // Converts the screen width to density-independent units for the adaptive banner;
               // for example 1080 px at density 2.625 gives 411.
               val adWidth = (widthPixels / density).toInt()

               adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth))

               // Falls back to the local default when the remote value only comes from the static source
               val adUnitValue = remoteConfig.firebaseConfig.valueGetter.getValue("ad_unit")
               val adUnitId = if (adUnitValue.source == ConfigValue.SOURCE_STATIC) {
                  (remoteConfig.defaults["ad_unit"] ?: "") as String
               } else {
                  adUnitValue.asString()
               }
               adView.setAdUnitId(adUnitId)
               adView.setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
               ad.removeAllViews()
               ad.addView(adView)

               val adRequest = AdRequest.Builder().build()
               adView.loadAd(adRequest)
            }
         }
      }

      // Register the local defaults with Firebase Remote Config, then fetch the remote values
      val firebaseConfig = remoteConfig.firebaseConfig
      // Every default is flattened to a string; byte arrays are decoded as UTF-8 text instead of
      // using their toString.
      val defaults = HashMap<String, String>()
      for ((key, value) in remoteConfig.defaults) {
         if (value is ByteArray) {
            defaults[key] = String(value)
            continue
         }
         defaults[key] = value.toString()
      }
      var defaultsContainer: ConfigContainer? = null
      try {
         defaultsContainer = ConfigContainer(JSONObject(defaults as Map<*, *>), ConfigContainer.DEFAULTS_FETCH_TIME, JSONArray(), JSONObject())
      } catch (e: JSONException) {
         Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
      }
      // If the defaults could not be built, an already completed task takes their place, so the
      // fetch below still runs.
      val defaultsTask = if (defaultsContainer != null) {
         firebaseConfig.defaultsCache.put(defaultsContainer).onSuccessTask { Tasks.forResult<Void>(null) }
      } else {
         Tasks.forResult<Void>(null)
      }
      // Chaining on completion makes the fetch start only after the defaults cache write has
      // finished.
      defaultsTask.addOnCompleteListener { remoteConfig.fetch(86400000L, rateDialogCallback) }

      pitchView = findViewById(R.id.pitch)
      pitchSavedView = findViewById(R.id.savedPitch)
      rollView = findViewById(R.id.roll)
      rollSavedView = findViewById(R.id.savedRoll)

      // On recreation the fragment manager restores the previous fragment, so adding one again
      // here would stack a duplicate.
      if (savedInstanceState == null) {
         val fragmentManager = supportFragmentManager
         val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
         fragmentTransaction.replace(R.id.fragment, ClinometerFragment(), ClinometerFragment::class.java.simpleName)
         fragmentTransaction.commit()
      }
   }

   override fun onDestroy() {
      AppRate.ratingCallback = null
      super.onDestroy()
   }

   override fun onPause() {
      // The sensor is detached by clearing its listener and flags and then unregistering it; an
      // exception from unregisterListener is swallowed so that onPause always reaches super.
      findViewById<View>(R.id.fragment).setOnTouchListener(null)
      val tilt = tiltSensor
      if (tilt != null) {
         tilt.listener = null
         tilt.registered = false
         try {
            tilt.sensorManager?.unregisterListener(tilt, tilt.sensor)
         } catch (ignored: Exception) {
         }
      }
      super.onPause()
   }

   override fun onResume() {
      super.onResume()
      val tilt = TiltSensor(this)
      tiltSensor = tilt
      val sensorType = tilt.sensorType
      // For the freshly built sensor the listener is never this yet, so registration is attempted
      // whenever the sensor reports a type.
      if (sensorType != null && tilt.listener !== this) {
         if (!tilt.registered) {
            val manager = getSystemService(SENSOR_SERVICE) as SensorManager
            tilt.sensorManager = manager
            tilt.registered = true
            val sensorList = manager.getSensorList(sensorType)
            if (sensorList.size > 0) {
               val firstSensor = sensorList[0]
               tilt.sensor = firstSensor
               // Requests a sampling period of 100 microseconds from the first sensor of that
               // type; registered ends false if registerListener refuses.
               tilt.registered = manager.registerListener(tilt, firstSensor, 100) && tilt.registered
            }
            if (tilt.registered) {
               tilt.listener = this
            }
         } else {
            tilt.listener = this
         }
      }
      (findViewById<View>(R.id.lock) as FloatingActionButton).setImageResource(if (locked) R.drawable.lock else R.drawable.unlock)
      // Sound is on by default when the preference has never been saved.
      soundEnabled = getSharedPreferences("${packageName}_preferences", MODE_PRIVATE).getBoolean("pref_sound", true)
      pendingAction?.run()
      pendingAction = null
   }

   override fun onStart() {
      super.onStart()
      initRateDialog()
      soundPool = SoundPool(1, AudioManager.STREAM_RING, 0)
      beepSoundId = soundPool!!.load(this, R.raw.bip, 1)
      beepInterval = resources.getInteger(R.integer.bip_rate)
   }

   fun switchFragment() {
      if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
         val fragmentManager = supportFragmentManager
         val fragmentTransaction: FragmentTransaction
         val fragment: Fragment
         // Toggles by tag: if the plain clinometer fragment is present it is replaced by the
         // camera view, otherwise the plain one comes back.
         if (fragmentManager.findFragmentByTag(ClinometerFragment::class.java.simpleName) != null) {
            fragmentTransaction = fragmentManager.beginTransaction()
            fragment = VisualFragment()
         } else {
            fragmentTransaction = fragmentManager.beginTransaction()
            fragment = ClinometerFragment()
         }

         fragmentTransaction.replace(R.id.fragment, fragment, fragment::class.java.simpleName)
         fragmentTransaction.commit()
      } else {
         val permissions = arrayOf(android.Manifest.permission.CAMERA)
         for (permission in permissions) {
            if (TextUtils.isEmpty(permission)) {
               throw IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions)
                  + " must not contain null or empty values")
            }
         }
         // Before API 23 there is no runtime prompt, so the current grant state is posted back to
         // onRequestPermissionsResult on the main thread.
         if (Build.VERSION.SDK_INT >= 23) {
            validateRequestPermissionsRequestCode(1)
            requestPermissions(permissions, 1)
         } else {
            Handler(Looper.getMainLooper()).post {
               val grantResults = IntArray(permissions.size) { packageManager.checkPermission(permissions[it], packageName) }
               onRequestPermissionsResult(1, permissions, grantResults)
            }
         }
      }
   }

   override fun onAnglesChanged(pitch: Float, roll: Float) {
      // The display drops the sign and pads with Locale.US digits, so -12.34 shows as 012.3.
      pitchView.text = angleFormat.format(abs(pitch.toDouble()))
      rollView.text = angleFormat.format(abs(roll.toDouble()))
      this.pitch = pitch
      this.roll = roll

      for (fr in supportFragmentManager.fragments) {
         if (fr is TiltSensor.TiltListener) {
            fr.onAnglesChanged(pitch, roll)
         }
      }

      // Beeps only if sound is on, both angles are within 0.1 of the reference (locked 10.0,
      // current 10.05 passes) and more than beepInterval ms have passed since the last beep.
      if (soundEnabled
         && abs((pitch - lockedPitch).toDouble()) < 0.1
         && abs((roll - lockedRoll).toDouble()) < 0.1
         && System.currentTimeMillis() - lastBeepTime > beepInterval) {
         val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
         // Playback volume is the ring stream's current level as a fraction of its maximum, for
         // example 3 of 7 gives about 0.43.
         val streamVolume = (audioManager.getStreamVolume(AudioManager.STREAM_RING).toFloat()) / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)
         lastBeepTime = System.currentTimeMillis()
         soundPool?.play(beepSoundId, streamVolume, streamVolume, 1, 0, 1f)
      }
   }

   fun onClick(v: View) {
      when (v.id) {
         R.id.fab -> {
            switchFragment()
            // Switching the view always releases the lock
            locked = true
            toggleLock()
         }

         R.id.lock -> toggleLock()
      }
   }

   fun toggleLock() {
      locked = !locked
      val button = findViewById<FloatingActionButton>(R.id.lock)
      if (locked) {
         pitchSavedView.visibility = View.VISIBLE
         rollSavedView.visibility = View.VISIBLE
         pitchSavedView.text = angleFormat.format(abs(pitch.toDouble()))
         rollSavedView.text = angleFormat.format(abs(roll.toDouble()))
         button.setImageResource(R.drawable.lock)

         // The snapshot becomes the reference for the beep test and is sent to fragments as an
         // offset.
         lockedPitch = pitch
         lockedRoll = roll
         for (fr in supportFragmentManager.fragments) {
            if (fr is TiltSensor.Listener) {
               fr.onOffsetChanged(pitch, roll)
            }
         }
      } else {
         pitchSavedView.visibility = View.INVISIBLE
         rollSavedView.visibility = View.INVISIBLE
         button.setImageResource(R.drawable.unlock)

         // Zeroing the reference makes the beep test compare against level again.
         lockedPitch = 0f
         lockedRoll = 0f
         for (fr in supportFragmentManager.fragments) {
            if (fr is TiltSensor.Listener) {
               fr.onOffsetReset()
            }
         }
      }
   }

   override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
      // A grant only queues the switch; pendingAction runs it on the next onResume.
      if (requestCode == 1 && permissions.size == 1 && grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         pendingAction = Runnable { switchFragment() }
      }
   }

   override fun onStop() {
      // The pool is released but not cleared; onStart creates a new one before any later use.
      if (soundPool != null) {
         soundPool!!.release()
      }
      super.onStop()
   }

   private fun initRateDialog() {
      val preferences = getSharedPreferences("net.example.appratedialog", MODE_PRIVATE)
      val editor = preferences.edit()

      // A stored 0 means no install date has been recorded yet; the package's first install time
      // is used, or the current time if the package lookup fails.
      val installDate = preferences.getLong("ard_install_date", 0L)
      if (installDate == 0L) {
         var installDateTime = Date()
         try {
            val packageManager = packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            installDateTime = Date(packageInfo.firstInstallTime)
         } catch (ignored: PackageManager.NameNotFoundException) {
         }
         editor.putLong("ard_install_date", installDateTime.getTime())
      }

      AppRate.shownCount = preferences.getInt("ard_shown_count", 0)
      val launchTimes = preferences.getInt("ard_launch_times", 0)
      // The counter is stored incremented, but AppRate gets the value from before this launch, so
      // the first launch reports 0.
      editor.putInt("ard_launch_times", launchTimes + 1)
      editor.apply()

      // apply updates the in-memory preferences at once, so this reads the install date written
      // just above.
      AppRate.installDate = Date(preferences.getLong("ard_install_date", 0L))
      AppRate.launchCount = launchTimes
      AppRate.optOut = preferences.getBoolean("ard_opt_out", false)
      AppRate.askLaterDate = Date(preferences.getLong("ard_ask_later_date", 0L))

      if (!AppRate.disabled) {
         val config = AppRate.config
         if (config.showAtLaunch) {
            AppRate.showDialog(this, config.feedbackOnly, false)
         }
      }
   }

   companion object {
      /**
       * Fixed Locale.US symbols keep a dot as the decimal separator whatever the device locale;
       * the pattern gives three integer digits and one decimal, for example 5.0 becomes 005.0.
       */
      @JvmField
      val angleFormat = DecimalFormat("000.0", DecimalFormatSymbols(Locale.US))
      @JvmField
      var smoothingFactor: Float = 6.0f
   }
}
