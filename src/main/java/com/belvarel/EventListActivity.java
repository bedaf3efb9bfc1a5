/*
 * Shows the event history of one article as a vertical timeline. onCreate reads the article from
 * the intent, binds views, attaches the horizontal share bar and starts an async load of the
 * article's events. The callback either shows the empty view or inflates one row per status, and
 * the task is kept so onDestroy can cancel it.
 */
package com.belvarel;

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

public class EventListActivity extends BaseActivity implements View.OnClickListener {
	private ViewGroup statusList;
	private Article article;
	private AsyncDataLoad dataLoader;
	private ArticleStatus currentStatus;
	public View emptyView, loadingView;
	private View statusContainer;
	private AsyncTask<?, ?, ?> loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_bak_at_list);
		Common.setLight(getWindow());
		// Without an article extra, a new article with a fixed id is used so that the events URL
		// can still be built.
		article = getIntent().getParcelableExtra("mArticle");
		if(article == null){
			article = new Article();
			article.setId(15315646);
		}
		
		dataLoader = new AsyncDataLoad();
		bindViews();
		setupShare();
		loadDetail();
	}

	private void loadDetail() {
		loadTask = dataLoader.loadWorkDetail(buildEventsUrl(), new EventListActivity.LoadCallback());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			// Cancels the pending load when the activity is destroyed, interrupting its thread if
			// it is running.
			loadTask.cancel(true);
		}
	}

	private String buildEventsUrl() {
		return "http://api.comics.example/api/v1/articles/" + article.getId() + "/events";
	}

	private void bindViews() {
		statusContainer = findViewById(R.id.umeng_emoji);
		loadingView = findViewById(R.id.view_loading);
		emptyView = findViewById(R.id.pg_empty);
		statusList = (ViewGroup) findViewById(R.id.umeng_at_list);

		findViewById(R.id.title_left).setOnClickListener(this);
	}

	private void setupShare() {
		HorizontalShareTool.getInstance(this, statusContainer).showShareDialog(this, article);
	}

	private void renderStatuses(ArrayList<ArticleStatus> data) {
		// Removes old rows first, so a repeated callback replaces the timeline instead of adding
		// to it.
		statusList.removeAllViewsInLayout();
		for (int i = 0; i < data.size(); i++) {
			statusList.addView(createStatusView(i, data));
		}
	}

	/**
	 * Builds one timeline row. The connector line above the first row is hidden, and both lines
	 * below the last row are hidden; a single row gets both treatments. The dot icon marks the
	 * last row, and also the second-to-last while the article is under review.
	 */
	private View createStatusView(int i, ArrayList<ArticleStatus> data) {
		View v = View.inflate(this, R.layout.article_status_item, null);
		currentStatus = data.get(i);

		ImageView statusImage = (ImageView) v.findViewById(R.id.status_image);

		TextView statusContent = (TextView) v.findViewById(R.id.content);
		TextView statusDate = (TextView) v.findViewById(R.id.date);

		if (i == 0) {
			v.findViewById(R.id.line_top).setVisibility(View.INVISIBLE);
		} else if (i == data.size() - 1) {
			v.findViewById(R.id.line_bottom).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.line_below).setVisibility(View.INVISIBLE);
		}
		if (data.size() == 1) {
			v.findViewById(R.id.line_bottom).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.line_below).setVisibility(View.INVISIBLE);
		}

		// Under review with 3 rows, row 2 gets c12, row 1 gets c11 and row 0 gets c22; in any
		// other status with 3 rows, only row 2 gets c11.
		if ("审核中".equals(article.getStatus())) {// 审核中状态
			if (i == data.size() - 1) {
				statusImage.setImageResource(R.drawable.m_icon_dot_c12);
			} else if (i == data.size() - 2) {
				statusImage.setImageResource(R.drawable.m_icon_dot_c11);
			} else {
				statusImage.setImageResource(R.drawable.m_icon_dot_c22);
			}
		} else {
			if (i == data.size() - 1) {
				statusImage.setImageResource(R.drawable.m_icon_dot_c11);
			} else {
				statusImage.setImageResource(R.drawable.m_icon_dot_c22);
			}
		}
		// Concatenating with an empty string shows a null value as text instead of throwing.
		statusContent.setText(currentStatus.getContent() + "");
		statusDate.setText(currentStatus.getDate() + "");

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			EventListActivity.this.finish();
			break;
		}
	}

	/**
	 * Hides the loading view, then shows the empty view for a null or empty list; otherwise it
	 * casts the list to statuses and renders them.
	 */
	class LoadCallback implements AsyncDataLoad.LoadDataCallBack {
		@Override
		public void dataBack(String url, List<?> data) {
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			ArrayList<ArticleStatus> mDatas = (ArrayList<ArticleStatus>) data;
			if (mDatas == null || mDatas.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				return;
			}
			loadingView.setVisibility(View.GONE);
			renderStatuses(mDatas);
		}
	}
}
