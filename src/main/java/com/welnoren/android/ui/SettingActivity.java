/*
 * Builds a six-row list from names with an inline BaseAdapter, and one click handler that switches
 * on the tapped row's position. The only state the rows show is the "openPush" flag read through
 * SpUtil. Toggling it saves the new value and calls notifyDataSetChanged, so getView redraws the
 * check box from storage. The other rows act at once, with a toast and no confirmation.
 */
package com.welnoren.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnoren.android.BaseActivity;
import com.welnoren.android.R;
import com.welnoren.android.util.DataBaseUtil;
import com.welnoren.android.util.SpUtil;

/**
 * Settings, opened from the main screen's options menu: content update and memory
 * (MemoryActivity), the push switch, unbinding the Sina, Tencent and Renren accounts, and deleting
 * every saved item.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/** The rows in order; a row's position is its index here. */
	String[] names = { "内容更新与内存", "推送服务", "解除新浪微博绑定", "解除腾讯微博绑定", "解除人人网绑定", "删除所有缓存数据" };
	/**
	 * Kept as a field so the click handler can ask it to redraw the rows after the push flag
	 * changes.
	 */
	BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				return names[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so every view property below is set for every position;
				// leaving one out would let a recycled row show another row's state.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.setting_item, null);
				}
				((TextView) convertView.findViewById(R.id.name)).setText(names[position]);
				// The value text is not used on this screen and is hidden on every row.
				convertView.findViewById(R.id.value).setVisibility(View.GONE);
				// The first row opens a screen; the push row shows the switch, which the row's tap
				// turns.
				convertView.findViewById(R.id.right_flag).setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				checkBox.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
				// Because the box does not take taps, its check state comes only from the stored
				// flag read on the next line.
				checkBox.setClickable(false);
				checkBox.setChecked(SpUtil.readBoolean(SettingActivity.this, "openPush"));
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					startActivity(new Intent(SettingActivity.this, MemoryActivity.class));
					break;
				case 1:
					// The flag is read from storage rather than from the box, and it is saved
					// before the redraw so that getView reads the new value.
					boolean openPush = !SpUtil.readBoolean(SettingActivity.this, "openPush");
					SpUtil.saveBoolean(SettingActivity.this, "openPush", openPush);
					adapter.notifyDataSetChanged();
					Toast.makeText(SettingActivity.this, openPush ? "推送服务已开启" : "推送服务已关闭", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// Rows 2 to 4 clear the tokens that ShareToWeiBoActivity reads before each
					// send; the Renren row clears the "sohu" token, the name that activity stores
					// Renren's token under.
					SpUtil.clearSinaToken(SettingActivity.this);
					Toast.makeText(SettingActivity.this, "已解除新浪微博绑定", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					SpUtil.clearQQToken(SettingActivity.this);
					Toast.makeText(SettingActivity.this, "已解除腾讯微博绑定", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					SpUtil.clearsohuToken(SettingActivity.this);
					Toast.makeText(SettingActivity.this, "已解除人人网绑定", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					// A fresh DataBaseUtil is opened for this one deleteAll and closed straight
					// after, so the screen holds no database handle between taps.
					DataBaseUtil dataBaseUtil = new DataBaseUtil(SettingActivity.this);
					dataBaseUtil.open();
					dataBaseUtil.deleteAll();
					dataBaseUtil.closeDataBase();
					Toast.makeText(SettingActivity.this, "已删除所有缓存数据", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}
}
