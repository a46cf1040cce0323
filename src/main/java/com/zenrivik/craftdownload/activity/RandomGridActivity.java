/*
 * Shows a pull-to-refresh grid of pictures that pages through a remote listing. The first page is
 * fetched on a plain thread in init, and later pages through GetDataTask. Both paths end by
 * posting a message to handler, which either builds a new DataAdapter over list (first load,
 * pull-down) or appends to list (pull-up). The list field is shared between the background fetches
 * and the main thread. Lock and unlock broadcasts turn off the grid and the pull gesture until an
 * unlock arrives or a fetch completes.
 */
package com.zenrivik.craftdownload.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivik.craftdownload.R;
import com.zenrivik.craftdownload.adapter.DataAdapter;
import com.zenrivik.craftdownload.model.PictureUrlModel;
import com.zenrivik.craftdownload.utils.MyGetDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RandomGridActivity extends Activity {
	public static final int LOAD_MORE_FINISH = 564;
	public static final int PATH_LOAD_FINISH = 291;
	/**
	 * Holds the current picture set. On a full load the adapter is built from this same object,
	 * and a click hands this object to DisplayActivity.
	 */
	private ArrayList<PictureUrlModel> list;
	private DataAdapter adapter;
	private GridView mGridView;
	/**
	 * Page index sent with each fetch; pull-down resets it to 1 and pull-up increments it, so
	 * three pull-ups after a refresh request page 4.
	 */
	private int pageNum = 1;
	/**
	 * 1 means replace the list and 2 means append; GetDataTask reads it in both its background and
	 * main-thread steps.
	 */
	private int upDown = 1;
	private PullToRefreshGridView mPullRefreshGridView;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PATH_LOAD_FINISH) {
				adapter = new DataAdapter(RandomGridActivity.this, (List<PictureUrlModel>) msg.obj);
				mGridView.setAdapter(adapter);
				System.gc();
			} else if (msg.what == LOAD_MORE_FINISH && adapter != null) {

				// LOAD_MORE_FINISH keeps the current adapter, appends the next page to its list
				// here on the main thread, and asks it to redraw.
				list.addAll((List<PictureUrlModel>) msg.obj);
				adapter.notifyDataSetChanged();
				System.gc();
			}
		};
	};

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions switch grid clicks and the pull view's mLocked flag together;
			// onPostExecute also clears the lock, so a finished fetch re-enables the grid even
			// without an unlock broadcast.
			if ("lock".equals(intent.getAction())) {
				mGridView.setEnabled(false);
				mPullRefreshGridView.mLocked = true;
			} else if ("unlock".equals(intent.getAction())) {
				mGridView.setEnabled(true);
				mPullRefreshGridView.mLocked = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		init();
	}

	private void init() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageNum = 1;
				upDown = 1;
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page number is advanced before the task reads it, and the result is appended
				// rather than replacing list.
				pageNum++;
				upDown = 2;
				new GetDataTask().execute();
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("lock");
		filter.addAction("unlock");
		registerReceiver(myReceiver, filter);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Loading");
		mPullRefreshGridView.setEmptyView(tv);
		// 从网络获取数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread, so list is assigned here and reaches the views only
				// through the handler message.
				list = MyGetDataUtils.getPicUrl("http://app.wallpaper.example/wallpaper_cats/browse_pics.php?device=android&cat=minecraft&tab=random&version=1.0&id=com.example.wallpaperapp&page=1");
				handler.sendMessage(handler.obtainMessage(
						PATH_LOAD_FINISH, list));
			}
		}).start();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RandomGridActivity.this,
						DisplayActivity.class);
				intent.putExtra("id", position);
				// Sends the whole current list along with the tapped index, so the detail screen
				// gets the same pictures the grid shows.
				intent.putExtra("list", list);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		boolean isNetworkAvailable = MyGetDataUtils.isNetworkAvailable(getApplicationContext());
		if (!isNetworkAvailable) {
			Toast.makeText(getApplicationContext(), "Oops! Looks like you're not connencted to the interent!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches one page in the background. upDown chooses between replacing list and handing the
	 * page on for the handler to add to it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<PictureUrlModel>> {

		@Override
		protected ArrayList<PictureUrlModel> doInBackground(Void... params) {
			if (upDown == 1) {
				list = MyGetDataUtils.getPicUrl("http://app.wallpaper.example/wallpaper_cats/browse_pics.php?device=android&cat=minecraft&tab=random&version=1.0&id=com.example.wallpaperapp&page=" + pageNum);
			} else {
				// A load-more fetch leaves list untouched and returns the page alone; the handler
				// appends it on the main thread.
				return MyGetDataUtils.getPicUrl("http://app.wallpaper.example/wallpaper_cats/browse_pics.php?device=android&cat=minecraft&tab=random&version=1.0&id=com.example.wallpaperapp&page=" + pageNum);
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<PictureUrlModel> result) {
			// 待数据读完成后加载url
			if (upDown == 1) {
				// onPostExecute already runs on the main thread, but posting still defers the
				// adapter change to a later message, after onRefreshComplete below has run.
				handler.sendMessage(handler.obtainMessage(
						PATH_LOAD_FINISH, result));
			} else {
				handler.sendMessage(handler.obtainMessage(
						LOAD_MORE_FINISH, result));
			}
			// Clears any lock left by a broadcast, so the grid is usable once the fetch ends,
			// whatever its result.
			mGridView.setEnabled(true);
			mPullRefreshGridView.mLocked = false;
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
