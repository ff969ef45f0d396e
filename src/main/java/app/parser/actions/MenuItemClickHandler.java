/*
 * One popup-menu listener class that serves three menus, chosen by kind. Kind 0 builds a Task from
 * the chosen item and kind 1 builds a Statistic, and either one is put in the payload Intent and
 * relaunched through MainActivity.restartWithIntent. Any other kind forwards the operand in the
 * payload to an OperandRenderer. target and payload are cast per kind, so constructing with the
 * wrong types fails with ClassCastException only at click time.
 */
package app.parser.actions;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.expression.operand.OperandRenderer;
import app.widget.TaggedHolder;
import app.widget.ViewHolderController;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Task;
import editor.dialogs.ConfirmDialog;

public final class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
    /**
     * kind 0 expects a MenuTarget and an Intent, kind 1 a TaggedHolder whose target is a
     * MainActivity and an Intent, and other kinds an OperandRenderer and an ExpressionOperand.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public MenuItemClickHandler
            (final Object target, final int kind,
             final Object payload
            ) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        switch (this.kind) {
            case 0: {
                final MenuTarget obj = (MenuTarget) this.target;
                final Intent intent = (Intent) this.payload;
                // Type 0 means nothing was chosen. It stays 0 for unknown ids, so no launch
                // happens.
                final Task task = new Task();
                task.setType(0);
                final int itemId = menuItem.getItemId();
                final MainActivity activity = obj.activity;
                // The first three items also attach an Extension with parameter 35 set to a single
                // space before choosing types 1, 2 and 11.
                if (itemId == 2131296701) {
                    task.setExtension(new Extension());
                    task.getExtension().setParameter(35, " ");
                    task.setType(1);
                } else if (itemId == 2131296702) {
                    task.setExtension(new Extension());
                    task.getExtension().setParameter(35, " ");
                    task.setType(2);
                } else if (itemId == 2131296703) {
                    task.setExtension(new Extension());
                    task.getExtension().setParameter(35, " ");
                    task.setType(11);
                } else if (itemId == 2131296704) {
                    // The returned instance is not used.
                    ViewHolderController.getInstance();
                    // If the permission check returns false, type stays 0 and nothing launches.
                    // With permission but no USSD, a confirm dialog is shown with a
                    // TaggedHolder(22, obj) callback instead of launching.
                    if (TaggedHolder.getInstance().requestPermission(activity, "android.permission.CALL_PHONE")) {
                        if (!ViewHolderController.getInstance().isUssdAvailable()) {
                            final ConfirmDialog instance = ConfirmDialog.newInstance(activity.getResources().getString(2131886558));
                            instance.callback = new TaggedHolder(22, obj);
                            instance.show(activity);
                        } else {
                            task.setType(3);
                        }
                    }
                } else if (itemId == 2131296693) {
                    task.setType(4);
                } else if (itemId == 2131296719) {
                    task.setType(5);
                } else if (itemId == 2131296689) {
                    task.setType(6);
                } else if (itemId == 2131296717) {
                    task.setType(7);
                } else if (itemId == 2131296676) {
                    task.setType(8);
                } else if (itemId == 2131296691) {
                    task.setType(9);
                } else if (itemId == 2131296700) {
                    task.setType(10);
                }
                // Only a non-zero type relaunches, with the task as the ENTITY extra and
                // CLEAR_TOP|NEW_TASK flags.
                if (task.getType() != 0) {
                    intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                    activity.restartWithIntent(intent);
                }
                // True for every item, including unmatched ones, so the click counts as handled.
                return true;
            }
            case 1: {
                final TaggedHolder holder = (TaggedHolder) this.target;
                final Intent intent2 = (Intent) this.payload;
                // Same pattern as kind 0: five ids map to types 1 to 5, and type 0 means no
                // launch.
                final Statistic statistic = new Statistic();
                statistic.setType(0);
                final int itemId2 = menuItem.getItemId();
                if (itemId2 == 2131296709) {
                    statistic.setType(1);
                } else if (itemId2 == 2131296712) {
                    statistic.setType(2);
                } else if (itemId2 == 2131296711) {
                    statistic.setType(3);
                } else if (itemId2 == 2131296713) {
                    statistic.setType(4);
                } else if (itemId2 == 2131296710) {
                    statistic.setType(5);
                }
                if (statistic.getType() != 0) {
                    intent2.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", statistic);
                    ((MainActivity) holder.target).restartWithIntent(intent2);
                }
                return true;
            }
            // Reached for every kind other than 0 and 1. Only two item ids act; others are ignored
            // but still reported as handled.
            default: {
                final OperandRenderer renderer = (OperandRenderer) this.target;
                final ExpressionOperand operand = (ExpressionOperand)
                        this.payload;
                final int itemId3 = menuItem.getItemId();
                if (itemId3 == 2131296696) {
                    renderer.openDetailDialog(operand);
                } else if (itemId3 == 2131296697) {
                    renderer.entityProvider.chooseOperand(operand);
                }
                return true;
            }
        }
    }
}
