/*
 * A single shared instance reads component class names from a metadata Bundle, keeps those that
 * implement BackupListener, and builds each through its no-argument constructor after first
 * building its dependencies. Each result is cached by class, so create runs at most once per class
 * for this instance. A per-pass set of classes still being built detects dependency loops, and
 * each build is wrapped in a trace section.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.StartupException;

import com.eldebex.smsparser.parser.R;

import runtime.Tracing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

///  Discovers the initializers named in manifest metadata and creates each of them once, dependencies first.
public final class AppInitializer {

    /**
     * Guards creation of the single instance.
     */
    public static final Object lock = new Object();
    /**
     * Volatile so the double-checked read in getInstance sees a fully built object.
     */
    public static volatile AppInitializer instance;
    public final Context appContext;
    /**
     * Classes found in metadata; it keeps growing across discover calls.
     */
    public final HashSet discovered;
    /**
     * Maps each built class to the value its create returned.
     */
    public final HashMap initialized;


    public AppInitializer(Context context) {
        // Only the application context is kept, so a passed Activity is not retained.
        this.appContext = context.getApplicationContext();
        this.discovered = new HashSet();
        this.initialized = new HashMap();
    }


    /**
     * The context matters only on the first call; later calls return the existing instance.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            Object obj = lock;
            synchronized (obj) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }


    /**
     * A null bundle does nothing. A key counts when its string value equals the metadata resource
     * value; a key naming a missing class throws StartupException, and classes not implementing
     * BackupListener are skipped.
     */
    public final void discover(Bundle bundle) {
        String metadataValue = appContext.getString(R.string.app_initializer_metadata_value);
        if (bundle != null) {
            try {
                // One in-progress set serves the whole pass, so loops across separate entries are
                // caught too.
                HashSet initializing = new HashSet();
                for (String key : bundle.keySet()) {
                    if (metadataValue.equals(bundle.getString(key, null))) {
                        Class<?> component = Class.forName(key);
                        if (BackupListener.class.isAssignableFrom(component)) {
                            discovered.add(component);
                        }
                    }
                }
                // Earlier discovered classes are walked again but come back from the cache.
                Iterator it = discovered.iterator();
                while (it.hasNext()) {
                    doInitialize((Class) it.next(), initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }


    public final Object doInitialize(Class cls, HashSet set) {
        if (Tracing.isEnabled()) {
            Trace.beginSection(cls.getSimpleName());
        }
        Object result;
        try {
            // If A depends on B and B on A, A enters the set, B enters it, then B asks for A,
            // which is still there, so this throws; A's catch below wraps it in StartupException.
            if (set.contains(cls)) {
                throw new IllegalStateException("Cannot initialize ".concat(cls.getName()) + ". Cycle detected.");
            }
            if (!initialized.containsKey(cls)) {
                set.add(cls);
                try {
                    // Construction, dependency builds and create all run inside this try, so any
                    // failure comes out as StartupException.
                    BackupListener componentInitializer = (BackupListener) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List<Class> dependencies = componentInitializer.getDependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class dependency : dependencies) {
                            // Dependencies are only built first; their results are not passed to
                            // create.
                            if (!initialized.containsKey(dependency)) {
                                doInitialize(dependency, set);
                            }
                        }
                    }
                    result = componentInitializer.create(appContext);
                    // Leaving the in-progress set only after success lets a later request for this
                    // class hit the cache.
                    set.remove(cls);
                    initialized.put(cls, result);
                } catch (Throwable e) {
                    throw new StartupException(e);
                }
            } else {
                result = initialized.get(cls);
            }
        } catch (Throwable th) {
            // Closes the section before the exception leaves, just as the normal path does.
            Trace.endSection();
            throw th;
        }
        Trace.endSection();
        return result;
    }
}
