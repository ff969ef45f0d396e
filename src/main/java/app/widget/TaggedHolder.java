package app.widget;

import kotlin.jvm.internal.Intrinsics;
import viewcompat.InsetsControllerApi30;
import viewcompat.InsetsControllerImpl;
import viewcompat.InsetsListener;
import viewcompat.InsetsSnapshot;
import viewcompat.ViewFlags;

import insets.InsetsCallback;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.G_2;

import com.eldebex.smsparser.parser.activity.HistoryActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.WidgetActivity;

import actionbar.ToolbarBar;

import padding.PaddingState;

import viewmodel.BillingViewModel;

import menuwidget.MenuHoverListener;
import menuwidget.MenuItemClickTarget;
import menuwidget.ToolbarMenuListener;

import menu.CascadingPopup;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuInfo;
import menu.MenuModel;
import menu.SubMenuOpenTask;

import compat.PermissionRequests;
import compat.ViewCommand;

import fab.ExpandableButton;
import fab.SizeSpec;

import construct.ObjectBuilder;

import errors.ConstructionException;

import dialog.ConfirmListener;

import fontcompat.StyleExtractor;
import fontcompat.TypefaceRegistry;

import fontres.FontFamilyEntry;
import fontres.FontFileEntry;

import fontprovider.FontResult;

import fontutil.FontFileUtil;

import util.ObjectUtil;

import appbar.InsetsLayout;

import screen.BackupFragment;
import screen.DetailFragment;

import importer.ImportFragment;

import callback.TaggedCallback;

import crop.CropFragment;

import sheet.SheetBehavior;

import ui.AccessibilityPrompt;
import ui.MessageActivity;
import ui.Outlined;


import app.core.AppContextHolder;
import app.core.ContextProvider;

import app.settings.ToastHelper;

import permission.PermissionCheck;

import converter.ValueConverter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One class serves many roles: `kind` selects the behaviour, and `target` must hold the object
 * type each method casts it to. A mismatch fails with a ClassCastException.
 */
public class TaggedHolder implements MenuHoverListener, MenuCallback, MenuItemClickTarget, ViewCommand, androidx.emoji2.text.k_2, InsetsListener, InsetsCallback, SizeSpec, ObjectBuilder, ConfirmListener, ActivityResultCallback {
 /**
  * Volatile so that the double-checked locking in getInstance never hands out a partly built
  * instance.
  */
 public static volatile TaggedHolder instance;
 public final int kind;
 public Object target;

 /**
  * Kind 26 routes to a BackupFragment, 28 to an ImportFragment, and every other kind to a
  * CropFragment.
  */
 public final void handleActivityResult(ActivityResult activityResult) {
  switch(kind) {
   default:
    // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored. Errors while loading
    // the image are printed, not rethrown.
    if (activityResult.a == -1) {
     try {
      Uri uri = activityResult.b.getData();
      ((CropFragment) target).cropImageView.setImageUriAsync(uri);
     } catch (Exception e) {
      e.printStackTrace();
     }
    }

   return;

   case 26:
    if (activityResult.a == -1) {
     Intent intent = activityResult.b;
     Uri origin = intent.getData();
     if (origin != null) {
      BackupFragment obj = (BackupFragment) target;
      obj.exportBackup(origin);
     }
    }

    return;

   case 28:
    if (activityResult.a == -1) {
     Uri uri = activityResult.b.getData();
     if (uri != null) {
      ((ImportFragment) target).loader.load(null, uri, new TaggedCallback(17, this));
     }
    }

    return;
  }

 }

 // Picks the entry closest to the requested weight (bit 0) and italic flag (bit 1) of the style.
 public static Object findBestMatch(Object[] entries, int style, StyleExtractor extractor) {
  // Score example for a bold italic request (style 3, weight 700): a 700 upright entry scores
  // 0*2+1=1, a 600 italic entry scores 100*2+0=200, and a 400 italic entry scores 600.
  int weight = (style & 1) == 0 ? 400 : 700;
  boolean italic = (style & 2) != 0;
  Object best = null;
  int bestScore = Integer.MAX_VALUE;
  for (Object entry : entries) {
   // Doubling the weight gap means a 1-unit weight difference (2) always outweighs an italic
   // mismatch (1).
   int score = Math.abs(extractor.getWeight(entry) - weight) * 2 + (extractor.isItalic(entry) == italic ? 0 : 1);
   // Strict comparison keeps the earliest entry on a tie. An empty array returns null.
   if (best == null || bestScore > score) {
    best = entry;
    bestScore = score;
   }
  }
  return best;
 }

 public static TaggedHolder getInstance() {
  if (instance == null) {
   synchronized (TaggedHolder.class) {
    if (instance == null) {
     // The shared instance has kind 0 and a null target.
     instance = new TaggedHolder(0);
    }
   }
  }

  return instance;
 }

 /**
  * Unknown types yield an empty list, never null.
  */
 public final ArrayList getItems(int type) {
  switch(type) {
   case 2:
    return WidgetActivity.getPrimaryItems((WidgetActivity) this.target);
   case 3:
    return WidgetActivity.getSecondaryItems((WidgetActivity) this.target);
   case 6:
    return WidgetActivity.getExtraItems((WidgetActivity) this.target);
   case 9:
    WidgetActivity activity = (WidgetActivity) this.target;
    // Type 9 returns a new list, so callers can change it without touching the adapter's list.
    ArrayList list = new ArrayList<>();
    list.addAll(activity.adapter.items);
    return list;
   default:
    return new ArrayList<>();
  }
 }

 public final void setSubtitle(String text) {
  Fragment fragment = (DetailFragment) target;
  if (fragment.q() != null) {
   ((MessageActivity) fragment.q()).messageView.setText(text);
  }

 }

 public Typeface createFontTypeface(final Context context, final FontFamilyEntry families, final Resources resources, final int n) {
  // Returns null when the family has no entries. The holder needs kind 7 so that `target` is the
  // ConcurrentHashMap filled below.
  final FontFileEntry entry = (FontFileEntry) findBestMatch(families.findSuitableDefiningLocale, n, new TaggedDelegate(7, this));
  if (entry == null) {
   return null;
  } else {
   final TaggedHolder impl = TypefaceRegistry.impl;
   final int resourceId = entry.resourceId;
   final Typeface typeface = impl.createFromResource(context, resources, resourceId, entry.filePath, n);
   if (typeface != null) {
    // The cache key is built with 0 in the fourth position and the requested style.
    final String resourceName = TypefaceRegistry.resourceKey(resources, resourceId, entry.filePath, 0, n);
    TypefaceRegistry.primaryLocaleText.put(resourceName, typeface);
   }

   // The native handle of the typeface is read by reflection to remember which family it came from.
   long nativeHandle = 0L;
   if (typeface != null) {
    try {
     final Field nativeInstanceField = Typeface.class.getDeclaredField("native_instance");
     nativeInstanceField.setAccessible(true);
     nativeHandle = ((Number) nativeInstanceField.get(typeface)).longValue();
    } catch (final NoSuchFieldException e) {
     Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
    } catch (final IllegalAccessException e) {
     Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
    }
   }

   // A zero handle means the field could not be read, so no mapping is recorded.
   if (nativeHandle != 0L) {
    ((ConcurrentHashMap) this.target).put(nativeHandle, families);
   }

   return typeface;
  }
 }

 public Typeface createFromFontInfo(final Context context, final FontResult[] fontInfos, final int style) {
  // An empty array returns null. Otherwise findBestMatch always yields an entry.
  if (fontInfos.length < 1) {
   return null;
  } else {
   final FontResult file = this.selectFontInfo(style, fontInfos);
   InputStream stream = null;

   final Typeface typeface;
   try {
    // IOException yields null. The stream is closed in every path.
    stream = context.getContentResolver().openInputStream(file.uri);
    typeface = this.createFromStream(context, stream);
   } catch (final IOException e) {
    return null;
   } finally {
    FontFileUtil.closeQuietly(stream);
   }

   return typeface;
  }
 }

 @Override
 public final void cancelPendingCallbacks(final MenuModel root, final MenuItem menuItem) {
  ((CascadingPopup) this.target).handler.removeCallbacksAndMessages(root);
 }

 public Typeface createFromStream(final Context context, final InputStream stream) {
  // The font is staged in a temp file, which is deleted whether copying or parsing succeeds or
  // fails. A failed copy or a RuntimeException from parsing returns null.
  File file = FontFileUtil.getTempFile(context);
  if (file == null) {
   return null;
  }

  try {
   if (!FontFileUtil.copyToFile(file, stream)) {
    return null;
   }
   return Typeface.createFromFile(file.getPath());
  } catch (RuntimeException e) {
   return null;
  } finally {
   file.delete();
  }
 }

 public Typeface createFromResource(Context context, Resources resources, int resourceId, String path, int style) {
  // Uses the same temp-file staging as createFromStream. Here `path` and `style` are not read.
  File file = FontFileUtil.getTempFile(context);
  if (file == null) {
   return null;
  }

  try {
   if (!FontFileUtil.copyResourceToFile(file, resources, resourceId)) {
    return null;
   }
   return Typeface.createFromFile(file.getPath());
  } catch (RuntimeException e) {
   return null;
  } finally {
   file.delete();
  }
 }

 @Override
 public final int getHeight() {
  return ((ExpandableButton) this.target).getMeasuredHeight();
 }

 @Override
 public final int getWidth() {
  // Example: measured width 200, collapsed padding 16, start 12 and end 20 gives 200 - 32 + 32 =
  // 200.
  return ((ExpandableButton) this.target).getMeasuredWidth() - ((ExpandableButton) this.target).getCollapsedPadding() * 2 + ((ExpandableButton) this.target).startPadding + ((ExpandableButton) this.target).endPadding;
 }

 @Override
 public final int getBottomInset() {
  return ((ExpandableButton) this.target).endPadding;
 }

 @Override
 public final int getStartInset() {
  return ((ExpandableButton) this.target).startPadding;
 }

 @Override
 public final InsetsSnapshot onApplyWindowInsets(final View view, final InsetsSnapshot insets) {
  InsetsLayout layout = (InsetsLayout) target;
  InsetsSnapshot applied;
  // Insets are kept only when the layout fits system windows; otherwise null is stored.
  if (ViewFlags.getFitsSystemWindows(layout)) {
   applied = insets;
  } else {
   applied = null;
  }

  // Redrawing and relayout happen only when the stored insets change, which keeps repeated
  // identical dispatches cheap.
  if (!ObjectUtil.equal(layout.lastInsets, applied)) {
   layout.lastInsets = applied;
   boolean willNotDraw;
   // Drawing is enabled only when there is a scrim to paint over a positive top inset.
   if (layout.statusBarScrim != null && layout.getTopInset() > 0) {
    willNotDraw = false;
   } else {
    willNotDraw = true;
   }

   layout.setWillNotDraw(willNotDraw);
   layout.requestLayout();
  }

  // The incoming insets are returned unchanged, so children still receive them.
  return insets;
 }

 public FontResult selectFontInfo(int style, FontResult[] fontInfos) {
  return (FontResult) findBestMatch(fontInfos, style, new TaggedAction(6, this));
 }

 @Override
 public final InsetsSnapshot onInsetsChanged(View view, InsetsSnapshot insets, PaddingState padding) {
  // A bottom inset change is stored but does not trigger the animator cancel or relayout below.
  // Only left or right changes do.
  if (((SheetBehavior) target).fitsBottomInset) {
   ((SheetBehavior) target).bottomInset = insets.getBottomInset();
  }

  boolean leftChanged = false;
  if (((SheetBehavior) target).fitsLeftInset) {
   leftChanged = ((SheetBehavior) target).leftInset != insets.getLeftInset();
   ((SheetBehavior) target).leftInset = insets.getLeftInset();
  }

  boolean rightChanged;
  if (((SheetBehavior) target).fitsRightInset) {
   rightChanged = ((SheetBehavior) target).rightInset != insets.getRightInset();
   ((SheetBehavior) target).rightInset = insets.getRightInset();
  } else {
   rightChanged = false;
  }

  if (leftChanged || rightChanged) {
   // Both animators are cancelled before the new insets are applied and laid out.
   Animator animator = ((SheetBehavior) target).pendingAnimator;
   if (animator != null) {
    animator.cancel();
   }

   animator = ((SheetBehavior) target).activeAnimator;
   if (animator != null) {
    animator.cancel();
   }

   ((SheetBehavior) target).applyInsets();
   ((SheetBehavior) target).refreshLayout();
  }

  return insets;
 }

 @Override
 public final void onCancel() {
 }

 @Override
 public final void onConfirm() {
  ((AccessibilityPrompt) target).context.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
 }

 @Override
 public final void forwardMenuUpdate(MenuModel menu) {
  MenuCallback callback = ((ActionMenuView) target).v;
  if (callback != null) {
   callback.forwardMenuUpdate(menu);
  }

 }

 @Override
 public final void d(final FontFileUtil initCallback) {
  final androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
  // Zero core threads, one maximum, and a 15-second keep-alive let the single loader thread end
  // when idle. The unbounded queue means tasks queue up rather than spawn more threads.
  final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
  threadPoolExecutor.allowCoreThreadTimeOut(true);
  threadPoolExecutor.execute(new androidx.emoji2.text.m_2(this, initCallback, threadPoolExecutor, 0));
 }

 @Override
 public final void scheduleSubMenuOpen(final MenuModel parent, final MenuEntry caller) {
  ((CascadingPopup) this.target).handler.removeCallbacksAndMessages(null);
  int size = ((CascadingPopup) this.target).showingMenus.size();
  int index = 0;

  while(true) {
   // If `parent` is not among the showing menus, the index becomes -1 and nothing is scheduled.
   if (index >= size) {
    index = -1;
    break;
   }

   if (parent == ((MenuInfo) ((CascadingPopup) this.target).showingMenus.get(index)).menu) {
    break;
   }

   ++index;
  }

  if (index != -1) {
   ++index;
   MenuInfo next;
   // `next` is the menu shown after `parent`, or null when `parent` is the last one.
   if (index < ((CascadingPopup) this.target).showingMenus.size()) {
    next = (MenuInfo) ((CascadingPopup) this.target).showingMenus.get(index);
   } else {
    next = null;
   }

   SubMenuOpenTask task = new SubMenuOpenTask(this, next, caller, parent, 0);
   // Posting with `parent` as the token lets cancelPendingCallbacks remove this task before the
   // 200 ms delay runs out.
   long uptime = SystemClock.uptimeMillis() + 200L;
   ((CascadingPopup) this.target).handler.postAtTime(task, parent, uptime);
  }

 }

 @Override
 public final boolean closeDrawer(final View view) {
  // Returns true only when `b` was called. Otherwise nothing changes.
  if (DrawerLayout.m(view) && ((DrawerLayout) target).h(view) != 2) {
   ((DrawerLayout) target).b(view, true);
   return true;
  }

  return false;
 }

 @Override
 public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
  MenuItemClickTarget clickTarget = ((ActionMenuView) target).A;
  boolean handled = false;
  if (clickTarget != null) {
   TaggedHolder holder = (TaggedHolder) clickTarget;
   Iterator iterator = ((CopyOnWriteArrayList) ((Toolbar) holder.target).G_3.b).iterator();
   if (iterator.hasNext()) {
    Outlined.cast(iterator.next());
    throw null;
   }

   ToolbarMenuListener listener = ((Toolbar) holder.target).I_3;
   // Handled only when the window callback accepts the item for feature id 0.
   if (listener != null && ((ToolbarBar) ((TaggedAction) listener).target).windowCallback.onMenuItemSelected(0, item)) {
    handled = true;
   }
  }

  return handled;
 }

 @Override
 public final ViewGroup.LayoutParams createLayoutParams() {
  // -2 is WRAP_CONTENT for both width and height.
  return new ViewGroup.LayoutParams(-2, -2);
 }

 @Override
 public final Object createEnumSet() {
  // Kind 19 expects a parameterized type whose first argument is a class, so EnumSet<Color> gives
  // EnumSet.noneOf(Color.class). A raw type, or a type variable or wildcard argument, throws.
  // Other kinds throw with `target` as the message.
  switch(kind) {
   case 19:
    if (!(target instanceof ParameterizedType)) {
     throw new ConstructionException("Invalid EnumSet type: " + ((Type) target).toString());
    }

    Type type = ((ParameterizedType) target).getActualTypeArguments()[0];
    if (!(type instanceof Class)) {
     throw new ConstructionException("Invalid EnumSet type: " + ((Type) target).toString());
    }

    return EnumSet.noneOf((Class) type);
   default:
    throw new ConstructionException((String) target);
  }
 }

 public final void finishActivity() {
  switch(kind) {
   case 21:
    // The listener is detached and both lists emptied before finish() is called.
    BillingViewModel viewModel = ((HistoryActivity) target).viewModel;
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
  this.handleActivityResult((ActivityResult) result);
 }

 public final boolean hasPermission(final String permission) {
  // Below API 23 permissions are granted at install, so this is always true there. `target` must
  // be a WeakReference to a Context.
  return Build.VERSION.SDK_INT < 23 || PermissionCheck.checkSelfPermission((Context) ((WeakReference) this.target).get(), permission) == 0;
 }

 /**
  * Returns true when already granted. Otherwise returns false, including when x is null and no
  * request is made. Throws if the fragment is detached.
  */
 public final boolean requestFragmentPermission(final Fragment fragment, final String permission) {
  if (!this.hasPermission(permission) && Build.VERSION.SDK_INT >= 23) {
   String[] permissions = {permission};
   if (fragment.t == null) {
    throw new IllegalStateException(Outlined.concat("Fragment ", fragment, " not attached to Activity"));
   }

   FragmentManager manager = fragment.u();
   if (manager.x != null) {
    G_2 launchInfo = new G_2(fragment.f, 23);
    manager.y.addLast(launchInfo);
    manager.x.a(permissions);
   }

   return false;
  }

  return true;
 }

 public final boolean requestPermission(final FragmentActivity activity, final String permission) {
  if (!this.hasPermission(permission) && Build.VERSION.SDK_INT >= 23) {
   PermissionRequests.requestPermissions(activity, new String[]{permission});
   return false;
  }

  return true;
 }

 /**
  * Never requests the permission; it only shows the combined message and returns false. Throws
  * when the app context is not yet set.
  */
 public final boolean requestPermissionOrToast(int messageId, String permission) {
  if (!this.hasPermission(permission)) {
   ContextProvider holder = ToastHelper.PROVIDER;
   Context appContext = AppContextHolder.context;
   if (appContext == null) {
    Intrinsics.throwUninitializedPropertyAccessException("context");
    throw null;
   }

   ToastHelper toast = (ToastHelper) holder.getInstance(appContext);
   Context context = toast.context;
   toast.show(context.getResources().getText(messageId) + " " + context.getResources().getText(2131886167));
   return false;
  } else {
   return true;
  }
 }

 public TaggedHolder(final int kind) {
  this.kind = kind;
  // Only kinds 1, 7 and 11 create their own target; every other kind leaves it null.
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

 public TaggedHolder(final ValueConverter target) {
  this.kind = 6;
  this.target = target;
 }

 public TaggedHolder(final Context context) {
  this.kind = 10;
  // Keeps the application context, so the holder does not hold on to an Activity.
  this.target = context.getApplicationContext();
 }

 public TaggedHolder(final View view) {
  this.kind = 8;
  {
   InsetsControllerImpl controller;
   // API 30 and above use InsetsControllerApi30; older releases use InsetsControllerImpl.
   if (Build.VERSION.SDK_INT >= 30) {
    InsetsControllerApi30 api30 = new InsetsControllerApi30(view);
    controller = api30;
    api30.view = view;
   } else {
    controller = new InsetsControllerImpl(view);
   }

   this.target = controller;
  }

 }

 public TaggedHolder(final WindowInsetsController windowInsetsController) {
  this.kind = 8;
  // No view is attached here; the given controller is used directly.
  InsetsControllerApi30 impl = new InsetsControllerApi30((View) null);
  impl.controller = windowInsetsController;
  this.target = impl;
 }

}
