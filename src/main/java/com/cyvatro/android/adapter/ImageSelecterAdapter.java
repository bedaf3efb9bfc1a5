package com.cyvatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvatro.android.modle.FaceFilterBean;
import com.cyvatro.android.utils.BZImageLoader;
import com.belsavio.expression.R;

import java.util.List;

/**
 * 横向列表里的模板图片（贴纸、身体）
 */
public class ImageSelecterAdapter extends BaseAdapter {

	private List<FaceFilterBean.FaceImage> mData;
	private LayoutInflater mInflater;

	public ImageSelecterAdapter(List<FaceFilterBean.FaceImage> data, Context ctx) {
		this.mData = data;
		mInflater = LayoutInflater.from(ctx);
	}

	public void setData(List<FaceFilterBean.FaceImage> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_selecter_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
		BZImageLoader.showHttpImage(mData.get(position).getUrl(), image);
		return convertView;
	}
}
