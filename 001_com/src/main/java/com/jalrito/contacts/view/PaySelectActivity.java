/*
 * Shows a phone-credit top-up screen with two ways to pay: pick a charge tier from a list, or
 * redeem a card password. onCreate builds three default tiers, then posts "action=chargetype"; on
 * a state-1 reply, asynHandler swaps the server tiers into the same list the adapter holds.
 * Tapping a tier opens PayCenterActivity for a result, and a RESULT_OK reply closes this screen.
 * Redeeming runs PaySelectXZHttp.desjiami on a worker thread, parses the reply with getLeft into
 * the shared field res, and posts its state to mHand, which shows a toast and switches the
 * progress overlay.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.net.LogCatRequest;
import com.jalrito.contacts.net.PaySelectXZHttp;
import com.jalrito.contacts.service.MakeCallDao;
import com.jalrito.contacts.service.MyHttpClient;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySelectActivity extends Activity {

	private MyActionBar myActionBar;
	private ListView listViewPaySelect;
	private AdatperPaySelectAdapter adatperPaySelectAdapter;
	/**
	 * This is the same list object the adapter holds, so addAll's clear-and-refill changes it too;
	 * after a good fetch it holds the server tiers, not the defaults.
	 */
	private List<PaySelectBean> paySelectBeans;
	private List<PaySelectBean> paySelectBeansFromNet;
	private MyHttpClient httpClient;
	
	private EditText passwordEdit;
	private Button passwordsub;
	private LogCatRequest catRequest;
	private Context mContext = null;
    private TextView pay_select_phone;
    private int state;
    
    /**
     * Set on the worker thread before the message is sent, because mHand case 1 reads achieve and
     * balance from it.
     */
    PassWordz res = null;
	
    
    /**
     * Gson fills these fields by matching the reply's keys state, prompt, achieve and balance;
     * state is then used as the mHand message code.
     */
    public class PassWordz
    {
    	
    	private int state;
    	private String prompt;
    	private String achieve;
    	private String balance;
    	
    	
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		@Override
		public String toString() {
			return "PassWordz [state=" + state + ", prompt=" + prompt
					+ ", achieve=" + achieve + ", balance=" + balance + "]";
		}
		public String getPrompt() {
			return prompt;
		}
		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}
		public String getAchieve() {
			return achieve;
		}
		public void setAchieve(String achieve) {
			this.achieve = achieve;
		}
		public String getBalance() {
			return balance;
		}
		public void setBalance(String balance) {
			this.balance = balance;
		}
    	
    }
    
    /**
     * Set true when a redemption thread starts and false once its reply is handled; the submit
     * click starts no new thread while it is true.
     */
    private boolean isLoading = false;
	private View layoutProgressBar;
	private View tvPayNet;
	private TextView tvPayNorm;
	private View rootView;
	
	/**
	 * Created while the activity is built on the main thread, so it runs there. Code 0 toasts the
	 * server prompt, 1 toasts the success amounts, 2 toasts a timeout, and 3 shows the progress
	 * overlay. Every code except 3, including unknown state values, hides the overlay; for
	 * example, state 5 hides it with no toast.
	 */
	public Handler mHand = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String prompt = (String) msg.obj;
				Toast.makeText(PaySelectActivity.this, prompt,Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(PaySelectActivity.this,
						"充值成功。充值金额"+res.getAchieve()+"元,余额"+res.getBalance()+"元",Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(PaySelectActivity.this,
						"网络超时",Toast.LENGTH_LONG).show();
				break;
				
			}
			if(msg.what == 3){
				layoutProgressBar.setVisibility(View.VISIBLE);
				return;
			}else{
				layoutProgressBar.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Receives every reply to httpClient.post, which here is only the tier-list request.
	 */
	private AsyncHttpResponseHandler asynHandler = new AsyncHttpResponseHandler(){

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			// On failure only logging happens, so the list keeps the three default tiers.
			System.out.println("话费充值列表获取失败:"+arg1+arg0);
			// Remote logging runs only when isLog is "1", on a new thread; the catch only sees
			// exceptions from creating or starting that thread.
			if("1".equals(application.getIsLog())){
				 try{  
					 new Thread(new Runnable() { 
				            public void run() {
				            	catRequest.logRequest(mContext,"充值表获取失败",null,application.getCurrentPhoneNum());
				            } }).start();
					 }catch(Exception e){
						 new Thread(new Runnable() { 
						     public void run() {
								catRequest.logRequest(mContext,"充值表获取失败err",e,application.getCurrentPhoneNum());
					            } }).start();
					 }
			}		
			
		}

		@Override
		public void onSuccess(String arg0) {
			System.out.println("话费充值列表获取成功:"+arg0);
			if("1".equals(application.getIsLog())){
				 try{  
					 new Thread(new Runnable() { 
				            public void run() {
				            	catRequest.logRequest(mContext,"充值表获取成功",null,application.getCurrentPhoneNum());
				            } }).start();
					 }catch(Exception e){
						 new Thread(new Runnable() { 
						     public void run() {
								catRequest.logRequest(mContext,"充值表获取失败err",e,application.getCurrentPhoneNum());
					            } }).start();
					 }
			}
			
			if(arg0!=null){
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					int state = jsonObject.getInt("state");
					// Any state other than 1, or a JSONException, leaves the default tiers in
					// place.
					if(state==1){
						JSONObject chargetype = jsonObject.getJSONObject("chargetype");
						double miniteMoney = jsonObject.getDouble("feeperminute");
						paySelectBeansFromNet = new ArrayList<PaySelectBean>();
						
						// Reads the keys "4", "3" and "2" in that order, so the rows come out as
						// orders 4, 3, 2; key "1" is not read. A missing key throws before addAll,
						// so the list stays unchanged.
						for(int i=4;i>1;i--){
							PaySelectBean paySelectBean = new PaySelectBean();
							paySelectBean.order = i;
							
							JSONObject singleItem = chargetype.getJSONObject(""+i);
							String charge = singleItem.getString("charge");
							paySelectBean.charge = charge;
							String achieve = singleItem.getString("achieve");
							paySelectBean.achieve = achieve;
							// The same feeperminute value is copied into each bean; getView
							// divides it by 100 for display.
							paySelectBean.miniteMoney = miniteMoney;
							paySelectBeansFromNet.add(paySelectBean);
						}
								
						if(paySelectBeansFromNet.size()>0){
							adatperPaySelectAdapter.addAll(paySelectBeansFromNet);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	};

	/**
	 * Intent extra keys that carry the chosen tier's charge and achieve strings to
	 * PayCenterActivity.
	 */
	public static final String EXTRA_KEY_CHARGE = "charge";
	public static final String EXTRA_KEY_ACHIEVE = "achieve";

	/**
	 * The per-minute rate shown in the tvPayNorm label; the float concatenates as "0.05".
	 */
	public static final float minitem = 0.05f;
    
    private MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.pay_select);
		application = (MyApplication)getApplication();
		catRequest = new LogCatRequest();
		findViews();
		initDao();
		initData();
		setAdapter();
		setEvent();
		getPaySelectDataFromNet();

	     
	     
	     if("1".equals(application.getIsLog())){
			 try{  
				 new Thread(new Runnable() { 
			            public void run() {
			            	catRequest.logRequest(mContext,"来的了充值页面start",null,application.getCurrentPhoneNum());
			            } }).start();
				 }catch(Exception e){
					 new Thread(new Runnable() { 
					     public void run() {
							catRequest.logRequest(mContext,"充值页面获取异常err",e,application.getCurrentPhoneNum());
				            } }).start();
				 }
		 }
	}

	private void setEvent() {
		listViewPaySelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The instanceof check skips any row that is not a tier bean.
				Object itemAtPosition = arg0.getItemAtPosition(position);
				if (itemAtPosition != null && itemAtPosition instanceof PaySelectBean) {
					PaySelectBean paySelectBean = (PaySelectBean) itemAtPosition;
					String charge = paySelectBean.charge;
					String achieve = paySelectBean.achieve;
					Intent intent = new Intent(PaySelectActivity.this,
							PayCenterActivity.class);
					intent.putExtra(EXTRA_KEY_CHARGE, charge);
					intent.putExtra(EXTRA_KEY_ACHIEVE, achieve);
					// Sends the 1-based row index, not the bean's order; after a fetch the first
					// row (order 4) sends 1.
					intent.putExtra("position", position+1);
					startActivityForResult(intent, REQUESTCODE_PAY);
				}
			}
		});
		
		// Runs on every layout pass of the root view.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// a large height difference means the soft keyboard is shown
				int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();  
				 // The 100-pixel threshold is raw pixels. Above it the list and both labels are
				 // hidden; at or below it they show again.
				 if (heightDiff > 100) {
					listViewPaySelect.setVisibility(View.GONE);
					tvPayNet.setVisibility(View.INVISIBLE);
					tvPayNorm.setVisibility(View.INVISIBLE);
				 }else{
					 listViewPaySelect.setVisibility(View.VISIBLE);
					 tvPayNet.setVisibility(View.VISIBLE);
					 tvPayNorm.setVisibility(View.VISIBLE);
				 }
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the pay screen for request 100 closes this screen; a cancel leaves
		// the list open.
		if(requestCode == REQUESTCODE_PAY && resultCode == RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public static final int REQUESTCODE_PAY = 100;

	protected void onResume() {
		super.onResume();
	}

	private void setAdapter() {
		adatperPaySelectAdapter = new AdatperPaySelectAdapter(
				PaySelectActivity.this, paySelectBeans);
		listViewPaySelect.setAdapter(adatperPaySelectAdapter);
	}

	/**
	 * Three fallback tiers, orders 1 to 3, shown until the server reply arrives. miniteMoney keeps
	 * its default of 10. For example, tier 2 (charge 50, achieve 30) renders as grade 银 with 80
	 * credited.
	 */
	private void initData() {
		paySelectBeans = new ArrayList<PaySelectBean>();
		for (int i = 1; i < 4; i++) {
			PaySelectBean paySelectBean = new PaySelectBean();
			paySelectBean.order = i;
			String charge = null;
			String achieve = null;
			switch (i) {
			case 1:
				charge = "100";
				achieve = "100";
				break;
			case 2:
				charge = "50";
				achieve = "30";
				break;
			case 3:
				charge = "30";
				achieve = "10";
				break;
			}
			paySelectBean.charge = charge;
			paySelectBean.achieve = achieve;
			paySelectBeans.add(paySelectBean);
		}

	}

	private void initDao() {
		// Every post made through this client reports to asynHandler.
		httpClient = new MyHttpClient("http://api.service.example/interface/pocket.php", asynHandler);
	}

	private void findViews() {
		initActionBar();
		listViewPaySelect = (ListView) findViewById(R.id.pay_select_lv);
		rootView =  findViewById(R.id.pay_select_rootview);
		tvPayNet =  findViewById(R.id.pay_select_tv_pay_net);
		tvPayNorm = (TextView) findViewById(R.id.pay_select_tv_pay_norm);
		// Gives "资费标准：0.05元分钟(市话/长途)".
		tvPayNorm.setText("资费标准："+minitem + "元分钟(市话/长途)");
		pay_select_phone =  (TextView) findViewById(R.id.pay_select_phone);
		pay_select_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showCallDialogs();
				
			}
		});
	
		
		passwordEdit =  (EditText) findViewById(R.id.pay_select_et_password);
		passwordsub = (Button) findViewById(R.id.pay_select_btn_pay_jalrito);
		layoutProgressBar = findViewById(R.id.layout_progress);
		layoutProgressBar.setVisibility(View.GONE);
		
			// Sent only when isLog is "1"; it reads the field's length at view setup, not at
			// submit.
			if("1".equals(application.getIsLog())){
				 try{  
					 new Thread(new Runnable() { 
				            public void run() {
				            	catRequest.logRequest(mContext,"输入的充值卡密码长度是："+passwordEdit.getText().length(),null,application.getCurrentPhoneNum());
				            } }).start();
					 }catch(Exception e){
						 new Thread(new Runnable() { 
						     public void run() {
								catRequest.logRequest(mContext,"获取输入输入的充值卡密码err",e,application.getCurrentPhoneNum());
					            } }).start();
					 }
			}
			
			passwordsub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: network available, then non-empty text, then no
				// redemption in flight. The first two each have their own toast; a busy click is
				// silently ignored.
				if(IsNetWork.isNetworkAvailable(PaySelectActivity.this)){
					if(!passwordEdit.getText().toString().equals("")&&passwordEdit.getText().toString()!=null){
						if(!isLoading){
							// A worker thread is used because desjiami returns its reply string
							// directly, so it blocks until done.
							new Thread(new Runnable() {

								@
								Override
								public void run() {
									isLoading = true;
									mHand.sendEmptyMessage(3);
									PaySelectXZHttp psz = new PaySelectXZHttp();
									// A null or empty reply is reported as code 2, the timeout
									// toast.
									String str = psz.desjiami(PaySelectActivity.this,passwordEdit.getText().toString(),application.getUserUid());
									Log.e("PaySelectActivity", application.getUserUid()+"=="+str);
									if(str != null&&!"".equals(str)){
										// getLeft never returns null, so getState below is always
										// callable.
										res = getLeft(str);
										Message message = new Message();
										// The server state doubles as the handler code: 0 toasts
										// the prompt, 1 toasts the credited amount and balance,
										// and any other value only hides the overlay.
										message.what = res.getState();
										message.obj = res.getPrompt();
										mHand.sendMessage(message);
										isLoading = false;
									}else{
										mHand.sendEmptyMessage(2);
										isLoading = false;
									}
								}
							}).start();
						}
					}else{
						Toast.makeText(PaySelectActivity.this, "请输入充值卡密码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(PaySelectActivity.this, "网络不给力,请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		myActionBar.setTitle(getResources().getString(
				R.string.pay_select_title));
	}

	/**
	 * The form-encoded body selects the tier-list action; the reply goes to asynHandler.
	 */
	private void getPaySelectDataFromNet() {
		httpClient.post("action=chargetype");
	}

	/**
	 * charge and achieve are integer strings in yuan. miniteMoney defaults to 10 for beans not
	 * built from the server reply.
	 */
	class PaySelectBean {
		public int order;
		public String charge;
		public String achieve;
		public double miniteMoney = 10;
	}

	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		@Override
		public void rightButtonClicked(View v) {
		}

		@Override
		public void leftButonClicked(View v) {
			finish();
		}

		@Override
		public void titleTextViewClicked(View v) {
		}
	};

	class AdatperPaySelectAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<PaySelectBean> paySelectBeans;

		public AdatperPaySelectAdapter(Context context,
				List<PaySelectBean> paySelectBeans) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.paySelectBeans = paySelectBeans;
		}

		/**
		 * A null argument is ignored; otherwise the held list is cleared and refilled in order,
		 * then the view refreshes.
		 */
		public void addAll(List<PaySelectBean> paySelectBeans) {
			if (paySelectBeans != null) {
				this.paySelectBeans.clear();
				for (PaySelectBean paySelectBean : paySelectBeans) {
					this.paySelectBeans.add(paySelectBean);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return paySelectBeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return paySelectBeans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is just the position.
			return arg0;
		}

		/**
		 * Reuses recycled rows through a ViewHolder stored in the view's tag, so findViewById runs
		 * only for newly inflated rows.
		 */
		@Override
		public View getView(int location, View contentView, ViewGroup arg2) {

			ViewHolder holder = null;
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.pay_select_list_item,
						null);

				holder = new ViewHolder();
				holder.moneyTextView = (TextView) contentView
						.findViewById(R.id.pay_select_list_item_tv_money);
				holder.tv_grade =  (TextView) contentView
						.findViewById(R.id.pay_select_list_item_tv_grade);
				
				holder.xzMoneyTextView = (TextView) contentView
						.findViewById(R.id.pay_select_list_item_tv_xzmoney);
				

				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			PaySelectBean paySelectBean = paySelectBeans.get(location);
			holder.moneyTextView.setText("¥"+paySelectBean.charge);
            // A row whose achieve is null gets only the amount text set.
            if(paySelectBean.achieve!=null){
            	try {
                	// parseInt throws on non-integer text such as "50.5"; the empty catch then
                	// leaves the grade and bonus texts unset.
                	int changeF =Integer.parseInt(paySelectBean.charge) ;
                	int achieveF =Integer.parseInt(paySelectBean.achieve) ;
                	String string = "";
                	String sgrades = "";
                	// The grade label depends only on charge: 100, 50 and 30 map to 金, 银 and 铜,
                	// and any other amount gets an empty label.
                	if(changeF==100){
                		sgrades = "金";
                	}else if(changeF==50){
                		sgrades = "银";
                	}else if(changeF==30){
                		sgrades = "铜";
                	}
                	
                	// With a positive bonus, the red figure is the credited total, charge plus
                	// achieve; for example, 30 and 10 give "充30到账40元".
                	if(achieveF>0){
                		double nget =   (double)(changeF + achieveF)  / changeF;
						String miniteMoneyStr = "每分钟"+getNumDouble(paySelectBean.miniteMoney/100 / nget, 3)+"元";
						string = "充"+paySelectBean.charge+"到账<font color='#FF0000'>"+(changeF + achieveF)+"</font>元";
                	}else{
						// A bonus of 0 replaces this text just below, so only a negative achieve
						// keeps the per-minute price; miniteMoney 10 shows "每分钟0.1元".
						String miniteMoneyStr = "每分钟"+paySelectBean.miniteMoney/100+"元";
						string = miniteMoneyStr;
                	}
                	
                	if(achieveF==0){
                		string = "充"+paySelectBean.charge+"到账<font color='#FF0000'>"+(changeF + achieveF)+"</font>元";
                	}
                	
                	holder.tv_grade.setText(sgrades);
                	holder.xzMoneyTextView.setText(Html.fromHtml(string));
				} catch (Exception e) {
					
				}
            	
            	
            }
					
			return contentView;
		}

		class ViewHolder {
			TextView moneyTextView;
			TextView xzMoneyTextView;
			TextView tv_grade;
		}
	}
	
	  /**
	   * Formats to at most num decimal places with no trailing zeros and strips grouping commas;
	   * for example, 1234.5678 with num 3 gives "1234.568".
	   */
	  public static String getNumDouble(double dou, int num) {
          DecimalFormat df = new DecimalFormat();
          df.setMinimumFractionDigits(0);
          df.setMaximumFractionDigits(num);
          return df.format(dou).replaceAll(",","");
      }

	/**
	 * Any parse failure, or a null result from Gson, becomes a PassWordz with state 2, so mHand
	 * shows the timeout toast.
	 */
	public PassWordz getLeft(String result)
    { 
            Gson gson = new Gson();
            PassWordz fromJson = null;
            try {
            	fromJson = gson.fromJson(result.toString(), PassWordz.class);
            } catch (JsonParseException e) {
            }
            if (fromJson == null) { // 无法解析的回复按网络超时提示
            	fromJson = new PassWordz();
            	fromJson.setState(2);
            }
 
           return fromJson;
    } 

	  /**
	   * Confirm asks MakeCallDao for a callback that links the user's current number to the fixed
	   * service number under the user's uid; cancel only closes the dialog.
	   */
	  public void showCallDialogs(){  
		    AlertDialog.Builder builder = new AlertDialog.Builder(PaySelectActivity.this);  
		    builder.setTitle("云通为您呼叫客服");  
		    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {  
		           MakeCallDao mcDao = new MakeCallDao(PaySelectActivity.this);
		           String callNum = application.getCurrentPhoneNum();
		           String calledNum = "4000000000";
		           String calledName = "云通客服";
		           mcDao.requestCallBack(callNum, calledNum, calledName, application.getUserUid());
		        }  
		    });  
		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {  
		              
		        }  
		    });  
		    builder.show();  
		} 

}
