package com.melvivex.fitvibe.sim;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the platform's reverse geocoding service: every lookup answers one address at the
 * point asked. Robolectric's own ShadowGeocoder keeps its answer per Geocoder, and the app builds
 * a new Geocoder for each fix, so that one always answers an empty list.
 */
@Implements(Geocoder.class)
public class ShadowSimGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, String.format(Locale.US, "%.5f, %.5f", latitude, longitude));
        List<Address> list = new ArrayList<>();
        if (maxResults > 0) {
            list.add(address);
        }
        return list;
    }
}
