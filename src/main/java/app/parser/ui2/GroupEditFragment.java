/*
 * Edits one Group in a two-page pager. The first page holds the caption, the default value, the
 * value type and the main expression. The second page holds the replace expression. onCreate takes
 * the Group from the arguments, and onCreateView copies its fields into the views. getEntity
 * writes the views back into that same Group object. Saving runs through onResult with request
 * code 21: it validates the input, pops the parser step from the activity, adds the group to it
 * and reopens the parser editor. The handler is not assigned in this class and is cleared in
 * onDestroyView; while it is null, saving and operand navigation do nothing.
 */
package app.parser.ui2;

import layout.InflateOptions;

import app.ui.adapters.TabPagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import app.core.AppContextHolder;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.view.ExpressionView;
import com.eldebex.smsparser.parser.view.MenuButtonView;
import com.eldebex.smsparser.parser.view.ValueTypeView;

import editor.dialogs.ConfirmDialog;

import app.parser.actions.ParserActionHandler;

import app.parser.ui.CallbackAdapter;

import app.expression.operand.OperandRenderer;

import app.settings.ToastHelper;

import java.util.ArrayList;

public class GroupEditFragment extends ParserFragmentBase {
	/**
	 * This instance is the entity provider for the main expression's renderer and receives its
	 * operand choices. onNavigateBack builds a separate instance to act as the dialog callback.
	 */
	public final GroupEditListener expressionListener = new GroupEditListener(this);
	/**
	 * Becomes the action listener of the main expression's menu button in onCreateView.
	 */
	public final CallbackAdapter operandMenuListener = new CallbackAdapter(4, this);
	/**
	 * Becomes the action listener of the replace expression's menu button in onCreateView.
	 */
	public final ExpressionEvaluator replaceMenuListener = new ExpressionEvaluator(2, this);
	public ParserActionHandler handler;
	public ViewPager pager;
	public EditText captionEdit;
	public EditText defaultValueEdit;
	public ExpressionView expressionView;
	public ExpressionView replaceExpressionView;
	public Group group;
	public ValueTypeView valueTypeView;
	public MenuButtonView operandMenuButton;
	public OperandRenderer replaceOperandAdapter;
	public MenuButtonView replaceMenuButton;

	@Override
	public final BaseEntity getEntity() {
		// The same group instance held since onCreate is changed and returned, not a copy. Each
		// call overwrites its fields from the views, so the views must already exist from
		// onCreateView.
		this.group.setCaption(this.captionEdit.getText().toString());
		this.group.setDefaultValue(this.defaultValueEdit.getText().toString());
		// Creates an empty expression when there is none, so attachOperands always has a target.
		// The replace expression below gets the same treatment.
		if (this.group.getExpression() == null) {
			this.group.setExpression(new Expression());
		}
		this.expressionView.attachOperands(this.group.getExpression());
		this.group.setType(this.valueTypeView.getValueType());
		// The date-time format is copied only for type 3. For any other type, the group keeps
		// whatever format it already held.
		if (this.group.getType() == 3) {
			this.group.setDateTimeFormat(this.valueTypeView.getDateTimeFormat());
		}
		if (this.group.getReplaceExpression() == null) {
			this.group.setReplaceExpression(new Expression());
		}
		this.replaceExpressionView.attachOperands(this.group.getReplaceExpression());
		return this.group;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// getArguments must be non-null and must hold a Group under the shared ENTITY key.
		this.group = (Group) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View inflateContent = inflateContent(layoutInflater, viewGroup, 2131492955, new InflateOptions(false, false, true, null), 0, 0);
		this.pager = (ViewPager) inflateContent.findViewById(2131297066);
		// The first list holds the tab titles and the second holds the page views. TabPagerAdapter
		// pairs them by position, so the main page must be added first and the replace page
		// second.
		ArrayList arrayList = new ArrayList();
		arrayList.add(getResources().getString(2131886780));
		arrayList.add(getResources().getString(2131886781));
		ArrayList arrayList2 = new ArrayList();
		View inflate = layoutInflater.inflate(2131493115, this.pager, false);
		this.captionEdit = (EditText) inflate.findViewById(2131296509);
		this.defaultValueEdit = (EditText) inflate.findViewById(2131296512);
		this.expressionView = (ExpressionView) inflate.findViewById(2131297049);
		this.valueTypeView = (ValueTypeView) inflate.findViewById(2131297036);
		this.operandMenuButton = (MenuButtonView) inflate.findViewById(2131296354);
		arrayList2.add(inflate);
		View inflate2 = layoutInflater.inflate(2131493116, this.pager, false);
		// Both pages use the same id for their ExpressionView. Each lookup searches only inside
		// its own inflated page, so the two views do not collide.
		this.replaceExpressionView = (ExpressionView) inflate2.findViewById(2131297049);
		this.replaceMenuButton = (MenuButtonView) inflate2.findViewById(2131296353);
		arrayList2.add(inflate2);
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(arrayList2, arrayList);
		this.pager.setAdapter(tabPagerAdapter);
		this.captionEdit.setText(this.group.getCaption());
		this.defaultValueEdit.setText(this.group.getDefaultValue());
		this.valueTypeView.setDateFormat(getContext().getResources().getStringArray(2130903040));
		this.valueTypeView.setValueType(this.group.getType());
		if (this.group.getType() == 3) {
			this.valueTypeView.setDateTimeFormat(this.group.getDateTimeFormat());
		}
		// The operands go into a fresh list. A missing expression or a null operand list gives an
		// empty editor instead of an exception.
		ArrayList arrayList3 = new ArrayList();
		if (!(this.group.getExpression() == null || this.group.getExpression().getExpressionOperands() == null)) {
			arrayList3.addAll(this.group.getExpression().getExpressionOperands());
		}
		// Only the main renderer gets an entity provider. The replace renderer is kept in
		// replaceOperandAdapter instead.
		OperandRenderer operandRenderer = new OperandRenderer(this, 6);
		operandRenderer.entityProvider = this.expressionListener;
		this.expressionView.load(operandRenderer, arrayList3);
		this.operandMenuButton.setActionListener(this.operandMenuListener);
		ArrayList arrayList4 = new ArrayList();
		if (!(this.group.getReplaceExpression() == null || this.group.getReplaceExpression().getExpressionOperands() == null)) {
			arrayList4.addAll(this.group.getReplaceExpression().getExpressionOperands());
		}
		OperandRenderer operandRenderer2 = new OperandRenderer(this, 4);
		this.replaceOperandAdapter = operandRenderer2;
		this.replaceExpressionView.load(operandRenderer2, arrayList4);
		this.replaceMenuButton.setActionListener(this.replaceMenuListener);
		return inflateContent;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Once the handler is null, onResult and GroupEditListener.chooseOperand skip their
		// activity calls.
		this.handler = null;
	}

	@Override
	public final void onNavigateBack() {
		// Leaving the screen needs confirmation. GroupEditListener.onConfirm resets the handler,
		// and its onCancel does nothing.
		ConfirmDialog newInstance = ConfirmDialog.newInstance(getResources().getString(2131886200));
		newInstance.callback = new GroupEditListener(this);
		newInstance.show(getActivity());
	}

	@Override
	public final String getTitle() {
		return getContext().getResources().getString(2131886788);
	}

	@Override
	public final void onResult(int requestCode, String value) {
		// Other request codes are ignored. The popped step is cast to Parser, so the step under
		// this one must be the parser that receives the group.
		if (requestCode == 21 && validate() && this.handler != null) {
			Group group2 = (Group) getEntity();
			ParserActionHandler parserActionHandler = this.handler;
			ParserActivity parserActivity = parserActionHandler.activity;
			Parser parser = (Parser) ParserActivity.popStep(parserActivity);
			parser.addGroup(group2);
			ParserActivity.updateCurrentStepEntity(parserActivity, parser);
			parserActivity.viewModel.enqueueParser(parser);
			ParserActivity.openParserEditor(parserActivity, parser, false);
		}
	}

	@Override
	public final boolean validate() {
		// The base checks run first. Only if they pass is the operand list checked for being empty
		// and for its structure.
		boolean validate = super.validate();
		if (validate) {
			ArrayList<ExpressionOperand> expressionOperands = this.expressionView.getExpressionOperands();
			if (expressionOperands.size() == 0) {
				((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.getContext())).showResource(2131886233);
				return false;
			}
			// Type 12 and type 14 operands must balance, type 13 may never outnumber type 12,
			// and type 37 is only allowed while a type 12 operand is still open.
			int index = 0;
			int openCount = 0;
			int closeCount = 0;
			int middleCount = 0;
			// Example: the types [12, 37, 13, 14] pass. The 37 comes while open=1 and close=0, the
			// 13 leaves middle=1, which is not above open=1, and the list ends with open=close=1.
			// The list [12, 14, 37] fails at the 37 because open equals close. Only counts are
			// compared, not nesting, so [12, 14, 12, 37] passes the 37 check with open=2 and
			// close=1.
			while (true) {
				if (index < expressionOperands.size()) {
					int type = expressionOperands.get(index).getType();
					if (type != 37) {
						switch (type) {
							case 12:
								openCount++;
								break;
							case 13:
								middleCount++;
								break;
							case 14:
								closeCount++;
								break;
						}
					} else if (openCount == 0 || openCount == closeCount) {
						validate = false;
						break;
					}
					if (middleCount > openCount) {
						validate = false;
						break;
					}
					index++;
				} else {
					// The end-of-list check catches a type 12 operand that is never closed. For
					// example, [12, 13] ends with open=1 and close=0.
					if (validate && (openCount != closeCount || middleCount > openCount)) {
						validate = false;
					}
					break;
				}
			}
			// Every structural failure shows this one toast, which differs from the toast for an
			// empty list.
			if (!validate) {
				((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.getContext())).showResource(2131886235);
			}
		}
		// The value-type input is checked last, and only when every earlier check passed.
		return validate ? this.valueTypeView.validateInput() : validate;
	}
}
