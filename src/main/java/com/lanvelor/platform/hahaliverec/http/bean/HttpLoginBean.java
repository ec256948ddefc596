/*
 * Login response whose data holds the access token and the is_master flag as an int. The classes
 * only expose getters, and nothing here writes the fields.
 */
package com.lanvelor.platform.hahaliverec.http.bean;

import java.io.Serializable;

public class HttpLoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String access_token;
        private int is_master;

        public String getAccess_token() {
            return access_token;
        }

        public int getIs_master() {
            return is_master;
        }
    }
}
