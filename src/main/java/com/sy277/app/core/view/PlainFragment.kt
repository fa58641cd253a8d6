package com.sy277.app.core.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import ui.fragment.SupportFragment

/**
 * A screen of the app that this part of it only opens: it shows its title and the arguments it
 * was given.
 */
open class PlainFragment(private val title: String) : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments
        val lines = listOf(title) + (args?.keySet()?.sorted()?.map { "$it: ${args.get(it)}" } ?: emptyList())
        return TextView(inflater.context).apply {
            setPadding(48, 48, 48, 48)
            text = lines.joinToString("\n")
        }
    }

    fun with(vararg arguments: Pair<String, Any?>) = apply { this.arguments = bundleOf(*arguments) }
}
