/*
 * Wraps the bound SMS service for the widget code: it reads subscriptions and messages, checks for
 * several SIMs and sends a message. Each method binds the service again and prints any exception
 * from binding. After a failed bind, the reading methods return an empty list and sendSms shows
 * the error toast. Each message becomes an SmsParameters holding its timestamp wrapped as a Date,
 * its body and its address.
 */
package app.widget

import android.content.Context
import app.core.AppContextHolder
import app.export.AppSettings
import app.export.getSmsManager
import app.settings.ToastHelper
import com.eldebex.smsparser.api.sms.ISmsService
import com.eldebex.smsparser.api.sms.model.SubscriptionModel
import com.eldebex.smsparser.parser.R
import com.eldebex.smsparser.parser.entities.SmsParameters
import java.util.Date

class SmsRepository {



	/**
	 * Caches the SIM check; null means the service has not been asked yet.
	 */
	var dualSim: Boolean? = null

	fun isMultiSim(): Boolean {
		if (dualSim == null) {
			// Set to false before binding, so a failed bind is cached as a single-SIM answer and
			// this instance never asks the service again.
			dualSim = false
			var smsManager: ISmsService? = null

			try {
				smsManager = getSmsManager().bind()
			} catch (e: Exception) {
				e.printStackTrace()
			}

			if (smsManager != null) {
				dualSim = smsManager.isDualSim()
			}
		}
		return dualSim!!
	}


	companion object {
		/**
		 * One instance is created with the class and returned for every context.
		 */
		private val instance = SmsRepository()

		/** The shared repository; it keeps no per-context state. */
		@JvmStatic
		fun getInstance(context: Context): SmsRepository = instance

		@JvmStatic
		fun getActiveSubscriptions(): ArrayList<SubscriptionModel> {
			val someSet = ArrayList<SubscriptionModel>()

			var smsManager: ISmsService? = null

			try {
				smsManager = getSmsManager().bind()
			} catch (e: Exception) {
				e.printStackTrace()
			}

			if (smsManager != null) {
				someSet.addAll(smsManager.activeSubscriptions())
			}

			return someSet
		}

		/**
		 * Hands the sender list and timestamp to the service unchanged; the service decides which
		 * messages match the timestamp.
		 */
		@JvmStatic
		fun getSmsByDate2(someSet: List<String>, timeStamp: Long): ArrayList<SmsParameters> {
			val res = ArrayList<SmsParameters>()

			var smsManager: ISmsService? = null

			try {
				smsManager = getSmsManager().bind()
			} catch (e: Exception) {
				e.printStackTrace()
			}

			if (smsManager != null) {
				res.addAll(smsManager.getSmsByDate(someSet, timeStamp).map {
					SmsParameters(Date(it.data), it.body, it.address)
				})
			}

			return res
		}

		/**
		 * Like getSmsByDate2, for the messages received between from and to.
		 */
		@JvmStatic
		fun getSmsByPeriod(someSet: List<String>, from: Long, to: Long): ArrayList<SmsParameters> {
			val res = ArrayList<SmsParameters>()

			var smsManager: ISmsService? = null

			try {
				smsManager = getSmsManager().bind()
			} catch (e: Exception) {
				e.printStackTrace()
			}

			if (smsManager != null) {
				res.addAll(smsManager.getSmsByPeriod(someSet, from, to).map {
					SmsParameters(Date(it.data), it.body, it.address)
				})
			}

			return res
		}

		/**
		 * The latest messages of the given senders, as the SMS service chooses them.
		 */
		@JvmStatic
		fun getLastSms(someSet: List<String>): ArrayList<SmsParameters> {
			val res = ArrayList<SmsParameters>()

			var smsManager: ISmsService? = null

			try {
				smsManager = getSmsManager().bind()
			} catch (e: Exception) {
				e.printStackTrace()
			}

			if (smsManager != null) {
				res.addAll(smsManager.getLastSms(someSet).map {
					SmsParameters(Date(it.data), it.body, it.address)
				})
			}

			return res
		}

		/**
		 * Same mapping as the one-argument getLastSms, but calls getLastSmsWithLimit and passes
		 * dual as its second argument.
		 */
		@JvmStatic
		fun getLastSms(someSet: List<String>, dual: Int): ArrayList<SmsParameters> {
			val res = ArrayList<SmsParameters>()

			var smsManager: ISmsService? = null

			try {
				smsManager = getSmsManager().bind()
			} catch (e: Exception) {
				e.printStackTrace()
			}

			if (smsManager != null) {
				res.addAll(smsManager.getLastSmsWithLimit(someSet, dual).map {
					SmsParameters(Date(it.data), it.body, it.address)
				})
			}

			return res
		}

		@JvmStatic
		fun sendSms(address: String, body: String, simNumber: Int) {
			var smsManager: ISmsService? = null

			try {
				smsManager = getSmsManager().bind()
			} catch (e: Exception) {
				e.printStackTrace()
			}

			if (smsManager != null) {
				// The success toast appears only when the setting allows it. Either way the method
				// returns, so the error toast below is reached only when binding failed or sendSms
				// returned false.
				if (smsManager.sendSms(address, body, simNumber)) {
					if (!AppSettings.getInstance().isShowSmsNotification()) {
						return
					}
					ToastHelper.PROVIDER.getInstance(AppContextHolder.context).showResource(R.string.message_sending)
					return
				}
			}
			ToastHelper.PROVIDER.getInstance(AppContextHolder.context).showResource(R.string.error_send_sms)
		}

	}
}
