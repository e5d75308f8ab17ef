/*
 * Base activity that asks for one fused location fix through a GoogleApiClient and tells
 * subclasses the outcome through onLocationReady. onCreate builds and connects the client, and
 * onConnected checks permission before requesting updates with a one-shot request. The listener
 * stores the fix in lastLocation and then calls onLocationReady(true). A missing permission, a
 * failed connection or an exception from the request calls onLocationReady(false) instead.
 * getLocation prefers the client's last known location and falls back to lastLocation, while
 * onDestroy removes the updates and disconnects.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public abstract class LocationActivity extends SideMenuActivity
	implements GoogleApiClient.ConnectionCallbacks, 
			   GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Used as both the normal and the fastest update interval, in milliseconds (3000 ms).
	 */
	private static long LOCATION_REQUEST_PERIOD = 3000;
	
	LocationListener locationListener;
	GoogleApiClient client;
	
	Location lastLocation = null;
	/**
	 * Set when permission was missing at connect time; getLocation then skips the client and can
	 * only return lastLocation.
	 */
	boolean disabled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On a new instance the listener is null, so the client is built and connected here;
		// otherwise subclasses are notified at once with false and no new connection is made.
		if (locationListener == null)
		{
			locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location)
				{
					// Stored before notifying, so a getLocation call made inside onLocationReady
					// can fall back to this fix.
					lastLocation = location;
					onLocationReady(true); 
				}
			};
			
			buildGoogleApiClient();
			client.connect();			
		}
		else
		{
			onLocationReady(false);
		}		
	}

	protected synchronized void buildGoogleApiClient() {
        client = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();
    }
	
	protected LocationRequest createLocationRequest() {
        
		LocationRequest request = new LocationRequest();
        request.setInterval(LOCATION_REQUEST_PERIOD);
        request.setFastestInterval(LOCATION_REQUEST_PERIOD);
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        
        // With one update the request ends after the first fix, so the listener fires
        // onLocationReady(true) at most once per request.
        request.setNumUpdates(1);
        
        return request;
    }
	
	@Override
	public void onConnected(Bundle bundle)
	{	
		// Checked before the request because requestLocationUpdates without permission throws a
		// SecurityException; disabled also stops getLocation from querying the client later.
		if (permissionDenied())
		{
			disabled = true;
			onLocationReady(false);
			return;
		}
		
		try {
			LocationServices.FusedLocationApi.requestLocationUpdates(
					client, createLocationRequest(), locationListener);	
		} catch (SecurityException exception) {
			onLocationReady(false);		
		} catch (Exception exception)
		{
			onLocationReady(false);		
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		onLocationReady(false);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Updates can only be removed from a connected client; a client that is still connecting
		// is just disconnected in the else branch.
		if ((client != null) && (client.isConnected()))
		{
			try {
				LocationServices.FusedLocationApi.removeLocationUpdates(client, locationListener);
				client.disconnect();	
			} catch (Exception exception) {
				// nothing to do
			}			
		}
		else if (client != null)
		{
			// still connecting: this stops the connection
			client.disconnect();
		}
	}
	
	/**
	 * true means a fresh fix has just been stored; false means no fix came, and getLocation
	 * returns whatever is still available, possibly null.
	 */
	protected abstract void onLocationReady(boolean refreshData);

	/**
	 * When not disabled but permission has since been revoked, this returns null even if
	 * lastLocation holds an earlier fix.
	 */
	public Location getLocation()
	{
		Location location = null;
		
		if (!disabled)
		{
			if (permissionDenied())
			{
				return null;
			}
			
			try {
				location = LocationServices.FusedLocationApi.getLastLocation(client);
			} catch (Exception ex)
			{
				// fall back to the last received location
			}		
		}
	
		if ((location == null) && (lastLocation != null))
		{
			location = lastLocation;
		}
		
		return location;
	}
	
	/**
	 * Reports denial only when both fine and coarse are refused, so either grant is enough; an
	 * exception during the check counts as denied.
	 */
	private boolean permissionDenied()
	{
		try {
			return (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);	
		} catch (Exception exception)
		{
			return true;
		}
	}
	
}
