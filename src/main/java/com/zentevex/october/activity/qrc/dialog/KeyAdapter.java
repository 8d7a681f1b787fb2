/*
 * Supplies the cells of a keypad grid, labelling each key with the "num" value of its map in
 * numList and reusing cells through KeyViewHolder. Positions 9 and 11 are styled apart from the
 * rest, and position 11 shows the delete image. A tap never acts on the label itself: it posts a
 * message with what 0 and the cell position to the handler passed in, so whoever owns that handler
 * decides what each key does.
 */
package com.zentevex.october.activity.qrc.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyAdapter extends BaseAdapter {

    /**
     * Each map is read only through its "num" key, and the list size sets how many cells the grid
     * shows.
     */
    private ArrayList<Map<String, String>> numList;
    private Context context;
    private Handler handler;

    public KeyAdapter(Context context, ArrayList<Map<String, String>> numList, Handler handler) {
        this.context = context;
        this.numList = numList;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return numList.size();
    }

    @Override
    public Object getItem(int i) {
        return numList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        KeyViewHolder keyViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.griditem_keyboard, null);
            keyViewHolder = new KeyViewHolder();
            keyViewHolder.btnKey = view.findViewById(R.id.tv_number);
            keyViewHolder.delete_btn = view.findViewById(R.id.delete_btn);
            // Storing the holder as the tag lets a recycled cell skip the findViewById lookups in
            // the else branch.
            view.setTag(keyViewHolder);
        } else {
            keyViewHolder = (KeyViewHolder) view.getTag();
        }
        keyViewHolder.btnKey.setText(numList.get(position).get("num"));
        // key 9 keeps its default look, key 11 is the delete key
        if (position == 9) {
        } else if (position == 11) {
            keyViewHolder.delete_btn.setImageDrawable(context.getResources().getDrawable(R.mipmap.key_delete));
        } else {
            keyViewHolder.btnKey.setSolid(context.getResources().getColor(R.color.white));
        }
        // The listener is set again on every bind so that a reused cell reports its current
        // position, not the one it was first built for.
        keyViewHolder.btnKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 0;
                message.obj = position;
                handler.sendMessage(message);
            }
        });
        return view;
    }


    class KeyViewHolder {
        public SuperTextView btnKey;
        public ImageView delete_btn;
    }

}
