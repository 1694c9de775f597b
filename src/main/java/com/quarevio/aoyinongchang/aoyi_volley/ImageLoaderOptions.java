/*
 * Builds three shared display option sets that differ only in bitmap config; each shows the same
 * placeholder while loading, for an empty URI and on failure, and caches in memory.
 */
package com.quarevio.aoyinongchang.aoyi_volley;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quarevio.aoyinongchang.R;

/**
 * Shared Universal Image Loader display options, with a placeholder while loading or on failure.
 */
public class ImageLoaderOptions {

    /**
     * RGB_565 uses two bytes per pixel and drops alpha, half of ARGB_8888's four, so list images
     * take less memory.
     */
    public static DisplayImageOptions list_options = build(Bitmap.Config.RGB_565);

    public static DisplayImageOptions pager_options = build(Bitmap.Config.ARGB_8888);

    public static DisplayImageOptions zhongcai_options = build(Bitmap.Config.ARGB_8888);

    private static DisplayImageOptions build(Bitmap.Config config) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.a1)
                .showImageForEmptyUri(R.mipmap.a1)
                .showImageOnFail(R.mipmap.a1)
                .cacheInMemory(true)
                .bitmapConfig(config)
                .build();
    }
}
