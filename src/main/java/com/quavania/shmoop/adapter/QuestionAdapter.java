/*
 * Shows the text of each Question in a list row, inflating a row only when the list has none to
 * reuse.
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

import java.util.ArrayList;

//질문 목록
public class QuestionAdapter extends ArrayAdapter<Question> {
    private LayoutInflater mInflater;
    Context mContext;

    public QuestionAdapter(Context context, ArrayList<Question> object)
    {
        super(context, 0, object);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The layout content_question must contain a view with the id txtTitleNewQ. Otherwise
     * findViewById returns null and setText throws.
     */
    public View getView(int position, View v, ViewGroup parent){
        View view;
        if(v == null){
            view = mInflater.inflate(R.layout.content_question, null);
            view.setTag(position);
        }else
            view = v;
        Question data = getItem(position);
        if(data != null){
            TextView q_title = (TextView)view.findViewById(R.id.txtTitleNewQ);
            q_title.setText(data.question);
        }
        return view;
    }
}
