/*
 * Runs the camera screen under Robolectric with shadow cameras and follows each way of getting a
 * face to the editor: a live capture, a gallery pick passed straight on, and a gallery pick sent
 * through the uCrop cropper and the local image screen. Each path must end in a started
 * FaceEditActivity whose intent carries a template id and a decodable picture, which editorPicture
 * waits for and reads. Two more tests check how the preview is sized.
 */
package com.cyvatro.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import com.belsavio.expression.R;
import com.cyvatro.android.utils.BitmapUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest extends BackendTest {

    @Before
    public void setUp() throws Exception {
        // Registers a back and a front camera so Camera.open finds both facings.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // ShadowCamera keeps these infos in static state, so clearing them stops the next setUp
        // from adding to this test's set.
        ShadowCamera.clearCameraInfo();
    }

    private static String picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        return BitmapUtils.saveBitmap(bitmap);
    }

    private static CameraActivity camera() {
        // A 40x50 template with template id 5, the id editorPicture later expects back.
        Intent intent = new Intent().putExtra("filePath", picture(40, 50)).putExtra("template_id", 5L)
                .putExtra("httpPath", "http://files.face-api.example/t/5.png");
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** The picture of the editor that the activity opened (a capture ends on another thread). */
    private static Bitmap editorPicture(Activity from, long templateId) throws Exception {
        // peek leaves the intent queued so the wait can poll, and getNextStartedActivity below
        // then takes it.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null
                && shadowOf(from).peekNextStartedActivity().getComponent().getClassName().equals(FaceEditActivity.class.getName()));
        Intent editor = shadowOf(from).getNextStartedActivity();
        assertEquals(templateId, editor.getLongExtra("orginal_face_id", -1));
        Bitmap picture = BitmapFactory.decodeFile(editor.getStringExtra("orginal_face_file"));
        assertNotNull(picture);
        return picture;
    }

    @Test
    public void captureReachesEditorWithFile() throws Exception {
        CameraActivity camera = camera();
        // The device is reached through two private fields, mCamera on the activity and
        // mCameraInstance inside it, because its shadow is needed to feed a frame.
        Field loader = CameraActivity.class.getDeclaredField("mCamera");
        loader.setAccessible(true);
        Object cameraLoader = loader.get(camera);
        Field instance = cameraLoader.getClass().getDeclaredField("mCameraInstance");
        instance.setAccessible(true);
        Camera device = (Camera) instance.get(cameraLoader);
        Camera.Size size = device.getParameters().getPreviewSize();
        // A 4:2:0 YUV frame, as in the default NV21 preview format, takes 12 bits a pixel, so a
        // 640x480 preview would need 460800 bytes; 0x80 everywhere is mid grey with neutral
        // colour.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        // Gives the activity's preview callback a frame before the capture is requested.
        shadowOf(device).invokePreviewCallback(frame);

        camera.findViewById(R.id.button_capture).performClick();
        assertNotNull(editorPicture(camera, 5));
    }

    /** The preview frame keeps the picture's 40:50 shape when measured without a height bound, as in a scrolling parent. */
    @Test
    public void previewFrameKeepsPictureShapeWithoutHeightBound() {
        View frame = camera().findViewById(R.id.ll_p);
        // Width is fixed and height unbounded, so the height must follow the 40:50 picture: 400 *
        // 50 / 40 = 500.
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(400, frame.getMeasuredWidth());
        assertEquals(500, frame.getMeasuredHeight());
    }

    @Test
    public void previewTakesASizeThePreviewOffers() {
        // this device takes 720x720 pictures, a size its preview does not offer
        Camera.Parameters parameters = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT).getParameters();
        parameters.set("picture-size-values", "720x720,1280x960");
        camera();
        // Checks the preview size read back after setup against the preview list, so a
        // picture-only size such as 720x720 fails.
        assertTrue(parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize()));
    }

    @Test
    public void galleryPhotoGoesStraightToEditor() throws Exception {
        CameraActivity camera = camera();
        camera.findViewById(R.id.to_select_local).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(400, pick.requestCode);
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picture(30, 20)))));
        // Width 30 means the editor got the picked 30x20 file itself rather than the 40x50
        // template.
        assertEquals(30, editorPicture(camera, 5).getWidth());
    }

    @Test
    public void galleryFaceIsCroppedBlendedAndCapturedToEditor() throws Exception {
        CameraActivity camera = camera();
        camera.pickFromGallery();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picture(80, 40)))));

        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        // A pick under 200 leads to the cropper under 69 rather than to the editor.
        assertEquals(69, crop.requestCode);
        // Runs the real cropper on its intent and hands its result back, as the system would when
        // it finishes.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(camera).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent blend = shadowOf(camera).getNextStartedActivity();
        assertEquals(LocalImageActivity.class.getName(), blend.getComponent().getClassName());
        LocalImageActivity local = Robolectric.buildActivity(LocalImageActivity.class, blend).setup().get();
        local.findViewById(R.id.button_capture).performClick();
        // The local image screen sends template id 0, not the camera's 5.
        assertNotNull(editorPicture(local, 0));
    }
}
