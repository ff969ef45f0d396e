/*
 * Gathers unrelated callback roles into one object: broadcasting a data-updated notice,
 * screen-size and action-bar height helpers that read a Context, ProfileInstaller diagnostic and
 * result logging, activity-result handling that loads a backup or parser file from a picked URI,
 * ContentInfo accessors, selection and confirmation callbacks, and a Gson ObjectConstructor that
 * only throws. A constructor fixes kind and stores delegate, and each instance method then casts
 * delegate to the type its role expects. A delegate of another type makes that cast throw
 * ClassCastException. getInstance lazily builds one shared kind-0 instance that has no delegate.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.ContentInfo;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.util.Preconditions;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;

import com.eldebex.smsparser.parser.entities.backup.Backup;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.view.ExpressionView;

import app.backup.RestoreBackupFragment;
import app.charts.BackupLoadTask;
import app.charts.UriLoadJob;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.expression.operand.BaseOperandPresenter;
import app.list.TaskListFragment;
import app.parser.actions.ParserDialogHandler;
import app.parser.fragment.ParserPagerFragment;
import app.parser.ui.DateRangeFragment;
import app.parser.ui.PagedOperandSelector;
import app.parser.ui2.ParserMenuClickListener;
import app.parser.ui2.ParserOptionsFragment;
import app.settings.ToastHelper;
import editor.dialogs.ConfirmationCallback;
import editor.dialogs.ResultListener;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Multi-purpose callback: {@link #kind} selects the behaviour and
 * {@link #delegate} holds the object it acts on.
 */
public class ExtensionAdapter implements ProfileInstaller.DiagnosticsCallback, ObjectConstructor, ResultListener, ActivityResultCallback, ConfirmationCallback {

    /**
     * Target of whichever role kind selects; public and not final, so it can be replaced after
     * construction. It is null for the no-arg and singleton instances, so any method that
     * dereferences it fails there.
     */
    public Object delegate;

    /**
     * Kinds used in this file: 0 (no-arg), 3 (forContext), 8 (ContentInfo), 9 (input content), 11
     * (TextView), and 19, 23, 26 and 28 in the switches. Methods without a switch cast
     * delegate whatever the kind.
     */
    public final int kind;

    /**
     * Shared instance built by getInstance; volatile so the double-checked locking there never
     * hands another thread a partly constructed object.
     */
    public static volatile ExtensionAdapter instance = null;

    /**
     * Kind 0 with a null delegate; this is the form getInstance stores.
     */
    public ExtensionAdapter() {
        kind = 0;
    }

    /**
     * General constructor: nothing checks that delegate has the type the chosen kind's methods
     * will cast it to.
     */
    public ExtensionAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Broadcasts the DATA_UPDATED action with reason as an int extra and id only when it is
     * non-null, so receivers see no id extra for a null id. From API 26 most implicit broadcasts
     * no longer reach manifest-declared receivers, so each resolved receiver gets its own explicit
     * copy with its package and class as the component. If no receiver resolves on 26+, nothing is
     * sent. Below 26 the single implicit intent is broadcast.
     */
    public static void sendDataUpdated(int reason, Context context, String id) {
        Intent intent = new Intent("com.eldebex.smsparser.extension.api.action.DATA_UPDATED");
        intent.putExtra("com.eldebex.smsparser.extension.api.extra.reason", reason);
        if (id != null) {
            intent.putExtra("com.eldebex.smsparser.extension.api.extra.id", id);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // Send a copy addressed to each receiver of the action.
            for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                // The copy carries the original's action and extras, so every receiver gets the
                // same reason and id.
                Intent explicitIntent = new Intent(intent);
                ActivityInfo activityInfo = info.activityInfo;
                explicitIntent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
                context.sendBroadcast(explicitIntent);
            }
        } else {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Kind 3 with the Context as delegate, the form that getScreenSizeClass and getDefaultWidth
     * need, since both cast delegate to Context.
     */
    public static ExtensionAdapter forContext(Context context)
    {
        return  new ExtensionAdapter(3,context);
    }

    /**
     * The unsynchronized first check skips the class lock once the instance exists; the second
     * check inside the lock stops two threads that both saw null from building two instances.
     */
    public static ExtensionAdapter getInstance() {
        if (instance == null) {
            synchronized (ExtensionAdapter.class) {
                if (instance == null)
                    instance = new ExtensionAdapter();
            }
        }

        return instance;
    }

    public final int getScreenSizeClass() {
        // Maps the current screen size to a value between 2 and 5
        Configuration configuration = ((Context)delegate).getResources().getConfiguration();
        int dpWidth = configuration.screenWidthDp;
        int dpHeight = configuration.screenHeightDp;

        // Returns 5 whenever smallestScreenWidthDp or screenWidthDp is above 600dp; a large tablet
        // at 800x1280dp gives 5 here.
        if (configuration.smallestScreenWidthDp <= 600 && dpWidth <= 600 && (dpWidth <= 960 || dpHeight <= 720) && (dpWidth <= 720 || dpHeight <= 960)) {
            // Widths of 500 to 600dp give 4, and so does a width of 481 to 499dp with a height
            // above 640dp. Other widths under 500 give 3 from 360dp up and 2 below. Example:
            // 411x891dp passes each test and returns 3, and 320x480dp returns 2.
            if (dpWidth < 500 && (dpWidth <= 640 || dpHeight <= 480) && (dpWidth <= 480 || dpHeight <= 640)) {
                if (dpWidth >= 360)
                    return 3;
                return 2;
            }
            return 4;
        }
        return 5;
    }

    /**
     * The result is the pixel height read from ActionBar_height in the theme's actionBarStyle.
     * When abc_action_bar_embed_tabs is false, the result is capped at
     * abc_action_bar_stacked_max_height, so the smaller of the two is returned.
     */
    public final int getDefaultWidth() {
        TypedArray a =((Context)delegate).obtainStyledAttributes(null,androidx.appcompat.R.styleable.ActionBar, androidx.appcompat.R.attr.actionBarStyle,
                0);
        // Falls back to 0 when the height attribute is not defined.
        int defaultWidth = a.getLayoutDimension(androidx.appcompat.R.styleable.ActionBar_height, 0);
        Resources resources = ((Context)delegate).getResources();

        if (!((Context)delegate).getResources().getBoolean(androidx.appcompat.R.bool.abc_action_bar_embed_tabs)) {
            defaultWidth = Math.min(defaultWidth,resources
                    .getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_bar_stacked_max_height));
        }
        // Recycled only after both reads; the TypedArray must not be touched after this.
        a.recycle();
        return defaultWidth;
    }

    /**
     * kind picks the delegate type. 23 is RestoreBackupFragment, and any other kind is
     * ParserPagerFragment. Only results equal to -1 (Activity.RESULT_OK) are
     * handled, and a null data URI is ignored.
     */
    public final void handleImportResult(ActivityResult result) {
        switch (kind) {
            case 23:
                if (result.getResultCode() == -1) {
                    Intent data = result.getData();
                    Uri dataUri = data.getData();
                    if (dataUri != null) {
                        // runBlocking holds the calling thread until BackupLoadTask finishes, so
                        // the load runs synchronously on the thread that delivered the result.
                        try {
                            ((RestoreBackupFragment)delegate).backup = (Backup) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new BackupLoadTask(((RestoreBackupFragment)delegate).viewModel, dataUri));
                        } catch (InterruptedException e) {
                            // Interruption while blocked is rethrown unchecked, because this
                            // callback cannot declare InterruptedException.
                            throw new IllegalStateException(e);
                        } catch (Exception e) {
                            // A file that is not JSON fails with FileStorageException(0); the screen stays and says so.
                            ToastHelper.PROVIDER.getInstance(AppContextHolder.getContext()).showPrefixedResource(com.eldebex.smsparser.parser.R.string.error_backup_read);
                            // Leaves the switch at once, so after a failed read neither the null
                            // check nor onClick below runs.
                            break;
                        }
                        // BackupLoadTask gives null for a file that is no backup ("messages"); the screen stays.
                        if (((RestoreBackupFragment)delegate).backup != null)
                        RestoreBackupFragment.onClick((RestoreBackupFragment)delegate,((RestoreBackupFragment)delegate).backup);
                    }
                }
                break;
            // Every kind other than 23, including 24, treats delegate as a ParserPagerFragment.
            default:
                if (result.getResultCode() == -1) {
                    Intent data = result.getData();

                    Uri dataUri = data.getData();
                    if (dataUri != null) {
                        // hideProgress runs after every load attempt. A non-null result selects the message
                        // with the value appended, and null selects the other message.
                        String load;
                        try {
                            // Blocks until UriLoadJob finishes. Unlike case 23, only
                            // InterruptedException is caught, so any other exception from the load
                            // reaches the caller and hideProgress is then not called.
                            load = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new UriLoadJob(((ParserPagerFragment)delegate).viewModel, dataUri));
                        } catch (InterruptedException e) {
                            throw new IllegalStateException(e);
                        }
                        ((ParserPagerFragment)delegate).hideProgress();
                        if (load != null) {
                            ContextProvider holder = ToastHelper.PROVIDER;
                            Context context = AppContextHolder.context;
                            // AppContextHolder.context is read directly and checked here. If it
                            // was never set, throwUninitializedPropertyAccessException throws and
                            // the toast is not shown.
                            if (context == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            ((ToastHelper)holder.getInstance(context)).showText(((ParserPagerFragment)delegate).getResources()
                                    .getString(2131886576) + " " + load);
                        } else {
                            ContextProvider holder = ToastHelper.PROVIDER;
                            Context context = AppContextHolder.context;
                            if (context == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            ((ToastHelper)holder.getInstance(context)).showPrefixedText(((ParserPagerFragment)delegate).getResources()
                                    .getString(2131886249));
                        }
                    }
                }
        }
    }

    /**
     * Each kind, 23, 24 or any other, calls handleImportResult, which switches on kind again; o
     * must be an ActivityResult or the cast throws.
     */
    @Override
    public final void onActivityResult(Object o) {
        switch (kind) {
            case 23:
                handleImportResult((ActivityResult)o);
                break;
            case 24:
                handleImportResult((ActivityResult)o);
                break;
            default:
                handleImportResult((ActivityResult)o);
        }
    }

    /**
     * Valid only when delegate is a platform ContentInfo (API 31 and above), as in kind 8
     * instances.
     */
    public final ClipData getClip() {
        return (( ContentInfo) delegate).getClip();
    }

    /**
     * Returns the ContentInfo's flag bits as they are, with no mapping.
     */
    public final int getFlags() {
        return ((ContentInfo) delegate).getFlags();
    }

    @Override
    public final void onDiagnosticReceived(int code, Object data) {
        // Each known diagnostic code is logged under its own name; other codes log an empty message.
        String msg;
        switch (code) {
            case ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_EXISTS:
                msg = "DIAGNOSTIC_CURRENT_PROFILE_EXISTS";
                break;
            case ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST:
                msg = "DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST";
                break;
            case ProfileInstaller.DIAGNOSTIC_REF_PROFILE_EXISTS:
                msg = "DIAGNOSTIC_REF_PROFILE_EXISTS";
                break;
            case ProfileInstaller.DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST:
                msg = "DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST";
                break;
            case ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED:
                msg = "DIAGNOSTIC_PROFILE_IS_COMPRESSED";
                break;
            default:
                msg = "";
                break;
        }
        // Every diagnostic is logged at debug level under the ProfileInstaller tag, and data is
        // not used.
        Log.d("ProfileInstaller", msg);
    }

    /**
     * Maps resultCode to its ProfileInstaller constant name; codes with no case, such as 0 or 9,
     * log an empty message. Codes 6, 7 and 8 (baseline profile not found, IO error, parse error)
     * log at error level with diagnostics cast to Throwable, so diagnostics must then be a
     * Throwable or null; all other codes log at debug. Last, the code becomes the
     * ProfileInstallReceiver delegate's broadcast result code.
     */
    @Override
    public final void onResultReceived(int resultCode, Object diagnostics) {
        String result = "";
        switch (resultCode) {
            case 1:
                result = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                result = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                result = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                result = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                result = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                result = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                result = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                result = "RESULT_PARSE_EXCEPTION";
                break;

            case 10:
                result = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                result = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;

            default:
                break;
        }
        if (resultCode == 6
                || resultCode == 8
                || resultCode == 7) {
            Log.e("ProfileInstaller", result, (Throwable) diagnostics);
        } else {
            Log.d("ProfileInstaller", result);
        }
        ((ProfileInstallReceiver) delegate).setResultCode(resultCode);
    }

    /**
     * Returns the ContentInfo source value, for kind 8 instances.
     */
    public final int getSource() {
        return ((ContentInfo) delegate).getSource();
    }

    /**
     * This callback and the two below have empty bodies, so entity, colour and text choices routed
     * through this adapter have no effect.
     */
    @Override
    public final void onEntitySelected2(BaseEntity s) {

    }

    @Override
    public final void onColorPicked(int i) {}

    @Override
    public final void onTextChosen(String s) {}

    /**
     * As a Gson ObjectConstructor it never builds an object: each call throws JsonIOException with
     * delegate as its message, so delegate must be a String or null.
     */
    @Override
    public final Object construct() {
        throw new  JsonIOException(( (String) delegate));
    }

    /**
     * Pushes each selected operand into the presenter's ExpressionView with true, then calls
     * notifyEditor once after the loop rather than once per operand. An empty list still triggers
     * notifyEditor.
     */
    @Override
    public final void onExpressionsSelected(ArrayList expressions) {
        ExpressionView ev = ((BaseOperandPresenter)delegate).expressionView;
        for (ExpressionOperand expressionOperand : (ArrayList<ExpressionOperand>) expressions) {
           ev.updateOperand(expressionOperand,true);
            }
        ev.notifyEditor();
    }

    @Override
    public final void onConfirm() {
        // Kind 26 resets the selector when one is set, and kind 28 opens the accessibility
        // settings screen. Any other kind opens the time picker with true, while onCancel passes
        // false.
        switch(kind) {
            case 26:
                // Kind 26 expects a DateRangeFragment delegate; a null selectionListener leaves
                // nothing to reset.
                PagedOperandSelector selector = ((DateRangeFragment)delegate).selectionListener;
                if (selector != null) {
                    selector.reset();
                }
                break;
            // Kind 28 expects a TaskListFragment delegate that launches the system accessibility
            // settings screen.
            case 28:
                ((TaskListFragment) delegate).startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                break;
            default:
                // The default branch expects a ParserMenuClickListener delegate. No picker opens
                // when the options fragment has no listener; 2 and the checked index are passed to
                // openTimePicker unchanged.
                ParserOptionsFragment parserOptionsFragment = ((ParserMenuClickListener)delegate).fragment;
                ParserDialogHandler parserDialogHandler = parserOptionsFragment.listener;
                if (parserDialogHandler != null) {
                    parserDialogHandler.openTimePicker(parserOptionsFragment.parser, 2, ParserOptionsFragment.getCheckedIndex(parserOptionsFragment), true);
                }
            }

    }

    @Override
    public final void onCancel() {
        // Kinds 26 and 28 do nothing on cancel; every other kind repeats onConfirm's default
        // branch with the flag reversed.
        switch (kind) {
            case 26:
            case 28:
                break;
            default:
                ParserOptionsFragment parserOptionsFragment = ((ParserMenuClickListener) delegate).fragment;
                ParserDialogHandler parserDialogHandler = parserOptionsFragment.listener;
                if (parserDialogHandler != null) {
                    parserDialogHandler.openTimePicker(parserOptionsFragment.parser, 2, ParserOptionsFragment.getCheckedIndex(parserOptionsFragment), false);
                }
                break;
        }
    }


    /**
     * Returns delegate itself as a ContentInfo, so it is the same object a kind 8 instance holds.
     */
    public final ContentInfo getContentInfo() {
        return (ContentInfo)delegate;
    }

    public ExtensionAdapter(Uri contentUri, ClipDescription description, Uri linkUri) {
        // Kind 9 keeps the content URI, its description and the link URI together in one
        // InputContentInfoCompat.
        kind = 9;
        // InputContentInfoCompat wraps the platform InputContentInfo on API 25 and above, and
        // keeps the three values itself below that.
        this.delegate = new InputContentInfoCompat(contentUri, description, linkUri);
    }

    /**
     * Kind 8: a null ContentInfo fails with NullPointerException before anything is stored.
     */
    public  ExtensionAdapter(ContentInfo other){
        kind = 8;
       delegate = Objects.requireNonNull((ContentInfo) other);
    }

    /**
     * Kind 11: a null TextView throws with the given message before EmojiTextViewHelper is built.
     */
    public ExtensionAdapter(TextView textView) {
        kind = 11;
        Preconditions.checkNotNull(textView, "textView cannot be null");
        delegate = new EmojiTextViewHelper(textView);
    }

    /**
     * Kind 19 returns the reflected Field's own text and kind 8 the ContentInfo wrapped in
     * ContentInfoCompat{...}; every other kind falls back to Object.toString, the class name and
     * hash code.
     */
    @Override
    public final String toString()
    {
        switch(kind)
     {
            case 19: return  ((Field) delegate).toString();
            case 8: return "ContentInfoCompat{" + (ContentInfo) delegate + "}";
        }
        return  super.toString();
    }
}
