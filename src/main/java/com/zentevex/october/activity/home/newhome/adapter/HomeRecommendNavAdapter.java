/*
 * Supplies one page of a paged navigation grid. Each instance is built with the full entry list
 * plus a page index and a page size, and it exposes only that page's slice, mapping a grid
 * position p to list index p + curIndex * pageSize. getView inflates or reuses a cell holding a
 * title, a tip badge and an icon, then attaches a click listener that applies the version gate and
 * optional login check before navigating through UiCommon. The version fields belong to each
 * instance and are overwritten on every tap.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeRecommendNavAdapter extends BaseAdapter {
    /**
     * The full list across all pages; this adapter reads only its own slice of it.
     */
    private List<NewIndexBean.DataEntity.NavListEntity> mDatas;
    private int pageSize;
    /**
     * The zero-based page that this adapter shows.
     */
    private int curIndex;
    private LayoutInflater inflater;
    private Context mContext;
    private String Serversion = "";
    private String Andversion = "";

    public HomeRecommendNavAdapter(Context context, List<NewIndexBean.DataEntity.NavListEntity> mDatas, int curIndex, int pageSize) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // Returns a full page when more entries follow this page, otherwise the remainder: with 10
        // entries and a pageSize of 8, page 0 shows 8 and page 1 shows 10 - 8 = 2.
        return (mDatas.size() > (curIndex + 1) * pageSize) ? pageSize
                : (mDatas.size() - curIndex * pageSize);
    }

    @Override
    public Object getItem(int position) {
        // Translates the page-local position to the list index; getItemId returns the same index.
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Cells are inflated once and then reused through the ViewHolder stored in the view's tag,
        // which avoids calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_nav, parent,
                    false);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView
                    .findViewById(R.id.textView);
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.imageView);
            holder.ivTips = (TextView) convertView
                    .findViewById(R.id.ivTips);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 用户所看到的当前页中的具体某一个item
        int pos = position + curIndex * pageSize;

        holder.tv.setText(mDatas.get(pos).getTitle());
        // The literal text "null" is treated like a missing description; INVISIBLE hides the badge
        // but keeps its space in the layout.
        if (TextUtils.isEmpty(mDatas.get(pos).getDescription()) || mDatas.get(pos).getDescription().equals("null")) {
            holder.ivTips.setVisibility(View.INVISIBLE);
        } else {
            holder.ivTips.setVisibility(View.VISIBLE);

            // Badge text is cut to its first 4 characters, so "ABCDEF" shows as "ABCD".
            if (mDatas.get(pos).getDescription().length() > 4){
                holder.ivTips.setText(mDatas.get(pos).getDescription().substring(0, 4));
            }else {
                holder.ivTips.setText(mDatas.get(pos).getDescription());
            }

        }
        Glide.with(App.me).load(mDatas.get(pos).getThumb()).into(holder.iv);

        // A new listener is set on every bind and replaces any earlier one on a reused view, so
        // the click always acts on this cell's pos.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (TextUtils.isEmpty(mDatas.get(pos).getAndroidversion())) {
                        Serversion = "";
                    } else {
                        Serversion = mDatas.get(pos).getAndroidversion();
                    }

                } catch (Exception e) {
                    Serversion = "";
                }
                Andversion = App.me.version;
                // An empty app version skips the gate; otherwise a larger androidversion by numeric
                // segment order, such as "3.10" against "3.9", shows the update toast.
                if (!TextUtils.isEmpty(Andversion) && SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {
                    CustomBean customBean = new CustomBean();
                    // An empty url_islogin leaves the tap with no effect; "1" requires login
                    // first.
                    if (!TextUtils.isEmpty(mDatas.get(pos).getUrl_islogin())) {
                        if (mDatas.get(pos).getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // This only starts login; the tap must be repeated afterwards to
                                // navigate.
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                // With share data the bean gets url plus the share description,
                                // title, thumb and link; otherwise only url and the entry's title.
                                if (mDatas.get(pos) != null && mDatas.get(pos).getApp_share() != null) {
                                    customBean.url = mDatas.get(pos).getUrl();
                                    customBean.describe = mDatas.get(pos).getApp_share().getDescribe();
                                    customBean.title = mDatas.get(pos).getApp_share().getTitle();
                                    customBean.icon = mDatas.get(pos).getApp_share().getThumb();
                                    customBean.linkurl = mDatas.get(pos).getApp_share().getLinkurl();
                                    try {
                                        // A missing url_param throws and is caught, so url_paramid
                                        // stays unset while navigation proceeds.
                                        customBean.url_paramid = mDatas.get(pos).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = mDatas.get(pos).getUrl();
                                    customBean.title = mDatas.get(pos).getTitle();
                                    try {
                                        customBean.url_paramid = mDatas.get(pos).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        } else {
                            if (mDatas.get(pos) != null && mDatas.get(pos).getApp_share() != null) {
                                customBean.url = mDatas.get(pos).getUrl();
                                customBean.describe = mDatas.get(pos).getApp_share().getDescribe();
                                customBean.title = mDatas.get(pos).getApp_share().getTitle();
                                customBean.icon = mDatas.get(pos).getApp_share().getThumb();
                                customBean.linkurl = mDatas.get(pos).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = mDatas.get(pos).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = mDatas.get(pos).getUrl();
                                customBean.title = mDatas.get(pos).getTitle();
                                try {
                                    customBean.url_paramid = mDatas.get(pos).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }
                }
            }
        });
        return convertView;

    }

    /**
     * Caches the child views of one grid cell and is stored in that cell's tag.
     */
    class ViewHolder {
        public TextView tv;
        public ImageView iv;
        public TextView ivTips;
    }
}
