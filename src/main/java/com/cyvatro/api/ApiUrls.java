/*
 * Central list of endpoint address strings for a remote image and sticker service. It covers
 * login, favorites, floating-window images, templates, categories, search, hot words, stickers,
 * sharing and upload tokens. Most are fixed constants. Several end in a query key such as
 * timestamp=, keywords= or category_id=, so callers append the value themselves. getUserImagesUrl
 * builds its address from a timestamp.
 */
package com.cyvatro.api;

/**
 * Contains all the api urls
 */
public class ApiUrls {

    /**
     * Base for the endpoints built by concatenation; constants written out in full below do not
     * follow it if it changes.
     */
    public static final String API_BASE_URL = "https://face-api.example/api/v1/";

    /**
     * 登录
     */
    public static final String LOGIN_URL = API_BASE_URL + "user/login";

    /**
     * 退出
     */
    public static final String LOGOUT_URL = API_BASE_URL + "user/logout";

    /**
     * 添加收藏
     */
    public static final String FAVORITE_ADD_URL = API_BASE_URL + "favorites/add";

    /**
     * 删除收藏
     */
    public static final String FAVORITE_DEL_URL = API_BASE_URL + "favorites/del";

    /**
     * 获取收藏
     */
    public static final String FAVORITES_URL = API_BASE_URL + "favorites";

    /**
     * 根据时间戳获取收藏
     */
    public static final String FAVORITES_TIMESTAMP_URL = API_BASE_URL + "favorites?timestamp=";

    /**
     * 添加悬浮窗表情
     */
    public static final String U_IMAGE_ADD_URL = API_BASE_URL + "u_images/add";

    /**
     * 删除悬浮窗表情
     */
    public static final String U_IMAGE_DEL_URL = API_BASE_URL + "u_images/del";

    /**
     * 上传表情模板
     */
    public static final String UPLOAD_TEMPLATE_URL = API_BASE_URL + "upload_template";

    /**
     * 获取悬浮窗表情
     */
    public static String getUserImagesUrl(long timestamp) {
        // A timestamp of zero means no filter, so the bare list address is returned.
        if (timestamp == 0) { //全部悬浮窗
            return API_BASE_URL + "u_images";
        } else {
            // For example, timestamp 1500 yields API_BASE_URL followed by u_images?timestamp=1500.
            return API_BASE_URL + "u_images?timestamp=" + timestamp;
        }
    }

    /**
     * 根据分类获取表情图片
     */
    public static final String IMAGES_BY_CATEGORY_URL = "https://face-api.example/images?category_id=";

    public static final String IMAGE_TEMPLATES_URL = "https://face-api.example/image_templates";
    
    /**
     * 首页表情列表
     */
    public static final String IMAGE_SQUARE_URL  = "https://face-api.example/image_square?per_page=30&";

    /**
     * 获取分类
     */
    public static final String CATEGORIES_URL = "https://face-api.example/api/v2/categories?per_page=10&";

    /**
     * 根据关键词搜索表情
     */
    public static final String IMAGE_SEARCH_URL = "https://face-api.example/images/search?keywords=";

    /**
     * 标签推荐
     */
    public static final String IMAGE_KEYWORDS_URL = "https://face-api.example/image_keywords";

    /**
     * 搜索热词
     */
    public static final String HOT_WORDS_URL = API_BASE_URL + "hot_words";

    public static final String STICKERS_URL = "https://face-api.example/api/v1/stickers";

    /**
     * Holds a literal :id path segment; nothing in this class substitutes it.
     */
    public static final String IMAGE_SHARE_URL = "https://face-api.example/images/:id/share";

    /**
     * Ends with count= so the wanted count is appended directly.
     */
    public static final String UPLOAD_TOKEN_URL = "https://face-api.example/api/v1/qiniu_upload_token?count=";
}
