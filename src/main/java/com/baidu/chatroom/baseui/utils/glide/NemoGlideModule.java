/*
 * Configures the app-wide image loader at startup: a 50 MiB disk cache in the app's internal cache
 * directory and a three-thread pool for resizing.
 */
package com.baidu.chatroom.baseui.utils.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;

import java.util.logging.Logger;

@GlideModule
public class NemoGlideModule extends AppGlideModule {
    private static Logger LOGGER = Logger.getLogger("NemoGlideModule");
    @Override
    public boolean isManifestParsingEnabled() {
        // Modules declared in the manifest are not scanned, so only this annotated module applies.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024*1024*50 = 52428800 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * 50));
        builder.setResizeExecutor(GlideExecutor.newSourceExecutor(3, "Glide_thred",
            GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
    }
}
