/*
 * Subscribes a listener to the platform location manager, choosing the provider by whether GPS is
 * on, and later unsubscribes it.
 */
package com.fenvaro.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import java.lang.ref.WeakReference;

public abstract class NativeLocation {
   public static boolean isGpsEnabled(Context context) {
      LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
      return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
   }

   public static void startNativeLocation(WeakReference reference, LocationManager manager, LocationListener listener) {
      if(manager == null) {
         return;
      }

      String provider;
      // With GPS on, the best provider for the criteria is chosen, and it may be a disabled one
      // because enabledOnly is false. Otherwise the network provider is used.
      if(isGpsEnabled((Context)reference.get())) {
         Criteria criteria = getCriteria();
         provider = manager.getBestProvider(criteria, false);
      } else {
         provider = LocationManager.NETWORK_PROVIDER;
      }

      // Updates come at most every 5 s, and only after the device moves at least 10 m.
      long minTime = 5000L;
      float minDistance = 10.0F;
      manager.requestLocationUpdates(provider, minTime, minDistance, listener);
   }

   public static void clearNativeLocation(LocationManager manager, LocationListener listener) {
      if(manager != null && listener != null) {
         manager.removeUpdates(listener);
      }
   }

   /**
    * Asks for fine accuracy with altitude and bearing, allows cost, and accepts medium power use.
    */
   public static Criteria getCriteria() {
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      criteria.setSpeedRequired(false);
      criteria.setCostAllowed(true);
      criteria.setBearingRequired(true);
      criteria.setAltitudeRequired(true);
      criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
      return criteria;
   }
}
