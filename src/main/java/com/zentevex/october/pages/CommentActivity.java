/*
 * The comments of one item (type and id, e.g. benefit_news and an article id): a paged list
 * (CommentRequest, message_list2) and a comment box. A reply (comment(messageid), from
 * CommentAdapter) goes under that comment; a sent comment reloads the list and posts
 * CommentsEvent.
 */
package com.zentevex.october.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.CommentAdapter;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.pages.activity.event.CommentsEvent;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

/**
 * Keeps the item's type and id from the intent and the last page loaded; refresh, load-more and a
 * sent comment all go through loadData.
 */
public class CommentActivity extends ExActivity {
    private static final String TAG = CommentActivity.class.getName();
    /**
     * Set once in onCreate from the extras that go writes; every list request and every comment
     * uses them.
     */
    private String type, id;
    private RefreshableListView refreshableListView;
    private CommentAdapter adapter;
    /**
     * Last page that loaded; it moves only on a good answer.
     */
    private int page = 1;

    /** showInput opens the comment box as the screen opens. */
    public static void go(Activity activity, String type, String id, boolean showInput) {
        // The extra keys written here are the ones onCreate reads back.
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("showInput", showInput);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.getTitleView().setText("评论");
        findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" marks a new comment rather than a reply.
                comment("0");
            }
        });
        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        adapter = new CommentAdapter(this);
        refreshableListView.getListView().setAdapter(adapter);
        refreshableListView.setEmptyMessage("暂无评论");
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView view) {
                // Pull-down reloads from page 1, replacing all rows.
                loadData(1);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView view) {
                // Asks for the page after the last one loaded: with page 2 it asks for 3, and a
                // failed or rejected answer leaves page at 2, so the next pull asks for 3 again.
                loadData(page + 1);
            }
        });
        // The first page is requested before the comment box may open on top of the list.
        loadData(1);
        if (getIntent().getBooleanExtra("showInput", false)) {
            comment("0");
        }
    }

    private void loadData(final int toPage) {
        CommentRequest.Params params = new CommentRequest.Params();
        params.type = type;
        params.type_id = id;
        // User id stored under KEY_LOGIN_INFO2, null when nothing is stored.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.page = toPage;
        App.me.mRequestQueue.add(RequestFactory.instance().getPostRequest(CommentRequest.getUrl(), params,
                new ObjectResonseListener<CommentRequest.ResponseModel>(CommentRequest.ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(CommentRequest.ResponseModel rm) {
                        // A null model, a false status or missing data leaves both the rows and
                        // page unchanged.
                        if (rm != null && rm.status && rm.data != null) {
                            page = toPage;
                            // Page 1 replaces the rows; a later page appends, unless the adapter
                            // has no list yet, in which case it sets one.
                            if (toPage == 1 || adapter.getList() == null) {
                                adapter.setList(rm.data);
                            } else {
                                adapter.addList(rm.data);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                    }

                    @Override
                    public void onRequestFinished() {
                        // Both indicators are ended whatever the outcome, since either a pull-down
                        // or a load-more may have started this request.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }
                }));
    }

    /** Opens the comment box; pid is the comment replied to, "0" for a new comment. */
    public void comment(final String pid) {
        // Without a login the login screen opens instead and no comment box is shown; the comment
        // is not picked up again after login.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(this);
            return;
        }
        // The second argument is "" for a new comment and "回复" for a reply.
        UiCommon.INSTANCE.showShowCommentDialog(this, "0".equals(pid) ? "" : "回复", new CommentListener() {
            @Override
            public void onConfirm(final Dialog dialog, String content) {
                // pid is sent with the text, which puts a reply under the comment it answers.
                CommentUtil.comment(CommentActivity.this, type, id, content, pid, new CommentListener2() {
                    @Override
                    public void onSuccess() {
                        // On success the box closes, the list reloads from page 1 to show the new
                        // comment, and other screens hear of it through CommentsEvent.
                        dialog.cancel();
                        loadData(1);
                        BusProvider.getInstance().post(new CommentsEvent());
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onOver() {
                    }
                });
            }

            @Override
            public void onCancl(Dialog dialog) {
                dialog.cancel();
            }
        });
    }
}
