package com.cyvatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.modle.FaceFilterBean;
import com.cyvatro.android.utils.BZImageLoader;
import com.belsavio.expression.R;

import java.util.List;

/**
 * 拍照界面的背景模板：第一个是"无滤镜"，后面是模板
 */
public class CameraFilterAdapter extends BaseAdapter {

	private List<FaceFilterBean.FaceImage> mData;
	private LayoutInflater mInflater;
	private int mSelectPosition = 0;
	/** 模板前面的格子的文字 */
	private final int[] mLeadingCells;

	public CameraFilterAdapter(List<FaceFilterBean.FaceImage> data, Context ctx) {
		this(data, ctx, R.string.views_no_filter);
	}

	CameraFilterAdapter(List<FaceFilterBean.FaceImage> data, Context ctx, int... leadingCells) {
		this.mData = data;
		mInflater = LayoutInflater.from(ctx);
		mLeadingCells = leadingCells;
	}

	public void setData(List<FaceFilterBean.FaceImage> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	public void setSelectPosition(int position) {
		mSelectPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size() + mLeadingCells.length;
	}

	@Override
	public Object getItem(int position) {
		return position < mLeadingCells.length ? null : mData.get(position - mLeadingCells.length);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.camera_select_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		if (position < mLeadingCells.length) {
			FaceApplication.getUVImageLoader().cancelDisplayTask(image);
			image.setImageDrawable(null);
			text.setText(mLeadingCells[position]);
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
			BZImageLoader.showHttpImage(mData.get(position - mLeadingCells.length).getUrl(), image);
		}
		convertView.setSelected(position == mSelectPosition);
		return convertView;
	}
}
