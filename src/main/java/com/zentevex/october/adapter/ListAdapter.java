/*
 * Abstract base for list adapters that hold a list and the hosting Activity. Subclasses supply
 * only getView, while this class answers count and item lookups and notifies the attached view
 * whenever the list is replaced, cleared or extended.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
    protected Activity mContext;
    protected List<T> mList;
    protected ListView mListView;

    public ListAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return mList == null ? null : mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item id, so an item's id changes when items before it
        // are added or removed.
        return arg0;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void clearList() {
        // Clearing drops the reference rather than emptying the list, so getCount returns 0 and
        // the caller's list keeps its items.
        mList = null;
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * setList must have run first. Items are appended to the very list that was passed to setList,
     * so the caller's list grows too.
     */
    public void addList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(T[] entities) {
        // Copies the array into a new ArrayList, so later addList calls have a growable list.
        List<T> list = new ArrayList<>(entities.length);
        for (T entity : entities) {
            list.add(entity);
        }
        setList(list);
    }

    public ListView getListView() {
        return mListView;
    }

    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }
}
