/*
 * Hosts a course video page: it plays a video and shows details, buy state, comments,
 * recommendations and an ad for one course id passed in the launching intent. onCreate merges the
 * intent's credentials into MySPUtils, finishes at once if host, token or user id is still empty,
 * then builds views and listeners and calls courseInfoDetails. That response fills
 * rsCourseInfoDetails, which later requests read, and picks one of two layouts: type 1 gets a
 * chapter directory, a next button and per-section playback, while any other type plays one link
 * and gets likes, collection, comments and recommendations. Each play goes through initPlayer,
 * which resets the shared player and arms a ten-second countdown whose finish reports browsing.
 * Analytics, sharing, ad clicks and payment results travel as EventBus events in both directions.
 */
package com.xiao.nicevideoplayer.playactivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.base.CompatHomeKeyActivity;
import com.xiao.nicevideoplayer.bean.PaySuccessNotifyBean;
import com.xiao.nicevideoplayer.bean.PlayerPageNotifyBean;
import com.xiao.nicevideoplayer.bean.RsCommentsList;
import com.xiao.nicevideoplayer.bean.RsCourseInfoDetails;
import com.xiao.nicevideoplayer.bean.RsPraise;
import com.xiao.nicevideoplayer.bean.RsRecommend;
import com.xiao.nicevideoplayer.bean.RsgetCourseChapters;
import com.xiao.nicevideoplayer.bean.VideoShareBean;
import com.xiao.nicevideoplayer.customerview.DefaultTwinklingRefreshLayout;
import com.xiao.nicevideoplayer.customerview.MyOpenListView;
import com.xiao.nicevideoplayer.net.ObserverImp;
import com.xiao.nicevideoplayer.net.RequestService;
import com.xiao.nicevideoplayer.net.RetrofitHelp;
import com.xiao.nicevideoplayer.topay.PayActivity;
import com.xiao.nicevideoplayer.utils.MySPUtils;
import com.xiao.nicevideoplayer.utils.MyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five bottom-bar views wired in initView. Every request below
 * chains bindToLifecycle, which this class inherits rather than defines, so responses are tied to
 * this activity's lifecycle.
 */
public class PlayerActivity extends CompatHomeKeyActivity implements View.OnClickListener {


    private NiceVideoPlayer mNiceVideoPlayer;
    /**
     * Set from the details response and read by initPlayer for each new controller and by the head
     * view title; stays empty until details arrive.
     */
    private String title = "";
    private TextView mTvTitle;
    private TextView mTvCount;
    private ListView lv_content;
    /**
     * Rows behind the content list: for type 1 courses it holds one row for the playing section,
     * for other courses the content array from the details response.
     */
    private ArrayList<RsCourseInfoDetails.ContentBean> list_content = new ArrayList<>();
    private ContentAdapter adapter_content;
    private TextView tv_wifi;
    private ExpandableListView exlv_directory;
    /**
     * Chapter groups, each holding sections. For type 1 courses it is replaced by the details'
     * chapter list, and that same list object is what the directory adapter receives.
     */
    private List<RsCourseInfoDetails.ChapterListBean> list_directory = new ArrayList<>();
    private MyExtendableListViewAdapter adapter_exdirectory;
    private TextView tv_directory;
    private TextView tv_tobuy;
    private TextView tv_next;

    /**
     * Group and child index of the playing section, starting at the first section; tv_next uses
     * them to find the next one.
     */
    private int nowGroupPosition = 0;
    private int nowChildPosition = 0;
    /**
     * Kept in a field so the next button can call onChildClick directly, passing null for the
     * parent and view.
     */
    private ExpandableListView.OnChildClickListener onchildClickListener;
    private View ll_bottom_menunext;
    private TextView tv_alreadypt;
    private MyOpenListView lv_comments;
    private DefaultTwinklingRefreshLayout tlr_comments;
    private ArrayList<RsCommentsList.ListBean> list_comments = new ArrayList<>();
    private CommentsAdapter adapter_comments;
    private TextView tv_pinglun;
    private ImageView iv_zan;
    private ImageView iv_share;
    private ImageView iv_collection;
    private TextView mTvNumZan;
    private LinearLayout ll_bottom_pinglunfenxiang;
    private View ic_send;
    private AppCompatEditText et_send;
    private TextView tv_send;
    private TextView iv_nocomment;
    private ArrayList<RsRecommend> list_recommend = new ArrayList<>();
    private RecommendAdapter adapter_recommend;
    private MyOpenListView lv_recommend;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    /**
     * Offset of the next comment page; it grows by the size of each non-empty page, so pages of 10
     * and then 4 leave it at 14.
     */
    private int nowStart_comments = 0;
    private Handler handler;
    /**
     * Sent with each browse report; it is 1 until the first report succeeds and 0 after that for
     * the rest of this activity's life.
     */
    private int isFirstReport = 1;
    /**
     * True when the details type is 1. It picks the layout, how study progress is reported, the
     * share link and whether the browse countdown re-arms itself.
     */
    private boolean type_IsXiTongKe;
    private RsCourseInfoDetails rsCourseInfoDetails;
    /**
     * String form of the details' bottom ad bean, parsed as JSON for imgLink, jumpLink and adGuid.
     * When the bean is absent this is set to an empty string, which JSONObject cannot parse, so
     * the catch blocks skip ad display and ad click reporting.
     */
    private String str_bottomAdbean;
    private ImageView iv_advertising;
    private String jsonstr_baseUrl;
    private String jsonstr_userGuid;
    private String jsonstr_token;
    private String jsonstr_version;
    private String jsonstr_ruCode;
    private String jsonstr_grade;
    private String jsonstr_cityCode;
    private String jsonstr_courseGuid;
    private String jsonstr_activityUrl;
    /**
     * JSON of a section to play first, read from the intent's jo_selected extra; used only by type
     * 1 courses.
     */
    private String str_selected;
    private MySPUtils msp;
    /**
     * The running browse countdown, or null when none runs. Every path that stops or restarts
     * reporting cancels it first and clears the field, so at most one countdown is referenced
     * here.
     */
    PeterTimeCountRefresh timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_super_player);

        //页面不休眠
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registered before any request starts, so a payment event can reach onPaySuccess;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        msp = new MySPUtils(this);

        //获取传过来的播放链接jsonstr
        jsonstr_courseGuid = getIntent().getStringExtra("courseGuid");//视频id
        jsonstr_activityUrl = getIntent().getStringExtra("activityUrl");//h5页面路径
        jsonstr_token = getIntent().getStringExtra("token");
        jsonstr_baseUrl = getIntent().getStringExtra("baseUrl");
        jsonstr_userGuid = getIntent().getStringExtra("userGuid");
        jsonstr_version = getIntent().getStringExtra("version");

        jsonstr_ruCode = getIntent().getStringExtra("ruCode");
        jsonstr_grade = getIntent().getStringExtra("grade");
        jsonstr_cityCode = getIntent().getStringExtra("cityCode");
        str_selected = getIntent().getStringExtra("jo_selected");

        // Only non-empty extras overwrite stored values, so a launch that omits them reuses the
        // stored ones. For example, a relaunch from a recommendation passes only courseGuid and
        // activityUrl, and the token, host and user id come from storage.
        if(!TextUtils.isEmpty(jsonstr_token)){
            msp.setToken(jsonstr_token);
        }
        if(!TextUtils.isEmpty(jsonstr_baseUrl)){
            msp.setHostUrl(jsonstr_baseUrl);
        }
        if(!TextUtils.isEmpty(jsonstr_userGuid)) {
            msp.setUserGuid(jsonstr_userGuid);
        }
        if(!TextUtils.isEmpty(jsonstr_version)){
            msp.setVersion(jsonstr_version);
        }

        // Checks the merged stored values, not the raw extras, so a launch without credentials
        // still opens if earlier launches stored them.
        if(TextUtils.isEmpty(msp.getHostUrl()) || TextUtils.isEmpty(msp.getToken()) || TextUtils.isEmpty(msp.getUserGuid()) ){
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Order matters: the directory toggle uses the animations, setListener dereferences views
        // found by initView, and the details request runs last because its response fills those
        // views.
        initAnimations();
        initView();
        setListener();
        courseInfoDetails(jsonstr_courseGuid);
        //android 6.0动态请求权限
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                checkPermission();
            }
        });

    }

    /**
     * Only looks up views and registers this activity for five clicks; the directory, buy, next
     * and load-more listeners are set in setListener.
     */
    private void initView() {
        mNiceVideoPlayer = findViewById(R.id.nice_video_player);
        lv_content = findViewById(R.id.lv_content);
        tv_wifi = findViewById(R.id.tv_wifi);

        exlv_directory = findViewById(R.id.exlv_directory);
        tv_directory = findViewById(R.id.tv_directory);
        tv_tobuy = findViewById(R.id.tv_tobuy);
        tv_next = findViewById(R.id.tv_next);

        ll_bottom_menunext = findViewById(R.id.ll_bottom_menunext);
        tv_alreadypt = findViewById(R.id.tv_alreadypt);

        lv_comments = findViewById(R.id.lv_comments);
        tlr_comments = findViewById(R.id.tlr_comments);

        tv_pinglun = findViewById(R.id.tv_pinglun);
        tv_pinglun.setOnClickListener(this);
        iv_zan = findViewById(R.id.iv_zan);
        iv_zan.setOnClickListener(this);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        iv_collection = findViewById(R.id.iv_collection);
        iv_collection.setOnClickListener(this);
        ll_bottom_pinglunfenxiang = findViewById(R.id.ll_bottom_pinglunfenxiang);
        ic_send = findViewById(R.id.ic_send);
        et_send = findViewById(R.id.et_send);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        iv_nocomment = findViewById(R.id.iv_nocomment);

        lv_recommend = findViewById(R.id.lv_recommend);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Swaps the like/share bar for the comment input, then focuses the field and opens the
        // keyboard; back or a successful send swaps them back.
        if (id == R.id.tv_pinglun) {
            ll_bottom_pinglunfenxiang.setVisibility(View.GONE);
            ic_send.setVisibility(View.VISIBLE);
            et_send.requestFocus();
            MyUtils.showKeyboard(et_send);
        } else if (id == R.id.tv_send) {
            String str = et_send.getText().toString().trim();
            // Trimmed input that is empty sends nothing and leaves the input open.
            if(!TextUtils.isEmpty(str)){
                courseComment(str);
            }
        } else if (id == R.id.iv_zan) {
            // Sends the opposite of the current like state; the stored state and icon change only
            // when the request succeeds.
            if (rsCourseInfoDetails.getIsPraise() == 1) {
                praise(0);
            } else {
                praise(1);
            }
        } else if (id == R.id.iv_share) {
            shareVideo();
        } else if (id == R.id.iv_collection) {
            // Same toggle as the like button, driven by the stored collect flag.
            if (rsCourseInfoDetails.getIsCollect() == 1) {
                collect(0);
            } else {
                collect(1);
            }
        }
    }

    /**
     * 重新设置listview的高度，解决和scrollview嵌套后只显示一条的问题
     *
     * @param listView
     * @param offset   向上的偏移量
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int offset) {
        // Sums each row's measured height and sets that as the list's fixed height, so the list
        // can sit inside a scrolling parent without scrolling itself.
        try {
            ListAdapter listAdapter = listView.getAdapter();
            // Once headers or footers are added before setAdapter, getAdapter returns the wrapping
            // adapter, so those views are measured and counted as rows too.
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            int totalHeight = 0;
            final int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // A null convertView makes the adapter build a fresh row, and measure(0, 0) passes
                // UNSPECIFIED specs, so each row reports its natural height.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();

            // The height is the rows plus one divider between each pair plus the offset. For
            // example, 3 rows of 100, a divider of 2 and an offset of 120 give 300 + 4 + 120 = 424.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + offset;
            listView.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setListener() {
        // Shared by the directory list and the next button, so it must work with a null parent and
        // view and must not rely on the clicked view.
        onchildClickListener = new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    // An index past the end throws here; the catch at the end swallows it, nothing
                    // plays and the stored position stays unchanged.
                    RsCourseInfoDetails.ChapterListBean.SectionBean sectionBean = list_directory.get(groupPosition).getSection().get(childPosition);
                    if (sectionBean != null) {
                        // A section state of 2 blocks playback: a toast appears and the current
                        // video keeps playing.
                        if (sectionBean.getSecState() == 2) {
                            Toast.makeText(PlayerActivity.this, "请购买后观看", Toast.LENGTH_SHORT).show();
                        } else {
                            // A playable section restarts the player with its link, swaps the
                            // content list to that section's text and highlights its row in the
                            // directory.
                            initPlayer(sectionBean.getSecSourceLink(),sectionBean.getSecGuid(),sectionBean.getSecIsStudy());

                            list_content.clear();
                            list_content.add(new RsCourseInfoDetails.ContentBean(sectionBean.getSecTitle(), sectionBean.getSecContent()));
                            adapter_content.notifyDataSetChanged();

                            adapter_exdirectory.setClick(groupPosition, childPosition);
                        }
                    }
                    // Closes the directory panel after any pick, locked or not, sliding it down
                    // with the hide animation.
                    if (exlv_directory.getVisibility() == View.VISIBLE) {
                        exlv_directory.setVisibility(View.GONE);
                        exlv_directory.startAnimation(mHiddenAction);
                    }

                    // Recorded even for a locked section, so the next button moves on from it
                    // rather than staying stuck.
                    nowGroupPosition = groupPosition;
                    nowChildPosition = childPosition;

                    // The analytics payload carries the section link, or an empty value when the
                    // section is null.
                    HashMap<String, String> map_umeng = new HashMap<>();
                    map_umeng.put("SecSourceLink", sectionBean != null ? sectionBean.getSecSourceLink() : "");
                    EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null, "chapterListClick", map_umeng));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returning true consumes the click, including after an exception.
                return true;
            }
        };
        exlv_directory.setOnChildClickListener(onchildClickListener);

        tv_directory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel on its visibility, using the slide-up animation to show and
                // the slide-down animation to hide.
                if (exlv_directory.getVisibility() == View.GONE) {
                    exlv_directory.setVisibility(View.VISIBLE);
                    exlv_directory.startAnimation(mShowAction);
                } else {
                    exlv_directory.setVisibility(View.GONE);
                    exlv_directory.startAnimation(mHiddenAction);
                }
                EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent",null,"chapterClick"));
            }
        });

        tv_tobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens payment first, then posts the analytics event with the course id from the
                // loaded details.
                toPayActivity();
                HashMap<String, String> map = new HashMap<>();
                map.put("resourceId", rsCourseInfoDetails.get_id());
                EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null,"toPayPage", map));
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the next child in the current group, or else the first child of the next
                // group. For example, with three sections in group 0 and the position at (0, 2), 3
                // > 3 fails, so (1, 0) plays if group 1 exists; at the last section of the last
                // group nothing plays but the event is still posted.
                if (adapter_exdirectory.getChildrenCount(nowGroupPosition) > nowChildPosition + 1) {
                    onchildClickListener.onChildClick(null, null, nowGroupPosition, nowChildPosition + 1, 0);
                } else {
                    if ((nowGroupPosition + 1) < list_directory.size()) {
                        onchildClickListener.onChildClick(null, null, nowGroupPosition + 1, 0, 0);
                    }
                }
                EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null, "next"));
            }
        });

        // Load-more fetches the page that starts at the current comment offset; load-more is
        // enabled only for courses that are not type 1.
        tlr_comments.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                courseCommentList(nowStart_comments);
            }
        });
    }

    /**
     * 初始化显示和隐藏动画
     */
    private void initAnimations() {
        // Show slides the view up from one own height below to its place; hide slides it from its
        // place down by one own height; both take 300 ms.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);

        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
        mHiddenAction.setDuration(300);
    }

    private void initPlayer(String url, String chapterGuid, int isStudy) {
        // A null link is replaced with an empty one so setUp and the analytics map always receive
        // a string.
        if(url == null){
            url = "";
        }

        Log.i("== initPlayer","initPlayer: "+url);

        // Releases whatever player the manager holds, so the previous video stops before this one
        // is set up.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        mNiceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK); // IJKPlayer or MediaPlayer
        mNiceVideoPlayer.setUp(url, null);
        // A new controller is made on every call, so each carries the current title and its share
        // button calls shareVideo.
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        controller.setVideoShareListener(new TxVideoPlayerController.VideoShareListener() {
            @Override
            public void onShareClick() {
                shareVideo();
            }
        });
        mNiceVideoPlayer.setController(controller);

        // Captured by both callbacks below, so start and stop events report the link this call set
        // up.
        final HashMap<String, String> map_umeng = new HashMap<>();
        map_umeng.put("videoUrl",url);

        // Play hides the Wi-Fi notice, posts a start event and restarts the 10 s countdown with 1
        // s ticks; pause posts a stop event and cancels the countdown.
        mNiceVideoPlayer.setPlayerStateListener(new NiceVideoPlayer.PlayerStateListener() {
            @Override
            public void onPlayer() {
                Log.i("== onPlayer", "play");
                try {
                    tv_wifi.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null,"startPlay", map_umeng));
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new PeterTimeCountRefresh(10000, 1000);//构造CountDownTimer对象
                timer.start();
            }

            @Override
            public void onPause() {
                Log.i("== onPause", "pause");
                EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null,"stopPlay", map_umeng));
                // Browse reporting stops while paused; the next onPlayer starts it again.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
        // Autoplay happens only on Wi-Fi, 800 ms after setup; on any other network the notice is
        // shown and playback waits for the user. Start failures are ignored.
        if (isWifiAvailable()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mNiceVideoPlayer.start();
                    } catch (Exception e) {
                    }
                }
            }, 800);
        } else {
            tv_wifi.setVisibility(View.VISIBLE);
        }

        // Type 1 courses report a section as learned only when its study flag is 0 and it has a
        // guid; other courses call addCourseStudy on every setup.
        if (type_IsXiTongKe) {
            if (isStudy == 0) {
                if (!TextUtils.isEmpty(chapterGuid)) {
                    notifyChapterLearned(chapterGuid);
                }
            }
        }else{
            addCourseStudy();
        }
    }

    /**
     * videoview设置评论的listview
     */
    private void setCommentsListView() {
        // Builds the comments adapter over list_comments, adds the title header and forwards like
        // taps on a comment to courseCommentPraise.
        adapter_comments = new CommentsAdapter(list_comments, this);
        lv_comments.setAdapter(adapter_comments);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_comments_title, null);
        lv_comments.addHeaderView(view);

        adapter_comments.setListViewListener(new CommentsAdapter.ListViewListener() {
            @Override
            public void onZanClick(int position, String _id, int type) {
                courseCommentPraise(position, _id, type);
            }
        });

    }


    private void setContentListView(boolean typeIsXiTongKe) {
        // Sizes the content list once with a 120 px offset, then again each time the adapter
        // reports a row height.
        adapter_content = new ContentAdapter(list_content, this,typeIsXiTongKe);
        lv_content.setAdapter(adapter_content);
        // 重新设置listview的高度，解决和scrollview嵌套后只显示一条的问题
        setListViewHeightBasedOnChildren(lv_content,120);

        adapter_content.setListViewListener(new ContentAdapter.ListViewListener() {
            // Holds the latest height reported for each row position. The sum is passed as the
            // offset, so it is added on top of the measured row heights: reports of 200 and 150
            // give an offset of 350.
            List<Integer> list_totalheight = new ArrayList<>();
            @Override
            public void onDone(int position, int maxHeight) {
                // A known position is overwritten and a new one appended; List.add(index) accepts
                // an index only up to the current size, so a new position must not skip ahead.
                if (list_totalheight.size() > position) {
                    list_totalheight.set(position, maxHeight);
                } else {
                    list_totalheight.add(position, maxHeight);
                }
                int totalHeight = 0;
                for (int i = 0; i < list_totalheight.size(); i++) {
                    totalHeight = totalHeight + list_totalheight.get(i);
                }
                setListViewHeightBasedOnChildren(lv_content,totalHeight);
            }
        });

        // Redraws the rows 300 ms later, after the list is laid out, so the adapter can report
        // their heights again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter_content.notifyDataSetChanged();
            }
        },300);
    }

    private void setRecommendListView() {
        adapter_recommend = new RecommendAdapter(list_recommend, this);
        lv_recommend.setAdapter(adapter_recommend);

        adapter_recommend.setItemClickListener(new RecommendAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RsRecommend rsRecommend) {
                // Relaunches this activity for the chosen course with only its id and the share
                // base; the other values come from storage in onCreate. finish runs before
                // startActivity, so the current page is replaced rather than stacked.
                String courseGuid = rsRecommend.get_id();
                Intent intent = new Intent(PlayerActivity.this,PlayerActivity.class);
                intent.putExtra("courseGuid",courseGuid);
                intent.putExtra("activityUrl", jsonstr_activityUrl);
                finish();
                startActivity(intent);
            }
        });

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a turn to portrait the head title is set again after 800 ms; before details load the
        // title view is null and nothing happens.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//转为竖屏了。
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mTvTitle != null) {
                            mTvTitle.setText(title);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 800);

        }
    }

    /**
     * Delivered on the main thread. The buy button is swapped for next at once, and 800 ms later
     * the chapter list is fetched again with the order code, but only when that code is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(final PaySuccessNotifyBean paySuccessNotifyBean) {
        tv_tobuy.setVisibility(View.GONE);
        tv_next.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paySuccessNotifyBean != null && !TextUtils.isEmpty(paySuccessNotifyBean.getOrderCode())) {
                    getCourseChapters(paySuccessNotifyBean.getOrderCode());
                }
            }
        }, 800);
    }

    /**
     * Formats study and like counts for the head view and for the like total after a like.
     */
    private String getCount(int totalNum) {
        String str_count;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (totalNum < 10000) {
            // Values below 10000 print as the plain number, for example 9999 gives "9999". From
            // 10000 the value is shown in units of 万 with two decimals: 12345 gives "1.23万" and
            // 15000 gives "1.50万". 999999 gives "100.00万", and 1000000 or more gives the fixed
            // "100万+".
            str_count = String.valueOf(totalNum);
        } else if (totalNum >= 10000 && totalNum < 1000000) {
            str_count = decimalFormat.format((double) totalNum / 10000) + "万";
        } else {
            str_count = "100万+";
        }
        return str_count;
    }

    /**
     * 获取系统可浏览的课程
     * @param OrderCode
     */
    private void getCourseChapters(String OrderCode) {
        // Needs rsCourseInfoDetails to be loaded, since the course id comes from it.
        RetrofitHelp.createAPI(RequestService.class).getCourseChapters(rsCourseInfoDetails.get_id(), msp.getUserGuid(), OrderCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RsgetCourseChapters>bindToLifecycle())
                .subscribe(new ObserverImp<RsgetCourseChapters>(this,true) {

                    @Override
                    public void _onSuccess(RsgetCourseChapters v) {
                        List<RsCourseInfoDetails.ChapterListBean> list = v.getList();
                        // A null or empty result keeps the current directory.
                        if (list != null && list.size() > 0) {
                            // Cleared and refilled in place: list_directory is the object the
                            // directory adapter was built with, so notifyDataSetChanged shows the
                            // new sections; the details copy is updated to match.
                            list_directory.clear();
                            list_directory.addAll(list);
                            adapter_exdirectory.notifyDataSetChanged();
                            rsCourseInfoDetails.setChapterList(list);
                        }
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {

                    }
                });

    }

    /**
     * 系统课程发送已学习章节
     * @param chapterCode
     */
    private void notifyChapterLearned(String chapterCode) {
        // Runs without waiting for a result and ignores both outcomes. The local study flag is not
        // changed, so playing the same section again in this session reports it again.
        RetrofitHelp.createAPI(RequestService.class).notifyChapterLearned(rsCourseInfoDetails.get_id(), msp.getUserGuid(),chapterCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new ObserverImp<Object>(this) {

                    @Override
                    public void _onSuccess(Object v) {
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {

                    }
                });
    }

    /**
     *  添加课程学习
     */
    private void addCourseStudy() {
        // Runs without waiting for a result; it is called on every initPlayer for courses that are
        // not type 1.
        RetrofitHelp.createAPI(RequestService.class).addCourseStudy(rsCourseInfoDetails.get_id(), msp.getUserGuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new ObserverImp<Object>(this) {

                    @Override
                    public void _onSuccess(Object v) {
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {

                    }
                });
    }

    /*
    * 获取推荐视频列表
    * */
    private void recommendCourseList() {
        // Uses the launch course id, not the id from the details response.
        RetrofitHelp.createAPI(RequestService.class).recommendCourseList(jsonstr_courseGuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<RsRecommend>>bindToLifecycle())
                .subscribe(new ObserverImp<List<RsRecommend>>(this) {

                    @Override
                    public void _onSuccess(List<RsRecommend> v) {
                        // An empty result returns before the title header is added, so no empty
                        // recommendation section appears.
                        if (v == null || v.size() == 0) {
                            return;
                        }
                        View recommendTitleView = LayoutInflater.from(PlayerActivity.this).inflate(R.layout.layout_recommendtitle, null);
                        lv_recommend.addHeaderView(recommendTitleView);
                        list_recommend.addAll(v);
                        adapter_recommend.notifyDataSetChanged();
                        // The content adapter is refreshed too, which lets its rows report heights
                        // again for the content list's sizing.
                        adapter_content.notifyDataSetChanged();
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {

                    }
                });
    }

    /*
    * 获取课程详情
    * */
    private void courseInfoDetails(String resourceId) {
        // Central loader: its response stores the details and builds everything that depends on
        // course type, buy state and ad data.
        RetrofitHelp.createAPI(RequestService.class).courseInfoDetails(resourceId,msp.getUserGuid(),"",jsonstr_ruCode,jsonstr_grade,jsonstr_cityCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RsCourseInfoDetails>bindToLifecycle())
                .subscribe(new ObserverImp<RsCourseInfoDetails>(this, true) {

                    @Override
                    public void _onSuccess(RsCourseInfoDetails v) {
                        if (v == null) {
                            return;
                        }

                        // Stored before any other step, because every later request and click
                        // handler reads the course id and flags from it.
                        rsCourseInfoDetails = v;

                        //判断资源类别：1系统课
                        type_IsXiTongKe = v.getType() == 1;

                        title = v.getTitle();
                        //上方布局头部
                        str_bottomAdbean = v.getBottomAdBean() == null ? "" : v.getBottomAdBean().toString();
                        Log.i("== bottomAdbean", "bottomAdbean:" + str_bottomAdbean);
                        // Head view holding the title, study count and like count; it becomes the
                        // content list's header.
                        View headView = getLayoutInflater().inflate(R.layout.layout_head, null);
                        mTvTitle = headView.findViewById(R.id.tv_title0);
                        mTvCount = headView.findViewById(R.id.tv_count);
                        mTvNumZan = headView.findViewById(R.id.tv_num_zan);
                        // The title text is applied 800 ms later; a failure is printed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mTvTitle.setText(title);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 800);
                        // Added before setContentListView sets the adapter, so the list wraps the
                        // adapter with this header.
                        lv_content.addHeaderView(headView);

                        // 头部
                        // type 系统课和普通课程
                        if (type_IsXiTongKe) {
                            mTvCount.setVisibility(View.GONE);
                            mTvNumZan.setVisibility(View.GONE);
                        } else {
                            mTvCount.setVisibility(View.VISIBLE);
                            mTvNumZan.setVisibility(View.VISIBLE);
                            // A null count leaves the text the layout already has.
                            if (v.getStudyCount() != null) {
                                mTvCount.setText(getCount(v.getStudyCount()));
                            }
                            if (v.getLikeCount() != null) {
                                mTvNumZan.setText(getCount(v.getLikeCount()));
                            }
                        }

                        //购买状态
                        int isBuy = v.getIsBuy();
                        int isCharge = v.getIsCharge();
                        if (isBuy == 2 || isCharge == 0) {//可直接观看
                            tv_tobuy.setVisibility(View.GONE);
                            tv_alreadypt.setVisibility(View.GONE);
                            tv_next.setVisibility(View.VISIBLE);
                        } else {
                            if (isBuy == 1) {
                                tv_alreadypt.setVisibility(View.VISIBLE);
                                tv_tobuy.setVisibility(View.GONE);
                                tv_next.setVisibility(View.GONE);
                            } else {
                                tv_next.setVisibility(View.GONE);
                                tv_alreadypt.setVisibility(View.GONE);
                                tv_tobuy.setVisibility(View.VISIBLE);
                                tv_tobuy.setText("立即报名 ¥" + v.getPrice());
                            }

                        }

                        //添加底部
                        View footView = getLayoutInflater().inflate(R.layout.layout_foot, null);
                        lv_content.addFooterView(footView);
                        iv_advertising = footView.findViewById(R.id.iv_advertising);
                        iv_advertising.setOnClickListener(new CustomClickListener() {
                            @Override
                            protected void onSingleClick() {//单击
                                // The ad bean is posted before parsing, so the event goes out even
                                // when the string is not valid JSON.
                                EventBus.getDefault().post(new BottomAdBean(str_bottomAdbean));
                                Log.i("== onClick", "点击广告" + str_bottomAdbean);
                                try {
                                    // getString throws when a key is missing, so the analytics
                                    // event needs both jumpLink and adGuid; the video pauses only
                                    // for a non-empty jump link.
                                    JSONObject jo = new JSONObject(str_bottomAdbean);
                                    String jumpLink = jo.getString("jumpLink");
                                    if (!TextUtils.isEmpty(jumpLink)) {
                                        mNiceVideoPlayer.pause();
                                    }

                                    String str_adGuid = jo.getString("adGuid");
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("adGuid", str_adGuid);//广告Guid
                                    hashMap.put("jumpLink", jumpLink);//跳转地址
                                    EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null, "adClick", hashMap));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onFastClick() {//快速点击
                                Log.i("== onFastClick", "onFast");
                            }
                        });

                        // Type 1 layout: next/directory bar instead of the comment bar, no comment
                        // paging, and a content list that starts empty until a section is chosen.
                        if (type_IsXiTongKe) {
                            ll_bottom_menunext.setVisibility(View.VISIBLE);
                            ll_bottom_pinglunfenxiang.setVisibility(View.GONE);
                            tlr_comments.setEnableLoadmore(false);
                            setContentListView(type_IsXiTongKe);

                            // Takes the details' chapter list by reference, so the adapter, this
                            // field and the details share one list.
                            list_directory = v.getChapterList();

                            adapter_exdirectory = new MyExtendableListViewAdapter(PlayerActivity.this, list_directory);
                            exlv_directory.setAdapter(adapter_exdirectory);
                            //触发点击区域
                            WindowManager wm = PlayerActivity.this.getWindowManager();
                            // The group indicator is placed in the rightmost 100 px of the display
                            // width.
                            int mBounds = wm.getDefaultDisplay().getWidth();
                            exlv_directory.setIndicatorBounds(mBounds - 100, mBounds);
                            // 展开列表
                            for (int i = 0; i < list_directory.size(); i++) {
                                exlv_directory.expandGroup(i);
                            }

                            // 如果是从点击目录跳转过来，则默认播放该视频
                            try {
                                //如果str_selected不为空，默认播放该视频
                                if (!TextUtils.isEmpty(str_selected)) {
                                    JSONObject jo_selected = new JSONObject(str_selected);

                                    list_content.add(new RsCourseInfoDetails.ContentBean(jo_selected.getString("secTitle"), jo_selected.getString("secContent")));
                                    adapter_content.notifyDataSetChanged();

                                    String url_selected = jo_selected.getString("secSourceLink");

                                    String str_selected_secGuid = jo_selected.getString("secGuid");
                                    int selectedIsStudy = jo_selected.getInt("secIsStudy");
                                    initPlayer(url_selected,str_selected_secGuid,selectedIsStudy);

                                    // Finds the preselected guid to set the position and
                                    // highlight. break leaves only the inner loop, so later groups
                                    // are still searched and the last match wins.
                                    for (int i = 0; i < list_directory.size(); i++) {
                                        List<RsCourseInfoDetails.ChapterListBean.SectionBean> section = list_directory.get(i).getSection();
                                        for (int j = 0; j < section.size(); j++) {
                                            if (str_selected_secGuid.equals(section.get(j).getSecGuid())) {
                                                nowGroupPosition = i;
                                                nowChildPosition = j;
                                                adapter_exdirectory.setClick(nowGroupPosition, nowChildPosition);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    //播放第一条
                                    RsCourseInfoDetails.ChapterListBean.SectionBean sectionBean = list_directory.get(0).getSection().get(0);
                                    if (sectionBean.getSecState() == 2) {
                                        Toast.makeText(PlayerActivity.this, "请购买后观看", Toast.LENGTH_SHORT).show();
                                    } else {
                                        initPlayer(sectionBean.getSecSourceLink(),sectionBean.getSecGuid(),sectionBean.getSecIsStudy());

                                        list_content.clear();
                                        list_content.add(new RsCourseInfoDetails.ContentBean(sectionBean.getSecTitle(), sectionBean.getSecContent()));
                                        adapter_content.notifyDataSetChanged();
                                    }
                                    // Row (0, 0) is highlighted even when that section is locked.
                                    adapter_exdirectory.setClick(0, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            ll_bottom_menunext.setVisibility(View.GONE);
                            ll_bottom_pinglunfenxiang.setVisibility(View.VISIBLE);
                            tlr_comments.setEnableLoadmore(true);
                            list_content.addAll(v.getContent());
                            setContentListView(type_IsXiTongKe);

                            View copyrightView = LayoutInflater.from(PlayerActivity.this).inflate(R.layout.layout_banquan, null);
                            lv_content.addFooterView(copyrightView);

                            String linkurl = v.getSourceLink();

                            // Plays the course's one link and passes no chapter guid, so
                            // initPlayer takes the addCourseStudy path.
                            initPlayer(linkurl,null,0);

                            if (v.getIsPraise() == 1) {
                                iv_zan.setImageResource(R.drawable.icon_zan_on_big);
                            } else {
                                iv_zan.setImageResource(R.drawable.icon_zan_off_big);
                            }
                            if (v.getIsCollect() == 1) {
                                iv_collection.setImageResource(R.drawable.icon_collection_on);
                            } else {
                                iv_collection.setImageResource(R.drawable.icon_collection_off);
                            }

                            // Recommendations load 400 ms later and the first comment page 800 ms
                            // later. Only the comment fetch goes through the handler field, which
                            // onDestroy clears.
                            setCommentsListView();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setRecommendListView();
                                        recommendCourseList();
                                    }catch (Exception e){
                                    }
                                }
                            },400);

                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    courseCommentList(0);
                                }
                            }, 800);
                        }

                        //判断是否显示广告
                        try {
                            // A missing imgLink throws into the empty catch and the ad view is
                            // left as it is; an empty link hides it.
                            JSONObject jo = new JSONObject(str_bottomAdbean);
                            String imgUrl = jo.getString("imgLink");
                            Log.i("== imgLink",""+imgUrl);
                            if (!TextUtils.isEmpty(imgUrl)) {
                                iv_advertising.setVisibility(View.VISIBLE);
                                // No disk cache and no memory cache, so each load fetches the
                                // image again.
                                RequestOptions requestOptions = new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true);

                                Glide.with(PlayerActivity.this).load(imgUrl).apply(requestOptions).transition(new DrawableTransitionOptions().crossFade()).listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // A failed load hides the ad; both callbacks return false,
                                        // so Glide still handles the result itself.
                                        iv_advertising.setVisibility(View.GONE);
                                        if (e != null) {
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                }).into(iv_advertising);
                            } else {
                                iv_advertising.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {

                    }
                });
    }

    private void courseCommentList(final int start) {
        // Fetches ten comments starting at start; callers pass 0 for the first page and the
        // running offset for load-more.
        RetrofitHelp.createAPI(RequestService.class).courseCommentList(rsCourseInfoDetails.get_id(), start, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RsCommentsList>bindToLifecycle())
                .subscribe(new ObserverImp<RsCommentsList>(this,true) {

                    @Override
                    public void _onSuccess(RsCommentsList v) {
                        // A non-empty page is appended and advances the offset. An empty page
                        // shows the no-comment view only when it is the first page; later empty
                        // pages just end loading.
                        if (v.getList() != null && v.getList().size() > 0) {
                            iv_nocomment.setVisibility(View.GONE);
                            list_comments.addAll(v.getList());
                            nowStart_comments = nowStart_comments + v.getList().size();
                            adapter_comments.notifyDataSetChanged();
                        } else {
                            if (start == 0) {
                                iv_nocomment.setVisibility(View.VISIBLE);
                            }
                        }
                        // Load-more is finished on success and on failure, so the refresh footer
                        // never stays spinning.
                        tlr_comments.finishLoadmore();
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {
                        tlr_comments.finishLoadmore();
                    }
                });

    }

    private void courseComment(String content) {
        RetrofitHelp.createAPI(RequestService.class).courseComment(rsCourseInfoDetails.get_id(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new ObserverImp<Object>(this,true) {

                    @Override
                    public void _onSuccess(Object v) {
                        // Success does not add the comment to the list; the toast says it shows
                        // after review. The input closes, the keyboard hides and the field is
                        // cleared.
                        Toast.makeText(PlayerActivity.this, "评论需审核后展示", Toast.LENGTH_LONG).show();
                        ic_send.setVisibility(View.GONE);
                        ll_bottom_pinglunfenxiang.setVisibility(View.VISIBLE);
                        MyUtils.hideKeyboard(et_send);
                        et_send.setText("");
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {

                    }
                });
    }

    /**
     * 浏览资源，每10s上报一次
     */
    private void resourceBrowse() {
        // Sends 1 or 0 for the course type, a fixed 10 matching the ten-second countdown that
        // triggers each report, and the first-report flag.
        RetrofitHelp.createAPI(RequestService.class).resourceBrowse(rsCourseInfoDetails.get_id(), type_IsXiTongKe ? 1 : 0, 10, isFirstReport)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new ObserverImp<Object>(this) {

                    @Override
                    public void _onSuccess(Object v) {
                        isFirstReport = 0;
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {

                    }
                });
    }

    private void courseCommentPraise(final int position, String commentGuid, final int type) {
        RetrofitHelp.createAPI(RequestService.class).courseCommentPraise(rsCourseInfoDetails.get_id(), commentGuid, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new ObserverImp<Object>(this) {

                    @Override
                    public void _onSuccess(Object v) {
                        // position indexes list_comments; only that row is redrawn, with the new
                        // like state.
                        RsCommentsList.ListBean listBean = list_comments.get(position);
                        listBean.setIsPraise(type);
                        adapter_comments.updateItem(position, lv_comments);
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {

                    }
                });
    }

    private void praise(final int type) {
        // Disabled until the request ends, so repeat taps cannot send overlapping requests; both
        // outcomes enable it again.
        iv_zan.setClickable(false);
        RetrofitHelp.createAPI(RequestService.class).praise(rsCourseInfoDetails.get_id(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RsPraise>bindToLifecycle())
                .subscribe(new ObserverImp<RsPraise>(this) {

                    @Override
                    public void _onSuccess(RsPraise v) {
                        iv_zan.setClickable(true);
                        if (type == 1) {
                            iv_zan.setImageResource(R.drawable.icon_zan_on_big);
                        } else {
                            iv_zan.setImageResource(R.drawable.icon_zan_off_big);
                        }
                        rsCourseInfoDetails.setIsPraise(type);
                        // The displayed like total comes from the response, formatted by getCount.
                        mTvNumZan.setText(getCount(v.getLikeTotal()));
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {
                        iv_zan.setClickable(true);
                    }
                });
    }

    private void collect(final int type) {
        // Same guard as praise; the response body is not read, only the requested state is stored.
        iv_collection.setClickable(false);
        RetrofitHelp.createAPI(RequestService.class).collect(rsCourseInfoDetails.get_id(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RsPraise>bindToLifecycle())
                .subscribe(new ObserverImp<RsPraise>(this) {

                    @Override
                    public void _onSuccess(RsPraise v) {
                        iv_collection.setClickable(true);
                        if (type == 1) {
                            iv_collection.setImageResource(R.drawable.icon_collection_on);
                        } else {
                            iv_collection.setImageResource(R.drawable.icon_collection_off);
                        }
                        rsCourseInfoDetails.setIsCollect(type);
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorCode) {
                        iv_collection.setClickable(true);
                    }
                });
    }

    private void shareVideo() {
        // Does nothing until details are loaded.
        if (rsCourseInfoDetails != null) {
            //判断资源类别：1系统课
            String shareUrl_Base = "";
            // Type 1 courses share the course page with the user id and the share base; other
            // courses share the video page with the stored host and the launch course id.
            if (type_IsXiTongKe) {
                shareUrl_Base = jsonstr_activityUrl + "/views/course/index.html?courseGuid=" + jsonstr_courseGuid + "&userGuid=" + msp.getUserGuid() + "&url=" + jsonstr_activityUrl;
            }else {
                shareUrl_Base = jsonstr_activityUrl + "/views/videoshare/index.html?url=" + msp.getHostUrl() + "&courseGuid=" + jsonstr_courseGuid;
            }

            Log.i("== onShareClick", "" + shareUrl_Base);
            // The intro falls back to the title when it is empty.
            String intro = TextUtils.isEmpty(rsCourseInfoDetails.getIntro()) ? rsCourseInfoDetails.getTitle() : rsCourseInfoDetails.getIntro();

            // Posts the share request for a listener to act on, then posts a separate analytics
            // event with the link and title.
            EventBus.getDefault().post(new VideoShareBean(rsCourseInfoDetails.getTitle(), shareUrl_Base, intro, rsCourseInfoDetails.getPicture()));

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("shareUrl", shareUrl_Base);//课程链接
            hashMap.put("shareTitle", rsCourseInfoDetails.getTitle());//课程名
            EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null, "share", hashMap));

        }
    }

    private void toPayActivity() {
        Intent intent = new Intent(this, PayActivity.class);
        // Forwards the launch extras, which can be null after a recommendation relaunch, and
        // display data from the loaded details.
        intent.putExtra("baseUrl", jsonstr_baseUrl);
        intent.putExtra("version", jsonstr_version);
        intent.putExtra("token", jsonstr_token);
        intent.putExtra("courseGuid", jsonstr_courseGuid);

        intent.putExtra("picture", rsCourseInfoDetails.getPicture());
        intent.putExtra("priceAndroid", "" + rsCourseInfoDetails.getPrice());
        intent.putExtra("totalChapter", "" + rsCourseInfoDetails.getTotalChapter());
        intent.putExtra("title", rsCourseInfoDetails.getTitle());
        intent.putExtra("ordertype", "0");
        intent.putExtra("source", "1");
        // Builds a one-item resource list: a course id "c1" becomes
        // [{"resourceId":"c1","number":1}].
        JsonArray ja = new JsonArray();
        JsonObject jo = new JsonObject();
        jo.addProperty("resourceId", jsonstr_courseGuid);
        jo.addProperty("number", 1);
        ja.add(jo);
        intent.putExtra("resources", ja.toString());
        startActivity(intent);
    }

    /**
     * 判断wifi是否连接状态
     *
     * @return
     */
    public boolean isWifiAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when an active network exists, is connected and is Wi-Fi; with no active
        // network it returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a page-start event on every resume; onDestroy posts the matching page-end.
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPageStart", "video", null));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键先收起评论输入框
        if (keyCode == KeyEvent.KEYCODE_BACK && ic_send != null && ic_send.getVisibility() == View.VISIBLE) {
            ic_send.setVisibility(View.GONE);
            ll_bottom_pinglunfenxiang.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }//end onKeyDown

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Exit and page-end events go out before unregistering. Pending comment fetches on the
        // handler field are dropped and the countdown is cancelled.
        EventBus.getDefault().post(new ExitPlayerBean("exit"));
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPageEnd", "video", null));
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops browse reporting while the page is hidden; it restarts only when the player calls
        // onPlayer again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Countdown behind browse reporting; this activity always creates it with 10000 ms and 1000 ms
     * ticks, and onFinish calls back into the activity.
     */
    class PeterTimeCountRefresh extends CountDownTimer {//内部类PeterTimeCountRefresh 集成自CountDownTimer
        private TextView textView;
        private long millisUntilFinished;

        public PeterTimeCountRefresh(long millisInFuture, long countDownInterval) {//在构造方法中传入由页面传过来的两个数值
            super(millisInFuture, countDownInterval);
        }

        public PeterTimeCountRefresh(long millisInFuture, long countDownInterval, TextView textView) {//在构造方法中传入由页面传过来的两个数值
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        //这是每次数值变化需要做的事情。 millisUntilFinished表示剩余时间数
        public void onTick(long millisUntilFinished) {
            // Only records the remaining time; ticks trigger no reporting.
            this.millisUntilFinished = millisUntilFinished;
        }

        //计时结束时上报浏览，系统课继续下一轮计时
        public void onFinish() {
            // Type 1 courses chain a new countdown and replace the field, so 35 s of uninterrupted
            // play reports at 10, 20 and 30 s. Other courses report once per play start.
            resourceBrowse();
            if (type_IsXiTongKe) {//系统课
                timer = new PeterTimeCountRefresh(10000, 1000);//构造CountDownTimer对象
                timer.start();
            }
        }
    }

    /**
     * android 6.0动态请求权限
     */
    private void checkPermission() {
        // On API 23 and above, asks for a fixed set of permissions with request code 123; earlier
        // versions request nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_LOGS", "android.permission.READ_PHONE_STATE", "android.permission.SET_DEBUG_APP", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.WRITE_APN_SETTINGS"}, 123);
        }
    }//end checkPermission
}//end PlayerActivity
