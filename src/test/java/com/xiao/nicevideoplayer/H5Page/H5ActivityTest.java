/*
 * Drives H5Activity end to end under Robolectric. Each test opens the page through Host's
 * ThemeableBrowser open call, builds the activity from the Intent that call started, and then
 * plays page events by calling the WebViewClient and WebChromeClient taken from the shadowed
 * WebView. The PageWebView shadow, registered through @Config, lets a test set the page title and
 * records every script the activity runs, so injected JavaScript and callbacks can be counted.
 * Bridge actions run on a separate thread, and Host.idle then lets posted work finish. Results
 * sent back to the Cordova side are read with Host.results, using the callback id that open keeps
 * in cb.
 */
package com.xiao.nicevideoplayer.H5Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.septnet.student.Host;
import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.PaySuccessNotifyBean;
import com.xiao.nicevideoplayer.bean.VideoShareBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = H5ActivityTest.PageWebView.class)
public class H5ActivityTest {

    /** A WebView whose page has a title and where javascript: URLs run in the page instead of replacing it. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Title the next getTitle call returns; load sets it before onPageFinished so the activity
         * sees it.
         */
        String title;
        /**
         * Every script the page was asked to run, in order, from both javascript: URLs and
         * evaluateJavascript.
         */
        final List<String> js = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // "javascript:" is 11 characters, so "javascript:window.paid()" is stored as
            // "window.paid()", the form the pay test compares against. Other URLs still go to the
            // normal shadow and count as loaded.
            if (url.startsWith("javascript:")) js.add(url.substring(11));
            else super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded here and still passed on, so getLastEvaluatedJavascript keeps working for
            // the injection test.
            js.add(script);
            super.evaluateJavascript(script, callback);
        }

        @Implementation
        @Override
        protected String getTitle() {
            // With no title set, this falls back to the shadow's own title.
            return title != null ? title : super.getTitle();
        }
    }

    /**
     * EventBus subscriber that collects every VideoShareBean posted during a test, in arrival
     * order.
     */
    public static class Shares {
        /**
         * Synchronized because a share may be posted from the thread that bridge starts while the
         * test reads the list on the main thread.
         */
        final List<VideoShareBean> got = Collections.synchronizedList(new ArrayList<VideoShareBean>());

        @Subscribe
        public void on(VideoShareBean b) {
            got.add(b);
        }
    }

    /**
     * Registered on the default EventBus for each test, in setUp, and removed in tearDown.
     */
    private final Shares shares = new Shares();
    /**
     * Callback id returned by the last open; Host.results(cb) gives the events sent back for that
     * call.
     */
    private String cb;
    /**
     * Controller for the most recent open; the fields below it all point at that same page.
     */
    private ActivityController<H5Activity> page;
    /**
     * Every controller built in the test, so tearDown can destroy pages the test left open, such
     * as the first page in shareMenuSharesCurrentPage.
     */
    private final List<ActivityController<H5Activity>> pages = new ArrayList<>();
    private H5Activity a;
    private WebView web;
    private PageWebView sw;
    private WebViewClient client;
    private WebChromeClient chrome;

    /**
     * Host.start runs before each test and is followed by the subscriber registration, so shares
     * posted while a page opens are already collected.
     */
    @Before
    public void setUp() {
        Host.start();
        EventBus.getDefault().register(shares);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(shares);
        // A page the test already destroyed is skipped through isDestroyed, so no controller is
        // destroyed twice.
        for (ActivityController<H5Activity> c : pages) {
            if (!c.get().isDestroyed()) c.destroy(); // leaves EventBus
        }
    }

    /** ThemeableBrowser.open through Cordova, then the screen from the Intent it sent. */
    private void open(String url, String options) {
        // Builds the Cordova argument array [url, "_blank", options]. JSONObject.quote escapes
        // each string, so option JSON with quotes passes through as a single string argument.
        cb = Host.exec("ThemeableBrowser", "open", "[" + JSONObject.quote(url) + ",\"_blank\"," + JSONObject.quote(options) + "]");
        // setup runs the full create, start and resume sequence on the Intent the plugin started,
        // so the WebView and its clients exist before the lookups below.
        page = Robolectric.buildActivity(H5Activity.class, Host.nextIntent()).setup();
        pages.add(page);
        a = page.get();
        web = a.findViewById(R.id.webview);
        sw = Shadow.extract(web);
        // The clients come from the shadow so tests can call page callbacks directly without a
        // real page load.
        client = sw.getWebViewClient();
        chrome = sw.getWebChromeClient();
    }

    /**
     * Plays one page load: onPageStarted then onPageFinished, then one second of main looper time
     * so delayed work the activity posted can run.
     */
    private void load(String url, String title) {
        sw.title = title;
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The page calls the bridge on WebView's JavaBridge thread, not the main one. */
    private void bridge(final String action, final String opt, final String success) throws Exception {
        // The activity registers its bridge object under the name "septnetBrowser"; a cast failure
        // here means a different object was registered.
        final H5Activity.AndroidtoJs js = (H5Activity.AndroidtoJs) sw.getJavascriptInterface("septnetBrowser");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // "fail" is passed as the failure callback name; these tests only check success
                // callbacks and side effects.
                js.execute(action, opt, success, "fail");
            }
        });
        t.start();
        // join makes sure execute has returned before Host.idle runs whatever it posted to the
        // main thread.
        t.join();
        Host.idle();
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private void back() {
        // Goes through onKeyDown, the same path a hardware back press takes, so the activity's own
        // back handling decides between history, fullscreen exit and finishing.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void openTitleBackCloseEventsAndCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.setCookie("http://127.0.0.1/", "a=1");
        open("127.0.0.1/p1", "{\"clearcache\":true}");
        // The clearcache option has removed the cookie set before open.
        assertNull(cm.getCookie("http://127.0.0.1/"));
        assertEquals("127.0.0.1/p1", sw.getLastLoadedUrl());
        assertEquals("示例书院", title());
        load("127.0.0.1/p1", "第一页");
        assertEquals("第一页", title());
        load("http://127.0.0.1/p2", "http://127.0.0.1/p2");
        // A page title equal to the page address is replaced by the default title.
        assertEquals("示例书院", title());
        // Error code -2 should come back as the loaderror entry at index 4 of the results.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1/p3");
        // back goes back in the page, then closes
        sw.pushEntryToHistory("http://127.0.0.1/p1");
        sw.pushEntryToHistory("http://127.0.0.1/p2");
        // With two entries in the history, the first back goes to p1 and the page stays open; only
        // the second back finishes it.
        back();
        assertEquals("http://127.0.0.1/p1", web.getUrl());
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
        // Destroying the page sends the exit event, so exactly six results exist only after this
        // call. Entries 2 and 3 are from the second load and are not checked.
        page.destroy();
        List<String> r = Host.results(cb);
        assertEquals(6, r.size());
        // JSONObject escapes "/" as "\/", which is why the expected URL is written with escaped
        // slashes.
        assertTrue(r.get(0), r.get(0).startsWith("OK {\"type\":\"loadstart\",\"url\":\"http:\\/\\/127.0.0.1\\/p1\"}"));
        assertTrue(r.get(1), r.get(1).startsWith("OK {\"type\":\"loadstop\""));
        assertTrue(r.get(4), r.get(4).startsWith("ERROR {") && r.get(4).contains("\"type\":\"loaderror\"") && r.get(4).contains("\"code\":-2"));
        assertEquals("OK {\"type\":\"exit\"}", r.get(5));

        // the given title stays; close closes; clearsessioncache keeps lasting cookies
        cm.setCookie("http://127.0.0.1/", "s=1");
        // The Expires attribute makes k=2 a lasting cookie, while s=1 is a session cookie.
        // clearsessioncache removes only the session one, leaving exactly "k=2".
        cm.setCookie("http://127.0.0.1/", "k=2; Expires=Fri, 01 Jan 2100 00:00:00 GMT");
        open("http://127.0.0.1/p1", "{\"title\":{\"staticText\":\"课程\"},\"clearsessioncache\":true}");
        assertEquals("k=2", cm.getCookie("http://127.0.0.1/"));
        load("http://127.0.0.1/p1", "别的");
        // A title.staticText option fixes the bar title, so the page title "别的" is ignored.
        assertEquals("课程", title());
        a.findViewById(R.id.iv_finish).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void jsBridgeAndMetaHeader() throws Exception {
        // share=false in the address later makes the menu default to off when the page gives no
        // header-share value.
        open("http://127.0.0.1/p?share=false", "{\"title\":\"课\"}");
        // a page of another origin gets no bridge actions
        load("http://other.example/p", null);
        bridge("close", null, null);
        assertFalse(a.isFinishing());
        load("http://127.0.0.1/q", null);
        bridge("share", "{\"title\":\"T\",\"text\":\"X\",\"url\":\"http://u\",\"img\":\"http://i\"}", null);
        VideoShareBean s = shares.got.get(0);
        // The bridge's img field becomes the bean's imgurl, and text and url map directly.
        assertEquals("T|http://u|X|http://i", s.getTitle() + "|" + s.getUrl() + "|" + s.getText() + "|" + s.getImgurl());

        bridge("openVideo", "{\"_id\":\"course1\",\"activityUrl\":\"http://act\",\"token\":\"token1\",\"baseUrl\":\"http://b\",\"userGuid\":\"user1\",\"grade\":\"3\"}", null);
        Intent v = Host.nextIntent();
        assertEquals("com.xiao.nicevideoplayer.playactivity.PlayerActivity", v.getComponent().getClassName());
        // The version extra arrives as an empty string, not null, which is why the expected text
        // ends with "3 " and not "3 null". The bridge's _id becomes courseGuid.
        assertEquals("course1 token1 http://b user1 http://act 3 ", v.getStringExtra("courseGuid") + " " + v.getStringExtra("token") + " "
                + v.getStringExtra("baseUrl") + " " + v.getStringExtra("userGuid") + " " + v.getStringExtra("activityUrl") + " "
                + v.getStringExtra("grade") + " " + v.getStringExtra("version"));

        // "paid" is the success callback name, which the page runs as window.paid() once a
        // PaySuccessNotifyBean is posted.
        bridge("pay", "{\"baseUrl\":\"http://b\",\"token\":\"token1\",\"price\":\"99\",\"courseGuid\":\"course1\",\"ordertype\":\"0\",\"topicGuid\":\"t1\"}", "paid");
        Intent p = Host.nextIntent();
        assertEquals("com.xiao.nicevideoplayer.topay.PayActivity", p.getComponent().getClassName());
        assertEquals("99 course1 0 t1 token1", p.getStringExtra("priceAndroid") + " " + p.getStringExtra("courseGuid") + " "
                + p.getStringExtra("ordertype") + " " + p.getStringExtra("topicGuid") + " " + p.getStringExtra("token"));
        EventBus.getDefault().post(new PaySuccessNotifyBean("o1", 1));
        Host.idle();
        // The callback is the last script recorded, so it ran after the payment event and not when
        // pay was requested.
        assertEquals("window.paid()", sw.js.get(sw.js.size() - 1));

        bridge("reload", null, null);
        assertEquals(1, sw.getReloadInvocations());

        // the page reports its meta values after each load
        load("http://127.0.0.1/p?share=false", null);
        // After each load the activity asks the page to pass each meta tag's value back through
        // getMeta. Only the header-share query is checked here.
        assertTrue(sw.js.toString().contains("window.septnetBrowser.getMeta(\"header-share\",document.querySelector('meta[name=\"header-share\"]')"));
        H5Activity.AndroidtoJs js = (H5Activity.AndroidtoJs) sw.getJavascriptInterface("septnetBrowser");
        View bar = a.findViewById(R.id.ll_title);
        ImageView menu = a.findViewById(R.id.iv_menu);
        js.getMeta("header", "no");
        Host.idle();
        // header "no" hides the whole title bar.
        assertEquals(View.GONE, bar.getVisibility());
        js.getMeta("header", null);
        js.getMeta("header-background", "#ff0000");
        js.getMeta("header-color", "#00ff00");
        // The later getMeta calls run before one shared Host.idle, so their combined effect is
        // checked below.
        js.getMeta("header-share", null); // none given: share=false in the URL turns it off
        Host.idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());
        // The header background colour is also applied to the status bar.
        assertEquals(Color.RED, a.getWindow().getStatusBarColor());
        assertEquals(Color.GREEN, ((TextView) a.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertFalse(menu.isClickable());
        // With share off, the menu shows the icon_menu_no drawable and ignores clicks. "yes"
        // switches to icon_menu, and "no" turns it off again.
        assertEquals(R.drawable.icon_menu_no, shadowOf(menu.getDrawable()).getCreatedFromResId());
        js.getMeta("header-share", "yes");
        Host.idle();
        assertTrue(menu.isClickable());
        assertEquals(R.drawable.icon_menu, shadowOf(menu.getDrawable()).getCreatedFromResId());
        js.getMeta("header-share", "no");
        Host.idle();
        assertFalse(menu.isClickable());

        // The page is on the opened origin again, so this close finishes the activity, unlike the
        // one at the start.
        bridge("close", null, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void injectedScriptRunsAfterEachLoadAndCloseFromCordova() {
        open("http://127.0.0.1/p1", "{}");
        String script = "document.body.style.color='red'";
        // The second argument is false; the script runs right away, as getLastEvaluatedJavascript
        // shows.
        Host.exec("ThemeableBrowser", "injectScriptCode", "[" + JSONObject.quote(script) + ",false]");
        Host.idle();
        assertEquals(script, sw.getLastEvaluatedJavascript());
        load("http://127.0.0.1/p2", "二");
        load("http://127.0.0.1/p3", "三");
        // One run at injection plus one after each of the two loads gives 3.
        assertEquals(3, Collections.frequency(sw.js, script));
        Host.exec("ThemeableBrowser", "close", "[]");
        Host.idle();
        assertTrue(a.isFinishing());
        page.destroy();
        List<String> r = Host.results(cb);
        // The exit event is the last result, after the close sent from the Cordova side and the
        // destroy.
        assertEquals("OK {\"type\":\"exit\"}", r.get(r.size() - 1));
    }

    @Test
    public void pdfThroughAssetPageAndOutsideLinks() throws Exception {
        open("http://127.0.0.1/f/book.pdf", "{}");
        // A .pdf address is not loaded directly. It is given to the bundled asset page pdf.html as
        // its query string.
        assertEquals("file:///android_asset/pdf.html?http://127.0.0.1/f/book.pdf", sw.getLastLoadedUrl());
        // the file: page, whose address the web gives, may not read other files or origins
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs() || web.getSettings().getAllowUniversalAccessFromFileURLs());
        // Fails if pdf.html is missing from the assets.
        a.getAssets().open("pdf.html").close();
        // a link to a PDF in a page
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/g.pdf"));
        client.onPageFinished(web, "http://127.0.0.1/g.pdf");
        assertEquals("file:///android_asset/pdf.html?http://127.0.0.1/g.pdf", sw.getLastLoadedUrl());

        // Each entry is a link and the Intent action it must start: tel: dials, and the other
        // schemes open a VIEW Intent.
        String[][] links = {{"tel:10086", Intent.ACTION_DIAL}, {"mailto:a@b.c", Intent.ACTION_VIEW},
                {"geo:0,0?q=x", Intent.ACTION_VIEW}, {"market://details?id=x", Intent.ACTION_VIEW}, {"weixin://dl/chat", Intent.ACTION_VIEW}};
        for (String[] l : links) {
            assertTrue(client.shouldOverrideUrlLoading(web, l[0]));
            Intent i = Host.nextIntent();
            // The link is the assertion message, so a failure names the scheme that broke.
            assertEquals(l[0], l[1], i.getAction());
            assertEquals(Uri.parse(l[0]), i.getData());
        }
        // No outside link changed what the WebView shows.
        assertEquals("file:///android_asset/pdf.html?http://127.0.0.1/g.pdf", sw.getLastLoadedUrl());
    }

    @Test
    public void fileUploadPickedCameraAndCancel() throws Exception {
        open("http://127.0.0.1/up", "{}");
        final List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> cbk = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got.add(value);
            }
        };
        // Read access is granted first so the chooser opens without a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity sa = shadowOf(a);
        File f = File.createTempFile("upload", ".txt");
        // Creates an empty file whose file: URI is returned as the picked content.
        new FileOutputStream(f).close();
        // Returning true means the activity took the callback and must answer it exactly once.
        assertTrue(chrome.onShowFileChooser(web, cbk, null));
        Intent chooser = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        sa.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // A picked file comes back as the only URI in the array.
        assertEquals(Uri.fromFile(f), got.get(0)[0]);

        chrome.onShowFileChooser(web, cbk, null);
        chooser = sa.getNextStartedActivityForResult().intent;
        sa.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(2, got.size());
        // A cancelled chooser still answers the callback, with null, which also lets the page ask
        // again.
        assertNull(got.get(1));

        // the camera writes the photo through the FileProvider under external storage
        chrome.onShowFileChooser(web, cbk, null);
        chooser = sa.getNextStartedActivityForResult().intent;
        // The camera Intent is offered first among the chooser's extra Intents.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.xiao.nicevideoplayer.opener.provider", out.getAuthority());
        // The photo URI has path /external/<digits>.jpg under the provider, which is matched to a
        // file of the same name in external storage.
        assertTrue(out.getPath(), out.getPath().matches("/external/\\d+\\.jpg"));
        File photo = new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment());
        photo.getParentFile().mkdirs();
        // No camera runs under the test, so the test writes the photo file itself before sending
        // the result.
        OutputStream os = new FileOutputStream(photo);
        os.write(1);
        os.close();
        // A camera result carries no data, so the activity answers with the file it chose for the
        // photo, as a file: URI.
        sa.receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("file", got.get(2)[0].getScheme());
        assertEquals(photo.getAbsolutePath(), got.get(2)[0].getPath());
    }

    @Test
    public void fullscreenVideoAndBackLeavesIt() {
        open("http://127.0.0.1/v", "{}");
        final boolean[] hidden = {false};
        View video = new View(a);
        // The callback records whether the activity tells the video it was closed.
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        FrameLayout fl = a.findViewById(R.id.fl_video);
        assertSame(video, fl.getChildAt(0));
        assertEquals(View.VISIBLE, fl.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_title).getVisibility());
        // Fullscreen video hides the title bar and turns the screen to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // While a custom view is shown, back leaves fullscreen instead of leaving the page:
        // portrait again, title shown, hidden callback run.
        back();
        assertEquals(0, fl.getChildCount());
        assertEquals(View.GONE, fl.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_title).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertTrue(hidden[0]);
        assertFalse(a.isFinishing());
    }

    @Test
    public void shareMenuSharesCurrentPage() {
        open("http://127.0.0.1/a", "{}");
        load("http://127.0.0.1/a", "页面");
        a.findViewById(R.id.iv_menu).performClick();
        VideoShareBean s = shares.got.get(0);
        // For a normal page the share text is the page title and the URL is the current page.
        assertEquals("页面|http://127.0.0.1/a|页面", s.getTitle() + "|" + s.getUrl() + "|" + s.getText());

        open("http://127.0.0.1/f/book.pdf", "{\"title\":\"讲义\"}");
        load("file:///android_asset/pdf.html?http://127.0.0.1/f/book.pdf", "book.pdf");
        a.findViewById(R.id.iv_menu).performClick();
        s = shares.got.get(1);
        // For a PDF the shared URL is the PDF's own address, not the asset page. The title comes
        // from the title option and the text from the page title.
        assertEquals("讲义|http://127.0.0.1/f/book.pdf|book.pdf", s.getTitle() + "|" + s.getUrl() + "|" + s.getText());
    }
}
