/*
 * Response carrying one playback address in data.play_url; both data and play_url are null until
 * something fills them.
 */
package com.lanvelor.platform.hahaliverec.http.bean;

import java.io.Serializable;

public class PlayAddressBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String play_url;

        public String getPlay_url() {
            return play_url;
        }
    }
}
