/*
 * Shows a read-only list of device facts: app version, device model, SDK level, a local IP
 * address, available memory and external storage size. onCreate inflates the shared settings
 * layout, finds the list in initView, builds the rows in preData and hands them to an adapter that
 * binds each Bond's name and value into a setting_item row. initView must run before setUi,
 * because setUi sets the adapter on the listView field that initView fills. Each visit also sends
 * one tracking event with the stored username, Wi-Fi state and push state.
 */
package com.welnoren.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoren.android.BaseActivity;
import com.welnoren.android.R;
import com.welnoren.android.TrackingHelper;
import com.welnoren.android.bean.APIContants;
import com.welnoren.android.bean.Bond;
import com.welnoren.android.util.NetworkUtil;
import com.welnoren.android.util.SpUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

	ListView listView;
	MyImageAndTextListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The setting layout must contain R.id.listview, or initView fails with a null listView.
		setContentView(R.layout.setting);
		initView();
		ArrayList<Bond> bond = preData();
		setUi(bond);
		getEvent();
	}

	private void getEvent() {
		// All arguments are positional, so their order must match the TrackingHelper signature
		// exactly.
		TrackingHelper.trackCustomEvents("event12", "page view event",
				"WSJCN_Android_Device Log", "Settings", "WSJCNAndroid_section front",
				"", "", "section front", "", "",
				SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void setUi(ArrayList<Bond> bond) {
		adapter = new MyImageAndTextListAdapter(InfoActivity.this, bond);
		listView.setAdapter(adapter);
	}

	private ArrayList<Bond> preData() {
		ArrayList<Bond> bonds = new ArrayList<Bond>();
		Bond bond1 = new Bond("版本", APIContants.CURR_VERSION);
		bonds.add(bond1);
		Bond bond2 = new Bond("设备型号", Build.MODEL);
		bonds.add(bond2);
		// Build.VERSION.SDK is the API level as a string, so this reads as "Android " plus a
		// number.
		Bond bond3 = new Bond("系统", "Android " + Build.VERSION.SDK);
		bonds.add(bond3);
		Bond bond4 = new Bond("IP地址", getLocalIpAddress());
		bonds.add(bond4);

		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(minfo);
		// availMem is in bytes and integer division truncates, e.g. 1,610,612,736 bytes gives
		// 1536MB.
		Bond bond5 = new Bond("内存", (String.valueOf(minfo.availMem / (1024 * 1024))) + "MB");
		bonds.add(bond5);

		Bond bond6;
		// StatFs is only queried when the storage is mounted; otherwise the row shows a fixed text
		// value instead of a size.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			// Block size times block count is the total capacity in bytes, computed in long so it
			// cannot overflow int, e.g. 4096 × 3,000,000 = 12,288,000,000 bytes, then /1024/1024 =
			// 11718MB.
			bond6 = new Bond("硬盘使用", (blockSize * blockCount / 1024 / 1024) + "MB");
		} else {
			bond6 = new Bond("硬盘使用", "未插入SD卡");
		}
		bonds.add(bond6);
		return bonds;
	}

	// Returns the first non-loopback address, or 127.0.0.1 if none is found.
	public static String getLocalIpAddress() {
		// Any exception while enumerating interfaces is swallowed, so the method falls through to
		// the loopback fallback.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// The first non-loopback address in enumeration order wins, so it may be
					// either an IPv4 or an IPv6 address.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
		}
		return "127.0.0.1";
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listview);
		// A transparent selector stops rows from showing a press highlight.
		listView.setSelector(android.R.color.transparent);
	}

	/**
	 * Binds the Bond list by position; the row count is the list size, and getView reads bonds
	 * directly rather than through getItem.
	 */
	class MyImageAndTextListAdapter extends BaseAdapter {
		Activity activity;
		ArrayList<Bond> bonds;
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		private ListView listView;

		public MyImageAndTextListAdapter(Activity activity,ArrayList<Bond> bond) {
			this.activity = activity;
			this.bonds = bond;
		}

		@Override
		public int getCount() {
			return bonds.size();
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
				// Rows are inflated once and then reused through the ViewHolder stored as the tag,
				// avoiding repeated findViewById calls.
				convertView = activity.getLayoutInflater().inflate(R.layout.setting_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.value = (TextView) convertView.findViewById(R.id.value);
				viewHolder.right_flag = convertView.findViewById(R.id.right_flag);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Bond bond = bonds.get(position);
			// The arrow is hidden and the colours are reset on every bind, because a recycled row
			// may carry state left over from an earlier bind.
			viewHolder.right_flag.setVisibility(View.INVISIBLE);
			viewHolder.value.setTextColor(getResources().getColor(R.color.txt_normal));
			viewHolder.name.setTextColor(getResources().getColor(R.color.txt_normal));
			viewHolder.name.setText(bond.getName());
			viewHolder.value.setText(bond.getValue());
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView value;
			View right_flag;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
