/*
 * Shows the photos picked for a news upload in a SlideListView, where a row can be slid open to
 * delete it, and lets the user edit each photo's description. The fragment and its adapter work on
 * Variables.selectedPhotoList: deleting a photo and taking a camera shot change that global list,
 * and photoList is pointed at it again before the adapter is refreshed. onActivityResult handles
 * three request codes, ALBUM, DESP and CAMERE, and for CAMERE it takes the new file's path from
 * UploadNewsActivity.path1.
 */
package com.selvabex.longjianglu.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gy.longjianglu2.R;
import com.roamer.slidelistview.SlideListView;
import com.selvabex.app.EditTextActivity;
import com.selvabex.app.activity.UploadNewsActivity;
import com.selvabex.base.Variables;
import com.selvabex.beans.Photo;
import com.selvabex.longjianglu.adapter.UploadNewsAdapter;
import com.selvabex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UploadNewsFragment extends Fragment {

	private static final String TAG = UploadNewsFragment.class.getSimpleName();
	private View view;
	private SlideListView listview;
	/**
	 * Starts as its own empty list and becomes a reference to Variables.selectedPhotoList after
	 * the first album, camera or delete result.
	 */
	private List<Photo> photoList = new ArrayList<Photo>();

	private UploadNewsAdapter adapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_upload_list, null);

		initViews();
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private void initViews() {
		listview = (SlideListView) view.findViewById(R.id.pic_listview);

		adapter = new UploadNewsAdapter(getActivity(), photoList);
		adapter.setOnAdapterListenner(onAdapterListenner);
		listview.setAdapter(adapter);
		listview.setFocusable(false);

		listview.setOnItemClickListener(onItemClickListener);

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), EditTextActivity.class);
			Bundle b = new Bundle();
			b.putString("title", "图片描述");
			b.putInt("position", position);
			// The current description is read from the global list at the tapped row, and position
			// is sent along so the DESP result can update that same row.
			b.putString("content", Variables.selectedPhotoList.get(position).getDescription());
			b.putString("hint", "请输入图片描述");
			intent.putExtras(b);
			startActivityForResult(intent, DESP);
		}

	};

	UploadNewsAdapter.OnAdapterListenner onAdapterListenner = new UploadNewsAdapter.OnAdapterListenner() {

		@Override
		public void onAdapterClick(View v, int position, List<Photo> list) {
			switch (v.getId()) {
			case R.id.delete_pic:// 删除
				listview.closeDirect();
				photoList = Variables.selectedPhotoList;
				// The description and selected flag are cleared before the Photo is removed from
				// the list.
				Photo photo = Variables.selectedPhotoList.get(position);
				photo.setDescription("");
				photo.setSelected(false);
				// Only temporary photos, which the CAMERE branch marks, have their file deleted
				// from storage.
				if (photo.isTemporary()) {
					Utils.delteFile(photo.getPath());

				}
				Variables.selectedPhotoList.remove(position);
				adapter.notifyDataSetChanged(Variables.selectedPhotoList);

				break;
			case R.id.reduce_iv: // 减少
				// The reduce button slides its row open to expose the delete control.
				listview.openDirect(position, false);
				break;
			}

		}
	};

	/**
	 * Request codes, shared with callers that start activities for this fragment.
	 */
	public static final int ALBUM = 1; // 相册
	public static final int DESP = 2; // 图片描述
	public static final int CAMERE = 3; // 相机

	public void open(boolean isOpen) {
		adapter.open(isOpen);
	}

	public void closeOpenItem() {
		listview.closeDirect();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			// The album screen has already filled selectedPhotoList, so this branch
			// only rebinds the adapter.
			if (requestCode == ALBUM) {
				photoList = Variables.selectedPhotoList;
				adapter.notifyDataSetChanged(photoList);
				Log.e(TAG, "size=" + photoList.size());
			} else if (requestCode == DESP) {
				Bundle b = data.getExtras();
				int position = b.getInt("position");
				String desp = b.getString("content");
				// The row index comes back from EditTextActivity, so it must still match
				// photoList; the list must not change while the editor is open.
				photoList.get(position).setDescription(desp);
				adapter.notifyDataSetChanged();
			} else if (requestCode == CAMERE) {
				Photo photo = new Photo();

				photo.setPath(UploadNewsActivity.path1);
				// Marked temporary so that deleting this photo later also deletes the camera file.
				photo.setTemporary(true);
				Variables.selectedPhotoList.add(photo);
				photoList = Variables.selectedPhotoList;
				adapter.notifyDataSetChanged(photoList);

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
