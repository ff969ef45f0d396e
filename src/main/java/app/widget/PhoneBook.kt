/*
 * Reads contact details through the bound SMS service: getPhones lists the numbers found in the
 * SMS log, each with a display name, and lookupContactName resolves a single number. Each call
 * binds the service again. When binding throws, getPhones returns an empty list and
 * lookupContactName returns null.
 */
package app.widget

import android.content.Context
import app.core.ContextProvider
import app.export.getSmsManager
import com.eldebex.smsparser.api.sms.ISmsService
import com.eldebex.smsparser.parser.R
import com.eldebex.smsparser.parser.entities.models.Phone

class PhoneBook {

	/**
	 * Must be set before getPhones meets a log entry with a null or empty name, because only that
	 * case reads the label resource.
	 */
	lateinit var context: Context

	fun getPhones(): ArrayList<Phone> {
		val phones = ArrayList<Phone>()

		var smsManager: ISmsService? = null

		try {
			smsManager = getSmsManager().bind()
		} catch (e: Exception) {
			e.printStackTrace()
		}

		if (smsManager != null) {
			val phonesFromSMSLog = smsManager.getPhonesFromSMSLog()

			phones.addAll(phonesFromSMSLog.map {
				Phone(it.phone,
					if (!it.contactName.isNullOrEmpty()) it.contactName else context.getString(R.string.label_unknown),
					1)
			})
		}
		return phones
	}

	fun lookupContactName(phone: String): String? {
		var smsManager: ISmsService? = null

		try {
			smsManager = getSmsManager().bind()
		} catch (e: Exception) {
			e.printStackTrace()
		}

		if (smsManager != null) {
			return smsManager.getContactName(phone)
		}
		return null
	}

	companion object {
		private val provider = ContextProvider<PhoneBook>(ContextFactory.FACTORY)

		/** One phone book per process, bound to the first caller's context. */
		fun getInstance(context: Context): PhoneBook = provider.getInstance(context)
	}
}
