/*
 * Checks that LocationActivity shows the street address the geocoder returns for a network
 * location fix. Robolectric shadows grant the location permissions, enable the network provider,
 * seed the geocoder held by the activity's locationClient and feed in the fix. The test then waits
 * for the address TextView to show the seeded line.
 */
package com.belvarel;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.belsavio.expression.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import testsupport.Wait;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Test
    public void showsTheAddressOfTheReportedLocation() throws Exception {
        // Permissions and providers are set up before the activity is built, so they are in place
        // whenever it reads them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Location must be enabled overall as well as for the network provider the fix uses.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).create();
        LocationActivity screen = controller.get();
        // the address the device's geocoder gives for the reported place
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "海淀区中关村大街27号");
        // The geocoder is a private field of the location client reached by reflection. If that
        // field is renamed, getDeclaredField throws NoSuchFieldException.
        Field geocoder = screen.locationClient.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        // Every reverse lookup on that geocoder now yields this one address.
        shadowOf((Geocoder) geocoder.get(screen.locationClient)).setFromLocation(Collections.singletonList(address));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        fix.setTime(System.currentTimeMillis());
        // The fix is reported before start() and resume(), so the test relies on the activity
        // picking it up once it starts.
        shadowOf(manager).simulateLocation(fix);
        final TextView shown = (TextView) screen.findViewById(R.id.address);
        controller.start().resume();
        // Waits for the text instead of asserting at once, since the lookup result may arrive
        // after resume returns.
        Wait.until(() -> shown.getText().toString().contains("海淀区中关村大街27号"));
    }
}
