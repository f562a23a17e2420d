/*
 * Registers the app's Glide module through the GlideModule annotation, using AppGlideModule's
 * default settings.
 */
package com.ralsatia.app;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {}
