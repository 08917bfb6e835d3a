/*
 * Provides the form for one note's name and content. When the host activity's Intent carries a
 * NoteEntity under INTENT_NAME, the fields start with its values and saving updates that note;
 * otherwise saving inserts a new note with a random colour. NoteAddActivity's title bar drives ok,
 * which ends by calling that activity's back, so the fragment must be hosted by NoteAddActivity.
 */
package com.mobvista.pp.module.note.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.appssfly.pp.R;
import com.mobvista.pp.module.note.NoteAddActivity;
import com.mobvista.pp.module.note.db.NoteDBManager;
import com.mobvista.pp.module.note.vo.NoteEntity;
import com.mobvista.pp.utils.Color.RandomColor;

public class NoteAddFragment extends Fragment {
    static final String TAG = "NoteAddFragment";
    Context context;

    EditText name;
    EditText content;

    NoteEntity entity;

    public static final String INTENT_NAME = "note";

    /**
     * Checks the input before any write. An empty name or empty content shows a toast and returns,
     * leaving the screen open. The name is checked first, so when both are empty only the name
     * toast appears.
     */
    public void ok(){
        String mName = name.getText().toString();
        String mContent = content.getText().toString();

        if(mName == null || mName.length() <= 0){
            Toast.makeText(context, getString(R.string.note_toast_name), Toast.LENGTH_SHORT).show();
            return;
        }

        if(mContent == null || mContent.length() <= 0){
            Toast.makeText(context, getString(R.string.note_toast_content), Toast.LENGTH_SHORT).show();
            return;
        }

        if(entity == null){
            insert(mName, mContent);
        } else {
            update(mName, mContent);
        }

        NoteAddActivity activity = (NoteAddActivity) getActivity();
        activity.back();
    }

    void insert(String name, String content){
        NoteEntity entity = new NoteEntity();
        entity.name = name;
        entity.content = content;
        RandomColor randomColor = new RandomColor();
        entity.color = randomColor.randomColor();

        NoteDBManager noteDBManager = new NoteDBManager(context);
        noteDBManager.insert(entity);
    }

    /**
     * Changes the entity that came from the Intent and passes it to NoteDBManager.update. If that
     * id no longer exists in the table, update inserts the note as a new row.
     */
    void update(String name, String content){
        entity.name = name;
        entity.content = content;

        NoteDBManager noteDBManager = new NoteDBManager(context);
        noteDBManager.update(entity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_add, container, false);
        name = (EditText) view.findViewById(R.id.name);
        content = (EditText) view.findViewById(R.id.content);

        // Read in onCreateView, so the entity is already set by the time ok can run. A null entity
        // means a new note.
        entity = (NoteEntity) getActivity().getIntent().getSerializableExtra(INTENT_NAME);
        if(entity != null){
            name.setText(entity.name);
            content.setText(entity.content);
        }
        return view;
    }

}
