/*
 * One callback class serves many unrelated owners. The constructor stores an int kind and a target
 * object, and each interface method casts the target to the type it needs. onResult(String) and
 * getEntities switch on kind. The other methods ignore kind and assume a single target type, so
 * pairing a kind or method with the wrong target throws ClassCastException. The callbacks cover
 * file-selection toasts, IME rich-content commits, activity results, a parser image menu, parsing
 * an incoming message for one phone number, entity lookups and color picking.
 */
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
import app.charts.Callback;
import app.charts.StringCallback;
import app.charts.StringListener;
import app.database.EntityStore;
import app.lifecycle.PopupHolder;
import services.AppServices;
import fragments.ContentFragment;
import app.widget.ExtensionAdapter;
import app.widget.ResultCallback;
import app.widget.SmsParserEngine;
import app.widget.TaggedHolder;
import app.settings.ToastHelper;
import editor.dialogs.MessageFragment;

import app.core.AppContextHolder;
import app.core.ContextProvider;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.activity.TaskActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.SmsParameters;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.view.ColorPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public final class ActionListener2 implements ActivityResultCallback, InputConnectionCompat.OnCommitContentListener, Callback, StringListener, PopupMenu.OnMenuItemClickListener, StringCallback, ResultCallback {
    /**
     * Selects the branch in onResult(String) and getEntities. No other method reads it.
     */
    public final int kind;
    /**
     * The owner the callbacks act on. Its runtime type must match whichever method the owner
     * invokes.
     */
    public final Object target;

    public ActionListener2(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kinds 14 to 17 hide the owner's progress and then toast the outcome. A non-null str is shown
     * after the select_file text and a space, for example "<select_file> backup.json". A null str
     * shows the select_directory text through showPrefixedText instead. Every other kind treats
     * the target as a VariableEditFragment.
     */
    @Override
    public final void onResult(String str) {
        Object obj = this.target;
        switch (this.kind) {
            case 14:
                ExportFragment exportFragment = (ExportFragment) obj;
                int i = ExportFragment.CLASS_INIT;
                exportFragment.notifyHostBack();
                ContextProvider contextProvider = ToastHelper.PROVIDER;
                Context applicationContext = AppContextHolder.context;
                // AppContextHolder.context must be set before any toast branch runs. When it is
                // null, Intrinsics throws UninitializedPropertyAccessException, so the following
                // throw is never reached.
                if (applicationContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                if (str != null) {
                    ((ToastHelper) contextProvider.getInstance(applicationContext)).showText(exportFragment.getResources().getString(R.string.select_file) + " " + str);
                } else {
                    ((ToastHelper) contextProvider.getInstance(applicationContext)).showPrefixedText(exportFragment.getResources().getString(R.string.select_directory));
                }
                return;
            case 15:
                ParserListFragment parserListFragment = (ParserListFragment) obj;
                int i2 = ParserListFragment.CLASS_INIT;
                parserListFragment.notifyHostBack();
                ContextProvider contextProvider2 = ToastHelper.PROVIDER;
                Context applicationContext2 = AppContextHolder.context;
                if (applicationContext2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                if (str != null) {
                    ((ToastHelper) contextProvider2.getInstance(applicationContext2)).showText(parserListFragment.getResources().getString(R.string.select_file) + " " + str);
                } else {
                    ((ToastHelper) contextProvider2.getInstance(applicationContext2)).showPrefixedText(parserListFragment.getResources().getString(R.string.select_directory));
                }
                return;
            case 16:
                // For kind 16 the target is an ExtensionAdapter, and its delegate must be a
                // ContentFragment.
                ExtensionAdapter adapter = (ExtensionAdapter) obj;
                ((ContentFragment) adapter.delegate).hideProgress();
                ContextProvider contextProvider3 = ToastHelper.PROVIDER;
                Context applicationContext3 = AppContextHolder.context;
                if (applicationContext3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                if (str != null) {
                    ((ToastHelper) contextProvider3.getInstance(applicationContext3)).showText(((ContentFragment) adapter.delegate).getResources().getString(R.string.select_file) + " " + str);
                } else {
                    ((ToastHelper) contextProvider3.getInstance(applicationContext3)).showPrefixedText(((ContentFragment) adapter.delegate).getResources().getString(R.string.select_directory));
                }
                return;
            case 17:
                // For kind 17 the target is a TaggedHolder, and its held target must be a
                // ContentFragment.
                TaggedHolder dialogFragment = (TaggedHolder) obj;
                ((ContentFragment) dialogFragment.target).hideProgress();
                ContextProvider contextProvider4 = ToastHelper.PROVIDER;
                Context applicationContext4 = AppContextHolder.context;
                if (applicationContext4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                if (str != null) {
                    ((ToastHelper) contextProvider4.getInstance(applicationContext4)).showText(((ContentFragment) dialogFragment.target).getResources().getString(R.string.select_file) + " " + str);
                } else {
                    ((ToastHelper) contextProvider4.getInstance(applicationContext4)).showPrefixedText(((ContentFragment) dialogFragment.target).getResources().getString(R.string.select_directory));
                }
                return;
            default:
                VariableEditFragment variableEditFragment = (VariableEditFragment) obj;
                int i3 = VariableEditFragment.defaultIndex;
                variableEditFragment.hideProgress();
                // An empty str shows the app_name text in its place. A null str throws
                // NullPointerException at isEmpty.
                MessageFragment.newInstance(str.isEmpty() ? variableEditFragment.requireActivity().getResources().getString(R.string.app_name) : str).show(variableEditFragment.requireActivity());
                return;
        }
    }

    /**
     * Hands IME-committed content to the target View through ViewCompat.performReceiveContent. The
     * content URI is wrapped as a single-item ClipData with the link URI and extras attached.
     */
    @Override
    public final boolean onCommitContent(InputContentInfoCompat contentInfo, int i, Bundle bundle) {
        View view = (View) this.target;
        int sdk = Build.VERSION.SDK_INT;
        boolean handled = true;
        // flag 1: the IME asks for read permission on the content URI
        if (sdk >= 25 && (i & 1) != 0) {
            try {
                contentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) contentInfo.unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copying the bundle keeps the extra below out of the caller's Bundle.
                bundle = new Bundle(bundle);
            }
            // The unwrapped platform InputContentInfo travels in the extras so that a receiver can
            // retrieve it.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // Source 2 passed to the builder is ContentInfoCompat.SOURCE_INPUT_METHOD.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        // The builder uses the platform ContentInfo from API 31 and its own fields below it.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns whatever the view did not consume. The method reports true
        // only when that remainder is null, meaning all content was taken.
        if (ViewCompat.performReceiveContent(view, builder.build()) != null) {
            handled = false;
        }
        return handled;
    }

    /**
     * Kind 7 (MainActivity) reloads on every result. The other result branch belonged to a
     * redirect activity that is not part of this app's sources.
     */
    @Override
    public final void onActivityResult(Object obj) {
        // The result object is not read, so a cancelled result also reloads. The target must be a
        // MainActivity.
        MainActivity mainActivity = (MainActivity) this.target;
        int position = MainActivity.DEFAULT_POSITION;
        mainActivity.setUpContent();
    }

    /**
     * The target is a PopupHolder, and for both handled ids its owner must be a
     * ParserEditFragment. The pick item reports the click as consumed even when no media handler
     * is set. Unknown ids return false, so other handlers can still process the click.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        PopupHolder holder = (PopupHolder) this.target;
        int itemId = menuItem.getItemId();
        Object obj = holder.owner;
        if (itemId == R.id.pick_image_parser) {
            ParserEditFragment parserEditFragment = (ParserEditFragment) obj;
            ParserMediaHandler parserMediaHandler = parserEditFragment.parserListener;
            if (parserMediaHandler != null) {
                parserMediaHandler.openMediaPicker((Parser) parserEditFragment.getEntity());
                return true;
            }
            return true;
        } else if (itemId == R.id.remove_image_parser) {
            ParserEditFragment parserEditFragment2 = (ParserEditFragment) obj;
            // The image is cleared before updateImage so that the refreshed view reflects the
            // removal.
            parserEditFragment2.parser.setImage(null);
            parserEditFragment2.updateImage();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The target is a ParserDialogHandler. The retry indicator is hidden before the activity is
     * reset and finished.
     */
    @Override
    public final void onDone() {
        ParserActivity activity = ((ParserDialogHandler) this.target).activity;
        activity.hideRetry();
        ParserActivity.resetAndFinish(activity);
    }

    /**
     * The target is the phone number as a String. A null message does nothing. Otherwise the
     * message runs through every parser that EntityStore matches for that number. Widgets,
     * statistics and extensions are then refreshed, and that refresh runs whether or not any
     * parser matched or the loop threw.
     */
    @Override
    public final void onResult(Date date, String message) {
        String phone = (String) this.target;
        if (message != null) {
            SmsParserEngine engine = App.services.getParserEngine();
            // These checks run only when message is non-null. A null phone or date throws here,
            // before any parser is queried.
            Intrinsics.checkNotNull(phone);
            Intrinsics.checkNotNull(date);
            SmsParameters parameters = new SmsParameters();
            parameters.phoneNumber = phone;
            parameters.displayPhoneNumber = phone;
            parameters.date = date;
            parameters.message = message;
            ArrayList list = new ArrayList<>();
            try {
                // Both fields hold the same phone value, so the lookup list contains that number
                // twice.
                String[] numbers = new String[2];
                numbers[0] = parameters.phoneNumber;
                numbers[1] = parameters.displayPhoneNumber;
                ArrayList phones = new ArrayList<>(Arrays.asList(numbers));
                for (Parser parser : (ArrayList<Parser>) EntityStore.getInstance().findParsersMatching(phones)) {
                    Intrinsics.checkNotNull(parser);
                    // A parser that yields an empty result list adds nothing to the collected
                    // results.
                    ArrayList results = engine.parseMessageInternal(parameters, parser, 2, false);
                    if (results.isEmpty()) {
                        continue;
                    }
                    list.addAll(results);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.size();
            AppServices services = App.services;
            services.getLauncher().updateWidgets();
            services.getLauncher().updateStatistics();
            services.getLauncher().notifyExtensions(3, null);
        }
    }

    /**
     * For kind 9 the target is a TaskActivity, and the code maps 6 to rows, 3 to variables, 2 to
     * groups and 1 to parsers. Any other value gives a new empty list. Example: i=4 returns an
     * empty list. Every other kind delegates to the StatisticEditorDialog's listener and returns
     * null when no listener is set.
     */
    public final ArrayList<BaseEntity> getEntities(int i) {
        Object obj = this.target;
        switch (this.kind) {
            case 9:
                TaskActivity activity = (TaskActivity) obj;
                return i != 6 ? i != 3 ? i != 2 ? i != 1 ? new ArrayList<>() : activity.getParsers() : activity.getGroups() : activity.getVariables() : activity.getRows();
            default:
                EntityEditorDialog dialog = (StatisticEditorDialog) obj;
                int i3 = StatisticEditorDialog.ACTION_NONE;
                EditorListener listener = dialog.listener;
                return listener != null ? listener.getEntities(i) : null;
        }
    }

    /**
     * Shows the color as a preview background and as upper-case hex. Integer.toHexString treats
     * the int as unsigned and drops leading zeros. Example: 0xFF00FF00 becomes "FF00FF00", while
     * 0x000000FF becomes just "FF".
     */
    public final void setPickedColor(int i) {
        ColorPickerView colorPickerView = (ColorPickerView) this.target;
        colorPickerView.colorPreview.setBackgroundColor(i);
        colorPickerView.hexInput.setText(Integer.toHexString(i).toUpperCase());
    }
}
