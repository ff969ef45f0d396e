/*
 * Describes a plugin by package, activity, title, description and icon. Each plugin gets an int id
 * at construction, and a setter for every field.
 */
package com.eldebex.smsparser.parser.entities;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.view.ViewCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;


import java.util.WeakHashMap;

import app.core.AppContextHolder;
import app.core.ContextProvider;

import app.settings.IdCounter;

public class Plugin {
    private String ActivityName;
    private String Description;
    private int id;
    private Drawable Icon;
    private String PackageName;
    private String Title;

    /**
     * Requires AppContextHolder.context to be set, which App.onCreate does. Otherwise construction
     * throws UninitializedPropertyAccessException.
     */
    public Plugin(String packageName, String activityName, String title, String description, Drawable icon) {
        this.PackageName = packageName;
        this.ActivityName = activityName;
        this.Title = title;
        this.Description = description;
        this.Icon = icon;
        ContextProvider provider = IdCounter.PROVIDER;
        Context context = AppContextHolder.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        provider.getInstance(context);
        // generateViewId returns a value not handed out before in this process, so two plugins
        // created in one run get different ids. The ids are not stable across restarts.
        int idPlugin = ViewCompat.generateViewId();

        this.id = idPlugin;
    }

    public String getActivityName() {
        return this.ActivityName;
    }

    public String getDescription() {
        return this.Description;
    }

    public Drawable getIcon() {
        return this.Icon;
    }

    public int getId() {
        return this.id;
    }

    public String getPackageName() {
        return this.PackageName;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setActivityName(String str) {
        this.ActivityName = str;
    }

    public void setDescription(String str) {
        this.Description = str;
    }

    public void setIcon(Drawable drawable) {
        this.Icon = drawable;
    }

    /**
     * Overrides the generated id with no uniqueness check, so two plugins can end up sharing an
     * id.
     */
    public void setId(int i) {
        this.id = i;
    }

    public void setPackageName(String str) {
        this.PackageName = str;
    }

    public void setTitle(String str) {
        this.Title = str;
    }
}
