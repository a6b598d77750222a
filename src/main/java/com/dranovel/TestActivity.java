/*
 * Stores the latitude and longitude of each location update in two fields and shows a toast for
 * each one. When the activity stops, it disconnects locationClient if it is set.
 */
package com.dranovel;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

public class TestActivity extends Activity implements LocationListener {
    private GoogleApiClient locationClient;
    private double latitude = 0;
    private double longitude = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void stopTracking() {
        // Skips the disconnect when the client is null.
        if (locationClient != null) {
            locationClient.disconnect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the latitude and longitude are kept from each update, and each update overwrites
        // the previous values.
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        Toast.makeText(getApplicationContext(), "NEW LOCATION RECEIVED", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStop() {
        stopTracking();
        super.onStop();
    }


    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
