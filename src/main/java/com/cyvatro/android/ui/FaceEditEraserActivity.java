/*
 * Lets the user erase parts of an image file, or move it, in an EraserView, then returns the
 * edited image to the caller and uploads it. startOnResult launches it for a result with the file
 * path, and onCreate decodes that file into the view. Each button and the seek bar has its own
 * static listener holding the activity and acting on the shared eraserView. After a mode change,
 * checkMode brings the icons and size panel in line with the view, and OK saves a new file,
 * returns its path, finishes, then uploads it.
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
import com.cyvatro.android.event.FaceEditEraserUploadSuccessEvent;
import com.cyvatro.android.utils.BitmapUtils;
import com.cyvatro.android.utils.UploadFaceToServer;
import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.android.views.EraserView;
import com.belsavio.expression.R;

import de.greenrobot.event.EventBus;

public class FaceEditEraserActivity extends BaseActivity {

	private ImageView btn_erase;
	private ImageView btn_move;

	/**
	 * Shared by every nested listener; assigned in init, so it is null until onCreate has called
	 * init.
	 */
	EraserView eraserView;
	private View btn_back;
	private View btn_pre;
	private View btn_next;
	private View btn_ok;

	private View ll_eraser_size;
	private SeekBar seekbar = null;

	/**
	 * Filled from the intent extra in onCreate; stays empty until then.
	 */
	private String orginal_face_file = "";

	/**
	 * Does nothing when the path is null or empty, so the caller's onActivityResult then gets
	 * nothing for this requestCode.
	 */
	public static void startOnResult(Activity activity, String orginal_face_file, int requestCode) {
		if (!TextUtils.isEmpty(orginal_face_file)) {
			Intent intent = new Intent(activity, FaceEditEraserActivity.class);
			intent.putExtra("orginal_face_file", orginal_face_file);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_edit_eraser);
		init();
		// Read after init because setupImage needs eraserView, which init assigns.
		orginal_face_file = getIntent().getStringExtra("orginal_face_file");
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, and that value is
		// handed to setupImage as is.
		Bitmap bitmap = BitmapFactory.decodeFile(orginal_face_file);
		eraserView.setupImage(bitmap);
		MLog.e("跳转到FaceEditEraserActivity");
		MLog.e("orginal_face_file：" + orginal_face_file);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so icons, panel and slider are re-synced to whatever
		// state the view holds; for example, an eraser size of 30 puts the slider at 20.
		checkMode();
		// seek bar progress is the eraser size minus 10
		seekbar.setProgress(eraserView.getERASE_SIZE() - 10);
	}

	private void init() {
		ll_eraser_size = findViewById(R.id.ll_eraser_size);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		eraserView = (EraserView) findViewById(R.id.sticker_view);
		// Face mode off here; what it changes is decided inside EraserView.
		eraserView.setIsFaceMode(false);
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
	 * In erase mode the erase icon shows as selected and the size panel appears; in move mode the
	 * panel is set GONE, so it also takes no layout space.
	 */
	final void checkMode() {
		if (eraserView.isERASE()) {
			btn_erase.setImageResource(R.drawable.btn_eraser_eraser_sel);
			btn_move.setImageResource(R.drawable.btn_eraser_move_nor);
			ll_eraser_size.setVisibility(View.VISIBLE);
		} else {
			btn_erase.setImageResource(R.drawable.btn_eraser_eraser_nor);
			btn_move.setImageResource(R.drawable.btn_eraser_move_esl);
			ll_eraser_size.setVisibility(View.GONE);
		}
	}

	private static class BackClickListener implements View.OnClickListener {
		final FaceEditEraserActivity activity;

		BackClickListener(FaceEditEraserActivity faceediteraseractivity) {
			this.activity = faceediteraseractivity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	private static class OkClickListener implements View.OnClickListener {
		final FaceEditEraserActivity activity;

		OkClickListener(FaceEditEraserActivity faceediteraseractivity) {
			this.activity = faceediteraseractivity;
		}

		@Override
		public void onClick(View v) {
			// Writes the edited bitmap to a new file, and that one path goes both to the caller
			// and to the upload.
			String filePath = BitmapUtils.saveBitmap(activity.eraserView.creatBitmap());
			Intent intent = new Intent();
			intent.putExtra("filePath", filePath);
			// The result must be set before finish so the caller receives it.
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			// The upload is started after finish; its listener does not touch this activity and
			// reports only through an event.
			UploadFaceToServer.uploadFace(activity, filePath, new UploadFaceListener(this, filePath));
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
			// Success is broadcast on the default EventBus with the local path and the server URL,
			// so any registered subscriber can pick up the uploaded face even though this screen
			// is gone.
			EventBus.getDefault().post(new FaceEditEraserUploadSuccessEvent(filePath, face_url));
		}

		@Override
		public void error() {
		}
	}

	private static class PreviousStepClickListener implements View.OnClickListener {
		final FaceEditEraserActivity activity;

		PreviousStepClickListener(FaceEditEraserActivity faceediteraseractivity) {
			this.activity = faceediteraseractivity;
		}

		@Override
		public void onClick(View v) {
			// Undo of the last edit, kept by EraserView.
			activity.eraserView.previousStep();
		}
	}

	private static class NextStepClickListener implements View.OnClickListener {
		final FaceEditEraserActivity activity;

		NextStepClickListener(FaceEditEraserActivity faceediteraseractivity) {
			this.activity = faceediteraseractivity;
		}

		@Override
		public void onClick(View v) {
			// Redo of an undone edit, kept by EraserView.
			activity.eraserView.nextStep();
		}
	}

	private static class EraseModeClickListener implements View.OnClickListener {
		final FaceEditEraserActivity activity;

		EraseModeClickListener(FaceEditEraserActivity faceediteraseractivity) {
			this.activity = faceediteraseractivity;
		}

		@Override
		public void onClick(View v) {
			activity.eraserView.setERASE(true);
			activity.checkMode();
		}
	}

	private static class MoveModeClickListener implements View.OnClickListener {
		final FaceEditEraserActivity activity;

		MoveModeClickListener(FaceEditEraserActivity faceediteraseractivity) {
			this.activity = faceediteraseractivity;
		}

		@Override
		public void onClick(View v) {
			activity.eraserView.setERASE(false);
			activity.checkMode();
		}
	}

	private static class EraserSizeListener implements SeekBar.OnSeekBarChangeListener {
		final FaceEditEraserActivity activity;

		EraserSizeListener(FaceEditEraserActivity faceediteraseractivity)
		{
			this.activity = faceediteraseractivity;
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
		 * Maps slider progress to eraser size with an offset of 10, e.g. progress 15 gives size
		 * 25. It also fires for the setProgress call in onResume (fromUser false), which writes
		 * back the same size.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// eraser size starts at 10
			activity.eraserView.setERASE_SIZE(10 + progress);
		}
	}
}
