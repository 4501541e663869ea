/*
 * Shows a fixed six-row help list and handles each tap: update check, sharing by email, info
 * screen, terms dialog, user guide and a customer-service dialog. The update check runs on a
 * worker thread and posts a result code to the main-thread handler, which dismisses the wait
 * dialog and either offers the update or shows a toast. Accepting the update opens a progress
 * dialog, then a second worker thread streams the package to external storage and posts cumulative
 * byte counts. When the count reaches the content length, the handler verifies the archive's
 * signature and only then launches the installer. The fields length, fileName, textView and
 * progressBar are shared between the download thread, the download dialog and the handler.
 */
package com.welnoren.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnoren.android.BaseActivity;
import com.welnoren.android.R;
import com.welnoren.android.TrackingHelper;
import com.welnoren.android.net.NetManger;
import com.welnoren.android.net.ParseManger;
import com.welnoren.android.util.LogUtil;
import com.welnoren.android.util.NetworkUtil;
import com.welnoren.android.util.ShareUtil;
import com.welnoren.android.util.SpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	MyImageAndTextListAdapter adapter;
	TextView textView;
	ProgressBar progressBar;
	/**
	 * Set by the download thread and read by the handler to rebuild the saved file's path once the
	 * download finishes.
	 */
	String fileName;
	/**
	 * Content length reported by the connection; it is the progress bar's maximum and the divisor
	 * for the percentage.
	 */
	int length;
	/**
	 * Replaced on every openDialog call and dismissed through closeDialog.
	 */
	ProgressDialog pd;

	/**
	 * Created during field initialization on the main thread, so it runs there. Codes: 0 update
	 * URL found, 1 already current, 2 check failed, 3 download progress, 4 download failed. Every
	 * message calls closeDialog first, which does nothing once the wait dialog is gone.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			closeDialog();
			switch (msg.what) {
			case 0:
				String url = (String) msg.obj;
				openUpdateDialog(url);
				break;
			case 1:
				Toast.makeText(AboutActivity.this, "已经是最新版本", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(AboutActivity.this, "检查更新失败,请稍后再试", Toast.LENGTH_LONG).show();
				break;
			case 3:
				int size = msg.getData().getInt("size");
				progressBar.setProgress(size);
				// Example: length 2048 and size 1024 give 0.5, shown as 50%.
				float num = (float) size / length;
				int percent = (int) (num * 100); // 显示100的时候就说明下载完成了 
				textView.setText("已下载" + percent + "%");
				// Completion is detected only when the reported byte count equals the content
				// length; the installer step is reached only then.
				if (progressBar.getProgress() == length) {
					textView.setText("下载完成");
					String path = Environment.getExternalStorageDirectory()
							+ File.separator + fileName;
					startSetUp(path);
				}
				break;
			case 4:
				textView.setText("下载失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
		
		// Reads the stored username and sends it with the Wi-Fi and push state as a tracking
		// event.
		getEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void getEvent() {
		final String userName = SpUtil.readString(this, "username");

		TrackingHelper.trackCustomEvents("event12", "page view event",
				"WSJCN_Android_help", "Help", "WSJCNAndriod_help", "", "",
				"help", "", "", userName,
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);
	}

	@Override
	protected void initView() {
		super.initView();
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new MyImageAndTextListAdapter(this);
		listView.setAdapter(adapter);
		// Positions match the adapter's rows 0 to 5; any other position does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (position == 0) {
					checkUpdate();
				} else if (position == 1) {
					TrackingHelper.trackCustomEvents("event12",
							"page view event", "WSJCN_Android_ShareApp",
							"Help", "WSJCNAndriod_help", "", "", "help", "", "",
							SpUtil.readString(AboutActivity.this, "username"),
							NetworkUtil.isWifiActive(AboutActivity.this),
							NetworkUtil.pushEnabled(AboutActivity.this), "",
							"", "", false);
					ShareUtil.aboutByEmail(AboutActivity.this);
				} else if (position == 2) {
					startActivity(new Intent(AboutActivity.this, InfoActivity.class));
				} else if (position == 3) {
					TrackingHelper.trackCustomEvents("event12",
							"page view event",
							"WSJCN_Android_TermsConditions", "Help",
							"WSJCNAndriod_help", "", "", "help", "", "",
							SpUtil.readString(AboutActivity.this, "username"),
							NetworkUtil.isWifiActive(AboutActivity.this),
							NetworkUtil.pushEnabled(AboutActivity.this), "",
							"", "", false);
					openRuleDialog();
				} else if (position == 4) {
					startActivity(new Intent(AboutActivity.this, UserGuideActivity.class));
				} else if (position == 5) {
					TrackingHelper.trackCustomEvents("event12",
							"page view event",
							"WSJCN_Android_CustomerSupport", "Help",
							"WSJCNAndriod_help", "", "", "help", "", "",
							SpUtil.readString(AboutActivity.this, "username"),
							NetworkUtil.isWifiActive(AboutActivity.this),
							NetworkUtil.pushEnabled(AboutActivity.this), "",
							"", "", false);
					openServiceDialog();
				}
			}
		});

	}

	protected void openServiceDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("客户服务");
		String message = "如果您遇到问题或对我们的产品有任何建议，请发邮件至：marketing@company.example 或 support@company.example\n\n如果您需要查询或发布广告信息，请发邮件至ads@company.example 或致电：张先生  55501234\n\n如果您需要商务合作，请发邮件至：partners@company.example 或致电 李小姐 010 - 55507890";
		ab.setMessage(message);
		ab.show();
	}

	protected void openRuleDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("订户协议和隐私保护条例");
		String[] items = new String[] { "中文版隐私保护条例", "中文版订户协议" };
		// The dialog has only two items, so which is 0 or 1 and always selects one of the two
		// URLs.
		ab.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(AboutActivity.this,
						WebViewActivity.class);
				if (which == 0) {
					intent.putExtra("url",
							"http://news.example/gb/sysasp/privacy.html");
				} else if (which == 1) {
					intent.putExtra("url",
							"http://news.example/gb/sysasp/agreement.asp");
				}
				startActivity(intent);
			}
		});
		ab.show();
	}

	/**
	 * The wait dialog is shown before the thread starts, and the handler dismisses it when the
	 * result message arrives.
	 */
	protected void checkUpdate() {
		openDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = NetManger.doGet("http://203.0.113.19/android/aversion.txt");
				String url = null;
				// A parse failure also clears response, so the outcome is code 2 (failure) instead
				// of code 1. If parsing returns null without throwing while response is non-null,
				// the outcome is code 1.
				try {
					url = ParseManger.getUpdate(response);
				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				}
				Message msg = new Message();
				if (url != null) {
					msg.what = 0;
				} else if (response != null) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				// The obj field is read only for code 0; for the other codes it is null.
				msg.obj = url;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A package that fails verification is deleted so it is not left on storage. Otherwise the
	 * installer is opened in a new task with the package-archive MIME type.
	 */
	protected void startSetUp(String path) {
		if (!isSignedLikeThisApp(path)) {
			textView.setText("安装包校验失败");
			new File(path).delete();
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, and has this
	 * app's package name, and when the installed signature array equals the archive's element by
	 * element and in order. Any exception yields false.
	 */
	private boolean isSignedLikeThisApp(String path) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void openDialog() {
		pd = new ProgressDialog(this);
		pd.setMessage("请稍候...");
		pd.show();
	}

	/**
	 * The negative button has no listener, so choosing it only closes the dialog.
	 */
	protected void openUpdateDialog(final String url) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage("发现新版本");
		ab.setNegativeButton("不更新", null);
		ab.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startUpdate(url);
			}
		});
		ab.show();
	}

	/**
	 * The dialog must open first: it assigns textView and progressBar, which the download thread
	 * and the handler use.
	 */
	protected void startUpdate(String url) {
		openDownLoadDialog();
		download(url);
	}

	private void download(final String link) {
		LogUtil.printInfo("link : " + link);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For a null or empty link the thread sends no message, so the download dialog
				// stays as it was.
				if (link != null && !"".equals(link)) {
					try {
						URL url = new URL(link);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						InputStream inputStream = conn.getInputStream();
						length = conn.getContentLength(); 
						progressBar.setMax(length);
						// Keeps the text between the last slash and the last dot, then adds .apk.
						// For example, a link ending in dl/app_v2.zip saves to app_v2.apk.
						fileName = link.substring(link.lastIndexOf("/") + 1,
								link.lastIndexOf("."));
						fileName = fileName + ".apk";
						File file = new File(Environment
								.getExternalStorageDirectory(), fileName);
						// Missing parent directories and the file itself are created; an existing
						// file is truncated when the stream opens.
						if (!file.exists()) {
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int offset = 0;
						int downLength = 0;
						// Reads in 1024-byte chunks and posts the running total after each chunk.
						// A 3000-byte body therefore posts 1024, 2048 and 3000.
						while ((offset = inputStream.read(buffer, 0,
								buffer.length)) != -1) {
							fos.write(buffer, 0, offset);
							downLength += offset;
							Message msg = new Message();
							msg.what = 3;
							msg.getData().putInt("size", downLength);
							handler.sendMessage(msg);
						}
						fos.flush();
						fos.close();
						inputStream.close();
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				}
			}
		}).start();
	}

	/**
	 * Inflated again on each call, so textView and progressBar always refer to the most recently
	 * opened download dialog.
	 */
	protected void openDownLoadDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.download, null);
		textView = (TextView) view.findViewById(R.id.textView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		ab.setView(view);
		ab.show();
	}

	public void closeDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Always has six rows. getItem and getItemId return placeholders because the click listener
	 * dispatches on position alone.
	 */
	class MyImageAndTextListAdapter extends BaseAdapter {
		Activity activity;
		private ListView listView;
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public MyImageAndTextListAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return 6;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(
						R.layout.setting_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.value = (TextView) convertView
						.findViewById(R.id.value);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.value.setVisibility(View.INVISIBLE);
			if (position == 0) {
				viewHolder.name.setText("检查更新");
			} else if (position == 1) {
				viewHolder.name.setText("和朋友分享《华尔街日报》");
			} else if (position == 2) {
				viewHolder.name.setText("相关信息");
			} else if (position == 3) {
				viewHolder.name.setText("订户协议和隐私保护条例");
			} else if (position == 4) {
				viewHolder.name.setText("使用指南");
			} else if (position == 5) {
				viewHolder.name.setText("客户服务");
			}

			return convertView;
		}

		/**
		 * Cached child views, stored as the row's tag to avoid repeated findViewById lookups.
		 */
		class ViewHolder {
			TextView name;
			TextView value;
			ImageView right_flag;
		}

	}
}
