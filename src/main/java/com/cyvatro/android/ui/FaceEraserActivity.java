/*
 * Lets the user erase parts of a face image, or move it, in an EraserView set to face mode, then
 * passes the result on to CameraActivity. start opens this screen without asking for a result,
 * passing a face id, a file path and a URL, and onCreate decodes the file into the view. On OK the
 * edited bitmap is saved to a new file; with a positive id it is uploaded under that id behind a
 * loading dialog before CameraActivity opens, otherwise CameraActivity opens at once with id 0 and
 * an empty URL. Mode buttons, undo/redo and the size slider work through static listeners that
 * hold the activity and act on the shared eraserView.
 */
package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.utils.BitmapUtils;
import com.cyvatro.android.utils.ProtectClickListener;
import com.cyvatro.android.utils.UploadFaceToServer;
import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.android.views.EraserView;
import com.cyvatro.android.views.MSGDialog;
import com.belsavio.expression.R;

public class FaceEraserActivity extends BaseActivity {

	private ImageView btn_erase;
	private ImageView btn_move;

	EraserView eraserView;
	private View btn_back;
	private View btn_pre;
	private View btn_next;
	private View btn_ok;
	/**
	 * Created in onCreate and shown and dismissed around the upload by OkClickListener and
	 * UploadFaceListener.
	 */
	MSGDialog msgDialog;

	private View ll_eraser_size;
	private SeekBar seekbar = null;

	/**
	 * A value of 0 means no id: OK then skips the upload.
	 */
	long orginal_face_id = 0;
	
	/**
	 * Does nothing when the file path is null or empty; a null or empty URL is sent as "", so that
	 * extra is never null.
	 */
	public static void start(Activity activity, long orginal_face_id, String orginal_face_file, String orginal_face_url) {
		if (!TextUtils.isEmpty(orginal_face_file)) {
			if (TextUtils.isEmpty(orginal_face_url)) {
				orginal_face_url = "";
			}
			Intent intent = new Intent(activity, FaceEraserActivity.class);
			intent.putExtra("orginal_face_id", orginal_face_id);
			intent.putExtra("orginal_face_file", orginal_face_file);
			intent.putExtra("orginal_face_url", orginal_face_url);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_eraser);
		init();
		// Defaults to 0 when the extra is missing, which sends OK down the path that does not
		// upload.
		orginal_face_id = getIntent().getLongExtra("orginal_face_id", 0);
		String orginal_face_file = getIntent().getStringExtra("orginal_face_file");
		// The URL is only logged on this screen.
		String orginal_face_url = getIntent().getStringExtra("orginal_face_url");
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, and that value is
		// handed to setupImage as is.
		Bitmap bitmap = BitmapFactory.decodeFile(orginal_face_file);
		eraserView.setupImage(bitmap);
		// Must exist before OK can be pressed, because the upload branch shows it.
		msgDialog = new MSGDialog(this);
		MLog.e("跳转到FaceEraserActivity");
		MLog.e("orginal_face_id：" + orginal_face_id);
		MLog.e("orginal_face_file：" + orginal_face_file);
		MLog.e("orginal_face_url：" + orginal_face_url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return, re-syncing icons, panel and slider to the view; an eraser size of
		// 30 puts the slider at 20.
		checkMode();
		// seek bar progress is the eraser size minus 10
		seekbar.setProgress(eraserView.getERASE_SIZE() - 10);
	}

	private void init() {
		ll_eraser_size = findViewById(R.id.ll_eraser_size);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		eraserView = (EraserView) findViewById(R.id.sticker_view);
		// Face mode on here; its effect is decided inside EraserView.
		eraserView.setIsFaceMode(true);
		btn_erase = (ImageView) findViewById(R.id.btn_erase);
		btn_move = (ImageView) findViewById(R.id.btn_move);
		btn_back = findViewById(R.id.btn_back);
		btn_ok = findViewById(R.id.btn_ok);
		btn_pre = findViewById(R.id.btn_pre);
		btn_next = findViewById(R.id.btn_next);
		btn_back.setOnClickListener(new BackClickListener(this));
		btn_ok.setOnClickListener(new OkClickListener(this));
		btn_pre.setOnClickListener(new PreviousStepClickListener(this));
		btn_next.setOnClickListener(new NextStepClickListener(this));
		btn_erase.setOnClickListener(new EraseModeClickListener(this));
		btn_move.setOnClickListener(new MoveModeClickListener(this));
		seekbar.setOnSeekBarChangeListener(new EraserSizeListener(this));
	}

	/**
	 * Erase mode marks the erase icon selected and shows the size panel; move mode sets the panel
	 * GONE so it takes no layout space.
	 */
	final void checkMode() {
		if (eraserView.isERASE()) {
			btn_erase.setImageResource(R.drawable.btn_wipe_easter_sel);
			btn_move.setImageResource(R.drawable.btn_wipe_move_nor);
			ll_eraser_size.setVisibility(View.VISIBLE);
		} else {
			btn_erase.setImageResource(R.drawable.btn_wipe_easter_nor);
			btn_move.setImageResource(R.drawable.btn_wipe_move_sel);
			ll_eraser_size.setVisibility(View.GONE);
		}
	}

	private static class BackClickListener implements View.OnClickListener {
		final FaceEraserActivity activity;

		BackClickListener(FaceEraserActivity faceeraseractivity) {
			this.activity = faceeraseractivity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Its click method is called through ProtectClickListener rather than onClick directly.
	 */
	private static class OkClickListener extends ProtectClickListener {
		final FaceEraserActivity activity;

		OkClickListener(FaceEraserActivity faceeraseractivity) {
			this.activity = faceeraseractivity;
		}

		@Override
		public void click(View v)
		{
			final String filePath = BitmapUtils.saveBitmap(activity.eraserView.creatBitmap());
			// Only a positive id uploads: id 5 uploads under 5, while 0 goes straight to
			// CameraActivity with 0 and "".
			if(activity.orginal_face_id > 0L)
			{
				// The loading message stays up until UploadFaceListener dismisses it on success or
				// error.
				activity.msgDialog.showLoading("\u6B63\u5728\u4FDD\u5B58...");
				UploadFaceToServer.uploadFace(activity, activity.orginal_face_id, filePath, new UploadFaceListener(this, filePath));
			} else
			{
				// No upload and no dialog here, and this screen is not finished, so it stays under
				// CameraActivity.
				CameraActivity.start(activity, 0L, filePath, "");
			}
		}

	}

	private static class UploadFaceListener implements UploadFaceToServer.UploadListener {
		final OkClickListener clickListener;
		final String filePath;

		UploadFaceListener(OkClickListener clickListener, String filePath) {
			this.clickListener = clickListener;
			this.filePath = filePath;
		}

		@Override
		public void success(long comicId, String face_url) {
			// Both callbacks dismiss the dialog before leaving, so it never outlives the upload.
			clickListener.activity.msgDialog.dismiss();
			// Passes on the id and URL returned by the server, not the ones this screen was
			// started with.
			CameraActivity.start(clickListener.activity, comicId, filePath, face_url);
		}

		@Override
		public void error() {
			clickListener.activity.msgDialog.dismiss();
			// On failure the same values as the no-id path are used, so CameraActivity opens
			// whether or not the upload worked.
			CameraActivity.start(clickListener.activity, 0L, filePath, "");
		}
	}

	private static class PreviousStepClickListener implements View.OnClickListener {
		final FaceEraserActivity activity;

		PreviousStepClickListener(FaceEraserActivity faceeraseractivity) {
			this.activity = faceeraseractivity;
		}

		@Override
		public void onClick(View v) {
			// Undo of the last edit, kept by EraserView.
			activity.eraserView.previousStep();
		}
	}

	private static class NextStepClickListener implements View.OnClickListener {
		final FaceEraserActivity activity;

		NextStepClickListener(FaceEraserActivity faceeraseractivity) {
			this.activity = faceeraseractivity;
		}

		@Override
		public void onClick(View v) {
			// Redo of an undone edit, kept by EraserView.
			activity.eraserView.nextStep();
		}
	}

	private static class EraseModeClickListener implements View.OnClickListener {
		final FaceEraserActivity activity;

		EraseModeClickListener(FaceEraserActivity faceeraseractivity) {
			this.activity = faceeraseractivity;
		}

		@Override
		public void onClick(View v) {
			activity.eraserView.setERASE(true);
			activity.checkMode();
		}
	}

	private static class MoveModeClickListener implements View.OnClickListener {
		final FaceEraserActivity activity;

		MoveModeClickListener(FaceEraserActivity faceeraseractivity) {
			this.activity = faceeraseractivity;
		}

		@Override
		public void onClick(View v) {
			activity.eraserView.setERASE(false);
			activity.checkMode();
		}
	}

	private static class EraserSizeListener implements SeekBar.OnSeekBarChangeListener {
		final FaceEraserActivity activity;

		EraserSizeListener(FaceEraserActivity faceeraseractivity)
		{
			this.activity = faceeraseractivity;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		/**
		 * Slider progress plus 10 becomes the eraser size, e.g. progress 0 gives size 10 and
		 * progress 40 gives 50. It also fires for the setProgress call in onResume, writing back
		 * the same size.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// eraser size starts at 10
			activity.eraserView.setERASE_SIZE(10 + progress);
		}
	}
}
