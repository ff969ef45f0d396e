package app.task.editor;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;
import app.charts.InvokeWithStringsAction;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlin.coroutines.CoroutineContext;
import app.widget.ActionCallback;

import editor.dialogs.MessageFragment;


/**
 * Completion callback for task operations. Kinds 0 to 4 require target to be the matching editor
 * fragment. Any other kind forwards to a wrapped ActionCallback.
 */
public final class ActionDispatcher implements ActionCallback {
    public final Object target;
    public final int kind;

    public ActionDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kinds 1 and 4 read args[0]. Kind 3 needs at least two args. Kinds 0 and 2 ignore args.
     */
    public final void dispatchArgs(String... args) {
        switch (this.kind) {
            case 0:
                TaskEditorFragment editor = (TaskEditorFragment) this.target;
                editor.hideProgress();
                break;
            case 1:
                ExpressionFragment editor4 =  (ExpressionFragment) this.target;
                editor4.hideProgress();
                MessageFragment.newInstance(args[0]).show(editor4.requireActivity());
                break;
            case 2:
                RingtonePickerFragment editor3 =  (RingtonePickerFragment) this.target;
                editor3.hideProgress();
                break;
            case 3:
                ExpressionEditFragment editor2 =  (ExpressionEditFragment) this.target;
                editor2.hideProgress();
                // Builds a two-line message from args[0] and args[1] under two resource labels.
                MessageFragment.newInstance( editor2.getResources().getString(2131886794) + ": " + args[0] + "\r\n" + editor2.getResources().getString(2131886787) + ": " + args[1]).show(editor2.requireActivity());
                break;
            case 4:
                CallLogTaskFragment editor5 =  (CallLogTaskFragment) this.target;
                editor5.hideProgress();
                MessageFragment.newInstance(args[0]).show(editor5.requireActivity());
                break;
            default:
                // Passes the items on to the wrapped handler inside a new coroutine
                Intrinsics.checkNotNullParameter(args, "items");
                CoroutineContext mainContext = Dispatchers.getMain();
                InvokeWithStringsAction action = new InvokeWithStringsAction((ActionCallback) target, args, null);
                // The wrapped handler is called on the main dispatcher.
                BuildersKt.launch(GlobalScope.INSTANCE, mainContext, CoroutineStart.DEFAULT, action);
                break;
        }
    }

    public final void finish() {
        switch (this.kind) {
            case 1:
                ((ExpressionFragment) this.target).hideProgress();
                return;
            case 2:
                ((RingtonePickerFragment) this.target).hideProgress();
                return;
            case 3:
                ((ExpressionEditFragment) this.target).hideProgress();
                return;
            case 4:
                ((CallLogTaskFragment) this.target).hideProgress();
                return;
            case 0:
                ((TaskEditorFragment) this.target).hideProgress();
                return;
            default:
                // As in dispatchArgs, the wrapped handler runs on the main thread: the runner
                // finishes on a background one, and the editors' progress is a view.
                new Handler(Looper.getMainLooper()).post(((ActionCallback) target)::finish);
                return;
        }
    }
}
