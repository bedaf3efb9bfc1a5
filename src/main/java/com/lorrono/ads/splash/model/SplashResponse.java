/*
 * Top-level splash data model that converts between JSON text and a status, a description and a
 * list of SplashAd entries, each with nested SplashImage entries. parseJson reads the keys status,
 * desc and ad_list into this object, and toJson writes the same keys back. Because the keys match,
 * the output of toJson parses into the same field values. Missing keys leave the field defaults in
 * place. SplashShowTask loads a response from the cache and requires status 0 and at least one ad.
 */
package com.lorrono.ads.splash.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * splash广告数据模型
 */
public class SplashResponse extends JsonModel {
    /**
     * -9999 stays when status is absent or parsing fails before reaching it, and SplashShowTask
     * rejects any value other than 0.
     */
    public int status = -9999;
    public String desc = "";
    /**
     * parseJson appends parsed ads to this list and does not clear it first.
     */
    public ArrayList<SplashAd> adList = new ArrayList<>();

    @Override
    public JsonModel parse(String jsonStr) {
        // Delegates to parseJson, whose return type is SplashResponse rather than JsonModel.
        return parseJson(jsonStr);
    }

    public SplashResponse parseJson(String jsonStr) {

        // A JSONException anywhere stops parsing at that point; fields and ads filled so far
        // remain and this instance is still returned, so malformed text yields a partial result,
        // not null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Each key is checked with has first, because getInt, getString and the other getters
            // throw JSONException on a missing key, which would end the whole parse.
            if (jsonObject.has("status")) {
                status = jsonObject.getInt("status");
            }

            if (jsonObject.has("desc")) {
                desc = jsonObject.getString("desc");
            }

            if (jsonObject.has("ad_list")) {

                JSONArray jsonAdListArray = jsonObject.getJSONArray("ad_list");
                for (int i = 0; i < jsonAdListArray.length(); i++) {

                    // A fresh SplashAd for each array element; its protected fields are assigned
                    // directly because this class shares its package.
                    SplashAd item = new SplashAd();

                    // getJSONObject throws if an element is not an object, which ends the parse
                    // and keeps only the ads added before it.
                    JSONObject jsonAdListObject = jsonAdListArray.getJSONObject(i);

                    if (jsonAdListObject.has("id")) {
                        item.id = jsonAdListObject.getLong("id");
                    }
                    if (jsonAdListObject.has("name")) {
                        item.name = jsonAdListObject.getString("name");
                    }
                    if (jsonAdListObject.has("ad_src")) {
                        item.adSrc = jsonAdListObject.getString("ad_src");
                    }
                    if (jsonAdListObject.has("keep_time")) {
                        item.keepTime = jsonAdListObject.getInt("keep_time");
                    }
                    if (jsonAdListObject.has("valid_start")) {
                        item.validStart = jsonAdListObject.getLong("valid_start");
                    }
                    if (jsonAdListObject.has("valid_end")) {
                        item.validEnd = jsonAdListObject.getLong("valid_end");
                    }
                    if (jsonAdListObject.has("ad_type")) {
                        item.adType = jsonAdListObject.getInt("ad_type");
                    }
                    if (jsonAdListObject.has("view_style")) {
                        item.viewStyle = jsonAdListObject.getInt("view_style");

                    }
                    // Images keep their order from the JSON, which decides which entry
                    // findImageByStyle returns when two share a size code.
                    if (jsonAdListObject.has("image_list")) {
                        JSONArray jsonImageListArray = jsonAdListObject.getJSONArray("image_list");
                        for (int j = 0; j < jsonImageListArray.length(); j++) {
                            SplashImage image = new SplashImage();
                            JSONObject jsonImageListObject = jsonImageListArray.getJSONObject(j);
                            if (jsonImageListObject.has("img_src")) {
                                image.imgSrc = jsonImageListObject.getString("img_src");
                            }
                            if (jsonImageListObject.has("img_format")) {
                                image.imgFormat = jsonImageListObject.getString("img_format");
                            }
                            if (jsonImageListObject.has("format_desc")) {
                                image.formatDesc = jsonImageListObject.getString("format_desc");
                            }
                            // The image is added even when its keys are missing; its imgFormat
                            // then stays "", which matches none of the codes pickImage asks for.
                            item.imageList.add(image);
                        }
                    }
                    if (jsonAdListObject.has("img_data_size")) {
                        item.imgDataSize = jsonAdListObject.getLong("img_data_size");
                    }
                    // An ad is added only after all its keys were read, so an exception partway
                    // through an element drops that element.
                    adList.add(item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toJson() {
        // Stays "" and is returned as-is if a JSONException occurs while building.
        String jsonData = "";

        try {
            JSONObject root = new JSONObject();
            // These keys match the ones parseJson reads, so the result can be parsed back.
            root.put("status", status);
            root.put("desc", desc);


            JSONArray jsonAdList = new JSONArray();
            for (int i = 0; i < adList.size(); i++) {

                SplashAd item = adList.get(i);
                JSONObject itemJson = new JSONObject();
                itemJson.put("id", item.id);
                itemJson.put("name", item.name);
                itemJson.put("ad_src", item.adSrc);
                itemJson.put("keep_time", item.keepTime);
                itemJson.put("valid_start", item.validStart);
                itemJson.put("valid_end", item.validEnd);
                itemJson.put("ad_type", item.adType);
                itemJson.put("view_style", item.viewStyle);

                // image_list is always written, as an empty array when the ad has no images.
                JSONArray imageArray = new JSONArray();
                for (int j = 0; j < item.imageList.size(); j++) {
                    SplashImage image = item.imageList.get(j);
                    JSONObject imageItemJson = new JSONObject();
                    imageItemJson.put("img_src", image.imgSrc);
                    imageItemJson.put("img_format", image.imgFormat);
                    imageItemJson.put("format_desc", image.formatDesc);
                    imageArray.put(imageItemJson);
                }

                itemJson.put("image_list", imageArray);
                itemJson.put("img_data_size", item.imgDataSize);
                jsonAdList.put(itemJson);
            }

            root.put("ad_list", jsonAdList);
            // toString yields compact JSON without indentation.
            jsonData = root.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData;
    }
}
