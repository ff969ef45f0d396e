/*
 * Checks the id counter stored in the AppSettings preferences under IntValue: ids start at 100, a
 * second instance carries on from the stored value, and a stored value past the limit makes the
 * next id 100 again.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdCounterTest {
    @Test
    public void idsGoOnAfterRestartAndWrapPastTheLimit() {
        Context context = RuntimeEnvironment.getApplication();
        IdCounter first = (IdCounter) IdCounterFactory.FACTORY.invoke(context);
        assertEquals(100, first.nextId());
        assertEquals(101, first.nextId());

        // A new instance stands for the next process start: it reads the stored counter.
        IdCounter afterRestart = IdCounter.PROVIDER.getInstance(context);
        assertNotEquals(first, afterRestart);
        assertEquals(102, afterRestart.nextId());

        // commit writes at once, and the same instance then returns 100, so nextId reads the
        // stored value on each call.
        context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit().putInt("IntValue", 1000001).commit();
        assertEquals(100, afterRestart.nextId());
    }
}
