package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app (README, "Start"): Robolectric creates the Application the
 * manifest names; this registers the SMS provider stand-in (its inbox from
 * -Dinbox=address|text|epochMillis;... and contacts from -Dcontacts=number=name;...), launches an
 * activity (MainActivity unless -Dactivity names another, with -Dextras=KEY=value,... as string, int
 * or long extras), runs the main looper, prints the texts on screen and writes a PNG of the window
 * to target/screen.png. Run only through README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.eldebex.smsparser.parser.activity.MainActivity");
        if (!name.contains(".")) {
            name = "com.eldebex.smsparser.parser.activity." + name;
        }
        SmsProvider.register(RuntimeEnvironment.getApplication());
        for (String sms : System.getProperty("inbox", "").split(";")) {
            String[] parts = sms.split("\\|");
            if (parts.length == 3) {
                SmsProvider.receive(parts[0], parts[1], Long.parseLong(parts[2]));
            }
        }
        for (String contact : System.getProperty("contacts", "").split(";")) {
            if (contact.contains("=")) {
                smsprovider.SmsProviderService.contacts.put(contact.substring(0, contact.indexOf('=')),
                        contact.substring(contact.indexOf('=') + 1));
            }
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        String extras = System.getProperty("extras", "");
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
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        printTexts(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window written to " + png.getAbsolutePath());
    }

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
