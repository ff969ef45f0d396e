/*
 * Connects GroupEditFragment to its operand renderer and to its back-navigation dialog. It
 * supplies an empty entity list, opens the operand message editor for a chosen operand, and resets
 * the fragment's handler when the user confirms leaving.
 */
package app.parser.ui2;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;

import editor.dialogs.ConfirmationCallback;

import app.parser.actions.ParserActionHandler;

import app.expression.operand.EntityProvider;

import java.util.ArrayList;

public final class GroupEditListener implements EntityProvider, ConfirmationCallback {
	public final GroupEditFragment fragment;

	public GroupEditListener(GroupEditFragment groupEditFragment) {
		this.fragment = groupEditFragment;
	}

	@Override
	public final ArrayList getEntities(int type) {
		// Returns a new empty list on every call, whatever the type.
		return new ArrayList();
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void chooseOperand(ExpressionOperand expressionOperand) {
		GroupEditFragment groupEditFragment = this.fragment;
		ParserActionHandler parserActionHandler = groupEditFragment.handler;
		if (parserActionHandler != null) {
			// getEntity runs first so that unsaved edits in the views reach the group before it is
			// stored as the current step entity. The editor then opens with a null message.
			Group group = (Group) groupEditFragment.getEntity();
			ParserActivity parserActivity = parserActionHandler.activity;
			ParserActivity.updateCurrentStepEntity(parserActivity, group);
			ParserActivity.openOperandMessageEditor(parserActivity, expressionOperand, null, true);
		}
	}

	@Override
	public final void onConfirm() {
		// The handler is read at confirmation time, so a handler cleared by onDestroyView turns
		// this into a no-op.
		ParserActionHandler parserActionHandler = this.fragment.handler;
		if (parserActionHandler != null) {
			parserActionHandler.reset();
		}
	}
}
