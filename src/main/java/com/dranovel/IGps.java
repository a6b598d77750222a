/*
 * Defines a Binder remote-call contract for a GPS service with nine calls, each tied to a fixed
 * transaction code. Stub is the receiving side: onTransact checks the interface token, reads the
 * arguments from the incoming Parcel, calls the abstract method, and writes the reply. Proxy is
 * the calling side: it writes the token and arguments in the same order Stub reads them, sends the
 * transaction, and then reads the reply. asInterface picks between the two. Both sides must agree
 * on the descriptor, on every code, and on the order and types of each Parcel field.
 */
package com.dranovel;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGps extends IInterface {
	String getGpsData() throws RemoteException;

	void setGeoFence(double geoLat, double geoLon, boolean bool, int geoDist) throws RemoteException;

	void myCloseGPS() throws RemoteException;

	boolean onCreateFinished() throws RemoteException;

	void clearNotification() throws RemoteException;

	Location[] getLocation() throws RemoteException;

	String getReminderStr() throws RemoteException;

	boolean isAlarmFired() throws RemoteException;

	void forceUpdateGPS() throws RemoteException;

	public static abstract class Stub extends Binder implements IGps {
		/**
		 * Every Proxy call writes this as the interface token, and enforceInterface checks it on
		 * receipt. It is also the reply to INTERFACE_TRANSACTION, so a mismatch on either side
		 * makes calls fail.
		 */
		private static final String DESCRIPTOR = "com.dranovel.IGps";
		/**
		 * Proxy sends these codes and onTransact switches on them. Changing a value on only one
		 * side would send a call to the wrong method.
		 */
		static final int TRANSACTION_getGpsData = 1;
		static final int TRANSACTION_setGeoFence = 2;
		static final int TRANSACTION_myCloseGPS = 3;
		static final int TRANSACTION_onCreateFinished = 4;
		static final int TRANSACTION_clearNotification = 5;
		static final int TRANSACTION_getLocation = 6;
		static final int TRANSACTION_getReminderStr = 7;
		static final int TRANSACTION_isAlarmFired = 8;
		static final int TRANSACTION_forceUpdateGPS = 9;

		/**
		 * Registers this object under DESCRIPTOR, so that queryLocalInterface in the same process
		 * returns it instead of a Proxy.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder in the same process yields the Stub itself, so calls
		 * are plain Java calls with no Parcels. Any other binder is wrapped in a Proxy.
		 */
		public static IGps asInterface(IBinder obj) {
			IGps result = null;
			if (obj == null) {
				result = null;
			} else {
				IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
				if (localInterface != null && localInterface instanceof IGps) {
					result = (IGps) localInterface;
				} else {
					result = new Proxy(obj);
				}
			}
			return result;
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case writes writeNoException before any result, because Proxy calls readException
		 * before reading a value. Codes not listed here fall through to Binder's own onTransact
		 * handling.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean result = true;
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					break;
				case TRANSACTION_getGpsData:
					data.enforceInterface(DESCRIPTOR);
					String resultStr = this.getGpsData();
					reply.writeNoException();
					reply.writeString(resultStr);
					break;
				case TRANSACTION_setGeoFence:
					data.enforceInterface(DESCRIPTOR);
					// Fields are read in the exact order Proxy.setGeoFence writes them: two
					// doubles, an int flag, then an int distance. Any nonzero flag becomes true.
					double geoLat = data.readDouble();
					double geoLon = data.readDouble();
					boolean geoFenceOn = data.readInt() != 0 ? true : false;
					int geoDist = data.readInt();
					this.setGeoFence(geoLat, geoLon, geoFenceOn, geoDist);
					reply.writeNoException();
					break;
				case TRANSACTION_myCloseGPS:
					data.enforceInterface(DESCRIPTOR);
					this.myCloseGPS();
					reply.writeNoException();
					break;
				case TRANSACTION_onCreateFinished:
					data.enforceInterface(DESCRIPTOR);
					boolean checkCreate = this.onCreateFinished();
					reply.writeNoException();
					// A boolean travels as an int, 1 or 0, which Proxy turns back into a boolean
					// by testing for nonzero.
					int writeCheckCreate = (checkCreate) ? 1 : 0;
					reply.writeInt(writeCheckCreate);
					break;
				case TRANSACTION_clearNotification:
					data.enforceInterface(DESCRIPTOR);
					this.clearNotification();
					reply.writeNoException();
					break;
				case TRANSACTION_getLocation:
					data.enforceInterface(DESCRIPTOR);
					Location[] locArray = this.getLocation();
					reply.writeNoException();
					// Flag 1 marks the array as a return value. A null array is written as length
					// -1, and createTypedArray reads it back as null.
					reply.writeTypedArray(locArray, 1);
					break;
				case TRANSACTION_getReminderStr:
					data.enforceInterface(DESCRIPTOR);
					String result1 = this.getReminderStr();
					reply.writeNoException();
					reply.writeString(result1);
					break;
				case TRANSACTION_isAlarmFired:
					data.enforceInterface(DESCRIPTOR);
					boolean result2 = this.isAlarmFired();
					reply.writeNoException();
					int writeResult = (result2) ? 1 : 0;
					reply.writeInt(writeResult);
					break;
				case TRANSACTION_forceUpdateGPS:
					data.enforceInterface(DESCRIPTOR);
					this.forceUpdateGPS();
					reply.writeNoException();
					break;
				default:
					result = super.onTransact(code, data, reply, flags);
			}
			return result;
		}

		// Private Class
		private static class Proxy implements IGps {
			/**
			 * The binder that every Proxy call transacts on, set once by the constructor.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Each Proxy method follows the same sequence. It obtains two Parcels, writes the
			 * token, and transacts with flags 0, which blocks until the reply arrives.
			 * readException rethrows any exception the remote side wrote. The finally block
			 * recycles both Parcels even when transact or a read throws.
			 */
			public String getGpsData() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getGpsData, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void setGeoFence(double geoLat, double geoLon, boolean geoFenceOn, int geoDist) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeDouble(geoLat);
					data.writeDouble(geoLon);
					// The boolean is encoded as 1 or 0 to match the readInt test in onTransact.
					data.writeInt((geoFenceOn ? 1 : 0));
					data.writeInt(geoDist);
					mRemote.transact(Stub.TRANSACTION_setGeoFence, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void myCloseGPS() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_myCloseGPS, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public boolean onCreateFinished() throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onCreateFinished, data, reply, 0);
					reply.readException();
					// Any nonzero int from the reply means true. This matches the 1 or 0 written
					// by onTransact.
					result = reply.readInt() != 0 ? true : false;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public void clearNotification() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_clearNotification, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public Location[] getLocation() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				Location[] locArray;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getLocation, data, reply, 0);
					reply.readException();
					// Location.CREATOR rebuilds each element. A length of -1 written for a null
					// array gives null here.
					locArray = reply.createTypedArray(Location.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
				return locArray;
			}

			public String getReminderStr() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getReminderStr, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public boolean isAlarmFired() throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isAlarmFired, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0 ? true : false;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public void forceUpdateGPS() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_forceUpdateGPS, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}

	}

}
