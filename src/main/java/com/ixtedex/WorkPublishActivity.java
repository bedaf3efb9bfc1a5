/*
 * Shows the review-status timeline of one article. onCreate takes the Article from the intent and
 * uses a fixed id when none is passed. It then binds the views, opens the share dialog anchored on
 * the title view and starts an async fetch of the article's events URL. DataLoadCallback hides the
 * loading view and either fills pass_layout with one row per status or shows the no-data text.
 * onDestroy cancels a fetch that is still running.
 */
package com.ixtedex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvatro.android.base.BaseActivity;
import com.belsavio.expression.R;
import com.ixtedex.tocao.HorizontalShareTool;
import com.sky.manhua.entity.Article;
import com.sky.manhua.entity.ArticleStatus;
import com.sky.manhua.tool.AsyncDataLoad;
import com.sky.manhua.tool.Common;

import java.util.ArrayList;
import java.util.List;

public class WorkPublishActivity extends BaseActivity implements View.OnClickListener {

	public View loadLayout;
	public View noDataText;
	private ViewGroup pass_layout;
	private AsyncTask<?, ?, ?> loadWorkDetail;
	private ArticleStatus info;
	private Article mArticle;
	private AsyncDataLoad dataLoader;
	private View titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_contact);
		Common.setLight(getWindow());
		mArticle = getIntent().getParcelableExtra("mArticle");
		if(mArticle == null){
			mArticle = new Article();
			mArticle.setId(15315646);
		}
		dataLoader = new AsyncDataLoad();
		// initView must run before initData and the load: the share dialog needs titleView, and
		// the callback uses the loading and no-data views.
		initView();
		initData();
		loadArticleStatus();
	}
	

	private void loadArticleStatus() {
		
		  loadWorkDetail = dataLoader.loadWorkDetail(
				  getDetailUrl(), new DataLoadCallback());
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadWorkDetail != null) {
			loadWorkDetail.cancel(true);
		}
	}

	private String getDetailUrl() {
		return "http://api.comics.example/api/v1/articles/"
				+ mArticle.getId() + "/events";
	}



	private void initView() {
		titleView = findViewById(R.id.title);
		loadLayout = findViewById(R.id.loadlayout);
		noDataText = findViewById(R.id.no_data_text);
		pass_layout = (ViewGroup) findViewById(R.id.pass_layout);
		findViewById(R.id.btn_back).setOnClickListener(this);
		}
	
	
	private void initData(){
		HorizontalShareTool.getInstance(this, titleView).showShareDialog(this, mArticle);
	}

	private void refreshView(ArrayList<ArticleStatus> myItem) {
		// Old rows are removed first, so a repeated callback replaces the timeline instead of
		// adding to it.
		pass_layout.removeAllViewsInLayout();
		for (int i = 0; i < myItem.size(); i++) {
			pass_layout.addView(getStatusView(i, myItem));
		}
	}

	private View getStatusView(int i,ArrayList<ArticleStatus> myItem) {
		View statusView = View.inflate(this, R.layout.pass_status_time_item,
				null);
		// info is overwritten for each row, so after refreshView it holds the last row's status.
		info = myItem.get(i);
		ImageView pass_status = (ImageView) statusView
				.findViewById(R.id.pass_status);
		TextView status_tv = (TextView) statusView
				.findViewById(R.id.text_status);
		TextView status_time_tv = (TextView) statusView
				.findViewById(R.id.text_status_time);

		// The first row hides the connector line above it, and the last row hides the lines below
		// it. With a single row, i is 0 and the else-if is skipped, so the size check below hides
		// the lower lines too.
		if (i == 0)
			statusView.findViewById(R.id.status_view_line_top).setVisibility(
					View.INVISIBLE);
		else if (i == myItem.size() - 1) {
			statusView.findViewById(R.id.status_view_line_botton)
					.setVisibility(View.INVISIBLE);
			statusView.findViewById(R.id.status_view_line).setVisibility(
					View.INVISIBLE);
		}

		if (myItem.size() == 1) {
			statusView.findViewById(R.id.status_view_line_botton)
					.setVisibility(View.INVISIBLE);
			statusView.findViewById(R.id.status_view_line).setVisibility(
					View.INVISIBLE);
		}

		// Example with three rows under this status: row 2 gets status_first, row 1 status_second
		// and row 0 status_normal. For any other status only the last row is marked, with
		// status_second.
		if ("审核中".equals(mArticle.getStatus())) {

			if (i == myItem.size() - 1) {
				pass_status.setImageResource(R.drawable.status_first);
			}else if(i == myItem.size() - 2){
				pass_status.setImageResource(R.drawable.status_second);
			} else {
				pass_status.setImageResource(R.drawable.status_normal);
			}
		}else{
			if(i == myItem.size() - 1){
				pass_status.setImageResource(R.drawable.status_second);
			}else{
				pass_status.setImageResource(R.drawable.status_normal);
			}
		}
		
		status_tv.setText(info.getContent() + "");
		status_time_tv.setText(info.getDate() + "");
		return statusView;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	class DataLoadCallback implements AsyncDataLoad.LoadDataCallBack{

		@Override
		public void dataBack(String url,
				List<?> item) {
			// Both indicators are hidden first, and the branch below turns the no-data text back
			// on when there are no rows.
			loadLayout.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			ArrayList<ArticleStatus> myItem = (ArrayList<ArticleStatus>) item;
			// For a null or empty result the no-data text shows in place of the timeline.
			if(myItem != null && myItem.size() != 0)
			{
				loadLayout.setVisibility(View.GONE);
				refreshView(myItem);
			}else{
				noDataText.setVisibility(View.VISIBLE);
			}
		}
		
	};


}
