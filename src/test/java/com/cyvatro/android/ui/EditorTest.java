/*
 * Signs a user in on the test backend, decorates a template in the face editor with a text sticker
 * and an image sticker, and follows OK to the share screen. The upload that follows is checked
 * from both ends: the event received over EventBus and the record the backend keeps for that user,
 * whose id the share screen then adopts.
 */
package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;

import com.belsavio.expression.R;
import com.cyvatro.android.event.FaceEditUploadSuccessEvent;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.utils.BitmapUtils;
import com.cyvatro.android.views.HorizontalListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends BackendTest {

    /**
     * Written on the event's posting thread and polled by Wait on the test thread.
     */
    private final AtomicReference<FaceEditUploadSuccessEvent> uploaded = new AtomicReference<FaceEditUploadSuccessEvent>();

    /**
     * EventBus delivers to this by its onEvent name once setUp registers the test.
     */
    public void onEvent(FaceEditUploadSuccessEvent event) {
        uploaded.set(event);
    }

    @Before
    public void setUp() throws Exception {
        // The backend must know user 7 and its token before signIn, and the upload is filed under
        // this id in uImages.
        server.store.users.put("7", new JSONObject().put("id", "7").put("access_token", "t7"));
        signIn("7", "t7");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives each test, so the instance is unregistered.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void textAndImageStickersThenOkSharesAndUploadsPng() throws Exception {
        Bitmap template = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        template.eraseColor(Color.YELLOW);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start is used only to build the editor's intent, which the caller's shadow then hands
        // over.
        FaceEditActivity.start(caller, 0L, BitmapUtils.saveBitmap(template), "", false);
        FaceEditActivity editor = Robolectric.buildActivity(FaceEditActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        editor.findViewById(R.id.layout_addtext).performClick();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("你好");
        editor.findViewById(R.id.btn_input_ok).performClick();
        editor.findViewById(R.id.btn_sticker).performClick();
        final HorizontalListView stickers = (HorizontalListView) editor.findViewById(R.id.face_sticker_list);
        // The sticker list fills after a load, so the tap waits for a first item.
        Wait.until(() -> stickers.getAdapter().getCount() > 0);
        stickers.performItemClick(null, 0, 0);
        // Two raw entries show that both the text and the image sticker were placed.
        Wait.until(() -> editor.stickerView.saveRawData().size() == 2);

        editor.findViewById(R.id.btn_ok).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(FaceShareActivity.class.getName(), share.getComponent().getClassName());
        FaceImageBean shown = share.<FaceImageBean>getParcelableArrayListExtra("item_detail_data").get(0);
        Bitmap png = BitmapFactory.decodeFile(shown.face_local_path);
        assertEquals(60, png.getWidth());
        assertTrue(share.getBooleanExtra("from_face_maker", false));
        FaceShareActivity shareScreen = Robolectric.buildActivity(FaceShareActivity.class, share).setup().get();

        // The upload is awaited through its event before the store is read.
        Wait.until(() -> uploaded.get() != null);
        List<JSONObject> mine = server.store.uImages.get("7");
        assertEquals(1, mine.size());
        assertEquals(mine.get(0).getLong("id"), uploaded.get().faceImageBean.id);
        assertEquals(shown.face_local_path, uploaded.get().faceImageBean.face_local_path);
        assertEquals(60, mine.get(0).getInt("width"));
        // the share screen takes the uploaded image in place of the local one
        assertEquals(mine.get(0).getLong("id"), shareScreen.mDetailData.getId());
        assertEquals("表情已保存至个人中心", ShadowToast.getTextOfLatestToast());
    }
}
