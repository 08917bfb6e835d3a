/*
 * Base screen that places a subclass layout under a shared title bar. onCreate sets the common
 * base layout, and setupView inflates the layout named by getResourceId into its root
 * LinearLayout, filling it in both directions. Subclasses reach the title view through
 * getTitleBar, which is null until setupView has run.
 */
package com.mobvista.pp.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.appssfly.pp.R;
import com.mobvista.pp.view.TitleView;

public abstract class TitleActivity extends FragmentActivity {

    public Context context = TitleActivity.this;
    private TitleView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setupView();
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to; a mismatched view type
     * fails with ClassCastException at the assignment.
     */
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    protected void setupView() {
        title = getViewById(R.id.title);
        View contentView = LayoutInflater.from(TitleActivity.this).inflate(getResourceId(), null);
        LinearLayout rootView = getViewById(R.id.root);
        rootView.addView(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    /**
     * 添加资源ID
     */
    protected abstract int getResourceId();

    /**
     * 获取title控件
     */
    protected TitleView getTitleBar() {
        return title;
    }
}
