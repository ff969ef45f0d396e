/*
 * Edits a task that refers to one ringtone. The caption is shown in a text field, and the
 * ringtones are loaded on a worker thread through a RingtoneManager into a selectable list, with
 * the entry whose Uri matches parameter 11 preselected. Tapping an entry stores its title and Uri
 * as parameters 10 and 11 and saves the task at once with a kind 2 dispatcher. validate demands
 * parameter 11.
 */
package app.task.editor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import layout.InflateOptions;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.charts.RingtoneRefreshCoroutine;
import app.charts.TaskParserViewModel;
import app.settings.ToastHelper;
import app.ui.adapters.ItemAdapter;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.Ringtone;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import recycler.BaseEntityAdapter;


import app.core.AppContextHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class RingtonePickerFragment extends TaskEditorFragment {
    public Task task;
    public EditText captionInput;
    public ItemAdapter ringtoneAdapter;
    public EmptyRecyclerView ringtoneList;
    public RingtoneManager ringtoneManager;
    public ArrayList ringtones;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every other method reads this task, so the fragment must be created with this argument
        // set.
        this.task = (Task) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623949, menu);
        menu.findItem(R.id.actionSave).setTitle(R.string.label_test);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View wrapper = inflateContent(inflater, container, 2131492957, new InflateOptions(false, false, true, null), 0, 0);
        this.captionInput = (EditText) wrapper.findViewById(R.id.editCaption);
        this.ringtoneList = findRecyclerView(wrapper, 0);
        this.captionInput.setText(this.task.getCaption());
        // A new manager is built on each view creation and handed to the loader below.
        RingtoneManager ringtoneManager = new RingtoneManager(requireContext());
        this.ringtoneManager = ringtoneManager;
        // Shown here and hidden in the posted block once the list is built.
        showProgress();
        TaskParserViewModel viewModel = this.viewModel;
        RingtoneManager ringtoneManager2 = this.ringtoneManager;
        viewModel.getClass();
        // Always passes, since the manager was just constructed.
        Intrinsics.checkNotNullParameter(ringtoneManager2, "manager");
        // The ringtones load on a worker thread and the list is filled on the main thread, so the
        // progress shows meanwhile.
        new Thread(() -> {
            ArrayList ringtones;
            try {
                // runBlocking holds the worker until the ringtone list is returned; an interrupt
                // turns into an IllegalStateException that ends the thread before anything is
                // posted.
                ringtones = (ArrayList) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new RingtoneRefreshCoroutine(viewModel, ringtoneManager2));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                // The editor may have been left while the ringtones loaded.
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                // A new list is filled so the adapter works on its own list rather than the
                // loader's result.
                this.ringtones = new ArrayList();
                this.ringtones.addAll(ringtones);
                this.ringtoneAdapter = new ItemAdapter(requireContext(), this, this.ringtoneList, this.ringtones);
                this.ringtoneList.setAdapter(this.ringtoneAdapter);
                Extension ext = this.task.getExtension();
                Parameter param = ext == null ? null : ext.getParameter(11);
                if (param != null) {
                    Iterator<Ringtone> it = this.ringtones.iterator();
                    int pos = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (it.next().Uri.equals(param.getValue())) {
                            this.ringtoneAdapter.setSelectedPosition(pos);
                            this.ringtoneList.getRecyclreView().scrollToPosition(pos);
                            break;
                        } else {
                            pos++;
                        }
                    }
                }
            });
        }).start();
        return wrapper;
    }

    @Override
    public final void onItemClick(BaseEntityAdapter adapter, int position, MenuItem item, BaseEntity entity, View view) {
        Ringtone ringtone = (Ringtone) entity;
        // Created on first use so both parameters have somewhere to go.
        if (this.task.getExtension() == null) {
            this.task.setExtension(new Extension());
        }
        this.task.getExtension().setParameter(10, ringtone.Title);
        this.task.getExtension().setParameter(11, ringtone.Uri);
        // Unlike the app picker, a tap saves immediately; the kind 2 dispatcher hides this
        // progress when the save reports back.
        showProgress();
        // readTask copies the current caption in before the save.
        Task task = readTask();
        ActionDispatcher dispatcher = new ActionDispatcher(2, this);
        TaskParserViewModel.saveTask(task, dispatcher);
    }

    @Override
    public final String getTitle() {
        return requireContext().getResources().getString(2131886817);
    }

    @Override
    public final boolean validate() {
        if (!super.validate()) {
            return false;
        } else {
            Extension ext = this.task.getExtension();
            Parameter param = ext == null ? null : ext.getParameter(11);
            if (param != null) {
                return true;
            }
            ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showPrefixedResource(2131886242);
            return false;
        }
    }

    @Override
    public final Task readTask() {
        // Only the caption is copied here; the ringtone parameters come from onItemClick.
        this.task.setCaption(this.captionInput.getText().toString());
        if (this.task.getExtension() == null) {
            this.task.setExtension(new Extension());
        }
        return this.task;
    }
}
