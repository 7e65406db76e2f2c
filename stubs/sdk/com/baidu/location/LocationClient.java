/*
 * Stand-in for the Baidu location SDK (com.baidu.location): not served by any registry. The
 * location is a device, so this hands on to Android's own LocationManager: start() takes the
 * newest last known fix of GPS (if the option opens it) or the network, or else waits for the
 * next update of those providers that are enabled (on the main looper), and reports ONE
 * BDLocation per start to every registered listener on the main thread. With
 * setIsNeedAddress(true) the city comes from android.location.Geocoder (getGeocoder(context):
 * the locality of the first address, null if none). Coordinates are passed on as Android gives
 * them (no conversion to the coordinate type asked for). stop() removes the updates.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String TAG = "LocationClient";
	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Runnable pending;
	private static Context geocoderContext;
	private static Geocoder geocoder;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			manager.removeUpdates(this);
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Each start reports once, where the SDK's client can keep reporting at an interval set in its
	 * options.
	 */
	public void start() {
		stop();
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		try {
			Location last = null;
			for (String provider : providers) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				final Location fix = last;
				pending = new Runnable() {
					@Override
					public void run() {
						pending = null;
						report(fix);
					}
				};
				handler.post(pending);
				return;
			}
			for (String provider : providers) {
				if (manager.isProviderEnabled(provider)) {
					manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission", e);
		}
	}

	public void stop() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
		}
		manager.removeUpdates(updates);
	}

	/**
	 * The Geocoder the clients of this application look the city up with (one per application, so
	 * a test can set its answers with shadowOf(LocationClient.getGeocoder(app)).setFromLocation).
	 */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app);
			geocoderContext = app;
		}
		return geocoder;
	}

	private void report(Location location) {
		String city = null;
		if (option.needAddress) {
			try {
				List<Address> addresses = getGeocoder(context).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				Log.w(TAG, "no address", e);
			}
		}
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), city);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
