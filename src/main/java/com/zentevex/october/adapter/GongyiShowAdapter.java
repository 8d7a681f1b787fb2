/*
 * Binds each public-welfare show post to a recycled list row, filling in author, time, category,
 * text, location, images and the like and block state, and wiring every clickable area to its
 * screen or server call. getView reuses inflated rows through ViewHolder. Comment and like calls
 * update the row's DataBean in place, then call notifyDataSetChanged so the row is rebound from
 * the new state. Blocked topic ids are stored as one comma-separated string in shared preferences.
 * refresh() removes those items from mList, both when setList replaces the data and right after
 * the user blocks a post.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.ReportShowActivity;
import com.zentevex.october.activity.show.ActivityGYShowActivity;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.GlideUtils;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.ShootingStarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Rows are built from mList and mContext, which are inherited from ListAdapter; mContext is used
 * as an Activity to read the window size.
 */
public class GongyiShowAdapter extends ListAdapter<GongYiShowBean.DataBean> {

    /**
     * Image cell width in pixels, one third of the screen width less a margin; set once, in the
     * constructor.
     */
    private int PIC_WIDTH;
    /**
     * Chooses which parts of address_area the location label shows; "all" gives the broader pair,
     * any other value the narrower pair.
     */
    private String type = "all";

    /**
     * The width calculation runs here because it needs the Activity's window manager, which this
     * constructor is given.
     */
    public GongyiShowAdapter(Activity context) {
        super(context);
        calculatePicWidth();
    }
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating and looking up views happen only for a new row; a recycled convertView brings
        // its holder back from the tag, so findViewById runs once per row view.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_show_item, null);
            holder = new ViewHolder();
            holder.ivHead = (ShapeableImageView) convertView.findViewById(R.id.ivHead);
            holder.itemView= convertView.findViewById(R.id.item_gy);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.grid = convertView.findViewById(R.id.grid);
            holder.llComent = (LinearLayout) convertView.findViewById(R.id.llComent);
            holder.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            holder.llZan = (LinearLayout) convertView.findViewById(R.id.llZan);
            holder.ivZan = (ImageView) convertView.findViewById(R.id.ivZan);
            holder.tvZan = (TextView) convertView.findViewById(R.id.tvZan);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.flowLayout);
            holder.actionList = convertView.findViewById(R.id.to_do_som_action);
            holder.llLocation = convertView.findViewById(R.id.ll_location);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.shootingStarView = convertView.findViewById(R.id.ll_shooting_star);
            holder.locationInShow = convertView.findViewById(R.id.location_in_show);
            holder.ll_type=convertView.findViewById(R.id.ll_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text field below is set on every bind, using an empty string when the value is
        // missing, so a recycled row never keeps the previous post's text.
        final GongYiShowBean.DataBean data = mList.get(position);
        GlideUtils.loadUrl(holder.ivHead,data.getZyz_avatar(),R.mipmap.default_head_icon);
        // Opens the list for this post's category, passing type_id and the card name as the title.
        holder.ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ActivityGYShowActivity.class);
                intent.putExtra("type_id",data.getType_id());
                intent.putExtra("typeName",data.getCard_name());
                mContext.startActivity(intent);
            }
        });
        // Tapping the avatar opens the author's name card for the post's zyzid.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyNameCardActivity.go(mContext, data.getZyzid());
            }
        });
        if (!TextUtils.isEmpty(data.getZyz_name())) {
            holder.tvName.setText(data.getZyz_name());
        } else {
            holder.tvName.setText("");
        }
        // The star count comes from zyz_star when non-empty, else it is reset to 0; it must parse as an int.
        if (!TextUtils.isEmpty(data.getZyz_star())) {
            int star = Integer.parseInt(data.getZyz_star());
            holder.shootingStarView.setStarNum(star);
        } else {
            holder.shootingStarView.setStarNum(0);
        }
        // create_time holds seconds, so it is multiplied by 1000 to get the milliseconds that
        // Calendar, Date and RelativeDateFormat expect.
        if (!TextUtils.isEmpty(data.getCreate_time())) {
            Calendar c=Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(data.getCreate_time())*1000);
            //获取系统的时间
            Calendar calendar = Calendar.getInstance();
            Date date = new Date(Long.parseLong(data.getCreate_time())*1000);
            // The time since posting is split into units by whole division; for example a diff of
            // 5,400,000 ms gives day 0, hour 1, minute 30.
            long diff = new Date().getTime() - date.getTime();
            long minute = diff / (60 * 1000) % 60;
            long hour = diff / (60 * 60 * 1000) % 24;
            long day = diff / (24 * 60 * 60 * 1000);
            StringBuilder postTime = new StringBuilder();

            // Only the largest unit that is non-zero is used: a full date when it is a day or more
            // old, otherwise hours, then minutes, then the fixed text.
            if(day > 0){
                postTime.append(format.format(c.getTime())).append("");
            }else if(hour > 0){
                postTime.append(String.valueOf(hour)).append("小时前");
            }else if(minute > 0){
                postTime.append(String.valueOf(minute)).append("分钟前");
            }else{
                postTime.append("刚刚").append("");
            }

            // The label shown comes from RelativeDateFormat applied to the millisecond time.
            holder.tvTime.setText(RelativeDateFormat.format(Long.parseLong(data.getCreate_time())*1000));
        } else {
            holder.tvTime.setText("");
        }
        if (!TextUtils.isEmpty(data.getCard_name())) {
            holder.tvTitle.setText(data.getCard_name());
        } else {
            holder.tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(data.getContent())) {
            holder.tvContent.setText(data.getContent());
        } else {
            holder.tvContent.setText("");
        }
        // Commenting needs a login; a user who is not logged in is sent to the login flow instead
        // of getting the dialog.
        holder.llComent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.me.loginCenter2.isLoggedin()) {
                    UiCommon.INSTANCE.showShowCommentDialog(mContext, "", new CommentListener() {
                        @Override
                        public void onCancl(Dialog dialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void onConfirm(Dialog dialog, String content) {
                            // The comment is posted under the "card_show" type for this topic id,
                            // and the dialog stays open until the server reports success.
                            CommentUtil.comment(mContext, "card_show", data.getTopicid(), content, "", new CommentListener2() {
                                @Override
                                public void onSuccess() {
                                    dialog.cancel();
                                    // The local count goes up by one without a reload; comments
                                    // must hold an integer string, or parseInt throws.
                                    data.setComments(String.valueOf(Integer.parseInt(data.getComments()) + 1));
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail() {

                                }

                                @Override
                                public void onOver() {

                                }
                            });

                        }
                    });
                } else {
                    App.me.loginCenter2.logIn(mContext);
                }

            }
        });
        // An is_click of exactly "0" means not yet liked: the tap sends "click" and the grey icon
        // shows. Any other value, empty included, counts as liked.
        if (!TextUtils.isEmpty(data.getIs_click()) && "0".equalsIgnoreCase(data.getIs_click())) {
            holder.llZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentUtil.dianzan(mContext, "card_show", data.getTopicid(), "click", new CommentListener2() {
                        @Override
                        public void onSuccess() {
                            // Flipping the flag and rebinding swaps both the icon and the
                            // listener, so the next tap sends the opposite action.
                            data.setIs_click("1");
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onOver() {

                        }
                    });
                }
            });
            holder.ivZan.setImageResource(R.mipmap.show_like);
        } else {
            // The liked branch sends "cancel_click" and sets is_click back to "0" on success.
            holder.llZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentUtil.dianzan(mContext, "card_show", data.getTopicid(), "cancel_click", new CommentListener2() {
                        @Override
                        public void onSuccess() {
                            data.setIs_click("0");
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onOver() {

                        }
                    });
                }
            });
            holder.ivZan.setImageResource(R.mipmap.show_like_red);
        }
        //设置文字位置
        if (!TextUtils.isEmpty(data.getAddress_area())) {
            // address_area is split on "|". With "A|B|C" and address "X", type "all" gives "B·X"
            // and any other type gives "C·X". Without an address, the labels are "A·B" and "B·C".
            String[] split = data.getAddress_area().split("\\|");//[重庆市,合川区,沙溪镇]
            // Only a split into exactly three parts sets the label; any other count clears
            // tvLocation.
            if(split!=null&&split.length==3) {
                if (!TextUtils.isEmpty(data.getAddress())) {
                    holder.tvLocation.setText(type.equals("all")?split[1] + "·" + data.getAddress():split[2] + "·" + data.getAddress());
                } else {
                    holder.tvLocation.setText(type.equals("all")?split[0] + "·" + split[1]:split[1] + "·" + split[2]);
                }
            } else {
                holder.tvLocation.setText("");
            }
        } else {
            // A post with no area falls back to the current city's name in App.me.Loc_City.
            holder.tvLocation.setText(App.me.Loc_City.getName());
        }
        // The pin is grey when the post has no address.
        holder.locationInShow.setImageResource(TextUtils.isEmpty(data.getAddress()) ? R.mipmap.location_in_show_gray : R.mipmap.location_in_show);
        holder.llLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens only when both coordinates are present; each must parse as a
                // double.
                if (!TextUtils.isEmpty(data.getEarth_lat()) && !TextUtils.isEmpty(data.getEarth_lng())) {
                    Intent intent = new Intent(mContext, LocationMapActivity.class);
                    intent.putExtra("lat", Double.parseDouble(data.getEarth_lat()));
                    intent.putExtra("lng", Double.parseDouble(data.getEarth_lng()));
                    intent.putExtra("address", data.getAddress());
                    intent.putExtra("address_detail", data.getAddress_detail());
                    intent.putExtra("address_area", data.getAddress_area());
                    mContext.startActivity(intent);
                }
            }
        });
        // Thumbnails come from small_attach and full images from attach, paired by index, so
        // small_attach must not be longer than attach.
        if (data.getAttach() != null && data.getAttach().size() > 0) {
            holder.flowLayout.removeAllViews();
            List<ImageInfo> imageInfo = new ArrayList<>();
            List<String> small= data.getSmall_attach();
            List<String> big= data.getAttach();
            if(small!=null){
                for (int i=0;i<small.size();i++){
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(small.get(i));
                    info.setBigImageUrl(big.get(i));
                    imageInfo.add(info);
                }
            }
            // The image loader is a static setting of NineGridView, so it is set on each bind
            // before the adapter is built.
            NineGridView.setImageLoader(new GlideImageLoader());
            holder.grid.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,GYShowDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }else {
            // A null list clears the grid of a recycled row that showed images before.
            holder.grid.setAdapter(new NineGridViewClickAdapter(mContext,null));
            holder.flowLayout.removeAllViews();
        }
        // The action menu offers two handlers: the first blocks the post after a confirm dialog,
        // the second opens the report screen with this topic id.
        holder.actionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommon.showActionListInShow(mContext, v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiCommon.showDeleteConfirmDialog(mContext, "", "确定要屏蔽该条风采秀吗？ 屏蔽后该条风采秀将不再显示。", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String idString = SharedPreferencesUtils.getShareData("pingbiListString");
                                // Ids are added with a comma only when the list already exists: ""
                                // becomes "40", and "12" becomes "12,40".
                                idString = TextUtils.isEmpty(idString) ? data.getTopicid() : idString + "," + data.getTopicid();
                                SharedPreferencesUtils.putShareData("pingbiListString", idString);

                                // Filters mList right away, so the blocked post leaves the list
                                // without a reload.
                                refresh();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ReportShowActivity.class);
                        intent.putExtra("type", "card_show");
                        intent.putExtra("type_id", data.getTopicid());
                        mContext.startActivity(intent);
                    }
                });
            }
        });
        // A tap anywhere else on the row opens the post's detail screen for its topic id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GYShowDetailActivity.go(mContext,data.getTopicid());
            }
        });
        return convertView;
    }

    /**
     * Blocked posts are filtered out as soon as the data arrives, so they are never drawn.
     */
    @Override
    public void setList(List<GongYiShowBean.DataBean> list) {
        // The given list becomes mList itself and is changed in place by refresh(), so it must
        // allow removal through its iterator.
        mList=list;
        refresh();

    }

    private void refresh() {
        String pingbiStr = SharedPreferencesUtils.getShareData("pingbiListString");
        // The stored string is split on commas, and each id is compared to getTopicid() as an
        // exact string.
        List<String> stringList = Arrays.asList(pingbiStr.split(","));
        if (mList != null && mList.size() > 0) {
            Iterator<GongYiShowBean.DataBean> iterator = mList.iterator();
            GongYiShowBean.DataBean info;
            while (iterator.hasNext()) {
                info = iterator.next();
                // Iterator.remove is used so that items can be dropped while iterating; for
                // example, a stored "12,40" removes the items with topic id "12" or "40".
                if (stringList != null && stringList.size() > 0 && stringList.contains(info.getTopicid()))
                    iterator.remove();
            }
        }
        // Called even when nothing was removed, so the list view always redraws after setList.
        notifyDataSetChanged();
    }

    /**
     * 根据总宽度计算图片大小
     */
    private void calculatePicWidth() {
        // When the shared width equals 320 it is replaced by the measured window width and written
        // back to UiCommon.widthPixels, so later adapters reuse the measured value.
        if (UiCommon.widthPixels == 320) {
            DisplayMetrics metrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            UiCommon.widthPixels = metrics.widthPixels;
        }
        // If the screen is 1080 px wide and 10 dp converts to 30 px, the width is (1080 - 30) / 3
        // = 350, and 349 after subtracting one.
        PIC_WIDTH = (int) ((UiCommon.widthPixels - UiCommon.INSTANCE.convertDip2Pixel(10)) / 3d) - 1;
    }

    /**
     * Takes effect on the next bind; call notifyDataSetChanged to relabel rows already on screen.
     */
    public void setType(String type){
        this.type=type;
    }

    /**
     * Draws the grid's images with Glide, using one placeholder for both loading and failure.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_default_color);

            // Requests use the App.me context, so they are tied to the application and not to the
            // Activity that owns the list.
            Glide.with(App.me)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    }

    /**
     * Holds the view lookups of one row, stored in the row's tag so they can be reused when the
     * row is recycled.
     */
    class ViewHolder {
        ShapeableImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        NineGridView grid;

        LinearLayout llComent;
        ImageView ivComment;
        TextView tvComment;
        LinearLayout llZan;
        ImageView ivZan;
        TextView tvZan;
        FlowLayout flowLayout;
        TextView tvLocation;
        ImageView locationInShow;
        View actionList;
        public View llLocation;
        ShootingStarView shootingStarView;
        View itemView;
        public View ll_type;
    }

}
