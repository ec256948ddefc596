/*
 * Decodes a successful login reply into a UserSession and passes it to the wrapped listener.
 * Otherwise it forwards the status code. RequestService.login installs it for sendRequest, so
 * onDataResult receives the raw reply bytes. Transport errors reach onCodeResult and pass through
 * unchanged.
 */
package tutu;

import android.util.Log;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

// 获取用户信息 回调
   class LoginReplyCallback implements ResultListener {
    final RequestService service ;
    final ResultListener callback;

    LoginReplyCallback(RequestService service,ResultListener callback) { this.service = service;
        this.callback = callback;

    }

       @Override
       public void onDataResult(Object data, int what, String msg) {
           byte[] _data = (byte[]) data;
           // The status is a short at byte 10. Only 200 leads to parsing the body; any other value
           // is forwarded with the incoming msg.
           int status = BaseRequestService.readShort(_data, 10);
           if (status == 200) {
               int uid = BaseRequestService.readInt(_data, BaseRequestService.DATA_OFFSET);
               int rid = BaseRequestService.readInt(_data, BaseRequestService.DATA_OFFSET + 4);

               int tokenLen = BaseRequestService.readShort(_data, BaseRequestService.DATA_OFFSET + 4 + 4);
               String token= service.readShortString(_data, BaseRequestService.DATA_OFFSET + 4 + 4);

               // The code reads each string's length as a short at the string's own offset, then
               // moves past it by 2 plus that length. With tokenLen 5, the nickname starts at
               // DATA_OFFSET + 15.
               int nickLen = BaseRequestService.readShort(_data, BaseRequestService.DATA_OFFSET + 4 + 4+2 + tokenLen);
               String nick = service.readShortString(_data, BaseRequestService.DATA_OFFSET + 4 + 4+2 + tokenLen);

               String portraitUrl = service.readShortString(_data, BaseRequestService.DATA_OFFSET + 4 + 4+2 + tokenLen + 2+nickLen);

               UserSession bean = new UserSession();
               // The first int read goes into resultCode and the second into userId.
               bean.resultCode = uid;
               bean.userId = rid;
               bean.token = token;
               bean.nickname = nick;
               bean.avatarUrl = portraitUrl;

               callback.onDataResult(bean, 0, "");
           } else {
               Log.v("AccountService", "login 失败");
               callback.onCodeResult(status, msg);
           }

       }


       @Override
       public void onCodeResult(int resultCode, String errMsg) {
           callback.onCodeResult(resultCode,errMsg);
       }
}
