/*
 * Runs the note list screen. It places a NoteFragment into R.id.content and turns the title bar's
 * extra button into a select-all toggle for that fragment's edit mode. isAll is state shared with
 * the fragment: this class flips it on each press, and NoteFragment.bottomOut sets it back to
 * false when edit mode ends. Each resume stores the current time in shared preferences under
 * SP_NAME and SP_KEY.
 */
package com.mobvista.pp.module.note;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.note.fragment.NoteFragment;
import com.mobvista.pp.utils.SharedPreferencesUtil;
import com.mobvista.pp.view.TitleView;

public class NoteActivity extends TitleActivity {
    public static final String SP_NAME = "NoteActivity";
    public static final String SP_KEY = "time";
    
    @Override
    public TitleView getTitleBar() {
        return super.getTitleBar();
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_image_seletor;
    }
    
    NoteFragment fragment;
    
    public boolean isAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().titleText.setText(getString(R.string.note_title));

        // NoteFragment.bottomIn makes this button visible when edit mode starts, and bottomOut
        // hides it again.
        getTitleBar().other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses outside edit mode do nothing; leaving edit mode turns isAll off.
                if(fragment.isEidt){
                    if(isAll){
                        fragment.allNo();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
                    } else {
                        fragment.all();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_on);
                    }
                    // The flag flips after the action. The first press (isAll false) marks every
                    // note and shows the on drawable, and the next press clears the marks.
                    isAll = !isAll;
                }
            }
        });

        fragment = new NoteFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content,fragment,fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The value is written on every resume, so it holds the time this screen last came to the
        // front, in milliseconds.
        SharedPreferencesUtil.setParam(SP_NAME,this,SP_KEY,System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
