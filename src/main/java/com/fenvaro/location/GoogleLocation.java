/*
 * Requests fused location updates from Google Play services, but only after the device's location
 * settings pass a check. startGoogleLocation builds a balanced-power request and stores it in the
 * shared static field. It then starts an asynchronous settings check, and that check's completion
 * listener subscribes the caller's callback with the same request. clearGoogleLocation
 * unsubscribes the callback again.
 */
package com.fenvaro.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

public abstract class GoogleLocation {
   /**
    * Shared between startGoogleLocation and the completion listener that runs later. A second
    * start before the first check completes replaces the request that the first listener will use.
    */
   public static LocationRequest mLocationRequest;

   public static boolean isGoogleAvailable(Context context) {
      GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
      int status = availability.isGooglePlayServicesAvailable(context);
      return status == ConnectionResult.SUCCESS;
   }

   public static void startGoogleLocation(WeakReference reference, FusedLocationProviderClient client, LocationCallback callback) {
      SettingsClient settingsClient = LocationServices.getSettingsClient((Context)reference.get());
      LocationRequest request = LocationRequest.create();
      mLocationRequest = request;
      request.setPriority(Priority.PRIORITY_BALANCED_POWER_ACCURACY);
      // Asks for updates about every 10 s, never closer than 5 s apart, and lets them be batched
      // for up to 15 s before delivery.
      mLocationRequest.setInterval(10000L);
      mLocationRequest.setFastestInterval(5000L);
      mLocationRequest.setMaxWaitTime(15000L);
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
      LocationSettingsRequest settingsRequest = builder.addLocationRequest(mLocationRequest).build();
      Task settingsTask = settingsClient.checkLocationSettings(settingsRequest);
      settingsTask.addOnCompleteListener(task -> onSettingsChecked(client, callback, task));
   }

   // Starts location updates once the location settings check has succeeded.
   private static void onSettingsChecked(FusedLocationProviderClient client, LocationCallback callback, Task task) {
      if(task.isSuccessful()) {
         // Task listeners added without an executor run on the main thread. Looper.myLooper() is
         // therefore the main looper here, and the callback is delivered there.
         client.requestLocationUpdates(mLocationRequest, callback, Looper.myLooper());
      }

   }

   public static void clearGoogleLocation(FusedLocationProviderClient client, LocationCallback callback) {
      if(client != null && callback != null) {
         client.removeLocationUpdates(callback);
      }
   }
}
