/*
 * Lets the signed-in user request a verification code for a new phone number and then submit that
 * code to move the account to the new number. Each of the two buttons starts a background thread
 * that calls UpdatePhoneNum with the stored current number and user uid. The thread turns the JSON
 * reply into an integer through getLeft and posts that integer to mHand. mHand runs on the main
 * thread, maps each integer to a toast, and shows the progress overlay only for message 3. The
 * isLogin and isCoding flags stop a second request of the same kind from starting while one is
 * still running.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.net.UpdatePhoneNum;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换新手机号码
 */
public class HomeSetUpdatePhone extends Activity implements View.OnClickListener {
    private EditText newphonenum,edit_code;
    private String phonenum,password,currentActionTitle;
    private Button login,miss;
    private View layoutProgressBar;
    private boolean isLogin,isCoding;
    /**
     * state keeps the last "state" parsed by getLeft, and value keeps the code posted after a
     * request; worker threads write both.
     */
    private int  state,value;
    private MyApplication application;
    private MyActionBar myActionBar;
    /**
     * Message codes: 0 and 2 report errors, 101 to 107 are server rejections, 200 means a code was
     * sent, 201 means the change is complete, and 3 shows the progress overlay. The Handler is
     * created with no Looper while the Activity is built, so it binds to the main thread and can
     * touch views.
     */
    public Handler mHand=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(HomeSetUpdatePhone.this, "系统繁忙，请稍后再试",
                            Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(HomeSetUpdatePhone.this, "网络访问超时",
                            Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    Toast.makeText(HomeSetUpdatePhone.this, "手机格式错误",
                            Toast.LENGTH_LONG).show();
                    break;
                case 102:
                    Toast.makeText(HomeSetUpdatePhone.this, "新手机号码无效",
                            Toast.LENGTH_LONG).show();
                    break;
                case 103:
                    Toast.makeText(HomeSetUpdatePhone.this, "手机号码不存咋",
                            Toast.LENGTH_LONG).show();
                    break;
                case 104:
                    Toast.makeText(HomeSetUpdatePhone.this, "手机号码不存在",
                            Toast.LENGTH_LONG).show();
                    break;
                case 105:
                    Toast.makeText(HomeSetUpdatePhone.this, "手机号码已经注册",
                            Toast.LENGTH_LONG).show();
                    break;
                case 106:
                    Toast.makeText(HomeSetUpdatePhone.this, "原始手机号码无效",
                            Toast.LENGTH_LONG).show();
                    break;
                case 107:
                    Toast.makeText(HomeSetUpdatePhone.this, "验证码无效",
                            Toast.LENGTH_LONG).show();
                    break;
                case 200:
                    Toast.makeText(HomeSetUpdatePhone.this, "验证码请求成功,请稍候!",
                            Toast.LENGTH_LONG).show();
                    break;
                case 201:
                    Toast.makeText(HomeSetUpdatePhone.this, "更换手机成功",
                            Toast.LENGTH_LONG).show();
                    // On success the new number becomes both the last user and the current number,
                    // and login status is cleared. The user is then sent to HomeLogin, and the
                    // application's finishAllActivites runs after this screen finishes.
                    MyApplication application=(MyApplication) getApplicationContext();
                    application.setLastUser(newphonenum.getText().toString());
                    application.setCurrentPhoneNum(newphonenum.getText().toString());
                    application.setLoginStruts(false);
                    Intent intentZhuxiao = new Intent(HomeSetUpdatePhone.this,
                            HomeLogin.class);
                    startActivity(intentZhuxiao);
                    finish();
                    application.finishAllActivites();
                    break;
                default:
                    break;
            }
            // Every message except 3 hides the overlay, including codes the switch ignores, so
            // each reply from a worker ends the spinner that its own 3 started.
            if (msg.what==3) {
                layoutProgressBar.setVisibility(View.VISIBLE);
            } else {
                layoutProgressBar.setVisibility(View.GONE);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_phone);
        // application must be assigned before init, because init reads the current number and
        // password from it.
        application=(MyApplication) getApplication();
        init();
    }
    /**
     * 初始化加载变量
     *
     */
    public void init() {
        myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
        myActionBar.setLeftButtonShow(true);
        myActionBar.setRightButtonShow(false);
        myActionBar.setRightButton(0,R.drawable.shezhi);
        myActionBar.setProgressShow(false);
        myActionBar.setOnViewsClickListener(actionBarClickListener);
        layoutProgressBar=findViewById(R.id.layout_progress);
        layoutProgressBar.setVisibility(View.GONE);
        newphonenum=(EditText)findViewById(R.id.new_phonenum);
        login=(Button)findViewById(R.id.login);
        edit_code=(EditText)findViewById(R.id.edit_code);
        miss=(Button)findViewById(R.id.misspass);
        // phonenum is the number being replaced. It is read once here, so a later change to the
        // application's current number is not seen by this screen's requests.
        phonenum=application.getCurrentPhoneNum();
        password=application.getCurrentPass();
        setonclick();
    }
    private void setonclick() {
        login.setOnClickListener(this);
        miss.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                final String codetext=edit_code.getText().toString();
                String newnum1=newphonenum.getText().toString();
                //判断网络
                if (!IsNetWork.isNetworkAvailable(HomeSetUpdatePhone.this)) {
                    Toast.makeText(HomeSetUpdatePhone.this, "网络不给力,请稍后重试!", Toast.LENGTH_SHORT)
                            .show();
                } else if (!isLogin) {
                    // Both fields must be non-empty. For example, a filled number with a blank
                    // code shows the empty-field toast and sends no request.
                    if (newnum1.equals("") || newnum1 == null ||codetext.equals("")|| codetext == null) {
                        Toast.makeText(HomeSetUpdatePhone.this, "手机号码或验证码不能为空", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        final String newnum=newnum1;
                        // 登陆验证的时候使能
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //到了提交的时候防止用户再次点击
                                isLogin = true;
                                // Posting 3 before the network call keeps the overlay visible
                                // while updatephone blocks on this worker thread.
                                mHand.sendEmptyMessage(3);
                                UpdatePhoneNum upu = new UpdatePhoneNum();
                                // 获取服务器相应地数据
                                String result = upu.updatephone(HomeSetUpdatePhone.this, phonenum,
                                        newnum, codetext,application.getUserUid());
                                // A null or empty reply is treated as a timeout (2), and the flag
                                // is cleared so the button works again.
                                if (result == null || "".equals(result)) {
                                    // 没有从服务器获取数据
                                    mHand.sendEmptyMessage(2);
                                    // 用户这时候可以再次点击登录按钮了
                                    isLogin = false;
                                } else {
                                    // 当有网络的时候 获取服务器返回值
                                    value = getLeft(result);
                                    // The server reports success as 200 for both the code request
                                    // and the number change. Here 200 is remapped to 201, so mHand
                                    // runs the change-complete branch instead of the code-sent
                                    // toast. For example, {"state":200} gives getLeft 200, which
                                    // is posted as 201.
                                    if (value == 200) {
                                        value=201;
                                    }
                                    mHand.sendEmptyMessage(value);
                                    isLogin = false;
                                }
                            }
                        }).start();
                    }
                }
                break;
            case R.id.misspass:
                final String newnum2=newphonenum.getText().toString();
                //判断网络
                if (!IsNetWork.isNetworkAvailable(HomeSetUpdatePhone.this)) {
                    Toast.makeText(HomeSetUpdatePhone.this, "网络不给力,请稍后重试!", Toast.LENGTH_SHORT)
                            .show();
                } else if (!isCoding) {
                    // Requesting a code needs only the new number; the verification code field is
                    // not checked here.
                    if (newnum2.equals("") || newnum2 == null) {
                        Toast.makeText(HomeSetUpdatePhone.this, "手机号码不能为空", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        final String newnum=newnum2;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //当点击了获取验证码的时候
                                mHand.sendEmptyMessage(3);
                                isCoding = true;
                                UpdatePhoneNum upu = new UpdatePhoneNum();
                                // 获取服务器相应地数据
                                String result = upu.sendCode(HomeSetUpdatePhone.this, phonenum, newnum,application.getUserUid());
                                if (result == null || "".equals(result)) {
                                    // 没有从服务器获取数据
                                    mHand.sendEmptyMessage(2);
                                    isCoding = false;
                                } else {
                                    // 当有网络的时候 获取服务器返回值
                                    value = getLeft(result);
                                    mHand.sendEmptyMessage(value);
                                    isCoding = false;
                                }
                            }
                        }).start();
                    }
                }
                break;
        }
    }
    /**
     * 对返回的json数据解析
     */
    public int getLeft(String result)  {
        // Parses the reply as a JSON object and returns its integer "state". If parsing fails, or
        // "state" is missing or not an int, this method posts 2 and returns 0. The caller then
        // posts 0 as well, so both the timeout toast and the busy toast appear.
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            state = obj.getInt("state");
        } catch (JSONException e) {
            mHand.sendEmptyMessage(2);
            System.out.println(e);
            return 0;
        }
        return state;
    }

    private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

        @Override
        public void titleTextViewClicked(View v) {

        }

        @Override
        public void rightButtonClicked(View v) {

        }

        @Override
        public void leftButonClicked(View v) {
            // The left action-bar button closes this screen and returns to the previous one.
            finish();
        }
    };

    @Override
    protected void onResume() {
        // The title is set only on the first resume, because currentActionTitle stays non-null
        // afterwards.
        if (currentActionTitle == null) {
            currentActionTitle = "更换手机号";
            myActionBar.setTitle(currentActionTitle);
        }

        super.onResume();
    }
}
