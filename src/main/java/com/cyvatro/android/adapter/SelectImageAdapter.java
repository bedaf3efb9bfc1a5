/*
 * Backs a list of text templates previewed over one bitmap. Cell 0 shows the bitmap alone, and
 * each later cell lays the template image at index position - 1 of the JSON array over it. getItem
 * maps positions to templates, and getView sizes the overlay from the bitmap's dimensions.
 */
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

	/**
	 * This bitmap is the background of every cell and must be non-null, since getView reads its
	 * size on each bind.
	 */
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
		// 第一格是不加文字的原图，其后每格一个模板
		return mData.length() + 1;
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject also returns null for an entry that is not a JSON object, which getView
		// then shows like cell 0.
		return position == 0 ? null : mData.optJSONObject(position - 1);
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

		JSONObject obj = (JSONObject) getItem(position);
		holder.itemImage.setPadding(0, 0, 0, 0);
		
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.itemText.getLayoutParams();
		// The overlay is sized from the bitmap, not the cell. A 600 x 600 bitmap with dip2px
		// values of 60 and 120 gives a height of 540 * 35 / 300 = 63 and a width of 480.
		p.height = (first.getHeight()-GeneralTools.dip2px(mContext, 2*10)) * 35 / 300;
		p.width = first.getWidth()-GeneralTools.dip2px(mContext, 2*20);
		holder.itemText.setLayoutParams(p);
		
		holder.itemImage.setImageBitmap(first);
		// Clearing the overlay matters because a recycled view may still hold a template image.
		if (obj == null) {
			holder.itemText.setImageDrawable(null);
		} else {
			BZImageLoader.showHttpImage(obj.optString("url"),
					holder.itemText);
		}
		return convertView;
	}

}
