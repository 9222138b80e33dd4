/*
 * Binds a Vector of FileItemData entries to list rows, showing each file's name, readable size,
 * short date and time, and preview bitmap. getView reuses a recycled row or inflates a new one,
 * then fills it through setRow. removeFileAtPosition edits the same Vector the base adapter was
 * built on and then refreshes the list.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Vector;

public class CadfileAdapter extends ArrayAdapter {
    private Context mContext;
    private int mLayoutResourceId;
    private Vector mFileData;

    public CadfileAdapter(Context context, int layoutResourceId, Vector data) {
        super(context, layoutResourceId, data);

        mContext = context;
        mLayoutResourceId = layoutResourceId;
        mFileData = data;
    }

    /**
     * The row's tag is set to its FileItemData, so the entry can be read back from the view later
     * with getTag.
     */
    private void setRow(View v, int position) {
        // Throws ClassCastException if the Vector holds anything other than FileItemData.
        FileItemData curData = (FileItemData) mFileData.get(position);
        TextView textField = null;

        textField = (TextView) v.findViewById(R.id.filename);
        textField.setText(curData.getName());

        textField = (TextView) v.findViewById(R.id.filesize);
        textField.setText(ViewerUtils.readableFileSize(curData.getFileSize()));

        textField = (TextView) v.findViewById(R.id.filedate);
        textField.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(curData.getFileDate()));

        ImageView img = (ImageView) v.findViewById(R.id.preview);
        img.setImageBitmap(curData.getPreviewBitmap());

        // Record the file data in the view.
        v.setTag(mFileData.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            v = inflater.inflate(mLayoutResourceId, parent, false);
        }

        setRow(v, position);
        return v;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when position is outside the Vector. The base adapter
     * shares this Vector, so the removal shows once notifyDataSetChanged runs.
     */
    public void removeFileAtPosition(int position) {
        mFileData.remove(position);
        this.notifyDataSetChanged();
    }

}
