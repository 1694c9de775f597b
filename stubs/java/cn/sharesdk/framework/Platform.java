// Stand-in for ShareSDK's Platform: a named share target, and the ShareParams the app's
// ShareContentCustomizeCallback adjusts for it.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters only store values here; ShareSDK's ShareParams also has getters that read them back.
     */
    public static class ShareParams {
        private String text;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private Bitmap imageData;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
