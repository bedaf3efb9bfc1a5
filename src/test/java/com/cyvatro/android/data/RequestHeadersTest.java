/*
 * Checks that the app's header-carrying JSON POST carries the saved user's identity. A user is
 * saved through UserManager, a template upload is posted with a url and an image_id, and the test
 * waits for either the JSON answer or the Volley error. It then expects the answer to echo the url
 * and the server to have stored the template under user u42.
 */
package com.cyvatro.android.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.modle.UserBean;
import com.cyvatro.android.utils.UserManager;
import com.cyvatro.api.ApiUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestHeadersTest extends BackendTest {

    @Test
    public void requestWithHeaderCarriesLoggedInUser() throws Exception {
        UserBean user = new UserBean();
        user.id = "u42";
        user.name = "tester";
        user.access_token = "tok";
        // Saving the user first is what gives the request a user for its headers.
        UserManager.getInstance(FaceApplication.getContext()).saveUser(user);
        String url = server.store.image("/img/t.png", "png", 4, 4, 0xff0000);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        params.put("image_id", "5");
        // Holds whichever listener fires. The AtomicReference carries the answer from the callback
        // thread to the test thread.
        final AtomicReference<Object> answer = new AtomicReference<Object>();
        FaceApplication.getContext().getAppRequestHelper().getJSONObject4PostWithJsonParamWithHeader(
                FaceApplication.getContext(), ApiUrls.UPLOAD_TEMPLATE_URL, params, 15000, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        answer.set(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        answer.set(error);
                    }
                });
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.get() != null;
            }
        });
        // A VolleyError here fails the cast with ClassCastException, so an error answer still
        // fails the test.
        assertEquals(url, ((JSONObject) answer.get()).getString("url"));
        // The params carry no user, so user_id u42 on the stored template can only come from the
        // saved user.
        assertEquals("u42", server.store.templates.get(0).getString("user_id"));
    }
}
