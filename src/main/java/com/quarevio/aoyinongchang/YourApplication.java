package com.quarevio.aoyinongchang;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.videogo.openapi.EZOpenSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The application: the one Volley queue that every screen posts to, the image loader and the
 * camera SDK.
 */
public class YourApplication extends Application {
    /**
     * The setting (a system property) that names the server, as scheme://host[:port], that every
     * request goes to. When it is set, each URL's origin is replaced by it; the URLs in the
     * screens stay as they are.
     */
    public static final String SERVER_SETTING = "farm.server";
    private static final Pattern ORIGIN = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*");

    private static RequestQueue queues;

    @Override
    public void onCreate() {
        super.onCreate();
        if (queues != null) {
            queues.stop();
        }
        queues = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return pointAtServer(originalUrl);
            }
        }));
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(pointAtServer(imageUri), extra);
                    }
                }).build());
    }

    /**
     * Replaces the URL's scheme://host[:port] by the server that the setting names, if any.
     */
    public static String pointAtServer(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        Matcher origin = ORIGIN.matcher(url);
        return origin.lookingAt() ? server + url.substring(origin.end()) : url;
    }

    public static RequestQueue getHttpQueues() {
        return queues;
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
