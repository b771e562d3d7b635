/*
 * Shows the VIP privileges screen with a back button and a recharge button that opens
 * PaySelectActivity and closes this screen.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalrito.contacts.R;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

public class Vip extends Activity{
	/**
	 * Still null on the first onResume only, so the title is set once and not on every return to
	 * the screen.
	 */
	private String currentActionTitle;
	private MyActionBar myActionBar;
private Button chongzhi;
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View v) {
		}

		@Override
		public void rightButtonClicked(View v) {
			
		}

		@Override
		public void leftButonClicked(View v) {
// The action bar's left button acts as back.
finish();
		}
	}; 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eran_vip);
		init();
	}
	public void init(){
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		chongzhi=(Button) findViewById(R.id.chongzhi);
		chongzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Vip.this,PaySelectActivity.class);
				startActivity(intent);
				// Finishing here means pressing back from the payment screen skips this page.
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		if (currentActionTitle == null) {
			// Set in onResume, so the title appears after init has wired up the action bar.
			currentActionTitle = "VIP会员特权";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
		
	}
	}
