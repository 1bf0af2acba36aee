/*
 * Supplies a grid of images from an array of drawable resource ids, one cell per id in array
 * order. The ids are copied into a list up front. Each cell is inflated once with a fixed height,
 * then reused through the holder in its tag, so only the image resource is reset for each
 * position.
 */
package com.caltevik.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltevik.utils.Tools;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;

public class MainGridViewAdapter extends BaseAdapter {

    private Activity activity;
    ArrayList<Integer> gridImageList = new ArrayList<Integer>();

    public MainGridViewAdapter(Activity activity, int[] gridImageArrayBack) {
        this.activity = activity;
        setGridImage(gridImageArrayBack);
    }

    @Override
    public int getCount() {
        return gridImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return gridImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.main_grid_item, null);
            // Cells get full width and a fixed height of 100 dp converted to pixels; the params
            // type is the one AbsListView uses for its children.
            int dip = Tools.dip2px(activity, 100);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip);
            convertView.setLayoutParams(param);
            holder.grid_iv = (ImageView) convertView.findViewById(R.id.grid_main_item);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.grid_iv.setImageResource(gridImageList.get(position));
        return convertView;
    }

    public void setGridImage(int[] gridImageArrayBack) {
        // Clearing first makes each call replace the images rather than append to them; an empty
        // array leaves the grid with no cells.
        gridImageList.clear();
        for (int i = 0; i < gridImageArrayBack.length; i++) {
            gridImageList.add(gridImageArrayBack[i]);
        }
    }

    class ViewHolder{
        ImageView grid_iv;
    }
}
