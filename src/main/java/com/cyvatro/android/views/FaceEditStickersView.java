/*
 * A horizontal sticker picker. On creation it shows any cached sticker list at once, then requests
 * the first page from the network, which replaces the list and the cache. Each idle scroll that
 * ends on the last item requests the next page, using the timestamp from the previous response as
 * the cursor, and appends it to the list. A tap loads that sticker's image through the shared
 * image loader and passes its id, url and bitmap to the registered listener. mFaceStickerData is
 * the list the adapter shows, stickerTimestamp is the paging cursor, and stickerMoreLoading stops
 * overlapping page requests.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvatro.android.adapter.ImageSelecterAdapter;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.modle.FaceFilterBean;
import com.cyvatro.android.msg.MsgHelper;
import com.cyvatro.android.utils.VolleyRequestHelper;
import com.cyvatro.android.utils.log.MLog;
import com.belsavio.expression.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图界面
 */
public class FaceEditStickersView extends LinearLayout {

    /**
     * Taken from the application in init and used for both the first-page and next-page requests.
     */
    private VolleyRequestHelper mRequestHelper;
    HorizontalListView mFaceStickerList;
    private ImageSelecterAdapter mFaceStickerAdapter;
    /**
     * Cache key under which the first-page bean is stored and read back.
     */
    private final String FACE_STICKER_DATA = "face_sticker_bean_data";
    /**
     * Holds the latest first-page bean, or the cached one, which may be null. cacheFaceSticker
     * writes this object.
     */
    FaceFilterBean mAllData = new FaceFilterBean();
    private ACache mCache;
    /**
     * Backing list shared with the adapter. The first page clears and refills it, and each later
     * page appends to it.
     */
    List<FaceFilterBean.FaceImage> mFaceStickerData = new ArrayList<>();
    /**
     * Must be set before a sticker image finishes loading, because the load callback calls it
     * directly.
     */
    StickerCheckedListerner listerner;
    Context ctx;
    //时间戳
    long stickerTimestamp;
    //加载状态
    boolean stickerMoreLoading;
    public interface StickerCheckedListerner {
        void onChoose(long id, String url, Bitmap bitmap);
    }

    public void setListerner(StickerCheckedListerner listerner) {
        this.listerner = listerner;
    }

    /**
     * In edit mode init is skipped, so a layout preview neither inflates the children nor touches
     * the cache or network.
     */
    public FaceEditStickersView(Context context) {
        super(context);
        this.ctx = context;
        if (isInEditMode())
            return;
        init();
    }

    /**
     * This constructor fetches the cache eagerly; the others get it lazily in getCategoryData or
     * cacheFaceSticker.
     */
    public FaceEditStickersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        if (isInEditMode())
            return;
        mCache = ACache.get(ctx);
        init();
    }

    public FaceEditStickersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ctx = context;
        init();
    }


    /**
     * Order matters: the list and adapter must exist before the cached data is shown, and the
     * cache is shown before the network request so the list is not empty while that request is
     * pending.
     */
    private void init() {
        mRequestHelper = FaceApplication.getContext().getAppRequestHelper();
        inflate(getContext(), R.layout.view_face_edit_stickers, this);
        mFaceStickerList = (HorizontalListView) findViewById(R.id.face_sticker_list);
        mFaceStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mFaceStickerData directly because the adapter is built on
                // this same list.
                final FaceFilterBean.FaceImage mImage = mFaceStickerData.get(position);
                if (mImage != null) {

                    // The load is asynchronous and the listener is called only on successful
                    // completion. A failed load produces no callback.
                    FaceApplication.getUVImageLoader().loadImage(mImage.getUrl(),
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(final String imageUri, View view,
                                                              final Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    listerner.onChoose(mImage.getId(), mImage.getUrl(), loadedImage);
                                }
                            });

                }


            }
        });

        mFaceStickerAdapter = new ImageSelecterAdapter(mFaceStickerData, ctx);
        mFaceStickerList.setAdapter(mFaceStickerAdapter);
        mFaceStickerList.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState state) {
                switch (state) {
                    case SCROLL_STATE_IDLE:

                        // Paging fires only when the last item is visible. For example, with 20
                        // items the last visible position must be 19.
                        if (mFaceStickerList.getLastVisiblePosition() == mFaceStickerData.size() - 1) {
                            // A positive timestamp means a network page has already supplied a
                            // cursor, because cached data never sets it. The flag blocks a second
                            // request while one is in flight.
                            if (stickerTimestamp > 0 && !stickerMoreLoading) {
                                getMoreFaceStickerNetData(stickerTimestamp);
                            }
                        }
                        break;
                }
            }
        });
        // Null when nothing is cached yet. The list then stays empty until the first response
        // arrives.
        mAllData = getCategoryData();
        if (mAllData != null) {
            dataInit(mAllData);
        }
        getFaceStickerNetData();

    }

    private void getFaceStickerNetData() {
        Response.Listener<JSONObject> etListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                // The list is cleared before adding, so cached entries are replaced rather than
                // duplicated. The new first page is then written to the cache.
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    mAllData = gson.fromJson(jsonObject.toString(), FaceFilterBean.class);
                    stickerTimestamp = mAllData.getTimestamp();
                    mFaceStickerData.clear();
                    dataInit(mAllData);
                    cacheFaceSticker();

                }
            }
        };
        Response.ErrorListener erListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast is shown, and any cached stickers stay visible.
                MsgHelper.createToast(ctx, "获取网络数据失败！",
                        3000).show();
            }
        };
        // Requests the first page of 20 with a 15 000 ms timeout. The listeners run on the
        // helper's callback.
        mRequestHelper.getJSONObject4GetWithHeader(ctx, "http://api.sticker-app.example/api/v1/stickers?per_page=20", 1000 * 15, false, etListener, erListener);

    }


    /**
     * The flag is set before the request, and both callbacks clear it so a later idle scroll can
     * page again.
     */
    final void getMoreFaceStickerNetData(long timestamp) {
        stickerMoreLoading = true;
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                stickerMoreLoading = false;
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    FaceFilterBean pageData = gson.fromJson(jsonObject.toString(), FaceFilterBean.class);
                    stickerTimestamp = pageData.getTimestamp();
                    // The new page is appended but not cached, so only the first page persists.
                    dataInit(pageData);
                }
            }
        };
        Response.ErrorListener erListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                stickerMoreLoading = false;
                MsgHelper.createToast(ctx, "获取网络数据失败！",
                        3000).show();

            }
        };
        mRequestHelper.getJSONObject4GetWithHeader(ctx,"http://api.sticker-app.example/api/v1/stickers?per_page=20&timestamp="+timestamp,1000 * 15,false,listener,erListener);
    }

    /**
     * Stores mAllData, which only the first-page response updates. The cache is obtained lazily
     * because only the two-argument constructor sets it.
     */
    final void cacheFaceSticker() {
        if (mAllData != null) {
            if (mCache == null) {
                mCache = ACache.get(ctx);
            }
            mCache.put(FACE_STICKER_DATA, mAllData);
        }
    }

    /**
     * Appends the bean's templates, which must not be null, then pushes the whole list to the
     * adapter. An empty page adds nothing, but the adapter is still refreshed if the list already
     * has items.
     */
    protected void dataInit(FaceFilterBean data) {

        List<FaceFilterBean.FaceImage> mList = data.getTemplates();
        if (mList.size() > 0) {
            mFaceStickerData.addAll(mList);
        }
        if (mFaceStickerData != null && mFaceStickerData.size() > 0) {
            if (mFaceStickerAdapter != null) {
                mFaceStickerAdapter.setData(mFaceStickerData);
            } else {
                mFaceStickerAdapter = new ImageSelecterAdapter(mFaceStickerData, ctx);
                mFaceStickerList.setAdapter(mFaceStickerAdapter);
                mFaceStickerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null when no bean has been cached under the key.
     */
    private FaceFilterBean getCategoryData() {

        if (mCache == null) {
            mCache = ACache.get(ctx);
        }
        FaceFilterBean result = (FaceFilterBean) mCache.getAsObject(FACE_STICKER_DATA);
        MLog.d("camear get cache data == " + result);
        return result;
    }

}
