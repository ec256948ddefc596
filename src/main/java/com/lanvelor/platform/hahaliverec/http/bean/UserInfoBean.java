package com.lanvelor.platform.hahaliverec.http.bean;

import java.io.Serializable;

/**
 * User profile response: data holds the numeric user id, nickname, avatar URL and an int xiaodian
 * count.
 */
public class UserInfoBean extends BaseBean {
    private UserBean data;

    public UserBean getData() {
        return data;
    }

    public static class UserBean implements Serializable {
        private int user_id;
        private String nickname;
        private String avatar_url;
        private int xiaodian;

        public int getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public int getXiaodian() {
            return xiaodian;
        }

        /**
         * xiaodian is the only field with a setter, so a loaded profile can have this count
         * changed in place while the rest stay as received.
         */
        public void setXiaodian(int xiaodian) {
            this.xiaodian = xiaodian;
        }
    }
}
