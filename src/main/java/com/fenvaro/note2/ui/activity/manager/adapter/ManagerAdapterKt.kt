/*
 * Holds the one click listener shared by every ManagerAdapter row binding.
 */
package com.fenvaro.note2.ui.activity.manager.adapter

internal var onItemClickListener: ManagerAdapter.OnMenuItemClickListener? = null
