/*
 * Event with user info; userInfo is null when the HTTP request failed.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.http.bean.UserInfoBean;

public class UserInfoEvent {
    public UserInfoBean userInfo;

    public UserInfoEvent(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
