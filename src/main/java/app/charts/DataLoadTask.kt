/*
 * Returns whatever the view model's parser loading yields for loaderId.
 */
package app.charts

class DataLoadTask(var viewModel: StatisticViewModel2, var loaderId: Int) {

    suspend fun run(): Any {
        return viewModel.loadParsers(loaderId)
    }
}
