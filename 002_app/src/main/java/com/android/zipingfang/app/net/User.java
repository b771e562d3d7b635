package com.android.zipingfang.app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.zipingfang.app.constant.Config;
import com.android.zipingfang.app.util.Messager;

/**
 * A single instance wraps the user preferences file; every setter commits at once, blocking until
 * written.
 */
public class User {

    private static User mUser = null;

    private SharedPreferences mSharedPreferences;

    private SharedPreferences.Editor mEditor;

    private Context mContext;

    /**
     * Not synchronized; the first caller's context is kept for the life of the process.
     */
    public static User getInstance(Context context) {

        // Later calls ignore their context argument and return the first instance.
        if (mUser == null) {
            mUser = new User(context);
        }
        return mUser;
    }

    /**
     * Public as well, so an instance made directly shares the same file but not the cached editor.
     */
    public User(Context context) {
        this.mContext = context;

        mSharedPreferences = mContext.getSharedPreferences(Config.XML_USER,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * uid
     *
     * @return
     */
    public String getUid() {
        // Returns an empty string when no value has been stored. isLogin relies on this.
        return mSharedPreferences.getString("uid", "");

    }

    public void setUid(String uid) {
        mEditor.putString("uid", uid);

        mEditor.commit();
    }

    /**
     * mobilephone
     *
     * @return
     */
    public String getMobilePhone() {
        return mSharedPreferences.getString("mobilephone", "");

    }

    public void setMobilePhone(String mobilephone) {
        mEditor.putString("mobilephone", mobilephone);

        mEditor.commit();
    }

    /**
     * token
     *
     * @return
     */
    public String getToken() {
        return mSharedPreferences.getString("token", "");

    }

    public void setToken(String token) {
        mEditor.putString("token", token);

        mEditor.commit();
    }

    /**
     * 名字
     *
     * @return
     */
    public String getName() {
        return mSharedPreferences.getString("name", "");

    }

    public void setName(String name) {
        mEditor.putString("name", name);

        mEditor.commit();
    }

    /**
     * code
     *
     * @return
     */
    public String getCode() {
        return mSharedPreferences.getString("code", "");

    }

    public void setCode(String code) {
        mEditor.putString("code", code);

        mEditor.commit();
    }

    /**
     * 城市
     *
     * @return
     */
    public int getCityid() {
        // The int fields return 0 when unset.
        // 0 is the value when no id was ever stored.
        return mSharedPreferences.getInt("cityid", 0);

    }

    public void setCityid(int cityid) {
        mEditor.putInt("cityid", cityid);

        mEditor.commit();
    }

    /**
     * 地区
     *
     * @return
     */
    public int getCountyid() {
        return mSharedPreferences.getInt("countyid", 0);

    }

    public void setCountyid(int countyid) {
        mEditor.putInt("countyid", countyid);

        mEditor.commit();
    }

    /**
     * Email
     *
     * @return
     */
    public String getEmail() {
        return mSharedPreferences.getString("email", "");

    }

    public void setEmail(String email) {
        mEditor.putString("email", email);

        mEditor.commit();
    }

    /**
     * icon
     *
     * @return
     */
    public String getIcon() {
        return mSharedPreferences.getString("icon", "");

    }

    public void setIcon(String icon) {
        mEditor.putString("icon", icon);

        mEditor.commit();
    }

    /**
     * sex
     *
     * @return
     */
    public String getSex() {
        return mSharedPreferences.getString("sex", "");

    }

    public void setSex(String sex) {
        mEditor.putString("sex", sex);

        mEditor.commit();
    }

    public void logout() {
        // Clears every key in the file, not just the login fields.
        // Clears every key in the file, not just the login ones.
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * A user counts as logged in only when a non-empty uid is stored. The isNeedIntent flag and
     * the context parameter are not read; the toast uses the stored context.
     * Logged in means a non-empty stored uid; the context argument and isNeedIntent are not used.
     */
    public boolean isLogin(Context context, boolean isNeedIntent,
                           boolean isNeedTip) {

        boolean isLogined = false;

        if (!getUid().equals("")) {
            isLogined = true;
        }

        if (!isLogined && isNeedTip) {
            Messager.showToast(mContext, "还没有登录", Toast.LENGTH_SHORT);
        }

        return isLogined;
    }
}
