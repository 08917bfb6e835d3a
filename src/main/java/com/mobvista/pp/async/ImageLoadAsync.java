/*
 * Loads a local image file into an ImageView from a path string. doInBackground only logs and
 * returns the path, and onPostExecute hands it to Picasso, which resizes it to the given width and
 * height, center-crops it and shows the launcher icon until decoding finishes.
 */
package com.mobvista.pp.async;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.appssfly.pp.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageLoadAsync extends MediaAsync<String, String, String> {
    private Context context;

    private ImageView imageView;
    private int width;
    private int high;

    public ImageLoadAsync(Context context, ImageView imageView,int width,int high) {
        this.imageView = imageView;
        // The newest task of a view owns it; an older one finishing later leaves it alone.
        imageView.setTag(this);
        this.context = context;
        this.width = width;
        this.high = high;
    }

    @Override
    protected String doInBackground(String... params) {
        String filePath = params[0].toString();
        Log.d("ImageLoadAsync", filePath);

        return filePath;
    }

    @Override
    protected void onPostExecute(String result) {
        // Compares against the tag set in the constructor; a view reused for another item since
        // then carries a newer task's tag.
        if (imageView.getTag() != this) {
            return;
        }

        Picasso.with(this.context)
                .load(new File(result))
                .resize(width, high)
                .centerCrop()
                .placeholder(R.drawable.ic_launcher)
                .into(imageView);

    }

}
