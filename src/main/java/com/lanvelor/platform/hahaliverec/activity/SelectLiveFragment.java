/*
 * Shows live categories in a list inside a host activity and broadcasts each pick as a
 * CategorySelectEvent on the default EventBus. onCreateView inflates the view and onViewCreated
 * builds the adapter, so setCategories and setSelectedIndex work only after the view exists.
 * newInstance packs two string arguments, which onCreate reads back.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.bean.LiveCategoryBean;
import com.lanvelor.platform.hahaliverec.widget.DividerDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import tutu.CategoryAdapter;
import tutu.CategorySelectEvent;

public class SelectLiveFragment extends Fragment implements CategoryAdapter.CategorySelectListener{

    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    private View highlightView;
    private DrawerLayout drawerLayout;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    /**
     * The arguments go into a Bundle through setArguments, so they are kept when the system
     * recreates the fragment.
     */
    public static SelectLiveFragment newInstance(String param1, String param2) {
        SelectLiveFragment fragment = new SelectLiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built without newInstance; both params then
        // stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_select_live, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_select_live);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If setCategories or setSelectedIndex is called before this point, categoryAdapter is
        // still null.
        categoryAdapter = new CategoryAdapter(getActivity(),this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Dividers here use a fixed grey colour, unlike the activity's list, which uses the
        // default.
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, Color.parseColor("#787878")));
        recyclerView.setAdapter(categoryAdapter);
    }

    /**
     * The data is set before the selection, so the selected position refers to the new list.
     */
    public void setCategories(List<LiveCategoryBean.CategoryBean> categories, int selectedPosition) {
        categoryAdapter.setCategories(categories);
        categoryAdapter.setSelectedPosition(selectedPosition);
    }

    /**
     * The value is handed to the adapter as a position in the list.
     */
    public void setSelectedIndex(int selectId) {
        categoryAdapter.setSelectedPosition(selectId);
    }

    /**
     * Looks the view up in the host activity, so it needs the fragment attached and the activity's
     * layout already set; otherwise getActivity or the lookup yields null.
     */
    public void setDrawer(int viewId,DrawerLayout drawerLayout) {
        highlightView = getActivity().findViewById(viewId);
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onCategorySelected(LiveCategoryBean.CategoryBean category) {
        // The pick is posted rather than handled here, so every subscriber on the default bus
        // receives it; a null category is posted as it is.
        EventBus.getDefault().post(new CategorySelectEvent(category));
    }
}
