/*
 * Shows an AppSelectorFragment inside a titled screen that uses the select-title string. back()
 * closes the screen with result code 1111 and an empty intent. appInfos is a public list that this
 * class leaves for other code to fill or read.
 */
package com.mobvista.pp.module.app;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.app.db.vo.AppEntity;
import com.mobvista.pp.module.app.fragment.AppSelectorFragment;

import java.util.ArrayList;

public class AppSelectorActivity extends TitleActivity
{
    public ArrayList<AppEntity> appInfos;

    public void back()
    {
        // The caller receives 1111 as the result code in its activity result, and the intent
        // carries no extras.
        setResult(1111, new Intent());
        finish();
    }

    @Override
    protected int getResourceId()
    {
        return R.layout.activity_image_seletor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
        initView();
    }

    /**
     * Replaces whatever R.id.content holds and tags the fragment with its simple class name, so it
     * can be looked up by tag.
     */
    void addBucketFragment()
    {
        AppSelectorFragment fragment= new AppSelectorFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment, fragment.getClass().getSimpleName());
        ft.commit();
    }

    void init(){
        addBucketFragment();
    }

    void initView(){
        getTitleBar().titleText.setText(getString(R.string.app_title_select));
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
