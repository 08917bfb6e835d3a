package com.mobvista.pp.module.video.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Media;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appssfly.pp.R;
import com.mobvista.pp.base.vo.MediaEntity;
import com.mobvista.pp.manager.MediaManager;
import com.mobvista.pp.module.video.VideoSelectorActivity;
import com.mobvista.pp.module.video.adapter.VideoSelectorAdapter;
import com.mobvista.pp.utils.FileOperate;

import java.util.ArrayList;

/**
 * The video twin of ImageSelectorFragment: the video buckets of MediaStore, then the files of the
 * chosen bucket. Marked files are passed to MediaManager.encrypt.
 */
public class VideoSelectorFragment extends Fragment {
	public static final String TAG = "VideoSelectorFragment";

	public static final int SELECT_VIDEO_BUCKET_SUCCEED = 0x01;
	public static final int SELECT_VIDEO_FILE_SUCCEED = 0x03;

	Context context;
	TextView empty;
	GridView gridView;
	VideoSelectorAdapter adapter;
	ArrayList<MediaEntity> buckets;
	ArrayList<MediaEntity> files;
	// 当前显示的层级：文件夹/文件
	VideoSelector type = VideoSelector.bucket;
	ProgressDialog dialog;
	LinearLayout bottom;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MediaManager.FINISH:
				((VideoSelectorActivity)getActivity()).back();
				break;
			case SELECT_VIDEO_BUCKET_SUCCEED:
				adapter = new VideoSelectorAdapter(context, VideoSelectorFragment.this, buckets, VideoSelector.bucket);
				setSeletorAdapter();
				break;
			case SELECT_VIDEO_FILE_SUCCEED:
				files = (ArrayList<MediaEntity>) msg.obj;
				adapter = new VideoSelectorAdapter(context, VideoSelectorFragment.this, files, VideoSelector.file);
				setSeletorAdapter();
				// Only now do taps mark files; before, the grid still shows folders.
				type = VideoSelector.file;
				if(bottom.getVisibility()!=View.VISIBLE){
					TranslateAnimation translate = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
					bottom.startAnimation(translate);
					bottom.setVisibility(View.VISIBLE);
				}
				((VideoSelectorActivity)context).getTitleBar().other.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * One entry per bucket id, from a worker thread. With no videos a toast says so.
	 */
	void selectBucket(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				try {
					String projection[] = {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA, Media.SIZE};
					cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
					buckets = new ArrayList<>();
					if(cursor.getCount() > 0){
						while(cursor.moveToNext()){
							int id = cursor.getInt(cursor.getColumnIndex(Media.BUCKET_ID));
							String name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
							String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
							long size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
							MediaEntity media = new MediaEntity(id, name, path, size, "video", false);
							if(!buckets.contains(media)){
								buckets.add(media);
							}
						}
						handler.sendEmptyMessage(SELECT_VIDEO_BUCKET_SUCCEED);
					}else{
						// Toast 只能在主线程显示
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "没有内容", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor!=null){
						cursor.close();
					}
				}
			}
		}).start();
	}

	/**
	 * The videos of one bucket (by display name), newest first; rows whose file is gone are left out.
	 */
	void selectFile(final String bucketName){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				try {
					String where = Media.BUCKET_DISPLAY_NAME + " = ?";
					String[] whereArgs = {bucketName};
					String[] projection = {Media.DATA, Media._ID, Media.DISPLAY_NAME, Media.SIZE};
					cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, where, whereArgs, "datetaken desc");
					if(cursor.getCount() > 0){
						ArrayList<MediaEntity> list = new ArrayList<>();
						while(cursor.moveToNext()){
							int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
							String displayName = cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME));
							long size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
							String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
							if(FileOperate.isFile(path)){
								list.add(new MediaEntity(id, displayName, path, size, "video", false));
							}
						}
						handler.obtainMessage(SELECT_VIDEO_FILE_SUCCEED, list).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor!=null){
						cursor.close();
					}
				}
			}
		}).start();
	}

	void setSeletorAdapter(){
		if(adapter!=null){
			gridView.setAdapter(adapter);
			empty.setVisibility(View.GONE);
		}else{
			empty.setVisibility(View.VISIBLE);
		}
	}

	void ok(){
		if(type==VideoSelector.file){
			ArrayList<MediaEntity> arrayList = new ArrayList<>();
			for(int i=0;i<files.size();i++){
				MediaEntity mediaEntity = files.get(i);
				if(mediaEntity.status){
					arrayList.add(mediaEntity);
					Log.d(TAG, "选中的视频："+mediaEntity.toString());
				}
			}
			if(arrayList.size()>0){
				dialog.setMax(arrayList.size());
				dialog.show();
				MediaManager.encrypt(context, arrayList, handler, dialog);
			}else{
				Toast.makeText(context, getString(R.string.image_no_select), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public VideoSelectorAdapter getAdapter() {
		return adapter;
	}

	public void all(){
		if(files!=null){
			for(int i=0;i<files.size();i++){
				files.get(i).status = true;
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void allNo(){
		if(files!=null){
			for(int i=0;i<files.size();i++){
				files.get(i).status = false;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// fragment_image_selector holds the same views a video picker needs.
		View view = inflater.inflate(R.layout.fragment_image_selector, container, false);
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ok();
			}
		});
		empty = (TextView) view.findViewById(R.id.empty);
		gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if(type==VideoSelector.bucket){
					selectFile(buckets.get(position).name);
				}else{
					MediaEntity mediaEntity = files.get(position);
					mediaEntity.status = !mediaEntity.status;
					adapter.notifyDataSetChanged();
				}
			}
		});

		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		selectBucket();
		return view;
	}

	public enum VideoSelector{
		bucket ,file
	}

}
