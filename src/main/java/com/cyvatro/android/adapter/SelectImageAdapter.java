package com.cyvatro.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvatro.android.utils.BZImageLoader;
import com.cyvatro.android.utils.GeneralTools;
import com.belsavio.expression.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectImageAdapter extends BaseAdapter {

	private JSONArray mData;
	private LayoutInflater mInflater;
	private Context mContext;

	class MyViewHolder {
		ImageView itemText;
		ImageView itemImage;

		public MyViewHolder(View v) {
			itemImage = (ImageView) v.findViewById(R.id.select_item_image);
			itemText = (ImageView) v.findViewById(R.id.select_item_text);
		}
	}

	Bitmap first = null;

	public SelectImageAdapter(Context ctx, JSONArray data, Bitmap bitmap) {
		this.mData = data;
		this.mContext = ctx;
		this.first = bitmap;
		mInflater = LayoutInflater.from(this.mContext);
	}

	public void setData(JSONArray data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length();
	}

	@Override
	public Object getItem(int position) {
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		MyViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_image_item,
					null);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		JSONObject obj = mData.optJSONObject(position);
		holder.itemImage.setPadding(0, 0, 0, 0);
		
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.itemText.getLayoutParams();
		p.height = (first.getHeight()-GeneralTools.dip2px(mContext, 2*10)) * 35 / 300;
		p.width = first.getWidth()-GeneralTools.dip2px(mContext, 2*20);
		holder.itemText.setLayoutParams(p);
		
		holder.itemImage.setImageBitmap(first);
		BZImageLoader.showHttpImage(obj.optString("url"),
				holder.itemText);
		return convertView;
	}

}
