/*
 * Checks the public-key reply status and extracts the bytes after the header with readPayload. It
 * hands that array to the wrapped listener.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

class PublicKeyCallback implements ResultListener {
	 final RequestService service;
	final ResultListener callback;

	PublicKeyCallback(RequestService service, ResultListener callback) {
		this.service = service;
		this.callback = callback;

	}

	@Override
	public void onDataResult(Object data, int what, String msg) {
		byte[] _data = (byte[]) data;
		int status = BaseRequestService.readShort(_data, 10);
		if (status == 200) {
			byte[] payload = service.readPayload(_data,
					BaseRequestService.DATA_OFFSET);
			if (payload != null) {
				callback.onDataResult(payload, status, "获取公钥成功");
			} else {
				callback.onCodeResult(status, "获取公钥失败 key null");
			}
		} else {
			callback.onCodeResult(status, "获取公钥失败");
		}
	}


	@Override
	public void onCodeResult(int resultCode, String errMsg) {
		callback.onCodeResult(resultCode, errMsg);
	}
}
