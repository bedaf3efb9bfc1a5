/*
 * Backs a list view of filter images, each shown as a square thumbnail sized so that three fit
 * across the screen and loaded from its URL through BZImageLoader. Views are recycled through a
 * holder kept in the view's tag, and setData swaps the whole list and refreshes.
 */
package com.cyvatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvatro.android.modle.FaceFilterBean;
import com.cyvatro.android.utils.BZImageLoader;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.log.MLog;
import com.belsavio.expression.R;

import java.util.ArrayList;
import java.util.List;

public class ImageFilterAdapter extends BaseAdapter {

	private List<FaceFilterBean.FaceImage> mData = new ArrayList<FaceFilterBean.FaceImage>();
	private LayoutInflater mInflater;
	private Context ctx;
	private int screenWidth;

	public ImageFilterAdapter(List<FaceFilterBean.FaceImage> data, Context ctx) {
		// The argument replaces the empty default list, and the adapter reads that same list
		// directly.
		this.mData = data;
		mInflater = LayoutInflater.from(ctx);
		screenWidth = GeneralTools.getScreenWidth(ctx);
		this.ctx = ctx;
		MLog.d("image show == " + mData);
	}

	public void setData(List<FaceFilterBean.FaceImage> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	class MyViewHolder {
		ImageView imageView;

		MyViewHolder(View v) {
			imageView = (ImageView) v.findViewById(R.id.item_image);
			// Sizing happens once per inflated view, because recycled views reuse their holder.
			// The cast requires item_image to sit inside a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			// The side is (screen width - GeneralTools.dip2px(ctx, 30)) / 3 in integer division,
			// so 1080 px and 90 give 330 px for both width and height.
			params.width = (screenWidth - GeneralTools.dip2px(ctx, 10*3))/ 3;
			params.height = (screenWidth - GeneralTools.dip2px(ctx, 10*3))/ 3;
			imageView.setLayoutParams(params);
		}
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		MyViewHolder holder;
		FaceFilterBean.FaceImage imageBean = mData.get(position);
		MLog.d("image show == " + imageBean);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_selecter_item, null);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		// A null entry loads nothing, so a recycled view keeps its previous image.
		if (imageBean != null) {
			MLog.d("image show == " + imageBean);
			BZImageLoader.showHttpImage(imageBean.getUrl(),
					holder.imageView);
		}

		return convertView;
	}
}
