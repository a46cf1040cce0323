/*
 * Static helpers used by the activities: a blocking HTTP fetch that turns a browse_pics.php page
 * into PictureUrlModel objects, a connectivity check, and a call that shows the progress dialog.
 * getPicUrl does network I/O on the calling thread, so callers must run it off the main thread,
 * while setProgressBarToast touches a dialog and belongs on the main thread.
 */
package com.zenrivik.craftdownload.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrivik.craftdownload.dialog.MyCustomDialog;
import com.zenrivik.craftdownload.model.PictureUrlModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGetDataUtils {

	/**
	 * Fetches one browse_pics.php page: a JSON array of pictures, each with "serial", "thumb" and
	 * "full". A failed request or answer gives an empty list.
	 */
	public static ArrayList<PictureUrlModel> getPicUrl(String path) {
		ArrayList<PictureUrlModel> list = new ArrayList<PictureUrlModel>();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			// Waiting is capped at 10 s to connect and 20 s per read; past either limit, the
			// exception path returns an empty list.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("GET");
			// Any status other than 200 ends here with an empty list, so callers cannot tell a
			// server error from an empty page.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return list;
			}
			StringBuilder sb = new StringBuilder();
			BufferedReader read = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			// readLine drops the line breaks, which JSON text does not need between its tokens.
			while ((line = read.readLine()) != null) {
				sb.append(line);
			}
			read.close();
			JSONArray array = new JSONArray(sb.toString());
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// A missing key or a wrong type throws JSONException, and the catch then discards
				// the items already parsed, so one bad entry empties the whole page.
				list.add(new PictureUrlModel(item.getInt("serial"), item.getString("thumb"), item.getString("full")));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<PictureUrlModel>();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may give null, and getActiveNetworkInfo gives null when no network is
		// active; both cases answer false, as with the offline test's null network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows the progress dialog with the message, creating it first when there is none, and
	 * returns it.
	 */
	public static MyCustomDialog setProgressBarToast(MyCustomDialog dialog, String msg, Context context) {
		// Passing the returned dialog back in reuses it, so repeated calls show one dialog; the
		// caller has to keep the reference for the next call.
		if (dialog == null) {
			dialog = MyCustomDialog.createDialog(context);
		}
		dialog.setMessage(msg);
		dialog.show();
		return dialog;
	}
}
