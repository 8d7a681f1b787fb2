/*
 * Binds public-service show posts to list rows through a quick adapter, filling avatar, name, star
 * level, relative time, title, content, location, image grid and the like and comment controls.
 * Each bind also wires click handlers that call CommentUtil or open activities. Successful calls
 * change the bound DataBean in place and redraw the whole list through notifyDataSetChanged, so
 * the change appears on the next bind. The type passed in decides how the three-part address area
 * is shortened. Blocking a post appends its topic id to a comma-separated SharedPreferences entry,
 * and refresh then drops every matching item from mData.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.ReportShowActivity;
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
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GongyiShowRVAdapter extends BaseQuickAdapter<GongYiShowBean.DataBean, BaseViewHolder> {
    private Activity activity;

    /**
     * Only the value "all" changes location formatting; any other string takes the second form of
     * the address text.
     */
    private String type = "all";
    private int PIC_WIDTH;
    ViewHolder holder = null;
    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    /**
     * Sets the location mode through type and builds the date formats. The picture width is
     * computed once here, so it uses the screen width known at construction time.
     */
    public GongyiShowRVAdapter(int layoutResId, List<GongYiShowBean.DataBean> data, Activity activity, String type) {
        super(layoutResId, data);
        this.activity = activity;
        this.type = type;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format2 = new SimpleDateFormat("MM-dd HH:mm");
        calculatePicWidth();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GongYiShowBean.DataBean data) {
        // A fresh holder is built on every bind and each view is looked up from the
        // BaseViewHolder. The field only ever points at the row bound last.
        holder = new ViewHolder();

        holder.ivHead = helper.getView(R.id.ivHead);
        holder.itemView = helper.getView(R.id.item_gy);
        holder.tvName = helper.getView(R.id.tvName);
        holder.tvTime = helper.getView(R.id.tvTime);
        holder.tvTitle = helper.getView(R.id.tvType);
        holder.tvContent = helper.getView(R.id.tvContent);
        holder.grid = helper.getView(R.id.grid);
        holder.llComent = helper.getView(R.id.llComent);
        holder.ivComment = helper.getView(R.id.ivComment);
        holder.tvComment = helper.getView(R.id.tvComment);
        holder.llZan = helper.getView(R.id.llZan);
        holder.ivZan = helper.getView(R.id.ivZan);
        holder.tvZan = helper.getView(R.id.tvZan);
        holder.flowLayout = helper.getView(R.id.flowLayout);
        holder.actionList = helper.getView(R.id.to_do_som_action);
        holder.llLocation = helper.getView(R.id.ll_location);
        holder.tvLocation = helper.getView(R.id.tv_location);
        holder.shootingStarView = helper.getView(R.id.ll_shooting_star);
        holder.locationInShow = helper.getView(R.id.location_in_show);

        // The avatar loads through Glide, with the default head icon while loading, on error and
        // when there is no URL.
        GlideUtils.loadUrl(holder.ivHead, data.getZyz_avatar(), R.mipmap.default_head_icon);
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's data, so tapping the avatar opens the name card
                // of the poster shown.
                MyNameCardActivity.go(mContext, data.getZyzid());
            }
        });

        if (!TextUtils.isEmpty(data.getZyz_name())) {
            holder.tvName.setText(data.getZyz_name());
        } else {
            holder.tvName.setText("");
        }

        if (!TextUtils.isEmpty(data.getZyz_star())) {
            // zyz_star must be a decimal integer string; anything else throws
            // NumberFormatException out of convert. An empty value resets the star view to none.
            int zyz_star = Integer.parseInt(data.getZyz_star());
            holder.shootingStarView.setStarNum(zyz_star);
        } else {
            holder.shootingStarView.setStarNum(0);
        }

        if (!TextUtils.isEmpty(data.getCreate_time())) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(data.getCreate_time()) * 1000);
            Calendar today = Calendar.getInstance();
            Date begin = new Date(Long.parseLong(data.getCreate_time()) * 1000);
            Date end = new Date();
            long between = (end.getTime() - begin.getTime());
            long min = between / 60000L % 60L;
            long hour = between / 3600000L % 24L;
            long day = between / 86400000L;

            StringBuilder builder = new StringBuilder();
            if (day > 0) {
                builder.append(format.format(calendar.getTime())).append("");
            } else if (hour > 0) {
                builder.append(String.valueOf(hour)).append("小时前");
            } else if (min > 0) {
                builder.append(String.valueOf(min)).append("分钟前");
            } else {
                builder.append("刚刚").append("");
            }

            // create_time holds epoch seconds, so it is multiplied by 1000 before
            // RelativeDateFormat turns the milliseconds into display text; for example 1000
            // becomes 1000000 ms.
            holder.tvTime.setText(RelativeDateFormat.format(Long.parseLong(data.getCreate_time()) * 1000));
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
        holder.llComent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commenting needs a logged-in user; otherwise the login flow starts and no dialog
                // is shown.
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(mContext);
                    return;
                }
                UiCommon.INSTANCE.showShowCommentDialog(activity, "", new CommentListener() {
                    @Override
                    public void onCancl(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(final Dialog dialog, String content) {
                        // Posts the text under the "card_show" type for this topic id. Only
                        // onSuccess acts, so after a failed post the dialog stays open.
                        CommentUtil.comment(activity, "card_show", data.getTopicid(), content, "", new CommentListener2() {
                            @Override
                            public void onSuccess() {
                                dialog.cancel();
                                // The count is kept locally as a string and must parse as an
                                // integer; "4" becomes "5" without reloading from the server.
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
            }
        });
        // Only an is_click of exactly "0" counts as not yet liked. Null, empty or any other value
        // takes the cancel branch and shows the red icon.
        if (!TextUtils.isEmpty(data.getIs_click()) && "0".equalsIgnoreCase(data.getIs_click())) {
            holder.llZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "click" for this topic. On success is_click flips to "1", so the next
                    // bind wires the cancel handler instead.
                    CommentUtil.dianzan(activity, "card_show", data.getTopicid(), "click", new CommentListener2() {
                        @Override
                        public void onSuccess() {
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
            holder.llZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "cancel_click". On success is_click returns to "0", so the next bind
                    // shows the plain icon and the like handler again.
                    CommentUtil.dianzan(activity, "card_show", data.getTopicid(), "cancel_click", new CommentListener2() {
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

        //地址区域格式为 省|市|区，全部列表显示 省·市，其它列表显示 市·区
        if (!TextUtils.isEmpty(data.getAddress_area())) {
            // split takes a regex, so the pipe is escaped. Only a value with exactly three parts
            // sets the text. For "A|B|C" with address "X", "all" shows "B·X" and other types show
            // "C·X". With no address they show "A·B" and "B·C".
            String[] split = data.getAddress_area().split("\\|");
            if (split != null && split.length == 3) {
                if (!TextUtils.isEmpty(data.getAddress())) {
                    holder.tvLocation.setText(type.equals("all") ? split[1] + "·" + data.getAddress() : split[2] + "·" + data.getAddress());
                } else {
                    holder.tvLocation.setText(type.equals("all") ? split[0] + "·" + split[1] : split[1] + "·" + split[2]);
                }
            } else {
                holder.tvLocation.setText("");
            }
        } else {
            //没有地址区域时显示当前定位的城市
            holder.tvLocation.setText(App.me.Loc_City.getName());
        }

        //没有地址显示灰色的小图标，有地址显示红色的小图标
        holder.locationInShow.setImageResource(TextUtils.isEmpty(data.getAddress()) ? R.mipmap.location_in_show_gray : R.mipmap.location_in_show);

        // Opens the map only when both coordinates are present. They must parse as doubles, and
        // the address fields are passed along for display.
        holder.llLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(data.getEarth_lat()) || TextUtils.isEmpty(data.getEarth_lng())) {
                    return;
                }
                Intent intent = new Intent(activity, LocationMapActivity.class);
                intent.putExtra("lat", Double.parseDouble(data.getEarth_lat()));
                intent.putExtra("lng", Double.parseDouble(data.getEarth_lng()));
                intent.putExtra("address", data.getAddress());
                intent.putExtra("address_detail", data.getAddress_detail());
                intent.putExtra("address_area", data.getAddress_area());
                activity.startActivity(intent);
            }
        });

        // Images come as two parallel lists: small_attach gives thumbnails and attach gives full
        // images at the same index. The loop runs over the small list's length, so attach needs at
        // least that many entries. A null small list yields an empty grid.
        if (data.getAttach() != null && data.getAttach().size() > 0) {

            holder.flowLayout.removeAllViews();

            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            List<String> attach_small = data.getSmall_attach();
            List<String> attach_croped = data.getAttach();
            if (attach_small != null) {
                int length = attach_small.size();
                for (int imgi = 0; imgi < length; imgi++) {
                    String small = attach_small.get(imgi);
                    String big = attach_croped.get(imgi);
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(small);
                    info.setBigImageUrl(big);
                    imageInfo.add(info);
                }
            }
            // The image loader is set statically on NineGridView, so every bind replaces the
            // loader shared by all grids with a new Glide-backed one.
            NineGridView.setImageLoader(new GlideImageLoader());
            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(activity, imageInfo);
            holder.grid.setAdapter(adapter);
        } else {
            // A grid with no images still gets an adapter, with a null list, so a recycled row
            // drops the images of the post it showed before.
            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(activity, null);
            holder.grid.setAdapter(adapter);
            holder.flowLayout.removeAllViews();
        }

        holder.actionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //举报,屏蔽功能
                UiCommon.showActionListInShow(activity, v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiCommon.showDeleteConfirmDialog(activity, "", "确定要屏蔽该条风采秀吗？ 屏蔽后该条风采秀将不再显示。", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //把屏蔽的条目id追加保存到SharedPreferences
                                String pingbiStr = SharedPreferencesUtils.getShareData("pingbiListString");
                                // Ids are joined with commas, with no leading comma on the first;
                                // stored "12,34" plus topic "56" becomes "12,34,56". refresh reads
                                // this same key right after.
                                SharedPreferencesUtils.putShareData("pingbiListString", !TextUtils.isEmpty(pingbiStr) ? pingbiStr + "," + data.getTopicid() : data.getTopicid());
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
                        Intent intent = new Intent(activity, ReportShowActivity.class);
                        intent.putExtra("type", "card_show");
                        intent.putExtra("type_id", data.getTopicid());
                        activity.startActivity(intent);
                    }
                });
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere else on the row opens the detail screen for this topic id.
                GYShowDetailActivity.go(activity, data.getTopicid());
            }
        });


    }

    /**
     * Splits the stored block list on commas and removes every item whose topic id matches. The
     * iterator's own remove keeps the loop valid while mData shrinks, and a single
     * notifyDataSetChanged redraws the remaining rows.
     */
    private void refresh() {
        String pingbiStr = SharedPreferencesUtils.getShareData("pingbiListString");
        List<String> pingbiList = Arrays.asList(pingbiStr.split(","));
        if (mData != null && mData.size() > 0) {
            Iterator<GongYiShowBean.DataBean> infoIterator = mData.iterator();
            while (infoIterator.hasNext()) {
                GongYiShowBean.DataBean info = infoIterator.next();
                if (pingbiList != null && pingbiList.size() > 0 && pingbiList.contains(info.getTopicid())) {
                    infoIterator.remove();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A shared width of 320 is replaced by the real display width read from this activity, and
     * later adapters reuse that value. The width then loses the padding, is split into three
     * columns, and drops one pixel: at 1080 px with 30 px padding, (1080 - 30) / 3 - 1 = 349.
     */
    private void calculatePicWidth() {
        if (UiCommon.widthPixels == 320) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            UiCommon.widthPixels = dm.widthPixels;
        }
        double allwidth = UiCommon.widthPixels;
        double pad = UiCommon.INSTANCE.convertDip2Pixel(10);
        PIC_WIDTH = (int) ((allwidth - pad) / 3) - 1;
    }

    /**
     * Changes only the stored mode; rows already drawn keep their location text until they are
     * bound again.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Loads grid images with Glide on the application context, showing the same default drawable
     * as placeholder and on error. DiskCacheStrategy.ALL caches on disk; getCacheImage always
     * returns null, so no bitmap is ever handed back from here.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_default_color);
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
     * Plain bundle of the row's views, filled field by field at the start of convert.
     */
    class ViewHolder {
        ImageView ivHead;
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
        View actionList;
        ShootingStarView shootingStarView;
        View itemView;
        public View llLocation;
        TextView tvLocation;
        ImageView locationInShow;
    }
}
