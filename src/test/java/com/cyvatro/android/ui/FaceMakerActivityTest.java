/*
 * Drives the face maker end to end. A green PNG written to the cache directory is passed in as the
 * image without text. The text tool opens the text editor for a result, and the editor's text and
 * colour are handed back with receiveResult so that the maker's text view shows them. Preview must
 * then start the share screen with one bean whose file is a square board. Smaller tests check that
 * an unreadable image still leaves the maker open, and that the editor alone returns what was
 * chosen.
 */
package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavio.expression.R;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The face maker and its text editor. */
@RunWith(RobolectricTestRunner.class)
public class FaceMakerActivityTest {

    @Test
    public void textFromTheEditorThenPreviewGivesAPngOfTheBoardOnTheShareScreen() throws Exception {
        // The source is 200x100 and is written under the app cache directory, so the maker reads
        // it back by absolute path.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Bitmap face = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(image);
        face.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FaceDetail.image detail = new FaceDetail.image();
        detail.image_url_without_text = image.getAbsolutePath();
        Bundle extras = new Bundle();
        // The detail travels as a Serializable under item_detail_data, and from_image_select is
        // set alongside it.
        extras.putSerializable("item_detail_data", detail);
        extras.putBoolean("from_image_select", true);
        FaceMakerActivity maker = Robolectric.buildActivity(FaceMakerActivity.class,
                new Intent().putExtras(extras)).setup().get();

        maker.findViewById(R.id.face_maker_tool_text).performClick();
        // The text tool starts the editor for a result, so its intent is taken from the for-result
        // queue; receiveResult below needs that same intent to match the request.
        Intent toEditor = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(FaceMakerTextEditActivity.class.getName(), toEditor.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(FaceMakerTextEditActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.face_maker_et)).setText("开心");
        editor.findViewById(R.id.red_btn).performClick();
        editor.findViewById(R.id.my_publish_btn).performClick();
        // Publishing finishes the editor with result code 1001, and that code and the result
        // intent are then delivered to the maker.
        assertEquals(1001, shadowOf(editor).getResultCode());
        shadowOf(maker).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        TextView text = (TextView) maker.findViewById(R.id.text);
        assertEquals("开心", text.getText().toString());
        // #ef2525 is the colour chosen by the red button, now applied to the maker's text view.
        assertEquals(Color.parseColor("#ef2525"), text.getCurrentTextColor());

        maker.findViewById(R.id.face_maker_preview).performClick();
        Intent toShare = shadowOf(maker).getNextStartedActivity();
        assertEquals(FaceShareActivity.class.getName(), toShare.getComponent().getClassName());
        // The bean's url is a local file path, which is why BitmapFactory can decode it directly.
        ArrayList<FaceImageBean> shared = toShare.getExtras().getParcelableArrayList("item_detail_data");
        assertEquals(1, shared.size());
        Bitmap board = BitmapFactory.decodeFile(shared.get(0).url);
        // The board's side is the display width: at 320 px wide the PNG is 320x320, whatever the
        // 200x100 source measured.
        int side = maker.getResources().getDisplayMetrics().widthPixels;
        assertEquals(side, board.getWidth());
        assertEquals(side, board.getHeight());
        // The bean still carries the untouched source path next to the rendered board.
        assertEquals(image.getAbsolutePath(), shared.get(0).image_url_without_text);
        FaceShareActivity share = Robolectric.buildActivity(FaceShareActivity.class, toShare).setup().get();
        assertEquals(shared.get(0).url, share.mDetailData.url);

        // a board smaller than its 40 px margin draws nothing instead of failing
        View body = maker.findViewById(R.id.body);
        // No assertion follows; the test passes as long as layout and draw at 30x30 throw nothing.
        body.layout(0, 0, 30, 30);
        body.draw(new Canvas(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Native graphics makes bitmap decoding real, so a missing file fails to decode; the maker
     * must still not finish itself.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageThatCannotBeReadStillOpensAnEmptyBoard() {
        FaceDetail.image detail = new FaceDetail.image();
        // gone.png is never written, so this path decodes to nothing.
        detail.image_url_without_text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getAbsolutePath();
        FaceMakerActivity maker = Robolectric.buildActivity(FaceMakerActivity.class,
                new Intent().putExtra("item_detail_data", detail)).setup().get();
        assertFalse(maker.isFinishing());
    }

    @Test
    public void textEditorReturnsTheTextAndColourChosen() {
        // The editor is seeded with old text and black; the result must carry the new values
        // instead.
        Intent in = new Intent().putExtra("text", "旧").putExtra("textColor", Color.BLACK);
        Activity editor = Robolectric.buildActivity(FaceMakerTextEditActivity.class, in).setup().get();
        ((EditText) editor.findViewById(R.id.face_maker_et)).setText("新的");
        editor.findViewById(R.id.blue_btn).performClick();
        editor.findViewById(R.id.my_publish_btn).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(1001, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("新的", result.getStringExtra("text"));
        // #258eef is the colour behind the blue button.
        assertEquals(Color.parseColor("#258eef"), result.getIntExtra("textColor", 0));
    }
}
