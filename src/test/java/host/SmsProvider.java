/*
 * Prepares the SMS provider that the app binds to. register empties each of SmsProviderService's
 * static stores, makes the shadow package manager resolve the bind action to the provider
 * component, and returns its binder when the app binds. receive appends a message to the inbox the
 * provider serves. Call register before the app binds, so that the stores start empty for the run.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.eldebex.smsparser.api.sms.SmsExtensionManager;
import com.eldebex.smsparser.api.sms.model.SmsModel;

import smsprovider.SmsProviderService;

/**
 * Registers the SMS provider stand-in (stubs/smsprovider) with Robolectric, so that the app's own
 * bind of ISmsService reaches it, and fills its store.
 */
public final class SmsProvider {
    public static final ComponentName COMPONENT =
            new ComponentName("com.eldebex.smsprovider", SmsProviderService.class.getName());

    private SmsProvider() {
    }

    public static void register(Application app) {
        SmsProviderService.inbox.clear();
        SmsProviderService.sent.clear();
        SmsProviderService.contacts.clear();
        SmsProviderService.subscriptions.clear();
        SmsProviderService.changes.clear();
        // addServiceIfNotPresent lets register be called again without adding the component a
        // second time.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(COMPONENT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(COMPONENT,
                new IntentFilter(SmsExtensionManager.ACTION_BIND_SMS_SERVICE));
        shadowOf(app).setComponentNameAndServiceForBindService(COMPONENT, SmsProviderService.BINDER);
    }

    public static void receive(String address, String body, long date) {
        SmsProviderService.inbox.add(new SmsModel(address, body, date));
    }
}
