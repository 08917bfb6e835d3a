/*
 * Shows the app's stored images in a four-column grid and lets the user mark entries to restore or
 * delete them. select reloads datas from MediaManager and builds an adapter only for a non-empty
 * list; setImageAdapter then shows the grid or the empty text depending on whether an adapter
 * exists, so every call of select here is followed by setImageAdapter. A long press toggles
 * isEidt, which decides whether a tap marks an entry or opens ImageShowActivity. bottomIn and
 * bottomOut slide the action bar in and out and keep the host ImageActivity's title bar in step. A
 * restore finishes through handler, whose FINISH message reloads the grid.
 */
package com.mobvista.pp.module.image.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.mobvista.pp.module.image.ImageActivity;
import com.mobvista.pp.module.image.ImageSeletorActivity;
import com.mobvista.pp.module.image.ImageShowActivity;
import com.mobvista.pp.module.image.adapter.ImageRecycAdapter;
import com.mobvista.pp.utils.DeviceUtil;
import com.mobvista.pp.view.recycler.RecyclerItemClickListener;

import java.util.ArrayList;

public class ImageFragment extends Fragment {
	static final String TAG = "ImageFragment";
	/**
	 * Request code for ImageSeletorActivity; onActivityResult reloads only when the code matches
	 * and a result intent came back.
	 */
	final static int REQUEST_CODE = 20001;// 添加
	TextView empty;
	RecyclerView recyclerView;
	TextView add;
	ImageRecycAdapter adapter;
	ArrayList<DesEntity> datas;
	Context context;
	ProgressDialog dialog;
	LinearLayout bottom;
	/**
	 * True while in edit mode; reset to false by bottomOut, so every path that hides the action
	 * bar also leaves edit mode.
	 */
	public boolean isEidt;
	
	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that constructs the
	 * fragment; MediaManager.restore receives it and posts FINISH when done.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MediaManager.FINISH:
				select();
				setImageAdapter();
				// If the reload leaves nothing on screen there is nothing left to act on, so the
				// action bar is hidden and edit mode ends.
				if(datas==null||datas.size()<=0){
					bottomOut();
				}
				break;
			}
		}
	};
	
	/**
	 * Drops the old list and adapter so that if the next load comes back empty, adapter stays null
	 * and setImageAdapter shows the empty text rather than stale items.
	 */
	void clear(){
		if(datas!=null){
			datas.clear();
			datas = null;
		}
		if(adapter!=null){
			adapter = null;
		}
	}
	
	void select() {
		clear();
		datas = MediaManager.select(context, MediaManager.MedaiType.image);
		// A null or empty result leaves adapter null, which is the signal setImageAdapter uses to
		// pick the empty view.
		if (datas != null && datas.size() > 0) {
			adapter = new ImageRecycAdapter(context, datas);
		}
	}

	void setImageAdapter() {
		if (adapter != null) {
			recyclerView.setAdapter(adapter);
			empty.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requires datas to be non-null. The dialog max is the marked count, so 3 marked entries give
	 * a max of 3. With nothing marked, nothing happens. This method does not reload the list; the
	 * handler does that on MediaManager.FINISH.
	 */
	void restore(){
		ArrayList<DesEntity> arrayList = new ArrayList<>();
		for(int i=0;i<datas.size();i++){
			DesEntity entity = datas.get(i);
			// status is the per-entry mark set by taps, long presses and all(); only marked
			// entries are passed on.
			if(entity.status){
				arrayList.add(entity);
			}
		}
		if(arrayList!=null&&arrayList.size()>0){
			dialog.setMax(arrayList.size());
			dialog.show();
			MediaManager.restore(context, arrayList, handler, dialog);
		}
	}

	/**
	 * Deletes on the calling thread and reloads straight away. An exception is only printed; the
	 * reload still shows what is left.
	 */
	void delete() {
		ArrayList<DesEntity> arrayList = new ArrayList<>();
		for(int i=0;i<datas.size();i++){
			DesEntity entity = datas.get(i);
			if(entity.status){
				arrayList.add(entity);
			}
		}
		if(arrayList!=null&&arrayList.size()>0){
			dialog.setMax(arrayList.size());
			dialog.show();
			try {
				MediaManager.delete(context, arrayList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reload after the delete so the grid drops the removed entries; this replaces datas
			// with a fresh list.
			select();
			setImageAdapter();
			dialog.dismiss();
		}
	}
	
	void bottomIn(){
		// The visibility check keeps a second call from replaying the slide-in animation.
		if(bottom.getVisibility()!=View.VISIBLE){
			TranslateAnimation translate = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
			bottom.startAnimation(translate);
			bottom.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			((ImageActivity)context).getTitleBar().other.setVisibility(View.VISIBLE);
		}
	}
	
	void bottomOut(){
		// Compares against INVISIBLE, the state this method sets, so a repeated call does not
		// replay the slide-out.
		if(bottom.getVisibility()!=View.INVISIBLE){
			TranslateAnimation translate = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
			bottom.startAnimation(translate);
			bottom.setVisibility(View.INVISIBLE);
			add.setVisibility(View.VISIBLE);
			((ImageActivity)context).getTitleBar().other.setVisibility(View.GONE);
			isEidt = false;
			// Select-all starts off again in the next edit mode.
			((ImageActivity)context).isAll = false;
			((ImageActivity)context).getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
		}
	}

	/**
	 * With an empty list the loop body never runs, so the adapter is not touched; a non-empty
	 * datas always comes with an adapter from select.
	 */
	public void all(){
		if(datas!=null){
			for(int i=0;i<datas.size();i++){
				DesEntity entity = datas.get(i);
				entity.status = true;
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public void allNo(){
		if(datas!=null){
			for(int i=0;i<datas.size();i++){
				DesEntity entity = datas.get(i);
				entity.status = false;
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the host activity; bottomIn and bottomOut cast it to ImageActivity, so this
		// fragment needs that host.
		context = getActivity();
		dialog = new ProgressDialog(context);
		// Horizontal style so the maximum set from the marked count shows as a bar; not
		// cancelable, so the user cannot dismiss it mid-operation.
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image, container, false);
		empty = (TextView) view.findViewById(R.id.empty);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// position indexes datas because the adapter was built from that same list.
				if(isEidt){
					DesEntity entity = datas.get(position);
					entity.status = !entity.status;
					adapter.notifyDataSetChanged();
				}else{
					Intent intent = new Intent(context, ImageShowActivity.class);
					intent.putExtra("data", datas);
					intent.putExtra("index", position);
					startActivity(intent);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				// Entering edit mode marks the pressed item and shows the bar; leaving it unmarks
				// everything and hides the bar.
				isEidt = !isEidt;
				if(isEidt){
					DeviceUtil.vibrator((Activity) context);
					DesEntity entity = datas.get(position);
					entity.status = !entity.status;
					adapter.notifyDataSetChanged();
					bottomIn();
				}else{
					DeviceUtil.vibrator((Activity) context);
					allNo();
					bottomOut();
				}
			}
		}));
		
		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		view.findViewById(R.id.restore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// restore must run before allNo, because it picks entries by their status flags
				// and allNo clears them all.
				restore();
				allNo();
				bottomOut();
			}
		});
		view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same order as restore: delete reads the marks first; allNo then acts on the
				// freshly reloaded list.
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
				Intent intent = new Intent(context, ImageSeletorActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		// First load when the view is built; the result picks between grid and empty text.
		select();
		setImageAdapter();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any result carrying an intent triggers a reload.
		if (requestCode == REQUEST_CODE && data != null) {
			select();
			setImageAdapter();
		}
	}
}
