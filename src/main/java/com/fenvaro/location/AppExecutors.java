package com.fenvaro.location;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The two threads the location code works on: the main thread for UI feedback and one background
 * thread for the address lookup, which blocks on the Geocoder.
 */
public class AppExecutors {
   private static AppExecutors instance;
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   private final Executor mainThread = mainHandler::post;
   private final ExecutorService schedule = Executors.newSingleThreadExecutor();

   public static synchronized AppExecutors getInstance() {
      if(instance == null) {
         instance = new AppExecutors();
      }

      return instance;
   }

   public Executor mainThread() {
      return this.mainThread;
   }

   public Executor schedule() {
      return this.schedule;
   }
}
