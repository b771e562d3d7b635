/*
 * Shows one MMS message, chosen by the id passed in the starting intent, and lets the user delete
 * it after a confirmation dialog. onCreate reads the extras, binds the views, attaches the delete
 * handler, then loads the text and image through SmsUtils. A successful delete returns RESULT_OK
 * with the message id and the caller's list position so the caller can drop that row. A failed
 * delete shows a toast and keeps the screen open.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.MMSBean;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.SmsUtils;

public class MMSActivity extends Activity {

	public static final String EXTR_KEY_MMS_MID = "mid";
	public static final String EXTR_KEY_MMS_FROM_POSITION = "position";
	public static final String EXTR_KEY_MMS_SUB = "sub";

	/**
	 * Message id from the intent; it is 0 when absent, which skips both loading and deleting.
	 */
	private int mid;
	/**
	 * Caller's list position, -1 when absent; it is only echoed back in the result.
	 */
	private int position;

	private TextView bodyTextView;
	private ImageView mmsImage;
	private MyActionBar myActionBar;
	
	private View btnRight;

	private String currentActionTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mms);
		// Must run before getMMSContent, which needs mid to be set.
		getIntentData();
		findViews();
		// Must follow findViews, because btnRight is only assigned in initActionBar.
		setEvent();
		getMMSContent();
	}

	private void findViews() {
		initActionBar();
		mmsImage = (ImageView) findViewById(R.id.mms_imageview_img);
		bodyTextView = (TextView) findViewById(R.id.mms_textview_body);
	}

	private void getMMSContent() {
		if (mid > 0) {
			MMSBean mmsBean = SmsUtils.getMMSContent(this, mid);
			// Text and image are each optional; a null field leaves that view's layout content in
			// place.
			if (mmsBean != null) {
				String body = mmsBean.contentText;
				if(body != null){
					bodyTextView.setText(body);
				}
				Bitmap bitmap = mmsBean.bitmapImg;
				if (bitmap != null) {
					mmsImage.setImageBitmap(bitmap);
				}
			}
		}
	}

	private void setEvent() {
		// Delete is wired to the right button view directly; the action bar listener's
		// rightButtonClicked does nothing.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMDialog();		
			}
		});
	}

	private void showMDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.mms_dialog_title)
				.setMessage(R.string.mms_dialog_content)
				.setPositiveButton(R.string.mms_dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteMMS();
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.mms_dialog_cancel, null).show();
	}

	private void deleteMMS() {
		if (mid <=0) {
			return ; 
		}
		int result = SmsUtils.deleteMMSById(this, mid);
		// A count above 0 means a row was removed; the result reuses the same extra keys the
		// caller sends in.
		if (result > 0) {
			Toast.makeText(this, "删除成功!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.putExtra(EXTR_KEY_MMS_MID, mid);
			intent.putExtra(EXTR_KEY_MMS_FROM_POSITION, position);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			Toast.makeText(this, "删除失败!", Toast.LENGTH_SHORT).show();
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		currentActionTitle = intent.getStringExtra(EXTR_KEY_MMS_SUB);
		mid = intent.getIntExtra(EXTR_KEY_MMS_MID, 0);
		position = intent.getIntExtra(EXTR_KEY_MMS_FROM_POSITION, -1);
	}

	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View titleTextView) {

		}

		@Override
		public void rightButtonClicked(View b) {

		}

		@Override
		public void leftButonClicked(View b) {
			finish();
		}

	};

	public void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		// Kept as a plain View so setEvent can attach the delete click to it.
		btnRight = findViewById(R.id.my_action_bar_btn_right);
	}

	@Override
	protected void onResume() {
		// The title comes from the sub extra and is reapplied each time the activity resumes.
		if (currentActionTitle != null) {
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
	}

}
