/*
 * Stand-in for the SIM behind SmsManager: there is no SMS service under Robolectric, so the
 * subscription that SmsManager.divideMessage() asks for is the default one instead of the service's.
 */
package standin;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class ShadowSubscriptionSmsManager extends ShadowSmsManager {

    @Implementation
    protected int getSubscriptionId() {
        return getDefaultSmsSubscriptionId();
    }
}
