/*
 * Binds a list of Question objects to list rows, each showing the question text, like and answer
 * counts, the creation date, and an unread badge. Rows are inflated once and then reused when the
 * list hands an old view back.
 */
package com.quavania.shmoop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavania.shmoop.R;
import com.quavania.shmoop.models.question.Question;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

//질문 목록
public class MyQuestionAdapter extends ArrayAdapter<Question> {
    private LayoutInflater mInflater;
    Context mContext;

    public MyQuestionAdapter(Context context, ArrayList<Question> object)
    {
        super(context, 0, object);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row passed back is reused, so each field is set again on every call. The tag only
     * records the position at inflation, not after reuse.
     */
    public View getView(int position, View v, ViewGroup parent){
        View view;
        if(v == null){
            view = mInflater.inflate(R.layout.content_new_question, null);
            view.setTag(position);
        }else
            view = v;
        Question data = getItem(position);
        if(data != null){
            TextView q_title = (TextView)view.findViewById(R.id.txtTitleNewQ);
            TextView q_like = (TextView)view.findViewById(R.id.txtLikeNewQ);
            TextView q_date = (TextView)view.findViewById(R.id.txtDateNewQ);
            TextView q_cnt = (TextView)view.findViewById(R.id.txtCntNewQ);
            q_title.setText(data.question);
            // Joins the localized labels with the counts, for example label, space, 3, two spaces,
            // label, space, 5.
            q_like.setText(mContext.getString(R.string.like) + " " + data.cntLike + "  "
                                + mContext.getString(R.string.comment) + " " + data.cntAnswer);
            // created_ms is treated as epoch milliseconds and shown as year.month.day separated by
            // dots.
            q_date.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Timestamp(data.created_ms)).toString());
            // Visibility is set in both branches because a reused row may still show the previous
            // item's badge.
            if(data.cntUnread == 0)
                q_cnt.setVisibility(View.GONE);
            else {
                q_cnt.setVisibility(View.VISIBLE);
                q_cnt.setText("" + data.cntUnread);
            }
        }
        return view;
    }
}
