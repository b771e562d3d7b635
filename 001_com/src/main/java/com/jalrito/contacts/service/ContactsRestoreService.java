/*
 * Downloads a contact backup from the server and, once the user confirms, writes it into the
 * phone's address book while showing progress. restoreDataFromNet posts the prebuilt request, and
 * asynHandler shows a waiting dialog, parses the reply through decodeJson into contactBeans and
 * groupBeans, then asks for confirmation. On confirmation, executeRestore passes contactBeans to
 * ContactsUtil on a worker thread, which reports back through restoreHandler. That handler drives
 * the progress dialog and, at the end, records the restore time and calls the
 * RestoreSuccessCallBack. isLoading blocks a second request until the first reply or failure
 * arrives.
 */
package com.jalrito.contacts.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.BackUpBean;
import com.jalrito.contacts.bean.BackUpGroup;
import com.jalrito.contacts.uitl.ContactsUtil;
import com.jalrito.contacts.uitl.SystemScreenInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 描述:联系人恢复的业务类 <br>
 * </p>
 */
public class ContactsRestoreService {

	private Activity context;
	/**
	 * Optional; saveRestoreTime checks it for null before calling it after a finished restore.
	 */
	private RestoreSuccessCallBack restoreSuccessCallBack;

	/**
	 * These views and the dialog are created together by initAletDialog on the first start
	 * message, and the loading and success cases rely on that having happened.
	 */
	private ProgressBar progressBar;
	private TextView textViewBottomNum;
	private TextView textViewBottomPercent;
	private TextView textViewLoading;
	private AlertDialog dialog;

	/**
	 * Waiting dialog for the network request, created lazily in onStart and reused afterwards.
	 */
	private ProgressDialog progressDialog;

	private MyHttpClient myHttpClient;
	private String actionParams;
	/**
	 * Filled by decodeJson; each call replaces the lists rather than appending to them.
	 */
	private List<BackUpBean> contactBeans;
	private List<BackUpGroup> groupBeans;
	/**
	 * True from posting until onSuccess or onFailure, so repeated taps do not send overlapping
	 * requests.
	 */
	private boolean isLoading;

	public ContactsRestoreService(Activity context,
			RestoreSuccessCallBack restoreSuccessCallBack) {
		this.context = context;
		this.restoreSuccessCallBack = restoreSuccessCallBack;
		initService();

	}

	private void initService() {
		// asynHandler is already set here because field initializers run before the constructor
		// body that calls initService.
		myHttpClient = new MyHttpClient("https://www.callservice.example/interface/backup.php", asynHandler);

		MyApplication application = (MyApplication) context.getApplication();
		String currentPhoneNum = application.getCurrentPhoneNum();

		// Placeholders are replaced by plain text substitution: with uid 7 and phone 100 the body
		// becomes action=restore&arglen=2&arg1=7&arg2=100, and without a current phone number the
		// word phone is left as it is.
		String actionString = "action=restore&arglen=2&arg1=uid&arg2=phone";
		if (currentPhoneNum != null) {
			actionString = actionString.replace("phone", currentPhoneNum);
		}
		actionString = actionString.replace("uid", application.getUserUid()
				+ "");
		actionParams = actionString;

	}

	/**
	 * 从网络恢复联系人信息
	 */
	public void restoreDataFromNet() {
		if (!isLoading) {
			myHttpClient.post(actionParams);
			isLoading = true;
		}
	}

	/**
	 * 保存返回的结果方便查看
	 * 
	 * @param jsonName
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private void testSaveResult(String jsonName) throws IOException {
		if (jsonName != null) {
			File file = context.getFileStreamPath("test_reslut");
			FileOutputStream out = new FileOutputStream(file);
			out.write(jsonName.getBytes());
			out.flush();
			out.close();
		}
	}

	// 初始化从服务器加载的对话框
	private void initAletDialogFromNet() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在请求云备份数据...");
	}

	/**
	 * 描述:将json字符串装备成bean
	 * 
	 * @param jsonObj
	 * @throws Exception
	 */
	public void decodeJson(JSONObject jsonObj) throws Exception {

		// The reply must hold a backup object whose groups and books entries are each read as text
		// and parsed as a JSON array; a missing key throws, and onSuccess catches it.
		JSONObject backObj = jsonObj.getJSONObject("backup");
		if (backObj != null) {
			// 1.得到分组的json字符串
			String groupString = backObj.getString("groups");
			JSONArray groupArr = new JSONArray(groupString);
			Gson gson = new Gson();
			if (groupArr != null) {
				int groupLen = groupArr.length();
				groupBeans = new ArrayList<BackUpGroup>();
				for (int i = 0; i < groupLen; i++) {
					JSONObject jsonObject = groupArr.getJSONObject(i);
					// Each element is reserialized and mapped by Gson; null results are skipped,
					// so a list can be shorter than its array.
					BackUpGroup bean = gson.fromJson(jsonObject.toString(),
							BackUpGroup.class);
					if (bean != null) {
						groupBeans.add(bean);
					}
				}
			}

			// 2.得到联系人的json字符串
			String contactsString = backObj.getString("books");
			JSONArray contactArr = new JSONArray(contactsString);
			if (contactArr != null) {
				int groupLen = contactArr.length();
				contactBeans = new ArrayList<BackUpBean>();
				for (int i = 0; i < groupLen; i++) {
					JSONObject jsonObject = contactArr.getJSONObject(i);
					BackUpBean bean = gson.fromJson(jsonObject.toString(),
							BackUpBean.class);
					if (bean != null) {
						contactBeans.add(bean);
					}
				}
			}
		}
	}

	private AsyncHttpResponseHandler asynHandler = new AsyncHttpResponseHandler() {

		public void onStart() {
			if (progressDialog == null) {
				initAletDialogFromNet();
			}
			progressDialog.show();
		};

		public void onSuccess(String jsonName) {
			progressDialog.dismiss();
			if (jsonName != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonName);
					// state 1 means a backup was returned; any other state is reported as no
					// backup data.
					if (jsonObj.getInt("state") == 1) {// 请求成功
						decodeJson(jsonObj);
						// 确认后用备份覆盖手机联系人
						if (contactBeans != null && contactBeans.size() > 0) {
							new AlertDialog.Builder(context)
									.setTitle("联系人恢复")
									.setMessage(
											"服务器共 " + contactBeans.size()
													+ " 联系人将完全覆盖至手机,确定恢复吗?")
									.setNegativeButton("取消", null)
									.setPositiveButton("恢复",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													executeRestore();
												}
											}).show();
						}
					} else {
						Toast.makeText(context, "您还没有备份数据!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Parse and decoding errors are only logged; isLoading is still cleared below.
					e.printStackTrace();
				}
			}
			isLoading = false;
		};

		public void onFailure(Throwable arg0, String msg) {
			Toast.makeText(context, "网络不给力哦!", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			isLoading = false;
		};
	};

	// 在后台线程中把备份的联系人写入通讯录
	private void executeRestore() {
		if (contactBeans != null) {
			// The write runs off the calling thread, and ContactsUtil reports progress to
			// restoreHandler, which updates views on the thread that created the handler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ContactsUtil.addContactPhones(context, contactBeans,
							restoreHandler);
				}
			}).start();
		}
	}

	private Handler restoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 carries the total count and arg2 the number done so far.
			int totalNum = msg.arg1;
			int progressNum = msg.arg2;
			switch (msg.what) {
			case ContactsUtil.HANDLER_CONTACT_RESTORE_START:// 开始恢复
				if (dialog == null) {
					initAletDialog();
				}
				dialog.show();
				progressBar.setMax(totalNum);
				break;
			case ContactsUtil.HANDLER_CONTACT_RESTORE_LOADING:// 记录进度
				progressBar.setProgress(progressNum);
				textViewBottomNum.setText(progressNum + "/" + totalNum);
				// Integer percentage rounded down: 3 of 8 gives 300 / 8 = 37%.
				textViewBottomPercent.setText((progressNum * 100 / totalNum)
						+ "%");
				Object obj = msg.obj;
				if (obj != null) {
					textViewLoading.setText("正在恢复  " + obj.toString());
				}
				break;
			case ContactsUtil.HANDLER_CONTACT_RESTORE_SUCCESS:// 恢复完毕
				dialog.dismiss();
				saveRestoreTime();
				Toast.makeText(context, "恢复成功!", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 保存恢复的时间
	private void saveRestoreTime() {
		MyApplication app = (MyApplication) context.getApplication();
		long systemTime = System.currentTimeMillis();
		// Stores the local time as yyyy-MM-dd HH:mm:ss in the application object before notifying
		// the callback.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		app.setHuiFuDate(format.format(new Date(systemTime)));
		if (restoreSuccessCallBack != null) {
			restoreSuccessCallBack.restoreSuccess();
		}
	}

	/**
	 * 初始化恢复联系人的进度条
	 */
	private void initAletDialog() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
			LayoutInflater inflater = context.getLayoutInflater();
			View dialogView = inflater.inflate(
					R.layout.restore_contacts_dialog_progress, null);
			progressBar = (ProgressBar) dialogView
					.findViewById(R.id.restore_contacts_dialog_progressbar);
			textViewBottomNum = (TextView) dialogView
					.findViewById(R.id.restore_contacts_dialog_text_bottom_num);
			textViewBottomPercent = (TextView) dialogView
					.findViewById(R.id.restore_contacts_dialog_text_bottom_percent);
			textViewLoading = (TextView) dialogView
					.findViewById(R.id.restore_contacts_dialog_text_loading);
			// Showing and dismissing once lets AlertDialog install its own layout first, so the
			// custom view set below is not replaced when the dialog is shown again.
			dialog.show();
			dialog.dismiss();
			Window window = dialog.getWindow();
			// Width is five sixths of the stored screen width, rounded down, so 720 px becomes 600
			// px; height wraps the content.
			window.setLayout(
					(SystemScreenInfo.SYS_SCREEN_WIDTH * 5 / 6),
					android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			window.setContentView(dialogView);
		}
	}

	/**
	 * 恢复成功后的回调函数
	 */
	public interface RestoreSuccessCallBack {
		public void restoreSuccess();
	}
}
