/*
 * A multi-purpose holder whose int kind decides what the untyped target holds, so most methods
 * cast target to the type their kind implies and a holder must be built with a matching kind and
 * target. The constructors set up the pairs: kinds 1, 7 and 11 start with an empty ArrayDeque,
 * ConcurrentHashMap or HashMap, kind 10 holds the application context, kind 8 a keyboard
 * controller, and the two-argument form stores a caller-supplied object. One class serves as
 * activity-result callback, Gson object constructor, confirmation callback and drawer
 * accessibility command. The permission helpers expect target to be a WeakReference to a Context.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import com.eldebex.smsparser.parser.activity.HistoryActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.WidgetActivity;

import app.backup.ExportFragment;
import app.charts.EntityViewModel;
import app.parser.actions.MenuTarget;

import editor.dialogs.ConfirmationCallback;

import app.core.AppContextHolder;
import app.core.ContextProvider;

import app.settings.ToastHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TaggedHolder implements AccessibilityViewCommand, ObjectConstructor, ConfirmationCallback, ActivityResultCallback {
 /**
  * Volatile so a thread that sees a non-null value in getInstance also sees a fully constructed
  * holder.
  */
 public static volatile TaggedHolder instance;
 public final int kind;
 /**
  * Its meaning depends on kind, and it is the only field that can change after construction.
  */
 public Object target;

 /**
  * Kind 26 routes to an ExportFragment. The image-crop and import screens that took the other
  * results are not part of this app's sources.
  */
 public final void handleActivityResult(ActivityResult activityResult) {
  // Any kind other than 26 ignores the result.
  switch(kind) {
   case 26:
    // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
    if (activityResult.getResultCode() == -1) {
     Intent intent = activityResult.getData();
     Uri origin = intent.getData();
     // Without a Uri nothing is exported. For kind 26 the target must be an ExportFragment.
     if (origin != null) {
      ExportFragment obj = (ExportFragment) target;
      obj.export(origin);
     }
    }

    return;
  }

 }

 public static TaggedHolder getInstance() {
  // The first check skips locking once the holder exists. The second, inside the lock, stops two
  // threads that both saw null from each creating a holder.
  if (instance == null) {
   synchronized (TaggedHolder.class) {
    if (instance == null) {
     instance = new TaggedHolder(0);
    }
   }
  }

  return instance;
 }

 /**
  * Type 2 gives the groups, 3 the variables, 6 the rows and 9 the statistics. Unknown types yield
  * an empty list, never null.
  */
 public final ArrayList collectItems(int type) {
  // Types 2, 3 and 6 pass the target to WidgetActivity helpers, so each listed type needs a
  // WidgetActivity target.
  switch(type) {
   case 2:
    return WidgetActivity.collectGroups((WidgetActivity) this.target);
   case 3:
    return WidgetActivity.collectVariables((WidgetActivity) this.target);
   case 6:
    return WidgetActivity.collectRows((WidgetActivity) this.target);
   case 9:
    WidgetActivity activity = (WidgetActivity) this.target;
    // Type 9 returns a new list, so callers can change it without touching the view model's list.
    ArrayList list = new ArrayList<>();
    list.addAll(activity.viewModel.statistics);
    return list;
   default:
    return new ArrayList<>();
  }
 }

 /**
  * Cancelling needs no action.
  */
 @Override
 public final void onCancel() {
 }

 @Override
 public final void onConfirm() {
  ((MenuTarget) target).activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
 }

 @Override
 public final boolean perform(final View view, final AccessibilityViewCommand.CommandArguments arguments) {
  // Returns true only when the drawer was closed. A drawer locked open (2) stays open.
  if (((DrawerLayout) target).isDrawerOpen(view) && ((DrawerLayout) target).getDrawerLockMode(view) != 2) {
   ((DrawerLayout) target).closeDrawer(view, true);
   return true;
  }

  return false;
 }

 /**
  * For kind 19 the target is the declared type: for EnumSet<Color> it is a ParameterizedType whose
  * first argument is Color.class, giving an empty EnumSet.noneOf(Color.class) for Gson to fill. A
  * raw EnumSet, or an argument that is not a Class, throws. Other kinds treat target as the
  * message to throw.
  */
 @Override
 public final Object construct() {
  switch(kind) {
   case 19:
    if (!(target instanceof ParameterizedType)) {
     throw new JsonIOException("Invalid EnumSet type: " + ((Type) target).toString());
    }

    Type type = ((ParameterizedType) target).getActualTypeArguments()[0];
    if (!(type instanceof Class)) {
     throw new JsonIOException("Invalid EnumSet type: " + ((Type) target).toString());
    }

    return EnumSet.noneOf((Class) type);
   default:
    throw new JsonIOException((String) target);
  }
 }

 /**
  * Java matches case labels regardless of order, so kind 23 still reaches its own case after
  * default. Every kind but 21 and 23 shows the widget fragment.
  */
 public final void finishActivity() {
  switch(kind) {
   case 21:
    EntityViewModel viewModel = ((HistoryActivity) target).viewModel;
    // Clears the listener and both lists before finishing, so the view model keeps no entries or
    // callback afterwards.
    viewModel.listener = null;
    viewModel.historyEntities.clear();
    viewModel.variableEntities.clear();
    ((HistoryActivity) target).finish();
    break;
   default:
    ((WidgetActivity) target).showWidgetFragment();
    break;
   case 23:
    ((MainActivity) target).finish();
  }

 }

 @Override
 public final void onActivityResult(Object result) {
  // Only ActivityResult values are expected here.
  this.handleActivityResult((ActivityResult) result);
 }

 public final boolean hasPermission(final String permission) {
  // Below API 23 permissions are granted at install, so this returns true. Otherwise 0 means
  // PERMISSION_GRANTED.
  return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission((Context) ((WeakReference) this.target).get(), permission) == 0;
 }

 /**
  * Returns true when already granted. Otherwise requests it with code 23 and returns false.
  * Throws if the fragment is detached.
  */
 public final boolean requestFragmentPermission(final Fragment fragment, final String permission) {
  if (!this.hasPermission(permission) && Build.VERSION.SDK_INT >= 23) {
   String[] permissions = {permission};
   fragment.requestPermissions(permissions, 23);

   return false;
  }

  return true;
 }

 public final boolean requestPermission(final FragmentActivity activity, final String permission) {
  if (!this.hasPermission(permission) && Build.VERSION.SDK_INT >= 23) {
   // The activity gets the same request code as the fragment request.
   ActivityCompat.requestPermissions(activity, new String[]{permission}, 23);
   return false;
  }

  return true;
 }

 /**
  * Requests nothing. When the permission is missing, it shows a toast made of the messageId text
  * and a second string resource joined by a space, then returns false.
  */
 public final boolean requestPermissionOrToast(int messageId, String permission) {
  if (!this.hasPermission(permission)) {
   ContextProvider holder = ToastHelper.PROVIDER;
   Context appContext = AppContextHolder.context;
   // Reading the unset context throws UninitializedPropertyAccessException. The throw null is
   // never reached and only ends the branch for Java.
   if (appContext == null) {
    Intrinsics.throwUninitializedPropertyAccessException("context");
    throw null;
   }

   ToastHelper toast = (ToastHelper) holder.getInstance(appContext);
   Context context = toast.context;
   toast.showText(context.getResources().getText(messageId) + " " + context.getResources().getText(2131886167));
   return false;
  } else {
   return true;
  }
 }

 /**
  * Kinds without a case, including the 0 used by getInstance, start with a null target.
  */
 public TaggedHolder(final int kind) {
  this.kind = kind;
  switch(kind) {
   default:
    break;
   case 1:
    this.target = new ArrayDeque<>();
    break;
   case 7:
    this.target = new ConcurrentHashMap<>();
    break;
   case 11:
    this.target = new HashMap<>();
  }

 }

 public TaggedHolder(final int kind, Object target) {
  this.kind = kind;
  this.target = target;
 }

 /**
  * Storing the application context means an activity passed in is not retained.
  */
 public TaggedHolder(final Context context) {
  this.kind = 10;
  this.target = context.getApplicationContext();
 }

 public TaggedHolder(final View view) {
  this.kind = 8;
  // The controller uses the window insets controller on API 30 and above, and the view's input
  // method below.
  this.target = new SoftwareKeyboardControllerCompat(view);

 }

}
