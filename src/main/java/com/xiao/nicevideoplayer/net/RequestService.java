/*
 * Declares the Retrofit endpoints for course details, comments, likes, favourites, study tracking,
 * chapters, recommendations, orders, payment and coupons. Each method returns an RxJava Observable
 * of ResponseBean, the shape ObserverImp unwraps by body status. GET methods send query
 * parameters, and every POST method is form-encoded with fields. Each path starts with a slash, so
 * Retrofit resolves it against the host root of the base URL and drops any path that URL carries.
 */
package com.xiao.nicevideoplayer.net;

import com.xiao.nicevideoplayer.bean.RsAwakenPay;
import com.xiao.nicevideoplayer.bean.RsCommentsList;
import com.xiao.nicevideoplayer.bean.RsCoupons;
import com.xiao.nicevideoplayer.bean.RsCourseInfoDetails;
import com.xiao.nicevideoplayer.bean.RsCreateOrder;
import com.xiao.nicevideoplayer.bean.RsPraise;
import com.xiao.nicevideoplayer.bean.RsRecommend;
import com.xiao.nicevideoplayer.bean.RsgetCourseChapters;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 具体描述：服务器接口
 */

public interface RequestService {
    @GET("/URaiseZone/courseInfoDetails")
    Observable<ResponseBean<RsCourseInfoDetails>> courseInfoDetails(@Query("courseGuid") String courseGuid,
                                                                @Query("userGuid") String userGuid,
                                                                @Query("orderNumber") String orderNumber,
                                                                @Query("ruCode") String ruCode,
                                                                @Query("grade") String grade,
                                                                @Query("cityCode") String cityCode
    );

    @FormUrlEncoded
    @POST("/UCourseInfo/courseComment")
    Observable<ResponseBean<Object>> courseComment(@Field("courseGuid") String courseGuid,
                                                             @Field("comment") String comment
    );

    /**
     * start and rows are primitive ints, so they are always sent, and 0 goes out as a real value
     * rather than being omitted.
     */
    @GET("/UCourseInfo/courseCommentList")
    Observable<ResponseBean<RsCommentsList>> courseCommentList(@Query("courseGuid") String courseGuid,
                                                               @Query("start") int start,
                                                               @Query("rows") int rows
    );

    /**
     * operationType goes out as a plain int. Its values are not interpreted anywhere in this code.
     */
    @FormUrlEncoded
    @POST("/UCourseInfo/courseCommentPraise")
    Observable<ResponseBean<Object>> courseCommentPraise(@Field("courseGuid") String courseGuid,
                                                             @Field("commentGuid") String commentGuid,
                                                             @Field("operationType") int operationType
    );

    /**
     * Shares the RsPraise result type with praise below.
     */
    @FormUrlEncoded
    @POST("/UCourseInfo/collect")
    Observable<ResponseBean<RsPraise>> collect(@Field("courseGuid") String courseGuid,
                                               @Field("operationType") int operationType
    );

    /**
     * 赞/踩
     */
    @FormUrlEncoded
    @POST("/UCourseInfo/praise")
    Observable<ResponseBean<RsPraise>> praise(@Field("courseGuid") String courseGuid,
                                         @Field("operationType") int operationType
    );

    //上报资源浏览记录
    @FormUrlEncoded
    @POST("/UBehavior/resourceBrowse")
    Observable<ResponseBean<Object>> resourceBrowse(@Field("resGuid") String resGuid,
                                                    @Field("dataType") int dataType,
                                                    @Field("duration") int duration,
                                                    @Field("isFirstReport") int isFirstReport
    );

    /**
     * A GET, so courseGuid and userGuid travel in the URL rather than a form body. The path is
     * sent exactly as written, with lowercase ucourseInfo.
     */
    @GET("/ucourseInfo/addCourseStudy")
    Observable<ResponseBean<Object>> addCourseStudy(@Query("courseGuid") String courseGuid,
                                                    @Query("userGuid") String userGuid
    );

    //获取课程章节
    @GET("/URaiseZone/getCourseChapters")
    Observable<ResponseBean<RsgetCourseChapters>> getCourseChapters(@Query("courseGuid") String courseGuid,
                                                    @Query("userGuid") String userGuid,
                                                    @Query("orderNumber") String orderNumber
    );

    //通知章节学习完成
    @FormUrlEncoded
    @POST("/URaiseZone/notifyChapterLearned")
    Observable<ResponseBean<Object>> notifyChapterLearned(@Field("courseGuid") String courseGuid,
                                                    @Field("userGuid") String userGuid,
                                                    @Field("chapterGuid") String chapterGuid
    );

    /**
     * The data part is a list rather than a single bean. A null removeCourseGuid drops the
     * parameter entirely.
     */
    @GET("/index/recommendCourseList")
    Observable<ResponseBean<List<RsRecommend>>> recommendCourseList(
                                                          @Query("removeCourseGuid") String removeCourseGuid
    );
    @FormUrlEncoded
    @POST("/Order/createOrder")
    Observable<ResponseBean<RsCreateOrder>> createOrder(@Field("resources") String resources,
                                                        @Field("source") String source,
                                                        @Field("ordertype") String ordertype,
                                                        @Field("coupon") String coupon,
                                                        @Field("teamGuid") String teamGuid
                                                        );

    /**
     * Takes the order code, pay way and client ip as form strings and returns the payment details
     * in RsAwakenPay.
     */
    @FormUrlEncoded
    @POST("/Order/awakenPay")
    Observable<ResponseBean<RsAwakenPay>> awakenPay(@Field("orderCode") String orderCode,
                                                     @Field("payWay") String payWay,
                                                     @Field("ip") String ip
    );
    /**
     * A form POST even though it returns a list. projecttype and projectguid are sent with
     * lowercase names exactly as written.
     */
    @FormUrlEncoded
    @POST("/coupon/getList")
    Observable<ResponseBean<RsCoupons>> getCouponsList(@Field("projecttype") String projecttype,
                                                        @Field("projectguid") String projectguid
    );
}
