/*
 * Fills list rows with point history entries: the amount with a P suffix, the date text the entry
 * supplies, and its description. Rows are inflated once and reused when the list passes them back.
 */
package com.quavania.shmoop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavania.shmoop.R;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.models.point.Point;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.ArrayList;

//포인트 내역
public class PointAdapter extends ArrayAdapter<Point> {
    private LayoutInflater mInflater;
    Context mContext;
    ImageLoader imgLoader;
    ImageAware imgAware;
    Common common;

    public PointAdapter(Context context, ArrayList<Point> object)
    {
        super(context, 0, object);
        mContext = context;
        // The cast throws ClassCastException unless the application object is a Common.
        common = (Common)context.getApplicationContext();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imgLoader = ImageLoader.getInstance();
    }

    /**
     * All three texts are rewritten on each call, so a reused row keeps nothing from its last
     * item. A null item leaves the row unchanged.
     */
    public View getView(int position, View v, ViewGroup parent){
        View view;
        if(v == null){
            view = mInflater.inflate(R.layout.content_point_history, null);
            view.setTag(position);
        }else
            view = v;
        Point data = getItem(position);
        if(data != null){
            TextView txtPoint = (TextView)view.findViewById(R.id.txtPoint);
            TextView txtPointDescription = (TextView)view.findViewById(R.id.txtPointDescription);
            TextView txtPointAcquiredDate = (TextView)view.findViewById(R.id.txtPointAcquiredDate);

            // An entry worth 50 points shows as 50P.
            txtPoint.setText(data.point + "P");
            txtPointAcquiredDate.setText(data.getDate());
            txtPointDescription.setText(data.description);
        }
        return view;
    }
}
