/*
 * Calls loadMoreItems when a RecyclerView laid out by a LinearLayoutManager scrolls far enough
 * that its last item is visible, unless the subclass reports that it is loading or on the last
 * page. Scroll callbacks keep arriving, so isLoading must turn true while a page is fetched, or
 * loadMoreItems fires again on each event.
 */
package app.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationScrollListener protected constructor(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = layoutManager.getChildCount()
        val totalItemCount = layoutManager.getItemCount()
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (!isLoading() && !isLastPage()) {
            // Example: 5 visible children starting at position 15 of 20 items gives 20 >= 20 and
            // loads; a first position of -1, as in an empty list, never loads.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                && firstVisibleItemPosition >= 0
            ) {
                loadMoreItems()
            }
        }
    }

    protected abstract fun loadMoreItems()
    abstract fun isLastPage(): Boolean
    abstract fun isLoading(): Boolean

}
