/*
 * Calls onLoadMore when scrolling comes to rest with the last adapter position fully visible and
 * the latest scroll moved content upward. onScrolled records the direction and
 * onScrollStateChanged checks it at idle.
 */
package api.txInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerOnScrollListener:RecyclerView.OnScrollListener() {
    private var isSlidingUpward = false
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Requires a LinearLayoutManager or a subclass such as GridLayoutManager; with no layout
        // manager set, the !! at idle throws.
        val manager = recyclerView.layoutManager as LinearLayoutManager?
        // 当不滚动时
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 获取最后一个完全显示的ItemPosition
            val lastVisibleItem = manager!!.findLastCompletelyVisibleItemPosition()
            val totalItemCount = manager.itemCount

            // 判断是否滑动到了最后一个item，并且是向上滑动
            if (lastVisibleItem == totalItemCount - 1 && isSlidingUpward) {
                onLoadMore()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        isSlidingUpward = dy > 0
    }

    abstract fun onLoadMore()
}
