/*
 * Shows the photos of one album in a grid so the user can pick them. The album list is built once
 * from the device's image store and kept in Variables.allPhotoAlbumList, and the "position" extra
 * picks one entry from it. In single mode a check in the grid ends the screen at once with
 * RESULT_OK; otherwise the toolbar's OK item (menu position 2) does so. Either way the caller
 * reads the picks from the shared variables, not from the result intent.
 */
package com.selvabex.app;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.gy.longjianglu2.R;
import com.selvabex.base.Variables;
import com.selvabex.base.activity.BaseActivity;
import com.selvabex.beans.Photo;
import com.selvabex.beans.PhotoAlbum;
import com.selvabex.longjianglu.adapter.AlbumOneAdapter;
import com.selvabex.view.SQToolBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description :
 * 相册:选择一个相册中的图片,选中的图片放入Variables.selectedPhotoList
 */
public class AlbumOneActivity extends BaseActivity {

    private GridView gridView;
    private AlbumOneAdapter adapter;
    private PhotoAlbum album;
    /** 只选一张:选中即返回 */
    private boolean single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_one);
        Bundle b = getIntent().getExtras();
        single = b.getBoolean("single");
        // The album list is queried only while the shared list is still null, so later openings
        // reuse it, and images added meanwhile do not show until that list is set back to null.
        if (Variables.allPhotoAlbumList == null) {
            Variables.allPhotoAlbumList = getPhotoAlbums();
        }
        // "position" indexes the shared list, where index 0 is the all-images album built by
        // getPhotoAlbums.
        album = Variables.allPhotoAlbumList.get(b.getInt("position"));
        if (single) {
            // the single photo is read at index 0, so an earlier choice must not stay before it
            Variables.clearPhotoList();
        }
        initSQToolbar();
        initGridView();
    }

    private void initSQToolbar() {
        assert toolbar != null;
        toolbar.setTitle(album.getName());
        // In single mode no OK item is added, because the grid's check listener returns instead.
        if (!single) {
            toolbar.addMenuText(2, R.string.ok);
            toolbar.setOnMenuClickListener(new SQToolBar.OnMenuClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (position == 2) {
                        setResult(RESULT_OK);
                        onPageBack();
                    }
                }
            });
        }
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.album_gv);
        adapter = new AlbumOneAdapter(this, album.getPhotoList());
        adapter.setCheckedListenner(new AlbumOneAdapter.CheckedListenner() {
            @Override
            public void onChecked(View v) {
                // In multi mode a check only changes the selection, and the page stays open until
                // OK.
                if (single) {
                    setResult(RESULT_OK);
                    onPageBack();
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    /**
     * The device's images, newest first: album 0 holds all of them, then one album per folder.
     */
    private List<PhotoAlbum> getPhotoAlbums() {
        PhotoAlbum all = new PhotoAlbum("所有图片", new ArrayList<Photo>());
        // LinkedHashMap keeps folders in the order they are first seen; since rows come newest
        // first, the folders are ordered by their newest image.
        LinkedHashMap<String, PhotoAlbum> folders = new LinkedHashMap<String, PhotoAlbum>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Only the file path and folder name are read, and sorting by DATE_ADDED DESC gives
        // newest-first order in every album.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With a null cursor the result holds only the empty all-images album.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Photo photo = new Photo();
                photo.setPath(cursor.getString(0));
                String folder = cursor.getString(1);
                PhotoAlbum album = folders.get(folder);
                if (album == null) {
                    album = new PhotoAlbum(folder, new ArrayList<Photo>());
                    folders.put(folder, album);
                }
                album.getPhotoList().add(photo);
                // The same Photo object goes into both its folder album and the all album, so a
                // change to it shows in both.
                all.getPhotoList().add(photo);
            }
            cursor.close();
        }
        List<PhotoAlbum> list = new ArrayList<PhotoAlbum>();
        list.add(all);
        list.addAll(folders.values());
        return list;
    }
}
