/*
 * Common RecyclerView holder base that hands the inflated item group to ViewHolder.
 */
package app.faq

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(group: ViewGroup) : RecyclerView.ViewHolder(group)
