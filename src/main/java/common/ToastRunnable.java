package common;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.charts.SplitNumbersCoroutine;
import app.core.AppContextHolder;
import app.parser.ui2.DateTextListener;
import app.parser.ui2.PhoneSelectFragment;
import app.parser.ui2.SwitchDelegate;
import app.settings.ToastHelper;
import app.ui.adapters.PhoneAdapter;
import app.widget.ViewHolderController;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.Phone;

import editor.dialogs.EntityPickerFragment;

import java.util.ArrayList;

/**
 * Kind 4 (owner PhoneSelectFragment, target the chosen Phone) lists the messages received from
 * that sender. Kind 5 (owner the operand editor's SwitchDelegate, target its EntityPickerFragment)
 * sends the picked USSD code and shows the reply as the editor's sample message.
 */
public final class ToastRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object target;

    public ToastRunnable(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                PhoneSelectFragment fragment = (PhoneSelectFragment) owner;
                Phone phone = (Phone) target;
                // Binding the SMS provider waits for the main thread, so the messages are read on
                // the IO dispatcher and listed back on the main thread.
                BuildersKt.launch(fragment.viewModel.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
                    ArrayList messages;
                    try {
                        messages = (ArrayList) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new SplitNumbersCoroutine(phone.getValue(), null));
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    fragment.phoneList.post(() -> {
                        fragment.adapter = new PhoneAdapter(fragment.requireActivity(), fragment, fragment.phoneList, 0, false, R.layout.entity_list_item, messages, 6);
                        fragment.phoneList.setAdapter(fragment.adapter);
                    });
                    return Unit.INSTANCE;
                });
                return;
            }
            default: {
                EntityPickerFragment picker = (EntityPickerFragment) target;
                if (picker.adapter.selectedPosition < 0) {
                    ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showResource(2131886244);
                    return;
                }
                Phone phone = (Phone) picker.entities.get(picker.adapter.selectedPosition);
                // SIM slot 0; DateTextListener puts the reply into the editor's message view.
                ViewHolderController.getInstance().postResult(phone.getValue(), 0, new DateTextListener((SwitchDelegate) owner, 0));
            }
        }
    }
}
