/*
 * A RecyclerView adapter base that keeps its items in data and leaves subclasses only two jobs:
 * making the binding (getVB) and filling it for an item (bindView). Each holder just carries its
 * binding. setList replaces the whole list and redraws every row.
 */
package com.sy277.v21.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A list adapter over one view binding: subclasses make the binding and fill it for an item.
 */
abstract class QuickAdapter<T, VB : ViewBinding> : RecyclerView.Adapter<QuickAdapter.Holder<VB>>() {

    class Holder<VB : ViewBinding>(val vb: VB) : RecyclerView.ViewHolder(vb.root)

    val data: MutableList<T> = mutableListOf()

    /**
     * The given list's items are copied in, so later changes to that list don't reach the adapter.
     */
    fun setList(list: List<T>) {
        data.clear()
        data.addAll(list)
        /**
         * Redraws every row, with no per-item animations.
         */
        notifyDataSetChanged()
    }

    abstract fun getVB(parent: ViewGroup): VB

    abstract fun bindView(vb: VB, data: T, position: Int)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(getVB(parent))

    override fun onBindViewHolder(holder: Holder<VB>, position: Int) = bindView(holder.vb, data[position], position)
}
