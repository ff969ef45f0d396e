/*
 * Restore screen for backups. It loads the backup list by launching a RefreshTask coroutine on the
 * shared view model's scope. For a chosen Backup it flips to a page of checkboxes that shows which
 * entity sets the backup holds. Below Android Q, list loading is wired only after
 * READ_EXTERNAL_STORAGE is available. From Q onward it shows a permission page with a grant button
 * instead. The constructor registers the file picker launcher and builds every listener before any
 * view exists, and onCreateView attaches those listeners to the inflated buttons.
 */
package app.backup;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.charts.ListViewModelBase;
import app.charts.RefreshTask;
import app.compat.CallbackDispatcher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.ui.adapters.ChoiceAdapter;
import app.widget.ExtensionAdapter;
import app.widget.TaggedHolder;
import app.widget.ViewHolderController;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.backup.Backup;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import java.util.ArrayList;

public class RestoreBackupFragment extends BaseBackupFragment {

    /**
     * This is registered in the constructor because the Activity Result API only accepts
     * registration before the fragment reaches the CREATED state.
     */
    public final androidx.activity.result.ActivityResultLauncher pickFileLauncher;
    public final RestoreClickListener restoreClickListener;
    public final RestoreClickListener grantClickListener;
    /**
     * The three listeners share one class and differ only in the int they receive: 0 for grant, 1
     * for file selection, 2 for restore. onCreateView binds each one to its button.
     */
    public final RestoreClickListener selectFileClickListener;

    public final CallbackDispatcher refreshListener;
    /**
     * This callback is passed to every RefreshTask, so all reload paths report to the same place.
     */
    public final ViewHolderController loadBackupsCallback;

    public EmptyRecyclerView recyclerView;
    public ChoiceAdapter adapter;

    /**
     * Child 0 is shown while backups reload, child 1 for type-1 backups, and child 2 for type-2
     * backups.
     */
    public ViewFlipper contentFlipper;
    /**
     * Child 1 is displayed only on Android Q and later, where the grant button is used.
     */
    public ViewFlipper permissionFlipper;

    //entity set choice
    public CheckBox parsersCheck;
    public CheckBox parserHistoriesCheck;
    public CheckBox profilesCheck;
    public CheckBox statisticsCheck;
    public CheckBox widgetsCheck;
    public CheckBox settingsCheck;

    /**
     * This box is cleared for type-1 backups but is never enabled or checked from the backup's
     * flags.
     */
    public CheckBox messagesCheck;

    //type 2 history only
    public CheckBox historyOnlyCheck;

    public CheckBox type2FirstCheck;
    public CheckBox type2SecondCheck;

    public Backup backup;
    public ArrayList items;

    public static final int NO_TYPE = 0;
    // Read by RestoreClickListener; the same "no type" value.
    public static final int DEFAULT_TYPE = NO_TYPE;

    public RestoreBackupFragment() {
        super();

        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        pickFileLauncher = registerForActivityResult(contract, new ExtensionAdapter(23, this));

        grantClickListener = new RestoreClickListener(this, 0);
        selectFileClickListener = new RestoreClickListener(this, 1);

        restoreClickListener = new RestoreClickListener(this, 2);

        refreshListener = new CallbackDispatcher(4, this);
        loadBackupsCallback = new ViewHolderController(25, this);
    }

    /**
     * Picks the content page from backup.type. A type other than 1 or 2 leaves the screen
     * unchanged. For type 1 every box is cleared first, so that the later setChecked(has...) calls
     * produce a box that is checked exactly when the backup holds that entity set. Example: a
     * backup with hasParsers=true and hasProfiles=false ends with parsers enabled and checked, and
     * profiles disabled and unchecked.
     */
    public static void onClick(RestoreBackupFragment fragment, Backup backup) {
        if (backup.type == 1) {
            fragment.contentFlipper.setDisplayedChild(1);
            fragment.parsersCheck.setChecked(false);
            fragment.parserHistoriesCheck.setChecked(false);
            fragment.profilesCheck.setChecked(false);
            fragment.statisticsCheck.setChecked(false);
            fragment.widgetsCheck.setChecked(false);
            fragment.settingsCheck.setChecked(false);

            fragment.messagesCheck.setChecked(false);

            // The new listener is attached after the reset, so clearing parsersCheck can only
            // notify a listener from an earlier call. When hasParsers is true, the later
            // setChecked(true) changes the state from false and notifies this new listener.
            fragment.parsersCheck.setOnCheckedChangeListener(new RestoreCheckedListener(fragment, backup));

            // Entity sets absent from the backup are disabled, so the user cannot select them.
            fragment.parsersCheck.setEnabled(backup.hasParsers);
            fragment.parserHistoriesCheck.setEnabled(backup.hasParserHistories);
            fragment.profilesCheck.setEnabled(backup.hasProfiles);
            fragment.statisticsCheck.setEnabled(backup.hasStatistics);
            fragment.widgetsCheck.setEnabled(backup.hasWidgets);
            fragment.settingsCheck.setEnabled(backup.hasSettings);

            //set checked=hasEntity
            fragment.parsersCheck.setChecked(backup.hasParsers);
            fragment.parserHistoriesCheck.setChecked(backup.hasParserHistories);
            fragment.profilesCheck.setChecked(backup.hasProfiles);
            fragment.statisticsCheck.setChecked(backup.hasStatistics);
            fragment.widgetsCheck.setChecked(backup.hasWidgets);
            fragment.settingsCheck.setChecked(backup.hasSettings);
        } else if (backup.type == 2) {
            // The two type-2 boxes are always cleared. The history box is both checked and enabled
            // only when the backup holds parser histories.
            fragment.contentFlipper.setDisplayedChild(2);
            fragment.type2FirstCheck.setChecked(false);
            fragment.type2SecondCheck.setChecked(false);

            fragment.historyOnlyCheck.setChecked(backup.hasParserHistories);
            fragment.historyOnlyCheck.setEnabled(backup.hasParserHistories);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final android.os.Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_backup_restore, container, false);

        contentFlipper = rootView.findViewById(R.id.contentFlipper);
        permissionFlipper = rootView.findViewById(R.id.permissionFlipper);

        parsersCheck = rootView.findViewById(R.id.checkParsers);
        parserHistoriesCheck = rootView.findViewById(R.id.checkParserHistory);
        profilesCheck = rootView.findViewById(R.id.checkProfiles);
        statisticsCheck = rootView.findViewById(R.id.checkStatistics);
        widgetsCheck = rootView.findViewById(R.id.checkWidgets);
        settingsCheck = rootView.findViewById(R.id.checkSettings);

        messagesCheck = rootView.findViewById(R.id.checkMessages);

        historyOnlyCheck = rootView.findViewById(R.id.checkHistoryOnly);

        type2FirstCheck = rootView.findViewById(R.id.checkType2First);
        type2SecondCheck = rootView.findViewById(R.id.checkType2Second);

        // NO_TYPE fills the layoutManager parameter, and setupRecyclerView installs a linear
        // layout manager in every case.
        recyclerView = setupRecyclerView(rootView, NO_TYPE);

        // restoreButton opens file selection (listener 1), and nextButton triggers the restore
        // listener (listener 2).
        rootView.findViewById(R.id.restoreButton).setOnClickListener(selectFileClickListener);
        rootView.findViewById(R.id.nextButton).setOnClickListener(restoreClickListener);

        // Below Q the list is wired only when requestFragmentPermission returns true. Otherwise M
        // installs the same loading once results report the permission as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (TaggedHolder.getInstance().requestFragmentPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                // Both lambdas repeat the body of reloadBackups, and onRequestPermissionsResult
                // holds two more copies. A change to the reload steps has to be made in all five
                // places.
                recyclerView.showLoading(() -> {
                    notifyHostRefresh();
                    contentFlipper.setDisplayedChild(0);
                    ListViewModelBase model = viewModel;
                    ViewHolderController callback = loadBackupsCallback;
                    BuildersKt.launch(model.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshTask(model, callback));
                });
                recyclerView.setOnRefresh(() -> {

                    notifyHostRefresh();
                    contentFlipper.setDisplayedChild(0);
                    ListViewModelBase model = viewModel;
                    ViewHolderController callback = loadBackupsCallback;
                    BuildersKt.launch(model.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshTask(model, callback));
                });
            }
        } else {
            // From Q onward the permission page replaces the list, and nextButton is removed from
            // layout until something else shows it again.
            permissionFlipper.setDisplayedChild(1);
            rootView.findViewById(R.id.nextButton).setVisibility(View.GONE);

            rootView.findViewById(R.id.permissionButton).setOnClickListener(grantClickListener);
        }

        return rootView;
    }

    /**
     * requestCode and the permission names are not checked, so any permission result reaches this
     * code. An empty results array, which is what a cancelled request delivers, returns without
     * wiring anything. So does a first result that is not granted. Example: results =
     * {PERMISSION_GRANTED} installs the loading and refresh actions, while {PERMISSION_DENIED}
     * leaves the list unwired.
     */
    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] results) {
        if (results.length == 0 || results[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // This installs the same loading and pull-to-refresh actions as the below-Q branch of
        // onCreateView.
        recyclerView.showLoading(() -> {

            notifyHostRefresh();
            contentFlipper.setDisplayedChild(0);
            ListViewModelBase model = viewModel;
            ViewHolderController callback = loadBackupsCallback;
            BuildersKt.launch(model.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshTask(model, callback));
        });
        recyclerView.setOnRefresh(() -> {

            notifyHostRefresh();
            contentFlipper.setDisplayedChild(0);
            ListViewModelBase model = viewModel;
            ViewHolderController callback = loadBackupsCallback;
            BuildersKt.launch(model.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshTask(model, callback));
        });
    }

    /**
     * Shows the host's retry indicator, flips to the list page, then starts a RefreshTask on the
     * model's coroutine scope. EmptyCoroutineContext adds nothing to the scope's context, and
     * CoroutineStart.DEFAULT schedules the task at once.
     */
    public final void reloadBackups() {
        notifyHostRefresh();

        contentFlipper.setDisplayedChild(0);

        ListViewModelBase model = viewModel;
        ViewHolderController callback = loadBackupsCallback;

        // The returned Job is not kept. Repeated calls therefore run tasks side by side, and they
        // stop only when model.scope is cancelled.
        BuildersKt.launch(model.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshTask(model, callback));
    }
}
