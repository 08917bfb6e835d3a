/*
 * Runs the screen that creates or edits one note by hosting NoteAddFragment. The title bar's
 * confirm button calls the fragment's ok, which checks the input, saves it and then calls back
 * here to finish with a result.
 */
package com.mobvista.pp.module.note;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.note.fragment.NoteAddFragment;

public class NoteAddActivity extends TitleActivity {
    @Override
    protected int getResourceId() {
        return R.layout.activity_image_seletor;
    }

    NoteAddFragment fragment;

    /**
     * Sets result code 1111 with an empty Intent and then finishes. NoteFragment reloads its list
     * only when the returned Intent is non-null, so the Intent, not the code, is what triggers the
     * reload.
     */
    public void back(){
        Intent intent = new Intent();
        setResult(1111, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().titleText.setText(getString(R.string.note_title_select));
        getTitleBar().otherText.setText(getString(R.string.ok));
        getTitleBar().other.setVisibility(View.VISIBLE);
        getTitleBar().other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.ok();
            }
        });

        fragment = new NoteAddFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content,fragment,fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
