/*
 * Persists login data in the private "loginInfo" preferences: the user session fields, the normal
 * and test account credentials, and a test-environment flag. Every write opens an editor and
 * commits synchronously. getUserSession builds a fresh UserSession from the stored keys, using
 * empty strings and -1 as defaults. clearSession writes those same values back, so a cleared
 * session and one never saved look alike.
 */
package tutu;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvelor.platform.hahaliverec.http.bean.UserInfoBean;

public class LoginSettings {
    private Context context;
    private SharedPreferences preferences;
    public LoginSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
    }

    public void saveUserSession(UserSession session) {
        SharedPreferences.Editor editor = preferences.edit();
        // Key names differ from field names: resultCode goes to "res", userId to "uid" and
        // avatarUrl to "picHeader"; getUserSession reads the same keys.
        editor.putString("token", session.token);
        editor.putString("nickname", session.nickname);
        editor.putInt("res", session.resultCode);
        editor.putInt("uid", session.userId);
        editor.putString("picHeader", session.avatarUrl);
        editor.commit();
    }

    public void saveUserBean(UserInfoBean.UserBean session) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.commit();
    }

    public void setTestEnvironment(boolean test) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("testEnvironment", test);
        editor.commit();
    }

    public boolean isTestEnvironment()  {
        // Returns false when the flag was never set.
        return preferences.getBoolean("testEnvironment", false);
    }

    public void saveAccount(String account, String psw) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account", account);
        editor.putString("psw", psw);
        editor.commit();
    }

    public void saveTestAccount(String account, String psw) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account_test", account);
        editor.putString("psw_test", psw);
        editor.commit();
    }

    /**
     * Writes only the account key and leaves the stored password as it is.
     */
    public void saveAccountName(String account){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account", account);
        editor.commit();
    }
    public void savePassword(String psw) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("psw", psw);
        editor.commit();
    }

    public UserSession getUserSession() {
        UserSession session = new UserSession();
        session.nickname = preferences.getString("nickname", "");
        session.token = preferences.getString("token", "");
        // A value of -1 for res and uid means nothing was saved or the session was cleared.
        session.resultCode = preferences.getInt("res", -1);
        session.userId = preferences.getInt("uid", -1);
        session.avatarUrl = preferences.getString("picHeader", "");
        return session;
    }

    public String getAccount(){
        return preferences.getString("account", "");
    }

    public String getPassword(){
        return preferences.getString("psw", "");
    }

    public String getTestAccount(){
        return preferences.getString("account_test", "");
    }
    public String getTestPassword(){
        return preferences.getString("psw_test", "");
    }

    /**
     * Clears the session and the normal account credentials, but keeps the test account and the
     * test-environment flag.
     */
    public void clearSession() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", "");
        editor.putString("nickname", "");
        editor.putInt("res", -1);
        editor.putInt("uid", -1);
        editor.putString("account", "");
        editor.putString("psw", "");
        editor.putString("picHeader","");
        editor.commit();
    }

    /**
     * Touches only the test credentials.
     */
    public void clearTestAccount() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account_test", "");
        editor.putString("psw_test", "");
        editor.commit();
    }

}
