/*
 * Stand-in for the device's hidden telephony interface, in the form EndCallReceiver was written
 * against: Android 15's ITelephony has no endCall(), so this copy lets the code compile.
 */
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {
    boolean endCall() throws RemoteException;
}
