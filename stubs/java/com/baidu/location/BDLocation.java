// Stand-in for the Baidu location SDK (com.baidu.location, not served): one location that
// LocationClient reports, made from an android.location.Location and, where asked for, the
// android.location.Geocoder's address of it. Coordinates are as Android reports them (WGS84).
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float speed;
	private final int satelliteNumber;
	private final Address address;

	/** A location with no fix (stand-in only). */
	BDLocation() {
		this(null, null);
	}

	/** A location from Android's fix and its address, if any (stand-in only). */
	BDLocation(Location fix, Address address) {
		if (fix == null) {
			locType = 0;
			latitude = 0;
			longitude = 0;
			speed = 0;
			satelliteNumber = 0;
		} else {
			locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
			latitude = fix.getLatitude();
			longitude = fix.getLongitude();
			speed = fix.getSpeed();
			satelliteNumber = fix.getExtras() != null ? fix.getExtras().getInt("satellites", 0) : 0;
		}
		this.address = address;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getAddrStr() {
		if (address == null || address.getMaxAddressLineIndex() < 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(address.getAddressLine(i));
		}
		return sb.toString();
	}

	public String getProvince() {
		return address == null ? null : address.getAdminArea();
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	public String getDistrict() {
		return address == null ? null : address.getSubLocality();
	}

	public String getStreet() {
		return address == null ? null : address.getThoroughfare();
	}

	public String getStreetNumber() {
		return address == null ? null : address.getSubThoroughfare();
	}
}
