/*
 * Runs the app once as a preview and asserts nothing; its only outputs are the console listing and
 * the image files. System properties seed the inbox and contacts, choose the activity and set its
 * extras. The activity is started with its permission request granted. Ten rounds of 500 ms of
 * looper time and 200 ms of real sleep let background loads settle. The visible texts of each
 * window are then printed, and each window is drawn to a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting the app (README, "Start"): Robolectric creates the Application the
 * manifest names; this registers the SMS provider stand-in (its inbox from
 * -Dinbox=address|text|epochMillis;... and contacts from -Dcontacts=number=name;...), launches an
 * activity (MainActivity unless -Dactivity names another, with -Dextras=KEY=value,... as string, int
 * or long extras), runs the main looper, prints the texts on screen and writes a PNG of each window
 * (target/screen.png, then screen-1.png ... for dialogs). Run only through README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // A value without a dot is taken as a simple class name in the activity package. For
        // example, -Dactivity=StatisticActivity becomes that package's StatisticActivity.
        String name = System.getProperty("activity", "com.eldebex.smsparser.parser.activity.MainActivity");
        if (!name.contains(".")) {
            name = "com.eldebex.smsparser.parser.activity." + name;
        }
        AppTest.startProviders();
        SmsProvider.register(RuntimeEnvironment.getApplication());
        // An empty property splits into one empty entry, which has a single part and is skipped.
        // Entries without exactly three '|'-separated parts are ignored, so a text that contains
        // '|' is dropped. A date that is not a number makes Long.parseLong throw and ends the run.
        for (String sms : System.getProperty("inbox", "").split(";")) {
            String[] parts = sms.split("\\|");
            if (parts.length == 3) {
                SmsProvider.receive(parts[0], parts[1], Long.parseLong(parts[2]));
            }
        }
        // Only the first '=' separates the number from the name, so a name may itself contain '='.
        // For example, "+200=Shop" maps "+200" to "Shop".
        for (String contact : System.getProperty("contacts", "").split(";")) {
            if (contact.contains("=")) {
                smsprovider.SmsProviderService.contacts.put(contact.substring(0, contact.indexOf('=')),
                        contact.substring(contact.indexOf('=') + 1));
            }
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        String extras = System.getProperty("extras", "");
        // Keys without a dot get the app's extra prefix. Values are typed by their shape. One to
        // nine digits, with an optional minus sign, become an int; nine digits can never overflow
        // an int. Digits followed by L become a long, so "123L" is the long 123. Anything else,
        // including "1234567890", stays a String.
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                if (!key.contains(".")) {
                    key = "com.eldebex.smsparser.cleversms.extra." + key;
                }
                if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.matches("-?\\d+L")) {
                    intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        // Class.forName throws if no such class exists. The cast is unchecked, so a class that is
        // not an Activity fails only when buildActivity uses it.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // The user's part: the exact-alarm setting is on, and permission requests are granted.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // setup takes the activity through create, start, resume and visible. Only the last
        // permission request made during that is answered. The answer is a grant plus an array of
        // zeros, which is PERMISSION_GRANTED for each entry.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Background loads run on real threads; their results reach the main looper meanwhile.
        for (int i = 0; i < 10; i++) {
            // Each round runs whatever the main looper has due within 500 ms of simulated time.
            // The real sleep then gives worker threads time to post their results for the next
            // round.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(200);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        // Reads WindowManagerGlobal's private mViews list by reflection to find the root of each
        // attached window, dialogs included. It is copied into a new list, so the reordering below
        // leaves the framework's own list untouched.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<Object> windows = new ArrayList<>((List<?>) views.get(WindowManagerGlobal.getInstance()));
        // The activity's own window first, then dialogs.
        windows.remove(activity.getWindow().getDecorView());
        windows.add(0, activity.getWindow().getDecorView());
        for (int i = 0; i < windows.size(); i++) {
            View root = (View) windows.get(i);
            printTexts(root, i == 0 ? "" : "  [window " + i + "] ");
            // A window that has not been laid out has width or height 0, and createBitmap rejects
            // a zero size, so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream does not create directories, so target must already exist; window 0
            // writes screen.png and window n writes screen-n.png.
            File png = new File(i == 0 ? "target/screen.png" : "target/screen-" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window " + i + " written to " + png.getAbsolutePath());
        }
    }

    /**
     * Walks the views depth first. A view that is not VISIBLE ends the walk of its whole subtree.
     * TextViews with empty text, EditTexts included, print nothing.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
