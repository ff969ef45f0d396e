/*
 * Provides the full-export tab. The user types a backup name and ticks which kinds of data to
 * include. export(uri) copies those choices into ExportOptions and launches ParseUriJob in the
 * view model's coroutine scope. The file-picker launcher is registered in the constructor because
 * AndroidX requires registerForActivityResult before the fragment is created. The launcher's
 * result handler and the click listener are small tagged dispatchers that route back into this
 * fragment. Exporting history is tied to exporting parsers through the parsers checkbox.
 */
package app.backup;

import android.os.Bundle;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.input.ActionListener2;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultLauncher;

import checks.CheckedChangeDispatcher;

import com.google.android.material.datepicker.SharedClickListener;
import com.eldebex.smsparser.parser.view.RequiredEditTextView;

import androidx.activity.result.contract.ActivityResultContracts;

import app.widget.TaggedHolder;


import work.ExportOptions;
import app.charts.ParseUriJob;
import app.charts.ListViewModelBase;

public class ExportFragment extends BaseBackupFragment {
    public static final int CLASS_INIT;
    public RequiredEditTextView nameInput;
    public CheckBox parsersCheckBox;
    public CheckBox historyCheckBox;
    public CheckBox profilesCheckBox;
    public CheckBox statisticsCheckBox;
    public CheckBox widgetsCheckBox;
    public CheckBox settingsCheckBox;
    /**
     * Activity results from this launcher are handled by the TaggedHolder created with tag 26.
     */
    public final ActivityResultLauncher filePickerLauncher;
    public final SharedClickListener clickListener;

    static {
        CLASS_INIT = 0;
    }

    public ExportFragment() {
        super();
        ActivityResultContracts.StartActivityForResult documentContract = new ActivityResultContracts.StartActivityForResult();
        this.filePickerLauncher = registerForActivityResult(documentContract, new TaggedHolder(26, this));
        this.clickListener = new SharedClickListener(10, this);
    }

    public final void export(Uri uri) {
        ExportOptions exportOptions = new ExportOptions();
        // Reads the view fields directly, so it must run only after onCreateView. Before that, the
        // fields are null and a NullPointerException follows.
        exportOptions.name = this.nameInput.getText().toString();
        exportOptions.parsers = this.parsersCheckBox.isChecked();
        exportOptions.history = this.historyCheckBox.isChecked();
        exportOptions.profiles = this.profilesCheckBox.isChecked();
        exportOptions.widgets = this.widgetsCheckBox.isChecked();
        exportOptions.statistics = this.statisticsCheckBox.isChecked();
        exportOptions.settings = this.settingsCheckBox.isChecked();
        this.notifyHostRefresh();
        ListViewModelBase session = this.viewModel;
        // The listener tagged 14 is handed to the job and is what the job reports back through.
        ActionListener2 listener = new ActionListener2(14, this);
        ParseUriJob job = new ParseUriJob(session, exportOptions, uri, listener);
        // The job runs in the view model's scope, so its lifetime follows that scope rather than
        // this fragment's view.
        BuildersKt.launch(session.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, job);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493110, group, false);
        this.parsersCheckBox = (CheckBox)view.findViewById(2131296420);
        this.historyCheckBox = (CheckBox)view.findViewById(2131296419);
        this.profilesCheckBox = (CheckBox)view.findViewById(2131296421);
        this.statisticsCheckBox = (CheckBox)view.findViewById(2131296423);
        this.widgetsCheckBox = (CheckBox)view.findViewById(2131296424);
        this.settingsCheckBox = (CheckBox)view.findViewById(2131296422);
        this.nameInput = (RequiredEditTextView)view.findViewById(2131296509);
        view.findViewById(2131296356).setOnClickListener(this.clickListener);
        // This listener only reacts to later changes, so the branch below applies the rule once
        // for the state the layout starts with.
        this.parsersCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(1, this));
        if(this.parsersCheckBox.isChecked()) {
            this.historyCheckBox.setEnabled(true);
        }
        else {
            // History is both disabled and unchecked, so an export without parsers can never carry
            // a history flag left over from earlier.
            this.historyCheckBox.setEnabled(false);
            this.historyCheckBox.setChecked(false);
        }
        return view;
    }
}
