/*
 * Builds a news-feed view of ContentAD items with a horizontal row of category tabs, a vertical
 * list and pull-to-refresh. loadInfo resets state and inflates the layout in initView. setTx then
 * creates the list adapter and the ContentAD, and asks for the first page of the first category.
 * Tab clicks, scroll-to-end and pull-to-refresh all call loadAD using the shared index and
 * tabIndex, and one ContentADListener handles every result. Whether a result replaces or extends
 * contentDataList depends only on whether the refresh spinner is showing, so a tab click turns the
 * spinner on to get a replacement.
 */
package api.txInfo

import a.g.a.a.R
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qq.e.ads.contentad.ContentAD
import com.qq.e.ads.contentad.ContentAdData

class TX_Info : InfoListAPI_TX() {
    /**
     * This is the page index passed to loadAD. It is reset on tab switch and in loadInfo, and each
     * non-empty result advances it. A pull-to-refresh asks for page 0 whatever its value.
     */
    private var index: Int = 0
    /**
     * Category id of the last successful load, set in onContentADLoaded. onNoContentAD compares it
     * with the current tab's id to tell a newly chosen category with no content from the end of a
     * category already shown. It starts at 0, which is not in mIds, so a first load with no
     * content counts as a new category.
     */
    private var lastId: Int = 0
    //初始化页签索引
    private var tabIndex: Int = 0
    private var recyclerView: RecyclerView? = null
    private var tabRecyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var myAdapter: LoadMoreAdapter? = null
    private var view: View? = null
    private var tabAdapter: TabAdapter? = null
    /**
     * Backing list handed to LoadMoreAdapter in setTx; the listener changes it in place and then
     * notifies or resets the adapter.
     */
    private var contentDataList = ArrayList<ContentAdData>()
    private var content: ContentAD? = null//内容加载对象，后加载的都从这里传
    //需要加载的标题，下面的id一一对应着
    private val mItems = arrayOf("推荐", "时事", "军事", "财经", "汽车", "体育", "娱乐", "房产", "科技", "教育", "时尚",
            "人文", "摄影", "旅游", "健康", "星座", "美食", "家居", "育儿", "科普", "动漫", "图片", "生活", "社会", "国际")
    //分类id关系到分类什么新闻
    private val mIds = arrayOf(98, 100, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 115, 116, 117, 118,
            119, 122, 123,128, 136,  143, 1002, 10001)

    /**
     *customized initialization view
     */
    private fun initView(context: Context) {
        // Inflated without a parent; loadInfo returns this root view.
        view = LayoutInflater.from(context).inflate(R.layout.info_content, null, false)
        tabRecyclerView = view!!.findViewById<RecyclerView>(R.id.tab_recycler_view)
        recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        refreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout!!.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        tabRecyclerView!!.layoutManager = linearLayoutManager
        tabAdapter = TabAdapter(context, mItems, object : TabAdapter.TabOnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Turning the spinner on makes onContentADLoaded treat the result as a
                // replacement, so the new category's items are not appended after the old one's.
                refreshLayout!!.isRefreshing = true
                index = 0
                tabIndex = position
                //切换页签的时候重新加载广告ContentAD
                Log.e("info",mIds[position].toString())
                content!!.loadAD(index, mIds[position], true)
            }
        })
        tabRecyclerView!!.adapter = tabAdapter
        //init main recyclerview
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.addOnScrollListener(object : RecyclerOnScrollListener(){
            override fun onLoadMore() {
               // The footer shows loading until onContentADLoaded or onContentADError sets it back
               // to LOADING_COMPLETE. The request uses the current index, so after one non-empty
               // page index is 1 and page 1 is asked for next.
               myAdapter!!.setLoadState(myAdapter!!.LOADING)
                if (content != null) {
                    content!!.loadAD(index, mIds[tabIndex], true)
                }
            }
        })
        //init下拉
        refreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                if (content != null) {
                    // A refresh asks for the first page again; its result replaces the list.
                    content!!.loadAD(0, mIds[tabIndex], true)
                }
            }
        })
    }
    /** is to load article content*/
    private fun setTx(
        context: Context,
        pID: String?,
        loadInfoCallBack: LoadInfoCallBack?
    ) {

        // Needs initView to have run first, since this method reads recyclerView and
        // refreshLayout.
        myAdapter = LoadMoreAdapter(context, contentDataList, LoadMoreListener(loadInfoCallBack))
        recyclerView!!.adapter = myAdapter
        val contentADListener = object : ContentAD.ContentADListener {
            override fun onADVideoLoaded(data: ContentAdData?) {
                Log.e("info","onADVideoLoaded")
            }

            override fun onContentADError(data: ContentAdData?, errorCode: Int) {
                Log.e("info","onContentADError")
                refreshLayout!!.isRefreshing = false
                myAdapter!!.setLoadState(myAdapter!!.LOADING_COMPLETE)
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show()

                if (loadInfoCallBack!=null){
                loadInfoCallBack.onContentError(errorCode)
                }
            }

            override fun onContentADLoaded(list: MutableList<out ContentAdData>?) {
                Log.e("info","onContentADLoaded")
                // Recorded before the result is checked, so even an empty list marks the current
                // category as loaded.
                lastId = mIds[tabIndex]
                myAdapter!!.setLoadState(myAdapter!!.LOADING_COMPLETE)
                //下拉刷新时替换列表中的数据，否则追加到列表末尾
                if (list!!.isEmpty()){
                    // An empty refresh or tab load still replaces the list and stops the spinner.
                    if (refreshLayout!!.isRefreshing) {
                        contentDataList!!.clear()
                        myAdapter!!.notifyDataSetChanged()
                        refreshLayout!!.isRefreshing = false
                    }
                    if (loadInfoCallBack!=null){
                        // -1 reports an empty result through the same error callback that real
                        // load errors use.
                        loadInfoCallBack.onContentError(-1)
                    }
                }else{
                    if (refreshLayout!!.isRefreshing) {
                        contentDataList!!.clear()
                        contentDataList!!.addAll(list)
                        // Setting the adapter again makes the RecyclerView rebind every row from
                        // the replaced list.
                        recyclerView!!.adapter = myAdapter
                        refreshLayout!!.isRefreshing = false
                        //更新index
                        index = 0
                    } else {
                        contentDataList!!.addAll(list)
                        myAdapter!!.notifyDataSetChanged()
                    }

                    // Counts the pages received. A refresh or tab load resets index to 0 above,
                    // and this line raises it to 1, so the next scroll load asks for page 1. An
                    // appended page moves index from n to n+1.
                    index++
                    if (loadInfoCallBack!=null){
                        loadInfoCallBack.onContentLoaded()
                    }
                }
            }

            override fun onContentADStatusChanged(data: ContentAdData?) {
                Log.e("info","onContentADStatusChanged")
            }

            override fun onNoContentAD(error: Int) {
                Log.e("info","onContentADError:"+error)
                refreshLayout!!.isRefreshing = false
                //如果没有更多的广告不再刷新
                if (lastId != mIds[tabIndex]) {
                    contentDataList!!.clear()
                    myAdapter!!.notifyDataSetChanged()
                    Toast.makeText(context, "没有更多咯", Toast.LENGTH_SHORT).show()
                } else if (contentDataList!!.size > 0) {
                    myAdapter!!.setLoadState(myAdapter!!.LOADING_END)
                }
                if (loadInfoCallBack!=null){
                loadInfoCallBack.onNoContent(error)}
            }
        }
        // Every later loadAD, whether from tab clicks, scrolling or refresh, goes through this one
        // object and its listener.
        content = ContentAD(context, pID, contentADListener)
        if (content!=null){
        // mIds[0] matches the first tab that TabAdapter highlights at start.
        content!!.loadAD(index, mIds[0], true)}
    }

    override fun loadInfo(
        context: Context?,
        pID: String?,
        loadInfoCallBack: LoadInfoCallBack?
    ): View? {
        // This clears state from an earlier call so the list starts empty at page 0 of the first tab.
        contentDataList.clear()
        index=0
        tabIndex=0
        // context!! throws when context is null. initView must run before setTx, which uses the
        // views it creates.
        initView(context!!)
        setTx(context, pID, loadInfoCallBack)
        return view
    }

}
