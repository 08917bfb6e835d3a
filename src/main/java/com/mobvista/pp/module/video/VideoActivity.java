/*
 * Hosts a VideoFragment under a title bar and turns the title's extra button into a select-all
 * toggle. The click handler acts only while the fragment reports edit mode, calling all() or
 * allNo() and swapping the button image to match before flipping isAll. Each resume stores the
 * current time in shared preferences under the public SP_NAME file and SP_KEY key.
 */
package com.mobvista.pp.module.video;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.video.fragment.VideoFragment;
import com.mobvista.pp.utils.SharedPreferencesUtil;
import com.mobvista.pp.view.TitleView;

public class VideoActivity extends TitleActivity {

    public static final String SP_NAME = "VideoActivity";
    public static final String SP_KEY  = "time";
    
    /**
     * Assigned after the click listener is registered, but clicks are delivered only after
     * onCreate has returned, so the handler sees it set.
     */
    VideoFragment fragment;
    
    /**
     * Starts false, so the first click in edit mode calls all() and shows the on image; the second
     * calls allNo().
     */
    public boolean isAll;
    
    @Override
    public TitleView getTitleBar() {
        return super.getTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().titleText.setText(getString(R.string.video_title));
        getTitleBar().other.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(fragment.isEidt) {
                    if(isAll)  {
                        fragment.allNo();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
                    }else {
                        fragment.all();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_on);
                    }
                    isAll = !isAll;
                }
            }
        });
        fragment = new VideoFragment();
        FragmentTransaction tran = this.getFragmentManager().beginTransaction();
        tran.replace(R.id.content, fragment, fragment.getClass().getSimpleName());
        tran.commit();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Milliseconds since the epoch, rewritten on every resume, including a return from another
        // screen.
        SharedPreferencesUtil.setParam(VideoActivity.SP_NAME, this, VideoActivity.SP_KEY , System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getResourceId() {
        // The layout must contain R.id.content, which the fragment transaction in onCreate
        // replaces.
        return R.layout.activity_image_seletor;
    }

}
