/*
 * Feeds a GridView from a list of PictureUrlModel pictures, one cell per picture, in list order.
 * getView reuses recycled cells and hands each thumbnail address to the shared ImageLoader, which
 * fills the cell's imgWall view when the image arrives.
 */
package com.zenrivik.craftdownload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenrivik.craftdownload.R;
import com.zenrivik.craftdownload.model.PictureUrlModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter: each item shows the picture's thumbnail, cached on disc by ImageLoader.
 */
public class DataAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied, so a caller that changes this list must have the grid
	 * refreshed before it shows the change.
	 */
	private List<PictureUrlModel> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * cacheOnDisc stores downloaded thumbnails in the disc cache set up in WallpaperApplication,
	 * so a grid that is built again reads them from that folder.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().build();

	public DataAdapter(Context context, List<PictureUrlModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id is tied to the list's order and not to a
		// picture.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching lets the grid's layout params apply,
			// while the grid adds the view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_gridview, parent, false);
		}
		ImageView imgWall = (ImageView) convertView.findViewById(R.id.imgWall);
		imageLoader.displayImage(list.get(position).getThumbPath(), imgWall, options);
		return convertView;
	}
}
