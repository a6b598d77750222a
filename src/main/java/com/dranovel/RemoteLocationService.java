/*
 * Declares the calls a client makes on the location service, plus a stub base class that the
 * service extends. The stub registers itself under DESCRIPTOR. queryLocalInterface on that same
 * binder therefore returns the implementation, and asInterface is a plain cast with no
 * marshalling.
 */
package com.dranovel;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract of loc.GpsService. The service runs in the app's own process, so a client gets
 * the service's own object back from asInterface.
 */
public interface RemoteLocationService extends IInterface {
	void fixLocationNow() throws RemoteException;

	void setPendingFix(double latitude, double longitude, boolean isForeground, int distanceIndex) throws RemoteException;

	String getLocationInfo() throws RemoteException;

	Location[] getLastLocations() throws RemoteException;

	String getReminderData() throws RemoteException;

	boolean isRunning() throws RemoteException;

	void ping() throws RemoteException;

	boolean isLocationValid() throws RemoteException;

	void stopLocating() throws RemoteException;

	public static abstract class RemoteLocationStub extends Binder implements RemoteLocationService {
		private static final String DESCRIPTOR = "com.dranovel.RemoteLocationService";

		public RemoteLocationStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static RemoteLocationService asInterface(IBinder obj) {
			// Returns null for a null binder and for any binder with no local interface under
			// DESCRIPTOR, because this stub builds no proxy.
			return obj == null ? null : (RemoteLocationService) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
