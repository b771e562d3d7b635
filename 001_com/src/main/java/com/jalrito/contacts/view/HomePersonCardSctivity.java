/*
 * Shows and edits the signed-in user's profile card: name, gender, birthday, company, school,
 * profession and head photo. On creation it posts a "usercard" request; the reply is parsed into a
 * UserCard and copied into the views by setData. If that reply has a photo URL while no local
 * photo is recorded, the image is downloaded on a worker thread and shown through mHander on the
 * UI thread. Tapping save reads the views back into a UserCard and posts a "userinfo" request; a
 * reply with state 1 stores the name in the application and closes the screen. A head photo from
 * the camera or gallery is written as PNG to a cache path and uploaded.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.UploadResultBean;
import com.jalrito.contacts.bean.UserCard;
import com.jalrito.contacts.callbacks.SexListener;
import com.jalrito.contacts.service.MyHttpClient;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.ui.SexDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePersonCardSctivity extends Activity {
	private Context mContext;
	private TextView sxttv,company, baocun, school, zhiye, phone_number, birthday_v;
	private EditText eran_name;
	private ImageView headImageView;
	private View person_sex, birthday , layoutProgressBar;
	private MyApplication application;
	private AlertDialog photoDialog;
	/**
	 * imageName and savePathString are fixed in onCreate from the current phone number; each read
	 * and write of the head photo, downloaded or picked, goes to savePathString.
	 */
	private String imageName, savePathString, currentPhoneNum, currentActionTitle;
	private MyActionBar myActionBar;
	private MyHttpClient clientGetUserInfo , clientUploadPhoto , clientUploadUserInfo;
	private UserCard userCardBean;
	/**
	 * Shared by the date dialog and updateDate: it starts at the current time and afterwards holds
	 * the last picked date, so reopening the picker starts from that date.
	 */
	Calendar c = Calendar.getInstance();
	private long currentLongBirthday;

	// ==========常量========
	/** 截取头像的宽度 */
	public static final int IMAGE_WIDTH = 200;
	/** 截取头像的高度 */
	public static final int IMAGE_HEIGHT = 200;
	/**
	 * Request codes for startActivityForResult; a gallery or camera result that carries a URI is
	 * sent on to a crop, whose result comes back under REQUEST_CROP_IMAGE.
	 */
	public static final int REQUEST_TAKE_PICTURE = 1;
	public static final int REQUEST_CHOOSE_PICTURE = 2;
	public static final int REQUEST_CROP_IMAGE = 3;
	public static final String PHOTO_TAG = "photo_head_";
	/**
	 * Sent by downLoadPhoto whether or not the download worked; the handler decides by checking
	 * the stored photo path.
	 */
	public static final int HANDLER_WHAT_DOWNLOAD_PHOTO_SUCCESS = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_card);
		mContext = this;
		application = (MyApplication) getApplication();
		currentPhoneNum = application.getCurrentPhoneNum();
		// For phone number 123 the name is "photo_head_123.png", so each signed-in number has its
		// own cached head image.
		imageName = PHOTO_TAG + currentPhoneNum + ".png";
		String sdCardPath = Environment.getExternalStorageDirectory()
				.getPath();
		savePathString = sdCardPath + "/" + MyApplication.STORGE_DIR + "/" + MyApplication.CACHE_IMG_PATH + "/" + imageName;
		// The order matters: findViews creates layoutProgressBar and the views that setEvent
		// wires, and initDao must create the HTTP clients before getUserInfoFromNet posts with
		// clientGetUserInfo.
		findViews();
		setEvent();
		initDao();
		getUserInfoFromNet();

	}

	private void initDao() {
		// One client per request type, each bound to its own response handler, so the replies to
		// the three requests are handled apart even though they share one endpoint.
		clientGetUserInfo = new MyHttpClient("http://www.server.example/interface/personal.php", asynHandlerGetInfo);
		clientUploadPhoto = new MyHttpClient("http://www.server.example/interface/personal.php", asynHandlerUploadPhoto);
		clientUploadUserInfo = new MyHttpClient("http://www.server.example/interface/personal.php", asynHandlerUploadUserInfo);
	}

	private void getUserInfoFromNet() {
		// The progress overlay stays up until asynHandlerGetInfo hides it in onSuccess or
		// onFailure.
		layoutProgressBar.setVisibility(View.VISIBLE);
		String actionParams = "action=usercard&arglen=1&arg1="+currentPhoneNum+"&uid=" + application.getUserUid();
		clientGetUserInfo.post(actionParams);
	}

	/** 保存个人信息到服务器 */
	private void saveUserInfo(UserCard userCard) {
		// gerDataFromViews returns null only when all six fields are empty, so this message is
		// shown for a wholly blank form.
		if (userCard == null) {
			Toast.makeText(this, "请先填入数据再保存", Toast.LENGTH_LONG).show();
		} else {
			String username = userCard.getUsername();
			// A name is required even when every other field is filled.
			if (username == null || "".equals(username)) {
				Toast.makeText(this, "姓名需要填写哦", Toast.LENGTH_LONG).show();
				return;
			}
			String phone = currentPhoneNum;
			String gender, birthday, company, school, profession, name;
			// Any field left null is sent as an empty value instead of the text "null".
			gender = birthday = company = school = profession = name = "";

			String birthdayValue = userCard.getBirthday();
			if (birthdayValue != null) {
				birthday = birthdayValue;
			}

			String companyValue = userCard.getCompany();
			if (companyValue != null) {
				company = companyValue;
			}

			String professionValue = userCard.getProfession();
			if (professionValue != null) {
				profession = professionValue;
			}

			String schoolValue = userCard.getSchool();
			if (schoolValue != null) {
				school = schoolValue;
			}

			String nameValue = userCard.getUsername();
			if (nameValue != null) {
				name = nameValue;
			}

			int genderValue = userCard.getGender();
			// Gender -1 means the shown text was neither 男 nor 女; it is then sent as an empty
			// arg2.
			if (genderValue != -1) {
				gender = genderValue + "";
			}
			// Seven positional arguments in the order phone, gender, birthday, company, school,
			// profession, name, matching arglen=7.
			String actionParams = "action=userinfo&arglen=7&arg1=" + phone
					+ "&arg2=" + gender + "&arg3=" + birthday + "&arg4="
					+ company + "&arg5=" + school + "&arg6=" + profession
					+ "&arg7=" + name;
			clientUploadUserInfo.post(actionParams);
			// Hidden again by asynHandlerUploadUserInfo on every outcome.
			layoutProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 下载图片并且保存到本地
	 * 
	 * @param urlStr
	 */
	private void downLoadPhoto(String urlStr) {
		// Runs on the worker thread started in setData, so the blocking network and file I/O here
		// does not stall the UI.
		try {
			URL url = new URL(urlStr);
			HttpURLConnection openConnection = (HttpURLConnection) url
					.openConnection();
			InputStream in = openConnection.getInputStream();
			byte[] buffer = new byte[8192];
			int len = 0;
			File file = new File(savePathString);
			// Missing parent folders are made first, since FileOutputStream cannot create a file
			// inside a folder that does not exist.
			if (!file.exists()) {
				File dir = file.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// Copies up to 8192 bytes per read until read reports the end of the stream.
			while ((len = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			in.close();
			// Recorded only after the whole copy completed; on an exception the path stays unset
			// and the handler leaves the image alone.
			application.setCurrentPhoto(savePathString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Views may only be touched on the UI thread, so the image is set by mHander instead of
		// here.
		mHander.sendEmptyMessage(HANDLER_WHAT_DOWNLOAD_PHOTO_SUCCESS);
	}

	private void upLoadPhoto(String filePath) {
		File file;
		try {
			file = new File(filePath);
			// The file is posted with the phone number as arg1; the reply only reaches the log in
			// asynHandlerUploadPhoto.
			clientUploadPhoto.post("action=upload&arglen=1&arg1="
					+ currentPhoneNum, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void findViews() {
		initActionBar();
		headImageView = (ImageView) this
				.findViewById(R.id.person_card_img_head);
		// 从本地读图片//本地必须存在图片才可读取
		String currentPhoto = application.getCurrentPhoto();
		if (currentPhoto != null) {
			headImageView.setImageBitmap(BitmapFactory
					.decodeFile(currentPhoto));
		}
		eran_name = (EditText) findViewById(R.id.eran_name);
		String currentUserName = application.getCurrentUserName();
		if (currentUserName != null) {
			eran_name.setText(currentUserName);
		}
		person_sex = findViewById(R.id.xingbie);
		sxttv = (TextView) findViewById(R.id.card_sex_sel);
		phone_number = (TextView) findViewById(R.id.eran_number);
		birthday_v = (TextView) findViewById(R.id.card_bir_sel);
		company = (TextView) findViewById(R.id.card_gongsi_sel);
		school = (TextView) findViewById(R.id.card_school_sel);
		zhiye = (TextView) findViewById(R.id.card_zhiye_sel);
		baocun = (TextView) findViewById(R.id.baocun);
		birthday = findViewById(R.id.birthday);

		phone_number.setText(currentPhoneNum);
		layoutProgressBar = this.findViewById(R.id.layout_progress);
		// Hidden until a request starts.
		layoutProgressBar.setVisibility(View.GONE);
	}

	/** 获得用户填入的信息 */
	private UserCard gerDataFromViews() {
		UserCard card;
		String name = eran_name.getText().toString();
		String sex = sxttv.getText().toString();
		String birthday = birthday_v.getText().toString();
		String companyStr = company.getText().toString();
		String schoolStr = school.getText().toString();
		String positionStr = zhiye.getText().toString();

		// isNotNull is true as soon as any one of the six strings is non-empty, so a partly filled
		// form still builds a card, with the missing fields as empty strings.
		if (isNotNull(new String[]{name, sex, birthday, companyStr, schoolStr,
				positionStr})) {
			// Maps the shown text to the stored code: 男 gives 1, 女 gives 0, and anything else,
			// such as an unset label, gives -1.
			int genderint = -1;
			if (sex.equals("男")) {
				genderint = 1;
			} else if (sex.equals("女")) {
				genderint = 0;
			}
			card = new UserCard(name, genderint, birthday, companyStr,
					schoolStr, positionStr);
		} else {
			card = null;
		}
		return card;
	}

	private boolean isNull(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * Returns false for a null array or one whose entries are all null or empty; for {"", "x", ""}
	 * it returns true at the second entry.
	 */
	private boolean isNotNull(String[] strs) {
		boolean flags = false;
		if (strs != null) {
			for (String string : strs) {
				if (string != null && !string.equals("")) {
					flags = true;
					break;
				}
			}
		}
		return flags;
	}

	/** 将服务器读取的数据设置到界面上 */
	private void setData() {
		if (userCardBean == null) {
			return;
		}
		int gender = userCardBean.getGender();
		// Only code 0 shows 女; 1, -1 and any other code show 男.
		if (gender == 0) {
			sxttv.setText("女");
		} else {
			sxttv.setText("男");
		}

		String birth = null;
		String birthdayValue = userCardBean.getBirthday();
		if (birthdayValue != null) {
			birth = birthdayValue;
		}
		if (birth != null) {
			birthday_v.setText(birth);
		}

		String companyValue = userCardBean.getCompany();
		if (companyValue != null) {
			company.setText(companyValue);
		}

		String profession = userCardBean.getProfession();
		if (profession != null) {
			zhiye.setText(profession);
		}

		String schoolValue = userCardBean.getSchool();
		if (schoolValue != null) {
			school.setText(schoolValue);
		}

		final String username = userCardBean.getUsername();
		if (username != null) {
			eran_name.setText(username);
			// Stored in the application too, so findViews can prefill the name next time before
			// the server answers.
			application.setCurrentUserName(username);
		}
		final String photoUrl = userCardBean.getPhoto();
		// Downloads only when no local photo path is recorded; once one exists, a server photo URL
		// is not fetched again.
		if (photoUrl != null) {
			String currentPhoto = application.getCurrentPhoto();
			if (currentPhoto == null) {
				// Network access is not allowed on the main thread, so the download runs on a
				// plain thread and reports back through mHander.
				new Thread(new Runnable() {

					@Override
					public void run() {
						downLoadPhoto(photoUrl);
					}
				}).start();
			}
		}
	}

	private void initActionBar() {
		myActionBar = (MyActionBar) this.findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setRightButton(0, R.drawable.shezhi);
		myActionBar.setProgressShow(false);
		// currentActionTitle is null on first creation, so the default title is used.
		if (currentActionTitle == null) {
			currentActionTitle = "我的名片";

		}
		myActionBar.setTitle(currentActionTitle);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
	}

	private void setEvent() {
		baocun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		birthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the date held in c, and listener writes the chosen date back
				// into c.
				DatePickerDialog dialog = new DatePickerDialog(
						HomePersonCardSctivity.this, listener,
						c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});

		person_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// SexDialog reports the choice through refreshsex, which writes it to sxttv;
				// gerDataFromViews later maps that text to a gender code.
				SexListener myListener = new SexListener() {
					@Override
					public void refreshsex(String sex) {
						sxttv.setText(sex);
					}
				};
				SexDialog dialog = new SexDialog(HomePersonCardSctivity.this,
						myListener);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
				dialog.show();

			}
		});

		headImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is built on the first tap and reused afterwards.
				if (photoDialog == null) {
					initPhotoAlertDialog();
				}
				photoDialog.show();
			}

		});

		baocun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Save reads the form into a UserCard and hands it to saveUserInfo, which checks
				// it before posting.
				UserCard userCard = gerDataFromViews();
				saveUserInfo(userCard);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initPhotoAlertDialog() {
		photoDialog = new AlertDialog.Builder(HomePersonCardSctivity.this)
				.setTitle("请选择图片来源")
				.setItems(new String[]{"相机", "相册"},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 is the camera and item 1 the gallery, matching the order
								// of the items array.
								switch (which) {
									case 0 :
										// 从相机中获取图片
										getImageByCamler();
										break;
									case 1 :
										// 从图库中选择图片
										getImageFromPhoto();
										break;
									default :
										break;
								}
								photoDialog.dismiss();
							}
						}).create();
	}

	public String getshare() {

		// Reads the "phonenumber" entry from the private "user" preferences, giving an empty
		// string when none is stored.
		SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
		String pho = settings.getString("phonenumber", "");

		return pho;
	}

	private void updateDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		birthday_v.setText(df.format(c.getTime()));
		// For 1234567890123 ms the first 10 digits give 1234567890, the time in whole seconds; a
		// count shorter than 10 digits throws and leaves currentLongBirthday unchanged.
		String millisText = c.getTimeInMillis() + "";
		try {
			this.currentLongBirthday = Long.parseLong(millisText.substring(0, 10));
		} catch (Exception e) {
		}
	}

	/** 相册选取图片 */
	private void getImageFromPhoto() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		// The result returns under REQUEST_CHOOSE_PICTURE with the picked image's URI in data.
		startActivityForResult(openAlbumIntent, REQUEST_CHOOSE_PICTURE);
	}

	/** CAMERA照相获取图片 */
	private void getImageByCamler() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With no output URI extra the camera returns a small bitmap under "data", which
		// onActivityResult handles in its extras branch.
		startActivityForResult(openCameraIntent, REQUEST_TAKE_PICTURE);

	}

	/**
	 * 从摄像头或相册回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored.
		if (resultCode == RESULT_OK && data != null) {
			Uri mImageCaptureUri = data.getData();
			Bitmap image = null;
			if (mImageCaptureUri != null) {
				// A URI result from camera or gallery is only sent on to the crop; the saving
				// below waits for the crop result, which carries its bitmap in the extras instead
				// of a URI.
				if (requestCode == REQUEST_CHOOSE_PICTURE
						|| requestCode == REQUEST_TAKE_PICTURE) {
					cropImage(mImageCaptureUri, 60, 60, REQUEST_CROP_IMAGE);
				}
			} else {
				Bundle extra = data.getExtras();
				if (extra != null) {
					// Tries getParcelable first and falls back to the untyped get for the same
					// "data" key.
					image = extra.getParcelable("data");
					if (image == null) {
						image = (Bitmap) extra.get("data");
					}
				}
			}
			if (image != null) {
				headImageView.setImageBitmap(image);
				try {
					File file = new File(savePathString);
					if (!file.exists()) {
						String parent = file.getParent();
						File fileDir = new File(parent);
						boolean mkdirs = fileDir.mkdirs();
						if (mkdirs) {
							file.createNewFile();
						}
					}
					FileOutputStream fos = new FileOutputStream(new File(
							savePathString));
					// PNG is lossless, so the quality value of 100 has no effect; a successful
					// write records the path and uploads the same file.
					boolean compress = image.compress(
							Bitmap.CompressFormat.PNG, 100, fos);
					if (compress) {
						System.out
								.println("成功保存图片到本地===>" + savePathString);
						application.setCurrentPhoto(savePathString);
						upLoadPhoto(savePathString);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the system crop activity for a square (aspect 1:1) image of outputX by outputY
		// pixels, returned as a bitmap in the result extras because return-data is true; the
		// result comes back under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
		upLoadPhoto(currentActionTitle);
	}

	// =========handler=======
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_WHAT_DOWNLOAD_PHOTO_SUCCESS : {
					// 从本地读图片//本地必须存在图片才可读取
					String currentPhoto = application.getCurrentPhoto();
					if (currentPhoto != null) {
						headImageView.setImageBitmap(BitmapFactory
								.decodeFile(currentPhoto));
					}
				}
				default :
					break;
			}
		};
	};

	// ============回调函数接口====
	private AsyncHttpResponseHandler asynHandlerGetInfo = new AsyncHttpResponseHandler() {
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int state = jsonObject.getInt("state");
				// Only state 1 carries a usercard object; other states just hide the progress
				// overlay.
				if (state == 1) {
					JSONObject usercardJson = jsonObject.getJSONObject("usercard");
					Gson gson = new Gson();
					// Gson maps the JSON object's fields onto UserCard by name.
					UserCard userCard = gson.fromJson(usercardJson.toString(),
							UserCard.class);
					if (userCard != null) {
						userCardBean = userCard;
						System.out.println(userCard);
						setData();
					}
				}
			} catch (JSONException e) {
				System.out.println("获取名片json异常" + e);
				e.printStackTrace();
			}
			// Runs after both a parsed reply and a JSON error, so the overlay does not stay up
			// once a reply arrives.
			layoutProgressBar.setVisibility(View.GONE);
			System.out.println("获取名片成功:" + response);
		};

		public void onFailure(Throwable error, String content) {
			Toast.makeText(HomePersonCardSctivity.this, "网络不给力!",
					Toast.LENGTH_SHORT).show();
			layoutProgressBar.setVisibility(View.GONE);
		};
	};
	// 上传头像回调函数
	private AsyncHttpResponseHandler asynHandlerUploadPhoto = new AsyncHttpResponseHandler() {
		public void onSuccess(String response) {
			System.out.println("上传头像成功!" + response);
		};

		public void onFailure(Throwable error, String content) {
			System.out.println("上传头像失败!"+content);
		};
	};
	// 上传用户信息回调函数
	private AsyncHttpResponseHandler asynHandlerUploadUserInfo = new AsyncHttpResponseHandler() {
		public void onSuccess(String response) {
			System.out.println("用户信息保存成功!" + response);
			Gson gson = new Gson();
			try {
				// A response Gson cannot parse throws here, and an empty body gives null, whose
				// getState call throws too; both are routed to onFailure.
				UploadResultBean fromJson = gson.fromJson(response, UploadResultBean.class);
				System.out.println(fromJson);
				if (fromJson.getState() != 1) { // 服务器未保存: 提示原因, 留在本页
					layoutProgressBar.setVisibility(View.GONE);
					Toast.makeText(HomePersonCardSctivity.this, fromJson.getPrompt(),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				onFailure(e, response);
				return;
			}
			layoutProgressBar.setVisibility(View.GONE);
			Toast.makeText(HomePersonCardSctivity.this, "保存成功!",
					Toast.LENGTH_SHORT).show();
			// Taken from the text field, not the reply, so the stored name is what was just sent.
			application.setCurrentUserName(eran_name.getText().toString());
			finish();
			
		};

		public void onFailure(Throwable error, String content) {
			System.out.println("用户信息保存失败!" + error + content);
			Toast.makeText(HomePersonCardSctivity.this, "网络不给力!",
					Toast.LENGTH_SHORT).show();
			layoutProgressBar.setVisibility(View.GONE);
		};
	};

	// ==========事件接口==========
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		@Override
		public void titleTextViewClicked(View v) {

		}

		@Override
		public void rightButtonClicked(View v) {

		}

		@Override
		public void leftButonClicked(View v) {
			// The left button only closes the screen; edits not yet saved are dropped.
			HomePersonCardSctivity.this.finish();
		}
	};
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged before
			// updateDate formats and converts the date.
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateDate();
		}
	};

}
