/*
 * Holds one mutable static that StartActivity resets when it starts and checks on resume.
 */
package com.quarevio.aoyinongchang.utils;

public class Setting_tuichu {
    // 是否关闭全部界面
    public static boolean isCloseAll = false;
}
