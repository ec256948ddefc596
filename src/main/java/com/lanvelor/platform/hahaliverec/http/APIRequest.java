/*
 * Declares the live-streaming backend calls: login, user and room lookup, categories, play and
 * push addresses, and starting or stopping a broadcast. Each call takes its inputs as plain
 * strings or ints and an HttpCallback that receives the outcome.
 */
package com.lanvelor.platform.hahaliverec.http;

import tutu.HttpCallback;

public interface APIRequest {

    public void loginHttp(String account, String pwd, HttpCallback listener);

    //获取用户信息
    public void getUserInfo(String access_token, HttpCallback listener);

    public void getLiveCategory(HttpCallback listener);

    //roomId:房间id
    public void getPlayAddress(String roomId, int type, HttpCallback listener);

    //房间信息
    public void getRoomInfo(String room_id, HttpCallback listener);

    //调起推流
    public void getPushUrl(String access_token, int record, int type, int direction, HttpCallback listener);

    //开启直播
    public void startPush(String access_token, String class_id, String room_name, HttpCallback listener);

    //停止直播
    public void stopPush(String access_token, int is_del, HttpCallback listener);
}
