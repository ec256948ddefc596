/*
 * Reads one string from the start of the user-info reply body. When the status is 200, it forwards
 * that string to the wrapped listener.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

// 获取用户信息 回调
   class TokenCallback implements ResultListener {
    final RequestService service ;
    final ResultListener callback;

    TokenCallback(RequestService service,ResultListener callback) {
        this.service = service;
        this.callback = callback;

    }

       @Override
       public void onDataResult(Object data, int what, String msg) {
           byte[] _data = (byte[]) data;

           int status = BaseRequestService.readShort(_data, 10);
           if (status == 200) {
               String token = service.readShortString(_data, BaseRequestService.DATA_OFFSET);
               callback.onDataResult(token, status,"成功");
           } else {
               callback.onCodeResult(status,"失败");
           }
       }


       @Override
       public void onCodeResult(int resultCode, String errMsg) {
           // Transport errors keep their code, but the incoming message is replaced by the fixed
           // failure text.
           callback.onCodeResult(resultCode,"失败");
       }
}
