/*
 * Gives each app test a started process and tears its state down afterwards. Before a test the
 * androidx startup provider runs and the SMS provider is registered; after it, endProcess clears
 * WorkManager, AppInitializer, the database helper, singleton fields found by scanning the built
 * classes, and the fields of App.services. The static helpers drive the UI as a user would: start
 * launches an activity and grants its permission request, idle runs the main looper, and texts,
 * find and menuItem walk the visible view tree.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import app.core.ContextProvider;
import app.database.EntityStore;
import app.ui.adapters.TabPagerAdapter;

import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.MenuButtonView;

import fragments.ContentFragment;

/**
 * Base of the tests that run the app: Robolectric creates the App of the manifest for each test,
 * the SMS provider stand-in is registered, and after each test the app's process-wide singletons
 * are dropped, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Filled on first use by appClasses and kept for the rest of the JVM, so target/classes is
     * walked once however many tests run.
     */
    private static List<Class<?>> appClasses;

    @Before
    public void registerSmsProvider() {
        startProviders();
        SmsProvider.register(RuntimeEnvironment.getApplication());
    }

    /**
     * The system's part at process start: the manifest's startup provider runs its initializers
     * (WorkManager among them).
     */
    public static void startProviders() {
        // Creating the provider runs its onCreate, which starts the initializers listed in its
        // manifest meta-data.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.eldebex.smsparser.parser.androidx-startup");
    }

    @After
    public void endProcess() throws Exception {
        // Drops WorkManager's process-wide instance so the next test's startup creates one for its
        // own application.
        WorkManagerImpl.setDelegate(null);
        // AppInitializer keeps its singleton in a private static field; nulling it by reflection
        // lets the next test's startup provider build a fresh one and run the initializers again.
        Field startup = AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null);
        EntityStore store = EntityStore.getInstance();
        // OpenHelperManager closes the shared helper once its users are released; nulling the
        // field keeps the store from handing out the released helper.
        if (store.helper != null) {
            OpenHelperManager.releaseHelper();
            store.helper = null;
        }
        // For each static field: a final ContextProvider cannot be reassigned, so it keeps its
        // object but loses its cached instance; a non-final field of its own class's type, the
        // usual singleton holder, is set to null; other static fields stay.
        for (Class<?> type : appClasses()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                if (ContextProvider.class.isAssignableFrom(field.getType()) && Modifier.isFinal(field.getModifiers())) {
                    Object provider = field.get(null);
                    if (provider != null) {
                        Field instance = ContextProvider.class.getDeclaredField("instance");
                        instance.setAccessible(true);
                        instance.set(provider, null);
                    }
                } else if (field.getType() == type && !Modifier.isFinal(field.getModifiers())) {
                    field.set(null, null);
                }
            }
        }
        // The same clearing for the instance fields of App.services: final ContextProvider values
        // lose their cached instance, non-final reference fields are nulled, primitives and
        // statics stay.
        Object services = com.eldebex.smsparser.parser.domain.App.services;
        for (Field field : services.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (Modifier.isFinal(field.getModifiers())) {
                if (field.get(services) instanceof ContextProvider) {
                    Field instance = ContextProvider.class.getDeclaredField("instance");
                    instance.setAccessible(true);
                    instance.set(field.get(services), null);
                }
            } else if (!field.getType().isPrimitive()) {
                field.set(services, null);
            }
        }
    }

    /** The app's own classes (not the unpacked libraries) from the build output. */
    private static synchronized List<Class<?>> appClasses() throws Exception {
        if (appClasses == null) {
            List<Class<?>> found = new ArrayList<>();
            // Resolved against the working directory, so the scan finds classes only when tests
            // run where target/classes lies.
            Path root = Paths.get("target/classes");
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString();
                    // Skips non-class files and library packages in the output; the android check
                    // carries the separator so app packages merely starting with "android" are not
                    // matched by it, androidx being excluded on its own.
                    if (!name.endsWith(".class") || name.startsWith("androidx") || name.startsWith("android" + File.separator)
                            || name.startsWith("com" + File.separator + "google") || name.startsWith("kotlin")
                            || name.startsWith("org") || name.startsWith("META-INF")) {
                        continue;
                    }
                    try {
                        // Drops the 6-character ".class" suffix and turns separators into dots, so
                        // app/database/EntityStore.class becomes app.database.EntityStore; false
                        // loads without running static initializers, so the scan sets up no state.
                        found.add(Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'),
                                false, AppTest.class.getClassLoader()));
                    } catch (Throwable e) {
                        // Classes that can't load here hold no state the app has touched.
                    }
                }
            }
            appClasses = found;
        }
        return appClasses;
    }

    /** Lets the main looper run, with time for background loads on real threads. */
    public static void idle() {
        // Eight rounds of 300 ms looper time and 100 ms sleep: 2.4 s of scheduled main-thread work
        // can run, and real background threads get about 0.8 s to post results.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag the catch cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Starts an activity as the user would find it: the exact-alarm setting on and a permission
     * request answered with "granted".
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Set before creation, so an activity that asks whether exact alarms may be scheduled is
        // told yes.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
        }
        // setup() takes the activity through create, start and resume. Only the last permission
        // request is answered: the permissions are granted to the application, then the result is
        // delivered with an all-zero array, 0 being PERMISSION_GRANTED.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        idle();
        return activity;
    }

    /** The fragment the activity shows in its content container. */
    public static Fragment shown(FragmentActivity activity) {
        // Null when no fragment was added under this tag.
        return activity.getSupportFragmentManager().findFragmentByTag("com.eldebex.smsparser.parser.TAG_FRAGMENT");
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skips INVISIBLE and GONE views with all their children and leaves out empty texts;
        // children are visited depth first in index order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first visible text view under a view that shows this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly; the first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item with this label in the screen's bottom menu. */
    public static void menuItem(ContentFragment screen, String label) {
        // Searches every page the bottom menu's pager adapter holds, including pages off screen;
        // the label may sit on a text inside the button, so the walk climbs parents until it
        // reaches a MenuButtonView or runs out.
        for (View page : ((TabPagerAdapter) screen.menuView.pager.getAdapter()).viewList) {
            View button = find(page, label);
            while (button != null && !(button instanceof MenuButtonView)) {
                button = (View) button.getParent();
            }
            if (button != null) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** A stored clipboard task (type 8) whose expression is one text, as TaskActivity saves it. */
    public static Task clipboardTask(String caption, String text) {
        // Links go both ways: the operand points to its expression and the expression holds the
        // operand list, with order number 1 putting the text first; the extension carries the
        // expression, the task the extension, and the task is stored through EntityStore.save.
        ExpressionOperand operand = new ExpressionOperand(10);
        operand.setValue(text);
        operand.setOrderNumber(1);
        Expression expression = new Expression();
        operand.setExpression(expression);
        ArrayList<ExpressionOperand> operands = new ArrayList<>();
        operands.add(operand);
        expression.setExpressionOperands(operands);
        Extension extension = new Extension();
        extension.setExpression(expression);
        Task task = new Task();
        task.setCaption(caption);
        task.setType(8);
        task.setExtension(extension);
        EntityStore.getInstance().save(task);
        return task;
    }

    /** The text on the clipboard, or null. */
    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text of the first item of the primary clip; null when nothing has been copied.
        return clipboard.getPrimaryClip() == null ? null : clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

}
