/*
 * Room information response that adds no fields of its own to BaseBean.
 */
package com.lanvelor.platform.hahaliverec.http.bean;

public class RoomInfoBean extends BaseBean {
}
