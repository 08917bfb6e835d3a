/*
 * Shows the hidden videos in a list and lets the user mark, restore, delete or add them. select
 * reloads datas from MediaManager and builds a new adapter only when rows exist. setVideoAdapter
 * then shows either the list or the empty text, depending on that adapter. Restores run in
 * MediaManager on another thread and report back through handler's FINISH message, which reloads
 * the list; deletes reload at once. Marks live in each DesEntity's status flag, which is shared
 * with the adapter and with VideoActivity's select-all through all and allNo.
 */
package com.mobvista.pp.module.video.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.db.vo.DesEntity;
import com.mobvista.pp.manager.MediaManager;
import com.mobvista.pp.module.video.VideoActivity;
import com.mobvista.pp.module.video.VideoSelectorActivity;
import com.mobvista.pp.module.video.adapter.VideoRecycAdapter;
import com.mobvista.pp.utils.DeviceUtil;
import com.mobvista.pp.view.recycler.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * The video twin of ImageFragment: a list of the hidden videos. A long press switches to edit
 * mode, where taps mark entries and the bottom bar restores or deletes them. There is no player,
 * so a tap outside edit mode does nothing.
 */
public class VideoFragment extends Fragment {
	static final String TAG = "VideoFragment";
	final static int REQUEST_CODE = 30001;// 添加
	TextView empty;
	RecyclerView recyclerView;
	TextView add;
	VideoRecycAdapter adapter;
	ArrayList<DesEntity> datas;
	Context context;
	ProgressDialog dialog;
	LinearLayout bottom;
	/**
	 * True while edit mode is on; a long press flips it and bottomOut turns it off.
	 */
	public boolean isEidt;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so FINISH sent from
	 * MediaManager's worker thread is handled there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MediaManager.FINISH:
				select();
				setVideoAdapter();
				// When a restore leaves no hidden videos, edit mode and the bottom bar are closed
				// as well.
				if(datas==null||datas.size()<=0){
					bottomOut();
				}
				break;
			}
		}
	};

	void clear(){
		if(datas!=null){
			datas.clear();
			// Clearing in place also empties the list the old adapter holds, so select always
			// starts from nothing.
			datas = null;
		}
		if(adapter!=null){
			adapter = null;
		}
	}

	void select() {
		clear();
		datas = MediaManager.select(context, MediaManager.MedaiType.video);
		// MediaManager.select returns null for no rows, so adapter stays null and setVideoAdapter
		// shows the empty text.
		if (datas != null && datas.size() > 0) {
			adapter = new VideoRecycAdapter(context, this, datas);
		}
	}

	void setVideoAdapter() {
		if (adapter != null) {
			recyclerView.setAdapter(adapter);
			empty.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
	}

	public VideoRecycAdapter getVideoAdapter() {
		return adapter;
	}

	/**
	 * Collects the entries whose status flag is set, in list order.
	 */
	ArrayList<DesEntity> marked() {
		ArrayList<DesEntity> arrayList = new ArrayList<>();
		for(int i=0;i<datas.size();i++){
			DesEntity entity = datas.get(i);
			if(entity.status){
				arrayList.add(entity);
			}
		}
		return arrayList;
	}

	void restore(){
		ArrayList<DesEntity> arrayList = marked();
		if(arrayList.size()>0){
			// The maximum equals the marked count, matching the i + 1 progress MediaManager
			// reports after each file.
			dialog.setMax(arrayList.size());
			dialog.show();
			// Returns at once; the list is reloaded later, when handler gets FINISH.
			MediaManager.restore(context, arrayList, handler, dialog);
		}
	}

	/**
	 * Deletes on the calling thread and reloads straight away, even after an exception, which is
	 * only printed; the dialog closes either way.
	 */
	void delete() {
		ArrayList<DesEntity> arrayList = marked();
		if(arrayList.size()>0){
			dialog.setMax(arrayList.size());
			dialog.show();
			try {
				MediaManager.delete(context, arrayList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			select();
			setVideoAdapter();
			dialog.dismiss();
		}
	}

	void bottomIn(){
		// The visibility check makes repeated calls do nothing, so the slide-in runs once per edit
		// session.
		if(bottom.getVisibility()!=View.VISIBLE){
			TranslateAnimation translate = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
			bottom.startAnimation(translate);
			bottom.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			((VideoActivity)context).getTitleBar().other.setVisibility(View.VISIBLE);
		}
	}

	void bottomOut(){
		// Only acts when the bar is not already INVISIBLE; hiding it this way keeps its space in
		// the layout.
		if(bottom.getVisibility()!=View.INVISIBLE){
			TranslateAnimation translate = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
			bottom.startAnimation(translate);
			bottom.setVisibility(View.INVISIBLE);
			add.setVisibility(View.VISIBLE);
			((VideoActivity)context).getTitleBar().other.setVisibility(View.GONE);
			isEidt = false;
			// Select-all starts off again in the next edit mode.
			((VideoActivity)context).isAll = false;
			((VideoActivity)context).getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
		}
	}

	public void all(){
		if(datas!=null){
			for(int i=0;i<datas.size();i++){
				datas.get(i).status = true;
			}
			// The flags change on the DesEntity objects the adapter shows, so one notify redraws
			// every row's mark.
			adapter.notifyDataSetChanged();
		}
	}

	public void allNo(){
		if(datas!=null){
			for(int i=0;i<datas.size();i++){
				datas.get(i).status = false;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// fragment_image holds the same views a video list needs.
		View view = inflater.inflate(R.layout.fragment_image, container, false);
		empty = (TextView) view.findViewById(R.id.empty);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if(isEidt){
					// Toggles the tapped entry's mark; tapping a marked row unmarks it.
					DesEntity entity = datas.get(position);
					entity.status = !entity.status;
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				// A long press both enters and leaves edit mode: entering marks the pressed row,
				// leaving clears every mark.
				isEidt = !isEidt;
				DeviceUtil.vibrator((Activity) context);
				if(isEidt){
					DesEntity entity = datas.get(position);
					entity.status = !entity.status;
					adapter.notifyDataSetChanged();
					bottomIn();
				}else{
					allNo();
					bottomOut();
				}
			}
		}));

		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		view.findViewById(R.id.restore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// restore and delete read the marks that allNo clears.
				restore();
				allNo();
				bottomOut();
			}
		});
		view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// delete has already reloaded datas, so allNo here works on the fresh list.
				delete();
				allNo();
				bottomOut();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				allNo();
				bottomOut();
			}
		});

		add = (TextView) view.findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, VideoSelectorActivity.class);
				// The result comes back through onActivityResult with this request code.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		// Loads the list each time the view is created, so a recreated view shows the current
		// rows.
		select();
		setVideoAdapter();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whenever the selector returns with an intent, whatever the result code.
		if (requestCode == REQUEST_CODE && data != null) {
			select();
			setVideoAdapter();
		}
	}
}
