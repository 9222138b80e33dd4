/*
 * Adapts a Vector of CommentData to list rows showing title, reviewer name and date. It tints the
 * active comment and shows a next arrow only for comments that have children. getView binds the
 * row's overflow icon to a ListOverflowSelection and its arrow to a CommentClickListener, both
 * tied to the row position, before setRow fills the row. Those listeners read the shared Vector,
 * the popup field and the CommentView held here.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Vector;

public class CommentAdapter extends ArrayAdapter
{
    private Context mContext;
    private int mLayoutResourceId;
    Vector mCommentData;
    PopupMenu popup;
    /**
     * Set only in setRow and never cleared there, so it keeps the last active comment drawn, even
     * if that comment is no longer active. It is null until such a row is drawn.
     */
    private CommentData mCommentDataActive;
    CommentView mCommentView;

    public CommentAdapter(Context mContext, int resource, Vector mCommentData, CommentView mCommentView) {
        super(mContext, resource, mCommentData);
        this.mContext = mContext;
        this.mLayoutResourceId = resource;
        this.mCommentData = mCommentData;
        this.mCommentDataActive = null;
        this.mCommentView = mCommentView;
    }

    @Override
    public CommentData getItem(int pos) {
        return (CommentData)mCommentData.get(pos);
    }

    private void setRow(View v, int position) {
        CommentData curData = (CommentData) mCommentData.get(position);
        TextView textField = null;
        Resources res = ((Activity)mContext).getResources();

        textField = (TextView) v.findViewById(R.id.comment_list_item_titleTextView);


        // The arrow bitmap is decoded again on every row bind and applied after its visibility is
        // chosen.
        Bitmap bitmap = BitmapFactory.decodeResource(res,
                R.drawable.navigation_next_item);
        ImageView img = (ImageView) v.findViewById(R.id.comment_list_item_nextImageView);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout, so rows with and
        // without children keep the same spacing.
        if (curData.getChildren().length ==0) {
            img.setVisibility(View.INVISIBLE);
        }
        else {
            img.setVisibility(View.VISIBLE);
        }


        if (curData.isActive()) {
            // The hex colour carries alpha 0xb0 (176 of 255), so the highlight is partly
            // see-through.
            v.setBackgroundColor(Color.parseColor("#b033b5e5"));
            mCommentDataActive = curData;
        }
        else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        textField.setText(curData.getTitle() + " - " + curData.getReviewerName());

        textField = (TextView) v.findViewById(R.id.comment_list_item_dateTextView);
        textField.setText(curData.getDate());

        img.setImageBitmap(bitmap);

        // Record the comment data in the view.
        v.setTag(mCommentData.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Create the view if one was not recycled
        if (v == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            v = inflater.inflate(mLayoutResourceId, parent, false);
        }

        ImageView anImg;

        // Listeners are replaced on every bind, because a recycled view may still carry ones bound
        // to another position.
        anImg = (ImageView) v.findViewById(R.id.overflow);
        anImg.setOnClickListener(new ListOverflowSelection(this, mContext, position));

        anImg = (ImageView)v.findViewById(R.id.comment_list_item_nextImageView);
        anImg.setOnClickListener(new CommentClickListener(this, mContext, position));

        // Display the data
        setRow(v, position);
        return v;
    }

    /**
     * Empties the shared Vector without calling notifyDataSetChanged, so the list is not redrawn
     * here.
     */
    public void clearData() {
        mCommentData.clear();
    }

    public CommentData getActiveItem() {
        return mCommentDataActive;
    }
}
