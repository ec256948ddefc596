/*
 * Sends one statistics record as a single HTTP GET, encoding ReportInfo fields as query
 * parameters, and reports whether the request went out without an I/O error.
 */
package com.selvalio.live.internal.request;

import android.content.Context;
import android.text.TextUtils;

import com.selvalio.common.logger.L;
import com.selvalio.common.util.OkHttpUtil;
import com.selvalio.live.internal.model.ReportInfo;

import java.io.IOException;

public class ReportClient {

    private static ReportClient mInstance;

    private static String url_report = "http://report.video.streaming.example:8080/report";

    public static ReportClient getInstance(Context context) {
        if (mInstance == null)
            synchronized (ReportClient.class) {
                if (mInstance == null) {
                    mInstance = new ReportClient();
                }
            }

        return mInstance;
    }

    //返回是否上报成功
    public static boolean report(ReportInfo reportInfo) {
        boolean isSuccess = false;
        try {
            StringBuilder sbUrl = new StringBuilder();
            sbUrl.append(url_report).append("?");
            StringBuilder sb = new StringBuilder();
            // Optional string fields are added only when TextUtils.isEmpty reports them non-empty,
            // so null and "" both drop the key entirely.
            if(!TextUtils.isEmpty(reportInfo.vid)){
                sb.append("vid=" + reportInfo.vid + "&");
            }

            if(!TextUtils.isEmpty(reportInfo.host)){
                sb.append("host=" + reportInfo.host + "&");
            }

            // step, platform, protocol, network, bi and bt are appended unconditionally, whatever
            // their value.
            sb.append("step=" + reportInfo.step + "&");

            if(!TextUtils.isEmpty(reportInfo.loc)){
                sb.append("loc=" + reportInfo.loc + "&");
            }

            if(!TextUtils.isEmpty(reportInfo.pid)){
                sb.append("pid=" + reportInfo.pid + "&");
            }

            if(!TextUtils.isEmpty(reportInfo.version)){
                sb.append("version=" + reportInfo.version +"&");
            }

            if(!TextUtils.isEmpty(reportInfo.env)) {
                sb.append("env=" + reportInfo.env + "&");
            }

            if(!TextUtils.isEmpty(reportInfo.cmid)) {
                sb.append("cmid=" + reportInfo.cmid + "&");
            }

            sb.append("platform=" + reportInfo.platform+"&");

            if(!TextUtils.isEmpty(reportInfo.timestamp)) {
                sb.append("timestamp=" + reportInfo.timestamp + "&");
            }

            sb.append("protocol=" + reportInfo.protocol+"&");
            sb.append("network=" + reportInfo.network+"&");

            if(!TextUtils.isEmpty(reportInfo.val)) {
                sb.append("val=" + reportInfo.val + "&");
            }

            sb.append("bi=" + reportInfo.bi+"&");
            sb.append("bt=" + reportInfo.bt+"&");

            if(!TextUtils.isEmpty(reportInfo.val1)) {
                sb.append("val1=" + reportInfo.val1 + "&");
            }

            if(!TextUtils.isEmpty(reportInfo.val2)) {
                sb.append("val2=" + reportInfo.val2 + "&");
            }

            sbUrl.append(sb.toString());
            OkHttpUtil.get(sbUrl.toString());
            // Reached only when the GET returned without throwing, so true means the request
            // completed, not that the server accepted the data.
            isSuccess = true;

        } catch (IOException e) {
            L.e("UEasyStreaming", "post report failed");
            isSuccess = false;
        }
        return isSuccess;
    }
}
