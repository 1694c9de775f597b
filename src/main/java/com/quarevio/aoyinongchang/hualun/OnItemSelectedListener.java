/*
 * Callback interface with one method that receives the chosen item's index.
 */
package com.quarevio.aoyinongchang.hualun;

/**
 * wheelview的选择条目监听
 */

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
