/*
 * Delivers one location at a time. requestLocation cancels any earlier request, checks for
 * permission, and uses a provider's last fix if it is fresh. Otherwise it registers for updates on
 * every enabled provider and arms a timeout, and whichever comes first wins. found turns the fix
 * into a LocationInfo, asks the geocoder for the place's names on a background thread, and posts
 * the result back to the main thread. The listener field is the shared state that marks the live
 * request: a new request, a failure or release replaces or clears it, and that drops any result
 * still pending for the old one.
 */
package com.jalvidor.base.common.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.jalvidor.base.base.ElnApplication;

import java.util.List;
import java.util.Locale;

/**
 * One location fix at a time from Android's location service: a provider's last fix if it is
 * recent, else the first new fix; the place's names are looked up off the main thread.
 */
public class LocationHelper {

    /** The app may not read the location. */
    public static final int ERROR_NO_PERMISSION = 12;
    /** No provider is on, or none gave a fix in time. */
    public static final int ERROR_NO_FIX = 13;
    /**
     * 120000 ms: a last fix taken 90 s ago is used at once, while one taken 150 s ago is skipped
     * and a new fix is requested.
     */
    private static final long FRESH_MS = 2 * 60 * 1000;
    /**
     * 30000 ms of waiting for a new fix before the listener hears ERROR_NO_FIX.
     */
    private static final long TIMEOUT_MS = 30 * 1000;

    private static LocationHelper instance;

    private final Context context;
    private final LocationManager manager;
    /**
     * The timeout and every result delivery run on the main thread through this handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The live request's listener, or null when none is pending; found compares it by identity to
     * drop stale results.
     */
    private LocationResultListener listener;
    /**
     * One fixed object, so that removeUpdates in stop unregisters exactly what requestLocation
     * registered.
     */
    private final LocationListener updates = this::found;
    /**
     * The same Runnable instance each time, so that removeCallbacks in stop can cancel it.
     */
    private final Runnable timeout = () -> failed(ERROR_NO_FIX);

    private LocationHelper(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Synchronized so that two first calls from different threads still build a single instance.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper(ElnApplication.getContext());
        }
        return instance;
    }

    /** Asks for one fix; the listener hears of it (or of the failure) once. */
    public void requestLocation(LocationResultListener l) {
        // Cancels the earlier request's updates and timer first, so neither can fire into the new
        // listener.
        stop();
        listener = l;
        // Either permission is enough; only when both are missing does the request fail.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            failed(ERROR_NO_PERMISSION);
            return;
        }
        // Only providers that are switched on; a disabled one is not asked at all.
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            Location last = manager.getLastKnownLocation(provider);
            // The first provider with a fresh fix wins, and nothing is registered for updates.
            if (last != null && System.currentTimeMillis() - last.getTime() < FRESH_MS) {
                found(last);
                return;
            }
        }
        // With no enabled provider no fix can come, so the request fails at once instead of
        // waiting out the timeout.
        if (providers.isEmpty()) {
            failed(ERROR_NO_FIX);
            return;
        }
        for (String provider : providers) {
            // Zero minimum time and distance means the first fix any provider has is delivered;
            // callbacks arrive on the main looper, the same thread as the timeout, so the two
            // never run concurrently.
            manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
        }
        // Armed only after registration; found or failed removes it through stop.
        main.postDelayed(timeout, TIMEOUT_MS);
    }

    private void found(Location location) {
        // Copied before stop, because the posted check below needs the listener that this fix was
        // meant for.
        final LocationResultListener l = listener;
        // Unregisters the updates, but fixes already queued from other providers can still call
        // found again; only the first of them passes the identity check, which sets listener to
        // null.
        stop();
        if (l == null) {
            return;
        }
        final LocationInfo info = new LocationInfo();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        // The geocoder can block on the network, so the lookup runs off the main thread.
        new Thread(() -> {
            try {
                // At most one address, with its names in the Chinese locale.
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(info.latitude, info.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    info.province = String.valueOf(address.getAdminArea());
                    info.city = String.valueOf(address.getLocality());
                    info.district = String.valueOf(address.getSubLocality());
                    info.address = String.valueOf(address.getAddressLine(0));
                }
            } catch (Exception e) {
                // the names stay empty; the coordinates are enough
            }
            main.post(() -> {
                // a release or a newer request in the meantime drops this fix
                if (listener == l) {
                    listener = null;
                    l.onLocationResult(info);
                }
            });
        }).start();
    }

    /**
     * Clears the listener before calling it, so a late fix or a pending geocode post finds no
     * match and is dropped.
     */
    private void failed(int code) {
        LocationResultListener l = listener;
        stop();
        listener = null;
        if (l != null) {
            l.onLocationFailed(code);
        }
    }

    /** Stops waiting for a fix. */
    public void stop() {
        manager.removeUpdates(updates);
        main.removeCallbacks(timeout);
    }

    /** Stops and forgets the listener. */
    public void release() {
        stop();
        listener = null;
    }
}
