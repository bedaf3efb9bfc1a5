/*
 * Shows the stored user's avatar and name in a list header, then a two-tab grid of face images:
 * favorites and the user's own images. Both tabs share one FaceListBean. The activity fills it
 * from paged JSON requests, or for favorites while signed out from an ACache entry, and hands it
 * to UserCenterAdapter. The adapter lays it out as a pinned tab row followed by rows of three
 * cells. A dataType field on the activity and on the adapter names the active tab, and network
 * callbacks drop their results if that tab changed while the request was pending. Server
 * timestamps act as page cursors, with 0 meaning the first page, and EventBus events for login,
 * favorite changes and deleted images trigger reloads or in-place list edits.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.download.DownloadManager;
import com.cyvatro.android.download.DownloadService;
import com.cyvatro.android.event.DeleteMyimageEvent;
import com.cyvatro.android.event.FavoriteEvent;
import com.cyvatro.android.event.LoginEvent;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.modle.FaceListBean;
import com.cyvatro.android.modle.UserBean;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.UserManager;
import com.cyvatro.android.views.MSGView;
import com.cyvatro.android.views.PinnedSectionListView;
import com.cyvatro.api.ApiUrls;
import com.google.gson.Gson;
import com.belsavio.expression.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Hosts the image list, the no-data, offline and signed-out overlays, and the pull-to-refresh
 * spinner. It also handles taps on the back button and the avatar.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    private PinnedSectionListView mListView;
    private View headView;
    UserCenterAdapter mAdapter;
    /**
     * Active tab: UserCenterAdapter.favoriteDataType (0, the default) or myImagesDataType (1). The
     * scroll, refresh, response and event handlers all branch on it.
     */
    int dataType;

    RelativeLayout noNetLayout;
    RelativeLayout noLoginLayout;

    private ImageView avatar;
    private TextView userName;

    private ImageView back;

    private ACache mACache;

    RelativeLayout noDataLayout;

    SwipeRefreshLayout mRefreshLayout;

    /**
     * One list shared by both tabs. It is cleared and refilled on every tab switch, and
     * getFavoritesData may replace it with a new object, so the adapter must be handed the current
     * reference through setFavoritesData.
     */
    FaceListBean bean=new FaceListBean();
    /**
     * Paging cursor for favorites: 0 asks for the first page, otherwise the timestamp from the
     * last response fetches the next one. hasFMore turns false once a page comes back empty, and
     * isFLoading blocks overlapping requests.
     */
    long favoriteTimestamp=0;
    boolean hasFMore=true;
    boolean isFLoading=false;

    /**
     * The same cursor, end flag and in-flight flag, kept for the user's own images.
     */
    long myImagesTimestamp=0;
    boolean hasMMore=true;
    boolean isMLoading=false;
    MSGView msgView;

    /**
     * Order matters here: initView creates the adapter and finds the views that initUserInfo and
     * getFavoritesData write to. Registering with EventBus is paired with the unregister call in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);
        EventBus.getDefault().register(this);
        initView();
        initUserInfo();
        getFavoritesData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering onEvent calls to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        noNetLayout = (RelativeLayout) findViewById(R.id.no_net);
        noLoginLayout = (RelativeLayout) findViewById(R.id.no_login);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_things);
        msgView = (MSGView) findViewById(R.id.msg_view);

        back = (ImageView) findViewById(R.id.title_bar_back);
        back.setOnClickListener(this);

        mListView = (PinnedSectionListView) findViewById(R.id.self_listview);
        /**
         * 头部
         */
        headView = LayoutInflater.from(this).inflate(R.layout.adapter_main_headview, null);
        // The adapter starts with the same bean object that the request callbacks later clear and
        // refill.
        mAdapter=new UserCenterAdapter(this, bean, mListView);
        avatar = (ImageView) headView.findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        userName= (TextView) headView.findViewById(R.id.user_name);
        // The header is added before setAdapter, as older ListView versions require. It takes list
        // position 0, so the adapter's tab row sits at list position 1.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The next page loads only when scrolling stops with the last row on screen.
                // getCount here includes the header, so with the header plus 3 adapter rows the
                // last position is 3.
                if (scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    if (absListView.getLastVisiblePosition()==absListView.getCount()-1){
                        if (dataType==UserCenterAdapter.favoriteDataType){
                            // Passing the stored cursor asks for the page that follows the last
                            // one received.
                            if (hasFMore && !isFLoading){
                                getFavoritesNetData(favoriteTimestamp);
                            }
                        }else if (dataType==UserCenterAdapter.myImagesDataType){
                            if (hasMMore && !isMLoading){
                                getMyImagesNetData(myImagesTimestamp);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mRefreshLayout.setColorSchemeResources(R.color.light_gray);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A signed-out user has nothing to refresh, so the else branch stops the spinner
                // at once. Otherwise the active tab reloads from its first page, unless a request
                // for it is already pending.
                if (UserManager.getInstance(UserCenterActivity.this).isUserLogin()){
                    if (dataType==UserCenterAdapter.favoriteDataType){
                        if (!isFLoading){
                            getFavoritesData();
                        }
                    }else if (dataType==UserCenterAdapter.myImagesDataType){
                        if (!isMLoading){
                            getMyImagesData();
                        }
                    }
                }else{
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_bar_back:
                finish();
                break;
            // Only a signed-out tap on the avatar opens LoginActivity; a signed-in tap does
            // nothing. When a LoginEvent arrives later, its handler refreshes the header and the
            // list.
            case R.id.avatar:
                UserBean user = UserManager.getInstance(this).loadUser();
                if (user==null){
                    startActivity(new Intent(UserCenterActivity.this,LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Fills the header from the stored user. With no stored user, the name and avatar views are
     * left unchanged.
     */
    private void initUserInfo(){
        UserBean user = UserManager.getInstance(this).loadUser();
        if (user != null){
            userName.setText(user.getName());
            if (!TextUtils.isEmpty(user.getAvatar())) {
                // The 90dp size, converted by GeneralTools.dip2px, goes to the round displayer.
                // R.drawable.avatar_m is shown when the URI is empty or loading fails, and the
                // image is cached on disk.
                int avatar_size = GeneralTools.dip2px(UserCenterActivity.this, 90);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.avatar_m)
                        .showImageOnFail(R.drawable.avatar_m)
                        .cacheOnDisc(true)
                        .displayer(new com.lantemex.display.RoundedBitmapDisplayer(avatar_size)).build();
                ImageLoader.getInstance().displayImage(user.getAvatar(),avatar,options);
            }
        }
    }

    /**
     * 获取用户收藏的数据，timestamp 为 0 时从头请求，否则分页请求
     * @param timestamp
     */
    final void getFavoritesNetData(long timestamp){
        // Repeated calls are no-ops while a request is pending. Both the success and the error
        // callbacks clear the flag again.
        if (!isFLoading){
            isFLoading=true;
            String url="";
            // A zero timestamp fetches from the start. Any other value is appended to the paged
            // URL to get the items after that cursor.
            if (timestamp==0) {
                url= ApiUrls.FAVORITES_URL;
            }else{
                url= ApiUrls.FAVORITES_TIMESTAMP_URL+timestamp;
            }
            mRequestHelper.getJSONObject4GetWithHeader(UserCenterActivity.this, url, 15 * 1000,
                    false, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // The flag is cleared before the tab check, so a response that arrives
                            // after a tab switch does not block later favorites requests. That
                            // response's data is then discarded rather than mixed into the other
                            // tab's list.
                            isFLoading=false;
                            if (dataType != UserCenterAdapter.favoriteDataType){
                                return;
                            }
                            if (jsonObject!=null){
                                Gson gson = new Gson();
                                FaceListBean fetched = gson.fromJson(jsonObject.toString(), FaceListBean.class);
                                // Favorites carry their id in image_id, so it is copied into id
                                // before the items are added.
                                convertId(fetched);
                                if (fetched.getImages().size()>0){
                                    // First page versus next page is decided by the stored cursor,
                                    // not by the timestamp argument. A first page replaces the
                                    // list and a later page is appended. In both cases the
                                    // response timestamp becomes the cursor for the next scroll.
                                    if (favoriteTimestamp == 0){
                                        //是从头开始请求
                                        noDataLayout.setVisibility(View.GONE);
                                        favoriteTimestamp = fetched.timestamp;
                                        bean.getImages().clear();
                                        bean.getImages().addAll(fetched.getImages());
                                        mAdapter.setFavoritesData(bean, UserCenterAdapter.favoriteDataType);
                                    }else {
                                        //不是从头开始，应该是分页请求
                                        favoriteTimestamp = fetched.timestamp;
                                        bean.getImages().addAll(fetched.getImages());
                                        mAdapter.setFavoritesData(bean, UserCenterAdapter.favoriteDataType);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    msgView.dismiss();
                                }else {
                                    //没有数据，从头请求时显示无数据页面
                                    if (favoriteTimestamp == 0){
                                        // An empty first page empties the adapter and shows the
                                        // no-data overlay. Any empty page marks the end of the
                                        // data, so hasFMore stops further scroll loads.
                                        mAdapter.setFavoritesData(new FaceListBean(), UserCenterAdapter.favoriteDataType);
                                        mAdapter.notifyDataSetChanged();
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                    hasFMore = false;
                                }
                            } else {
                                // A null response is handled like a failure. With nothing on
                                // screen the offline overlay appears; otherwise a short toast
                                // appears and the current list stays visible.
                                if (bean != null && bean.getImages().size() == 0){
                                    noNetLayout.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    noLoginLayout.setVisibility(View.GONE);
                                }else {
                                    Toast.makeText(UserCenterActivity.this,"网络数据获取失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Reached on every path except the early return taken after a tab
                            // switch.
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Makes the same offline-overlay-or-toast choice as a null response.
                            // The flag is cleared so a later scroll or refresh can try again.
                            isFLoading=false;
                            if (bean!=null && bean.getImages().size()==0){
                                noNetLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                noLoginLayout.setVisibility(View.GONE);
                            }else {
                                Toast.makeText(UserCenterActivity.this,"网络数据获取失败",Toast.LENGTH_SHORT).show();
                            }
                            mRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * 将后台返回的image_id变成id
     * @param bean
     */
    final void convertId(FaceListBean bean){
        // Overwrites each image's id with its image_id, in place. An empty list leaves nothing to
        // change.
        for (FaceImageBean image: bean.getImages()){
            image.setId(image.getImage_id());
        }
    }

    /**
     * Unlike the favorites loader, this sets dataType itself, so a call from the
     * DeleteMyimageEvent handler also marks own images as the active tab before the response check
     * runs. The URL for a given cursor comes from ApiUrls.getUserImagesUrl.
     */
    final void getMyImagesNetData(long timestamp){
        if (!isMLoading){
            dataType=UserCenterAdapter.myImagesDataType;
            isMLoading=true;
            String url=ApiUrls.getUserImagesUrl(timestamp);
            mRequestHelper.getJSONObject4GetWithHeader(this, url, 15 * 1000, false, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // Cleared before the tab check, for the same reason as in the favorites
                    // callback.
                    isMLoading=false;
                    if (dataType != UserCenterAdapter.myImagesDataType){
                        return;
                    }
                    if (jsonObject!=null){
                        Gson gson = new Gson();
                        FaceListBean fetched = gson.fromJson(jsonObject.toString(), FaceListBean.class);
                        // convertId is not applied to these results; the images are used with the
                        // ids they arrive with.
                        if (fetched.getImages().size()>0){
                            //网络请求成功，有数据
                            if (myImagesTimestamp == 0){
                                //是从头开始请求
                                myImagesTimestamp = fetched.timestamp;
                                bean.getImages().clear();
                                bean.getImages().addAll(fetched.getImages());
                                // setFavoritesData serves this tab too. Its second argument tells
                                // the adapter which tab indicator to show and whether detail
                                // intents carry from_my_image.
                                mAdapter.setFavoritesData(bean, UserCenterAdapter.myImagesDataType);
                            }else {
                                // A later page: move the cursor to the response timestamp and
                                // append, keeping earlier pages in place.
                                myImagesTimestamp = fetched.timestamp;
                                bean.getImages().addAll(fetched.getImages());
                                mAdapter.setFavoritesData(bean, UserCenterAdapter.myImagesDataType);
                            }
                            mAdapter.notifyDataSetChanged();
                            msgView.dismiss();
                        }else {
                            //网络请求成功，没有数据，显示无数据界面
                            if (myImagesTimestamp == 0){
                                // An empty first page shows the no-data overlay. Any empty page
                                // sets hasMMore to false, which ends scroll loading.
                                mAdapter.setFavoritesData(new FaceListBean(), UserCenterAdapter.myImagesDataType);
                                mAdapter.notifyDataSetChanged();
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            hasMMore = false;
                        }
                    }else {
                        if (bean!=null && bean.getImages().size()==0 ){
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            noLoginLayout.setVisibility(View.GONE);
                        }else {
                            Toast.makeText(UserCenterActivity.this,"网络数据获取失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    mRefreshLayout.setRefreshing(false);
                }
            }, new MyImagesErrorListener(this));
        }
    }

    /**
     * Resets the screen to the favorites tab. Every overlay is hidden and the list is emptied
     * first, so the previous tab's images vanish at once. The list is then filled from the cache
     * when signed out, or from the first network page when signed in.
     */
    final void getFavoritesData(){
        noDataLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        bean.getImages().clear();
        mAdapter.setFavoritesData(bean, UserCenterAdapter.favoriteDataType);
        mAdapter.notifyDataSetChanged();
        dataType = UserCenterAdapter.favoriteDataType;
        UserBean user = UserManager.getInstance(this).loadUser();
        if (user==null){
            // Signed out, favorites come from the local cache. When the cache is empty, a fresh
            // bean is used and the no-data overlay is shown. Because bean may be replaced here, it
            // is passed to the adapter again below.
            if (getCacheData().getImages().size()==0){
                bean=new FaceListBean();
                noDataLayout.setVisibility(View.VISIBLE);
            }else {
                bean=getCacheData();
                noDataLayout.setVisibility(View.GONE);
            }
            mAdapter.setFavoritesData(bean, UserCenterAdapter.favoriteDataType);
            mAdapter.notifyDataSetChanged();
        }else {
            // Signed in: resetting the cursor and the end flag makes paging start over.
            favoriteTimestamp=0;
            hasFMore=true;
            getFavoritesNetData(favoriteTimestamp);
        }
    }

    /**
     * Does the same reset as getFavoritesData. Own images have no cached copy, so a signed-out
     * user gets the sign-in overlay instead.
     */
    final void getMyImagesData(){
        noDataLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        bean.getImages().clear();
        mAdapter.setFavoritesData(bean, UserCenterAdapter.myImagesDataType);
        mAdapter.notifyDataSetChanged();
        dataType = UserCenterAdapter.myImagesDataType;
        UserBean user = UserManager.getInstance(this).loadUser();
        if (user == null){
            noLoginLayout.setVisibility(View.VISIBLE);
        }else {
            noLoginLayout.setVisibility(View.GONE);
            myImagesTimestamp=0;
            hasMMore=true;
            getMyImagesNetData(myImagesTimestamp);
        }
    }

    /**
     * Reads the entry stored under favorit_cache_data as a FaceDetail and converts it with
     * convertFromOldBean into a new FaceListBean. mACache is created on first use.
     */
    private FaceListBean getCacheData(){
        if (mACache == null){
            mACache = ACache.get(this);
        }
        FaceDetail cache_bean = (FaceDetail) mACache.getAsObject("favorit_cache_data");
        FaceListBean bean = new FaceListBean();
        bean.convertFromOldBean(cache_bean);
        return bean;
    }

    /**
     * Refreshes the header and reloads whichever tab is active, starting from its first page.
     */
    public void onEvent(LoginEvent event){
        initUserInfo();
        if (dataType == UserCenterAdapter.favoriteDataType){
            getFavoritesData();
        }else if (dataType == UserCenterAdapter.myImagesDataType){
            getMyImagesData();
        }
    }

    /**
     * Edits the favorites list in place instead of fetching it again, and only while the favorites
     * tab is active. An added item goes to the end. Removal uses List.contains and remove, so it
     * depends on how FaceImageBean compares to the event's bean.
     */
    public void onEvent(FavoriteEvent event){
        if (dataType != UserCenterAdapter.favoriteDataType){
            return;
        }
        if (event.addFavorite){
            if (bean!=null){
                bean.getImages().add(event.bean);
            }
        }else {
            if (bean!=null && bean.getImages().size()>0 && bean.getImages().contains(event.bean)){
                bean.getImages().remove(event.bean);
            }
        }
        mAdapter.setFavoritesData(bean, UserCenterAdapter.favoriteDataType);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads own images from the first page. getMyImagesNetData marks that tab active, and the
     * first-page response replaces the list rather than appending to it.
     */
    public void onEvent(DeleteMyimageEvent event){
        myImagesTimestamp=0;
        hasMMore=true;
        getMyImagesNetData(myImagesTimestamp);
    }

    /**
     * Renders adapter row 0 as the pinned tab switcher and each later row as three image cells.
     * Row r (r ≥ 1) shows images (r-1)*3, (r-1)*3+1 and (r-1)*3+2 of bean.
     */
    public class UserCenterAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        private LayoutInflater mInflater;
        UserCenterActivity act;
        FaceListBean bean;
        ListView mListView;
        /**
         * Holders for the most recently bound tab row and image row. The tab click listeners read
         * tabHolder to flip the indicators.
         */
        TabHolder tabHolder=null;
        private FavoritesHolder favHolder=null;
        private DisplayImageOptions mOptions;
        private DownloadManager downloadManager;
        /**
         * Tab ids shared with the activity's dataType field. The tab and image click listeners
         * compare against the literals 0 and 1.
         */
        public static final int favoriteDataType = 0;
        public static final int myImagesDataType = 1;
        int dataType;

        public UserCenterAdapter(UserCenterActivity act,FaceListBean bean,ListView mListView){
            this.act=act;
            this.bean=bean;
            this.mListView=mListView;
            mInflater = LayoutInflater.from(act);
            mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            downloadManager = DownloadService.getDownloadManager(act);
        }

        /**
         * Replaces the list reference and the active tab. notifyDataSetChanged must follow, as it
         * does after each call in this class.
         */
        public void setFavoritesData(FaceListBean bean,int dataType){
            this.bean=bean;
            this.dataType=dataType;
        }

        @Override
        public int getCount() {
            // One tab row plus one row per started group of three. For example, 3 images give 1+1
            // = 2 rows, while 4 or 5 images give 1+2 = 3 rows. With no images only the tab row
            // remains.
            if (bean.getImages().size()!=0){
                if (bean.getImages().size()%3==0){
                    return bean.getImages().size()/3+1;
                }else if (bean.getImages().size()%3==1 || bean.getImages().size()%3==2){
                    return bean.getImages().size()/3+2;
                }
                return 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the tab row (type 0) and every other row is an image row (type 1).
            // isItemViewTypePinned keeps type 0 pinned at the top.
            return position==0?0:1;
        }

        @Override
        public Object getItem(int position) {
            // Items are not looked up through getItem. The click listeners compute image indexes
            // from the row position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType==0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // New views get a holder stored in their tag, and recycled views reuse it. This works
            // because the ListView recycles views only among rows of the same view type.
            if (convertView==null){
                switch (type){
                    case 0:
                        tabHolder = new TabHolder();
                        convertView = mInflater.inflate(R.layout.adapter_user_tab,parent,false);
                        tabHolder.favTabIndictor = (ImageView) convertView.findViewById(R.id.fav_tab_indictor);
                        tabHolder.madeTabIndictor = (ImageView) convertView.findViewById(R.id.made_tab_indictor);
                        tabHolder.favLayout = (RelativeLayout) convertView.findViewById(R.id.fav_layout);
                        tabHolder.madeLayout = (RelativeLayout) convertView.findViewById(R.id.made_layout);
                        convertView.setTag(tabHolder);
                        break;
                    case 1:
                        favHolder = new FavoritesHolder();
                        convertView = mInflater.inflate(R.layout.adapter_user_favorites_item, parent, false);
                        favHolder.favLeft = (pl.droidsonroids.gif.GifImageView) convertView.findViewById(R.id.favorites_item_left);
                        favHolder.favMid = (pl.droidsonroids.gif.GifImageView) convertView.findViewById(R.id.favorites_item_mid);
                        favHolder.favRight = (pl.droidsonroids.gif.GifImageView) convertView.findViewById(R.id.favorites_item_right);
                        // Each cell is a square, one third of the screen width left after
                        // subtracting GeneralTools.dip2px(act, 30). For example, a width of 1080
                        // minus 90 gives cells of 330 by 330.
                        int imgSize = (GeneralTools.getScreenWidth(act)-GeneralTools.dip2px(act,30))/3;
                        ViewGroup.LayoutParams lp_left = favHolder.favLeft.getLayoutParams();
                        lp_left.width=imgSize;
                        lp_left.height=imgSize;
                        favHolder.favLeft.setLayoutParams(lp_left);

                        ViewGroup.LayoutParams lp_mid = favHolder.favMid.getLayoutParams();
                        lp_mid.width=imgSize;
                        lp_mid.height=imgSize;
                        favHolder.favMid.setLayoutParams(lp_mid);

                        ViewGroup.LayoutParams lp_right = favHolder.favRight.getLayoutParams();
                        lp_right.width=imgSize;
                        lp_right.height=imgSize;
                        favHolder.favRight.setLayoutParams(lp_right);
                        convertView.setTag(favHolder);
                        break;
                }
            }else{
                switch (type){
                    case 0:
                        tabHolder=(TabHolder) convertView.getTag();
                        break;
                    case 1:
                        favHolder=(FavoritesHolder) convertView.getTag();
                        break;
                }
            }
            switch (type){
                case 0:
                    // Shows the indicator under the active tab. Fresh listeners are attached on
                    // each bind; they hold the adapter, not the view.
                    if (dataType==favoriteDataType){
                        tabHolder.madeTabIndictor.setVisibility(View.INVISIBLE);
                        tabHolder.favTabIndictor.setVisibility(View.VISIBLE);
                    }else if (dataType==myImagesDataType){
                        tabHolder.madeTabIndictor.setVisibility(View.VISIBLE);
                        tabHolder.favTabIndictor.setVisibility(View.INVISIBLE);
                    }
                    tabHolder.favLayout.setOnClickListener(new FavoritesTabClickListener(this));
                    tabHolder.madeLayout.setOnClickListener(new MyImagesTabClickListener(this));
                    break;
                case 1:
                    // All three cells start visible, because a recycled row may have had some
                    // cells hidden for a shorter last row.
                    favHolder.favLeft.setVisibility(View.VISIBLE);
                    favHolder.favMid.setVisibility(View.VISIBLE);
                    favHolder.favRight.setVisibility(View.VISIBLE);
                    FaceImageBean bean;
                    // The left cell's index is (row-1)*3, so row 2 shows indices 3, 4 and 5. If
                    // the left index is the last one (4 images, row 2), the middle and right cells
                    // are hidden.
                    if ((position-1)*3+0 < this.bean.getImages().size()){
                        if ((position-1)*3+0 == this.bean.getImages().size()-1){
                            //是最后一个，只显示第一个
                            favHolder.favMid.setVisibility(View.INVISIBLE);
                            favHolder.favRight.setVisibility(View.INVISIBLE);
                        }
                        bean = this.bean.getImages().get((position-1)*3+0);
                        if (bean!=null){
                            // GIFs go through the file-based GIF loader; local ones load straight
                            // from their path. Other formats are decoded from the local file or
                            // loaded by ImageLoader. An item with no format is not bound and gets
                            // no click listener.
                            if (bean.getImage_format()!=null){
                                if (bean.getImage_format().equals("gif")){
                                    if (bean.isLocal()){
                                        loadGifFromPath(bean.getUrl(), bean.getUrl());
                                    }else {
                                        loadGif(bean.getUrl());
                                    }
                                }else {
                                    if (bean.isLocal()){
                                        favHolder.favLeft.setImageBitmap(BitmapFactory.decodeFile(bean.getUrl()));
                                    }else {
                                        ImageLoader.getInstance().displayImage(bean.getUrl(), favHolder.favLeft, mOptions);
                                    }
                                }
                                // The URL tag lets LoadGifTask find this exact cell when an
                                // asynchronous GIF load finishes. The listener opens the detail
                                // screen at this image's index.
                                favHolder.favLeft.setTag(bean.getUrl());
                                favHolder.favLeft.setOnClickListener(new LeftImageClickListener(this, position));
                            }
                        }
                    }
                    // A visible middle cell first gets the line background, so a recycled row does
                    // not show an old picture while the new one loads.
                    if (favHolder.favMid.getVisibility()==View.VISIBLE){
                        favHolder.favMid.setImageResource(R.drawable.image_bg_with_line);
                    }
                    if ((position-1)*3+1 < this.bean.getImages().size()){
                        // If the middle index is the last one (5 images, row 2, index 4), the
                        // right cell is hidden.
                        if ((position-1)*3+1 == this.bean.getImages().size()-1){
                            //是最后一个，只显示前两个
                            favHolder.favRight.setVisibility(View.INVISIBLE);
                        }
                        bean = this.bean.getImages().get((position-1)*3+1);
                        if (bean!=null){
                            if (bean.getImage_format()!=null){
                                if (bean.getImage_format().equals("gif")){
                                    if (bean.isLocal()){
                                        loadGifFromPath(bean.getUrl(), bean.getUrl());
                                    }else {
                                        loadGif(bean.getUrl());
                                    }
                                }else {
                                    if (bean.isLocal()){
                                        favHolder.favMid.setImageBitmap(BitmapFactory.decodeFile(bean.getUrl()));
                                    }else {
                                        ImageLoader.getInstance().displayImage(bean.getUrl(), favHolder.favMid, mOptions);
                                    }
                                }
                                favHolder.favMid.setTag(bean.getUrl());
                                favHolder.favMid.setOnClickListener(new MidImageClickListener(this, position));
                            }
                        }
                    }
                    // The right cell gets the same background reset, and it shows an image only
                    // when index (row-1)*3+2 exists.
                    if (favHolder.favRight.getVisibility()==View.VISIBLE){
                        favHolder.favRight.setImageResource(R.drawable.image_bg_with_line);
                    }
                    if ((position-1)*3+2 < this.bean.getImages().size()){
                        bean = this.bean.getImages().get((position-1)*3+2);
                        if (bean!=null){
                            if (bean.getImage_format()!=null){
                                if (bean.getImage_format().equals("gif")){
                                    if (bean.isLocal()){
                                        loadGifFromPath(bean.getUrl(), bean.getUrl());
                                    }else {
                                        loadGif(bean.getUrl());
                                    }
                                }else {
                                    if (bean.isLocal()){
                                        favHolder.favRight.setImageBitmap(BitmapFactory.decodeFile(bean.getUrl()));
                                    }else {
                                        ImageLoader.getInstance().displayImage(bean.getUrl(), favHolder.favRight, mOptions);
                                    }
                                }
                                favHolder.favRight.setTag(bean.getUrl());
                                favHolder.favRight.setOnClickListener(new RightImageClickListener(this, position));
                            }
                        }
                    }
                    break;
            }

            return convertView;
        }

        /**
         * Views of the tab row: the two indicators and the two tappable tab areas.
         */
        class TabHolder{
            ImageView favTabIndictor;
            ImageView madeTabIndictor;
            private RelativeLayout favLayout;
            private RelativeLayout madeLayout;
        }

        private class FavoritesHolder {
            private GifImageView favLeft,favMid,favRight;
        }

        /**
         * The cached file is named after the last 32 characters of url plus .gif, so url needs at
         * least 32 characters or substring throws. A file already under
         * GeneralTools.GIF_CACHE_PATH on external storage is decoded directly. Otherwise the GIF
         * is downloaded there and GifDownloadCallBack decodes it on success. Exceptions from
         * queuing the download are only printed.
         */
        private void loadGif(String url){
            // 以 url 末尾 32 位作为缓存文件名
            String fileName = url.substring(url.length()-32, url.length())+".gif";
            File answer = new File(Environment.getExternalStorageDirectory(), GeneralTools.GIF_CACHE_PATH +fileName);
            if (answer.exists()){
                loadGifFromPath(answer.getAbsolutePath(), url);
            }else{
                try {
                    downloadManager.addNewDownload(url,fileName, answer.getAbsolutePath(), true, false, new GifDownloadCallBack(this, answer, url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Decodes the GIF at path in a background task. url is the tag used to find the target
         * cell; for local images it is the same string as path.
         */
        final void loadGifFromPath(String path, String url){
            new LoadGifTask(this, path, url).execute();
        }

    }

    /**
     * Error path for own-image requests. It clears isMLoading so a retry can start, stops the
     * spinner, then shows the offline overlay over an empty list or a toast over a filled one.
     */
    private static class MyImagesErrorListener implements Response.ErrorListener {
        final UserCenterActivity activity;

        MyImagesErrorListener(final UserCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            this.activity.isMLoading = false;
            this.activity.mRefreshLayout.setRefreshing(false);
            if (this.activity.bean != null && this.activity.bean.getImages().size() == 0) {
                this.activity.noNetLayout.setVisibility(View.VISIBLE);
                this.activity.noDataLayout.setVisibility(View.GONE);
                this.activity.noLoginLayout.setVisibility(View.GONE);
            }
            else {
                Toast.makeText(this.activity, "网络数据获取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Switches to favorites, and is ignored when favorites is already shown. Otherwise it flips
     * the indicators at once and makes the activity reload favorites from the start.
     */
    private static class FavoritesTabClickListener implements View.OnClickListener {
        final UserCenterActivity.UserCenterAdapter adapter;

        FavoritesTabClickListener(final UserCenterActivity.UserCenterAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(final View v) {
            if (this.adapter.dataType != 0) {
                this.adapter.tabHolder.favTabIndictor.setVisibility(View.VISIBLE);
                this.adapter.tabHolder.madeTabIndictor.setVisibility(View.INVISIBLE);
                this.adapter.act.getFavoritesData();
            }
        }
    }

    /**
     * Switches to own images, and is ignored when that tab is already shown. Otherwise it flips
     * the indicators at once and makes the activity reload own images from the start.
     */
    private static class MyImagesTabClickListener implements View.OnClickListener {
        final UserCenterActivity.UserCenterAdapter adapter;

        MyImagesTabClickListener(final UserCenterActivity.UserCenterAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(final View v) {
            if (this.adapter.dataType != 1) {
                this.adapter.tabHolder.favTabIndictor.setVisibility(View.INVISIBLE);
                this.adapter.tabHolder.madeTabIndictor.setVisibility(View.VISIBLE);
                this.adapter.act.getMyImagesData();
            }
        }
    }

    /**
     * Opens FaceShareActivity with the whole current list and the left cell's index (row-1)*3, so
     * row 2 gives 3. from_my_image is added only on the own-images tab, and the screen slides in
     * from the bottom.
     */
    private static class LeftImageClickListener implements View.OnClickListener {
        final UserCenterActivity.UserCenterAdapter adapter;
        final int position;

        LeftImageClickListener(final UserCenterActivity.UserCenterAdapter adapter, final int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent();
            final Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("item_detail_data", this.adapter.bean.getImages());
            bundle.putInt("item_detail_position", (this.position - 1) * 3);
            if (this.adapter.dataType == 1) {
                bundle.putBoolean("from_my_image", true);
            }
            intent.putExtras(bundle);
            intent.setClass(this.adapter.act, FaceShareActivity.class);
            this.adapter.act.startActivity(intent);
            this.adapter.act.overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
        }
    }

    /**
     * Same as the left cell, but at index (row-1)*3+1, so row 2 gives 4.
     */
    private static class MidImageClickListener implements View.OnClickListener {
        final UserCenterActivity.UserCenterAdapter adapter;
        final int position;

        MidImageClickListener(final UserCenterActivity.UserCenterAdapter adapter, final int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent();
            final Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("item_detail_data", this.adapter.bean.getImages());
            bundle.putInt("item_detail_position", (this.position - 1) * 3 + 1);
            if (this.adapter.dataType == 1) {
                bundle.putBoolean("from_my_image", true);
            }
            intent.putExtras(bundle);
            intent.setClass(this.adapter.act, FaceShareActivity.class);
            this.adapter.act.startActivity(intent);
            this.adapter.act.overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
        }
    }

    /**
     * Same as the left cell, but at index (row-1)*3+2, so row 2 gives 5.
     */
    private static class RightImageClickListener implements View.OnClickListener {
        final UserCenterActivity.UserCenterAdapter adapter;
        final int position;

        RightImageClickListener(final UserCenterActivity.UserCenterAdapter adapter, final int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent();
            final Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("item_detail_data", this.adapter.bean.getImages());
            bundle.putInt("item_detail_position", (this.position - 1) * 3 + 2);
            if (this.adapter.dataType == 1) {
                bundle.putBoolean("from_my_image", true);
            }
            intent.putExtras(bundle);
            intent.setClass(this.adapter.act, FaceShareActivity.class);
            this.adapter.act.startActivity(intent);
            this.adapter.act.overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
        }
    }

    /**
     * Download callback for a GIF. On success the saved file is decoded and shown in the cell
     * tagged with url; on failure the cell is left as it is.
     */
    private static class GifDownloadCallBack extends RequestCallBack<File> {
        final UserCenterActivity.UserCenterAdapter adapter;
        final File file;
        final String url;

        GifDownloadCallBack(final UserCenterActivity.UserCenterAdapter adapter, final File file, final String url) {
            this.adapter = adapter;
            this.file = file;
            this.url = url;
        }

        /**
         * A failed download is not retried. A later bind of the same image calls loadGif again,
         * which queues a new download if the file still does not exist.
         */
        @Override
        public void onFailure(final HttpException error, final String msg) {
        }

        @Override
        public void onLoading(final long total, final long current, final boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(final ResponseInfo<File> responseInfo) {
            this.adapter.loadGifFromPath(this.file.getAbsolutePath(), this.url);
        }
    }

    /**
     * Decodes a GIF off the main thread, then shows it, on the main thread, in the cell that the
     * URL tag points to.
     */
    private static class LoadGifTask extends AsyncTask<Object, Object, GifDrawable> {
        final UserCenterActivity.UserCenterAdapter adapter;
        final String path;
        final String url;

        LoadGifTask(final UserCenterActivity.UserCenterAdapter adapter, final String path, final String url) {
            this.adapter = adapter;
            this.path = path;
            this.url = url;
        }

        @Override
        protected GifDrawable doInBackground(final Object... params) {
            // A decoding error is printed and the task yields null.
            GifDrawable gifDrawable = null;
            try {
                gifDrawable = new GifDrawable(this.path);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return gifDrawable;
        }

        @Override
        protected void onPostExecute(final GifDrawable result) {
            super.onPostExecute(result);
            // findViewWithTag returns the GifImageView whose tag is url, not the whole row.
            // View.findViewById checks a view's own id first, so only the lookup for that cell's
            // id returns it and the other two return null. As a result, only the tagged cell
            // receives the drawable, or null if decoding failed. If the row has been rebound to
            // other images, no view carries the tag and nothing changes.
            final View childView = this.adapter.mListView.findViewWithTag(this.url);
            if (childView != null) {
                final GifImageView gifv_left = (GifImageView)childView.findViewById(R.id.favorites_item_left);
                final GifImageView gifv_mid = (GifImageView)childView.findViewById(R.id.favorites_item_mid);
                final GifImageView gifv_right = (GifImageView)childView.findViewById(R.id.favorites_item_right);
                if (gifv_left != null) {
                    if (result != null) {
                        gifv_left.setImageDrawable(result);
                    }
                    else {
                        gifv_left.setImageDrawable(null);
                    }
                }
                if (gifv_mid != null) {
                    if (result != null) {
                        gifv_mid.setImageDrawable(result);
                    }
                    else {
                        gifv_mid.setImageDrawable(null);
                    }
                }
                if (gifv_right != null) {
                    if (result != null) {
                        gifv_right.setImageDrawable(result);
                    }
                    else {
                        gifv_right.setImageDrawable(null);
                    }
                }
            }
        }
    }
}
