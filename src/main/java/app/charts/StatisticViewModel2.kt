/*
 * Holds the parsers and statistic shown on the chart screen and fills the parser list from a
 * loader's results. Chart data loading runs on IO, and exports are launched on the model's own
 * Main scope. A RefreshListener placed in loadCallback is called once, after the next load
 * completes, and is then dropped. onCleared cancels the scope, which stops any export still
 * running.
 */
package app.charts

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.loader.content.Loader
import com.eldebex.smsparser.parser.entities.models.BaseEntity
import com.eldebex.smsparser.parser.entities.models.Parser
import com.eldebex.smsparser.parser.entities.models.Statistic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listeners.RefreshListener
import app.parser.loader.ParserEntityLoader

class StatisticViewModel2(application: Application) : AndroidViewModel(application),
    Loader.OnLoadCompleteListener<List<BaseEntity>> {
    val parsers = ArrayList<Parser>()
    @JvmField var statistic: Statistic? = null
    var loaded = false
    var loadCallback: RefreshListener? = null
    @JvmField var loader: ParserEntityLoader? = null
    /** The chart data built for the statistic; cleared when the chart screen closes. */
    @JvmField var data: Any? = null
    /**
     * SupervisorJob keeps one failed export from cancelling the others launched here.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    suspend fun loadParsers(loaderId: Int) : Any {
        // The !! turns a null result from the lambda into a NullPointerException.
        return withContext(
            Dispatchers.IO,
            BarChartDataLambda(this@StatisticViewModel2, loaderId, null) as suspend CoroutineScope.() -> Any?
        )!!
    }

    //loader callbacks

    override fun onLoadComplete(loader: Loader<List<BaseEntity>>, data: List<BaseEntity>?) {
        parsers.clear()
        // A null data list throws here, before loaded is set.
        val list = data!!
        for (e in list) {
            // Only Parser entities are kept, in the loader's order.
            if (e !is Parser)
                continue
            parsers.add(e)
        }
        loaded = true
        // Cleared after the call so each listener that is set fires only once.
        if (loadCallback != null) {
            loadCallback!!.onRefresh()
            loadCallback = null
        }
    }

    fun startExport(parserId: Int?, intent : Uri?, callback: StringListener?) {
        scope.launch { ExportLaunchTask(intent, callback, this@StatisticViewModel2, parserId).run()}
    }

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }
}
