/*
 * Lets a plain LayoutInflater.Factory be registered through SkinConfig.Builder.addInflater.
 */
package com.fenvaro.tool.skin.core.factory

import android.view.LayoutInflater

interface SkinFactory : LayoutInflater.Factory
