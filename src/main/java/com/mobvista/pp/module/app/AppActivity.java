/*
 * Hosts an AppFragment under a titled screen. The title bar's extra button switches between
 * selecting all and none of the fragment's items, but only while the fragment is in edit mode.
 * isAll holds the current state, and it chooses both the fragment call and the button's on or off
 * background. Each time the screen resumes, it stores the current time in milliseconds in shared
 * preferences under SP_NAME and SP_KEY.
 */
package com.mobvista.pp.module.app;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.app.fragment.AppFragment;
import com.mobvista.pp.utils.SharedPreferencesUtil;
import com.mobvista.pp.view.TitleView;

public class AppActivity extends TitleActivity
{
    public static final String SP_NAME = "AppActivity";
    public static final String SP_KEY = "time";
    /**
     * Becomes true after a select-all click, and flips on each click made in edit mode.
     */
    public boolean isAll;
    AppFragment fragment;

    @Override
    public TitleView getTitleBar()
    {
        return super.getTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getTitleBar().titleText.setText(getString(R.string.app_title));

        // The listener reads fragment, which is assigned further down in onCreate. This works
        // because a click can only arrive after onCreate has returned.
        getTitleBar().other.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks outside edit mode are ignored; leaving edit mode turns isAll off.
                if (fragment.isEidt)
                {
                    if (isAll)
                    {
                        fragment.allNo();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
                    }
                    else
                    {
                        fragment.all();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_on);
                    }
                    isAll = !isAll;
                }

            }
        });

        fragment = new AppFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment, fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    protected int getResourceId()
    {
        return R.layout.activity_image_seletor;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Written on every resume, so the stored value is the time of the latest return to this
        // screen.
        SharedPreferencesUtil.setParam(SP_NAME, AppActivity.this, SP_KEY, System.currentTimeMillis());
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
