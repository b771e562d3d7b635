/*
 * Menu screen that shows the current user's phone number, nickname and avatar, all read from
 * MyApplication. Each tile opens another activity, and the action bar's right button opens
 * HomeSet. onCreate inflates the layout and calls init, which finds the views and sets up the
 * action bar. init then calls setonclick, which registers this activity as the click listener for
 * the tiles. onResume reloads the avatar and nickname on every resume, so changes made on other
 * screens show when the user returns.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.BitmapUtil;

public class HomeEranMoneyActivity extends Activity implements View.OnClickListener{
	 private View eran_qiandao;
	 private  View eran_chongzhi;
	 private View eran_company;
	 private EditText eran_name;
	 private View eran_free;
	 private View earn_sms;
	 private View earnLayout;
	 private View chongzhiView;
	 private View eran_vip;
	 private View  eran_qianbao;
	 private ImageView imageHead;
	 private TextView number; 
	 
	 private MyApplication application;
	 
	 //actionBar
	 private MyActionBar myActionBar;
	 //当前页面的标题：默认为null
	 private String currentActionTitle ;
	 
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_money);
		// Must be assigned before init, because init reads the current phone number from it.
		application = (MyApplication) getApplication();
		//初始化按钮
	init();
	}
	private void init(){
	    earnLayout= findViewById(R.id.earn_card);
	    earn_sms = findViewById(R.id.peron_sms);
	    eran_free=findViewById(R.id.free);
	    number=(TextView) findViewById(R.id.earn_number);
	    eran_qiandao=findViewById(R.id.qiandao);
	    eran_chongzhi=findViewById(R.id.chongzhi);
	    //我的公司
	    eran_company=findViewById(R.id.earn_money_my_company);
	    eran_vip=findViewById(R.id.vip);
	    eran_qianbao=findViewById(R.id.qianbao);
	    // Looks up the same view id as eran_chongzhi; the listener is registered on this
	    // reference.
	    chongzhiView = findViewById(R.id.chongzhi);
	     // 获取头像
		imageHead = (ImageView)findViewById(R.id.eran_touxiang);		
	    //处理ActionBar相关的
	    myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
	    myActionBar.setLeftButtonShow(false);
	    myActionBar.setRightButtonShow(true);
	    myActionBar.setRightButton(0,  R.drawable.shezhi);
	    myActionBar.setProgressShow(false);
	    myActionBar.setOnViewsClickListener(actionBarClickListener);
	    
		eran_name=(EditText) findViewById(R.id.eran_name);
		//昵称不可编辑
		eran_name.setFocusable(false);	  
		String currentPhoneNum = application.getCurrentPhoneNum();
		//显示手机号码
		if(currentPhoneNum!=null){
			number.setText(currentPhoneNum);
		}
		//点击事件
	setonclick();
	}
	//点击事件
	private void setonclick(){
		 earn_sms.setOnClickListener(this);
		 eran_free.setOnClickListener(this);
		 earnLayout.setOnClickListener(this);
		 eran_vip.setOnClickListener(this);
		 eran_qiandao.setOnClickListener(this);
		 chongzhiView.setOnClickListener(this);
		 eran_company.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		// Dispatches on the clicked view's id to start the matching activity; an id with no case
		// does nothing.
		switch(v.getId()){
		case R.id.earn_card:
			//个人名片
			   Intent intent2=new Intent(HomeEranMoneyActivity.this,HomePersonCardSctivity.class);
				startActivity(intent2);
				break;
		case R.id.eran_name:
			//编辑昵称
			Intent intent=new Intent(HomeEranMoneyActivity.this,HomePersonCardSctivity.class);
			startActivity(intent);
			break;
		case R.id.free:
			//免费赚话费
			Intent intent1=new Intent(HomeEranMoneyActivity.this,HomeFreeActivity.class);
			startActivity(intent1);
			break;
		case R.id.qiandao:
			//签到赚话费
			Intent intentSignIn=new Intent(HomeEranMoneyActivity.this,SignInActivity.class);
			startActivity(intentSignIn);
			break;
		case R.id.chongzhi:
			//充值
			Intent intentPaySelect=new Intent(HomeEranMoneyActivity.this,PaySelectActivity.class);
			startActivity(intentPaySelect);
			break;
		case R.id.vip:
			//开通VIP赚话费
			Intent intentvip=new Intent(HomeEranMoneyActivity.this,Vip.class);
			startActivity(intentvip);
			break;
		case R.id.earn_money_my_company:
			//我的公司
			Intent intentMyCompany=new Intent(HomeEranMoneyActivity.this,CompanyAddressBookActivity.class);
			startActivity(intentMyCompany);
			break;
		}
	}
	@Override
	protected void onResume() {
		//更改页面标题
		if(currentActionTitle == null){
			// The title is assigned only once, because currentActionTitle stays non-null after the
			// first resume.
			currentActionTitle = "更多";
			myActionBar.setTitle(currentActionTitle);
		}
		//头像的加载
		       // 获取头像
				String currentPhoto = application.getCurrentPhoto();
				if(currentPhoto != null){
					// Any exception while decoding or rounding the stored photo is ignored,
					// leaving the avatar showing whatever it showed before.
					try {
						imageHead.setImageBitmap(BitmapUtil.getRoundCornerImage(BitmapFactory.decodeFile(currentPhoto), 10));
					} catch (Exception e) {
					}
				}else{
					imageHead.setImageResource(R.drawable.touxiang);
				}

		String currentUserName = application.getCurrentUserName();
		if (currentUserName != null) {
			eran_name.setText(currentUserName);
		} else {
			// Clears a previously shown name when the application has no current user name.
			eran_name.setText("");
		}
		super.onResume();
	}
	 private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
			
			@Override
			public void titleTextViewClicked(View v) {
			}
			
			@Override
			public void rightButtonClicked(View v) {
				Intent intent = new Intent(HomeEranMoneyActivity.this,HomeSet.class);
				startActivity(intent);
				
			}
			
			
			@Override
			public void leftButonClicked(View v) {
				
			}
		};

	
}
