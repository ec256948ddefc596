/*
 * Shows incoming comments in a dark RecyclerView that is built in code, with no layout file. The
 * comments list belongs to the fragment rather than the view, so showComment keeps collecting
 * while no view exists, and a recreated view starts from everything received so far.
 */
package com.lanvelor.platform.hahaliverec.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelor.platform.hahaliverec.model.bean.Comment;

import java.util.ArrayList;
import java.util.List;

import tutu.CommentAdapter;

/**
 * 弹幕页: 按到达顺序列出评论和礼物
 */
public class DanmuFragment extends Fragment {
    private List<Comment> comments = new ArrayList<Comment>();
    private RecyclerView danmuList;
    private CommentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        danmuList = new RecyclerView(getActivity());
        danmuList.setBackgroundColor(Color.parseColor("#333333"));
        danmuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommentAdapter(getActivity());
        adapter.setComments(comments);
        danmuList.setAdapter(adapter);
        return danmuList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping both references makes refresh() do nothing until onCreateView runs again, so
        // comments that arrive in between are only stored.
        danmuList = null;
        adapter = null;
    }

    public void showComment(Comment comment) {
        comments.add(comment);
        refresh();
    }

    /**
     * 按当前数据重新显示列表并停在最后一条
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Scrolls to the newest entry; for example, 5 comments give position 4.
            danmuList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
