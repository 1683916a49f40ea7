/*
 * Drives PlayerActivity under Robolectric against a local CourseApiServer, covering course
 * details, playback, comments, likes, favourites, sharing, the ad, the section directory, view
 * reports, buying and recommended courses. Each test builds the page through open, which first
 * sets a Wi-Fi or mobile network, then waits until lv_content has its details header and advances
 * the main looper 900 ms. The server answers on another thread, so until alternates a short real
 * sleep with looper time until a condition holds. Every EventBus post is collected in events by
 * onEvent, and has, count and posted filter that list.
 */
package com.xiao.nicevideoplayer.playactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.PaySuccessNotifyBean;
import com.xiao.nicevideoplayer.bean.PlayerPageNotifyBean;
import com.xiao.nicevideoplayer.bean.RsCommentsList;
import com.xiao.nicevideoplayer.bean.RsCourseInfoDetails;
import com.xiao.nicevideoplayer.bean.VideoShareBean;
import com.xiao.nicevideoplayer.customerview.MyScrollView;
import com.xiao.nicevideoplayer.utils.PlayerApp;

import cc.septnet.student.Host;
import courseapi.CourseApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The player page as QTVideo's showVideo opens it, against the course API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Replaced in setUp, so each test talks to a server of its own.
     */
    private CourseApiServer server;
    /**
     * Set by open and used by tests that tear the page down with pause, stop and destroy before
     * opening another one.
     */
    private ActivityController<PlayerActivity> ctl;
    private PlayerActivity a;
    /**
     * Every object posted on the default EventBus since this instance registered, in posting
     * order; JUnit builds a new instance for each test, so the list starts empty.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        Host.freshBus();
        server = CourseApiServer.start();
        PlayerApp.getInstance().init(RuntimeEnvironment.getApplication());
        // Any data source is reported as 600000 ms long with no preparation delay, so the player
        // prepares at once and has room for the twenty seconds of play the report test needs.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
        // onEvent takes Object, so with EventBus's default event inheritance it receives every
        // posted type.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered so only the next test's instance is subscribed to the shared default bus.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(Object e) {
        events.add(e);
    }

    /** the extras QTVideo.showVideo puts */
    private Intent intent(String courseGuid, String selected) {
        // baseUrl and activityUrl point at the local server, so every request the page makes and
        // every URL it builds start with server.url(); ruCode, grade and cityCode are empty.
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("token", "token1").putExtra("baseUrl", server.url()).putExtra("userGuid", "user1")
                .putExtra("activityUrl", server.url() + "/h5").putExtra("courseGuid", courseGuid)
                .putExtra("jo_selected", selected).putExtra("version", "1.0")
                .putExtra("ruCode", "").putExtra("grade", "").putExtra("cityCode", "");
    }

    private PlayerActivity open(Intent intent, boolean wifi) throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network type decides whether playback starts by itself: with TYPE_WIFI the video
        // plays, with TYPE_MOBILE tv_wifi stays visible and the player is idle.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // setup() runs create, start, postCreate, resume and makes the activity visible before the
        // test touches it.
        ctl = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        a = ctl.get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // A header on lv_content is the first sign that the course details have arrived
                // from the server.
                return ((ListView) a.findViewById(R.id.lv_content)).getHeaderViewsCount() > 0; // details shown
            }
        });
        idle(900); // the page's delayed steps (title, start, recommend, comments)
        return a;
    }

    /** lets the main looper's clock run while the stand-in answers, until the condition holds */
    private static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time, because the server's replies take real
        // time whatever the looper clock says.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Checked only after the condition was false, so a condition that holds late but
            // within ten seconds still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep lets the server thread answer; idle(50) then runs any callbacks the
            // answer posted to the main looper.
            Thread.sleep(10);
            idle(50);
        }
    }

    private static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs each task due within that
        // span, which is how the page's delayed posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T view(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView v) {
        // getCreatedFromResId returns the drawable resource id the image was created from, so
        // icons can be compared with R.drawable constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static int rows(ListView lv) {
        // With headers or footers added, ListView wraps the adapter; the wrapped count leaves them
        // out, so rows counts data rows only.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private NiceVideoPlayer player() {
        return view(R.id.nice_video_player);
    }

    private void untilPlaying() throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // All three must hold: the player reports playing, the manager's current player is
                // this page's player, and a startPlay event was posted.
                return player().isPlaying() && NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() == player()
                        && has("startPlay");
            }
        });
    }

    private boolean has(String eventID) {
        return count(eventID) > 0;
    }

    private int count(String eventID) {
        int n = 0;
        for (Object e : events) {
            // Only PlayerPageNotifyBean events with a matching id are counted; anything else
            // posted is skipped, and an empty list gives 0.
            if (e instanceof PlayerPageNotifyBean && eventID.equals(((PlayerPageNotifyBean) e).getEventID())) {
                n++;
            }
        }
        return n;
    }

    private <T> List<T> posted(Class<T> type) {
        List<T> r = new ArrayList<>();
        for (Object e : events) {
            // isInstance also matches subclasses; the result keeps posting order, so get(0) is the
            // first one posted.
            if (type.isInstance(e)) {
                r.add(type.cast(e));
            }
        }
        return r;
    }

    private String toast() {
        // Robolectric gives null when no toast has been shown, which assertNull(toast()) relies
        // on.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void ordinaryCourseShowsDetailsPlaysAndLoadsLists() throws Exception {
        open(intent("course1", ""), true);
        final ListView comments = view(R.id.lv_comments);
        final ListView recommend = view(R.id.lv_recommend);
        // Ten comment rows is the first page; the recommend adapter is set only once its list
        // arrives, so it is checked for null before rows is called.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(comments) == 10 && recommend.getAdapter() != null && rows(recommend) == 2;
            }
        });
        ListView content = view(R.id.lv_content);
        assertEquals("高效记忆法", text(R.id.tv_title0));
        assertEquals("120", text(R.id.tv_count));
        assertEquals("35", text(R.id.tv_num_zan));
        // lv_content has one header, so position 1 in getItemAtPosition is the first data row.
        assertEquals(2, rows(content));
        assertEquals("课程介绍", ((RsCourseInfoDetails.ContentBean) content.getItemAtPosition(1)).getTitle());
        assertEquals(2, content.getFooterViewsCount()); // ad + copyright
        assertTrue(a.findViewById(R.id.iv_advertising).isShown());
        assertEquals(1, recommend.getHeaderViewsCount());
        assertEquals(View.GONE, view(R.id.iv_nocomment).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_wifi).getVisibility());
        untilPlaying();
        // getCount's 万 rules
        assertEquals("9999", ReflectionHelpers.callInstanceMethod(a, "getCount", ClassParameter.from(int.class, 9999)));
        assertEquals("1.23万", ReflectionHelpers.callInstanceMethod(a, "getCount", ClassParameter.from(int.class, 12345)));
        assertEquals("100万+", ReflectionHelpers.callInstanceMethod(a, "getCount", ClassParameter.from(int.class, 1000000)));

        // the end of the list loads the next page of comments, once
        final MyScrollView scroll = (MyScrollView) ((View) content.getParent()).getParent();
        idle(100);
        scroll.scrollTo(0, 100000);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // 12 rows means the second page added two comments to the ten of the first.
                return rows(comments) == 12;
            }
        });
        // With one header, position 12 is the twelfth data row, the last comment loaded.
        RsCommentsList.ListBean last = (RsCommentsList.ListBean) comments.getItemAtPosition(12);
        assertEquals("讲得很清楚", last.getComment());
    }

    @Test
    public void postingACommentWaitsForReview() throws Exception {
        open(intent("course1", ""), false);
        // A mobile network leaves the Wi-Fi notice up and the video not started.
        assertEquals(View.VISIBLE, view(R.id.tv_wifi).getVisibility()); // no Wi-Fi: no auto-play
        assertFalse(player().isPlaying());
        view(R.id.tv_pinglun).performClick();
        assertEquals(View.VISIBLE, view(R.id.ic_send).getVisibility());
        TextView et = view(R.id.et_send);
        // Whitespace-only text is not sent: after 500 ms of looper time no toast has appeared.
        et.setText("   ");
        view(R.id.tv_send).performClick();
        idle(500);
        assertNull(toast());
        et.setText("好课");
        view(R.id.tv_send).performClick();
        // Non-empty text is sent and the page answers with a toast saying the comment awaits
        // review.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "评论需审核后展示".equals(toast());
            }
        });
        assertEquals(View.GONE, view(R.id.ic_send).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_bottom_pinglunfenxiang).getVisibility());
        assertEquals("", et.getText().toString());
        ListView comments = view(R.id.lv_comments);
        // Position 1 is the first comment under the header; the list now starts with the comment
        // the server returns as newest.
        assertEquals("最新一条评论", ((RsCommentsList.ListBean) comments.getItemAtPosition(1)).getComment());
    }

    @Test
    public void likesAndFavouritesFollowTheServer() throws Exception {
        open(intent("course1", ""), false);
        final ImageView zan = view(R.id.iv_zan);
        final ImageView collect = view(R.id.iv_collection);
        zan.performClick();
        // Waiting for zan to be clickable again as well as for the count keeps the next click from
        // landing before the page accepts one.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "36".equals(text(R.id.tv_num_zan)) && zan.isClickable();
            }
        });
        assertEquals(R.drawable.icon_zan_on_big, icon(zan));
        zan.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "35".equals(text(R.id.tv_num_zan)) && zan.isClickable();
            }
        });
        assertEquals(R.drawable.icon_zan_off_big, icon(zan));
        collect.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return icon(collect) == R.drawable.icon_collection_on && collect.isClickable();
            }
        });
        collect.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return icon(collect) == R.drawable.icon_collection_off;
            }
        });

        // like the newest comment (6 likes): its row shows the liked icon and 7
        final ListView comments = view(R.id.lv_comments);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // More than two children means the header and at least two comment rows have been
                // laid out; child 1 is then the first comment row.
                return comments.getChildCount() > 2;
            }
        });
        final View row = comments.getChildAt(1);
        assertEquals("6", ((TextView) row.findViewById(R.id.tv_comment_zan)).getText().toString());
        row.findViewById(R.id.iv_comment_zan).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return icon((ImageView) row.findViewById(R.id.iv_comment_zan)) == R.drawable.icon_zan_on_big;
            }
        });
        assertEquals("7", ((TextView) row.findViewById(R.id.tv_comment_zan)).getText().toString());
    }

    @Test
    public void shareSendsTheCourseTitleAndShareUrl() throws Exception {
        open(intent("course1", ""), false);
        // Two shares are posted: one from the page's iv_share and one from the player controller's
        // iv_video_share; the checks read the first.
        view(R.id.iv_share).performClick();
        a.findViewById(R.id.iv_video_share).performClick(); // the controller's share
        List<VideoShareBean> shares = posted(VideoShareBean.class);
        assertEquals(2, shares.size());
        VideoShareBean s = shares.get(0);
        assertEquals("高效记忆法", s.getTitle());
        // For course1 the share URL is activityUrl plus the video share page, with url set to
        // baseUrl and the course guid.
        assertEquals(server.url() + "/h5/views/videoshare/index.html?url=" + server.url() + "&courseGuid=course1", s.getUrl());
        assertEquals("五节课学会高效记忆", s.getText());
        assertEquals(server.url() + "/img/course1.png", s.getImgurl());
        assertTrue(has("share"));
    }

    @Test
    public void adClickPostsTheAdAndPausesTheVideo() throws Exception {
        open(intent("course1", ""), true);
        untilPlaying();
        View ad = view(R.id.iv_advertising);
        ad.performClick();
        ad.performClick(); // too fast: nothing
        List<BottomAdBean> ads = posted(BottomAdBean.class);
        assertEquals(1, ads.size());
        // The ad's JSON carries its adGuid and title.
        assertTrue(ads.get(0).getJsonString().contains("\"adGuid\":\"ad1\""));
        assertTrue(ads.get(0).getJsonString().contains("\"title\":\"记忆训练营\"")); // what QTVideo reads
        assertEquals(1, count("adClick"));
        // The ad click pauses the video and posts a stopPlay event.
        assertFalse(player().isPlaying());
        assertTrue(has("stopPlay"));
    }

    @Test
    public void systemCourseDirectoryLocksNextAndReloadAfterPay() throws Exception {
        open(intent("course2", ""), true);
        final ExpandableListView dir = view(R.id.exlv_directory);
        ListView content = view(R.id.lv_content);
        // Both chapter groups of course2's directory start expanded.
        assertTrue(dir.isGroupExpanded(0) && dir.isGroupExpanded(1));
        assertEquals("1.1 正数和负数", ((RsCourseInfoDetails.ContentBean) content.getItemAtPosition(1)).getTitle());
        assertEquals(View.VISIBLE, view(R.id.ll_bottom_menunext).getVisibility());
        // Red text marks the section being played, here the first section of the first chapter.
        assertEquals(a.getColor(R.color.red), sectionColor(dir, 0, 0));
        untilPlaying();
        view(R.id.iv_video_share).performClick();
        // The same controller share button gives a different URL here: the course page with
        // courseGuid, userGuid and url set to activityUrl.
        assertEquals(server.url() + "/h5/views/course/index.html?courseGuid=course2&userGuid=user1&url=" + server.url() + "/h5",
                posted(VideoShareBean.class).get(0).getUrl());

        view(R.id.tv_next).performClick(); // 1.2 is locked
        assertEquals("请购买后观看", toast());
        assertEquals("1.1 正数和负数", ((RsCourseInfoDetails.ContentBean) content.getItemAtPosition(1)).getTitle());
        view(R.id.tv_directory).performClick();
        // In flat positions, 0 is the first group's header and 1 its first child, section 1.1.
        dir.performItemClick(null, 1, 0); // 1.1 again from the directory
        assertEquals(View.GONE, dir.getVisibility());
        assertTrue(has("chapterListClick"));

        // after paying, the chapters come again: 1.1 is now learned
        EventBus.getDefault().post(new PaySuccessNotifyBean("order1", 0));
        assertEquals(View.VISIBLE, view(R.id.tv_next).getVisibility());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ((RsCourseInfoDetails.ChapterListBean.SectionBean) dir.getExpandableListAdapter().getChild(0, 0)).getSecIsStudy() == 1;
            }
        });
        // The first page is destroyed before open builds the second and replaces ctl and a.
        ctl.pause().stop().destroy();

        // opened on a selected section: it plays and is marked; next goes on to chapter 2 (locked), then stops
        JsonObject sel = new JsonObject();
        sel.addProperty("secGuid", "sec2");
        sel.addProperty("secTitle", "1.2 数轴");
        sel.addProperty("secContent", "用数轴表示有理数。");
        sel.addProperty("secSourceLink", server.url() + "/video/sec2.mp4");
        sel.addProperty("secIsStudy", 0);
        // jo_selected carries section sec2, so the page opens on it instead of the first section.
        open(intent("course2", sel.toString()), true);
        final ExpandableListView dir2 = view(R.id.exlv_directory);
        // The red mark moves to the second section of the first chapter.
        assertEquals(a.getColor(R.color.red), sectionColor(dir2, 0, 1));
        assertEquals("1.2 数轴", ((RsCourseInfoDetails.ContentBean) ((ListView) view(R.id.lv_content)).getItemAtPosition(1)).getTitle());
        // Clearing toasts makes each toast check see only what the next click showed.
        ShadowToast.reset();
        view(R.id.tv_next).performClick(); // on to 2.1, locked
        assertEquals("请购买后观看", toast());
        ShadowToast.reset();
        // With nothing after the last section, the click shows no toast.
        view(R.id.tv_next).performClick(); // the last section: nothing more
        assertNull(toast());
    }

    private static int sectionColor(ExpandableListView dir, int group, int child) {
        // getChildView is called with no convertView, so a fresh row is built from the adapter's
        // data instead of reading an on-screen row.
        View row = dir.getExpandableListAdapter().getChildView(group, child, false, null, dir);
        return ((TextView) row.findViewById(R.id.tv_section_title)).getCurrentTextColor();
    }

    @Test
    public void viewReportsEveryTenSecondsOfPlay() throws Exception {
        open(intent("course2", ""), true);
        untilPlaying();
        // Reads the list held in the server's private browses field, where the view reports are
        // collected.
        final List<JsonObject> browses = ReflectionHelpers.getField(server, "browses");
        // Ten seconds of looper time brings the first report; the page's isFirstReport field drops
        // to 0 after it.
        idle(10000);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return browses.size() == 1 && (int) ReflectionHelpers.getField(a, "isFirstReport") == 0;
            }
        });
        idle(10000);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return browses.size() == 2;
            }
        });
        assertEquals("1", browses.get(0).get("isFirstReport").getAsString());
        assertEquals("0", browses.get(1).get("isFirstReport").getAsString());
        assertEquals("course2", browses.get(0).get("resGuid").getAsString());
        // The first report gives resGuid course2 and a duration of 10, the seconds played since
        // the start.
        assertEquals("10", browses.get(0).get("duration").getAsString());

        // the Home key pauses the video, and no reports come while it is paused; leaving the page
        // releases the player
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(10);
        assertFalse(player().isPlaying());
        idle(20000);
        // The real sleep gives any report sent during the 20 s of looper time a chance to reach
        // the server before the count is read.
        Thread.sleep(200);
        idle(10);
        assertEquals(2, browses.size());
        ctl.pause().stop().destroy();
        idle(30000);
        Thread.sleep(200);
        idle(10);
        assertEquals(2, browses.size());
        // After destroy the player manager no longer holds a current player.
        assertNull(NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer());
    }

    @Test
    public void buyStateAndBuyButtonOpensPayPage() throws Exception {
        open(intent("course3", ""), false); // free: next, no buy button
        assertEquals(View.VISIBLE, view(R.id.tv_next).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_tobuy).getVisibility());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.iv_nocomment).getVisibility() == View.VISIBLE; // no comments
            }
        });
        ctl.pause().stop().destroy();

        open(intent("course1", ""), false);
        assertEquals(View.GONE, view(R.id.tv_next).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_alreadypt).getVisibility());
        // The buy button shows the price from the course details, 99.
        assertEquals("立即报名 ¥99", text(R.id.tv_tobuy));
        view(R.id.tv_tobuy).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(com.xiao.nicevideoplayer.topay.PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("course1", pay.getStringExtra("courseGuid"));
        assertEquals("99", pay.getStringExtra("priceAndroid"));
        assertEquals("高效记忆法", pay.getStringExtra("title"));
        assertEquals(server.url(), pay.getStringExtra("baseUrl"));
        // resources lists course1 once, as a JSON array string.
        assertEquals("[{\"resourceId\":\"course1\",\"number\":1}]", pay.getStringExtra("resources"));
        assertTrue(has("toPayPage"));
    }

    @Test
    public void recommendedCourseReplacesThePage() throws Exception {
        open(intent("course1", ""), false);
        final ListView recommend = view(R.id.lv_recommend);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Three children are the recommend header and its two course rows; child 1 is the
                // first course row.
                return recommend.getChildCount() == 3;
            }
        });
        recommend.getChildAt(1).performClick(); // course2
        // The page finishes itself and starts a new PlayerActivity for the chosen course.
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("course2", next.getStringExtra("courseGuid"));
        ctl.pause().stop().destroy();
        open(next, false); // runs on the stored host, token and user
        // The new page loaded course2's details.
        assertEquals("初中数学系统课", text(R.id.tv_title0));
        view(R.id.iv_video_share).performClick();
        assertTrue(posted(VideoShareBean.class).get(0).getUrl().contains("courseGuid=course2&userGuid=user1&"));
    }
}

