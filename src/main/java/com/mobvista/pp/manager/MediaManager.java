package com.mobvista.pp.manager;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.mobvista.pp.Constant;
import com.mobvista.pp.base.vo.MediaEntity;
import com.mobvista.pp.db.DesDBManager;
import com.mobvista.pp.db.vo.DesEntity;
import com.mobvista.pp.utils.FileOperate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Hides media files and brings them back. A hidden file lives under Constant.PATH_ROOT with its
 * first 20 bytes zeroed; the real bytes are kept under PATH_HEAD and a JPEG thumbnail under
 * PATH_THUMB. Each file is one DesEntity row.
 */
public class MediaManager {
    static final String TAG = "MediaManager";
    /**
     * Sent to the handler when encrypt or restore has gone through the whole list.
     */
    public static final int FINISH = 55503;
    // 缩略图边长
    static final int THUMB_SIZE = 200;

    public enum MedaiType {
        image, video
    }

    /**
     * Null when nothing of this type is hidden.
     */
    public static ArrayList<DesEntity> select(Context context, MedaiType type) {
        return new DesDBManager(context).selectAll(type.name());
    }

    /**
     * Runs on a new thread. A file that fails is logged and skipped; the dialog still counts it.
     */
    public static void encrypt(final Context context, final ArrayList<MediaEntity> list, final Handler handler, final ProgressDialog dialog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DesDBManager manager = new DesDBManager(context);
                for (int i = 0; i < list.size(); i++) {
                    MediaEntity media = list.get(i);
                    try {
                        File src = new File(media.url);
                        // media ids are unique in the media store, the time keeps a re-hidden file apart
                        String key = media.id + "_" + System.currentTimeMillis();
                        File head = new File(Constant.PATH_HEAD, key);
                        String thumbPath = Constant.PATH_THUMB + "/" + key + ".jpg";
                        long size = src.length();

                        FileOperate.copyFileHead(src, head);
                        // The thumbnail is read while the head is still intact.
                        Bitmap thumb = "video".equals(media.type)
                                ? ThumbnailUtils.createVideoThumbnail(src.getPath(), MediaStore.Images.Thumbnails.MINI_KIND)
                                : imageThumbnail(src.getPath());
                        if (thumb != null) {
                            FileOperate.bitmapToFile(thumb, thumbPath);
                        }
                        // Moved first and blanked at its new place, so a failed move leaves the
                        // original untouched.
                        if (!FileOperate.moveFile(src.getPath(), Constant.PATH_ROOT, key)) {
                            throw new IOException("cannot move " + src);
                        }
                        File des = new File(Constant.PATH_ROOT, key);
                        FileOperate.destroyFileHead(des);
                        context.getContentResolver().delete(ContentUris.withAppendedId(contentUri(media.type), media.id), null, null);

                        DesEntity entity = new DesEntity();
                        entity.mediaId = String.valueOf(media.id);
                        entity.fileName = media.name;
                        entity.srcPath = src.getPath();
                        // seconds: the column is read back with getInt
                        entity.operateTime = String.valueOf(System.currentTimeMillis() / 1000);
                        entity.desPath = des.getPath();
                        entity.headPath = head.getPath();
                        entity.fileSize = String.valueOf(size);
                        entity.fileType = media.type;
                        entity.thumbPath = thumbPath;
                        manager.insert(entity);
                    } catch (Exception e) {
                        Log.e(TAG, "encrypt " + media, e);
                    }
                    dialog.setProgress(i + 1);
                }
                dialog.dismiss();
                handler.sendEmptyMessage(FINISH);
            }
        }).start();
    }

    /**
     * Runs on a new thread: the file goes back to srcPath with its head, and the media store is
     * asked to scan it again.
     */
    public static void restore(final Context context, final ArrayList<DesEntity> list, final Handler handler, final ProgressDialog dialog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DesDBManager manager = new DesDBManager(context);
                for (int i = 0; i < list.size(); i++) {
                    DesEntity entity = list.get(i);
                    try {
                        File src = new File(entity.srcPath);
                        if (!FileOperate.moveFile(entity.desPath, src.getParent(), src.getName())) {
                            throw new IOException("cannot move " + entity.desPath);
                        }
                        FileOperate.repairFile(src, new File(entity.headPath));
                        FileOperate.deleteFile(new File(entity.headPath));
                        FileOperate.deleteFile(new File(entity.thumbPath));
                        manager.delete(entity.id);
                        MediaScannerConnection.scanFile(context, new String[]{src.getPath()}, null, null);
                    } catch (Exception e) {
                        Log.e(TAG, "restore " + entity, e);
                    }
                    dialog.setProgress(i + 1);
                }
                dialog.dismiss();
                handler.sendEmptyMessage(FINISH);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. The hidden file, its head, its thumbnail and its row are gone.
     */
    public static void delete(Context context, ArrayList<DesEntity> list) {
        DesDBManager manager = new DesDBManager(context);
        for (int i = 0; i < list.size(); i++) {
            DesEntity entity = list.get(i);
            FileOperate.deleteFile(new File(entity.desPath));
            FileOperate.deleteFile(new File(entity.headPath));
            FileOperate.deleteFile(new File(entity.thumbPath));
            manager.delete(entity.id);
        }
    }

    static Uri contentUri(String type) {
        return "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Decodes at a reduced sample size, then crops to THUMB_SIZE square. Null when not an image.
     */
    static Bitmap imageThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE);
    }
}
