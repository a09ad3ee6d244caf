/*
 * Runs a location attempt for the app and reports each stage through OverallLocationObserver.
 * requestDeviceLocation checks permission, location service and network in that order. It then
 * clears earlier subscriptions, arms an 18 s timeout and starts the platform and fused providers
 * side by side. A delivered fix sets isLocationSuccess, is reverse-geocoded on an executor and
 * published, and then the subscriptions are cleared. If no fix arrives, the timer path reports
 * failure once and reports finish. The singleton's fields hold the state these paths share.
 */
package com.fenvaro.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class LocationGetter {
   /**
    * onResume checks this flag, and requestDeviceLocation resets it to false on every call.
    */
   public static boolean isGoLocationSetting = false;
   public static LocationGetter mLocationGetter;
   public long time = 12L;
   public FusedLocationProviderClient mFusedLocationProviderClient;
   public LocationCallback mLocationCallback;
   public LocationListener mLocationListener;
   public LocationManager mLocationManager;

   /**
    * Creates the one shared instance on first use and returns that same instance afterwards.
    */
   public static LocationGetter getInstance() {
      if(mLocationGetter == null) {
         mLocationGetter = new LocationGetter();
      }

      return mLocationGetter;
   }

   /**
    * Each failing check stops the attempt after reporting it. No permission reports
    * onPermission(false). Permission without an enabled GPS or network provider reports
    * onLocationService(false). Having no connected network only shows a toast and sends no
    * listener event.
    */
   public void requestDeviceLocation(WeakReference reference) {
      isGoLocationSetting = false;
      if(!this.hasLocationPermission((Context)reference.get())) {
         OverallLocationObserver.spreadLocationPermission(false);
      } else {
         OverallLocationObserver.spreadLocationPermission(true);
         if(!this.hasLocationService((Context)reference.get())) {
            OverallLocationObserver.spreadLocationService(false);
         } else if(!isNetworkConnected((Context)reference.get())) {
            // The toast goes through the main-thread executor, because showing a toast needs a
            // thread with a looper.
            AppExecutors executors = AppExecutors.getInstance();
            executors.mainThread().execute(() -> showNetworkNotAvailable(reference));
         } else {
            // Removes subscriptions and cancels the countdown left from an earlier attempt. On the
            // first call the manager, listener, client and callback fields are still null, and
            // both clear helpers skip null arguments.
            this.clear();
            OverallLocationObserver.spreadLocationService(true);
            // Reset before the timer starts, so the timeout only sees fixes from this attempt.
            this.isLocationSuccess = false;
            this.startTimer();
            OverallLocationObserver.spreadLocationStart();
            this.startNativeLocation(reference);
            this.startGoogleLocation(reference);
         }
      }
   }

   /**
    * Any exception, such as a collected context making reference.get() null, is printed and
    * swallowed, and the toast is skipped.
    */
   private static void showNetworkNotAvailable(WeakReference reference) {
      try {
         Context context = (Context)reference.get();
         Resources resources = ((Context)reference.get()).getResources();
         String message = resources.getString(R.string.network_not_available);
         Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Re-runs the request only when isGoLocationSetting is set. requestDeviceLocation also clears
    * that flag.
    */
   public void onResume(WeakReference reference) {
      if(isGoLocationSetting) {
         this.requestDeviceLocation(reference);
         isGoLocationSetting = false;
      }

   }

   /**
    * Builds the platform listener and keeps it, together with the location manager, in fields so
    * that clear() can unsubscribe it. Updates are then started through NativeLocation.
    */
   public final void startNativeLocation(WeakReference reference) {
      LocationListener listener = new LocationListener() {
         @Override
         public void onLocationChanged(Location location) {
            AppExecutors executors = AppExecutors.getInstance();
            // Geocoding and publishing run on the schedule executor, not inside the listener
            // callback.
            executors.schedule().execute(() -> handleLocationChanged(reference, location));
         }

         void handleLocationChanged(WeakReference contextReference, Location location) {
            // Marks the attempt as succeeded, so the timeout path reports no failure.
            LocationGetter.this.isLocationSuccess = true;
            Address address = LocationGetter.getAddress((Context)contextReference.get(), location);
            // Exactly one event is spread per fix. With an address it is a LocationAddress
            // carrying both the fix and the address; without one it is the raw fix.
            if(address != null) {
               OverallLocationObserver.spreadLocationAddress(LocationGetter.create(location, address));
            } else {
               OverallLocationObserver.spreadLocation(location);
            }

            // Subscriptions are cleared one second later on the main looper, so further updates
            // can still arrive during that second.
            Handler delayHandler = new Handler(Looper.getMainLooper());
            delayHandler.postDelayed(this::clearUpdates, 1000L);
         }

         void clearUpdates() {
            LocationGetter.this.clear();
         }

         @Override
         public void onProviderDisabled(String provider) {}

         @Override
         public void onProviderEnabled(String provider) {}

         @Override
         public void onStatusChanged(String provider, int status, Bundle extras) {}
      };
      this.mLocationListener = listener;
      Context context = (Context)reference.get();
      this.mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
      NativeLocation.startNativeLocation(reference, this.mLocationManager, this.mLocationListener);
   }

   /**
    * Runs only when Play services are available; otherwise only the platform listener runs. The
    * client and callback are kept in fields so that clear() can remove them.
    */
   public final void startGoogleLocation(WeakReference reference) {
      if(GoogleLocation.isGoogleAvailable((Context)reference.get())) {
         FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient((Context)reference.get());
         this.mFusedLocationProviderClient = client;
         LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability availability) {
               super.onLocationAvailability(availability);
            }

            @Override
            public void onLocationResult(LocationResult result) {
               // Set on the callback thread before the hand-off, whereas the platform path sets it
               // inside the executor task.
               LocationGetter.this.isLocationSuccess = true;
               // getLastLocation gives the newest fix of a result that may be batched.
               Location lastLocation = result.getLastLocation();
               AppExecutors executors = AppExecutors.getInstance();
               executors.schedule().execute(() -> handleLocationResult(reference, lastLocation));
            }

            void handleLocationResult(WeakReference contextReference, Location location) {
               Address address = LocationGetter.getAddress((Context)contextReference.get(), location);
               if(address != null) {
                  OverallLocationObserver.spreadLocationAddress(LocationGetter.create(location, address));
               } else {
                  OverallLocationObserver.spreadLocation(location);
               }

               // Clearing right after publishing also cancels the countdown and removes the
               // platform listener.
               LocationGetter.this.clear();
            }
         };
         this.mLocationCallback = callback;
         GoogleLocation.startGoogleLocation(reference, this.mFusedLocationProviderClient, callback);
      }
   }

   /**
    * Stops the countdown and unsubscribes both providers. The two handler posts from startTimer
    * stay queued, so onTimerFinish still runs at 18 s and 20 s and spreads finish even after a
    * fix.
    */
   public void clear() {
      this.mLocationTimer.cancel();
      NativeLocation.clearNativeLocation(this.mLocationManager, this.mLocationListener);
      GoogleLocation.clearGoogleLocation(this.mFusedLocationProviderClient, this.mLocationCallback);
   }

   /**
    * Two distinct Runnable objects wrap the same method, so each handler post can be removed on
    * its own.
    */
   public Runnable timerFinishRunnable1 = this::onTimerFinish;
   public Runnable timerFinishRunnable2 = this::onTimerFinish;
   /**
    * Counts down 18.05 s in 1 s ticks. Its onFinish is a third route into onTimerFinish, alongside
    * the handler posts at 18 s and 20 s.
    */
   public final CountDownTimer mLocationTimer = new CountDownTimer(18050L, 1000L) {
      @Override
      public void onTick(long millisUntilFinished) {
         StringBuilder builder = new StringBuilder();
         builder = builder.append("onTick: 定位倒计时:");
         long seconds = millisUntilFinished / 1000L;
         builder = builder.append(seconds);
         builder.append("s");
      }

      @Override
      public void onFinish() {
         LocationGetter.this.onTimerFinish();
      }
   };
   /**
    * Built with no explicit looper, so it posts to the looper of the thread that constructs the
    * singleton.
    */
   public final Handler handler = new Handler();
   public boolean isLocationSuccess = false;
   public boolean isLocationTimerFinish = false;

   /**
    * Example: started at t = 0, onTimerFinish runs at 18 s, at about 18.05 s and at 20 s unless
    * the countdown is cancelled. Removing both runnables first stops posts from an earlier attempt
    * firing within this attempt.
    */
   public final void startTimer() {
      this.isLocationTimerFinish = false;
      this.mLocationTimer.start();
      this.handler.removeCallbacks(this.timerFinishRunnable1);
      this.handler.removeCallbacks(this.timerFinishRunnable2);
      this.handler.postDelayed(this.timerFinishRunnable1, 18000L);
      this.handler.postDelayed(this.timerFinishRunnable2, 20000L);
   }

   /**
    * Failure is reported at most once per attempt, and only when no fix arrived;
    * isLocationTimerFinish blocks the later of up to three calls. Finish is spread on every call,
    * and both providers are unsubscribed each time.
    */
   public void onTimerFinish() {
      if(!this.isLocationSuccess && !this.isLocationTimerFinish) {
         OverallLocationObserver.spreadLocationFailed();
         this.isLocationTimerFinish = true;
      }

      OverallLocationObserver.spreadLocationFinish();
      NativeLocation.clearNativeLocation(this.mLocationManager, this.mLocationListener);
      GoogleLocation.clearGoogleLocation(this.mFusedLocationProviderClient, this.mLocationCallback);
   }

   public boolean hasLocationPermission(Context context) {
      // Either fine or coarse permission is enough.
      boolean fineGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
      boolean coarseGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
      return fineGranted || coarseGranted;
   }

   /**
    * True if either the GPS or the network provider is enabled. With no location manager it
    * returns false.
    */
   public boolean hasLocationService(Context context) {
      LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
      if(manager != null) {
         boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
         boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
         return gpsEnabled || networkEnabled;
      } else {
         return false;
      }
   }

   /**
    * Needs active network info that is both connected and in the CONNECTED state. A missing
    * connectivity manager throws inside the try, and the method returns false.
    */
   public static boolean isNetworkConnected(Context context) {
      try {
         ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
         if(activeNetworkInfo != null && activeNetworkInfo.isConnected()
               && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   /**
    * The sub-locality check overrides the locality check. Example: locality "A" with sub-locality
    * "B" gives "B". An empty sub-locality gives "A", and if both are empty the field stays null.
    */
   public static LocationAddress create(Location location, Address address) {
      LocationAddress locationAddress = new LocationAddress(location);
      locationAddress.setAddress(address);
      String value = address.getLocality();
      if(!TextUtils.isEmpty(value)) {
         value = address.getLocality();
         locationAddress.setSubLocality(value);
      }

      value = address.getSubLocality();
      if(!TextUtils.isEmpty(value)) {
         value = address.getSubLocality();
         locationAddress.setSubLocality(value);
      }

      return locationAddress;
   }

   /**
    * Returns the first geocoder match for the fix. It returns null when the context or location is
    * null, when the lookup throws an I/O or argument error, or when no match comes back.
    */
   public static Address getAddress(Context context, Location location) {
      if(location != null && context != null) {
         List<Address> addresses;
         try {
            // Asks the geocoder for at most one result.
            addresses = new Geocoder(context, Locale.getDefault())
                  .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
         } catch (IOException e) {
            addresses = null;
         } catch (IllegalArgumentException e) {
            new StringBuilder().append("getAddress: ").append("").append(". Latitude = ")
                  .append(location.getLatitude()).append(", Longitude = ").append(location.getLongitude());
            addresses = null;
         }

         if(addresses != null && !addresses.isEmpty()) {
            return addresses.get(0);
         }
      }

      return null;
   }
}
