/*
 * Stand-in for the telephony device behind TelephonyManager's hidden getITelephony(): there is no
 * telephony service under Robolectric, so getITelephony() answers with an ITelephony whose
 * endCall() ends the ringing call (the call state goes back to idle).
 */
package standin;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowEndCallTelephonyManager extends ShadowTelephonyManager {

    @Implementation
    protected static ITelephony getITelephony() {
        return () -> {
            ShadowTelephonyManager telephony = Shadow.extract(
                    RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
            telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
            return true;
        };
    }
}
