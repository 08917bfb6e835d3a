/*
 * Hosts an ImageFragment in the content container under a title bar whose "other" button selects
 * or clears every item, and records a timestamp in shared preferences each time the screen returns
 * to the foreground. The click listener reads the fragment field at click time, so it works even
 * though the fragment is created after the listener is attached.
 */
package com.mobvista.pp.module.image;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.image.fragment.ImageFragment;
import com.mobvista.pp.utils.SharedPreferencesUtil;
import com.mobvista.pp.view.TitleView;

public class ImageActivity extends TitleActivity {
    public static final String SP_NAME = "ImageActivity";
    public static final String SP_KEY = "time";

    @Override
    public TitleView getTitleBar() {
        return super.getTitleBar();
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_image_seletor;
    }

    /**
     * Tracks which state the select-all toggle is in; it flips after each handled click and starts
     * false, so the first click calls all().
     */
    public boolean isAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().titleText.setText(getString(R.string.image_title));
        getTitleBar().other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only acts while the fragment's isEidt flag is set; otherwise clicks
                // are ignored and isAll keeps its value.
                if (fragment.isEidt) {
                    if (isAll) {
                        fragment.allNo();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
                    } else {
                        fragment.all();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_on);
                    }
                    isAll = !isAll;
                }
            }
        });
        fragment = new ImageFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    ImageFragment fragment;

    @Override
    public void onResume() {
        super.onResume();
        // Overwrites the stored value under SP_NAME/SP_KEY with the current epoch milliseconds on
        // every resume, including the first one after onCreate.
        SharedPreferencesUtil.setParam(SP_NAME, this, SP_KEY, System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
