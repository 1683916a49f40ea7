/*
 * Hosts a WebView that loads the url passed in the launching Intent, beneath a title bar whose
 * visibility, colours and share button the loaded page can set through four meta tags. The page
 * reaches native code through the bridge object septnetBrowser: toast, getMeta, and execute.
 * execute acts only while the current page has the same scheme, host and port as the start URL,
 * and it can post a share, open the player or pay screen, close, or reload. The activity talks to
 * the rest of the app over EventBus. It posts H5PageNotifyBean load events (loadstart, loadstop,
 * loaderror, exit) and VideoShareBean, and it receives CordovaToH5ActivityBean scripts and
 * PaySuccessNotifyBean. The WebChromeClient handles file uploads, whose callbacks are completed in
 * onActivityResult, along with the progress bar and fullscreen video in fl_video. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.xiao.nicevideoplayer.H5Page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.CordovaToH5ActivityBean;
import com.xiao.nicevideoplayer.bean.H5PageNotifyBean;
import com.xiao.nicevideoplayer.bean.PaySuccessNotifyBean;
import com.xiao.nicevideoplayer.bean.VideoShareBean;
import com.xiao.nicevideoplayer.playactivity.PlayerActivity;
import com.xiao.nicevideoplayer.topay.PayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the three title bar buttons: back, close and menu/share. View fields are
 * bound in initView, so initView must run before anything that touches them.
 */
public class H5Activity extends AppCompatActivity implements View.OnClickListener {
    private WebView mWebView;
    private String startUrl;
    private String startTitle;
    //当前页面的地址，只有与起始页面同源的页面可以调用 execute
    private volatile String pageUrl;
    /**
     * Pending upload callback from the legacy openFileChooser variants. It is answered with a Uri
     * or null in onActivityResult or clearUploadMessage, then set to null so it is never answered
     * twice.
     */
    private ValueCallback<Uri> mUploadCallBack;
    /**
     * Pending upload callback from onShowFileChooser. It follows the same answer-then-null rule as
     * mUploadCallBack, but takes an array.
     */
    private ValueCallback<Uri[]> mUploadCallBackAboveL;
    private ImageView iv_back;
    private ImageView iv_finish;
    private ImageView iv_menu;
    private TextView tv_title;
    /**
     * Output path handed to the camera intent, reset on each showFileChooser. onActivityResult
     * reads it when the chooser returns no data.
     */
    private String mCameraFilePath;
    private boolean clearcache; //清空cookie
    private boolean clearsessioncache; //清空session cookie
    private ProgressView pro_web;//loading进度条
    private FrameLayout fl_video; //视频布局
    /**
     * Last script received in a CordovaToH5ActivityBean. onPageFinished injects it again after
     * every page load, so it survives navigation.
     */
    private String str_finalInjectScript;
    private RelativeLayout ll_title;
    /**
     * Request code that onActivityResult uses to recognise the chooser it started.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 191;
    //成功支付回调接收方法
    private String success_pay;

    private ArrayList<String> list_notShowShareUrl = new ArrayList<String>() {

        {
            add("");

        }
    };
    /**
     * Registers with EventBus and reads the extras before initView and setWebView. setWebView
     * loads startUrl straight away, so the extras must already be set, and it calls
     * startUrl.contains, so a url extra is required.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        EventBus.getDefault().register(this);
        startTitle = getIntent().getStringExtra("title");
        startUrl = getIntent().getStringExtra("url");
        clearcache = getIntent().getBooleanExtra("clearcache", false);
        clearsessioncache = getIntent().getBooleanExtra("clearsessioncache", false);
        if (startUrl != null) {
            isUrlSetNotShare = startUrl.contains("share=false");
        }
        initView();
        setWebView();
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. The browser application_id extra lets a
     * browser reuse one tab for this package. A missing handler is only logged.
     */
    public static void openPDFInBrowser(Context context, String url) {
        Uri path = Uri.parse(url);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW, path);
        pdfIntent.putExtra("com.android.browser.application_id", context.getPackageName());
        try {
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException ex) {
            Log.w("error", "Activity was not found for intent, " + pdfIntent.toString());
        }
    }

    public static void openPDFInNative(Context context, String cacheFileName) {
        File pdfFile = new File(context.getExternalCacheDir(), cacheFileName);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        Uri path = Uri.fromFile(pdfFile);
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pdfIntent.setDataAndType(path, "application/pdf");
        try {
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException ex) {
            Log.w("URLSpan", "Activity was not found for intent, " + pdfIntent.toString());
        }
    }

    /**
     * Configures settings, the JS bridge, both clients and cookies, and only then loads the first
     * URL. That order makes sure the first page already has the bridge and callbacks.
     */
    @SuppressLint("JavascriptInterface")
    private void setWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//打开JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // 开启文件访问权限
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //对pdf文件进行处理
        if (startUrl != null && startUrl.contains(".pdf")) {
            // Zoom is decided once from the start URL. Later navigations to a PDF do not change
            // these settings.
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true); // 页面下方显示放大缩小的controler
        }
        // Lays the page out at the width its viewport meta asks for and zooms out to fit the
        // screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //构建自定义的UserAgent
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; septnetBrowser");
        //添加js交互的接口
        mWebView.addJavascriptInterface(new AndroidtoJs(), "septnetBrowser");
        //设置WebChromeClient，处理文件选择、进度条与全屏播放
        mWebView.setWebChromeClient(selectClient);
        /**
         * #tel 是拨打电话
         * #geo 地图
         * #mailto 是发送邮件
         * #market 连接到Android Market
         * #weixin 微信的接口协议头
         * 其余链接直接显示在当前Webview
         */
        mWebView.setWebViewClient(new WebViewClient() {
            @Override//点击链接跳转的 回调
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //handle telephony link
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.i("==shouldOverrideUrlLoa", "Error with " + url + ": " + ex.toString());
                    }
                }
                    /**
                     * Handle geo, mailto or market links
                     */
                else if (url.startsWith("geo:") || url.startsWith("mailto:") || url.startsWith("market:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.i("==shouldOverrideUrlLoa", "Error with " + url + ": " + ex.toString());
                    }
                } else if (url.startsWith("weixin:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.i("==shouldOverrideUrlLoa", "Error with " + url + ": " + ex.toString());
                    }
                }
                // Loading the URL itself and returning true keeps all other navigation, and any
                // failed intent, inside this WebView.
                view.loadUrl(url);
                return true;
            }

            // Cancelling aborts the load on any certificate error. There is no path that proceeds.
            @Override//https证书错误时取消加载
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    handler.cancel();
                }
            }

            // Runs after each page load. It sets the title, shows back, redirects PDFs, posts
            // loadstop, queries the four meta tags and re-injects the stored script.
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                //设置 title
                if (TextUtils.isEmpty(startTitle)) {
                    // Only used when no title extra was given. After 800 ms the page title is
                    // copied in, and a title starting with "http", such as a bare URL, is replaced
                    // by the fallback. A null title throws inside the try and is ignored.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tv_title.setText(mWebView.getTitle().startsWith("http") ? "示例书院" : mWebView.getTitle());
                            } catch (Exception e) {

                            }
                        }
                    }, 800);
                }
                //显示返回按钮
                if (webView.canGoBack()) {
                    // The back button is only ever made visible here, never hidden again.
                    iv_back.setVisibility(View.VISIBLE);
                }
                //加载pdf文件
                if (url.contains(".pdf") && !url.contains("android_asset")) {
                    Log.i("== onPageFinished", "pdf");
                    mWebView.loadUrl("file:///android_asset/pdf.html?" + url);
                }
                //向js发送消息
                try {
                    // Tells EventBus listeners that this URL finished loading.
                    JSONObject parameters = new JSONObject();
                    parameters.put("type", "loadstop");
                    parameters.put("url", url);
                    EventBus.getDefault().post(new H5PageNotifyBean("method_sendUpdate", parameters, true));
                } catch (JSONException e) {
                }
                //webview在onPageFinished后调用
                try {
                    // Each call injects a script that reports one meta tag back through the
                    // bridge's getMeta, which then updates the title bar on the UI thread.
                    getMetaContent(webView, Meta_header);
                    getMetaContent(webView, Meta_header_background);
                    getMetaContent(webView, Meta_header_color);
                    getMetaContent(webView, Meta_header_share);
                } catch (Exception e) {

                }
                // onEventFromCordova copies the bean's script back into str_finalInjectScript, so
                // passing the same string in again keeps the field unchanged while it injects.
                if (!TextUtils.isEmpty(str_finalInjectScript)) {
                    onEventFromCordova(new CordovaToH5ActivityBean("injectDeferredObject", str_finalInjectScript));
                }
            }

            // Runs at the start of each load. It normalises the URL, records it as pageUrl for
            // execute's origin check, and posts loadstart.
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                //进行url拼接
                String newUrl = url;
                if (!newUrl.startsWith("http:") && !newUrl.startsWith("https:") && !newUrl.startsWith("file:")) {
                    newUrl = "http://" + url;
                }
                // pageUrl is volatile because it is written here on the UI thread and read in
                // execute on the bridge thread.
                pageUrl = newUrl;
                //向js发送消息
                try {
                    JSONObject parameters = new JSONObject();
                    parameters.put("type", "loadstart");
                    parameters.put("url", newUrl);
                    EventBus.getDefault().post(new H5PageNotifyBean("method_sendUpdate", parameters, true));
                } catch (JSONException e) {
                }
            }

            // Posts loaderror with the failing URL, error code and description, using the
            // constructor that also takes the "loaderror" string.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                try {
                    JSONObject parameters = new JSONObject();
                    parameters.put("type", "loaderror");
                    parameters.put("url", failingUrl);
                    parameters.put("code", errorCode);
                    parameters.put("message", description);
                    EventBus.getDefault().post(new H5PageNotifyBean("method_sendUpdate", "loaderror", parameters, true));
                } catch (JSONException e) {
                }
            }
        });
        //清空cookie
        if (clearcache) //remove all cookie
        {
            // clearcache wins: session-only removal runs only when clearcache is false. Both run
            // before the first loadUrl.
            CookieManager.getInstance().removeAllCookie();
        } else if (clearsessioncache) //remove session cookie only
        {
            CookieManager.getInstance().removeSessionCookie();
        }
        //加载URL
        if (startUrl.contains(".pdf") && !startUrl.contains("android_asset")) {
            // Routes a PDF start URL straight through the asset viewer, the same rule
            // onPageFinished applies, so the raw PDF is not loaded first.
            mWebView.loadUrl("file:///android_asset/pdf.html?" + startUrl);
        } else {
            mWebView.loadUrl(startUrl);
        }
    }

    /**
     * Binds the views and attaches the click listener. The title starts as the title extra or the
     * fallback, and onPageFinished replaces it only when no extra was given.
     */
    private void initView() {
        ll_title = findViewById(R.id.ll_title);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        mWebView = findViewById(R.id.webview);
        iv_finish = findViewById(R.id.iv_finish);
        iv_menu = findViewById(R.id.iv_menu);
        pro_web = findViewById(R.id.pro_web);
        fl_video = findViewById(R.id.fl_video);
        iv_back.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        //title
        tv_title.setText(TextUtils.isEmpty(startTitle) ? "示例书院" : startTitle);
    }

    //设置js,android交互添加
    public class AndroidtoJs {
        //execute(action, opt, success, error)此方法要和js中的调用方式保持一致
        //参数中包含成功执行的callback，以及失败执行的callback
        @JavascriptInterface //一定要加这个字段，否则JS死活无法调用Android的方法
        public void toast(String msg) {
            // Shows whatever message the page passes in.
            Toast.makeText(H5Activity.this, msg, Toast.LENGTH_SHORT).show();
        }

        /**
         * The injected script calls this with a meta name and its content attribute, or null when
         * the tag is missing or the lookup threw.
         */
        @JavascriptInterface
        public void getMeta(final String metaName, final String metaContent) {
            Log.i("== getMeta", "" + metaName + " " + metaContent);
            // Bridge calls arrive on a WebView background thread, so view changes are moved to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For header, only "no" hides the bar; any other value, null included,
                        // shows it. For header-background, Color.parseColor colours both the bar
                        // and the status bar, and a null or bad colour throws into the catch
                        // below, leaving the bar unchanged.
                        if (Meta_header.equals(metaName)) {
                            if ("no".equals(metaContent)) {
                                ll_title.setVisibility(View.GONE);
                            } else {
                                ll_title.setVisibility(View.VISIBLE);
                            }
                        } else if (Meta_header_background.equals(metaName)) {
                            ll_title.setBackgroundColor(Color.parseColor(metaContent));
                            StatusBarUtil.setColor(H5Activity.this, Color.parseColor(metaContent), 0); //设置 statusbar的颜色
                        } else if (Meta_header_color.equals(metaName)) {
                            tv_title.setTextColor(Color.parseColor(metaContent));
                        } else if (Meta_header_share.equals(metaName)) {
                            // For header-share, "no" disables sharing and any other non-empty
                            // value enables it. A missing or empty value enables it unless the
                            // start URL held share=false. For example, a missing tag gives null,
                            // isEmpty is true, and share follows isUrlSetNotShare.
                            if ("no".equals(metaContent)) {
                                setShareCanClick(false);
                            } else if (TextUtils.isEmpty(metaContent)) {
                                setShareCanClick(!isUrlSetNotShare);
                            } else {
                                setShareCanClick(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Single entry point for page actions. opt is a JSON string, and onSuccess is a JS
         * function name kept only for pay.
         */
        @JavascriptInterface
        public void execute(String action, final String opt, final String onSuccess, String onError) {
            Log.i("== execute action", "" + action);
            Log.i("== execute opt", "" + opt);
            Uri page = Uri.parse(String.valueOf(pageUrl));
            Uri start = Uri.parse(startUrl.contains("://") ? startUrl : "http://" + startUrl);
            if (!TextUtils.equals(page.getScheme(), start.getScheme()) || !TextUtils.equals(page.getHost(), start.getHost())
                    || page.getPort() != start.getPort()) {
                return;
            }
            // Missing keys give empty strings through optString. Bad JSON is only logged and
            // nothing is posted.
            if ("share".equals(action)) {
                try {
                    JSONObject jsonObject = new JSONObject(opt);
                    String thumbImgUrl = jsonObject.optString("img");
                    String content = jsonObject.optString("text");
                    String webUrl = jsonObject.optString("url");
                    String title = jsonObject.optString("title");
                    //Send the call information out
                    EventBus.getDefault().post(new VideoShareBean(title, webUrl, content, thumbImgUrl));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("openVideo".equals(action)) {//openVideo
                //在主线程中启动播放窗口
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // _id, activityUrl, token, baseUrl and userGuid are required, and
                        // getString throws if any is absent, which skips the launch. version,
                        // ruCode, grade and cityCode default to empty.
                        try {
                            JSONObject openVideoJson = new JSONObject(opt);
                            Intent intent = new Intent(H5Activity.this, PlayerActivity.class);
                            intent.putExtra("courseGuid", openVideoJson.getString("_id"));
                            intent.putExtra("activityUrl", openVideoJson.getString("activityUrl"));
                            intent.putExtra("token", openVideoJson.getString("token"));
                            intent.putExtra("baseUrl", openVideoJson.getString("baseUrl"));
                            intent.putExtra("userGuid", openVideoJson.getString("userGuid"));
                            //grade, ruCode, cityCode
                            intent.putExtra("version", openVideoJson.has("version") ? openVideoJson.getString("version") : "");
                            intent.putExtra("ruCode", openVideoJson.has("ruCode") ? openVideoJson.getString("ruCode") : "");
                            intent.putExtra("grade", openVideoJson.has("grade") ? openVideoJson.getString("grade") : "");
                            intent.putExtra("cityCode", openVideoJson.has("cityCode") ? openVideoJson.getString("cityCode") : "");
                            H5Activity.this.startActivity(intent);
                            overridePendingTransition(R.anim.activityanim1, R.anim.activityanim2); //开启动画
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if ("close".equals(action)) {//关闭当前的Activity
                // finish and its transition must run on the UI thread, not the bridge thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWithAnim();
                    }
                });
            } else if ("pay".equals(action)) {//与支付功能相关代码
                // The success function name is stored before the JSON is parsed, so it is kept
                // even when opt is invalid. onEventFromPayActivity later calls it as
                // window.<name>(). baseUrl and token are required, and the other fields default to
                // empty. price travels as "priceAndroid", and topicGuid is read into
                // teamTopicGuid.
                success_pay = onSuccess;
                try {
                    JSONObject payJson = new JSONObject(opt);
                    Intent intent = new Intent(H5Activity.this, PayActivity.class);
                    String baseUrl = payJson.getString("baseUrl");
                    String token = payJson.getString("token");
                    String picture = payJson.has("picture") ? payJson.getString("picture") : "";
                    String price = payJson.has("price") ? payJson.getString("price") : "";
                    String totalChapter = payJson.has("totalChapter") ? payJson.getString("totalChapter") : "";
                    String title = payJson.has("title") ? payJson.getString("title") : "";
                    String version = payJson.has("version") ? payJson.getString("version") : "";
                    String unit = payJson.has("unit") ? payJson.getString("unit") : "";
                    String ordertype = payJson.has("ordertype") ? payJson.getString("ordertype") : "";
                    String source = payJson.has("source") ? payJson.getString("source") : "";
                    //courseGuid
                    String courseGuid = payJson.has("courseGuid") ? payJson.getString("courseGuid") : "";
                    //resources
                    String resources = payJson.has("resources") ? payJson.getString("resources") : "";
                    //teamGuid
                    String teamGuid = payJson.has("teamGuid") ? payJson.getString("teamGuid") : "";
                    //topicGuid
                    String teamTopicGuid = payJson.has("topicGuid") ? payJson.getString("topicGuid") : "";
                    intent.putExtra("baseUrl", baseUrl);
                    intent.putExtra("token", token);
                    intent.putExtra("version", version);
                    intent.putExtra("picture", picture);
                    intent.putExtra("priceAndroid", price);
                    intent.putExtra("totalChapter", totalChapter);
                    intent.putExtra("unit", unit);
                    intent.putExtra("title", title);
                    intent.putExtra("courseGuid", courseGuid);
                    intent.putExtra("ordertype", ordertype);
                    intent.putExtra("source", source);
                    //resources, teamGuid, topicGuid
                    intent.putExtra("resources", resources);
                    intent.putExtra("teamGuid", teamGuid);
                    intent.putExtra("topicGuid", teamTopicGuid);
                    H5Activity.this.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(H5Activity.this, "支付信息错误", Toast.LENGTH_SHORT).show();
                }
            } else if ("reload".equals(action)) {//重新加载
                //在主线程中启动后续的业务
                mWebView.post(new Runnable() {
                    // WebView methods must run on its UI thread, so the reload is posted to the
                    // view.
                    @Override
                    public void run() {
                        mWebView.reload();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back walks the WebView history and finishes when there is none. Menu shares the current
        // page.
        int id = view.getId();
        if (id == R.id.iv_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finishWithAnim();
            }
        } else if (id == R.id.iv_finish) {
            finishWithAnim();
        } else if (id == R.id.iv_menu) {
            //get current WebView Url
            String webUrl = mWebView.getUrl();
            if (webUrl.startsWith("file:///android_asset/pdf.html?")) {
                webUrl = webUrl.replace("file:///android_asset/pdf.html?", "");
            }
            VideoShareBean shareBean = new VideoShareBean(TextUtils.isEmpty(startTitle) ? mWebView.getTitle() : startTitle, webUrl, mWebView.getTitle(), "");
            EventBus.getDefault().post(shareBean);
        }
    }

    /**
     * Swaps the icon and clickability. A view that is not clickable does not deliver clicks to
     * onClick, so a disabled menu posts no share.
     */
    private void setShareCanClick(boolean status) {
        if (status) {
            iv_menu.setImageResource(R.drawable.icon_menu);
            iv_menu.setClickable(true);
        } else {
            iv_menu.setImageResource(R.drawable.icon_menu_no);
            iv_menu.setClickable(false);
        }
    }

    /**
     * Calls window.<paramJSM>() with no arguments through a javascript: URL, posted to the UI
     * thread.
     */
    private void callJSMethod(final String paramJSM) {
        //在主线程中启动后续的业务
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:window." + paramJSM + "()");
            }
        });
    }

    /**
     * 获取Web Page中的Meta值
     */
    private void getMetaContent(WebView webView, String metaDataKey) {
        // For "header" the script is window.septnetBrowser.getMeta("header",
        // document.querySelector('meta[name="header"]').getAttribute('content')). If the tag is
        // absent, querySelector returns null, getAttribute throws, and the catch reports null
        // instead.
        webView.loadUrl("javascript:try{" +
                "window.septnetBrowser.getMeta(\"" + metaDataKey + "\"," +
                "document.querySelector('meta[name=\"" + metaDataKey + "\"]').getAttribute('content'));}" +
                "catch(ex){" +
                "septnetBrowser.getMeta(\"" + metaDataKey + "\",null)}");
    }

    /**
     * On API 23+, requests READ_EXTERNAL_STORAGE with request code 100 when it is not already
     * granted. Below 23 it does nothing.
     */
    private void checkPermission()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionStrings = new ArrayList<>();
            int permissionGet = ActivityCompat.checkSelfPermission(H5Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionGet != PackageManager.PERMISSION_GRANTED) {
                permissionStrings.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionStrings.size() != 0) {
                ActivityCompat.requestPermissions(H5Activity.this, permissionStrings.toArray(new String[0]), 100);// 请求权限
            }
        }
    }

    /**
     * Set once in onCreate from the start URL. getMeta reads it only when header-share is empty or
     * missing.
     */
    private boolean isUrlSetNotShare = false;
    //============进行Webview支持选择本地文件========
    private void showFileChooser() {
        // Offers any openable file type, plus a camera capture as an extra choice in the same
        // chooser. The camera writes to <external storage root>/<current millis>.jpg.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //解决7.0系统拍照后产生file的错误
        mCameraFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            /* 参数
            * 程序上下文
            * 程序包名.fileProvider (manifest中定义的provider)
            * 文件
            */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uriForFile = FileProvider.getUriForFile(this, "com.xiao.nicevideoplayer.opener.provider", new File(mCameraFilePath));
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        }
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        // The result returns to onActivityResult under REQUEST_CODE_FILE_CHOOSER.
        startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
        checkPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // A cancelled chooser or missing data gives null here.
            Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;

            //解决从相机拍照返回的Intent为空的错误
            if (null == result && !TextUtils.isEmpty(mCameraFilePath)) {
                // The camera returns no data when EXTRA_OUTPUT is set, so the photo is found
                // through the saved path and a media scan is broadcast for it.
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    //拍照后数据刷新到媒体库，不然再次拍照会产生重复的名字。
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            if (null != result) {
                String path = SelectClientFileUtils.getPath(this, result);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        result = Uri.fromFile(file);
                        // API 21+ answers the array callback and anything older answers the single
                        // one. If the matching callback is null, control falls through and
                        // clearUploadMessage answers whichever is pending with null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (mUploadCallBackAboveL != null && result != null) {
                                mUploadCallBackAboveL.onReceiveValue(new Uri[]{result});
                                mUploadCallBackAboveL = null;
                                return;
                            }
                        } else {
                            if (mUploadCallBack != null && result != null) {
                                mUploadCallBack.onReceiveValue(result);
                                mUploadCallBack = null;
                                return;
                            }
                        }
                    }
                }
            }
            // 无返回值则一定要返回空值
            clearUploadMessage();
        }
    }

    /**
     * The WebView waits for an answer on every pending callback. Sending null ends the request, so
     * the page's file input works again.
     */
    private void clearUploadMessage() {
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }
        if (mUploadCallBack != null) {
            mUploadCallBack.onReceiveValue(null);
            mUploadCallBack = null;
        }
    }

    //======选择文件========================================
    WebChromeClient selectClient = new WebChromeClient() {
        // These three openFileChooser overloads are not public API overrides. Older WebView
        // releases call them by name, which is why they are marked unused. Each one stores the
        // callback and shows the same chooser.
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // For Android 3.0-
            mUploadCallBack = uploadMsg;
            showFileChooser();
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadMsg,
                                    String acceptType) {
            // For Android 3.0+
            mUploadCallBack = uploadMsg;
            showFileChooser();
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, // For Android 4.1
                                    String capture) {
            mUploadCallBack = uploadMsg;
            showFileChooser();
        }

        // for Android 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> uploadMsg,
                                         FileChooserParams fileChooserParams) {
            // Returning true takes ownership of uploadMsg, which must then be answered.
            // fileChooserParams is ignored and the chooser always offers every file type.
            mUploadCallBackAboveL = uploadMsg;
            showFileChooser();
            return true;
        }

        //============自定义通知对话框================
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
            // The dialog is not cancelable, so OK and result.confirm() are the only way out. The
            // page's alert call stays blocked until then. Returning true tells the WebView the
            // alert was handled.
            AlertDialog.Builder b = new AlertDialog.Builder(H5Activity.this);
            b.setTitle("");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }

        //============进度条===========================
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and otherwise shows the current percentage.
            if (newProgress == 100) {
                pro_web.setVisibility(View.GONE);
            } else {
                pro_web.setVisibility(View.VISIBLE);
                pro_web.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Sends the page's console output to logcat with its source and line.
            Log.i("== h5 Console", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        //============全屏播放=======================
        private View mCustomView;
        // mCustomView being non-null means fullscreen video is showing. The callback is kept so
        // the WebView can be told when fullscreen ends.
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second show request while one is showing is dismissed at once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE); //show video
            mCustomViewCallback = callback;
            // Moves the WebView's video view into fl_video, hides the title bar and forces
            // landscape. onConfigurationChanged then switches the window to fullscreen.
            fl_video.addView(mCustomView);
            fl_video.setVisibility(View.VISIBLE);
            ll_title.setVisibility(View.GONE);
            fl_video.bringToFront();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to hide unless onShowCustomView stored a view.
            if (mCustomView == null) {
                return;
            }
            try {
                mCustomView.setVisibility(View.GONE);
                fl_video.removeView(mCustomView);
                mCustomView = null;
                fl_video.setVisibility(View.GONE);
                ll_title.setVisibility(View.VISIBLE);
                // Tells the WebView fullscreen ended. Errors are only logged, so orientation is
                // still reset below.
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning to portrait makes onConfigurationChanged restore the non-fullscreen flags.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    };

    //监测设备的横竖屏配置
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait clears FULLSCREEN and forces non-fullscreen, and landscape does the reverse, so
        // the status bar hides during landscape video. Other orientations leave the flags alone.
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }



    //Cordova向H5页面进行消息调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFromCordova(CordovaToH5ActivityBean bean) {
        // Every bean overwrites the stored script, close included. It is called both by EventBus
        // on the main thread and directly from onPageFinished.
        str_finalInjectScript = bean.getFinalScriptToInject();
        if ("close".equals(bean.getMethod())) {
            finishWithAnim();
        } else if ("injectDeferredObject".equals(bean.getMethod())) {//在Cordova完成了js注入
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        // Before KITKAT the script runs through a javascript: URL. From KITKAT on,
                        // evaluateJavascript is used, with its result ignored. The null check
                        // skips injection after onDestroy has cleared mWebView.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mWebView.loadUrl("javascript:" + str_finalInjectScript);
                        } else {
                            mWebView.evaluateJavascript(str_finalInjectScript, null);
                        }
                    }
                }
            });
        }
    }

    //在支付页面发现支付成功后调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFromPayActivity(PaySuccessNotifyBean bean) {
        // Runs the success function name stored by the most recent pay action in execute.
        Log.i("== FromPayActivity", success_pay + "");
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:window." + success_pay + "()");
            }
        });
    }

    /***
     * 获取按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回按钮的时候，判断有没有上一页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves fullscreen video, then walks history, then finishes. The key is
            // always consumed.
            if(fl_video.getVisibility() == View.VISIBLE){
                selectClient.onHideCustomView();
                return true;
            }else if (mWebView.canGoBack()) {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            } else {
                finishWithAnim();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The transition is set right after finish so it applies to this exit.
     */
    private void finishWithAnim() {
        finish();
        overridePendingTransition(R.anim.a3, R.anim.a4);
    }

    //===================================================================

    private static final String Meta_header = "header";
    /**
     * getMetaContent queries these names and getMeta dispatches on the same constants, so the two
     * stay in step.
     */
    private static final String Meta_header_background = "header-background";
    private static final String Meta_header_color = "header-color";
    private static final String Meta_header_share = "header-share";

    @Override
    protected void onDestroy() {
        // Posts the exit notice with false as the third argument, unlike the load events, while
        // still registered.
        super.onDestroy();
        //发送退出信号
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("type", "exit");
            EventBus.getDefault().post(new H5PageNotifyBean("method_sendUpdate", parameters, false));
        } catch (JSONException e) {

        }
        // Unregisters before destroying the WebView so no later EventBus event reaches this
        // activity. Nulling mWebView lets onEventFromCordova's null check skip injection after
        // destroy.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void finish() {
        // Removes all views from the window's decor before finishing, so the content, WebView
        // included, is detached at once instead of during destroy.
        Log.i("== finish", "finish");
        ((ViewGroup) this.getWindow().getDecorView()).removeAllViews();//也可以实现
        super.finish();
    }
}
