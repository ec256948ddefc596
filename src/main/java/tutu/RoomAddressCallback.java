package tutu;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

// 获取房间地址
   class RoomAddressCallback implements ResultListener {
    final RequestService2 this_;
    final ResultListener callback;

    RoomAddressCallback(RequestService2 service,ResultListener callback) {
        this_ = service;
        this.callback = callback;
    }

       @Override
       public void onDataResult(Object data, int what, String msg) {
           byte[] _data = (byte[])data;

           int code = RequestService2.readShort(_data, 10);
           if (code == 200) {
               int roomId = RequestService2.readInt(_data, RequestService2.DATA_OFFSET);
               int host_len = RequestService2.readShort(_data, RequestService2.DATA_OFFSET + 4);
               String host = this_.readShortString(_data, RequestService2.DATA_OFFSET + 4 );

               short[] ports = RequestService2.readShortArray(_data, RequestService2.DATA_OFFSET + 4+2 + host_len);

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
