package app.input;

import kotlin.jvm.internal.Intrinsics;
import app.parser.actions.ParserDialogHandler;
import app.parser.actions.ParserMediaHandler;
import app.parser.ui2.ParserEditFragment;
import app.parser.ui2.VariableEditFragment;
import app.dialog.EditorListener;
import app.dialog.EntityEditorDialog;
import app.dialog.StatisticEditorDialog;
import app.backup.ExportFragment;
import app.backup.ParserListFragment;
import app.callbacks.MessageCallback;
import app.charts.Callback;
import app.charts.ColorCallback;
import app.charts.StringCallback;
import app.charts.StringListener;
import app.collections.ArrayCollection;
import app.compat.MenuItemClickHandler;
import app.database.EntityStore;
import app.di.ServiceRegistry;
import app.fragments.SelectionFragment;
import app.ime.CommitContentListener;
import app.lifecycle.PopupHolder;
import app.redirect.RedirectHost;
import app.redirect.RedirectLauncher;
import app.tasks.TaskListProvider;
import app.widget.ExtensionAdapter;
import app.widget.ResultCallback;
import app.widget.SmsParserEngine;
import app.widget.TaggedHolder;
import app.widget.TaskRunner;
import app.settings.SettingsStore;
import app.settings.ToastHelper;
import editor.dialogs.MessageFragment;
import ui.views.CompatPayloadBuilder;
import ui.views.ContentReceiverCompat;
import ui.views.PayloadBuilder;
import ui.views.PlatformPayloadBuilder;

import app.core.AppContextHolder;
import app.core.ContextProvider;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.activity.TaskActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.SmsParameters;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.view.ColorPickerView;

import java.util.ArrayList;
import java.util.Date;

/**
 * One object serves many listener interfaces. kind picks the branch, and target must have the type
 * that branch casts to, or a ClassCastException follows.
 */
public final class ActionListener2 implements androidx.activity.result.c_2, CommitContentListener, Callback, TaskListProvider, ColorCallback, StringListener, MenuItemClickHandler, StringCallback, ResultCallback, MessageCallback {
    public final int kind;
    public final Object target;

    public ActionListener2(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void callback(String str) {
        Object obj = this.target;
        switch (this.kind) {
            case 14:
                ExportFragment exportFragment = (ExportFragment) obj;
                int i = ExportFragment.DEFAULT_MODE;
                exportFragment.notifyHostBack();
                ContextProvider contextProvider = ToastHelper.PROVIDER;
                Context applicationContext = AppContextHolder.context;
                // A missing application context throws here rather than silently skipping the
                // toast.
                if (applicationContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                if (str != null) {
                    ((ToastHelper) contextProvider.getInstance(applicationContext)).showError(exportFragment.getResources().getString(R.string.select_file) + " " + str);
                } else {
                    ((ToastHelper) contextProvider.getInstance(applicationContext)).showInfo(exportFragment.getResources().getString(R.string.select_directory));
                }
                return;
            case 15:
                ParserListFragment parserListFragment = (ParserListFragment) obj;
                int i2 = ParserListFragment.DEFAULT_MODE;
                parserListFragment.notifyHostBack();
                ContextProvider contextProvider2 = ToastHelper.PROVIDER;
                Context applicationContext2 = AppContextHolder.context;
                if (applicationContext2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                if (str != null) {
                    ((ToastHelper) contextProvider2.getInstance(applicationContext2)).showError(parserListFragment.getResources().getString(R.string.select_file) + " " + str);
                } else {
                    ((ToastHelper) contextProvider2.getInstance(applicationContext2)).showInfo(parserListFragment.getResources().getString(R.string.select_directory));
                }
                return;
            case 16:
                ExtensionAdapter adapter = (ExtensionAdapter) obj;
                ((SelectionFragment) adapter.delegate).hideProgress();
                ContextProvider contextProvider3 = ToastHelper.PROVIDER;
                Context applicationContext3 = AppContextHolder.context;
                if (applicationContext3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                if (str != null) {
                    ((ToastHelper) contextProvider3.getInstance(applicationContext3)).showError(((SelectionFragment) adapter.delegate).getResources().getString(R.string.select_file) + " " + str);
                } else {
                    ((ToastHelper) contextProvider3.getInstance(applicationContext3)).showInfo(((SelectionFragment) adapter.delegate).getResources().getString(R.string.select_directory));
                }
                return;
            case 17:
                TaggedHolder dialogFragment = (TaggedHolder) obj;
                ((SelectionFragment) dialogFragment.target).hideProgress();
                ContextProvider contextProvider4 = ToastHelper.PROVIDER;
                Context applicationContext4 = AppContextHolder.context;
                if (applicationContext4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                if (str != null) {
                    ((ToastHelper) contextProvider4.getInstance(applicationContext4)).showError(((SelectionFragment) dialogFragment.target).getResources().getString(R.string.select_file) + " " + str);
                } else {
                    ((ToastHelper) contextProvider4.getInstance(applicationContext4)).showInfo(((SelectionFragment) dialogFragment.target).getResources().getString(R.string.select_directory));
                }
                return;
            default:
                VariableEditFragment variableEditFragment = (VariableEditFragment) obj;
                int i3 = VariableEditFragment.defaultIndex;
                variableEditFragment.hideProgress();
                MessageFragment.newInstance(str.isEmpty() ? variableEditFragment.requireActivity().getResources().getString(R.string.app_name) : str).show(variableEditFragment.requireActivity());
                return;
        }
    }

    /**
     * Returns true only when the view consumed the whole payload. Returns false when the
     * permission request fails or part of the content is left over, so the caller falls back to
     * the wrapped connection.
     */
    public final boolean commitContentFromIme(ExtensionAdapter contentInfo, int i, Bundle bundle) {
        View view = (View) this.target;
        int sdk = Build.VERSION.SDK_INT;
        boolean handled = true;
        // flag 1: the IME asks for read permission on the content URI
        if (sdk >= 25 && (i & 1) != 0) {
            // The permission is requested before the URI is handed on, so the receiver can read
            // it. A failure aborts the insert.
            try {
                ((InputContentInfoBridge) contentInfo.delegate).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContentInfoBridge) contentInfo.delegate).unwrap();
            // Writes to a copy so the caller's extras are not changed by the putParcelable below.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            // Exposes the raw InputContentInfo to receivers under this key.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ClipData clipData = new ClipData(((InputContentInfoBridge) contentInfo.delegate).getDescription(), new ClipData.Item(((InputContentInfoBridge) contentInfo.delegate).getContentUri()));
        // Uses the platform builder from API 31 and the compat builder below it.
        PayloadBuilder builder = sdk >= 31 ? new PlatformPayloadBuilder(clipData, 2) : new CompatPayloadBuilder(clipData, 2);
        builder.setLinkUri(((InputContentInfoBridge) contentInfo.delegate).getLinkUri());
        builder.setExtras(bundle);
        // A non-null return is the unconsumed remainder, so the content counts as not handled.
        if (ContentReceiverCompat.performReceiveContent(view, builder.build()) != null) {
            handled = false;
        }
        return handled;
    }

    @Override
    public final void l(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 1:
                RedirectLauncher launcher = (RedirectLauncher) obj2;
                androidx.activity.result.b_2 result = (androidx.activity.result.b_2) obj;
                int resultCode = result.a;
                RedirectHost host = launcher.host;
                // -1 is Activity.RESULT_OK. The picked URI is delivered, or fallbackUri when the
                // result carries no data. Any other code finishes the host with RESULT_CANCELED
                // (0).
                if (resultCode == -1) {
                    Intent intent = result.b;
                    Uri data = intent != null ? intent.getData() : null;
                    if (data == null) {
                        data = launcher.fallbackUri;
                    }
                    host.activity.deliverResult(data);
                    return;
                }
                Activity activity = host.activity;
                activity.setResult(0);
                activity.finish();
                return;
            default:
                MainActivity mainActivity = (MainActivity) obj2;
                androidx.activity.result.b_2 mainResult = (androidx.activity.result.b_2) obj;
                int position = MainActivity.NO_POSITION;
                // Reloads whatever the result was.
                mainActivity.reload();
                return;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        PopupHolder holder = (PopupHolder) this.target;
        int itemId = menuItem.getItemId();
        Object obj = holder.owner;
        // Returns true even when no media handler is set, so the click still counts as consumed.
        if (itemId == R.id.pick_image_parser) {
            ParserEditFragment parserEditFragment = (ParserEditFragment) obj;
            ParserMediaHandler parserMediaHandler = parserEditFragment.parserListener;
            if (parserMediaHandler != null) {
                parserMediaHandler.openImagePicker((Parser) parserEditFragment.getParser());
                return true;
            }
            return true;
        } else if (itemId == R.id.remove_image_parser) {
            ParserEditFragment parserEditFragment2 = (ParserEditFragment) obj;
            // Clears the image before refreshing the preview so the view shows the removal.
            parserEditFragment2.parser.setImage(null);
            parserEditFragment2.updateImage();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onDone() {
        ParserActivity activity = ((ParserDialogHandler) this.target).activity;
        // Hides the retry indicator before the activity resets and finishes.
        activity.hideRetry();
        ParserActivity.resetAndFinish(activity);
    }

    @Override
    public final void onResult(Date date, String message) {
        String phone = (String) this.target;
        SettingsStore settings = TaskRunner.settings;
        if (message != null) {
            SmsParserEngine engine = App.services.getParserEngine();
            Intrinsics.checkNotNull(phone);
            Intrinsics.checkNotNull(date);
            SmsParameters parameters = new SmsParameters();
            parameters.phoneNumber = phone;
            parameters.displayPhoneNumber = phone;
            parameters.date = date;
            parameters.message = message;
            ArrayList list = new ArrayList<>();
            try {
                // Both number fields hold the same phone, so findParsers gets it twice.
                String[] numbers = new String[2];
                numbers[0] = parameters.phoneNumber;
                numbers[1] = parameters.displayPhoneNumber;
                ArrayList phones = new ArrayList<>(new ArrayCollection(numbers, true));
                for (Parser parser : (ArrayList<Parser>) EntityStore.getInstance().findParsers(phones)) {
                    Intrinsics.checkNotNull(parser);
                    ArrayList results = engine.parse(parameters, parser, 2, false);
                    if (results.isEmpty()) {
                        continue;
                    }
                    list.addAll(results);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.size();
            ServiceRegistry services = App.services;
            services.getWidgets().updateAll();
            services.getEvents().dispatch();
            services.getEvents().post(3, null);
        }
    }

    public final ArrayList getTaskList(int i) {
        Object obj = this.target;
        switch (this.kind) {
            case 9:
                TaskActivity activity = (TaskActivity) obj;
                int i2 = TaskActivity.NO_POSITION;
                // Task type 6 gives rows, 3 variables, 2 groups and 1 parsers. Any other value
                // gives an empty list.
                return i != 6 ? i != 3 ? i != 2 ? i != 1 ? new ArrayList<>() : activity.getParsers() : activity.getGroups() : activity.getVariables() : activity.getRows();
            default:
                EntityEditorDialog dialog = (StatisticEditorDialog) obj;
                int i3 = StatisticEditorDialog.defaultIndex;
                EditorListener listener = dialog.listener;
                // Without a listener this returns null, not an empty list.
                return listener != null ? listener.getTaskList(i) : null;
        }
    }

    public final void setPickedColor(int i) {
        ColorPickerView colorPickerView = (ColorPickerView) this.target;
        colorPickerView.colorPreview.setBackgroundColor(i);
        // No zero padding. 0xFF112233 gives "FF112233", while 0x00112233 gives "112233".
        colorPickerView.hexInput.setText(Integer.toHexString(i).toUpperCase());
    }
}
