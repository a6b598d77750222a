/*
 * Requests location permissions when created, then asks Huawei location services for the last
 * known location and only logs its latitude. Which permissions are requested depends on the API
 * level. The location query is issued right after the request, without waiting for the user's
 * answer.
 */
package com.dranovel;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationServices;

public class HmsActivity extends AppCompatActivity {
    private static final String TAG = HmsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        AppUtil.log(TAG, "in HmsActivity");

        // Background location is a separate permission from API 29 onward. Up to P, and from R on
        // (where a request that adds background location is ignored whole), only fine and coarse
        // location are requested. Request codes 1 and 2 tell the two cases apart.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If either permission is missing, both are requested. When both are already granted,
            // no dialog appears.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        } else {
            // Only API 29 reaches this branch, where background location can be requested together
            // with the two foreground permissions.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
            }
        }

        // fusedLocationClient is the field declared at the end of the class.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can succeed with null when no location is cached, and
                        // such results are ignored.
                        if (location == null) {
                            return;
                        }
                        AppUtil.log(TAG, "HMS last location " + location.getLatitude());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // Failures are dropped without logging.
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Assigned in onCreate and used only for the last-location request.
     */
    private FusedLocationProviderClient fusedLocationClient;
}
