/*
 * Supplies grid cells that each pair an icon from mThumbIds with the label at the same index in
 * mAppName, for a grid view to display. getCount sizes the grid from the icon array, and getView
 * reads both arrays by position, so the two arrays must stay the same length and in matching
 * order.
 */
package com.zalrotec.apps.paheli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Icon resources, one per cell; entry i here goes with label i in mAppName.
     */
    private Integer[] mThumbIds = {
            R.mipmap.pq, R.mipmap.pa,
            R.mipmap.jp, R.mipmap.dp,
            R.mipmap.gm, R.mipmap.mp,
            R.mipmap.gk, R.mipmap.hf,
            R.mipmap.mw, R.mipmap.ss,
            R.mipmap.jg
    };
    /**
     * Labels shown with each icon; eleven entries, matching the eleven icons above.
     */
    private String[] mAppName = {
            "पहेली क्विज",
            "पहेली किंग",
            "जासूसी पहेली",
            "दिमागी पहेली",
            "गुड मोर्निंग मैसेजेस",
            "Math Puzzles",
            "GK Tricks",
            "Hair Fall Control",
            "Market Price Live",
            "WhatsApp Status",
            "Jigsaw Puzzles"

    };

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    /**
     * No item object is exposed; getView reads the two arrays directly by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate a grid cell with the app's name and icon for each position
    public View getView(int position, View convertView, ViewGroup parent) {
        // Looked up on every call from the context given to the constructor.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        // A cell is inflated only when none is recycled; text and icon are set for this position
        // either way.
        if (convertView == null) {
            gridView = inflater.inflate(R.layout.grid_single,null);
        } else {
            gridView = convertView;
        }
        TextView appname=gridView.findViewById(R.id.grid_text);
        ImageView appicon = gridView.findViewById(R.id.grid_image);
        appname.setText(mAppName[position]);

        appicon.setImageResource(mThumbIds[position]);

        return  gridView;
    }

}
