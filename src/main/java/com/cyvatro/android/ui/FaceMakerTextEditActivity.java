/*
 * Edits the sticker text and lets the user pick one of seven preset colors and step the font size.
 * onCreate reads the text, color, x/y and flags from the intent, checks the matching color button
 * and resizes the color bar once after layout. Size changes write straight to the static
 * FaceMakerActivity.textSize, so they stay in effect even if editing is cancelled. The done button
 * and the hardware back key both return text, color and position through addText, with result code
 * 1008 when update is set and 1001 otherwise. The title back button returns RESULT_CANCELED with
 * no data.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatro.android.base.BaseActivity;
import com.belsavio.expression.R;

public class FaceMakerTextEditActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	
	private EditText faceMakerEt;
	private int positionX;
	private int positionY;
	/**
	 * Read from the update extra; it selects result code 1008 instead of 1001.
	 */
	private boolean isUpdate;
	/**
	 * Defaults to FACE_MAKER (2) when the extra is missing.
	 */
	private int mClassType;
	public static final int BAOMAN_MAKER = 1;
	public static final int FACE_MAKER = 2;//表情贴
	
	
	//颜色值
	private int black;//黑色
	private int red;//红色
	private int pink;//粉色
	private int purple;//紫色
	private int blue;//蓝色
	private int cyan;//青色
	private int green;//绿色
	private RadioButton black_btn;
	private RadioButton red_btn;
	private RadioButton pink_btn;
	private RadioButton purple_btn;
	private RadioButton blue_btn;
	private RadioButton cyan_btn;
	private RadioButton green_btn;
	private View bottomColorLayout;
	private int textColor;
	/**
	 * Result intent built by addText and handed to setResult.
	 */
	Intent intentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_maker_text_edit_activity);
		// Fills the color fields before they serve as the default and are matched below.
		initColor();
		TextView myPublishBtn = (TextView) findViewById(R.id.my_publish_btn);
		myPublishBtn.setVisibility(View.VISIBLE);
		myPublishBtn.setText("完成");
		myPublishBtn.setTextColor(Color.BLACK);
		myPublishBtn.setBackgroundColor(Color.parseColor("#00000000"));
		myPublishBtn.setOnClickListener(this);
		findViewById(R.id.my_back_btn).setOnClickListener(this);
		findViewById(R.id.my_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.increase_size).setOnClickListener(this);
		findViewById(R.id.decrease_size).setOnClickListener(this);
		//颜色
		RadioGroup colorGroup= (RadioGroup) findViewById(R.id.color_select_btn);
		colorGroup.setOnCheckedChangeListener(this);
		black_btn = (RadioButton) findViewById(R.id.black_btn);
		red_btn = (RadioButton) findViewById(R.id.red_btn);
		pink_btn = (RadioButton) findViewById(R.id.pink_btn);
		purple_btn = (RadioButton) findViewById(R.id.purple_btn);
		blue_btn = (RadioButton) findViewById(R.id.blue_btn);
		cyan_btn = (RadioButton) findViewById(R.id.cyan_btn);
		green_btn = (RadioButton) findViewById(R.id.green_btn);
		
		faceMakerEt = (EditText) findViewById(R.id.face_maker_et);
		bottomColorLayout = findViewById(R.id.color_size_layout);
		faceMakerEt.setText(getIntent().getStringExtra("text"));
		faceMakerEt.setSelection(faceMakerEt.getText().length());
		textColor=getIntent().getIntExtra("textColor", black);
		// -1 marks a missing position; the value is passed back unchanged.
		positionX=getIntent().getIntExtra("x", -1);
		positionY=getIntent().getIntExtra("y", -1);
		mClassType = getIntent().getIntExtra("mClassType", 2);
		isUpdate = getIntent().getBooleanExtra("update", false);
		faceMakerEt.setTextColor(textColor);
		faceMakerEt.setTextSize(FaceMakerActivity.textSize);
		// Checks the button whose preset equals the incoming color; any other color falls back to
		// the black button. cancelCheck runs first, so at most one button ends up checked.
		if (textColor == black) {
			cancelCheck();
			black_btn.setChecked(true);
		}else if (textColor == red) {
			cancelCheck();
			red_btn.setChecked(true);
		}else if (textColor == pink) {
			cancelCheck();
			pink_btn.setChecked(true);
		}else if (textColor == purple) {
			cancelCheck();
			purple_btn.setChecked(true);
		}else if (textColor == blue) {
			cancelCheck();
			blue_btn.setChecked(true);
		}else if (textColor == cyan) {
			cancelCheck();
			cyan_btn.setChecked(true);
		}else if (textColor == green) {
			cancelCheck();
			green_btn.setChecked(true);
		}else {
			cancelCheck();
			black_btn.setChecked(true);
		}
		
		bottomColorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 只需调整一次：每次都设置布局参数会不停地重新布局
				bottomColorLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Adjusts the bar height by the gap between the black button's width and height,
				// then pins the bar to the parent bottom. For example, a 120x100 button makes the
				// bar 20 px taller, and a 100x120 button makes it 20 px shorter.
				int offset = Math.abs(black_btn.getWidth()-black_btn.getHeight());
				RelativeLayout.LayoutParams rl;
				if (black_btn.getWidth()>black_btn.getHeight()) {
					rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomColorLayout.getHeight()+offset);
					rl.height=bottomColorLayout.getHeight()+offset;
				}else {
					rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomColorLayout.getHeight()-offset);
					rl.height=bottomColorLayout.getHeight()-offset;
				}
				rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomColorLayout.setLayoutParams(rl);
			}
		});
	}
	
	
	/**
	 * Presets as opaque ARGB ints, compared by equality in onCreate.
	 */
	private void initColor(){
		black = Color.parseColor("#000000");
		red = Color.parseColor("#ef2525");
		pink = Color.parseColor("#ef25c7");
		purple = Color.parseColor("#5025ef");
		blue = Color.parseColor("#258eef");
		cyan = Color.parseColor("#25cbef");
		green = Color.parseColor("#50ef25");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Clears all seven buttons so that checking one afterward leaves exactly one selected.
	 */
	private void cancelCheck(){
		black_btn.setChecked(false);
		red_btn.setChecked(false);
		pink_btn.setChecked(false);
		purple_btn.setChecked(false);
		blue_btn.setChecked(false);
		cyan_btn.setChecked(false);
		green_btn.setChecked(false);
	}
	
	/**
	 * Treats hardware back as confirming rather than cancelling, returning the edited text just as
	 * the done button does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			addText();
			setResult(isUpdate ? 1008 : 1001, intentData);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Every class type gets an intent aimed at FaceMakerActivity carrying the text, current color
	 * and the unchanged x/y.
	 */
	private void addText(){
		switch (mClassType) {
		case FACE_MAKER:
			intentData = new Intent(this, FaceMakerActivity.class);
			break;
		default:
			intentData = new Intent(this, FaceMakerActivity.class);
			break;
		}
		intentData.putExtra("text", faceMakerEt.getText().toString());
		intentData.putExtra("textColor", textColor);
		intentData.putExtra("x", positionX);
		intentData.putExtra("y", positionY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.increase_size:
			// Has no upper bound, and the new size is shared with FaceMakerActivity immediately.
			FaceMakerActivity.textSize += 1f;
			faceMakerEt.setTextSize(FaceMakerActivity.textSize);
			break;
		case R.id.decrease_size:
			// Floors at 1: from 2 it drops to 1, and at 1 it stays.
			if (FaceMakerActivity.textSize > 1f) {
				FaceMakerActivity.textSize -= 1f;
			}
			faceMakerEt.setTextSize(FaceMakerActivity.textSize);
			break;
		case R.id.my_back_btn:
			// Sends no data intent, so FaceMakerActivity's onActivityResult skips the update.
			this.setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.my_publish_btn:
			addText();
			if (!isUpdate) {
				setResult(1001, intentData);
			}else {
				setResult(1008,intentData);
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores the chosen preset and previews it in the edit box; the value is sent back only when
	 * addText runs.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.black_btn:
			textColor=black;
			faceMakerEt.setTextColor(textColor);
			break;
		case R.id.red_btn:
			textColor=red;
			faceMakerEt.setTextColor(textColor);
			break;
		case R.id.pink_btn:
			textColor=pink;
			faceMakerEt.setTextColor(textColor);
			break;
		case R.id.purple_btn:
			textColor=purple;
			faceMakerEt.setTextColor(textColor);
			break;
		case R.id.blue_btn:
			textColor=blue;
			faceMakerEt.setTextColor(textColor);
			break;
		case R.id.cyan_btn:
			textColor=cyan;
			faceMakerEt.setTextColor(textColor);
			break;
		case R.id.green_btn:
			textColor=green;
			faceMakerEt.setTextColor(textColor);
			break;
		default:
			break;
		}
	}
	private void initTextSize(){
	}

}
