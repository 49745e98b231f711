/*
 * Marks an app-level Glide module that adds no custom options, for Glide's annotation processing.
 */
package com.mivabex.core.base.injection.module

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class HWGlideModule: AppGlideModule()
