/*
 * Shows an ImageSelectorFragment under a title bar whose "other" button toggles selecting all
 * items, and returns to its caller with result code 1111. Unlike ImageActivity, the toggle here
 * acts on every click without checking any edit flag.
 */
package com.mobvista.pp.module.image;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.image.fragment.ImageSelectorFragment;
import com.mobvista.pp.view.TitleView;

public class ImageSeletorActivity extends TitleActivity {

    @Override
    public TitleView getTitleBar() {
        return super.getTitleBar();
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_image_seletor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before initView, so the title set in addBucketFragment is replaced by the
        // image_title_select string; swapping the calls would leave image_title showing.
        init();
        initView();
    }

    /**
     * Reports result code 1111 with an empty Intent to the activity that started this one, then
     * closes.
     */
    public void back() {
        setResult(1111, new Intent());
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void init() {
        addBucketFragment();
    }

    void initView() {
        getTitleBar().titleText.setText(getString(R.string.image_title_select));
    }

    /**
     * Starts false, so the first click calls all() and shows the "on" background; each click flips
     * it.
     */
    boolean isAll;

    void addBucketFragment() {
        getTitleBar().titleText.setText(getString(R.string.image_title));
        getTitleBar().other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAll) {
                    fragment.allNo();
                    getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
                } else {
                    fragment.all();
                    getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_on);
                }
                isAll = !isAll;
            }
        });
        // The fragment is assigned after the listener is set, which is fine because the listener
        // looks the field up only when clicked.
        fragment = new ImageSelectorFragment();
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    ImageSelectorFragment fragment;
}
