/*
 * Lets the user pick a live category from a list and returns it to the caller. onCreate builds the
 * request object, initialises the Volley queue, wires the list to a CategoryAdapter and then asks
 * for the categories. The adapter reports a pick through onCategorySelected, which puts the name
 * and id into a result intent and finishes.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.APIRequest;
import com.lanvelor.platform.hahaliverec.http.APIRequestFactory;
import com.lanvelor.platform.hahaliverec.http.VolleyBase;
import com.lanvelor.platform.hahaliverec.http.bean.LiveCategoryBean;
import com.lanvelor.platform.hahaliverec.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import tutu.CategoryAdapter;

public class SelectLiveActivity extends AppCompatActivity implements View.OnClickListener,CategoryAdapter.CategorySelectListener {
    private RecyclerView recyclerView;
    private ImageButton backButton;
    private TextView currentSelectText;
    private APIRequest apiRequest;
    CategoryAdapter categoryAdapter;
    private int selectedId;
    private String selectedName = "";
    /**
     * Result code sent with the chosen category; it is a mutable static, so every instance uses
     * whatever value it currently holds.
     */
    public static int resultCode = 325;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_live);
        apiRequest = APIRequestFactory.newRequest(this);
        // The queue is set up before loadLiveCategories sends the first request.
        VolleyBase.initQueue(this);
        initViews();
        // initViews runs first, so the list and categoryAdapter exist before any category data
        // arrives.
        loadLiveCategories();
    }
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_select_live);
        currentSelectText = (TextView) findViewById(R.id.tv_current_select);
        backButton.setOnClickListener(this);
        categoryAdapter = new CategoryAdapter(this,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void loadLiveCategories() {
        // The response goes to LiveCategoryLoadCallback, which is given this activity.
        apiRequest.getLiveCategory(new LiveCategoryLoadCallback(this));
    }


    @Override
    public void onCategorySelected(LiveCategoryBean.CategoryBean category) {
        // A null category is handled as no selection: the label shows the name the caller sent in
        // the currentSelectName extra, and the screen stays open.
        if(category != null) {
            currentSelectText.setText(category.getClass_name());
            selectedId = category.getClass_id();
            selectedName = category.getClass_name();
            Intent data = new Intent();
            data.putExtra(OptionActivity.EXTRA_CATEGORY_NAME, selectedName);
            // Both extras use OptionActivity's key constants, so the receiver reads them back with
            // the same names.
            data.putExtra(OptionActivity.EXTRA_CATEGORY_ID, selectedId);
            setResult(resultCode, data);
            finish();
        } else {
            currentSelectText.setText(getIntent().getStringExtra("currentSelectName"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to MobclickAgent so the analytics session follows this
        // screen's visibility.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
