/*
 * Broadcasts each stage of a location attempt to every registered LocationGetterListener. All
 * callers share one static list of listeners. Each spread method calls the matching callback on
 * every listener, in registration order and synchronously on the calling thread.
 */
package com.fenvaro.location;

import android.location.Location;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OverallLocationObserver {
   /**
    * Copy-on-write means each loop walks a snapshot of the list. A listener that adds or removes
    * listeners during a spread neither breaks the loop nor changes who is called in that round.
    */
   public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

   public static void addListener(LocationGetterListener listener) {
      // Duplicates are kept, so a listener added twice gets every event twice. remove drops only
      // the first match.
      listeners.add(listener);
   }

   public static void removeListener(LocationGetterListener listener) {
      listeners.remove(listener);
   }

   public static void spreadLocationPermission(boolean granted) {
      Iterator iterator = listeners.iterator();

      while(iterator.hasNext()) {
         LocationGetterListener listener = (LocationGetterListener)iterator.next();
         listener.onPermission(granted);
      }

   }

   public static void spreadLocationService(boolean enabled) {
      Iterator iterator = listeners.iterator();

      while(iterator.hasNext()) {
         LocationGetterListener listener = (LocationGetterListener)iterator.next();
         listener.onLocationService(enabled);
      }

   }

   /**
    * Used when a fix arrives but geocoding found no address. When an address was found,
    * spreadLocationAddress is used instead.
    */
   public static void spreadLocation(Location location) {
      Iterator iterator = listeners.iterator();

      while(iterator.hasNext()) {
         LocationGetterListener listener = (LocationGetterListener)iterator.next();
         listener.onLocation(location);
      }

   }

   public static void spreadLocationAddress(LocationAddress address) {
      Iterator iterator = listeners.iterator();

      while(iterator.hasNext()) {
         LocationGetterListener listener = (LocationGetterListener)iterator.next();
         listener.onLocationAddress(address);
      }

   }

   public static void spreadLocationFailed() {
      Iterator iterator = listeners.iterator();

      while(iterator.hasNext()) {
         LocationGetterListener listener = (LocationGetterListener)iterator.next();
         listener.onLocationFailed();
      }

   }

   public static void spreadLocationStart() {
      Iterator iterator = listeners.iterator();

      while(iterator.hasNext()) {
         LocationGetterListener listener = (LocationGetterListener)iterator.next();
         listener.onLocationStart();
      }

   }

   public static void spreadLocationFinish() {
      Iterator iterator = listeners.iterator();

      while(iterator.hasNext()) {
         LocationGetterListener listener = (LocationGetterListener)iterator.next();
         listener.onLocationFinish();
      }

   }
}
