/*
 * Serves as the RxJava observer base for Retrofit calls whose body is a ResponseBean. It shows an
 * optional loading dialog on subscribe. A body status of 200 is unwrapped into _onSuccess, while
 * other statuses and transport errors go to _onFail, mostly with a toast. A 401, whether from the
 * HTTP layer or the body status, posts an ExitPlayerBean on EventBus and finishes the context if
 * it is an Activity. Subclasses only implement the two abstract callbacks, and the flags are fixed
 * at construction.
 */
package com.xiao.nicevideoplayer.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.customerview.LoadingView;
import com.xiao.nicevideoplayer.playactivity.ExitPlayerBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

/**
 * 具体描述：网络请求结果的处理
 */

public abstract class ObserverImp<T> implements Observer<ResponseBean<T>> {
    private Context context;//context注意内存泄漏
    private LoadingView progressDialog;
    private TextView tv_submit;
    private boolean isShowProgress=false;//是否显示进度条
    private boolean isCancelable=false;//进度条是否可以取消
    public ObserverImp(Context context) {
        this.context = context;
        // The dialog is always created, even when isShowProgress is false. Showing and dismissing
        // it check the flag instead.
        initProgressDialog();
    }
    public ObserverImp(Context context, boolean isShowProgress) {
        this.isShowProgress=isShowProgress;
        this.isCancelable=false;
        this.context = context;
        initProgressDialog();
    }
    public ObserverImp(Context context, boolean isShowProgress, boolean isCancelable) {
        this.isShowProgress=isShowProgress;
        this.isCancelable=isCancelable;
        this.context = context;
        initProgressDialog();
    }
    /**
     * Defaults to true. It only controls the toast for a 403 body status; every other failure path
     * toasts regardless.
     */
    private boolean isToastWhenError=true;//是否显示错误信息
    public ObserverImp(Context context, boolean isShowProgress, boolean isCancelable, boolean isToastWhenError) {
        this.isShowProgress=isShowProgress;
        this.isCancelable=isCancelable;
        this.isToastWhenError=isToastWhenError;
        this.context = context;
        initProgressDialog();
    }
    @Override
    public void onComplete() {
        // Under the RxJava contract onComplete follows only a successful stream and is skipped
        // after onError, which is why onError dismisses the dialog itself.
        try {
            dismissProgressDialog();
            finishRefresh();
            finishSubmit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void finishSubmit() {
        try {
            // new Handler() binds to the calling thread's Looper. On a thread without one it
            // throws, and the catch below swallows that. The runnable waits one second before
            // running.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (tv_submit!=null){
                        tv_submit.setVisibility(View.VISIBLE);
                    }
                }
            },1000);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void finishRefresh() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        dismissProgressDialog();
        finishRefresh();
        String errorMessage;
        // Only the first matching type applies. For example, an HTTP 401 reply calls reLogin, then
        // still toasts 网络错误 and calls _onFail with -100.
        if(e instanceof HttpException){
            //HTTP错误 当终端收到的错误信息
            errorMessage = "网络错误";
            //如果网络出现401错误 重新登录
            try {
                if ( ((HttpException) e).code()==HttpURLConnection.HTTP_UNAUTHORIZED  ){
                    reLogin();
                }
            }catch (Exception e1){
                e1.printStackTrace();
            }

        }else if(e instanceof ConnectException){
            //后台服务连接失败 当终端收不到服务端返回消息

            errorMessage = "网络错误";
        }else if(e instanceof SocketTimeoutException){
            errorMessage = "请求超时";
            //响应超时
        }else {
            errorMessage = "网络错误，请稍后再试";
        }
        // This toast ignores isToastWhenError, so every transport error shows one.
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        // -100 is the code for all transport failures here, whereas onNext passes the body's own
        // status.
        _onFail(errorMessage,-100);
    }

    //重新登录：通知退出播放并关闭当前Activity
    private void reLogin() {
        // Posted before the Activity check, so listeners are told even when the context is not an
        // Activity.
        EventBus.getDefault().post(new ExitPlayerBean("unauth"));
        try {
            if (context instanceof Activity){
                ((Activity) context).finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onNext(ResponseBean<T> t) {
        try {
            String errorMessage=t.getMessage();
            // Success is judged by the status field in the body, not the HTTP code. A status of
            // 200 calls _onSuccess with getData(), with no toast and no _onFail.
            if (t.getStatus()==HttpURLConnection.HTTP_OK){
                _onSuccess(t.getData());
            }else{
                // Body status 401 toasts a fixed prompt and calls reLogin. Status 403 toasts the
                // server message only when isToastWhenError is set and the message is non-empty.
                // Any other status toasts the message unconditionally. All three cases then reach
                // _onFail with the status.
                if(t.getStatus()==HttpURLConnection.HTTP_UNAUTHORIZED){
                    Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                    reLogin();
                }else if (t.getStatus()==HttpURLConnection.HTTP_FORBIDDEN){
                    if (isToastWhenError && !TextUtils.isEmpty(errorMessage)){
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                }
                _onFail(errorMessage,t.getStatus());
            }
        }catch (Exception e){
            // Also catches exceptions thrown by the subclass's _onSuccess or _onFail and turns
            // them into a failure carrying the body status.
            e.printStackTrace();
            _onFail("onNext错误",t.getStatus());
        }

    }

    @Override
    public void onSubscribe(Disposable d) {
        // Shown before any emission, so the dialog covers the whole request until onComplete or
        // onError closes it.
        showProgressDialog();
    }


    public abstract void _onSuccess(T t);
    public abstract void _onFail(String errorMessage, int nextCode);

    private void initProgressDialog() {
        progressDialog=new LoadingView(context, R.style.LoadingView);
    }

    private void showProgressDialog() {
        if (!isShowProgress){
            return;
        }
        // show() is skipped when the dialog is already visible, so a second subscription does not
        // show it twice.
        if (progressDialog!=null && context!=null){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
    }


    private void dismissProgressDialog() {
        if(!isShowProgress){
            return;
        }
        // The isShowing guard makes a close call harmless when the dialog is already gone.
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

}
