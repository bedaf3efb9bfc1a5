/*
 * Runs the face-image editor. start() passes an image file, its id and URL, and a default-text
 * flag in the Intent, and onCreate loads that image as the StickerView template. Three panels
 * below the image (text colour, sticker picker, text input) take turns being visible along with
 * the tools bar, and their callbacks edit stickers on the StickerView. Confirming renders the
 * composed bitmap, opens the share screen and uploads the file in three steps: token request,
 * Qiniu put, image-add POST. A successful upload is posted on EventBus; EventBus registration in
 * onCreate is paired with unregister in onDestroy.
 */
package com.cyvatro.android.ui;

import android.app.Activity;
import de.greenrobot.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.event.FaceEditEraserUploadSuccessEvent;
import com.cyvatro.android.event.FaceEditUploadSuccessEvent;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.modle.TokenListBean;
import com.cyvatro.android.utils.BitmapUtils;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.SignUtils;
import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.android.views.FaceEditStickersView;
import com.cyvatro.android.views.FaceEditTextInputView;
import com.cyvatro.android.views.FaceEditTextView;
import com.cyvatro.android.views.sticker.Sticker;
import com.cyvatro.android.views.sticker.StickerView;
import com.belsavio.expression.R;
import com.cyvatro.api.ApiUrls;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceEditActivity extends BaseActivity {

	ScrollView scrollView;
	View layout_root;
	StickerView stickerView;
	View layout_tools;
	FaceEditStickersView faceEditStickersView;
	FaceEditTextView faceEditTextView;
	FaceEditTextInputView faceEditTextInputView;
	
	private View btn_back;
	private View btn_ok;
	private ImageView btn_erase,btn_text,btn_sticker;
	
	/**
	 * Sent with the eraser launch and matched in onActivityResult to recognise the erased image
	 * coming back.
	 */
	int ERASER_REQUEST_CODE = 1111;
	
	
	/**
	 * Created while the activity is constructed, so its delayed runnables (default text,
	 * scrollToEnd) run on that same UI thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * [表情编辑页]
	 * */
	public static void start(Activity context, long original_face_id, String original_face_file,String original_face_url,boolean isAddDefaultText) {
		// With no file there is nothing to edit, so the screen is silently not opened.
		if (TextUtils.isEmpty(original_face_file)) {
			return;
		}
		// Turns a null URL into "" so onCreate always reads a non-null string; the misspelled
		// "orginal_" extra keys must match the reads in onCreate.
		if(TextUtils.isEmpty(original_face_url)){
			original_face_url = "";
		}
		Intent intent = new Intent(context, FaceEditActivity.class);
		intent.putExtra("orginal_face_id", original_face_id);
		intent.putExtra("orginal_face_file", original_face_file);
		intent.putExtra("orginal_face_url", original_face_url);
		intent.putExtra("isAddDefaultText", isAddDefaultText);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_edit);
		init();
		EventBus.getDefault().register(this);
		// The editor opens in text mode: colour panel shown, sticker picker hidden.
		dealStrickerMode(false);
		
		String path = getIntent().getStringExtra("orginal_face_file");
		long id = getIntent().getLongExtra("orginal_face_id", 0);
		String url = getIntent().getStringExtra("orginal_face_url");

		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// A failed decode only shows a toast; the null bitmap is still handed to setTemplateImage.
		if (bitmap==null) {
			Toast.makeText(this, "请选择正确的图片", Toast.LENGTH_SHORT).show();
		}
		stickerView.setTemplateImage(id, path, url, bitmap);
		boolean isAddDefaultText = getIntent().getBooleanExtra("isAddDefaultText", false);
		if (isAddDefaultText) {
			// Runs 300 ms later, after onCreate has returned. Input mode 1 is the mode
			// stickerOnEdit uses for editing an existing sticker, so confirming changes the
			// just-added default text rather than adding a second sticker.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					stickerView.addStickerByText("默认文字");
					faceEditTextInputView.setInputMode(1);
			    	faceEditTextInputView.setText("默认文字");
			    	faceEditTextView.setVisibility(View.GONE);
					faceEditStickersView.setVisibility(View.GONE);
					faceEditTextInputView.setVisibility(View.VISIBLE);
					layout_tools.setVisibility(View.GONE);
					scrollToEnd();
				}
			}, 300);
		}
		MLog.e("跳转到FaceEditActivity");
		MLog.e("orginal_face_id："+id);
		MLog.e("orginal_face_file："+path);
		MLog.e("orginal_face_url："+url);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MLog.d("onWindowFocusChanged :" + hasFocus);
    }
	
	private void init() {
		layout_root = findViewById(R.id.layout_root);
		layout_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
		    public void onGlobalLayout() {
		         // Compares the full window height with this layout's height. For example, 1920 px
		         // against 1200 px gives 720 px, which exceeds 100 dp (300 px at density 3), so
		         // the keyboard counts as open: hotwords are hidden and the view scrolls to the
		         // input.
		         int heightDiff = layout_root.getRootView().getHeight() - layout_root.getHeight();
		         if (heightDiff > GeneralTools.dip2px(FaceEditActivity.this, 100)) { // if more than 100dp, its probably a keyboard...
					faceEditTextInputView.setHotwordsVisible(false);
					scrollToEnd();
		         }else{
		        	faceEditTextInputView.setHotwordsVisible(true);
		         }
		    }
		});
		stickerView = (StickerView) findViewById(R.id.sticker_view);
		layout_tools = findViewById(R.id.layout_tools);
		faceEditStickersView = (FaceEditStickersView) findViewById(R.id.faceEditStickersView);
		faceEditTextView = (FaceEditTextView) findViewById(R.id.faceEditTextView);
		faceEditTextView.setListerner(new FaceEditTextView.TextEditerListener() {
			@Override
			public void onColorChange(int color) {
				stickerView.changeTextColor(color);
			}
			@Override
			public void onAddTextClick() {
				//展示输入框
				faceEditTextInputView.setInputMode(0);
		    	faceEditTextView.setVisibility(View.GONE);
				faceEditStickersView.setVisibility(View.GONE);
				faceEditTextInputView.setVisibility(View.VISIBLE);
				layout_tools.setVisibility(View.GONE);
				scrollToEnd();
			}
		});
		
		faceEditTextInputView = (FaceEditTextInputView) findViewById(R.id.faceEditTextInputView);
		faceEditTextInputView.setListerner(new FaceEditTextInputView.TextInputListener() {
			
			//修改文字内容
			@Override
			public void onTextChanged(String text) {
				// Each of the three input outcomes ends the same way: text mode, input hidden,
				// tools bar shown again.
				stickerView.changeText(text);
		    	dealStrickerMode(false);
				faceEditTextInputView.setVisibility(View.GONE);
				layout_tools.setVisibility(View.VISIBLE);
			}
			//加入新的文字
			@Override
			public void onTextAdd(String text) {
				stickerView.addStickerByText(text);
		    	dealStrickerMode(false);
				faceEditTextInputView.setVisibility(View.GONE);
				layout_tools.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onCancel() {
		    	dealStrickerMode(false);
				faceEditTextInputView.setVisibility(View.GONE);
				layout_tools.setVisibility(View.VISIBLE);
			}
		});
		
		btn_back = findViewById(R.id.btn_back);
		btn_ok = findViewById(R.id.btn_ok);
		btn_erase = (ImageView) findViewById(R.id.btn_erase);
		btn_text = (ImageView) findViewById(R.id.btn_text);
		btn_sticker = (ImageView) findViewById(R.id.btn_sticker);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The share screen opens at once with the local file; the upload below runs in
				// parallel and does not hold it up.
				Bitmap bitmap = stickerView.creatBitmap();
				String filePath = BitmapUtils.saveBitmap(bitmap);
				FaceImageBean faceImageBean = new FaceImageBean();
				faceImageBean.face_local_path = filePath;
				faceImageBean.isLocal = true;
				FaceShareActivity.start(FaceEditActivity.this, faceImageBean, true);
				//上传本地图片
				String rawDataToJson = stickerView.saveRawDataToJson();
				MLog.e("rawDataToJson:"+rawDataToJson);
				// Width and height come from the rendered bitmap, so they describe the saved file.
				uploadFace(FaceEditActivity.this, filePath, bitmap.getWidth(), bitmap.getHeight(), rawDataToJson);
			}
		});
		
		btn_erase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the template bitmap is saved and erased, not the stickers; the result comes
				// back through onActivityResult.
				String filePath = BitmapUtils.saveBitmap(stickerView.getTemplateBitmap());
				FaceEditEraserActivity.startOnResult(FaceEditActivity.this, filePath, ERASER_REQUEST_CODE);
			}
		});
		btn_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dealStrickerMode(false);
			}
		});
		btn_sticker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dealStrickerMode(true);
			}
		});
		
		
		faceEditStickersView.setListerner(new FaceEditStickersView.StickerCheckedListerner() {
			@Override
			public void onChoose(long id,String url,Bitmap stickerBitmap) {
				stickerView.addSticker(id,url,stickerBitmap);
			}
		});
		stickerView.setStickerEditListener(new StickerView.StickerEditListener() {
			@Override
			public void stickerOnEdit(String text) {
		    	faceEditTextInputView.setInputMode(1);
				faceEditTextInputView.setText(text);
				
		    	faceEditTextView.setVisibility(View.GONE);
				faceEditStickersView.setVisibility(View.GONE);
				faceEditTextInputView.setVisibility(View.VISIBLE);
				layout_tools.setVisibility(View.GONE);
				scrollToEnd();
			}
		});
		//贴纸获得焦点
		stickerView.setStickerOnFocusListener(new StickerView.StickerOnFocusListener() {
			@Override
			public void onFocus(Sticker sticker) {
				faceEditTextView.setTextColor(sticker.getCurrentTextColor());
			}
		});
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
	}
	
	/**
	 * Switches the two tab icons and shows either the sticker picker or the colour panel; it
	 * leaves the text input and tools bar as they are.
	 */
	final void dealStrickerMode(boolean isStricker){
		if(isStricker){
			btn_text.setImageResource(R.drawable.btn_expressediting_text_nor);
			btn_sticker.setImageResource(R.drawable.btn_expressediting_chartlet_sel);
			faceEditTextView.setVisibility(View.GONE);
			faceEditStickersView.setVisibility(View.VISIBLE);
		}else{
			btn_text.setImageResource(R.drawable.btn_expressediting_text_sel);
			btn_sticker.setImageResource(R.drawable.btn_expressediting_chartlet_nor);
			faceEditTextView.setVisibility(View.VISIBLE);
			faceEditStickersView.setVisibility(View.GONE);
		}
	}


	
	/**
	 * Wraps the server id and URL together with the local file in a non-local FaceImageBean and
	 * broadcasts it on EventBus for subscribers to pick up.
	 */
	final void uploadSuccess(long id ,String url ,String filePath ,int width ,int height){
		FaceImageBean face = new FaceImageBean();
		face.id = id;
		face.width = width;
		face.height = height;
		face.url = url;
		face.face_local_path = filePath;
		face.isLocal = false;
		EventBus.getDefault().post(new FaceEditUploadSuccessEvent(face));
	}
	
	//上传保存添加
	final void uploadFace(final Context context,final String filePath ,final int width ,final int height,final String rawData){
		// One timestamp is sent both as a parameter and inside the signature, so both must use the
		// same value.
		long time = System.currentTimeMillis();
		FaceApplication.getContext().getAppRequestHelper().getJSONObject4GetQiniuToken(context, time, SignUtils.getSign(time, 1),
				ApiUrls.UPLOAD_TOKEN_URL + 1, 15000, false, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final TokenListBean bean = new Gson().fromJson(response.toString(), TokenListBean.class);
						// Only the first token's file name, upload token and URL are used; an
						// empty list ends the flow with no message to the user.
						if(bean.getTokens().size() > 0){
							UploadManager uploadManager = new UploadManager();
							uploadManager.put(filePath,bean.getTokens().get(0).getFile_name(),bean.getTokens().get(0).getFile_uptoken(),
									new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject res) {
									// Only HTTP 200 from the storage upload leads on to
									// registering the image with the server; any other status
									// shows the save-failed toast.
									if(info.statusCode == 200){
										Map<String, String> map = new HashMap<String, String>();
										map.put("url", bean.getTokens().get(0).getUrl());
										map.put("width", String.valueOf(width));
										map.put("height",  String.valueOf(height));
										map.put("image_format", "png");									
										Log.e("dev", "upload face params ==  " + map);
										FaceApplication.getContext().getAppRequestHelper()
											.getJSONObject4PostWithJsonParamWithHeader(context, ApiUrls.U_IMAGE_ADD_URL, map, 15000, false, new Response.Listener<JSONObject>() {
												@Override
												public void onResponse(JSONObject result) {
													try {
														// getLong or getString throws JSONException when a
														// key is missing, and the catch below shows the
														// failure toast for that case.
														long id = result.getLong("id");
														String url = result.getString("url");
														// A zero or negative id or an empty URL ends the
														// flow silently, with no event posted and no toast.
														if(result != null && id > 0 && !TextUtils.isEmpty(url)){
															uploadSuccess(id,url,filePath,width,height);
														}
													} catch (JSONException e) {
														e.printStackTrace();
														Toast.makeText(context, R.string.screens_save_failed, Toast.LENGTH_SHORT).show();
													}
												}
											}, new Response.ErrorListener() {
												@Override
												public void onErrorResponse(VolleyError error) {
													Toast.makeText(context, R.string.screens_save_failed, Toast.LENGTH_SHORT).show();
												}
											});
									} else {
										Toast.makeText(context, R.string.screens_save_failed, Toast.LENGTH_SHORT).show();
									}
								}
								
							}, null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, R.string.screens_save_failed, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * The 100 ms delay lets a newly shown panel or keyboard change the layout first, so the scroll
	 * target is the content's new bottom edge.
	 */
	final void scrollToEnd(){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
		    	// Scrolls to the measured height of the scroll view's only child, which brings the
		    	// text input panel into view.
		    	scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getMeasuredHeight());
			}
		}, 100);//延迟100ms
	}
	
	
	/**
	 * 橡皮擦处理之后的界面上传成功
	 * */
	public  void onEvent(FaceEditEraserUploadSuccessEvent event) {
		MLog.d("橡皮擦处理之后的界面上传成功 返回数据："+event.filePath + "    " + event.url);
		// With no local template path there is nothing to match the event against, so it is
		// ignored.
		if(TextUtils.isEmpty(stickerView.getTemplateLocalPath())){
			return;
		}
		// The URL is applied only when the uploaded file is still the current template. If the
		// user erased again, the path has changed and the stale result is dropped.
		if(stickerView.getTemplateLocalPath().equals(event.filePath)){
			stickerView.setTemplateUrl(event.url);
			MLog.d("匹配成功 替换网址："+event.url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register in onCreate so that later events no longer reach a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == ERASER_REQUEST_CODE && resultCode == Activity.RESULT_OK){
			String filePath = data.getStringExtra("filePath");
			// A missing path becomes "", and decoding it gives a null bitmap.
			filePath = TextUtils.isEmpty(filePath) ? "" :filePath;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			// The erased image is treated as a new local template: id 0 and empty URL. Its URL
			// arrives later through the FaceEditEraserUploadSuccessEvent handler.
			stickerView.setTemplateImage(0, filePath, "", bitmap);
			MLog.e("回到FaceEditActivity");
			MLog.e("filePath："+filePath);
    	}
    }
}
