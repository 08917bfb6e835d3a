/*
 * Lets the user pick device images in two levels, folders then files, and hands the picked files
 * to MediaManager.encrypt. selectBucket queries MediaStore on a worker thread and posts
 * SELECT_IMAGE_BUCKET_SUCCEED; tapping a folder runs selectFile, whose message carries the file
 * list, switches type to file and slides in the bottom bar. From then on taps toggle each file's
 * status, all and allNo set every flag at once, and ok collects the flagged files and starts
 * encryption with a progress dialog. The worker threads never touch views; they hand results to
 * handler, which builds adapters on its own thread.
 */
package com.mobvista.pp.module.image.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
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
import com.mobvista.pp.module.image.ImageSeletorActivity;
import com.mobvista.pp.module.image.adapter.ImageSeletorAdapter;
import com.mobvista.pp.utils.FileOperate;

import java.util.ArrayList;

public class ImageSelectorFragment extends Fragment {
	public static final String TAG = "ImageSelectorFragment";
	
	/**
	 * Codes for messages the worker threads send to handler; its switch has cases only for the two
	 * SUCCEED codes.
	 */
	public static final int SELECT_IMAGE_BUCKET_SUCCEED = 0x01;
	public static final int SELECT_IMAGE_BUCKET_FAIL = 0x02;
	public static final int SELECT_IMAGE_FILE_SUCCEED = 0x03;
	public static final int SELECT_IMAGE_FILE_FAIL = 0x04;
	
	Context context;
	TextView empty;
	GridView gridView;
	ImageSeletorAdapter adapter;
	/**
	 * Used only by selectBucket's worker thread; selectFile keeps its own local cursor.
	 */
	Cursor cursor;
	/**
	 * Filled on the worker thread before the success message is sent, then read on the handler
	 * side.
	 */
	ArrayList<MediaEntity> buckets;
	ArrayList<MediaEntity> files;
	// 当前显示的层级：文件夹/文件
	ImageSeletor type = ImageSeletor.bucket;
	ProgressDialog dialog;
	LinearLayout bottom;

	/**
	 * Passed to MediaManager.encrypt by ok. On MediaManager.FINISH it returns through ImageSeletorActivity.back.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MediaManager.FINISH:
				((ImageSeletorActivity)getActivity()).back();
				break;
			// The folder list is read from the buckets field, while the file list arrives in
			// msg.obj.
			case SELECT_IMAGE_BUCKET_SUCCEED:
				Log.d(TAG, "SELECT_IMAGE_BUCKET_SUCCEED");
				adapter = new ImageSeletorAdapter(getActivity(), buckets, ImageSeletor.bucket);
				setSeletorAdapter();
				break;
			case SELECT_IMAGE_FILE_SUCCEED:
				Log.d(TAG, "SELECT_IMAGE_BUCKET_SUCCEED");
				files = (ArrayList<MediaEntity>) msg.obj;
				adapter = new ImageSeletorAdapter(getActivity(), files, ImageSeletor.file);
				setSeletorAdapter();
				// Only now do taps mark files; before, the grid still shows folders.
				type = ImageSeletor.file;
				// The check keeps the slide-in from replaying when a second folder's files load.
				if(bottom.getVisibility()!=View.VISIBLE){
					TranslateAnimation translate = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
					bottom.startAnimation(translate);
					bottom.setVisibility(View.VISIBLE);
				}
				((ImageSeletorActivity)context).getTitleBar().other.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	
	void selectBucket(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String projection[] = {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA, Media.SIZE};
					// No selection, so the cursor has one row per image, not per folder.
					cursor = getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
					buckets = new ArrayList<>();
					if(cursor.getCount() > 0){
						while(cursor.moveToNext()){
							// bucket_id, bucket_display_name, _data, _size
							int id = cursor.getInt(cursor.getColumnIndex(Media.BUCKET_ID));
							String name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
							String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
							long size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
							MediaEntity media = new MediaEntity(id, name, path, size, "image", false);
							// Rows that buckets.contains reports as already present are skipped,
							// so what counts as one folder depends on MediaEntity's equality.
							if(!buckets.contains(media)){
								buckets.add(media);
							}
						}
						Message message = Message.obtain();
						message.what = SELECT_IMAGE_BUCKET_SUCCEED;
						handler.sendMessage(message);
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
					// Any exception, such as a null cursor from the query, is only printed; no
					// message is sent and the grid stays as it was.
					e.printStackTrace();
				}finally{
					if(cursor!=null){
						cursor.close();
					}
				}
			}
		}).start();
	}
	
	void selectFile(final String bucketName){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				try {
					String WHERE_IMG = Media.BUCKET_DISPLAY_NAME + " = ?";// WHERE clause; rows of the chosen bucket
					String[] whereArgs = {bucketName};
					String[] projection = {Media.DATA, Media._ID, Media.DISPLAY_NAME, Media.SIZE};   
					// Newest images first, ordered by the datetaken column.
					cursor = getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, WHERE_IMG, whereArgs, "datetaken desc");        
					// With zero rows no message is sent, so the grid keeps showing folders and
					// type stays bucket.
					if(cursor.getCount() > 0){
						ArrayList<MediaEntity> list = new ArrayList<>();
						while(cursor.moveToNext()){
							int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
							String displayName = cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME));
							long size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
							String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
							// Rows whose path FileOperate.isFile rejects are dropped, so the list
							// can be shorter than the row count, even empty, and is still sent.
							if(FileOperate.isFile(path)){
								MediaEntity mediaEntity = new MediaEntity(id, displayName, path, size, "image", false);
								list.add(mediaEntity);
							}
						}
						Message message = Message.obtain();
						message.what = SELECT_IMAGE_FILE_SUCCEED;
						message.obj = list;
						handler.sendMessage(message);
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
	 * Unlike ImageFragment, the grid is never hidden; only the empty text is toggled.
	 */
	void setSeletorAdapter(){
		if(adapter!=null){
			gridView.setAdapter(adapter);
			empty.setVisibility(View.GONE);
		}else{
			empty.setVisibility(View.VISIBLE);
		}
	}
	
	void ok(){
		// At the folder level there are no files to pick, so ok does nothing.
		if(type==ImageSeletor.file){
			ArrayList<MediaEntity> arrayList = new ArrayList<>();
			for(int i=0;i<files.size();i++){
				MediaEntity mediaEntity = files.get(i);
				if(mediaEntity.status){
					arrayList.add(mediaEntity);
					Log.d(TAG, "选中的图片："+mediaEntity.toString());
				}
			}
			if(arrayList!=null&&arrayList.size()>0){
				dialog.setMax(arrayList.size());
				dialog.show();
				// The dialog maximum is the picked count, for example 5 flagged files give a
				// maximum of 5.
				MediaManager.encrypt(context, arrayList, handler, dialog);
			}else{
				Toast.makeText(context, getString(R.string.image_no_select), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Notifies once after the loop; adapter is set together with files in the handler, so it
	 * exists whenever files does.
	 */
	public void all(){
		if(files!=null){
			for(int i=0;i<files.size();i++){
				MediaEntity entity = files.get(i);
				entity.status = true;
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	public void allNo(){
		if(files!=null){
			for(int i=0;i<files.size();i++){
				MediaEntity entity = files.get(i);
				entity.status = false;
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the host activity; the handler casts it to ImageSeletorActivity for the title
		// bar and back.
		context = getActivity();
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
				if(type==ImageSeletor.bucket){
					MediaEntity entity = buckets.get(position);
					// Files are queried by display name, so folders that share a name are listed
					// together.
					selectFile(entity.name);
				}else{
					MediaEntity mediaEntity = files.get(position);
					mediaEntity.status = !mediaEntity.status;
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		// Starts the folder query as soon as the view is built; results arrive later through
		// handler.
		selectBucket();
		return view;
	}

	/**
	 * Which level the grid shows; the value decides what a tap and ok do.
	 */
	public enum ImageSeletor{
		bucket ,file
	}
	
}
