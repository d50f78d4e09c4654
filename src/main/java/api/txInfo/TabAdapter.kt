/*
 * Shows the category titles as a row of tabs and tracks which tab is selected in isClicks, one
 * flag per title. The first tab starts selected. A click clears all flags, sets the clicked tab's
 * flag and rebinds every row so the styles update. It then reports the position to the
 * TabOnItemClickListener given to the constructor.
 */
package api.txInfo

import a.g.a.a.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class TabAdapter(private val context: Context, private val mData: Array<String>, private val listener: TabOnItemClickListener) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {
    private val isClicks: MutableList<Boolean> = ArrayList()

    interface TabOnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    init {
        isClicks.clear()
        for (i in mData.indices) {
            isClicks.add(false)
        }
        // Assumes at least one title; with an empty array this index throws.
        isClicks[0] = true
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView

        init {
            title = itemView.findViewById<TextView>(R.id.tab_title)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.title.text = mData[position]
        holder.title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                for (i in isClicks.indices) {
                    isClicks[i] = false
                }
                // layoutPosition is read at click time, while the listener below gets the position
                // captured at bind time. notifyDataSetChanged rebinds all rows, so every tab
                // redraws its color and size.
                isClicks[holder.layoutPosition] = true
                notifyDataSetChanged()
                listener.onItemClick(view, position)
            }
        })
        holder.itemView.tag = holder.title
        val isClick = isClicks[position]
        // The selected tab is drawn at 18sp in one color and the others at 15sp in another.
        if (isClick) {
            holder.title.setTextColor(Color.parseColor("#876742"))
            holder.title.textSize = 18f
        } else {
            holder.title.setTextColor(Color.parseColor("#9B7242"))
            holder.title.textSize = 15f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.tab_item, parent, false)
        return TabViewHolder(v)
    }

}
