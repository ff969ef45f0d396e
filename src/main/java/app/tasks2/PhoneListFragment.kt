package app.tasks2

import adapters.BaseOperandAdapter
import adapters.SingleChoiceState
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.eldebex.smsparser.cleversms.R
import com.eldebex.smsparser.parser.entities.models.Phone
import com.eldebex.smsparser.parser.view.EmptyRecyclerView
import fragments.ContentFragment
import kotlinx.coroutines.launch
import layouts.InflateOptions

class PhoneListFragment : ContentFragment() {
    var recyclerView: EmptyRecyclerView? = null
    var selectionState: BaseOperandAdapter? = null
    var singleChoiceState: SingleChoiceState? = null
    var phones: ArrayList<Phone>? = null
    var singleChoice = false
    var phoneSelectionListener: NumberPhoneListActivity.PhoneSelectionListener? = null
    var phoneSource = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if no arguments were set. Missing keys default to false and 0,
        // and source 0 loads nothing.
        singleChoice = requireArguments().getBoolean("com.eldebex.smsparser.cleversms.extra.CHOICE_TYPE")
        phoneSource = requireArguments().getInt("com.eldebex.smsparser.cleversms.extra.PHONE_SOURCE")
    }

    override fun onCreateView(inflater: LayoutInflater,  container: ViewGroup?): View? {
        // content view
        val baseline = InflateOptions(
            hasDivider = false, hasShadow = false, margins = true, parent = null
        )
        val view = inflateContent(inflater, container, R.layout.fragment_phone_list, baseline, 0, 0)
        // recycler view
        recyclerView = setupRecyclerView(view, R.string.empty_phones)
        recyclerView!!.setOnRefresh {
            // Every refresh starts a new job in lifecycleScope. That scope is cancelled when the
            // fragment is destroyed.
            lifecycleScope.launch { PhoneLoadJob(this@PhoneListFragment).run() }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the listener cleared, any later result or cancel is ignored.
        phoneSelectionListener = null
    }

    override fun onStart() {
        super.onStart()
        // Relies on onCreateView having set recyclerView.
        recyclerView!!.showLoading {
            lifecycleScope.launch { PhoneLoadJob(this@PhoneListFragment).run() }
        }
    }

    override val title: String
        get() = requireActivity().resources.getString(R.string.drawer_phonebook)

    // outside modal result

    override fun onRequestResult(code: Int, result: String) {
        // Only request code 21 is handled. Other codes are ignored.
        if (code == 21) {
            // 1. check listener
            val l = phoneSelectionListener
            if (l != null) {
                // 2. create result list
                val items = ArrayList<Phone>()
                if (singleChoice) {
                    val s = singleChoiceState!!
                    // A negative index means nothing was picked, so an empty list is sent.
                    if (s.selectedIndex >= 0) {
                        items.add(phones!!.get(s.selectedIndex))
                    }
                } else {
                    val s = selectionState!!
                    // Positions index into phones, so it must be the same list the adapter shows.
                    val positions = s.selectedPositions()
                    for (i in positions) {
                        items.add(phones!!.get(i))
                    }
                }
                // 3. send result
                l.setItems(items)
            }
        }
    }

    override fun onCancelRequest() {
        val l = phoneSelectionListener
        l?.reset()
    }
}
