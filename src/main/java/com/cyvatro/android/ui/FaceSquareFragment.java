/*
 * Shows a paged image feed in a three-column staggered grid with pull-to-refresh and a status view
 * for loading, empty and error states. The first fetch starts once, from either setUserVisibleHint
 * or onCreateView, whichever finds the view ready, coordinated through isFirstLoad and
 * isloadedData. getDataFromNet(0) replaces the list, while a nonzero value, the timestamp kept
 * from the last response, appends the next page when scrolling stops at the bottom. The bean is
 * handed to the adapter, so each response edits it in place and then notifies the adapter.
 */
package com.cyvatro.android.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.adapter.FaceStaggeredAdapter;
import com.cyvatro.android.base.BaseFragment;
import com.cyvatro.android.modle.FaceListBean;
import com.cyvatro.android.msg.MsgHelper;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.android.views.MSGView;
import com.cyvatro.api.ApiUrls;
import com.belsavio.expression.R;

import org.json.JSONObject;

public class FaceSquareFragment extends BaseFragment{

	private View rootView;
	private RecyclerView recyclerView;
	/**
	 * Set once the first fetch has been started, so a later visibility hint does not start it
	 * again.
	 */
	private boolean isloadedData=false;
	/**
	 * Set when the fragment becomes visible before its view exists, so onCreateView makes the
	 * first fetch instead.
	 */
	private boolean isFirstLoad = false;
	MSGView msgView;
	FaceStaggeredAdapter adapter;
	SwipeRefreshLayout swipeLayout;
	Activity act;
	/**
	 * Shared with the adapter; its timestamp is the cursor passed to the next page request.
	 */
	FaceListBean bean = new FaceListBean();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; on reuse it is detached from its old
		// parent because a View can have only one parent.
		if (rootView == null) {
			act = getActivity();
			rootView = inflater.inflate(R.layout.fragment_face_square, container, false);
			init();
			initPtrViews();
			
			msgView.showLoading();
			// The list stays hidden until a response with images arrives.
			swipeLayout.setVisibility(View.INVISIBLE);
			if (isFirstLoad) {
				getDataFromNet(0);
				isloadedData = true;
			}

		} else {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	private void init() {
		
		msgView = ((MSGView) rootView.findViewById(R.id.msg_view));
		msgView.setErrorClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromNet(0);
			}
		});
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);
		recyclerView.setHasFixedSize(false);

		StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(sglm);
		SpacesItemDecoration decoration = new SpacesItemDecoration(GeneralTools.dip2px(act, 2.5f));
		recyclerView.addItemDecoration(decoration);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView view, int scrollState) {
				if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
					StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) view.getLayoutManager();

					// For a vertical staggered layout this is the span count, 3 here, and it sizes
					// the array that receives one last-visible position per span.
					int columnCount = layoutManager.getColumnCountForAccessibility(null, null);
					int[] lastVisiblePositions = new int[columnCount];
					layoutManager.findLastVisibleItemPositions(lastVisiblePositions);

					// Load the next page once a last-row item is fully visible
					for (int i = 0; i < lastVisiblePositions.length; i++) {
						View lastItemView = layoutManager.findViewByPosition(lastVisiblePositions[i]);
						if (lastItemView == null) {
							continue;
						}
						// An item counts as last-row when it is among the final columnCount
						// positions, e.g. 27 to 29 of 30 items, and its bottom edge lies within
						// the list; the return sends at most one request per idle state.
						if (lastVisiblePositions[i] >= layoutManager.getItemCount() - columnCount && lastItemView.getBottom() <= view.getHeight()) {
							getDataFromNet(bean.timestamp);
							return;
						}
					}
				}
				// Reached only when no page load was triggered.
				super.onScrollStateChanged(view, scrollState);
			}
		});

		adapter = new FaceStaggeredAdapter(act, recyclerView, bean);
		recyclerView.setAdapter(adapter);
	}

	private void initPtrViews() {

		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeResources(R.color.light_gray);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromNet(0);
			}
		});

	}
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (rootView == null) {
				// No view yet, so the fetch is deferred to onCreateView.
				isFirstLoad=true;
			}else if (!isloadedData) {
				// Marked before posting so repeated hints during the 100 ms delay do not queue
				// duplicate fetches.
				isloadedData = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getDataFromNet(0);
					}
				}, 100);

			}
		}
	}

	/**
	 * 自定义装饰
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Every side gets the gap, so two neighbouring items sit twice the space apart.
			outRect.left = space;
			outRect.right = space;
			outRect.bottom = space;
			outRect.top = space;
		}
	}

	/**
	 * A time_min of 0 means a full refresh; any other value requests the page after that
	 * timestamp.
	 */
	final void getDataFromNet(final long time_min) {
		Response.Listener<JSONObject> success = new Response.Listener<org.json.JSONObject>() {

			@Override
			public void onResponse(org.json.JSONObject response) {
				if (response != null) {
					FaceListBean tmp = FaceListBean.gsonToBean(response.toString(), FaceListBean.class);
					if (tmp != null) {
						// Version and cursor are overwritten only by positive values, so a
						// response without them keeps the previous cursor.
						if (tmp.version > 0) {
							bean.version = tmp.version;
						}
						if (tmp.timestamp > 0) {
							bean.timestamp = tmp.timestamp;
						}
						if (tmp.images.size() > 0) {
							if (time_min == 0) {
								bean.images.clear();
								bean.images.addAll(tmp.images);
								adapter.notifyDataSetChanged();
							} else {
								bean.images.addAll(tmp.images);
								// The item count is read after addAll, so subtracting the new page
								// size gives the first inserted index, e.g. 40 - 10 = 30, when the
								// adapter counts bean.images.
								adapter.notifyItemRangeInserted(adapter.getItemCount() - tmp.images.size(), tmp.images.size());
							}
							msgView.dismiss();
							swipeLayout.setVisibility(View.VISIBLE);
							swipeLayout.setRefreshing(false);
						} else if (time_min == 0) {
							msgView.show_empty();
							swipeLayout.setVisibility(View.INVISIBLE);
							swipeLayout.setRefreshing(false);
						}
					} else {
						// A failed refresh shows the error view, whose click retries from 0; a
						// failed page load only shows a toast and keeps the list.
						if (time_min == 0) {
							msgView.show_error();
							swipeLayout.setVisibility(View.INVISIBLE);
							swipeLayout.setRefreshing(false);
						} else {
							MsgHelper.createToast(act, "获取网络数据失败！").show();
						}
					}
				} else {
					if (time_min == 0) {
						msgView.show_error();
						swipeLayout.setVisibility(View.INVISIBLE);
						swipeLayout.setRefreshing(false);
					} else {
						MsgHelper.createToast(act, "获取网络数据失败！").show();
					}
				}
			}
		};

		Response.ErrorListener error = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (time_min == 0) {
					msgView.show_error();
					swipeLayout.setVisibility(View.INVISIBLE);
					swipeLayout.setRefreshing(false);
				} else {
					MsgHelper.createToast(act, "获取网络数据失败！").show();
				}
			}
		};
		String url = ApiUrls.IMAGE_SQUARE_URL + "timestamp=" + time_min;
		mRequestHelper.getJSONObject4GetWithHeader(act, url, 15000, false, success, error);
		MLog.d(url);
	}
}
