/*
 * A CommentAdapter that turns system notices into readable text before storing them.
 */
package tutu;

import android.content.Context;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;

/**
 * 录屏直播页的聊天列表: 显示同 CommentAdapter, 另把系统提示类型换成提示文字
 */
public class ChatAdapter extends CommentAdapter {
	public static final int ROOM_LBS_NOTICE = 1;
	public static final int ENTER_ROOM_NOTICE = 2;
	public static final int RECONNECT_NOTICE = 3;

	private Context context;

	public ChatAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void addComment(Comment comment) {
		// Writes the notice text into speaker of the passed Comment itself, before super stores
		// it; noticeType 0 and any other value leave the comment unchanged.
		switch (comment.noticeType) {
			case ROOM_LBS_NOTICE:
				comment.speaker = context.getString(R.string.connecting_server);
				break;
			case ENTER_ROOM_NOTICE:
				comment.speaker = context.getString(R.string.connect_server_success);
				break;
			case RECONNECT_NOTICE:
				comment.speaker = context.getString(R.string.try_reconnect_danmu);
				break;
		}
		super.addComment(comment);
	}
}
