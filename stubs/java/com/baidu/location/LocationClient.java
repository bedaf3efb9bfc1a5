// Stand-in for the Baidu location SDK (com.baidu.location, not served): while started, reports
// Android's LocationManager locations (network, and GPS where the option opens it) to its
// listeners on the main thread, every scan span at most, with the Geocoder's address when the
// option asks for one. Without a provider or the permission it reports a location with no fix.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ignores the coordinate type and location mode: each fix carries the WGS84 latitude and longitude
 * that Android's providers give, where the Baidu SDK converts to the type set with setCoorType,
 * such as bd09ll. A scan span under 1000 ms still asks for updates as often as the providers send
 * them (a negative span counts as 0), while the Baidu SDK then locates only once.
 */
public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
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
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		if (manager != null) {
			List<String> enabled = manager.getProviders(true);
			if (option.openGps && enabled.contains(LocationManager.GPS_PROVIDER)) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
			if (enabled.contains(LocationManager.NETWORK_PROVIDER)) {
				providers.add(LocationManager.NETWORK_PROVIDER);
			}
		}
		Location last = null;
		try {
			for (String provider : providers) {
				manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, updates,
						Looper.getMainLooper());
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			}
		} catch (SecurityException e) {
			manager.removeUpdates(updates);
			providers.clear();
			last = null;
		}
		if (providers.isEmpty()) {
			post(new BDLocation());
		} else if (last != null) {
			report(last);
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(updates);
		}
	}

	private void report(final Location fix) {
		if (!option.isNeedAddress || !Geocoder.isPresent()) {
			post(new BDLocation(fix, null));
			return;
		}
		new Thread("LocationClient-geocoder") {
			@Override
			public void run() {
				Address address = null;
				try {
					List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						address = found.get(0);
					}
				} catch (IOException e) {
					// no address: the location is reported without one
				}
				post(new BDLocation(fix, address));
			}
		}.start();
	}

	private void post(final BDLocation location) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
