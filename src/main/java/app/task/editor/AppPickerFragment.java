/*
 * Edits a task that points at one app entry. The caption is shown in a text field, the app entries
 * are loaded on a worker thread into a selectable list, and the entry whose package name matches
 * parameter 45 is preselected. Tapping an entry stores its title and package name as parameters 44
 * and 45 on the task in memory. validate demands parameter 45, and readTask copies the caption
 * back before the base class saves.
 */
package app.task.editor;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import layout.InflateOptions;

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

import app.charts.ReloadJob;
import app.charts.TaskParserViewModel;
import app.settings.ToastHelper;
import app.ui.adapters.ItemAdapter;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.AppInfo;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import recycler.BaseEntityAdapter;


import app.core.AppContextHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class AppPickerFragment extends TaskEditorFragment {
    public Task task;
    public ItemAdapter appAdapter;
    public EmptyRecyclerView appList;
    public EditText captionInput;
    public ArrayList apps;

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
        // The save item only gets a test label; the base onOptionsItemSelected still saves the
        // task when it is chosen.
        menu.findItem(R.id.actionSave).setTitle(R.string.label_test);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View wrapper = inflateContent(inflater, container, 2131492957, new InflateOptions(false, false, true, null), 0, 0);
        captionInput = (EditText) wrapper.findViewById(R.id.editCaption);
        appList = findRecyclerView(wrapper, 0);
        captionInput.setText(this.task.getCaption());
        // Shown before the worker starts and hidden only in the posted block, after the list is
        // ready.
        showProgress();
        final TaskParserViewModel viewModel1 = this.viewModel;
        viewModel1.getClass();
        ReloadJob job = (ReloadJob) new ReloadJob(viewModel1);
        // The apps load on a worker thread and the list is filled on the main thread, so the
        // progress shows meanwhile.
        new Thread(() -> {
            Object result;
            try {
                // runBlocking holds the worker thread until the job returns the list; an interrupt
                // becomes an IllegalStateException that ends this thread before anything is
                // posted.
                result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, job);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }

            final ArrayList apps = (ArrayList) result;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The editor may have been left while the apps loaded.
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                // A fresh list is filled so the adapter works on its own list rather than the
                // job's result.
                this.apps = new ArrayList<>();
                this.apps.addAll(apps);
                this.appAdapter = new ItemAdapter(requireContext(), this, this.appList, this.apps);
                this.appList.setAdapter(this.appAdapter);
                Extension ext = this.task.getExtension();
                Parameter param = ext == null ? null : ext.getParameter(45);
                if (param != null) {
                    Iterator<AppInfo> it = this.apps.iterator();
                    int pos = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (it.next().PackageName.equals(param.getValue())) {
                            this.appAdapter.setSelectedPosition(pos);
                            this.appList.getRecyclreView().scrollToPosition(pos);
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
        AppInfo app = (AppInfo) entity;
        // The extension is created on first use so both setParameter calls have a target.
        if (this.task.getExtension() == null) {
            this.task.setExtension(new Extension());
        }
        // Only the task in memory changes here; nothing is saved until the save item is chosen.
        this.task.getExtension().setParameter(44, app.Title);
        this.task.getExtension().setParameter(45, app.PackageName);
    }

    @Override
    public final String getTitle() {
        return requireContext().getResources().getString(2131886818);
    }

    @Override
    public final boolean validate() {
        if (!super.validate()) {
            return false;
        }
        Extension ext = this.task.getExtension();
        Parameter param = ext == null ? null : ext.getParameter(45);
        if (param != null) {
            return true;
        }
        ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showPrefixedResource(2131886241);
        return false;
    }

    @Override
    public final Task readTask() {
        // Only the caption is copied; the app parameters were already written by onItemClick.
        this.task.setCaption(this.captionInput.getText().toString());
        if (this.task.getExtension() == null) {
            this.task.setExtension(new Extension());
        }
        return this.task;
    }
}
