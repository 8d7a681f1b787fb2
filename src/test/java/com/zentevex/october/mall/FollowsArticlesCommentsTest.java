/*
 * Robolectric tests for the volunteer's follows, submitted articles and comments screens. pageList
 * selects a ViewPager page, takes that page's fragment from the adapter and waits for its view,
 * then returns the ListView inside its RefreshableListView. rows counts only data rows by
 * subtracting headers and footers. The tests add follow and comment records straight to the server
 * store. They then assert the list contents, the id each row click starts a screen with, and that
 * a new submission appears once the list reloads.
 */
package com.zentevex.october.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.SubmissionActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.personal.MyArticleActivity;
import com.zentevex.october.activity.personal.MyCommentsAcitivity;
import com.zentevex.october.activity.personal.MyFollowActivity;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FollowsArticlesCommentsTest extends AppTestBase {

    /** The list of the pager's page at index. */
    static ListView pageList(ViewPager pager, int index) {
        // Selecting the page first lets the pager create it. The result of instantiateItem is cast
        // to Fragment, so the adapter must be fragment-based.
        pager.setCurrentItem(index);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        // The fragment's view exists only after the pager has attached it, so the list lookup
        // waits for it.
        waitFor("page " + index, () -> page.getView() != null);
        return ((RefreshableListView) page.getView().findViewById(R.id.refreshable_view)).getListView();
    }

    static int rows(ListView l) {
        // With no adapter yet the count is 0. For example, 3 adapter items with one header and one
        // footer give 1 row.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void volunteerSeesFollowsSubmitsAnArticleAndOpensACommentedActivity() {
        logIn();
        MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        ViewPager pager = follows.findViewById(R.id.view_pager);
        ListView groups = pageList(pager, 0);
        waitFor("the followed organisations", () -> rows(groups) == 1);
        // Adapter positions include the headers, so the first data row sits at
        // getHeaderViewsCount().
        assertEquals("西湖区志愿者协会", ((TextView) groups.getAdapter().getView(groups.getHeaderViewsCount(), null, groups).findViewById(R.id.tvName)).getText().toString());
        shadowOf(groups).performItemClick(groups.getHeaderViewsCount());
        // Clicking the followed organisation starts its group detail with id d1.
        assertEquals("d1", shadowOf(follows).getNextStartedActivity().getStringExtra(GroupDetailActivity.BUNDLE_KEY_GROUP_ID));
        ListView activities = pageList(pager, 1);
        // Two followed activities are expected, and the first one opens a1.
        waitFor("the followed activities", () -> rows(activities) == 2);
        shadowOf(activities).performItemClick(activities.getHeaderViewsCount());
        assertEquals("a1", shadowOf(follows).getNextStartedActivity().getStringExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID));

        MyArticleActivity articles = Robolectric.buildActivity(MyArticleActivity.class).setup().get();
        // Page 1 of the article screen holds the submitted articles, and one is already stored
        // before this test writes another.
        ListView submitted = pageList(articles.findViewById(R.id.view_pager), 1);
        waitFor("the submitted articles", () -> rows(submitted) == 1);
        ((DialogPublicHeader) articles.findViewById(R.id.public_header)).getRightItemImageView().performClick();
        // The header's right icon starts SubmissionActivity, which is then built from that same
        // intent.
        Intent write = shadowOf(articles).getNextStartedActivity();
        assertEquals(SubmissionActivity.class.getName(), write.getComponent().getClassName());
        SubmissionActivity submission = Robolectric.buildActivity(SubmissionActivity.class, write).setup().get();
        ((EditText) submission.findViewById(R.id.et_title)).setText("敬老院的一天");
        ((EditText) submission.findViewById(R.id.et_content)).setText("陪老人们聊天、读报。");
        submission.findViewById(R.id.tv_submit).performClick();
        // A successful submit finishes the screen and shows the success toast.
        waitFor("the submission", () -> submission.isFinishing());
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        // The submitted list reloads after the submit, and the new article is expected as the
        // first data row.
        waitFor("the list of submissions again", () -> rows(submitted) == 2);
        assertEquals("敬老院的一天", ((TextView) submitted.getAdapter().getView(submitted.getHeaderViewsCount(), null, submitted).findViewById(R.id.tvTitle)).getText().toString());

        // A comment by u1 on recruit activity a2, added to the store directly so the comments
        // screen has exactly one row.
        JsonObject comment = new JsonObject();
        comment.addProperty("messageid", "mc1");
        comment.addProperty("type", "recruit_activity");
        comment.addProperty("type_id", "a2");
        comment.addProperty("zyzid", "u1");
        comment.addProperty("content", "老人们很开心");
        // create_time is given in seconds, not milliseconds.
        comment.addProperty("create_time", 1765000000);
        server.store.list("comments").add(comment);
        MyCommentsAcitivity comments = Robolectric.buildActivity(MyCommentsAcitivity.class).setup().get();
        ListView mine = comments.findViewById(R.id.listView);
        waitFor("my comments", () -> rows(mine) == 1);
        android.view.View row = mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine);
        assertEquals("老人们很开心", ((TextView) row.findViewById(R.id.tvComment)).getText().toString());
        // Clicking the row view itself, rather than performing a list item click, must start the
        // activity detail for type_id a2.
        row.performClick();
        assertEquals("a2", shadowOf(comments).getNextStartedActivity().getStringExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID));
    }

    @Test
    public void anEmptySubmissionIsRefusedAndNoOneElsesFollowsShow() {
        logIn();
        SubmissionActivity submission = Robolectric.buildActivity(SubmissionActivity.class).setup().get();
        // The stored contribution count is kept so the refused submit can be shown to add nothing.
        int stored = server.store.list("contributions").size();
        ((EditText) submission.findViewById(R.id.et_title)).setText("只有标题");
        submission.findViewById(R.id.tv_submit).performClick();
        // A title without content must be refused with a toast and no stored record.
        assertEquals("请填写标题和内容", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.store.list("contributions").size());

        // A follow by another volunteer, u9. The organisations page must still settle at u1's
        // single row.
        JsonObject other = new JsonObject();
        other.addProperty("zyzid", "u9");
        other.addProperty("type", "department");
        other.addProperty("type_id", "d2");
        server.store.list("follows").add(other);
        MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        ListView groups = pageList(follows.findViewById(R.id.view_pager), 0);
        waitFor("the followed organisations", () -> rows(groups) == 1);
    }
}
