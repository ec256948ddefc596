/*
 * Shows chat comments in a RecyclerView, with a name view and a text view per row. bindComment
 * picks a style for each comment. A speaker equal to one of three connection-status strings gets a
 * red name. Ordinary comments use the speaker and content colours, and gift comments show the gift
 * name in bold in giftColor, followed by its count. Colours are hex strings parsed at bind time,
 * so setColors takes effect on the next bind.
 */
package tutu;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder>{


	private Context context;
	/**
	 * The list passed to setComments is kept as is rather than copied, so addComment writes into
	 * the caller's list.
	 */
	private List<Comment> comments;


	/**
	 * Hex colour strings; Color.parseColor throws if one has a bad format.
	 */
	private String speakerColor = "#FF9900";
	private String contentColor = "#FFFFFF";
	private String giftColor = "#d62433";

	public CommentAdapter(Context context) {
		comments = new ArrayList<Comment>();
		this.context = context;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void addComment(Comment comment){
		// Appends to whatever list setComments last set, so that list must accept add.
		getComments().add(comment);
		notifyDataSetChanged();
	}

	private Spanned buildSpeakerText(String nickName, String content) {
		StringBuilder builder = new StringBuilder();

		builder.append("<p><font color=\"")
				.append(speakerColor)
				.append("\">")
				.append(nickName)
				.append(":")
				.append("</p>");
		builder.append("<p><font color=\"")
				.append(contentColor)
				.append("\">")
				.append(content)
				.append(":")
				.append("</p>");
		return Html.fromHtml(builder.toString());
	}


	private SpannableStringBuilder buildColoredComment(Comment comment){
		String speaker = comment.speaker;
		String content = comment.content;
		String body = speaker + ":" + content;
		SpannableStringBuilder ssb = new SpannableStringBuilder(body);

		ForegroundColorSpan speakerSpan = new ForegroundColorSpan(Color.parseColor(speakerColor));
		ForegroundColorSpan contentSpan = new ForegroundColorSpan(Color.parseColor(contentColor));

		ssb.setSpan(speakerSpan, 0, speaker.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(contentSpan, speaker.length() + 1, body.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return  ssb;
	}


	/**
	 * Does not refresh the list; rows already shown keep their old colours until they are bound
	 * again.
	 */
	public void setColors(String speakerColor, String contentColor){
		this.speakerColor = speakerColor;
		this.contentColor = contentColor;
	}

	@Override
	public void onBindViewHolder(CommentViewHolder holder, int i) {
		bindComment(holder, i);
	}

	@Override
	public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createCommentHolder(viewGroup, i);
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public int getItemCount() {
		return comments.size();
	}
	public CommentViewHolder createCommentHolder(ViewGroup parent, int viewType){
		View itemView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);
		CommentViewHolder holder = new CommentViewHolder(itemView);
		return holder;
	}


	/**
	 * Row views for the speaker name and the comment text.
	 */
	class CommentViewHolder extends RecyclerView.ViewHolder{
		private TextView nickView;
		private TextView contentView;
		public CommentViewHolder(View itemView) {
			super(itemView);
			nickView = (TextView) itemView.findViewById(R.id.tv_nick);
			contentView = (TextView) itemView.findViewById(R.id.tv_comment);
		}
	}

	/**
	 * Status rows are recognised by an exact match of the speaker against three string resources.
	 */
	public void bindComment(CommentViewHolder holder, int i){
		if (comments.get(i).speaker.equals(DensityUtil.getString(context, R.string.connecting_server))
				|| comments.get(i).speaker.equals(DensityUtil.getString(context, R.string.connect_server_failure))
				|| comments.get(i).speaker.equals(DensityUtil.getString(context, R.string.connect_server_success))) {
			holder.nickView.setTextColor(Color.RED);
			holder.nickView.setText(comments.get(i).speaker);
			holder.contentView.setText(comments.get(i).content);
		} else {
			// gift is expected to be non-null; an empty string marks a plain chat line.
			if (comments.get(i).gift.equals("")){
				holder.nickView.setTextColor(Color.parseColor(speakerColor));
				holder.contentView.setTextColor(Color.parseColor(contentColor));
				holder.nickView.setText(comments.get(i).speaker + ": ");
				holder.contentView.setText(comments.get(i).content);
			}else {
				holder.nickView.setTextColor(Color.parseColor(speakerColor));
				holder.contentView.setTextColor(Color.parseColor(contentColor));
				// The gift name is wrapped in font and bold tags, and the line is rendered with
				// Html.fromHtml. For example, gift "rose" with giftNum 3 gives the fixed prefix, a
				// bold "rose" in giftColor, then " x3".
				String giftName = "<font color=\"" + giftColor + "\"><b>" + comments.get(i).gift + "</b></font>";
				holder.contentView.setText(Html.fromHtml("送给你"+giftName+"</p> x" + comments.get(i).giftNum));
				holder.nickView.setText(comments.get(i).speaker + ":");
			}
		}
	}
}
