/*
 * Carries out one stored task according to its numeric type. The types cover sending an SMS,
 * opening the SMS parameters screen, running a USSD request, playing a ringtone, vibrating,
 * posting a notification, recalculating variables, copying text, re-parsing messages, launching
 * another app and posting to the Telegram Bot API. Most text comes from rendering the task
 * extension's expression, and settings come from numbered extension parameters read as strings.
 * context must be assigned before runTask or any helper runs. Telegram requests share one Cronet
 * engine and one single-thread executor, both held in the companion.
 */
package app.widget

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.input.ActionListener2
import app.database.EntityStore
import app.charts.SmsCountTask
import app.export.getCallLogRepository
import app.settings.ClipboardHelper
import app.settings.IdCounter
import app.settings.NotificationHelper
import app.settings.ToastHelper
import app.task.editor.ActionDispatcher
import app.core.AppContextHolder
import com.eldebex.smsparser.parser.R
import com.eldebex.smsparser.parser.activity.MainActivity
import com.eldebex.smsparser.parser.activity.SmsParamsActivity
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.models.Expression
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand
import com.eldebex.smsparser.parser.entities.models.Task
import java.net.URLEncoder
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.chromium.net.CronetEngine

public class TaskRunner {


	lateinit var context: Context


	fun runTask(task: Task) {

	when (task.type) {
		1 -> {

			val repository = getCallLogRepository()
			// Reloads the task from the store by its id, so the parameters used are the stored
			// ones rather than those of the passed object.
			val task2 = EntityStore.getInstance().getTask(task.id)

			var receiver = ""

			val param3 = task2.getExtension().getParameter(6)

			if (param3 != null && param3.expression != null) {
				val expression3 = param3.expression
				receiver = if (expression3 != null) ExpressionRenderer().render(expression3,
					null).toString() else ""
			}

			var smsBody = ""
			// The value of parameter 35, or an empty string when it is absent, is handed to render
			// together with the body expression.
			val intId =
				if (task2.getExtension().hasParameter(35)) task2.getExtension().getParameter(35).value else ""


			val expression = task2.getExtension().expression
			if (expression != null) {
				smsBody = ExpressionRenderer().render(expression, intId).toString()
			}

			// Without parameter 32 the SIM number stays 0.
			var subscriberId = 0

			if (task2.getExtension().hasParameter(32)) {
				val str3 =
					task2.getExtension().getParameter(32).value // card

				subscriberId = Integer.valueOf(str3)
			}

			// Nothing is sent unless both the receiver and the body rendered to non-empty text.
			if (receiver.isNotEmpty() && smsBody.isNotEmpty()) {
				SmsRepository.sendSms(receiver, smsBody, subscriberId)
			}

		}

		2 -> {
			val intent = Intent(context, SmsParamsActivity::class.java)
			// The new-task flag lets the start succeed when context is not an Activity.
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", task)
			context.startActivity(intent)
		}

		3 -> {
			// The checks run in this order, so the permission call is made only when USSD is
			// reported available.
			if (ViewHolderController.getInstance().isUssdAvailable && TaggedHolder.getInstance().requestPermissionOrToast(
					R.string.error_sending_accounting_balance,
					Manifest.permission.CALL_PHONE
				)
			) {
				var ussdCode = ""
				val codeParameter = task.getExtension().getParameter(8)
				if (codeParameter != null) {
					ussdCode = codeParameter.value
				}
				// A missing code gives an empty string and a missing card gives 0; both are passed
				// on unchanged.
				var cardId = 0
				val cardParameter = task.getExtension().getParameter(32)
				if (cardParameter != null) {
					cardId = Integer.valueOf(cardParameter.value)
				}
				ViewHolderController.getInstance().postResult(ussdCode,
					cardId,
					ActionListener2(23, ussdCode))
			}
		}

		4 -> playRingtone(task, null)


		5 -> vibrate(task, null)


		6 -> showNotification(task, null)
		7 -> {
			// Parameter 19 may repeat, and each occurrence names one variable id.
			val parameterObjects = task.getExtension().getParameters(19)

			val someSet3: MutableList<String> = ArrayList()

			parameterObjects?.let { parameters ->
				for (obj in parameters) {
					someSet3.add(obj.value)
				}
			}

			for (variableId in someSet3) {
				// getVariable must find every id; otherwise the !! throws, and the remaining
				// variables, the widget refresh and the notifications are skipped.
				App.services.getParserEngine().recalculateVariable(EntityStore.getInstance().getVariable(variableId)!!)
			}

			// The widget refresh runs once after all recalculations, then each variable gets its
			// own extension notification.
			App.services.getLauncher().updateWidgets()
			for (variableId2 in someSet3) {
				App.services.getLauncher().notifyExtensions(4, variableId2)
			}
		}

		8 -> {
			var str5: String = ""
			val expression = task.getExtension().expression
			if (expression != null) {
				str5 = ExpressionRenderer().render(expression, null).toString()
			}

			// The same rendered text is copied and quoted in the toast, so a null expression
			// copies and shows an empty string.
			ClipboardHelper.PROVIDER.getInstance(AppContextHolder.context).copyToClipboard(str5)
			ToastHelper.PROVIDER.getInstance(AppContextHolder.context).showText(
				context.resources.getString(R.string.copied_to_clipboard) + " '" + str5 + "'"
			)
		}

		9 -> {
			val parameter5 = task.getExtension().getParameter(30)
			val parameter6 = task.getExtension().getParameter(31)
			val parameter7 = task.getExtension().getParameter(46)

			var str8: String? = ""
			if (parameter5 != null) {
				str8 = parameter5.value
			}

			// Parameter 31 gives the message count. With "20", i is 20 and SmsCountTask gets mode
			// 4; without the parameter, i is 0 and mode 1 is used.
			val i: Int = if (parameter6 != null) Integer.valueOf(parameter6.value) else 0

			var parserCardId = 0
			if (parameter7 != null) {
				parserCardId = Integer.valueOf(parameter7.value)
			}

			// Re-parses the parser's stored messages: the latest i of them when i is set, else all.
			// Parameter 46 is the replace mode, as in the parser's re-parse screen.
			val parser = EntityStore.getInstance().getParser(str8!!)
			// An unknown parser id skips the re-parse, and runBlocking makes runTask wait until
			// the re-parse ends.
			if (parser != null) {
				runBlocking {
					SmsCountTask(if (i > 0) 4 else 1, parserCardId, parser, null, null, null, null, false, i).run()
				}
			}
		}

		10 -> openApp(task, null)

		11 -> {
			try {
				// The rendered text is URL-encoded so it can sit in the query string. The bot and
				// chat ids are inserted as they are, and are empty when their parameters are
				// missing.
				val url = URLEncoder.encode(formatTask(task), "UTF-8")
				val botId = when {
					task.extension.hasParameter(55) -> task.extension.getParameter(55).value
					else -> ""
				}
				val chatId = when {
					task.extension.hasParameter(56) -> task.extension.getParameter(56).value
					else -> ""
				}

				val url2 = "https://api.telegram.org/bot$botId/sendMessage?chat_id=$chatId&text=$url"

				// Instantiate the cronet engine.
				val myBuilder = CronetEngine.Builder(context)
				// One engine and executor are shared by all messages. start() returns at once
				// and DownloadCallback gets the response on the executor thread, so the catch only
				// sees errors raised while building the request.
				val cronetEngine = obtainEngine(myBuilder)
				// Create the Executor.
				val executor = sharedExecutor

				// Instantiate the callback.
				val myCallback = DownloadCallback()
				// Create the UrlRequest
				val requestBuilder = cronetEngine.newUrlRequestBuilder(url2, myCallback, executor)
				val request = requestBuilder.build()
				// Send the request.
				request.start()

			} catch (e: Exception) {
				e.printStackTrace()
				ToastHelper.PROVIDER.getInstance(AppContextHolder.context).showPrefixedResource(R.string.error_default)
			}
		}

		else -> {}
	}
}

fun openApp(task: Task, actionDispatcher: ActionDispatcher?) {
	val context = context
	// Any exception from looking up or starting the launch intent is printed, and the finally
	// block still finishes the dispatcher.
	try {

			val parameter = task.extension.getParameter(45)
			if (parameter != null) {
				val i = context.packageManager.getLaunchIntentForPackage(parameter.value)
				context.startActivity(i)

			}

	} catch (e: Exception) {
		e.printStackTrace()
	} finally {
		actionDispatcher?.finish()
	}
}

fun playRingtone(task: Task, actionDispatcher: ActionDispatcher?) {
	try {
		val p = task.getExtension().getParameter(11)
		if (p != null) {
			// getRingtone can return null for a URI it cannot resolve, and in that case nothing
			// plays.
			val r: Ringtone? = RingtoneManager.getRingtone(context, Uri.parse(
				p.getValue()));
			r?.let { ringtone: Ringtone ->
				ringtone.play()
			}
		}
	} catch (e: Exception) {
		e.printStackTrace()
	} finally {
		actionDispatcher?.finish()
	}
}

fun showNotification(task: Task, actionDispatcher: ActionDispatcher?) {
	val expression = task.getExtension().expression
	val textValue: String = if (expression != null) ExpressionRenderer().render(expression, null).toString() else ""

	var titleValue = ""
	val titleParameter = task.getExtension().getParameter(9)
	if (titleParameter != null) {
		titleValue = titleParameter.value
	}

	val i = Intent(context, MainActivity::class.java)
	// Two ids are drawn from IdCounter: this one is the PendingIntent request code and the one
	// below is the notification id, so each notification asks for its own ids instead of reusing
	// fixed ones.
	val contentIntent = PendingIntent.getActivity(context, IdCounter.PROVIDER.getInstance(AppContextHolder.context).nextId(), i,
		PendingIntent.FLAG_MUTABLE)

	val notificationBuilder = NotificationHelper.PROVIDER.getInstance(AppContextHolder.context).buildNotification(titleValue, textValue, "com.eldebex.smsparser.parser.TASK", true, contentIntent)

	val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
	val id = IdCounter.PROVIDER.getInstance(AppContextHolder.context).nextId()
	notificationManager.notify(id, notificationBuilder)

	actionDispatcher?.finish()
}

fun vibrate(task: Task, actionDispatcher: ActionDispatcher?) {
	val expressionOperands = mutableListOf<ExpressionOperand>()
	expressionOperands.addAll(task.getExtension().expression.expressionOperands)

	val DELAY = 500
	val times = mutableListOf<Int>()
	// Android waveforms alternate off and on durations, starting with off, so this leading 0 makes
	// the vibration start at once.
	times.add(0)
	// consecutive operands of the same type extend the current segment instead of starting a new one
	for (i in expressionOperands.indices) {
		if (i == 0 || expressionOperands[i].getType() != expressionOperands[i-1].getType()) {
			times.add(DELAY)
		} else {
			times[times.size-1] += DELAY
		}
	}

	// Example: operand types A, A, B give times 0, 1000, 500, which means vibrate for one second
	// and then pause for half a second. No operands give just 0.
	val timing = LongArray(times.size)

	for (i in timing.indices) {
		timing[i] = times[i].toLong()
	}


	val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		// Repeat index -1 plays the pattern once; below API 26 the older vibrate overload is used.
		v.vibrate(VibrationEffect.createWaveform(timing, -1))
	} else {
		v.vibrate(timing, -1)
	}

	actionDispatcher?.finish()
}

companion object {
	private var sharedEngine: CronetEngine? = null
	/**
	 * Because there is a single thread, callbacks for successive messages run one after another.
	 */
	private val sharedExecutor by lazy { Executors.newSingleThreadExecutor() }

	/**
	 * Synchronized so that concurrent first calls build only one engine; after that, the builder
	 * passed in is ignored.
	 */
	@Synchronized
	private fun obtainEngine(builder: CronetEngine.Builder): CronetEngine =
		sharedEngine ?: builder.build().also { sharedEngine = it }

	@JvmStatic
	fun formatTask(task: Task): String {
		val value = if (task.getExtension().hasParameter(35)) task.getExtension().getParameter(35).getValue() else ""

		// Uses parameter 35, or an empty string, as the second render argument, as type 1 does for
		// the SMS body.
		return evaluateExpression(task.getExtension().getExpression(), value);
	}

	@JvmStatic
	fun evaluateExpression(expression: Expression?,variedValue:String?):String{
		return if (expression != null) {
			// Renders with ParserResultCache rather than ExpressionRenderer; a null expression
			// yields an empty string.
			val vl = ParserResultCache().render(expression,variedValue)
			vl.toString()
		} else {
			""
		}
	}
}



}
