/*
 * Renders ranking rows with rank, name, level, points and profile picture. It highlights the row
 * whose id matches the user id held in the application's userInfo. The rank gets one leading zero
 * when it has fewer digits than the entry's maxDigit. Rows are reused, so each call resets the
 * background and either starts an asynchronous picture load through the shared loader or cancels a
 * pending one.
 */
package com.quavania.shmoop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavania.shmoop.R;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.models.ranking.Ranking;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

//랭킹
public class RankingAdapter extends ArrayAdapter<Ranking> {
    private LayoutInflater mInflater;
    ImageLoader imgLoader;
    ImageAware imgAware;

    Context mContext;
    Common common;

    public RankingAdapter(Context context, ArrayList<Ranking> object)
    {
        super(context, 0, object);
        mContext = context;
        common = (Common)context.getApplicationContext();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imgLoader = ImageLoader.getInstance();
    }

    public View getView(int position, View v, ViewGroup parent){
        View view;
        if(v == null){
            view = mInflater.inflate(R.layout.content_ranking, null);
            view.setTag(position);
        }else
            view = v;
        Ranking data = getItem(position);
        if(data != null){
            LinearLayout layerContent = (LinearLayout)view.findViewById(R.id.layerContent);
            TextView txtUserName = (TextView)view.findViewById(R.id.txtUsername);
            TextView txtRanking = (TextView)view.findViewById(R.id.txtRanking);
            TextView txtUserPoint = (TextView)view.findViewById(R.id.txtUserPoint);
            TextView txtUserLevel = (TextView)view.findViewById(R.id.txtUserLevel);
            ImageView imgProfile = (ImageView)view.findViewById(R.id.imgProfile);
            // A reused row may carry another user's highlight.
            layerContent.setBackgroundResource(0);
            // No row is highlighted when the application object or its stored id is null. data.id
            // may be null because equals is called on the stored id.
            if(common != null && common.userInfo.obj_user_id != null ){
                if(common.userInfo.obj_user_id.equals(data.id))
                    layerContent.setBackgroundResource(R.color.divider);
            }
            // Counts the decimal digits of the rank. 12 gives 2 and 7 gives 1, while 0 or a
            // negative rank gives 0.
            int digit = 0;
            int number = data.rank;
            while(number > 0){
                number = number / 10;
                digit ++;
            }
            // At most one zero is added. With maxDigit 2, rank 7 shows as 07; with maxDigit 3 it
            // still shows as 07.
            if(digit < data.maxDigit)
                txtRanking.setText("0" + data.rank);
            else
                txtRanking.setText(data.rank + "");
            txtUserName.setText(data.username);
            // profile_picture must not be null. An empty string skips the image load and shows
            // the default picture, also in a reused row.
            if(!data.profile_picture.isEmpty()){
                // The false flag stops the wrapper from measuring the view's actual size when the
                // loader picks a decode size.
                imgAware = new ImageViewAware(imgProfile, false);
                imgLoader.displayImage(data.profile_picture, imgAware);
            } else {
                // A reused row may still have a load running for the previous user. That load
                // would overwrite the default picture when it finished, so it is cancelled first.
                imgLoader.cancelDisplayTask(imgProfile);
                imgProfile.setImageResource(R.drawable.ic_profile);
            }
            txtUserLevel.setText(data.level + "");
            txtUserPoint.setText(data.point + "");

        }
        return view;
    }
}
