/*
 * Hosts an editor for a Parser. setUpContent takes the Parser from the launching intent, resets
 * the shared ParserViewModel and its loader, and opens the first fragment. Moving into nested
 * entities (groups, rows, operands, variables) is kept as a linked chain of StepInfo records in
 * the view model. pushStep and the open helpers push onto that chain, and popStep unwinds it. Each
 * fragment gets its entity under one common extra key, plus handler fields of this activity as its
 * listeners. The companion also gathers variables, rows and groups across parsers and launches
 * parse tasks in the view model's coroutine scope.
 */
package com.eldebex.smsparser.parser.activity

import app.parser.actions.BaseActivity
import app.parser.actions.ParserActionHandler
import app.parser.actions.ParserDialogHandler
import app.parser.actions.ParserMediaHandler
import app.parser.ui2.GroupEditFragment
import app.parser.ui2.GroupListFragment
import app.parser.ui2.OperandEditFragment
import app.parser.ui2.ParserEditFragment
import app.parser.ui2.ParserFragmentBase
import app.parser.ui2.ParserOptionsFragment
import app.parser.ui2.ParserRowsFragment
import app.parser.ui2.ParserVariablesFragment
import app.parser.ui2.RowEditFragment
import app.parser.ui2.VariableEditFragment
import app.parser.loader.ParserEntityLoader
import app.expression.picker.OperandOptionsFragment
import app.expression.picker.OperandSelectorFragment
import app.settings.IdCounter
import app.charts.ParserRunTask
import app.charts.ParserViewModel
import app.charts.PeriodParseTask
import com.eldebex.smsparser.parser.entities.StepInfo
import com.eldebex.smsparser.parser.entities.models.BaseEntity
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand
import com.eldebex.smsparser.parser.entities.models.Group
import com.eldebex.smsparser.parser.entities.models.Parser
import com.eldebex.smsparser.parser.entities.models.Row
import com.eldebex.smsparser.parser.entities.models.Variable
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.launch
import app.core.AppContextHolder
import java.util.Calendar

/**
 * The class is open so it can be subclassed, but setUpContent is final, so subclasses keep this
 * startup order.
 */
open class ParserActivity : BaseActivity() {


	final override fun setUpContent() {
		// The !! makes a launch without this extra throw at once.
		val parser = intent.getParcelableExtra<Parser>("com.eldebex.smsparser.cleversms.extra.ENTITY")!!
		viewModel = ViewModelProvider(this).get(ParserViewModel::class.java)

		// The view model keeps the result of cloneEntity(false), not the intent's own object.
		viewModel.parser = parser.cloneEntity(false) as Parser

		// Any existing loader is detached and stopped before loaded, statistics and parsers are
		// cleared. A reused view model then starts empty.
		viewModel.importer?.apply {
			unregisterListener(viewModel)
			cancelLoad()
			stopLoading()
		}
		viewModel.loaded = false
		viewModel.statistics.clear()
		viewModel.parsers.clear()

		val args = Bundle().also {
			it.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", intArrayOf(9, 1))
		}

		// A loader is built only when the view model has none. A surviving loader is reused and
		// registered again with a fresh id from IdCounter.
		if (viewModel.importer == null)
			viewModel.importer = ParserEntityLoader(viewModel.getApplication(), args)

		viewModel.importer?.apply {
			registerListener(IdCounter.PROVIDER.getInstance(AppContextHolder.context).nextId(), viewModel)
			startLoading()
		}

		// startWithParser receives the intent's Parser, not the copy kept in viewModel.parser.
		startWithParser(parser)

	}

	/**
	 * Each handler field pairs this activity with an integer code. The open helpers pass these
	 * fields to fragments as listeners, callbacks or actions.
	 */
	@JvmField val onParserChanged: ParserDialogHandler = ParserDialogHandler(this, 3)
	@JvmField val onParserRemoved: ParserMediaHandler = ParserMediaHandler(this, 3)

	@JvmField val onRowChanged: ParserActionHandler = ParserActionHandler(this, 4)
	@JvmField val onGroupChanged: ParserDialogHandler = ParserDialogHandler(this, 4)
	@JvmField val onRowRemoved: ParserMediaHandler = ParserMediaHandler(this, 4)


	@JvmField val onGroupRemoved: ParserActionHandler = ParserActionHandler(this, 5)
	@JvmField val onOperandChanged: ParserDialogHandler = ParserDialogHandler(this, 5)
	@JvmField val onVariableRemoved: ParserMediaHandler = ParserMediaHandler(this, 5)


	@JvmField val onVariableChanged: ParserActionHandler = ParserActionHandler(this, 6)
	@JvmField val onOperandRemoved: ParserActionHandler = ParserActionHandler(this, 0)
	@JvmField val onGroupAdded: ParserDialogHandler = ParserDialogHandler(this, 0)
	@JvmField val onRowAdded: ParserMediaHandler = ParserMediaHandler(this, 0)

	@JvmField val onOperandAdded: ParserActionHandler = ParserActionHandler(this, 1)
	@JvmField val onDateRangeSelected: ParserDialogHandler = ParserDialogHandler(this, 1)
	@JvmField val onVariableEdited: ParserMediaHandler = ParserMediaHandler(this, 1)

	@JvmField val onParserAdded: ParserActionHandler = ParserActionHandler(this, 2)
	@JvmField val onParserFieldChanged: ParserDialogHandler = ParserDialogHandler(this, 2)


	/**
	 * Set in setUpContent. Reading it earlier throws UninitializedPropertyAccessException.
	 */
	lateinit var viewModel: ParserViewModel


	fun startWithParser(parser: Parser) {
		// Drops any old chain, so the parser becomes the only step, the root.
		viewModel.stepInfo = null
		pushStep(parser)

		val fragment = ParserEditFragment()
		val args = Bundle()
		args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", parser)
		fragment.arguments = args
		fragment.listener = onParserChanged
		fragment.parserListener = onParserRemoved
		showFragment(fragment)

	}

	/**
	 * Makes a new StepInfo the head. It links to the old head and holds the result of
	 * cloneEntity(false). If entity is null or cloning throws CloneNotSupportedException, the step
	 * is still pushed with no entity, so each pushStep still pairs with one popStep.
	 */
	fun pushStep(entity: BaseEntity?) {
		val previous = viewModel.stepInfo
		viewModel.stepInfo = StepInfo().also { step ->
			entity?.apply {
				try {
					step.entity = cloneEntity(false)
				} catch (ignored: java.lang.CloneNotSupportedException) {
				}
			}
			step.previous = previous
		}
	}


	// Walks back through the steps until one holds a Parser
	fun findCurrentParser(): Parser {
		// The walk starts at the newest step. For example, with the chain Row, then Group, then
		// Parser behind it, it skips Row and Group and returns the Parser.
		var current = viewModel.stepInfo
		while (true) {
			current?.entity?.apply {
				if (this is Parser)
					return this
			}
			current = current?.previous ?: continue

		}
	}

	/**
	 * Puts the current Parser first. With includeAllRows it then appends each loaded parser whose
	 * id differs, so the current one is not listed twice. Every element of viewModel.parsers is
	 * cast to Parser.
	 */
	fun getParserList(includeAllRows: Boolean): ArrayList<BaseEntity> {

		val arrayList = ArrayList<BaseEntity>()

		val parser = findCurrentParser()
		arrayList.add(parser)
		if (includeAllRows) {
			viewModel.parsers.forEach { e ->
				if ((e as Parser).id != parser.id)
					arrayList.add(e)
			}
		}

		return arrayList
	}


	companion object {


		@JvmStatic
		fun openParserEditor(activity: ParserActivity, parser: Parser, openNext: Boolean) {
			// With openNext false, the fragment opens on the current step and nothing is pushed.
			if (openNext)
				activity.pushStep(parser)

			val fragment = GroupListFragment()
			val args = Bundle()
			args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", parser)
			fragment.arguments = args
			fragment.listener = activity.onParserChanged
			fragment.actions = activity.onRowRemoved
			activity.showFragment(fragment)
		}

		@JvmStatic
		fun openOperandMessageEditor(activity: ParserActivity, expressionOperand: ExpressionOperand, message: String?, openNext: Boolean) {
			if (openNext)
				activity.pushStep(expressionOperand)

			val fragment = OperandEditFragment()
			val args = Bundle()
			args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", expressionOperand)
			// message may be null, and it is stored as null under the key.
			args.putString("com.eldebex.smsparser.cleversms.extra.MESSAGE", message)
			fragment.arguments = args
			fragment.listener = activity.onParserChanged
			fragment.callback = activity.onOperandChanged
			activity.showFragment(fragment)
		}


		@JvmStatic
		fun openParserOptions(activity: ParserActivity, parser: Parser, openNext: Boolean) {
			if (openNext)
				activity.pushStep(parser)

			val fragment = ParserVariablesFragment()
			val args = Bundle()
			args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", parser)
			fragment.arguments = args
			fragment.listener = activity.onParserChanged
			fragment.callback = activity.onVariableChanged
			activity.showFragment(fragment)
		}

		@JvmStatic
		fun openParserFilter(activity: ParserActivity, parser: Parser, openNext: Boolean) {
			if (openNext)
				activity.pushStep(parser)

			val fragment = ParserRowsFragment()
			val args = Bundle()
			args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", parser)
			fragment.arguments = args
			fragment.listener = activity.onParserChanged
			fragment.parserListener = activity.onGroupAdded
			activity.showFragment(fragment)
		}

		@JvmStatic
		fun openParserHeader(activity: ParserActivity, parser: Parser) {
			// Unlike the other open helpers, this one always pushes a step.
			activity.pushStep(parser)

			val fragment = ParserOptionsFragment()
			val args = Bundle()
			args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", parser)
			fragment.arguments = args
			(fragment as ParserFragmentBase).listener = activity.onParserChanged
			fragment.listener = activity.onParserFieldChanged
			activity.showFragment(fragment)

		}

		@JvmStatic
		fun openExpressionOperandEditor(activity: ParserActivity, expressionOperand: ExpressionOperand, openNext: Boolean) {

			if (openNext)
				activity.pushStep(expressionOperand)

			val fragment = OperandOptionsFragment.newInstance(expressionOperand, false)
			// Both operand pickers, this one and OperandSelectorFragment below, report to the same
			// handler, onOperandAdded.
			fragment.listener = activity.onOperandAdded
			activity.showFragment(fragment)
		}

		@JvmStatic
		fun openOperandEditor(activity: ParserActivity, expressionOperand: ExpressionOperand, openNext: Boolean) {

			if (openNext)
				activity.pushStep(expressionOperand)

			val fragment = OperandSelectorFragment.newInstance(expressionOperand)
			fragment.listener = activity.onOperandAdded
			activity.showFragment(fragment)
		}

		@JvmStatic
		fun getAllVariables(activity: ParserActivity, includeAllRows: Boolean): ArrayList<Variable> {

			// Joins the variables of each parser in getParserList order, current parser first. A
			// parser with a null list adds nothing, and duplicates across parsers are kept.
			val arrayList = ArrayList<Variable>()
			activity.getParserList(includeAllRows).forEach {
				(it as Parser).variables?.apply {
					arrayList.addAll(this)
				}
			}
			return arrayList
		}

		@JvmStatic
		fun getAllRows(activity: ParserActivity, includeAllRows: Boolean): ArrayList<Row> {

			// Gathers rows the same way getAllVariables gathers variables.
			val arrayList = ArrayList<Row>()
			activity.getParserList(includeAllRows).forEach {
				(it as Parser).rows?.apply {
					arrayList.addAll(this)
				}
			}
			return arrayList
		}

		@JvmStatic
		fun getAllGroups(activity: ParserActivity, includeAllRows: Boolean): ArrayList<Group> {

			// Gathers groups the same way getAllVariables gathers variables.
			val arrayList = ArrayList<Group>()
			activity.getParserList(includeAllRows).forEach {
				(it as Parser).groups?.apply {
					arrayList.addAll(this)
				}
			}
			return arrayList
		}


		@JvmStatic
		fun openVariableEditor(activity: ParserActivity, variable: Variable, openNext: Boolean) {

			if (openNext)
				activity.pushStep(variable)


			val fragment = VariableEditFragment()
			val args = Bundle()
			args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", variable)
			fragment.arguments = args
			// The variable editor's only handler is onOperandRemoved.
			fragment.callback = activity.onOperandRemoved
			activity.showFragment(fragment)

		}

		@JvmStatic
		fun openRowEditor(activity: ParserActivity, row: Row, openNext: Boolean) {

			if (openNext)
				activity.pushStep(row)


			val fragment = RowEditFragment()
			val args = Bundle()
			args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", row)
			fragment.arguments = args
			fragment.actions = activity.onRowAdded
			activity.showFragment(fragment)

		}

		@JvmStatic
		fun openGroupEditor(activity: ParserActivity, group: Group, openNext: Boolean) {

			if (openNext)
				activity.pushStep(group)


			val fragment = GroupEditFragment()
			val args = Bundle()
			args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", group)
			fragment.arguments = args
			fragment.listener = activity.onParserChanged
			fragment.handler = activity.onGroupRemoved
			activity.showFragment(fragment)
		}

		/**
		 * Moves the head back one step and returns the entity of the new head, not of the removed
		 * step. For example, with Parser then Group on top, popping leaves Parser as the head and
		 * returns that Parser. Popping the root sets stepInfo to null and returns null. With no
		 * chain, it returns null.
		 */
		@JvmStatic
		fun popStep(activity: ParserActivity): BaseEntity? = activity.viewModel.stepInfo?.let { step ->
			step.previous.also { activity.viewModel.stepInfo = it }
		}?.entity

		@JvmStatic
		fun updateCurrentStepEntity(activity: ParserActivity, entity: BaseEntity) {
			// Replaces the head step's entity with the result of cloneEntity(false). With no step
			// it does nothing, and if cloning throws, the old entity stays.
			activity.viewModel
					.stepInfo
					?.apply {
						try {
							this.entity = entity.cloneEntity(false)
						} catch (ignored: CloneNotSupportedException) {
						}
					}
		}

		/**
		 * Detaches and stops the loader and drops the step chain, so a later start of this screen
		 * begins clean, then closes the activity.
		 */
		@JvmStatic
		fun resetAndFinish(activity: ParserActivity) = activity.run {
			// Uses the same detach, cancel and stop order as setUpContent.
			viewModel.importer?.apply {
				unregisterListener(viewModel)
				cancelLoad()
				stopLoading()
			}
			viewModel.stepInfo = null
			finish()

		}

		@JvmStatic
		fun runParserForPeriod(activity: ParserActivity, parser: Parser, from: Calendar, to: Calendar, groupByType: Int, nameType: Int, increasing: Boolean) {
			val viewModel = activity.viewModel
			// launch returns at once, so this method ends before PeriodParseTask finishes. The
			// task runs in viewModel.scope with a new ParserActionHandler for this activity, not
			// one of the handler fields.
			viewModel.scope.launch {
				PeriodParseTask(
						groupByType,
						nameType,
						parser,
						ParserActionHandler(activity, 3),
						viewModel,
						from,
						to,
						increasing
				).run()
			}


		}


		@JvmStatic
		fun runParserCoroutine(activity: ParserActivity, parser: Parser, groupByType: Int, nameType: Int, increasing: Boolean) {


			val viewModel = activity.viewModel
			// This works like runParserForPeriod but without a date range. It runs ParserRunTask
			// in viewModel.scope with a new ParserMediaHandler.
			viewModel.scope.launch {
				ParserRunTask(viewModel, parser, groupByType, nameType, increasing, ParserMediaHandler(activity, 2)).run()
			}

		}


		/**
		 * As a const val in the companion, this value is inlined wherever it is used.
		 */
		const val initialTab = 0

	}
}
