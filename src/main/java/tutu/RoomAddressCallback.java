/*
 * Parses a room address reply with status 200 into a RoomAddress and passes it to the wrapped
 * listener. Other statuses and transport errors go to onCodeResult.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

// 获取房间地址
   class RoomAddressCallback implements ResultListener {
    final BaseRequestService service;
    final ResultListener callback;

    RoomAddressCallback(BaseRequestService service,ResultListener callback) {
        this.service = service;
        this.callback = callback;
    }

       @Override
       public void onDataResult(Object data, int what, String msg) {
           byte[] _data = (byte[])data;

           int code = BaseRequestService.readShort(_data, 10);
           if (code == 200) {
               int roomId = BaseRequestService.readInt(_data, BaseRequestService.DATA_OFFSET);
               int host_len = BaseRequestService.readShort(_data, BaseRequestService.DATA_OFFSET + 4);
               // The host's short length prefix sits right after the room id. So the port array
               // begins 4 + 2 + host_len bytes into the body: a 9-byte host puts it at DATA_OFFSET
               // + 15.
               String host = service.readShortString(_data, BaseRequestService.DATA_OFFSET + 4 );

               short[] ports = BaseRequestService.readShortArray(_data, BaseRequestService.DATA_OFFSET + 4+2 + host_len);

               RoomAddress result = new RoomAddress();
               result.roomId = roomId;
               result.host = host;
               result.ports = ports;

               callback.onDataResult(result, code,"获取房间地址成功");
           } else {
               callback.onCodeResult(code,"获取房间地址失败");
           }
       }

       @Override
       public void onCodeResult(int resultCode, String errMsg) {
           callback.onCodeResult(resultCode, errMsg);
       }
}
