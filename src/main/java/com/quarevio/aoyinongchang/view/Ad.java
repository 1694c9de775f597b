package com.quarevio.aoyinongchang.view;

/**
 * One enlarged farm photo: its image, caption and "n/9" counter.
 */
public class Ad {

    private int iconResId;
    private String intro;
    private String num;

    public Ad(int iconResId, String intro, String num) {
        this.iconResId = iconResId;
        this.intro = intro;
        this.num = num;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getIntro() {
        return intro;
    }

    public String getNUM() {
        return num;
    }
}
