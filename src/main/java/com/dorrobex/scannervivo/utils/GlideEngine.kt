/*
 * Loads picker images into views through Glide. One shared instance is created lazily on the first
 * createGlideEngine call and returned on every later call.
 */
package com.dorrobex.scannervivo.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine

/**
 * The picker's image loader, backed by Glide.
 */
class GlideEngine private constructor() : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    companion object {
        private val instance by lazy { GlideEngine() }

        fun createGlideEngine(): GlideEngine = instance
    }
}
