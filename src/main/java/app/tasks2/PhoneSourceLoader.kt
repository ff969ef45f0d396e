/*
 * Collects phones for a PhoneListFragment from the source that its phoneSource selects: contacts,
 * the system call log or the SMS extension service. Collection runs on whatever dispatcher calls
 * load, which PhoneLoadJob sets to IO. The resulting list is then handed to AdapterLoader on the
 * main thread.
 */
package app.tasks2

import android.Manifest
import android.net.Uri
import android.provider.CallLog
import app.export.getContactRepository
import app.export.getSmsManager
import app.widget.TaggedHolder
import com.eldebex.smsparser.api.sms.ISmsService
import com.eldebex.smsparser.cleversms.R
import com.eldebex.smsparser.parser.entities.models.Phone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PhoneSourceLoader(private val fragment: PhoneListFragment) {
    suspend fun load() {
        val phones = getPhones()
        // The list is built before the switch, so only AdapterLoader runs on Main; it receives the
        // list and a null third argument.
        withContext(
            Dispatchers.Main,
            AdapterLoader(fragment, phones, null) as suspend CoroutineScope.() -> Any?
        )
    }

    private fun getPhones(): ArrayList<Phone> {
        val items = ArrayList<Phone>()
        when (fragment.phoneSource) {
            1 -> {
                items.addAll(getContactRepository().getPhones())
            }
            2 -> {
                val ctx = getContactRepository().context
                val callLogItems = ArrayList<Phone>()
                // The call log query runs only when this call returns true; otherwise the call log
                // list stays empty.
                val needPermission = TaggedHolder.getInstance().requestPermissionOrToast(
                    R.string.message_require_calls_permission, Manifest.permission.READ_CALL_LOG
                )
                if (needPermission) {
                    val cursor = ctx.contentResolver.query(
                        Uri.parse("content://call_log/calls"),
                        arrayOf(
                            CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME
                        ),
                        null,
                        null,
                        null
                    )
                    // use closes the cursor even when reading a row throws.
                    cursor!!.use {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast) {

                                val number = cursor.getString(
                                    cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER)
                                )
                                // Each call log row becomes its own Phone, so a number called five
                                // times appears five times. A number with no contact name gets the
                                // string_unknown text.
                                var name = getContactRepository().lookupContactName(number!!)
                                if (name.isNullOrEmpty()) {
                                    name = ctx.getString(R.string.string_unknown)
                                }
                                callLogItems.add(Phone(number, name, 1))
                                cursor.moveToNext()
                            }
                        }
                    }
                }
                items.addAll(callLogItems)
            }
            3 -> {
                getContactRepository()
                val callHistoryItems = ArrayList<Phone>()
                var service: ISmsService? = null
                try {
                    // A failed bind is logged and leaves this list empty, rather than failing the
                    // whole load.
                    service = getSmsManager().bind()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (service != null) {
                    val callHistoryEntities = service.phonesFromContacts
                    callHistoryItems.addAll(callHistoryEntities.map { Phone(it.phone, it.contactName, 1) })
                }
                items.addAll(callHistoryItems)
            }
        }
        return items
    }
}
