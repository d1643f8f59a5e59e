/*
 * Shows local photos in a grid with a check mark on each, and toggles selection when an item is
 * tapped. renderData loads the thumbnail from the photo's file path and picks the checked or
 * unchecked icon from Photo.isSelected(). onInnerClick flips that flag, swaps the icon on the
 * tapped row, and adds or removes the photo in the shared Variables.selectedPhotoList before
 * telling an optional CheckedListenner. Only this click path keeps the per-photo flag and the
 * shared list in step.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.gy.longjianglu2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvabex.asycn.AsycnImageLoad;
import com.selvabex.base.Variables;
import com.selvabex.beans.Photo;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter;

import java.util.List;

/**
 * 功能:相册
 */
public class AlbumOneAdapter extends AbstractAdapter<Photo> {

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    private CheckedListenner listenner = null;

    public AlbumOneAdapter(Context context, List<Photo> list) {
        super(context, list);
        imageLoader = AsycnImageLoad.getDefaultImageLoader(context);
        // Every row shares these options: memory and disk caching, one placeholder for loading,
        // empty and failed URIs, RGB_565 at 2 bytes per pixel instead of 4, and integer-factor
        // downsampling on decode.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showStubImage(R.drawable.album_default_loading_pic)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.album_default_loading_pic)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.album_default_loading_pic)       //设置图片加载或解码过程中发生错误显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)                  //设置图片以如何的编码方式显示
                .build();
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{R.id.photo, R.id.selected_iv, R.id.photo_item_view};
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_album_one_gridview;
    }

    @Override
    public void renderData(int position, DataViewHolder holder, List<Photo> list) {

        final Photo photo = list.get(position);

        ImageView photo_iv = holder.getView(ImageView.class, R.id.photo);

        ImageView check_iv = holder.getView(ImageView.class, R.id.selected_iv);

        // Both branches set the icon because a recycled row may still show the previous photo's
        // state.
        if (photo.isSelected()) {
            check_iv.setImageResource(R.drawable.contacts_selected);
        }else {
            check_iv.setImageResource(R.drawable.contacts_group_unselected);
        }
        //设置加载本地图片的头
        imageLoader.displayImage("file://" + list.get(position).getPath(), photo_iv, options);
    }

    @Override
    public void onInnerClick(View v, int position, List<Photo> list) {

        Photo photo = list.get(position);

        boolean selected = photo.isSelected();

        // The clicked view's tag must be the row's DataViewHolder, or this cast fails.
        AbstractAdapter<Photo>.DataViewHolder holder = (DataViewHolder) v.getTag();

        ImageView iv = holder.getView(ImageView.class, R.id.selected_iv);

        if (selected) {

            iv.setImageResource(R.drawable.contacts_group_unselected);
            //将选择的图片从全局变量移除
            Variables.selectedPhotoList.remove(photo);
        } else {

            iv.setImageResource(R.drawable.contacts_selected);
            //将选择的图片添加入全局变量
            Variables.selectedPhotoList.add(photo);

        }
        //回调函数的实现
        if (listenner != null) {
            // The listener runs after the shared list changes but before the flag flips, so inside
            // onChecked isSelected() still returns the old value.
            listenner.onChecked(v);
        }
        photo.setSelected(!selected);
    }

    @Override
    public int[] setListennerId() {

        // Only the whole item is clickable, so a tap anywhere on it toggles selection.
        return new int[]{R.id.photo_item_view};
    }

    public void setCheckedListenner(CheckedListenner listenner) {
        this.listenner = listenner;
    }

    public interface CheckedListenner {
        public void onChecked(View v);
    }
}
