package app.widget

import app.core.AppContextHolder
import app.export.AppSettings
import app.export.BackupFiles
import app.settings.ToastHelper
import com.eldebex.smsparser.api.sms.ISmsService
import com.eldebex.smsparser.api.sms.SmsExtensionManager
import com.eldebex.smsparser.parser.R
import com.eldebex.smsparser.parser.entities.SmsParameters
import java.util.Date

class SmsRepository {



	var dualSim: Boolean? = null

	/**
	 * The result is cached after the first call. False is stored before binding, so a failed bind
	 * caches false for this instance until dualSim is reset to null.
	 */
	fun isDualSim(): Boolean {
		if (dualSim == null) {
			dualSim = false
			var smsManager: ISmsService? = null

			try {
				smsManager = SmsExtensionManager.bind(BackupFiles.getSmsManager())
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
		 * Each call binds the service again and returns an empty list if binding fails.
		 */
		fun getActiveSubscriptions(): ArrayList<Any> {
			val someSet = ArrayList<Any>()

			var smsManager: ISmsService? = null

			try {
				smsManager = SmsExtensionManager.bind(BackupFiles.getSmsManager())
			} catch (e: Exception) {
				e.printStackTrace()
			}

			if (smsManager != null) {
				someSet.addAll(smsManager.activeSubscriptions())
			}

			return someSet
		}

		/**
		 * Each record's data field is treated as epoch milliseconds when it is turned into a Date.
		 */
		fun getSmsByDate2(someSet: List<String>, timeStamp: Long): ArrayList<SmsParameters> {
			val res = ArrayList<SmsParameters>()

			var smsManager: ISmsService? = null

			try {
				smsManager = SmsExtensionManager.bind(BackupFiles.getSmsManager())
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

		fun getLastSms(someSet: ArrayList<String>, dual: Int): ArrayList<SmsParameters> {
			val res = ArrayList<SmsParameters>()

			var smsManager: ISmsService? = null

			try {
				smsManager = SmsExtensionManager.bind(BackupFiles.getSmsManager())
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

		/**
		 * The error toast appears when binding fails or sendSms returns false. On success, the
		 * sending toast appears only if send notifications are enabled.
		 */
		fun sendSms(address: String, body: String, simNumber: Int) {
			var smsManager: ISmsService? = null

			try {
				smsManager = SmsExtensionManager.bind(BackupFiles.getSmsManager())
			} catch (e: Exception) {
				e.printStackTrace()
			}

			if (smsManager != null) {
				if (smsManager.sendSms(address, body, simNumber)) {
					if (!AppSettings.getInstance().isSendNotificationEnabled()) {
						return
					}
					ToastHelper.getInstance(AppContextHolder.context).showResource(R.string.message_sending)
					return
				}
			}
			ToastHelper.getInstance(AppContextHolder.context).showResource(R.string.error_send_sms)
		}

	}
}
