/*
 * Category list response: data is a list of entries, each pairing a numeric class_id with its
 * display class_name. data is null until something fills it, so check it before iterating.
 */
package com.lanvelor.platform.hahaliverec.http.bean;

import java.io.Serializable;
import java.util.List;

public class LiveCategoryBean extends BaseBean {
    private List<CategoryBean> data;

    public List<CategoryBean> getData() {
        return data;
    }

    public static class CategoryBean implements Serializable {
        private int class_id;
        private String class_name;

        public int getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
