package com.dranovel;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stores the latest coordinates and shows a toast on each update.
 */
public class TestActivity extends Activity implements r5.e_2 {
    private x4.f_2 locationClient;
    private double latitude = 0;
    private double longitude = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void stopTracking() {
        if (locationClient != null) {
            locationClient.e();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        Toast.makeText(getApplicationContext(), "NEW LOCATION RECEIVED", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStop() {
        // Tracking stops before super.onStop(), so updates end once the activity is no longer
        // visible.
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
