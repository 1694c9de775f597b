/*
 * Shows the plots of one field in a list and, for the selected plot, switches a three-page pager
 * and broadcasts that plot's details. When the fragment becomes visible it posts the field id from
 * its arguments, fills the list, saves each plot's crop name locally and then fetches details for
 * row 0. Clicking a row repeats that detail fetch for the clicked plot. Each successful detail
 * reply picks a pager page from the row's status and posts a FirstEvent on EventBus with the row's
 * fields plus the reply's values. Every request stores any Set-Cookie header in shared preferences
 * and sends the stored value back as its Cookie header, so the session carries from one reply to
 * the next request.
 */
package com.quarevio.aoyinongchang.aoyi_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_base.BaseFragment;
import com.quarevio.aoyinongchang.aoyi_bean.DianjiSmallvtfBean;
import com.quarevio.aoyinongchang.aoyi_bean.SmallDiBean;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.utils.stopviewpager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的菜地
 */
@SuppressLint("ValidFragment")
public class Fragment_wodecaidi extends BaseFragment {
    private ListView lv_fragment_wodecaidi;
    /**
     * Row adapter, created anew each time the plot list loads, so it stays null until the first
     * list reply succeeds.
     */
    private Myfragmentadapter adapter;
    private FrameLayout frame_layout;
    //------------------------要点击的可复用fragment
    private stopviewpager viewpager_stop;
    /**
     * Pager pages in the order the status mapping uses: index 0 for statuses 0 and 7, index 1 for
     * status 1, index 2 for every other status.
     */
    private ArrayList<BaseFragment> fragmenlist = new ArrayList<>();
    private ArrayList<DianjiSmallvtfBean.DianjismallvtfData> smalldilist = new ArrayList<>();
    /**
     * Field id read from the "msg" argument before each list load and sent as vegetablefield_id in
     * every request.
     */
    private String vegetablefieldId;
    /**
     * Highlighted row index, shared with the row adapter; it starts at 0 and changes only through
     * changeSelected.
     */
    private int mselect;
    /**
     * These five values are copied from the latest successful detail reply and forwarded in the
     * FirstEvent; each new reply overwrites them.
     */
    private String next_pinyin;
    private String next_vegetable;
    private String dapengnum;
    private String caidinum;
    private String finish_planting;
    /**
     * Pager adapter built in initData; both detail handlers call notifyDataSetChanged on it, so
     * they rely on initData having run first.
     */
    Myzhuangtaiadapter myadapter;

    @SuppressLint("ValidFragment")
    public Fragment_wodecaidi(Activity context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.fragment_wodecaidi, null);
        //--------------------片段切换
        viewpager_stop = (stopviewpager) view.findViewById(R.id.viewpager_stop);
        lv_fragment_wodecaidi = (ListView) view.findViewById(R.id.lv_fragment_wodecaidi);
        lv_fragment_wodecaidi.setItemChecked(1, true);
        lv_fragment_wodecaidi.setSelection(1);
        // Each click highlights the row at once, then asks the server for that plot's details; the
        // pager page and the event follow only when the reply succeeds.
        lv_fragment_wodecaidi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // changeSelected redraws only when the position differs from mselect, so clicking
                // the already highlighted row triggers no redraw here.
                adapter.changeSelected(position);
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction();
                //----------根据状态值更改fragment
                StringRequest stringRequestPost = new StringRequest(StringRequest.Method.POST, "https://farm.example/phone/show_smallvegetablefield", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        DianjiSmallvtfBean bean = gson.fromJson(response, DianjiSmallvtfBean.class);
                        // This reply's errCode is compared as the string "0"; any other value,
                        // including a missing one, shows the server message and leaves the pager
                        // and the event untouched.
                        if (!"0".equals(bean.errCode)) {
                            ToastUtils.showToast(context, "" + bean.message);
                            return;
                        }
                        next_vegetable = bean.data.next_vegetable;
                        next_pinyin = bean.data.next_pinyin;
                        dapengnum = bean.data.greenhouse;
                        caidinum = bean.data.vegetablefiled;
                        finish_planting = bean.data.finish_planting;
                        // Example: status 7 goes to page 0 like status 0, status 1 goes to page 1,
                        // and statuses such as 4, 5 or 6 fall through to page 2.
                        if (list.get(position).status == 0 || list.get(position).status == 7) {
                            viewpager_stop.setCurrentItem(0);
                        } else if (list.get(position).status == 1) {
                            viewpager_stop.setCurrentItem(1);
                        } else {
                            viewpager_stop.setCurrentItem(2);
                        }
                        //----传值
                        EventBus.getDefault().post(new FirstEvent(list.get(position).status, list.get(position).pinyin, list.get(position).harvest_time, list.get(position).planting_time, list.get(position).vegetable, next_pinyin, next_vegetable, dapengnum, caidinum, finish_planting));
                        // The pager adapter keeps its default item position, so this does not
                        // rebuild the pages; the list adapter redraws the highlight.
                        myadapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                })
                {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        Response<String> superResponse = null;
                        //  虽然返回的所有的header信息，但是只是提取cookie并保存在本地，其它的header信息直接丢弃
                        String rawCookies = response.headers.get("Set-Cookie");
                        // Volley runs this parsing on its worker thread, so the synchronous commit
                        // in saveSettingNote stays off the main thread; a new cookie replaces the
                        // previously saved one.
                        if (rawCookies != null) {
                            saveSettingNote("cookie", rawCookies);
                        }

                        String parsed;
                        try {
                            // UTF-8 is always supported by Java, so the catch branch only turns an
                            // unexpected failure into a ParseError for the error listener.
                            parsed = new String(response.data, "UTF-8");
                            // parseCacheHeaders builds the cache entry for this reply from its
                            // headers.
                            superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            superResponse = Response.error(new ParseError(e));
                        }
                        return superResponse;
                    }

                    /**
                     * 添加手机保存的cookie到header里面
                     * @return
                     * @throws AuthFailureError
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> headers = new HashMap<String, String>();
                        // getSettingNote returns an empty string when no cookie has been saved
                        // yet, so the first request sends an empty Cookie header.
                        headers.put("Cookie",getSettingNote("cookie") );
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("vegetablefield_id", vegetablefieldId);
                        // list.get(position) is read when Volley builds the request body, not at
                        // click time.
                        data.put("smallvegetablefield_id",list.get(position).id );
                        return data;
                    }
                };
                // The shared queue sends the request asynchronously; onItemClick returns at once.
                YourApplication.getHttpQueues().add(stringRequestPost);
            }
        });
        return view;
    }

    // 可见时(setUserVisibleHint)片段还没附加,请求里读写cookie要用的context由这里交给它
    public static Fragment_wodecaidi newInstance(Activity activity, String msg) {
        Fragment_wodecaidi fragment_wodecaidi = new Fragment_wodecaidi(activity);
        Bundle bundle = new Bundle();
        // Stored under "msg"; jiazailistview reads it back as the field id on each load.
        bundle.putString("msg", msg);
        fragment_wodecaidi.setArguments(bundle);
        return fragment_wodecaidi;
    }

    public interface JieshouMessageListener {
        void JieshouMessageListener(Object message);
    }

    @Override
    public void initData() {
        //--------------------初始化fragment
        Fragment_kongdi fragment_kongdi = new Fragment_kongdi(getActivity());
        Fragment_shengzhang fragment_shengzhang = new Fragment_shengzhang(getActivity());
        Fragment_chengshu fragment_chengshu = new Fragment_chengshu(getActivity());
        // Add order fixes the page indexes that the status mapping in both detail handlers relies
        // on.
        fragmenlist.add(fragment_kongdi);
        fragmenlist.add(fragment_shengzhang);
        fragmenlist.add(fragment_chengshu);
        //---------------------切换adapter;
        myadapter = new Myzhuangtaiadapter(getChildFragmentManager(), fragmenlist);
        viewpager_stop.setAdapter(myadapter);
    }

    /**
     * Plots of the field; the row adapter holds this same instance, so clearing and refilling it
     * changes what the adapter shows.
     */
    private ArrayList<SmallDiBean.SmalldiData> list = new ArrayList<>();

    //--------------------------加载大地的集合
   private void jiazailistview() {
        // Arguments are read on every load; without them vegetablefieldId keeps its previous
        // value, which is null before the first load.
        Bundle arguments = getArguments();
        if (arguments != null) {
            vegetablefieldId = arguments.getString("msg");
        }
        StringRequest stringRequestPost = new StringRequest(StringRequest.Method.POST, "https://farm.example/phone/show_smallvegetablefields", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                com.quarevio.aoyinongchang.aoyi_bean.SmallDiBean bean = gson.fromJson(response, com.quarevio.aoyinongchang.aoyi_bean.SmallDiBean.class);
                // Here errCode is compared as a number, unlike the detail reply's string
                // comparison.
                if(bean.errCode==0){
                    list.clear();
                    list.addAll(bean.data);
                    // A new adapter over the same list replaces the old one; the highlight follows
                    // mselect, so it carries over to the new adapter.
                    adapter = new Myfragmentadapter(list);
                    adapter.notifyDataSetChanged();
                    lv_fragment_wodecaidi.setAdapter(adapter);
                    // Example: three plots save shucai1, shucai2 and shucai3, and a plot with no
                    // crop saves "空地"; keys left over from an earlier, longer list are not
                    // removed.
                    for (int i = 0; i < bean.data.size(); i++) {
                        if (bean.data.get(i).vegetable == null) {
                            saveSettingNote("shucai" + (i + 1), "空地");
                        } else {
                            saveSettingNote("shucai" + (i + 1), "" + bean.data.get(i).vegetable);
                        }
                    }
                    //----------根据状态值更改fragment
                    StringRequest stringRequestPost = new StringRequest(StringRequest.Method.POST, "https://farm.example/phone/show_smallvegetablefield", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Gson gson = new Gson();
                            DianjiSmallvtfBean bean = gson.fromJson(response, DianjiSmallvtfBean.class);
                            if (!"0".equals(bean.errCode)) {
                                ToastUtils.showToast(context, "" + bean.message);
                                return;
                            }
                            next_vegetable = bean.data.next_vegetable;
                            next_pinyin = bean.data.next_pinyin;
                            dapengnum = bean.data.greenhouse;
                            caidinum = bean.data.vegetablefiled;
                            finish_planting = bean.data.finish_planting;
                            // Same status-to-page mapping as the click handler, applied to row 0.
                            if (list.get(0).status == 0 || list.get(0).status == 7) {
                                viewpager_stop.setCurrentItem(0);
                            } else if (list.get(0).status == 1) {
                                viewpager_stop.setCurrentItem(1);
                            } else {
                                viewpager_stop.setCurrentItem(2);
                            }
                            //----传值
                            EventBus.getDefault().post(new FirstEvent(list.get(0).status, list.get(0).pinyin, list.get(0).harvest_time, list.get(0).planting_time, list.get(0).vegetable, next_pinyin, next_vegetable, dapengnum, caidinum, finish_planting));
                            myadapter.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    })
                    {
                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {
                            Response<String> superResponse = null;
                            //  虽然返回的所有的header信息，但是只是提取cookie并保存在本地，其它的header信息直接丢弃
                            String rawCookies = response.headers.get("Set-Cookie");
                            if (rawCookies != null) {
                                saveSettingNote("cookie", rawCookies);
                            }

                            String parsed;
                            try {
                                parsed = new String(response.data, "UTF-8");
                                superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                superResponse = Response.error(new ParseError(e));
                            }
                            return superResponse;
                        }

                        /**
                         * 添加手机保存的cookie到header里面
                         * @return
                         * @throws AuthFailureError
                         */
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {

                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Cookie",getSettingNote("cookie") );
                            return headers;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> data = new HashMap<String, String>();
                            data.put("vegetablefield_id", vegetablefieldId);

                            // The first plot's id is read when Volley builds the body.
                            data.put("smallvegetablefield_id",list.get(0).id );
                            return data;
                        }
                    };
                    YourApplication.getHttpQueues().add(stringRequestPost);
                }else {
                    // Uses getActivity for the toast, while the detail handlers use the context
                    // passed to the constructor.
                    ToastUtils.showToast(getActivity(),""+bean.message);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> superResponse = null;
                //  虽然返回的所有的header信息，但是只是提取cookie并保存在本地，其它的header信息直接丢弃
                String rawCookies = response.headers.get("Set-Cookie");
                // Same cookie capture as the detail requests, so the list reply can also refresh
                // the stored session.
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }

                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                    superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    superResponse = Response.error(new ParseError(e));
                }
                return superResponse;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie",getSettingNote("cookie") );
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> data = new HashMap<String, String>();
                // The list request sends only the field id; the plot ids come back in its reply.
                data.put("vegetablefield_id", vegetablefieldId);
                return data;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    class Myfragmentadapter extends BaseAdapter {
        private int defItem;
        /**
         * Same list instance as the fragment's list field; it shadows that field inside the
         * adapter.
         */
        ArrayList<SmallDiBean.SmalldiData> list;

        /**
         * Compares against the outer mselect, so the fragment and every adapter built over time
         * share one highlight index.
         */
        public void changeSelected(int positon) {// 刷新方法
            if (positon != mselect) {
                mselect = positon;
                notifyDataSetChanged();
            }
        }


        public Myfragmentadapter(ArrayList<SmallDiBean.SmalldiData> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row inflates its layout and tags a holder, and a reused row
            // takes its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_mycaidi, null);
                holder.iv_item_zhuangtai = (ImageView) convertView.findViewById(R.id.iv_item_zhuangtai);
                holder.item_shubiao = (ImageView) convertView.findViewById(R.id.item_shubiao);
                holder.item_tv_vegetablename = (TextView) convertView.findViewById(R.id.item_tv_vegetablename);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the row at mselect shows the marker; INVISIBLE keeps the marker's space, so row
            // layouts do not shift.
            if (mselect == i) {
                holder.item_shubiao.setVisibility(View.VISIBLE);
            } else {
                holder.item_shubiao.setVisibility(View.INVISIBLE);
            }
            // The crop name is set first and then replaced with "空地" for statuses 0 and 7.
            holder.item_tv_vegetablename.setText(list.get(i).vegetable);
            // Status picks the icon: 0 a static empty-plot image, 1 a static growing image, 7 an
            // animated planting image, 4, 5 and 6 an animated mature image, and any other status a
            // static mature image; Glide loads the animated ones.
            if (list.get(i).status == 0) {
                holder.item_tv_vegetablename.setText("空地");
                holder.iv_item_zhuangtai.setImageResource(R.mipmap.wode_kongdi);
            } else if (list.get(i).status == 1) {
                holder.iv_item_zhuangtai.setImageResource(R.mipmap.wode_chengzhang);
            } else if (list.get(i).status == 7) {
                holder.item_tv_vegetablename.setText("空地");
                Glide.with(context).load(R.mipmap.gif_zhongcai).into(holder.iv_item_zhuangtai);
            }else if (list.get(i).status==5){
                Glide.with(context).load(R.mipmap.gif_chengshu).into(holder.iv_item_zhuangtai);
            } else if (list.get(i).status == 4||list.get(i).status == 6) {
                Glide.with(context).load(R.mipmap.gif_chengshu).into(holder.iv_item_zhuangtai);
            } else {
                holder.iv_item_zhuangtai.setImageResource(R.mipmap.wode_chengshu);
            }
            return convertView;
        }
    }

    class Myzhuangtaiadapter extends FragmentPagerAdapter {
        ArrayList<BaseFragment> fragmenlist;

        public Myzhuangtaiadapter(FragmentManager fm, ArrayList<BaseFragment> fragmenlist) {
            super(fm);
            this.fragmenlist = fragmenlist;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt pages, so the pager reuses the same three instances.
            return fragmenlist.get(position);
        }

        @Override
        public int getCount() {
            return fragmenlist.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default implementation keeps every page in place when notifyDataSetChanged is
            // called.
            return super.getItemPosition(object);
        }


    }

    class ViewHolder {
        ImageView iv_item_zhuangtai;
        ImageView item_shubiao;
        TextView item_tv_vegetablename;
    }

    //-----------------------存取本地配置
    private void saveSettingNote(String orderId, String orderNote) {
        // All keys, the cookie and the shucai names alike, share one preferences file; commit
        // writes synchronously and its result is ignored.
        SharedPreferences mshare = context.getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mshare.edit();
        edit.putString(orderId, orderNote);
        edit.commit();
    }

    private String getSettingNote(String orderNote) {
        SharedPreferences mshare = context.getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        return mshare.getString(orderNote, "");
    }

    @Override
    public void onResume() {
        super.onResume();
         // Re-checks row 1 on each resume; the marker drawn by the adapter follows mselect, not
         // the checked item.
         lv_fragment_wodecaidi.setItemChecked(1, true);
        lv_fragment_wodecaidi.setSelection(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible, the whole list is reloaded and row 0's details
        // are fetched again; nothing is loaded when it becomes hidden.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            jiazailistview();
        }
    }


}
