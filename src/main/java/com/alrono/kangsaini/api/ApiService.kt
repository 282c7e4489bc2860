/*
 * Declares the app's HTTP endpoints for Retrofit to implement. Each method maps to one path and
 * returns an RxJava 2 Observable wrapping HttpResult of the expected payload, so the request runs
 * only when a caller subscribes. GET methods put their arguments into the URL as @Query values,
 * and @FormUrlEncoded POST and PATCH methods send them as @Field form entries. picUpLoad sends one
 * prebuilt MultipartBody.Part whose name and media type the caller sets. User-specific calls carry
 * a Token argument as an ordinary query or form value, not as a header.
 */
package com.alrono.kangsaini.api

import com.alrono.kangsaini.mvp.model.bean.AutumnDataBean
import com.alrono.kangsaini.mvp.model.bean.CardBean
import com.alrono.kangsaini.mvp.model.bean.CertificateDataBean
import com.alrono.kangsaini.mvp.model.bean.ClassTypeBean
import com.alrono.kangsaini.mvp.model.bean.CompanyDataBean
import com.alrono.kangsaini.mvp.model.bean.DetailsDataBean
import com.alrono.kangsaini.mvp.model.bean.ExhibitionDataBean
import com.alrono.kangsaini.mvp.model.bean.ExhibitionDetailsBean
import com.alrono.kangsaini.mvp.model.bean.HomeBannerBean
import com.alrono.kangsaini.mvp.model.bean.HotSearchBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult
import com.alrono.kangsaini.mvp.model.bean.IntentionDataBean
import com.alrono.kangsaini.mvp.model.bean.LaLiuList
import com.alrono.kangsaini.mvp.model.bean.LetterBean
import com.alrono.kangsaini.mvp.model.bean.LoginBean
import com.alrono.kangsaini.mvp.model.bean.MeDataBean
import com.alrono.kangsaini.mvp.model.bean.MeExhibitionBean
import com.alrono.kangsaini.mvp.model.bean.MeExhibitionDetailsBean
import com.alrono.kangsaini.mvp.model.bean.MeIntentionBean
import com.alrono.kangsaini.mvp.model.bean.NewsDataBean
import com.alrono.kangsaini.mvp.model.bean.NewsDetailsBean
import com.alrono.kangsaini.mvp.model.bean.ProductDataBean
import com.alrono.kangsaini.mvp.model.bean.ProductFirstData
import com.alrono.kangsaini.mvp.model.bean.SearchDataBean
import com.alrono.kangsaini.mvp.model.bean.YewuyuanBean
import com.alrono.kangsaini.mvp.model.bean.tuiLiuBean

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit generates the implementation from these annotations, and the Observable return type
 * needs an RxJava 2 call adapter on the Retrofit builder. Paths without a leading slash are
 * resolved against the base URL's path. The two that have one, sendMessage and exib/OrderDEL,
 * resolve from the host root instead. A null Int? or String? form argument is left out of the body
 * rather than sent empty. The two modifyPass overloads are told apart by their parameters: three
 * fields go to phoneRefundPwd and two go to editPwd.
 */
interface ApiService {

    /**
     * 首页图片
     */

    @GET("api/home/images")
    fun getHomeData(): Observable<HttpResult<List<HomeBannerBean>>>

    /**
     * Returns the same payload type as getHomeData, which reads api/home/images; this one reads
     * api/home/banner and takes no arguments.
     */
    @GET("api/home/banner")
    fun getHomeBanner(): Observable<HttpResult<List<HomeBannerBean>>>

    /**
     * Retrofit URL-encodes the value, so a keyword with spaces or non-ASCII text arrives as one
     * percent-encoded Keyword parameter. An empty string still sends Keyword with no value.
     */
    @GET("api/products/search")
    fun getSearchData(@Query("Keyword") Keyword: String): Observable<HttpResult<List<SearchDataBean>>>

    /**
     * Returns one HotSearchBean object, not a list like the keyword search above.
     */
    @GET("api/products/hotSearch")
    fun getSearchWord(): Observable<HttpResult<HotSearchBean>>

    /**
     * Fetches data for one class, identified only by the ClassId query value.
     */
    @GET("api/products/firstClassChange")
    fun getProductFirstData(@Query("ClassId") ClassId: String): Observable<HttpResult<ProductFirstData>>

    /**
     * Sends FClassId and SClassId as two separate, required query values, for example
     * ?FClassId=3&SClassId=7.
     */
    @GET("api/products/secondClassChange")
    fun getAutumnData(@Query("FClassId") FClassId: String,@Query("SClassId") SClassId: String): Observable<HttpResult<AutumnDataBean>>

    /**
     * Takes no arguments and returns the whole type list in a single response, with no paging.
     */
    @GET("api/products/getFirstTypeList")
    fun getProductData(): Observable<HttpResult<List<ProductDataBean>>>

    /**
     * This reads api/products/proList for the given ClassId and returns one ClassTypeBean object
     * rather than a list.
     */
    @GET("api/products/proList")
    fun getClassType(@Query("ClassId") ClassId: String): Observable<HttpResult<ClassTypeBean>>

    /**
     * Takes no arguments, so the full certificate list arrives in one response.
     */
    @GET("api/products/getCertificat")
    fun getCertificateData(): Observable<HttpResult<List<CertificateDataBean>>>

    /**
     * Looks up a product by its ProId string, the same field name that the add, edit and delete
     * form calls send.
     */
    @GET("api/products/detail")
    fun getDetailsData(@Query("ProId") ProId: String): Observable<HttpResult<DetailsDataBean>>

    /**
     * Returns the news type list only. The paged list under api/news/list is read by
     * getCompanyData, not by a method named for news.
     */
    @GET("api/news/types")
    fun getNewsData(): Observable<HttpResult<List<NewsDataBean>>>

    /**
     * The caller drives paging: Int values become decimal query strings, so CurPage=2 with
     * PageSize=10 requests ?CurPage=2&PageSize=10. Whether counting starts at 0 or 1 is decided by
     * the server.
     */
    @GET("api/news/list")
    fun getCompanyData(@Query("CurPage") CurPage: Int,@Query("PageSize") PageSize: Int): Observable<HttpResult<List<CompanyDataBean>>>

    /**
     * Looks up one entry by its Id string, sent as a query value.
     */
    @GET("api/news/details")
    fun getNewsDetailsData(@Query("Id") Id: String): Observable<HttpResult<NewsDetailsBean>>

    /**
     * Paged like getCompanyData, but it also puts the Token in the URL query alongside CurPage and
     * PageSize.
     */
    @GET("api/exibitions/list")
    fun getExhibitionData(@Query("Token") Token: String,@Query("CurPage") CurPage: Int,@Query("PageSize") PageSize: Int):
            Observable<HttpResult<List<ExhibitionDataBean>>>

    /**
     * Needs both the Token and the exhibition Id, and sends both as query values.
     */
    @GET("api/exibitions/details")
    fun getExhibitionDetails(@Query("Token") Token: String,@Query("Id") Id: String): Observable<HttpResult<ExhibitionDetailsBean>>

    /**
     * Sends no Token or other arguments, unlike the neighbouring exibitions calls.
     */
    @GET("api/exibitions/bussinesser")
    fun getYewuyuan(): Observable<HttpResult<List<YewuyuanBean>>>

    /**
     * Lists orders for the Token alone, with no paging arguments, so the whole list arrives in one
     * response.
     */
    @GET("api/exibitions/order")
    fun getMeExhibitionData(@Query("Token") Token: String): Observable<HttpResult<List<MeExhibitionBean>>>

    /**
     * Returns the detail of one order, addressed by the Token plus the order Id.
     */
    @GET("api/exibitions/orderdetail")
    fun getMeExhibitionDetailsData(@Query("Token") Token: String,@Query("Id") Id: String): Observable<HttpResult<MeExhibitionDetailsBean>>

    /**
     * Reads the user record for the Token and returns a single MeDataBean.
     */
    @GET("api/user/ViewUsers")
    fun getMeData(@Query("Token") Token: String): Observable<HttpResult<MeDataBean>>

    /**
     * Fetches the message list. setLetterRead, a PATCH to api/user/messageRead, answers with the
     * same List<LetterBean> type.
     */
    @GET("api/user/message")
    fun getLetterData(@Query("Token") Token: String): Observable<HttpResult<List<LetterBean>>>

    //制作中心报名
    @GET("api/want/get")
    fun getIntetion(@Query("Token") Token: String): Observable<HttpResult<List<IntentionDataBean>>>

    //展会订单
    @GET("api/exib/get")
    fun getExhibition(@Query("Token") Token: String): Observable<HttpResult<List<IntentionDataBean>>>

    //添加意向项
    @FormUrlEncoded
    @POST("api/want/add")
    fun addIntention(@Field("Token") Token: String,
                     @Field("ProId") ProId: String,
                     @Field("Type") Type: Int,
                     @Field("ColorId") ColorId: String): Observable<HttpResult<Any>>

    //添加展会
    @FormUrlEncoded
    @POST("api/exib/add")
    fun addExhibition(@Field("Token") Token: String,
                     @Field("ProId") ProId: String,
                     @Field("Type") Type: Int,
                     @Field("ColorId") ColorId: String): Observable<HttpResult<Any>>

    //展会订单提交   api/exib/order/add
    @FormUrlEncoded
    @POST("api/exib/order/add")
    fun addExhibitionOrder(@Field("Token") Token: String,
                           @Field("CompanyName") CompanyName: String,
                           @Field("Country") Country: String,
                           @Field("CompanyAddress") CompanyAddress: String,
                           @Field("ContactPerson") ContactPerson: String,
                           @Field("Position") Position: String,
                           @Field("Phone") Phone: String,
                           @Field("Email") Email: String,
                           @Field("Remark") Remark: String,
                           @Field("ImgList") ImgList: String,
                           @Field("salesman") salesman: String): Observable<HttpResult<String>>

    //展会订单删除 /exib/del
    @GET("api/exib/del")
    fun clearProductOrder(@Query("Token") Token: String): Observable<HttpResult<String>>

    //制作中心订单删除 /want/del
    @GET("api/want/del")
    fun clearOrder(@Query("Token") Token: String): Observable<HttpResult<String>>

    //删除订单
    @FormUrlEncoded
    @PATCH("api/want/OrderDEL")
    fun delectIntention(@Field("Token") Token: String,
                     @Field("ProId") ProId: String,
                     @Field("Type") Type: Int?,
                     @Field("ColorId") ColorId: String): Observable<HttpResult<Any>>

    //删除订单
    @FormUrlEncoded
    @PATCH("/api/exib/OrderDEL")
    fun delectProductIntention(@Field("Token") Token: String,
                            @Field("ProId") ProId: String,
                            @Field("Type") Type: Int?,
                            @Field("ColorId") ColorId: String): Observable<HttpResult<Any>>

    //展会订单编辑添加/删除
    @FormUrlEncoded
    @PATCH("api/exib/edit")
    fun editExhibition(@Field("Token") Token: String,
                           @Field("ProId") ProId: String,
                           @Field("ColorId") ColorId: String,
                           @Field("Type") Type: Int?,
                           @Field("ColorDetail") ColorDetail: String,
                           @Field("Count") Count: String): Observable<HttpResult<Any>>

    //制作中心订单编辑添加/删除
    @FormUrlEncoded
    @PATCH("api/want/edit")
    fun editIntention(@Field("Token") Token: String,
                      @Field("ProId") ProId: String?,
                      @Field("Id") Id: String,
                      @Field("Type") Type: Int?,
                      @Field("ColorDetail") ColorDetail: String,
                      @Field("Count") Count: String): Observable<HttpResult<Any>>

    //进度查询列表
    @FormUrlEncoded
    @PATCH("api/exibitions/KXOrder")
    fun getKXOrder(@Field("Token") Token: String,
                      @Field("id") id: String): Observable<HttpResult<String>>

    //展会报名提交  api/want/order/add
    @FormUrlEncoded
    @POST("api/want/order/add")
    fun addIntentionOrder(@Field("Token") Token: String,
                          @Field("CompanyName") CompanyName: String,
                          @Field("Country") Country: String,
                          @Field("CompanyAddress") CompanyAddress: String,
                          @Field("ContactPerson") ContactPerson: String,
                          @Field("Position") Position: String,
                          @Field("Phone") Phone: String,
                          @Field("Email") Email: String,
                          @Field("Remark") Remark: String,
                          @Field("ImgList") ImgList: String): Observable<HttpResult<String>>

    /**
     * Although it is named like a getter, this is a form POST to api/exibitions/join carrying
     * ExbId, BussId and contact fields. Unlike the two order-submit calls, it sends no Email or
     * ImgList field. It answers with HttpResult<String>, and every argument is non-null, so each
     * field always appears in the body.
     */
    @FormUrlEncoded
    @POST("api/exibitions/join")
    fun getSignExhibition(@Field("Token") Token: String,
                          @Field("ExbId") ExbId: String,
                          @Field("CompanyName") CompanyName: String,
                          @Field("Country") Country: String,
                          @Field("CompanyAddress") CompanyAddress: String,
                          @Field("ContactPerson") ContactPerson: String,
                          @Field("Position") Position: String,
                          @Field("Phone") Phone: String,
                          @Field("Remark") Remark: String,
                          @Field("BussId") BussId: String): Observable<HttpResult<String>>

    //展会订单
    @GET("api/exib/order/list")
    fun meXinyuan(@Query("Token") Token: String): Observable<HttpResult<List<MeIntentionBean>>>

    //我的意向
    @GET("api/want/order/list")
    fun meIntetion(@Query("Token") Token: String): Observable<HttpResult<List<MeIntentionBean>>>

    //登录
    @FormUrlEncoded
    @POST("api/user/login")
    fun login(@Field("UserName") UserName: String, @Field("UserPwd") UserPwd: String): Observable<HttpResult<LoginBean>>

    //用手机号注册
    @FormUrlEncoded
    @POST("api/user/phoneRegister")
    fun phoneRegister(@Field("UserName") UserName: String, @Field("UserPwd") UserPwd: String,
                      @Field("Code") Code: String, @Field("type") type: Int): Observable<HttpResult<LoginBean>>

    //用邮箱注册
    @FormUrlEncoded
    @POST("api/user/emailRegister")
    fun emailRegister(@Field("UserName") UserName: String, @Field("UserPwd") UserPwd: String,
                      @Field("Code") Code: String, @Field("type") type: Int): Observable<HttpResult<LoginBean>>

    //获取手机验证码
    @GET("/api/common/sendMessage")
    fun getCode(@Query("telephone") telephone: String): Observable<HttpResult<LoginBean>>

    //获取邮箱验证码
    @GET("api/common/mailMessage")
    fun mailMessage(@Query("telemail") telemail: String): Observable<HttpResult<Any>>

    //修改密码确认用户名
    @FormUrlEncoded
    @PATCH("api/user/phoneRefundPwd")
    fun modifyPass(@Field("Phone") Phone: String, @Field("NewPwd") NewPwd: String,
                   @Field("Code") Code: String): Observable<HttpResult<LoginBean>>

    //邮箱修改密码
    @FormUrlEncoded
    @PATCH("api/user/emailRefundPwd")
    fun emailModifyPass(@Field("Email") Email: String, @Field("NewPwd") NewPwd: String): Observable<HttpResult<LoginBean>>

    //修改密码
    @FormUrlEncoded
    @PATCH("api/user/editPwd")
    fun modifyPass(@Field("Token") Token: String, @Field("NewPwd") NewPwd: String): Observable<HttpResult<String>>

    //通过token 修改个人信息
    @FormUrlEncoded
    @PATCH("api/user/edit")
    fun modifyMe(@Field("Token") Token: String, @Field("CompanyName") CompanyName: String,
                 @Field("Country") Country: String, @Field("CompanyAddress") CompanyAddress: String,
                 @Field("ContactPerson") ContactPerson: String, @Field("Position") Position: String,
                 @Field("Phone") Phone: String, @Field("Email") Email: String): Observable<HttpResult<String>>

    //通过token 修改个人信息
    @FormUrlEncoded
    @PATCH("api/user/edit")
    fun modifyMeData(@Field("Token") Token: String, @Field("CompanyName") CompanyName: String,
                 @Field("Country") Country: String, @Field("CompanyAddress") CompanyAddress: String,
                 @Field("ContactPerson") ContactPerson: String, @Field("Position") Position: String,
                 @Field("Phone") Phone: String, @Field("Email") Email: String): Observable<HttpResult<String>>

    //通过token 设置已读 删除
    @FormUrlEncoded
    @PATCH("api/user/messageRead")
    fun setLetterRead(@Field("Token") Token: String, @Field("Id") Id: String): Observable<HttpResult<List<LetterBean>>>

    //反馈信息
    @FormUrlEncoded
    @POST("api/feedback/add")
    fun feedBack(@Field("Token") Token: String, @Field("Phone") Phone: String,
                 @Field("Description") Description: String, @Field("ImgList") ImgList: String): Observable<HttpResult<Any>>

    /**
     *上传图片
     */
    @Multipart
    @POST("api/common/upload")
    fun picUpLoad(@Part file: MultipartBody.Part): Observable<HttpResult<String>>

    //微信登录
    @FormUrlEncoded
    @POST("api/user/wxLoginWithUserInfo")
    fun weiXinLogin(@Field("NickName") NickName: String, @Field("OpenId") OpenId: String,
                    @Field("HeadImgurl") HeadImgurl: String, @Field("Phone") Phone: String,
                    @Field("MobileType") MobileType: Int): Observable<HttpResult<LoginBean>>

    //直播列表
    @GET("api/live/getList")
    fun getPlayerList(): Observable<HttpResult<List<LaLiuList>>>

    //创建直播间
    @FormUrlEncoded
    @POST("api/live/create")
    fun createZhibo(@Field("Name") Name: String, @Field("Token") Token: String): Observable<HttpResult<tuiLiuBean>>

    //二维码参数获取   api/exib/CardAdd
    @FormUrlEncoded
    @POST("api/exib/CardAdd")
    fun cardAdd(@Field("Card") Card: String): Observable<HttpResult<CardBean>>


}
