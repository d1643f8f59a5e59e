/*
 * Lists news columns in the upload popup, one row per NewsMenu showing its name. The base class
 * supplies the row layout and view lookup through getLayoutId and getFindViewByIDs, and renderData
 * fills in the text.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.beans.NewsMenu;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter2;

import java.util.List;

/**
 * 上传新闻popupWindow adapter
 */
public class UploadPopupAdapter extends AbstractAdapter2<NewsMenu>
{

	public UploadPopupAdapter(Context context, List<NewsMenu> dataList)
	{
		super(context, dataList);
	}

	@Override
	public int[] getFindViewByIDs()
	{
		return new int[]{R.id.news_item_tv};
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.item_uploadnews_popup_lv;
	}

	@Override
	public void renderData(int position, DataViewHolder holder,
			List<NewsMenu> dataList)
	{
		// Only the column name is bound; the row carries no other data.
		TextView news_item_tv=holder.getView(TextView.class, R.id.news_item_tv);
		news_item_tv.setText(dataList.get(position).getPrograma_name());
	}
	
}
