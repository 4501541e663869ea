/*
 * Shows a four-row settings list: memory usage, the content update interval, and two download
 * toggles stored under the keys "3g" and "wifi". onCreate reads the memory strings and the stored
 * interval index into fields, then initView attaches an adapter whose fixed rows read those fields
 * when they are bound. Tapping row 1 opens a single-choice dialog that edits a pending index,
 * _which. Only the positive button saves that index, copies it into which and refreshes the list,
 * while cancelling leaves both the stored value and which unchanged. Each checkbox row writes its
 * state straight to SpUtil on every click.
 */
package com.welnoren.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoren.android.BaseActivity;
import com.welnoren.android.R;
import com.welnoren.android.util.SpUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class MemoryActivity extends BaseActivity implements View.OnClickListener {

	MyImageAndTextListAdapter adapter;
	/**
	 * Indices into this array are what SpUtil stores as the update setting, and row 1 displays
	 * updateIntervals[which].
	 */
	String[] updateIntervals = { "每15分钟", "每30分钟", "每小时", "每3小时", "每12小时" };
	/**
	 * which is the committed index shown in row 1; _which holds the dialog's pending choice until
	 * it is confirmed.
	 */
	int which;
	int _which;
	String availMemory, totalMemory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Must run before initView, because the adapter reads availMemory, totalMemory and which
		// when rows are bound.
		getMemory();
		getUpdateTime();
		initView();
	}

	private void getUpdateTime() {
		which = SpUtil.readUpdate(this);
	}

	private void getMemory() {
		availMemory = getAvailMemory();
		totalMemory = getTotalMemory();
	}

	private String getAvailMemory() {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// formatFileSize turns the byte count into a localized readable string such as "1.50 GB".
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}

	private String getTotalMemory() {
		// The first line of /proc/meminfo has the form "MemTotal: 3882604 kB".
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long memTotal = 0;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			// Splitting on whitespace gives ["MemTotal:", "3882604", "kB"], so fields[1] is the
			// size in KB.
			fields = firstLine.split("\\s+");

			// Multiplying by 1024L makes the product a long, so 3882604 KB becomes 3,975,786,496
			// bytes without int overflow.
			memTotal = Integer.parseInt(fields[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			bufferedReader.close();
		} catch (Exception e) {
		}
		// If reading or parsing fails, memTotal stays 0 and that is what gets formatted.
		return Formatter.formatFileSize(getBaseContext(), memTotal);// Byte转换为KB或者MB，内存大小规格化
	}

	@Override
	protected void initView() {
		super.initView();
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new MyImageAndTextListAdapter(this);
		listView.setAdapter(adapter);
		listView.setSelector(android.R.color.transparent);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the update row reacts to item clicks; the checkbox rows handle their own
				// clicks.
				if (position == 1) {
					openUpdateDialog();
				}
			}
		});

	}

	private void openUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("内容更新");
		// The dialog preselects the stored value, which can be any index 0 to 4 of updateIntervals.
		_which = SpUtil.readUpdate(this);
		builder.setSingleChoiceItems(updateIntervals, _which, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This parameter shadows the field; only the pending _which changes here, and
				// nothing is saved yet.
				_which = which;
			}
		});
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The value is saved, then mirrored into which, and notifyDataSetChanged rebinds
				// row 1 so it shows the new interval label.
				SpUtil.saveUpdate(MemoryActivity.this, _which);
				MemoryActivity.this.which = _which;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		builder.show();
	}

	class MyImageAndTextListAdapter extends BaseAdapter {
		Activity activity;
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		private ListView listView;

		public MyImageAndTextListAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// The fixed count of 4 must match the position branches in getView.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.setting_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.value = (TextView) convertView.findViewById(R.id.value);
				viewHolder.right_flag = (ImageView) convertView.findViewById(R.id.right_flag);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Colours and text size are set on every bind, because recycled rows keep whatever was
			// set for their previous position.
			viewHolder.name.setTextColor(getResources().getColor(R.color.txt_normal));
			viewHolder.value.setTextColor(getResources().getColor(R.color.txt_grey));
			if (position == 0) {
				viewHolder.value.setTextSize(15);
			} else {
				viewHolder.value.setTextSize(20);
			}

			if (position == 0) {
				viewHolder.name.setText("Memory");
				// This produces text like "1.20 GB Free / 3.70 GB Total".
				viewHolder.value.setText(availMemory + " Free / " + totalMemory + " Total");
				viewHolder.value.setVisibility(View.VISIBLE);
				viewHolder.right_flag.setVisibility(View.INVISIBLE);
				viewHolder.checkBox.setVisibility(View.GONE);
			} else if (position == 1) {
				viewHolder.name.setText("内容更新");
				// which must be a valid index into updateIntervals, or binding this row throws.
				viewHolder.value.setText(updateIntervals[which]);
				viewHolder.value.setVisibility(View.VISIBLE);
				viewHolder.right_flag.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setVisibility(View.GONE);
			} else if (position == 2) {
				viewHolder.name.setText("通过3G下载内容");
				viewHolder.value.setVisibility(View.VISIBLE);
				viewHolder.right_flag.setVisibility(View.INVISIBLE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				// The checked state is reloaded from storage on every bind, and the listener is
				// replaced, so a recycled checkbox writes to the key of its current row.
				viewHolder.checkBox.setChecked(SpUtil.readDownload(MemoryActivity.this, "3g"));
				viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// By the time onClick runs, the click has already toggled the box, so
						// isChecked is the new state being saved.
						SpUtil.saveDownload(MemoryActivity.this, "3g", viewHolder.checkBox.isChecked());
					}
				});

			} else if (position == 3) {
				viewHolder.name.setText("通过WIFI下载内容");
				viewHolder.value.setVisibility(View.VISIBLE);
				viewHolder.right_flag.setVisibility(View.INVISIBLE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				// This mirrors row 2 but uses the "wifi" key.
				viewHolder.checkBox.setChecked(SpUtil.readDownload(MemoryActivity.this, "wifi"));
				viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SpUtil.saveDownload(MemoryActivity.this, "wifi", viewHolder.checkBox.isChecked());
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView value;
			ImageView right_flag;
			CheckBox checkBox;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
