/*
 * Checks two model behaviours. First, a FaceImageBean list written into a Bundle and read back
 * through a Parcel keeps its url, sizes and favourite id. Second, a FaceFilterBean parsed by Gson
 * with null templates still returns a usable, mutable list.
 */
package com.cyvatro.android.data;

import android.os.Bundle;
import android.os.Parcel;

import com.cyvatro.android.modle.FaceFilterBean;
import com.cyvatro.android.modle.FaceImageBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void imageListHandedOnKeepsItsSizes() {
        FaceImageBean image = new FaceImageBean();
        image.url = "http://files.face-api.example/a";
        image.width = 120;
        image.height = 80;
        image.setFavorite_id(3);
        ArrayList<FaceImageBean> list = new ArrayList<FaceImageBean>();
        list.add(image);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("item_detail_data", list);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before readBundle; otherwise the read would start
        // after the written data.
        parcel.setDataPosition(0);
        // The class loader is passed so the FaceImageBean entries can be unmarshalled.
        Bundle back = parcel.readBundle(FaceImageBean.class.getClassLoader());
        // Element 0 is the copy rebuilt from the Parcel, not the original object.
        FaceImageBean copy = back.<FaceImageBean>getParcelableArrayList("item_detail_data").get(0);
        assertEquals(120, copy.getWidth());
        assertEquals(80, copy.getHeight());
        assertEquals(3, copy.getFavorite_id());
        assertEquals(image.url, copy.getUrl());
    }

    @Test
    public void listsParsedAsNullStayUsable() {
        FaceFilterBean bean = new Gson().fromJson("{\"timestamp\":5,\"templates\":null}", FaceFilterBean.class);
        // Gson sets templates to null, so this passes only if the getter replaces null with a
        // list.
        assertTrue(bean.getTemplates().isEmpty());
        // Seeing size 1 after the add shows the getter keeps the list it created, rather than
        // returning a fresh empty one on each call.
        bean.getTemplates().add(new FaceFilterBean.FaceImage());
        assertEquals(1, bean.getTemplates().size());
    }
}
