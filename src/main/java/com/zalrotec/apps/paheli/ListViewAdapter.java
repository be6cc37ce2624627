/*
 * Renders each Paheli as a numbered row showing its title. The list given to the constructor is
 * both the ArrayAdapter's backing data and the paheliList that getView reads by position.
 */
package com.zalrotec.apps.paheli;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter<Paheli> {
    protected List<Paheli> paheliList;

    public ListViewAdapter(Activity context, int resource, List<Paheli> paheli) {
        super(context, resource, paheli);
        paheliList = paheli;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        Context context = getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and convertView is not reused.
        View rowView = layoutInflater.inflate(R.layout.row_layout, parent, false);
        Paheli paheli = paheliList.get(position);

        TextView numTextView = rowView.findViewById(R.id.paheli_num);
        // position+1 is added before the dot is appended, so position 0 shows "1." and position 9
        // shows "10.".
        numTextView.setText(String.valueOf(position+1 + ".") );

        TextView titleTextView = rowView.findViewById(R.id.paheli);
        titleTextView.setText(paheli.getTitle());
        return rowView;
    }
}
