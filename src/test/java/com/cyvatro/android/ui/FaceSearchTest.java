/*
 * Exercises the search screen against the test backend. The hot-word grid loads four words and the
 * edit box shows a hint. Tapping a hot word fills the box and shows its results, and a typed word
 * is sent as a percent-encoded query. Tapping a result starts the share screen with the whole
 * result list and the tapped position.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.belsavio.expression.R;
import com.cyvatro.android.modle.FaceImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceSearchTest extends BackendTest {

    @Test
    public void hotWordAndTypedWordShowResultsAndAResultOpensTheShareScreen() throws Exception {
        FaceSearchActivity act = Robolectric.buildActivity(FaceSearchActivity.class).setup().get();
        final GridView hot = (GridView) act.findViewById(R.id.search_hot_grid);
        final GridView results = (GridView) act.findViewById(R.id.search_result_grid);
        final EditText edit = (EditText) act.findViewById(R.id.search_edit);
        // The hint is checked only after all four hot words have loaded.
        Wait.until(() -> hot.getAdapter().getCount() == 4);
        assertEquals("开心", edit.getHint().toString());

        // Position 1, the second hot word, is both copied into the edit box and searched.
        hot.performItemClick(null, 1, 1);
        Wait.until(() -> results.isShown() && results.getAdapter().getCount() == 12);
        assertEquals("生气", edit.getText().toString());

        edit.setText("熊猫1");
        act.findViewById(R.id.search_btn).performClick();
        Wait.until(() -> results.getAdapter().getCount() == 6);
        // The typed word reaches the server UTF-8 percent-encoded in the keywords parameter.
        assertTrue(server.store.calls.contains("GET /images/search?keywords=%E7%86%8A%E7%8C%AB1"));

        results.performItemClick(null, 2, 2);
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(FaceShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra("item_detail_position", -1));
        ArrayList<FaceImageBean> images = share.getParcelableArrayListExtra("item_detail_data");
        assertEquals(6, images.size());
        // The share screen receives every result, and its item 2 matches the adapter's item 2 by
        // url.
        assertEquals(((FaceImageBean) results.getAdapter().getItem(2)).url, images.get(2).url);
        assertTrue(images.get(2).url.startsWith("http://files.face-api.example/browser/faces/"));
    }
}
