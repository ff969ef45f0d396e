/*
 * Collects the phone numbers of one parser and reads their SMS messages for a period chosen by
 * type. Before parsing, it deletes the parser's stored histories as action asks. It then sorts and
 * parses each message, counting those whose parse result is non-empty. Progress and the final
 * count go to the listener on the Main dispatcher, so run must be called from a coroutine that can
 * switch there. The string caches are emptied first, so parsing starts without earlier cached
 * text.
 */
package app.charts

import app.database.EntityStore
import app.export.getContactRepository
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.SmsParameters
import com.eldebex.smsparser.parser.entities.comparators.SmsParameterComparator
import com.eldebex.smsparser.parser.entities.models.Parser
import com.eldebex.smsparser.parser.entities.models.ParserHistory
import app.widget.SmsParserEngine
import app.widget.SmsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.util.Calendar
import java.util.Collections

/**
 * A type outside 1 to 5 leaves the message list null, so nothing is deleted or parsed and a zero
 * count is still reported; an action other than 1 or 2 keeps every stored history.
 */
class SmsCountTask(
    var type: Int,
    var action: Int,
    var parser: Parser,
    var progress: IndexChangeListener?,
    var repository: ParserViewModel?,
    var fromDate: Calendar?,
    var toDate: Calendar?,
    var force: Boolean,
    /** For type 4, how many of the latest messages are read; 0 reads all the latest ones. */
    var limit: Int = 0
) {
    suspend fun run() {
        // Held in a Ref so NotifyIndexCoroutine can read the final count after the loop.
        val count = Ref.IntRef()
        val services = App.services
        val stringCache = services.getCache()
        // Empties the shared in-memory caches, this parser's string file and the spanned files
        // before any message is parsed.
        stringCache.stringMemory.clear()
        stringCache.spannedMemory.clear()
        services.getCache().deleteStringFile(parser.getId())
        services.getCache().clearSpannedFiles()
        val telNumbers = ArrayList<String>()
        val phones = parser.getPhones()
        // With no phones the whole read and parse is skipped and the listener still gets a count
        // of zero.
        phones?.let { phones ->
            val contacts = getContactRepository().getPhones()
            val parserService = services.getParserEngine()
            for (phone in parser.getPhones()) {
                // An expression phone adds every contact number it matches, while a plain phone is
                // added as is; telNumbers keeps each number once, so a plain 900 listed twice adds
                // 900 only once.
                if (phone.isExpression) {
                    for (contact in contacts) {
                        if (!telNumbers.contains(contact.value)) {
                            val address: String = contact.value
                            val patternStr: String = phone.value
                            if (SmsParserEngine.matchesPattern(address, patternStr)) telNumbers.add(
                                contact.value
                            )
                        }
                    }
                } else if (!telNumbers.contains(phone.value)) telNumbers.add(phone.value)
            }


            var smsList: ArrayList<SmsParameters>? = null
            when (type) {
                1 -> { // all messages
                    // A start time of 0 reads from the epoch, that is every message from these
                    // numbers.
                    smsList = SmsRepository.getSmsByDate2(telNumbers, 0L)
                    // Since this period covers everything, replace and replace equal both delete
                    // all of the parser's histories.
                    if (action == 1 || action == 2) // replace or replace equal
                        EntityStore.getInstance().deleteHistoriesForParser(parser.getId())
                }

                2 -> { // since the start of the current month
                    // Midnight on day 1 of the current month in the default time zone, e.g. run on
                    // the 17th at 14:25 it starts on the 1st at 00:00.
                    val fromDate = Calendar.getInstance()
                    fromDate.set(Calendar.SECOND, 0)
                    fromDate.set(Calendar.MINUTE, 0)
                    fromDate.set(Calendar.HOUR_OF_DAY, 0)
                    fromDate.set(Calendar.DATE, 1)
                    smsList = SmsRepository.getSmsByDate2(telNumbers, fromDate.getTimeInMillis())
                    if (action == 1) // replace
                        EntityStore.getInstance()
                            .deleteHistoriesForParser(parser.getId()) else if (action == 2) EntityStore.getInstance()
                        .deleteHistoriesSince(fromDate.getTime(), parser.getId())
                }

                3 -> { // since the last Monday
                    val fromDate = Calendar.getInstance()
                    fromDate.set(Calendar.SECOND, 0)
                    fromDate.set(Calendar.MINUTE, 0)
                    fromDate.set(Calendar.HOUR_OF_DAY, 0)
                    // Steps back a day at a time until Monday; a Thursday moves back three days,
                    // and on a Monday the date stays today.
                    while (fromDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) fromDate.add(
                        Calendar.DATE,
                        -1
                    )
                    smsList = SmsRepository.getSmsByDate2(telNumbers, fromDate.getTimeInMillis())
                    if (action == 1) // replace
                        EntityStore.getInstance()
                            .deleteHistoriesForParser(parser.getId()) else if (action == 2) EntityStore.getInstance()
                        .deleteHistoriesSince(fromDate.getTime(), parser.getId())
                }

                4 -> { // last messages
                    // A limit of zero or below takes the call with no limit.
                    smsList = if (limit > 0) SmsRepository.getLastSms(telNumbers, limit)
                    else SmsRepository.getLastSms(telNumbers)

                    if (action == 1) // replace
                        EntityStore.getInstance()
                            .deleteHistoriesForParser(parser.getId()) else if (action == 2) EntityStore.getInstance()
                        .deleteLatestHistories(parser.getId(), smsList.size.toLong())
                }
                5 -> { // between fromDate and toDate
                    // If either date is null smsList stays null, so nothing is deleted or parsed.
                    if (fromDate != null && toDate != null) {
                        smsList = SmsRepository.getSmsByPeriod(
                            telNumbers,
                            fromDate!!.getTimeInMillis(),
                            toDate!!.getTimeInMillis()
                        )
                        if (action == 1) EntityStore.getInstance()
                            .deleteHistoriesForParser(parser.getId()) //replace
                        else if (action == 2) { // replace equal
                            // Each stored history between the two dates is deleted one by one, and
                            // histories outside the range stay.
                            val histories = EntityStore.getInstance()
                            for (h in histories
                                .getParserHistoriesBetween(parser.getId(), fromDate!!.getTime(), toDate!!.getTime()))
                                histories.deleteHistory(h as ParserHistory)
                        }
                    }
                }
            }

            if (smsList!=null) {
                // Parsing and progress follow the order set by SmsParameterComparator.
                Collections.sort(smsList, SmsParameterComparator())
                val sz: Int = smsList.size
                if (sz > 0) {
                    var i = 0
                    // Progress shows 0 of sz before the first message and then moves by one per
                    // message, e.g. three messages report 0/3, 1/3, 2/3 and 3/3.
                    withContext(Dispatchers.Main) { progress?.onItemMoved(0, sz) }
                    for (p in smsList) {
                        // Each message is parsed with mode 1 and the force flag, and counts only
                        // when the result is non-empty.
                        if (!parserService.parseMessageInternal(p, parser, 1, force)
                                .isEmpty()
                        ) count.element++
                        i++
                        val done = i
                        // The progress text is a view, so it is set on Main.
                        withContext(Dispatchers.Main) { progress?.onItemMoved(done, sz) }
                    }
                }
            }
        }
        // The count is reported on Main once all messages are parsed.
        val listener = progress
        // Without a listener the count is not reported anywhere.
        if (listener != null) {
            withContext(
                Dispatchers.Main,
                NotifyIndexCoroutine(listener, count, null) as suspend CoroutineScope.() -> Any?
            )
        }
    }
}
