/*
 * Supplies city suggestions to the sign-up screen's auto-complete field. setArrayList replaces the
 * whole set at once. It keeps one copy in this class, which drives the count, the items and the
 * rows, and one in the base adapter. getView reuses a recycled row when it is given one and writes
 * the city into the platform's single-line text item.
 */
package com.elvanor.camighty.android.ui.signup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CityAdapter extends ArrayAdapter<String> {

    /**
     * Own copy of the cities; getCount, getItem and getView all read this list rather than the
     * base adapter's.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private Context context;

    public CityAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    /**
     * The base adapter gets the cities too, as its filter reads them when the field filters.
     */
    public void setArrayList(ArrayList<String> arrayList) {
        // Cleared and refilled rather than reassigned, so the list object the other methods read
        // stays the same one.
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
        clear();
        addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Nullable
    @Override
    public String getItem(int position) {
        return arrayList.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            // Show other suggestions options
            String elementList = arrayList.get(position);
            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(elementList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
