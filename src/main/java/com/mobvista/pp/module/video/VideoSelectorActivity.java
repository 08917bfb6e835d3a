/*
 * Shows a VideoSelectorFragment under a title bar with a select-all toggle, and returns result
 * code 1111 to the caller when the user presses back. onCreate calls init, which sets a title,
 * wires the toggle and commits the fragment, and then initView, which overwrites that title with
 * the video-selection text. The order of those two calls decides which title is visible.
 */
package com.mobvista.pp.module.video;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.video.fragment.VideoSelectorFragment;
import com.mobvista.pp.view.TitleView;

public class VideoSelectorActivity extends TitleActivity {

    VideoSelectorFragment fragment;

    boolean isAll;
    
    @Override
    public TitleView getTitleBar() {
        return super.getTitleBar();
    }

    /**
     * The caller's onActivityResult receives 1111 with an empty Intent, so only the code carries
     * meaning.
     */
    public void back() {
        this.setResult(1111, new Intent());
        this.finish();
    }
    
    
    void addBucketFragment() {
        // Replaced by initView right after, since onCreate calls initView once init returns.
        getTitleBar().titleText.setText(getString(R.string.image_title));
        getTitleBar().other.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Unlike VideoActivity, this toggle does not check any edit state; isAll starts
                // false, so the first click selects all.
                if(isAll)  {
                    fragment.allNo();
                    getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
                }else {
                    fragment.all();
                    getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_on);
                }
                isAll = !isAll;
            }
        });

        
        fragment = new VideoSelectorFragment();
        FragmentTransaction tran = this.getFragmentManager().beginTransaction();
        tran.replace(R.id.content, fragment, fragment.getClass().getSimpleName());
        tran.commit();
        
    }
    
    void init() {
        addBucketFragment();
    }
    
    void initView() {
        getTitleBar().titleText.setText(getString(R.string.video_title_select));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish; back() sets the result and then
        // finishes itself. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come before initView, or image_title would end up as the visible title.
        this.init();
        this.initView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_image_seletor;
    }

}
