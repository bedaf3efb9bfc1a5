/*
 * Search screen for face images. On creation it builds the views and requests hot words, which
 * fill a grid and may set the edit hint to a default word. The search key, the search button and a
 * tapped hot word all go through search(), which falls back to the default word when the input is
 * blank, URL-encodes the keyword and requests results. A reply refills mResults, hides the hot
 * words and shows the result grid, plus a no-result label when the list is empty. Tapping a result
 * opens FaceShareActivity with the whole list and the tapped position.
 */
package com.cyvatro.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsavio.expression.R;
import com.cyvatro.android.adapter.FaceDetailAdapter;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.modle.FaceHotwordsBean;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.modle.FaceSearchBean;
import com.cyvatro.api.ApiUrls;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 表情搜索：热词，输入关键词或点热词搜索，结果以网格显示，点结果进入分享页
 */
public class FaceSearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackBtn;
	private EditText mSearchEdit;
	private TextView mSearchBtn;
	private View mHotLayout;
	private GridView mHotGrid;
	private GridView mResultGrid;
	private TextView mNoResult;

	private ArrayAdapter<String> mHotAdapter;
	private FaceDetailAdapter mResultAdapter;
	/**
	 * The hot-word reply replaces this bean. search() reads its default word, so a blank search
	 * made before that reply uses the default of a freshly built FaceHotwordsBean.
	 */
	private FaceHotwordsBean mHotwords = new FaceHotwordsBean();
	/**
	 * search() clears and refills this same list instead of replacing it, so every holder of this
	 * reference, including FaceShareActivity's start call, sees the current results.
	 */
	private ArrayList<FaceImageBean> mResults = new ArrayList<FaceImageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_search);
		initViews();
		// Called after initViews, so mHotAdapter and mSearchEdit already exist when the reply
		// arrives.
		getHotWords();
	}

	private void initViews() {
		mBackBtn = (ImageView) findViewById(R.id.search_back);
		mBackBtn.setOnClickListener(this);
		mSearchBtn = (TextView) findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action starts a search. Returning false for other actions
				// leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(mSearchEdit.getText().toString());
					return true;
				}
				return false;
			}
		});

		mHotLayout = findViewById(R.id.search_hot_layout);
		mHotGrid = (GridView) findViewById(R.id.search_hot_grid);
		// ArrayAdapter works on the list it is given, so clear() in the hot-word reply empties the
		// first bean's list in place before the new words are added.
		mHotAdapter = new ArrayAdapter<String>(this, R.layout.face_search_hot_word, mHotwords.getHotWords());
		mHotGrid.setAdapter(mHotAdapter);
		mHotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(mHotAdapter.getItem(position));
			}
		});

		mNoResult = (TextView) findViewById(R.id.search_no_result);
		mResultGrid = (GridView) findViewById(R.id.search_result_grid);
		mResultAdapter = new FaceDetailAdapter(this, mResults, mResultGrid);
		mResultGrid.setAdapter(mResultAdapter);
		mResultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap at a position past the end of mResults is ignored.
				if (position < mResults.size()) {
					FaceShareActivity.start(FaceSearchActivity.this, position, mResults, false);
					// The new screen slides in from the bottom, and 0 gives this screen no exit
					// animation.
					overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
				}
			}
		});
	}

	/**
	 * 获取搜索热词和默认搜索词
	 */
	final void getHotWords() {
		// GET request with a 15000 ms timeout. The false flag is passed to mRequestHelper
		// unchanged.
		mRequestHelper.getJSONObject4Get(ApiUrls.HOT_WORDS_URL, 15000, false, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				FaceHotwordsBean bean = new Gson().fromJson(jsonObject.toString(), FaceHotwordsBean.class);
				// When decoding yields an object, it becomes mHotwords, so later blank searches
				// use its default word.
				if (bean != null) {
					mHotwords = bean;
					// The hint changes only when a default word is present, so an empty one keeps
					// the layout's hint.
					if (!TextUtils.isEmpty(bean.getDefaultWord())) {
						mSearchEdit.setHint(bean.getDefaultWord());
					}
					// Clearing first leaves only the reply's words in the grid.
					mHotAdapter.clear();
					mHotAdapter.addAll(bean.getHotWords());
				}
			}
		}, new Response.ErrorListener() {
			// Errors are ignored: the grid keeps its first words and the hint is left unchanged.
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
	}

	/**
	 * 按关键词搜索，关键词为空时搜默认词
	 */
	final void search(String word) {
		// Trims the input and treats null as empty. For example, " cat " becomes "cat", while " "
		// becomes "" and falls back to the default word.
		String keyword = word == null ? "" : word.trim();
		if (keyword.length() == 0) {
			keyword = mHotwords.getDefaultWord();
		}
		// If both the input and the default word are empty, nothing is requested and the views
		// stay as they are.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// Writing the keyword back shows which word was searched, such as a tapped hot word or the
		// default word, and places the cursor at its end.
		mSearchEdit.setText(keyword);
		mSearchEdit.setSelection(keyword.length());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

		String url;
		try {
			// The keyword is URL-encoded as UTF-8 before it is appended; for example, a space
			// becomes "+".
			url = ApiUrls.IMAGE_SEARCH_URL + URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch does not run in practice; if it did,
			// the search would end silently.
			return;
		}
		mRequestHelper.getJSONObject4Get(url, 15000, false, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				FaceSearchBean bean = new Gson().fromJson(jsonObject.toString(), FaceSearchBean.class);
				// Results are cleared even when decoding yields null, so in that case the
				// no-result label appears.
				mResults.clear();
				if (bean != null) {
					mResults.addAll(bean.getImages());
				}
				mResultAdapter.setData(mResults);
				mHotLayout.setVisibility(View.GONE);
				mResultGrid.setVisibility(View.VISIBLE);
				// The result grid is shown either way. The label is visible only when the list is
				// empty.
				mNoResult.setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On failure, the previous results and view visibility stay untouched and only a
				// toast appears.
				Toast.makeText(FaceSearchActivity.this, "获取网络数据失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Views are matched by reference against the two registered buttons, and any other view is
		// ignored.
		if (view == mBackBtn) {
			finish();
		} else if (view == mSearchBtn) {
			search(mSearchEdit.getText().toString());
		}
	}
}
