/*
 * Response whose data holds one url string, exposed read-only through getters; data stays null
 * until something fills it.
 */
package com.lanvelor.platform.hahaliverec.http.bean;

import java.io.Serializable;

public class PushUrlBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
