/*
 * Shows a list of phones for the user to pick from, in single- or multiple-choice mode, and hands
 * the picks to a ListCallback. Loading runs through PhoneLoadJob on every start and on refresh,
 * inside the fragment's lifecycle scope, and phoneSource decides where the phones come from. On
 * result code 21 the selected positions are mapped back into phones and sent to the listener.
 * Leaving by back navigation calls reset instead.
 */
package app.tasks2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.adapters.EntityAdapter
import app.ui.adapters.ItemAdapter
import com.eldebex.smsparser.cleversms.R
import com.eldebex.smsparser.parser.entities.models.Phone
import com.eldebex.smsparser.parser.view.EmptyRecyclerView
import fragments.ContentFragment
import kotlinx.coroutines.launch
import layout.InflateOptions

class PhoneListFragment : ContentFragment() {
    @JvmField var recyclerView: EmptyRecyclerView? = null
    /** The multiple-choice list; used when useEntityAdapter is set. */
    @JvmField var entityAdapter: EntityAdapter? = null
    /** The single-choice list; used otherwise. */
    @JvmField var itemAdapter: ItemAdapter? = null
    /**
     * This is the backing list for the adapters; selected positions index into it, so it must be
     * set before a result arrives.
     */
    @JvmField var phones: ArrayList<Phone>? = null
    @JvmField var useEntityAdapter = false
    /** Receives the chosen phones, or reset() when the screen is left without a choice. */
    @JvmField var listener: ListCallback? = null
    /**
     * PhoneSourceLoader reads this value: 1 gives contacts, 2 the call log and 3 the SMS service's
     * contact phones. Any other value yields an empty list.
     */
    var phoneSource = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A true CHOICE_TYPE extra selects the single-choice item adapter. False, or a missing
        // extra, selects the multiple-choice entity adapter.
        useEntityAdapter = !requireArguments().getBoolean("com.eldebex.smsparser.cleversms.extra.CHOICE_TYPE")
        phoneSource = requireArguments().getInt("com.eldebex.smsparser.cleversms.extra.PHONE_SOURCE")
    }

    override fun onCreateView(inflater: LayoutInflater,  container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // content view
        val baseline = InflateOptions(
            false, false, true, null
        )
        val view = inflateContent(inflater, container, R.layout.fragment_phone_list, baseline, 0, 0)
        // recycler view
        recyclerView = findRecyclerView(view, R.string.empty_phones)
        recyclerView!!.setOnRefresh {
            lifecycleScope.launch { PhoneLoadJob(this@PhoneListFragment).invoke() }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener means no results are delivered once the view is gone.
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // onCreateView always runs before onStart, so recyclerView is already set here.
        recyclerView!!.showLoading {
            lifecycleScope.launch { PhoneLoadJob(this@PhoneListFragment).invoke() }
        }
    }

    override fun getTitle(): String =
        requireActivity().resources.getString(R.string.drawer_phonebook)

    // outside modal result

    override fun onResult(code: Int, result: String?) {
        if (code == 21) {
            // 1. check listener
            val l = listener
            if (l != null) {
                // 2. create result list
                val items = ArrayList<Phone>()
                if (!useEntityAdapter) {
                    val s = itemAdapter!!
                    // A negative selectedPosition adds nothing, so the listener then receives an
                    // empty list.
                    if (s.selectedPosition >= 0) {
                        items.add(phones!!.get(s.selectedPosition))
                    }
                } else {
                    val s = entityAdapter!!
                    val positions = s.selectedPositions
                    for (i in positions) {
                        items.add(phones!!.get(i))
                    }
                }
                // 3. send result
                l.setItems(items)
            }
        }
    }

    override fun onNavigateBack() {
        val l = listener
        l?.reset()
    }
}
