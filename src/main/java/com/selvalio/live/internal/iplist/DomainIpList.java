/*
 * Builds the JSON request for a domain IP-list query and reads its reply into the same object.
 * toRequestJson sends the domain, action, timestamp, signature, version and the original IPs as
 * objects keyed "ip". parseResponse fills retCode, message, the optimal IP list and isSuccessed
 * from the reply.
 */
package com.selvalio.live.internal.iplist;

import com.selvalio.common.logger.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DomainIpList implements Serializable {
    public int retCode;
    public String message;
    private String domain;
    private String timestamp;
    private List originIpList = new ArrayList();
    private List optimalIpList = new ArrayList();
    private String action;
    private String version;
    private String signature;
    public boolean isSuccessed = false;

    /**
     * The list is copied only when non-empty; null or empty leaves originIpList empty. Its
     * elements must be Strings, because toRequestJson casts each one.
     */
    public DomainIpList(String domain, String action, List list, String version, String timestamp, String signature) {
        this.domain = domain;
        this.action = action;
        if (list != null && list.size() > 0) {
            this.originIpList.clear();
            this.originIpList.addAll(list);
        }
        this.version = version;
        this.timestamp = timestamp;
        this.signature = signature;
    }

    /**
     * A JSONException is printed and swallowed, so the returned text holds only the fields put
     * before the failure. An empty origin list gives "origin-iplist":[].
     */
    public final String toRequestJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("domain", this.domain);
            params.put("action", this.action);
            params.put("timestamp", this.timestamp);
            params.put("signature", this.signature);
            params.put("version", this.version);
            JSONArray jsonArray = new JSONArray();
            Iterator ipIter = this.originIpList.iterator();
            while (ipIter.hasNext()) {
                String ip = (String) ipIter.next();
                JSONObject ipJson = new JSONObject();
                ipJson.put("ip", ip);
                jsonArray.put(ipJson);
            }
            params.put("origin-iplist", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * A missing retcode reads as 0 and counts as success. Optimal IPs are appended without
     * clearing, so a second parse adds to the first; an element without "ip" adds an empty string.
     * On malformed JSON, isSuccessed becomes false and retCode and message keep their previous
     * values.
     */
    public final DomainIpList parseResponse(String response) {
        try {
            L.i("USecretPannel", toRequestJson());
            JSONObject jsonObject = new JSONObject(response);
            int retcode = jsonObject.optInt("retcode");
            String message = jsonObject.optString("message");
            this.retCode = retcode;
            this.message = message;
            if (this.retCode == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray("optimal-iplist");
                if (jsonArray != null) {
                    int jsonArrayLength = jsonArray.length();
                    int i;
                    for (i = 0; i < jsonArrayLength; i++) {
                        String ipString = ((JSONObject) jsonArray.get(i)).optString("ip");
                        this.optimalIpList.add(ipString);
                    }
                }
                this.isSuccessed = true;
            } else {
                this.isSuccessed = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.isSuccessed = false;
        }
        return this;
    }

    /**
     * The output includes the signature and every other field.
     */
    public final String toString() {
        return "USecretPannel{action='" + this.action + '\'' + ", domain='" + this.domain + '\'' + ", originIpList=" + this.originIpList + ", version='" + this.version + '\'' + ", timestamp='" + this.timestamp + '\'' + ", signature='" + this.signature + '\'' + ", optimalIpList=" + this.optimalIpList + ", retCode=" + this.retCode + ", message='" + this.message + '\'' + ", isSuccessed=" + this.isSuccessed + '}';
    }
}
