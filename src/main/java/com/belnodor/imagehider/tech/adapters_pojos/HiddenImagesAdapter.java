package com.belnodor.imagehider.tech.adapters_pojos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnodor.imagehider.tech.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HiddenImagesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * addAll copies entries into this list rather than keeping the caller's list, but the entry
	 * objects themselves are shared with the caller.
	 */
	private ArrayList<HiddenGalleryPath> data = new ArrayList<HiddenGalleryPath>();
	ImageLoader imageLoader;

	private boolean isActionMultiplePick;

	public HiddenImagesAdapter(Context c, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(c);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HiddenGalleryPath getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a different entry after addAll reorders or
		// replaces the list.
		return position;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
		notifyDataSetChanged();
	}

	public boolean isAnySelected() {
		for (HiddenGalleryPath item : data) {
			if (item.isSelected)
				return true;
		}
		return false;
	}

	public ArrayList<HiddenGalleryPath> getSelected() {
		ArrayList<HiddenGalleryPath> dataT = new ArrayList<HiddenGalleryPath>();
		for (HiddenGalleryPath item : data) {
			if (item.isSelected)
				dataT.add(item);
		}
		return dataT;
	}

	public void addAll(ArrayList<HiddenGalleryPath> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
	}

	/**
	 * v must be a tile made by getView, since its tag is cast to ViewHolder. The overlay is
	 * updated in place, so the tile shows the change without a full data refresh.
	 */
	public void changeSelection(View v, int position) {
		data.get(position).isSelected = !data.get(position).isSelected;
		((ViewHolder) v.getTag()).imgQueueMultiSelected
				.setSelected(data.get(position).isSelected);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hidden_gallery_item, parent, false);
			holder = new ViewHolder();
			holder.imgQueue = convertView.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = convertView
					.findViewById(R.id.imgQueueMultiSelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled tiles are reset on every bind; otherwise a reused tile would keep the previous
		// entry's overlay visibility and selected state.
		holder.imgQueueMultiSelected.setVisibility(isActionMultiplePick ? View.VISIBLE : View.GONE);
		holder.imgQueueMultiSelected.setSelected(data.get(position).isSelected);
		imageLoader.displayImage("file://" + data.get(position).sdcardPath, holder.imgQueue);
		return convertView;
	}

	public class ViewHolder {
		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
	}
}
