/*
 * Callbacks for one location attempt: permission and service results, start, a fix with or without
 * an address, failure, and finish.
 */
package com.fenvaro.location;

import android.location.Location;

public interface LocationGetterListener {
   public abstract void onPermission(boolean granted);

   public abstract void onLocation(Location location);

   public abstract void onLocationFinish();

   public abstract void onLocationFailed();

   public abstract void onLocationService(boolean enabled);

   public abstract void onLocationStart();

   public abstract void onLocationAddress(LocationAddress address);
}
