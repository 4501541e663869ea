/*
 * Shows the comments for an article whose link arrives in the intent, and lets the user post a new
 * one. onCreate reads the link, then getDataFromNet builds the comment feed URL from it, parses
 * the feed on a worker thread and sends message 1 to the handler, which closes the progress dialog
 * and calls setUi. Tapping the input view opens a dialog at the bottom of the screen. Its publish
 * button routes back through onClick to sendComment, which posts username, subject and message on
 * another worker thread and reports back with message 2. The comments list and the progress dialog
 * are shared between these threads and the handler.
 */
package com.welnoren.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnoren.android.BaseActivity;
import com.welnoren.android.R;
import com.welnoren.android.bean.Comment;
import com.welnoren.android.bean.News;
import com.welnoren.android.net.NetManger;
import com.welnoren.android.util.SpUtil;
import com.welnoren.android.util.XmlParseUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CommentActivity extends BaseActivity implements View.OnClickListener{
	ListView listView;
	ArrayList<Comment> comments;
	ProgressDialog pd;
	String link;
	TextView textView;
	View menu_layout;
	EditText publishcomment_dialog_input;
	Dialog inputDialog;
	/**
	 * Built with the looper of the thread that constructs the activity, so handleMessage runs
	 * there and may touch views. Message 1 means the comment load ended, and message 2 means a
	 * post ended, with msg.obj holding the response or null.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both the load and the post open pd before starting their thread, so every message
			// closes it first.
			if (pd != null && pd.isShowing())
				pd.dismiss();
			switch (msg.what) {
			case 1:
				setUi();
				break;
			case 2:
				// A failed post keeps the input dialog, and the comment in it, open.
				if ( msg.obj==null ) {
					Toast.makeText(CommentActivity.this, "发表失败,请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				}
				// Any non-null response counts as success; its content is not examined.
				if ( inputDialog!=null && inputDialog.isShowing() )
					inputDialog.dismiss();
				Toast.makeText(CommentActivity.this, "发表成功,我们会尽快审核您的评论!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commtent);
		initView();
		getDataFromIntent();
		// getDataFromIntent must run first, because the worker thread started here reads link.
		getDataFromNet();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Views are found again for the new layout, and setUi reuses the comments already loaded
		// instead of fetching them again. If the load has not finished, comments is still null and
		// the empty state shows.
		setContentView(R.layout.commtent);
		initView();
		setUi();
	}
	private void getDataFromIntent() {
		link = getIntent().getStringExtra("link");
 
	}

	private void getDataFromNet() {
		// Without a network no dialog opens and no thread starts, so comments stays null.
		if (!NetManger.checkNetWork(this)) {
			Toast.makeText(this, "没有网络,请您连接网络", Toast.LENGTH_LONG).show();
		} else {
			openDialog();
			new Thread(new Runnable() {
				public void run() {
					String url = getCommentUrl(link);
					// Assigned on the worker thread; setUi reads it only after message 1 arrives
					// on the handler's thread.
					comments = XmlParseUtil.getComments(url);
				 
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}
	
 

	/* Builds the comments feed URL: the article's directory + "comments/" + the path after ".com/"
	 * (last 4 characters dropped, slashes turned into dashes) + "-android.xml". */
	private static String getCommentUrl(String url) 
	{
		String head = url.substring( 0, url.lastIndexOf("/")+1  );
		head = head + "comments/";
		// If the link holds no ".com/", indexOf gives -1, so the cut starts at index 4.
		String end =  url.substring(url.indexOf(".com/")+5, url.length()-4);
		end = end.replaceAll("/", "-");
		String result = head + end + "-android.xml";
		return result;
	}

	private void openDialog() {
		pd = new ProgressDialog(this);
		pd.setMessage("请稍候...");
		pd.show();
	}

	protected void setUi() {
		// A null list, left by a skipped or failed load, and an empty list both lead to the
		// empty-state text.
		if (comments != null && comments.size() > 0 ) {
			// Each call builds a new adapter over the current comments list.
			MyImageAndTextListAdapter adapter = new MyImageAndTextListAdapter(CommentActivity.this, comments, listView);
			listView.setAdapter(adapter);
			textView.setVisibility(View.GONE);
		}
		else
		{
			Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();
			textView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listview);
		textView = (TextView)findViewById(R.id.textView);
		View input = findViewById(R.id.input);
		input.setOnClickListener(this);
	}

	/**
	 * Builds a six-entry list that holds the same News object six times, so changing one entry
	 * changes all six.
	 */
	private ArrayList<News> predData() {
		ArrayList<News> news = new ArrayList<News>();
		News n = new News();
		n.setTitle("user01:");
		n.setTime("25分钟前");
		n.setDescription("苹果能否再续辉煌?");
		news.add(n);
		news.add(n);
		news.add(n);
		news.add(n);
		news.add(n);
		news.add(n);
		return news;
	}

	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId()) 
		{
		case R.id.input:
			openInput();
			break;
		case R.id.publishcomment_dialog_publish2:
			// This id exists only inside the dialog built by openInput, which also sets
			// publishcomment_dialog_input, so this case runs only after openInput.
			String content = publishcomment_dialog_input.getText().toString();
			// Only an empty string is rejected, so text made only of spaces is still sent.
			if ( content!=null && !"".equals(content) )
			{
				sendComment(content);
			}
			else
			{
				Toast.makeText(this,"请输入评论内容!", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the last two path segments of the link, e.g. "articles/ID".
	 */
	private static String getSubject(String url)
	{
		String sub1 = url.substring(0,url.lastIndexOf("/"));
		sub1 = sub1.substring(sub1.lastIndexOf("/")+1, sub1.length() );
		String sub2 = url.substring(url.lastIndexOf("/"), url.length() );
		return sub1+sub2; 
	}
	
	private void sendComment(final String content) {
		if (!NetManger.checkNetWork(this)) 
		{
			Toast.makeText(this, "没有网络,请您连接网络", Toast.LENGTH_LONG).show();
		}
		else
		{
			openDialog();
			new Thread(new Runnable() {
				public void run() 
				{
					HashMap<String, String> map = new HashMap<String, String>();
					// The username comes from shared preferences; if it is missing or empty, the
					// post is sent as "test".
					String username = SpUtil.readString(CommentActivity.this, "username");
					if ( username!=null && !"".equals(username) )
						map.put("username", username);
					else
						map.put("username", "test");
					map.put("subject",getSubject(link));
					map.put("message", content);
					String response = null;
					try {
						// The what 2 message follows whether doPost returns or throws, so the
						// progress dialog is always closed; response stays null on failure.
						response = NetManger.doPost("http://203.0.113.10/gb/comments/acreate.asp", map);
					} catch (Exception e) {
						e.printStackTrace();
					} 
					Message message = new Message();
					message.what = 2;
					message.obj = response;
					handler.sendMessage(message);
				}
			}).start();
			
		}

	}
 
	private void openInput() {
		// Each tap builds a new dialog, and inputDialog and publishcomment_dialog_input then refer
		// to the newest one.
		inputDialog = new Dialog(this,R.style.customer);
		inputDialog.setCanceledOnTouchOutside(true);
		inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inputDialog.setContentView(R.layout.simpleinput);
		publishcomment_dialog_input = (EditText)inputDialog.findViewById(R.id.publishcomment_dialog_input);
		Button submitbutton = (Button)inputDialog.findViewById(R.id.publishcomment_dialog_publish2 );
		// The activity is the click listener, so publishing goes through onClick.
		submitbutton.setOnClickListener(this);
		Window window = inputDialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL);
		inputDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					inputDialog.dismiss();
					break;
				}
				// Returning false leaves the Back key unconsumed after the dismiss.
				return false;
			}
		});
		inputDialog.show();
		openKeyboard();
	}
	
	private void openKeyboard()
	{
		// The toggle runs 200 ms later on the Timer's thread, after inputDialog.show(). Because it
		// toggles, an already open keyboard would be hidden.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() 
		{
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}
	
	class MyImageAndTextListAdapter extends BaseAdapter {
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		private ListView listView;
		ArrayList<Comment> newsList;
		Activity activity;

		public MyImageAndTextListAdapter(Activity activity, ArrayList<Comment> newsList, ListView listView) {
			this.listView = listView;
			this.newsList = newsList;
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		/**
		 * Returns null, so getItemAtPosition on this list yields null rather than a Comment.
		 */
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
			// Rows are recycled, and the ViewHolder kept in the tag saves repeated findViewById
			// calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.comment_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Comment comment = newsList.get(position);
			// Author and message go through Html.fromHtml, so markup in the feed is rendered
			// rather than shown as raw text. A comment without text has no msg.
			viewHolder.name.setText( Html.fromHtml(comment.getAuthor() ) );
			viewHolder.time.setText(getTimeAgo(comment.getDatetime()));
			viewHolder.content.setText( Html.fromHtml( comment.getMsg()==null ? "" : comment.getMsg() ) );
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView time;
			TextView content;
		}
	}
	
	/**
	 * Turns a "yyyy.MM.dd HH:mm:ss" timestamp into a text giving the time elapsed since then on
	 * the device clock. Only the largest nonzero unit is used.
	 */
	private static String getTimeAgo(String stringDate) {
		final SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Date date1 = null;
		try {
			date1 = df.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date myDate = new Date();
		long diff = myDate.getTime() - date1.getTime();
		long day = diff / (1000L * 60 * 60 * 24);
		// Each smaller unit subtracts the larger ones already counted. Example: 90061000 ms gives
		// day 1, hour 25-24=1, min 1501-1440-60=1 and s 90061-86400-3600-60=1, so the result is
		// "1天前".
		long hour = diff / (1000L * 60 * 60) - 24 * day;
		long min = diff / (1000L * 60) - 24 * day * 60 - 60 * hour;
		long s = diff / 1000L - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * min;
		String time = null;
		// If the difference is zero or negative, no branch matches and null is returned.
		if (day > 0) {
			time = day + "天前";
		} else if (hour > 0) {
			time = hour + "小时前";
		} else if (min > 0) {
			time = min + "分钟前";
		} else if (s > 0) {
			time = s + "秒前";
		}
		return time;
	}
}
