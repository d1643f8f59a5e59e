/*
 * Renders the left-hand column list of the news management screen, highlighting one item with a
 * filled background and white text. The selected array and curPos track the highlight, which
 * starts at the first item. renderData caches each row's TextView by position so that setSelected
 * can restyle the old and new items directly. notifyDataSetChanged(list) resets the highlight to
 * the first item.
 */
package com.selvabex.longjianglu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.beans.NewsMenu;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：新闻管理界面左边适配 
 */
public class ManageNewsAdapter extends AbstractAdapter2<NewsMenu>
{
	private int base_color;
	private boolean[] selected;
	private int curPos;

	@SuppressLint("UseSparseArrays")
	private Map<Integer, TextView> viewMap = new HashMap<Integer, TextView>();

	public ManageNewsAdapter(Context context, List<NewsMenu> dataList)
	{
		super(context, dataList);
		base_color = context.getResources().getColor(R.color.base_color);
		selected = new boolean[dataList.size()];
		if (selected.length > 0)
		{
			selected[0] = true;
		}
	}

	@Override
	public int[] getFindViewByIDs()
	{
		return new int[]
		{ R.id.menu_item_name };
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.item_news_manage_left_lv;
	}

	@Override
	public void renderData(int position, DataViewHolder holder,
			List<NewsMenu> dataList)
	{
		TextView item_name = holder.getView(TextView.class, R.id.menu_item_name);
		item_name.setText(dataList.get(position).getPrograma_name());
		if (selected[position])
		{
			item_name.setBackgroundResource(R.drawable.shape_round_basecolor_bg);
			item_name.setTextColor(Color.WHITE);
		} else
		{
			item_name.setBackgroundResource(R.drawable.shape_round_white_bg);
			item_name.setTextColor(base_color);
		}
		viewMap.put(position, item_name);
	}

	public void setSelected(int position)
	{
		// Reselecting the current item does nothing. Moving from 0 to 2 clears selected[0] and
		// sets selected[2]. It then styles item 0 white with base-colored text and item 2 filled
		// with white text, and sets curPos to 2.
		if (curPos != position)
		{
			selected[curPos] = false;
			selected[position] = true;

			getItemTv(curPos).setBackgroundResource(
					R.drawable.shape_round_white_bg);
			getItemTv(curPos).setTextColor(base_color);

			getItemTv(position).setBackgroundResource(
					R.drawable.shape_round_basecolor_bg);
			getItemTv(position).setTextColor(Color.WHITE);

			curPos = position;
		}
	}

	private TextView getItemTv(int position)
	{
		return viewMap.get(position);
	}

	@Override
	public void notifyDataSetChanged(List<NewsMenu> dataList)
	{
		super.notifyDataSetChanged(dataList);
		// The array is rebuilt to match the new list size, so renderData can index it for every
		// position.
		selected = new boolean[dataList.size()];
		if (selected.length > 0)
		{
			selected[0] = true;
		}
		curPos = 0;
	}
}
