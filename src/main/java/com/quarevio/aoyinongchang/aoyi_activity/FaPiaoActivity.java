/*
 * Shows a two-item invoice menu. Tapping position 0 opens ShenqingKaiPiaoActivity to apply for an
 * invoice, and position 1 opens KaiPiaoLiShiActivity for the invoice history. The screen also has
 * a back button, and it finishes itself on resume when Setting_tuichu.isCloseAll is set.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

/**
 * 申请开票页面和开票历史页面
 * 
 */
public class FaPiaoActivity extends Activity implements View.OnClickListener {
	private LinearLayout iv_fapiao_fanhui;
	private ListView lv_fapiao;
	/**
	 * The order of these labels must match the case numbers in the item click switch: index 0
	 * opens the application screen and index 1 opens the history screen.
	 */
	private String[] arr = { "申请发票", "开票历史" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fapiao);
		initView();
		iv_fapiao_fanhui.setOnClickListener(this);
		lv_fapiao.setAdapter(new Myadapter());
		lv_fapiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 根据位置理想展示对应的页面
				switch (position) {
				case 0:
					startActivity(new Intent(FaPiaoActivity.this,
							ShenqingKaiPiaoActivity.class));
					break;
				case 1:
					startActivity(new Intent(FaPiaoActivity.this,
							KaiPiaoLiShiActivity.class));
					break;

				default:
					break;
				}
			}
		});
	}

	private void initView() {
		lv_fapiao = (ListView) findViewById(R.id.lv_fapiao);
		iv_fapiao_fanhui = (LinearLayout) findViewById(R.id.iv_fapiao_fanhui);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fapiao_fanhui:// 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds its rows straight from arr, so the list length always equals the number of labels.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int position) {
			return arr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is passed in, and always resets its text for the
			// current position.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_fapiao, null);
			}
			TextView tv_fapiao = (TextView) convertView
					.findViewById(R.id.tv_fapiao);
			tv_fapiao.setText(arr[position]);
			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		//关闭当前页面
		if (Setting_tuichu.isCloseAll) {
			finish();
		}
	}
}
