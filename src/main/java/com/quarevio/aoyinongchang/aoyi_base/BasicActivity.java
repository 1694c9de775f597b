/*
 * Abstract Activity base whose onCreate runs super.onCreate, then the subclass hooks in a fixed
 * order: view loading with the saved state (null on first launch), then data loading, then view
 * setup.
 */
package com.quarevio.aoyinongchang.aoyi_base;

import android.app.Activity;
import android.os.Bundle;

public  abstract  class BasicActivity extends Activity{
    //封装一个所有Activity基类
    public  abstract  void initLoadView(Bundle savedInstanceState);

    public  abstract  void initLoadData();

    public   abstract  void initSetView();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLoadView(savedInstanceState);//初始化，加载activity 或 fragment的布局
        initLoadData();//初始化 初始化数据的方法
        initSetView();//初始化 设置属性的方法

    }
}
