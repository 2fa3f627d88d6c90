/*
 * Supplies square thumbnail ImageViews for a grid or list, one per file path in the list given to
 * the constructor. getView reuses a recycled ImageView when it gets one, decodes the file at that
 * position through decodeSampledBitmap, and sizes the view to thumbSize by thumbSize pixels. Each
 * view gets an ItemClickListener holding its position, which opens FullScreenActivity with that
 * position as an extra.
 */
package com.soltevo.telephoniqr.applic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {
  private Activity activity;
  private int thumbSize;

  private ArrayList<String> paths = new ArrayList<String>();

  public ThumbnailAdapter(Activity context, ArrayList<String> paths,
      int thumbSize) {
    this.activity = context;
    this.paths = paths;
    this.thumbSize = thumbSize;
  }

  public int getCount() {
    return paths.size();
  }

  public Object getItem(int id) {
    return paths.get(id);
  }

  public long getItemId(int id) {
    return id;
  }

  /**
   * Decoding runs on the calling thread each time a view is bound, so scrolling back to a cell
   * decodes its file again.
   */
  public View getView(int id, View view, ViewGroup parent) {
    ImageView imageView = null;
    if (view == null) {

      imageView = new ImageView(activity);
    } else {

      imageView = (ImageView) view;
    }
    Bitmap bitmap = decodeSampledBitmap(paths.get(id), this.thumbSize,
        this.thumbSize);

    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imageView.setLayoutParams(new AbsListView.LayoutParams(this.thumbSize,
        this.thumbSize));
    imageView.setImageBitmap(bitmap);
    // A new listener is set on every bind, so a recycled view stops carrying its earlier position.
    imageView.setOnClickListener(new ItemClickListener(id));
    return imageView;
  }

  public static Bitmap decodeSampledBitmap(String photo, int reqWidth,
      int reqHeight) {

    Bitmap bitmap = null;
    try {
      File file = new File(photo);
     
      // read only the image dimensions first
      BitmapFactory.Options bmOptions = new BitmapFactory.Options();
      bmOptions.inJustDecodeBounds = true;
      // The file is opened a second time below because this first stream is used up by the bounds
      // pass; try-with-resources closes each stream.
      try (FileInputStream in = new FileInputStream(file)) {
        BitmapFactory.decodeStream(in, null, bmOptions);
      }
      int scaleFactor = 1;

      // The factor keeps doubling while one more halving would still leave both sides at or above
      // the request. Example: for a 4000x3000 photo with 200x200 requested, 2000/1500 pass, giving
      // 2; 1000/750 pass, giving 4; 500/375 pass, giving 8; then 250/187 fails, so the photo
      // decodes at 500x375.
      while ((bmOptions.outWidth / scaleFactor / 2) >= reqWidth
          && (bmOptions.outHeight / scaleFactor / 2) >= reqHeight) {
        scaleFactor *= 2;
      }

      // decode with inSampleSize
      BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
      sampleOptions.inSampleSize = scaleFactor;

      try (FileInputStream in = new FileInputStream(file)) {
        bitmap = BitmapFactory.decodeStream(in, null, sampleOptions);
      }

    } catch (IOException e) {
      e.printStackTrace();
    }

    return bitmap;

  }

  class ItemClickListener implements View.OnClickListener {
    int position;

    public ItemClickListener(int pos) {
      this.position = pos;
    }

    @Override
    public void onClick(View v) {

      String path = paths.get(position);
      try {

        Intent intent = new Intent(activity, FullScreenActivity.class);
        intent.putExtra("position", position);
        activity.startActivity(intent);

      } catch (Exception e) {
      }

    }

  }
}
