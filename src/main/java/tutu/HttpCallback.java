/*
 * Result contract for HTTP calls: a parsed bean on success, or a message string on failure.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;

public interface HttpCallback {
    void onSuccess(BaseBean bean);
    void onFailure(String errorMsg);
}
