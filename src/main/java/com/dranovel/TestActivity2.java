package com.dranovel;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class TestActivity2 extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /* Debug tag */
	private static final String TAG = TestActivity2.class.getSimpleName();
    /* Google API client */
    private GoogleApiClient apiClient;
    /* is tracking started or not ? */
    private boolean trackingStarted = false;
    /* Location request object to request location updates */
    private LocationRequest locationRequest;
    int priority = 1;

    /* Update every 30 Seconds */
    final long updateInterval = 30 * 1000;
    /* Fastest update interval: every 5 seconds */
    final long fastestInterval = 5 * 1000;

    /* Variable which will hold time of last location update received */
    long lastUpdateTime;

    /* Initialise 'lastUpdateTime' variable with time when the activity is created */
    public TestActivity2() {
        // Counting starts at construction, so the time before the first fix counts as elapsed too.
        lastUpdateTime = System.currentTimeMillis();
    }

    /* Called when this activity is loaded */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only builds and connects the client here. locationRequest stays null until onConnected runs, and
        // updates are requested only from there.
        startTracking();
    }

    /* Starts tracking location */
    private void startTracking() {
        Log.e(TAG, "startTracking");

        /* Initialise api client */
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        /* If google api client is not connected */
        if (!apiClient.isConnected() || !apiClient.isConnecting()) {
            /* Connect */
            apiClient.connect();
        }

    }

    private void stopTracking() {

        if (apiClient != null) {
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e(TAG, "onConnected");
        /* Create location request */
        locationRequest = LocationRequest.create();
        /* Set request update interval */
        locationRequest.setInterval(updateInterval);
        /* Set fast interval */
        locationRequest.setFastestInterval(fastestInterval);
        /* Set accuracy */
        locationRequest.setPriority(102);
        /* Start requesting location updates */
        requestLocationUpdates();

    }

    /* Requesting location updates */
    private void requestLocationUpdates() {
        /* Fails with SecurityException without location permission */
        try {
            // Results are forwarded into onLocationChanged, so they pass the same null check and
            // accuracy filter. Looper.myLooper() delivers them on the thread making this call.
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    TestActivity2.this.onLocationChanged(locationResult.getLastLocation());
                }
            }, Looper.myLooper());
        }
        catch (SecurityException ex){
            // Without permission no updates arrive at all. Only this log line shows it.
            Log.e(TAG, "Go into settings and find Gps Tracker app and enable Location.");
        }
    }

    /* If connection to Google API suspended */
    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "GoogleApiClient connection has been suspended.");
    }

    /* If connection to Google API failed */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "onConnectionFailed");
        // stopTracking checks for a null client, so it can run before the client is assigned.
        stopTracking();
    }

    @Override
    public void onDestroy(){
        Log.e(TAG, "onDestroy ");

        // Written on every destroy, even if no update was ever received.
        AppUtil.savePreference(getApplicationContext(), "isLocationService", "N");
        stopTracking();
        super.onDestroy();
    }

    /* On location change */
    @Override
    public void onLocationChanged(Location location) {

        // Null locations are ignored. Every other fix updates lastUpdateTime and is shown,
        // inaccurate ones included, before the accuracy filter.
        if(location != null) {

            /* Remember when we received location update */
            long currentTime = System.currentTimeMillis();

            lastUpdateTime = currentTime;

            Log.e(TAG, "position: " + location.getLatitude() + ", " + location.getLongitude() + " accuracy: " + location.getAccuracy());
            Toast.makeText(this, "position: " + location.getLatitude() + ", " + location.getLongitude() + " accuracy: " + location.getAccuracy(), Toast.LENGTH_LONG).show();

            /* Only pass on locations accurate to under 500 meters */
            if (location.getAccuracy()<500) {
                onAccurateLocation(location);
            }
        }

    }

    /**
     * Empty hook for subclasses. It receives only fixes with accuracy under 500.
     */
    protected void onAccurateLocation(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e(TAG, "onProviderDisabled: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e(TAG, "onProviderEnabled: " + provider);

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(TAG, "onStatusChanged: " + provider);

    }


}
