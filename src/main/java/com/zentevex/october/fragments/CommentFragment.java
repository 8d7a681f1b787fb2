/*
 * Shows the comment thread of the host activity's subject. loadData posts a NewCommentRequest
 * built from the host's uid and type. addDataViews then inflates one row per top-level comment
 * into llContent, and each row holds a RecyclerView of sub-replies driven by MyReplyAdapter.
 * Paging state lives in curPage, which loadData and refreshData share: a first-page load clears
 * the rows, while a load-more appends to them. Reply, delete and report actions never change the
 * rows themselves; they are handed to GYShowDetailActivity or to the report screen.
 */
package com.zentevex.october.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.listener.LoadDataListener;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.NewCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;

public class CommentFragment extends Fragment implements View.OnClickListener {
	private	SimpleDateFormat format, format2;
	private View view;
	/**
	 * Last page requested. It is 1 after a fresh load and is incremented before each load-more
	 * request, so a second load-more in a row asks for page 3.
	 */
	private	int	curPage = 1;
	/**
	 * Told about the end of every request through over(isFirst); it is public and can also be set
	 * through setListener.
	 */
	public	LoadDataListener listener;
	/**
	 * True until the first request finishes, so the listener's over receives true exactly once and
	 * false on every later request.
	 */
	private	boolean	isFirst = true;
	private	Activity	activity;
	private LinearLayout llContent;
	private LinearLayout llNoComments;
	/**
	 * Last measured height of the root view, cached so the pre-draw hook reacts only to changes
	 * and onHiddenChanged can pass it on again.
	 */
	private int layoutHeight;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		activityFunction(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates through the attached activity rather than the supplied inflater, and with no
		// parent view.
		view = LayoutInflater.from(activity).inflate(R.layout.fragment_comment, null);
		llContent = (LinearLayout) view.findViewById(R.id.llContent);
		llNoComments = (LinearLayout) view.findViewById(R.id.llNoComments);
		// The pre-draw hook runs before every frame. Comparing with layoutHeight keeps
		// activityFunction from firing on each frame: measured heights 0, 840, 840 give one call,
		// with 840. Returning true lets the draw go ahead.
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int measuredHeight = view.getMeasuredHeight();
				if (layoutHeight != measuredHeight) {
					layoutHeight = view.getMeasuredHeight();
					activityFunction(layoutHeight);
				}
				return true;
			}
		});
		return view;
	}

	public void setListener(LoadDataListener listener) {
		this.listener = listener;
	}

	public void activityFunction(int height) {
		   if(activity instanceof MyNameCardActivity){
			}
		   if(activity instanceof GYShowDetailActivity){
			}
	}

	/**
	 * Appends one row per comment to llContent without clearing it, because the caller has already
	 * decided whether the list was reset. A null list adds nothing.
	 */
	private void addDataViews(final List<NewCommentRequest.Data> comments) {
		if (comments == null) return;
		for (final NewCommentRequest.Data item : comments) {
			final View itemView = LayoutInflater.from(activity).inflate(R.layout.comment_item, null);
			RoundNetworkImageView ivHead = (RoundNetworkImageView)itemView.findViewById(R.id.ivHead);
			TextView tvName = (TextView)itemView.findViewById(R.id.tvName);
			TextView tvTime = (TextView)itemView.findViewById(R.id.tvTime);
			TextView tvComment = (TextView) itemView.findViewById(R.id.tvComment);
			RecyclerView rvP = (RecyclerView) itemView.findViewById(R.id.rv_p);

			// With an avatar URL, the network loader fetches the image and shows default_avatar
			// while loading or on error; without one, the default is set directly.
			if(!TextUtils.isEmpty(item.zyz_avatar)){
				ivHead.setImageUrl(item.zyz_avatar, SimpleImageLoader.getImageLoader());
				ivHead.setDefaultImageResId(R.mipmap.default_avatar);
				ivHead.setErrorImageResId(R.mipmap.default_avatar);
			} else {
				ivHead.setImageResource(R.mipmap.default_avatar);
			}

			// Tapping the avatar opens a person's card for type zyz or a group page for type
			// department; any other type does nothing.
			ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item.zyz_type.equals("zyz")) {
						MyNameCardActivity.go(getContext(), item.zyzid);
					} else if (item.zyz_type.equals("department")) {
						GroupDetailActivity.go(getContext(), item.zyzid);
					}
				}
			});

			if(!TextUtils.isEmpty(item.zyz_name)){
				tvName.setText(item.zyz_name);
			}else{
				tvName.setText("");
			}
			if(!TextUtils.isEmpty(item.content)){
				tvComment.setText(item.content);
			}else{
				tvComment.setText("");
			}
			ShootingStarView llStar = (ShootingStarView) itemView.findViewById(R.id.ll_shooting_star);
			// zyz_star is parsed as an integer star count, so "3" shows three stars; an empty
			// value hides the star view.
			if (!TextUtils.isEmpty(item.zyz_star)) {
				llStar.setStarNum(Integer.parseInt(item.zyz_star));
			} else {
				llStar.setVisibility(View.GONE);
			}


			// setComment must come before setAdapter, because onBindViewHolder compares each
			// sub-reply's pid_zyzid with this comment's author.
			MyReplyAdapter myReplyAdapter = new MyReplyAdapter(item.sub);
			myReplyAdapter.setComment(item);
			rvP.setLayoutManager(new LinearLayoutManager(getContext()));
			rvP.setAdapter(myReplyAdapter);

			// create_time is in seconds and is converted to milliseconds before relative
			// formatting, so 1500000000 becomes 1500000000000.
			if(!TextUtils.isEmpty(item.create_time)){
				tvTime.setText(RelativeDateFormat.format(Long.parseLong(item.create_time) * 1000L));
			}else{
				tvTime.setText("");
			}
			
			final String pid = item.messageid;
			// The stored user id under KEY_LOGIN_INFO2, read when the row is built and compared
			// with the comment's author to choose the reply hint.
			final String myZyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
			// Replying to your own comment passes an empty hint; otherwise the hint names the
			// author. Only GYShowDetailActivity receives the reply, keyed by this comment's
			// messageid as the parent id.
			itemView.findViewById(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String replyHint = "";
					if(activity instanceof MyNameCardActivity){
						
					}
					if(activity instanceof GYShowDetailActivity){
						if (item.zyzid != null && item.zyzid.equals(myZyzId))
							replyHint = "";
						else
							replyHint = "回复  " + item.zyz_name;
						((GYShowDetailActivity)activity).comment(pid, replyHint);
					}
				}
			});

			// The user id is read again at click time. The menu offers reply and delete for the
			// user's own comment, and reply and report for anyone else's. The icon array follows
			// the same order as the labels.
			itemView.findViewById(R.id.img_action).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					final String myZyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
					if (myZyzId != null && myZyzId.equals(item.zyzid)) { //对自己的回复进行操作
						UiCommon.showActionListInShowCommon(getActivity(), view, new String[]{"回复", "删除"}, new int[]{R.mipmap.reply_action, R.mipmap.delete_action}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(activity instanceof MyNameCardActivity){
									
								}
								if(activity instanceof GYShowDetailActivity){
									((GYShowDetailActivity)activity).comment(pid, "");
								}
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								UiCommon.showDeleteConfirmDialog(getActivity(), "", "确定要删除这条回复吗?", new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Deletion passes the author id only for zyz-type authors
										// and an empty id otherwise, along with the message id;
										// the host activity sends the request.
										doDeleteComment(item.zyz_type.equals("zyz") ? item.zyzid : "", "", item.messageid);
									}
								}, null);
							}
						});
					} else {
						UiCommon.showActionListInShowCommon(getActivity(), view, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(activity instanceof MyNameCardActivity){
									
								}
								if(activity instanceof GYShowDetailActivity){
									((GYShowDetailActivity)activity).comment(pid, "回复  " + item.zyz_name);
								}
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Reports are filed under the message kind with this comment's id.
								UIHelper.gotoReportActivity(getActivity(), "message", item.messageid);
							}
						});
					}
				}
			});
			llContent.addView(itemView);
		}
	}

	/**
	 * Only a GYShowDetailActivity host can delete; for any other host this call does nothing.
	 */
	private void doDeleteComment(String zyzId, String title, String messageId) {
		if (activity instanceof GYShowDetailActivity) {
			((GYShowDetailActivity) activity).deleteComment(zyzId, title, messageId);
		}
	}

	/**
	 * Builds the request from the stored user id plus the host's uid and type: zyz for a name
	 * card, card_show for a show detail. With more=false, paging resets to page 1. With more=true,
	 * curPage is incremented first, so from 1 it asks for page 2.
	 */
	public void loadData(final boolean more) {
		NewCommentRequest.Params postParams = new NewCommentRequest.Params();
		postParams.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		if(activity instanceof MyNameCardActivity){
			postParams.type_id = ((MyNameCardActivity)activity).getUid();
			postParams.type = "zyz";
		}
		if(activity instanceof GYShowDetailActivity){
			postParams.type_id = ((GYShowDetailActivity)activity).getUid();
			postParams.type = "card_show";
		}
		if(more) {
			postParams.page = ++curPage;
		}else {
			postParams.page = 1;
			curPage = 1;
		}
		// TypeToken captures the generic type so the listener can deserialize the body into
		// NewCommentRequest.ResponseModel.
		Type type = new TypeToken<NewCommentRequest.ResponseModel>() {}.getType();
		JsonObjectPostRequest jsonObjectPostRequest = RequestFactory.instance().getPostRequest(
			NewCommentRequest.getUrl(), postParams,
			new ObjectResonseListener<NewCommentRequest.ResponseModel>(type) {

				@Override
				public void onReceiveResponseModel(NewCommentRequest.ResponseModel t) {
					// A load-more that returns no rows shows a no-more message and keeps the
					// existing rows; otherwise the new rows are appended below them.
					if (more) {
						activityFunction(0);
						if (t.data == null || t.data.isEmpty()){
							DialogToast.showNoMoreMsg(activity);
						} else {
							addDataViews(t.data);
						}
					} else {
						activityFunction(0);
						// A fresh load clears the old rows first. It shows the empty placeholder
						// when data is null or has zero entries, and hides the placeholder
						// otherwise.
						llContent.removeAllViews();
						if (t.data == null || t.data.size() <= 0) {
							llNoComments.setVisibility(View.VISIBLE);
						} else {
							llNoComments.setVisibility(View.GONE);
							addDataViews(t.data);
						}
					}
				}

				@Override
				public void onRequestFailed(VolleyError e) {
					Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
					if (more && curPage == postParams.page) {
						curPage--;
					}
				}

				@Override
				public void onRequestFinished() {
					// Runs after both success and failure, so the listener hears the end of every
					// request.
					super.onRequestFinished();
					if (listener != null) {
						listener.over(isFirst);
						isFirst = false;
					}
				}
			});
		App.me.mRequestQueue.add(jsonObjectPostRequest);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format2 = new SimpleDateFormat("MM-dd HH:mm");
		// The first page loads here, after onCreateView has set llContent and llNoComments, which
		// the response handler writes to.
		loadData(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible again, the cached height is passed on, since the
		// pre-draw hook only fires when the height changes.
		if(!hidden){
			activityFunction(layoutHeight);
		}
	}

	/**
	 * Holds the views of one sub-reply row inflated from item_repay_of_detail_show.
	 */
	class  MyReplyViewHolder extends RecyclerView.ViewHolder{
		public  TextView tvPname;
		public  TextView tvPTime;
		public  TextView tvPComment;
		public RoundNetworkImageView ivPhead;
		public ShootingStarView shootingStarView;
		public View doSomAction;
		public MyReplyViewHolder(View itemView) {
			super(itemView);
			doSomAction = itemView.findViewById(R.id.img_p_action);
			tvPname = (TextView)itemView.findViewById(R.id.tvPname);
			tvPTime = (TextView)itemView.findViewById(R.id.tvPTime);
			tvPComment = (TextView)itemView.findViewById(R.id.tvPComment);
			ivPhead = (RoundNetworkImageView)itemView.findViewById(R.id.ivPHead);
			shootingStarView = (ShootingStarView)itemView.findViewById(R.id.ll_shooting_star);

		}
	}

	/**
	 * Lists the sub-replies of one top-level comment. comment, set through setComment, is the
	 * parent used to decide how each reply's text is prefixed.
	 */
	class   MyReplyAdapter extends RecyclerView.Adapter<MyReplyViewHolder>{
		private  List<NewCommentRequest.SubReply> list;
		private NewCommentRequest.Data comment;

		MyReplyAdapter(List<NewCommentRequest.SubReply>list) {
			this.list = list;
		}

		@Override
		public MyReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_repay_of_detail_show, null, false);
			return new MyReplyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyReplyViewHolder holder, int position) {
			// Own sub-replies get reply and delete; other people's get reply and report, matching
			// the menu on the top-level row.
			final String[] callNames = {"回复", "删除"};
			final NewCommentRequest.SubReply subReply = list.get(position);

			holder.doSomAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					final String myZyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
					if (myZyzId != null && myZyzId.equals(subReply.getZyzid())) { //对自己的回复进行操作
						UiCommon.showActionListInShowCommon(getActivity(), view, callNames, new int[]{R.mipmap.reply_action, R.mipmap.delete_action}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(activity instanceof MyNameCardActivity){

								}
								if(activity instanceof GYShowDetailActivity){
									((GYShowDetailActivity)activity).comment(subReply.getMessageid(), "");
								}
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								UiCommon.showDeleteConfirmDialog(getActivity(), "", "确定要删除这条回复吗?", new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Here the author id is passed only when getZyz_type
										// is zyz; the sub-reply's message id always identifies
										// what to delete.
										doDeleteComment(subReply.getZyz_type().equals("zyz") ? subReply.getZyzid() : "", "", subReply.getMessageid());
									}
								}, null);
							}
						});
					} else {
						UiCommon.showActionListInShowCommon(getActivity(), view, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(activity instanceof MyNameCardActivity){

								}
								if(activity instanceof GYShowDetailActivity){
									((GYShowDetailActivity)activity).comment(subReply.getMessageid(), "回复  " + subReply.getZyz_name());
								}
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								UIHelper.gotoReportActivity(getActivity(), "message", subReply.getMessageid());
							}
						});
					}
				}
			});

			if(!TextUtils.isEmpty(subReply.getZyz_avatar())){
				holder.ivPhead.setImageUrl(subReply.getZyz_avatar(), SimpleImageLoader.getImageLoader());
				holder.ivPhead.setDefaultImageResId(R.mipmap.default_avatar);
				holder.ivPhead.setErrorImageResId(R.mipmap.default_avatar);
			} else {
				holder.ivPhead.setDefaultImageResId(R.mipmap.default_avatar);
				holder.ivPhead.setImageUrl(null, SimpleImageLoader.getImageLoader());
			}
			if (!TextUtils.isEmpty(subReply.getZyz_star())) {
				int starNum = Integer.parseInt(subReply.getZyz_star());
				holder.shootingStarView.setStarNum(starNum);
			} else {
				holder.shootingStarView.setStarNum(0);
			}
			holder.ivPhead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (subReply.getZyz_type().equals("zyz")) {
						MyNameCardActivity.go(getContext(), subReply.getZyzid());
					} else if (subReply.getZyz_type().equals("department")) {
						GroupDetailActivity.go(getContext(), subReply.getZyzid());
					}
				}
			});
			// The text starts with a prefix naming the replied-to user. The prefix is dropped when
			// that user is the top-level comment's author or the reply's own author. For example,
			// a reply to the comment author shows only its content.
			holder.tvPComment.setText("回复@" + subReply.getPid_zyz_name() + ": " + subReply.getContent());
			if (subReply.getPid_zyzid() != null && subReply.getPid_zyzid().equals(comment.zyzid)) {
				holder.tvPComment.setText("" + subReply.getContent());
			}
			if (subReply.getPid_zyzid() != null && subReply.getPid_zyzid().equals(subReply.getZyzid())) {
				holder.tvPComment.setText("" + subReply.getContent());
			}
			holder.tvPname.setText(subReply.getZyz_name());
			// Uses the same seconds-to-milliseconds conversion as the top-level time.
			holder.tvPTime.setText(RelativeDateFormat.format(Long.parseLong(subReply.getCreate_time())*1000L));
		}

		@Override
		public int getItemCount() {
			// One row per sub-reply; list is item.sub, passed in unchanged.
			return list.size();
		}

		public void setComment(NewCommentRequest.Data comment) {
			this.comment = comment;
		}
	}
	
	/**
	 * Resets to page 1 and reloads; the response handler then clears the old rows.
	 */
	public void refreshData(){
		curPage = 1;
		loadData(false);
	}
}
