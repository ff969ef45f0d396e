/*
 * Starts ForegroundService with a parse intent that carries the sender, text and date as extras,
 * as a message arriving on the device would. It then idles the looper and runs each
 * ForegroundService start the app queued while handling it. Work that the message sets off has
 * therefore finished before the caller checks any results.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldebex.smsparser.parser.service.ForegroundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Hands an incoming SMS to the app as the SMS host does: ForegroundService's parse action. */
public final class IncomingSms {
    private IncomingSms() {
    }

    /**
     * Runs one start command with flags 0 and start id 1. It then calls runStartedServices,
     * because any service the parse starts is only queued in the shadow application and would not
     * run without that step.
     */
    public static void deliver(String number, String text, long date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForegroundService.class)
                .setAction("com.eldebex.smsparser.cleversms.action.ACTION_PARSE_INCOMING_SMS")
                .putExtra("com.eldebex.smsparser.cleversms.extra.DATE", date)
                .putExtra("com.eldebex.smsparser.cleversms.extra.MESSAGE", text)
                .putExtra("com.eldebex.smsparser.cleversms.extra.PHONE_NUMBER", number);
        Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1);
        AppTest.idle();
        runStartedServices();
    }

    /** The system's part: runs the ForegroundService actions the app has started, in order. */
    public static void runStartedServices() {
        Intent started;
        // getNextStartedService removes the intent it returns. The loop ends once the queue is
        // empty, and that includes starts made by the services it runs along the way. Queued
        // intents for other components are taken off the queue without being run.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && ForegroundService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
                AppTest.idle();
            }
        }
    }
}
