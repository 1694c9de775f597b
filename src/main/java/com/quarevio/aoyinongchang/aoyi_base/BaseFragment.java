/*
 * Base for fragments that keeps a hosting activity and a context, builds the view from the
 * subclass's initView() in onCreateView and stores it in view, then calls initData() in
 * onActivityCreated. Because onCreateView runs before onActivityCreated, initData can rely on view
 * already being set.
 */
package com.quarevio.aoyinongchang.aoyi_base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: onCreateView shows initView(), then initData() fills it in.
 */
@SuppressLint("ValidFragment")
public abstract class BaseFragment extends Fragment {

    public View view;
    public Context context;
    public Activity mactivity;

    public BaseFragment(Activity activity) {
        this.mactivity = activity;
        this.context = activity;
    }

    /** Builds and returns the fragment's view. */
    public abstract View initView();

    /** Fills the view in; runs once the view exists. */
    public abstract void initData();

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Values given to the constructor win; onAttach fills only fields that are still null,
        // using getActivity() and, if that is null too, the attach context.
        if (mactivity == null) {
            mactivity = getActivity();
        }
        if (context == null) {
            context = mactivity != null ? mactivity : ctx;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }
}
