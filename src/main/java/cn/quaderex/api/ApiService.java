/*
 * Declares the HTTP endpoints of one remote service as a Retrofit interface, from which a Retrofit
 * instance generates an implementation whose methods each build one request and return it as an
 * unexecuted Call. Paths in the verb annotations are resolved against the base URL that instance
 * was built with, while the @Url methods take their address from the caller. Every method returns
 * the raw ResponseBody, so parsing is left to callers, and nothing reaches the network until
 * execute or enqueue is called on the returned Call. No state is kept between calls; most requests
 * carry a token parameter supplied by the caller.
 */
package cn.quaderex.api;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.Map;

public interface ApiService {
    /**
     * Takes no parameters, so no token or other query is attached to this GET. The body is handed
     * back unread.
     */
    @GET("user/getVerifyImg")
    Call<ResponseBody> getVerifyImg();

    /**
     * The status number reaches the server twice, once as the path segment and once as the status
     * query, and the two may differ. Example: status 2, queryStatus 2, all strings set gives
     * DELETE rpt/V2/report/deleteReport/2?token=…&seriesUuid=…&status=2&…, with the queries in
     * parameter order. A null string such as instanceUuid is dropped.
     */
    @DELETE("rpt/V2/report/deleteReport/{status}")
    Call<ResponseBody> deleteReport(@Path("status") int status, @Query("token") String token, @Query("seriesUuid") String seriesUuid, @Query("status") int queryStatus, @Query("studyId") String studyId, @Query("instanceUuid") String instanceUuid, @Query("hospitalCode") String hospitalCode, @Query("studyUuid") String studyUuid);

    /**
     * Uses the same DELETE path as deleteReport and adds only draftFlag after token. Because
     * draftFlag is a String, passing null drops it, and the request is then the same as
     * deleteReport's.
     */
    @DELETE("rpt/V2/report/deleteReport/{status}")
    Call<ResponseBody> deleteReportWithDraft(@Path("status") int status, @Query("token") String token, @Query("draftFlag") String draftFlag, @Query("seriesUuid") String seriesUuid, @Query("status") int queryStatus, @Query("studyId") String studyId, @Query("instanceUuid") String instanceUuid, @Query("hospitalCode") String hospitalCode, @Query("studyUuid") String studyUuid);

    @POST("upload")
    @Multipart
    Call<ResponseBody> uploadFiles(@Part MultipartBody.Part firstPart, @Part MultipartBody.Part secondPart, @Part MultipartBody.Part thirdPart);

    @POST("user/unregist")
    @FormUrlEncoded
    Call<ResponseBody> unregister(@Field("token") String token);

    /**
     * status is an int and is always in the form, even when a null qrcode is dropped.
     * confirmQrLogin posts to the sibling confirm path and also sends the token.
     */
    @POST("user/loginQRCode/notify")
    @FormUrlEncoded
    Call<ResponseBody> notifyQrLogin(@Field("qrcode") String qrcode, @Field("status") int status);

    /**
     * Of seventeen queries only page and size are ints and so always present; each String filter
     * is omitted when null. Example: token "t", page 1, size 20, the rest null gives GET
     * rpt/studies?token=t&page=1&size=20. An empty string is still sent, as "key=".
     */
    @GET("rpt/studies")
    Call<ResponseBody> listStudies(@Query("token") String token, @Query("page") int page, @Query("size") int size, @Query("beginDate") String beginDate, @Query("endDate") String endDate, @Query("studyUuid") String studyUuid, @Query("hospitalCode") String hospitalCode, @Query("patName") String patName, @Query("patNo") String patNo, @Query("studyNo") String studyNo, @Query("modality") String modality, @Query("clinicId") String clinicId, @Query("clinicSource") String clinicSource, @Query("status") String status, @Query("attributesList") String attributesList, @Query("visitsStatus") String visitsStatus, @Query("up") String up);

    /**
     * Takes the same three parameters as checkHospitalV2 and differs from it only in the path.
     */
    @GET("hospital/check")
    Call<ResponseBody> checkHospital(@Query("hospitalCode") String hospitalCode, @Query("type") int type, @Query("token") String token);

    /**
     * xDistance is a primitive int and is always written into the form, even when mobile or token
     * is null and left out.
     */
    @POST("user/smsV2")
    @FormUrlEncoded
    Call<ResponseBody> sendSmsCode(@Field("mobile") String mobile, @Field("type") int type, @Field("token") String token, @Field("xDistance") int xDistance);

    @GET("rvc/consultation/tokenGet")
    Call<ResponseBody> getConsultationToken(@Query("token") String token, @Query("hospitalCode") String hospitalCode);

    /**
     * page and size are always sent, while the date range and roomNumber drop out when null.
     */
    @GET("rvc/consultation/video/list")
    Call<ResponseBody> listVideoConsultations(@Query("hospitalCode") String hospitalCode, @Query("token") String token, @Query("page") int page, @Query("size") int size, @Query("beginDate") String beginDate, @Query("endDate") String endDate, @Query("roomNumber") String roomNumber);

    /**
     * flag fills the path as decimal text, so flag 1 gives POST patient/feeCheck/1. flagOld is a
     * separate String form field that disappears when null.
     */
    @POST("patient/feeCheck/{flag}")
    @FormUrlEncoded
    Call<ResponseBody> checkPatientFee(@Field("pntStudyUuid") String pntStudyUuid, @Field("hospitalCode") String hospitalCode, @Path("flag") int flag, @Field("flagOld") String flagOld, @Field("studyDate") String studyDate, @Field("token") String token);

    /**
     * needPatientInfo is a boxed Boolean: null omits the query, and TRUE adds
     * needPatientInfo=true.
     */
    @GET("patient/privacy")
    Call<ResponseBody> getPatientPrivacy(@Query("pntStudyUuid") String pntStudyUuid, @Query("studyDate") String studyDate, @Query("needPatientInfo") Boolean needPatientInfo, @Query("hospitalCode") String hospitalCode, @Query("token") String token);

    @POST("user/register")
    @FormUrlEncoded
    Call<ResponseBody> registerUser(@Field("mobile") String mobile, @Field("password") String password, @Field("verifyCode") String verifyCode);

    /**
     * seriesUuid forms the path, so it must not be null. rptSourceStatus is an int and is always
     * sent.
     */
    @GET("rpt/V2/{seriesUuid}/report")
    Call<ResponseBody> getSeriesReport(@Path("seriesUuid") String seriesUuid, @Query("token") String token, @Query("hospitalCode") String hospitalCode, @Query("rptSourceStatus") int rptSourceStatus);

    /**
     * Shares the studies/favor prefix with listFavorClassify, addFavorClassify and
     * updateFavorStudy. A null classifyId leaves the filter out of the query.
     */
    @GET("studies/favor")
    Call<ResponseBody> listFavorStudies(@Query("hospitalCode") String hospitalCode, @Query("classifyId") String classifyId, @Query("token") String token, @Query("page") int page, @Query("size") int size, @Query("version") String version);

    /**
     * The four booleans and three ints are primitives, so the form always holds them as
     * "true"/"false" or decimal text. Only the String fields can be left out, by passing null.
     */
    @POST("share")
    @FormUrlEncoded
    Call<ResponseBody> shareStudy(@Field("hospitalCode") String hospitalCode, @Field("pntStudyUuid") String pntStudyUuid, @Field("studyDate") String studyDate, @Field("imageQrstm") int imageQrstm, @Field("imageQrAnony") boolean imageQrAnony, @Field("imageQrEnc") boolean imageQrEnc, @Field("viewHistory") int viewHistory, @Field("imageQrSource") int imageQrSource, @Field("trainCase") boolean trainCase, @Field("canDownloadDicom") boolean canDownloadDicom, @Field("trainCaseItem") String trainCaseItem, @Field("version") String version, @Field("token") String token);

    @POST("user/wechat/bind")
    @FormUrlEncoded
    Call<ResponseBody> bindWechat(@Field("mobile") String mobile, @Field("accessToken") String accessToken, @Field("openId") String openId, @Field("vcode") String vcode);

    /**
     * pwdFlag and canJoinEarly are ints and always sent. password and earlyTime are Strings that
     * drop out when null, so a flag can arrive without its matching value.
     */
    @POST("rvc/consultation/video")
    @FormUrlEncoded
    Call<ResponseBody> createConsultationVideo(@Field("token") String token, @Field("hospitalCode") String hospitalCode, @Field("subject") String subject, @Field("roomNumber") String roomNumber, @Field("pwdFlag") int pwdFlag, @Field("password") String password, @Field("timeToStart") String timeToStart, @Field("timeToEnd") String timeToEnd, @Field("canJoinEarly") int canJoinEarly, @Field("earlyTime") String earlyTime, @Field("desc") String desc);

    /**
     * Mixes a query string with a multipart body. token, hospitalCode, studyUuid and version go
     * into the URL, and imagePart alone forms the body. getAdditionInfo and saveAdditionImages use
     * the same studies/addition prefix.
     */
    @POST("studies/addition/uploadImage")
    @Multipart
    Call<ResponseBody> uploadAdditionImage(@Query("token") String token, @Query("hospitalCode") String hospitalCode, @Query("studyUuid") String studyUuid, @Query("version") String version, @Part MultipartBody.Part imagePart);

    @GET
    Call<ResponseBody> downloadSeriesFile(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("studyUuid") String studyUuid, @Query("seriesId") String seriesId, @Query("token") String token);

    /**
     * queryKey and queryValue travel as a pair, as they also do in getStudyIdByQuery and
     * getQrInfoByQuery.
     */
    @GET("empi/byQueryKey")
    Call<ResponseBody> queryEmpiByKey(@Query("token") String token, @Query("queryKey") String queryKey, @Query("queryValue") String queryValue, @Query("hospitalCode") String hospitalCode, @Query("signData") String signData, @Query("version") String version);

    @POST("patient/info")
    @FormUrlEncoded
    Call<ResponseBody> updatePatientInfo(@Field("pntStudyUuid") String pntStudyUuid, @Field("patMobile") String patMobile, @Field("patIdCard") String patIdCard, @Field("hospitalCode") String hospitalCode, @Field("fee") String fee, @Field("studyDate") String studyDate, @Field("token") String token);

    /**
     * Takes the same parameters in the same order as fetchSeriesStm and fetchRawSeriesWithStm, so
     * equal arguments build equal requests. These three send stm where the fetchSeries variants
     * send token.
     */
    @GET
    Call<ResponseBody> downloadRawSeries(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("requestType") String requestType, @Query("studyUuid") String studyUuid, @Query("seriesUuid") String seriesUuid, @Query("rawKey") String rawKey, @Query("seriesId") String seriesId, @Query("stm") String stm);

    /**
     * action is encoded into one path segment; "a/b" becomes a%2Fb rather than two segments. With
     * action "return" this builds the same path and field set as returnReport, differing only in
     * the order of the form fields.
     */
    @POST("rpt/V2/report/{action}")
    @FormUrlEncoded
    Call<ResponseBody> performReportAction(@Path("action") String action, @Field("token") String token, @Field("studyUuid") String studyUuid, @Field("studyId") String studyId, @Field("hospitalCode") String hospitalCode, @Field("modality") String modality, @Field("instanceUuid") String instanceUuid, @Field("seriesUuid") String seriesUuid, @Field("status") String status);

    /**
     * status here is a String and is dropped when null, unlike the int status of searchStudies,
     * which is always sent.
     */
    @GET("diagnosis/studies/sender")
    Call<ResponseBody> listSenderStudies(@Query("beginDate") String beginDate, @Query("endDate") String endDate, @Query("hospitalCode") String hospitalCode, @Query("patName") String patName, @Query("patNo") String patNo, @Query("studyNo") String studyNo, @Query("modality") String modality, @Query("clinicId") String clinicId, @Query("clinicSource") String clinicSource, @Query("page") int page, @Query("size") int size, @Query("status") String status, @Query("token") String token);

    /**
     * quadeRexStatus and status are primitive ints and are always sent. Callers cannot leave out
     * these two filters the way they can with the String ones.
     */
    @GET("studies")
    Call<ResponseBody> searchStudies(@Query("hospitalCode") String hospitalCode, @Query("patNo") String patNo, @Query("studyNo") String studyNo, @Query("patName") String patName, @Query("clinicId") String clinicId, @Query("clinicSource") String clinicSource, @Query("modality") String modality, @Query("token") String token, @Query("beginDate") String beginDate, @Query("endDate") String endDate, @Query("page") int page, @Query("size") int size, @Query("patSection") String patSection, @Query("authDepartments") String authDepartments, @Query("authWards") String authWards, @Query("quadeRexStatus") int quadeRexStatus, @Query("status") int status, @Query("finding") String finding, @Query("conclusion") String conclusion, @Query("bodyPart") String bodyPart, @Query("patPhone") String patPhone, @Query("rptDoctorName") String rptDoctorName, @Query("adtDoctorName") String adtDoctorName);

    /**
     * This hits the same "studies" endpoint as searchStudies. It swaps the text filters for
     * aiResultType, and its quadeRexStatus and status ints are likewise always sent.
     */
    @GET("studies")
    Call<ResponseBody> searchStudiesByAi(@Query("hospitalCode") String hospitalCode, @Query("patNo") String patNo, @Query("studyNo") String studyNo, @Query("patName") String patName, @Query("aiResultType") String aiResultType, @Query("clinicId") String clinicId, @Query("clinicSource") String clinicSource, @Query("modality") String modality, @Query("token") String token, @Query("beginDate") String beginDate, @Query("endDate") String endDate, @Query("page") int page, @Query("size") int size, @Query("patSection") String patSection, @Query("authDepartments") String authDepartments, @Query("authWards") String authWards, @Query("quadeRexStatus") int quadeRexStatus, @Query("status") int status);

    /**
     * Takes size but no page parameter, unlike listSenderStudies. hospitalCodes is passed as one
     * String, and any list inside it is formatted by the caller.
     */
    @GET("diagnosis/studies/receiver")
    Call<ResponseBody> listReceiverStudies(@Query("beginDate") String beginDate, @Query("endDate") String endDate, @Query("studyUuid") String studyUuid, @Query("receiver") String receiver, @Query("hospitalCodes") String hospitalCodes, @Query("patName") String patName, @Query("patNo") String patNo, @Query("studyNo") String studyNo, @Query("modality") String modality, @Query("clinicId") String clinicId, @Query("clinicSource") String clinicSource, @Query("size") int size, @Query("status") String status, @Query("up") String up, @Query("token") String token);

    /**
     * All thirteen fields are Strings, so each one the caller leaves null is simply missing from
     * the form.
     */
    @POST("user/auth")
    @FormUrlEncoded
    Call<ResponseBody> authenticateUser(@Field("name") String name, @Field("idCardNo") String idCardNo, @Field("nationalityId") String nationalityId, @Field("ownHospitalCode") String ownHospitalCode, @Field("ownSectionId") String ownSectionId, @Field("releHospitalCode") String releHospitalCode, @Field("photoKey") String photoKey, @Field("idCardFrontKey") String idCardFrontKey, @Field("idCardBackKey") String idCardBackKey, @Field("certificateKey") String certificateKey, @Field("postiontitleKey") String postiontitleKey, @Field("positionalTitleId") String positionalTitleId, @Field("token") String token);

    /**
     * studyUuid fills the path and must not be null. urgent is a primitive boolean and is always
     * sent.
     */
    @POST("diagnosis/studies/{studyUuid}/apply")
    @FormUrlEncoded
    Call<ResponseBody> applyDiagnosis(@Path("studyUuid") String studyUuid, @Field("receiver") String receiver, @Field("studyId") String studyId, @Field("urgent") boolean urgent, @Field("attach") String attach, @Field("token") String token);

    /**
     * Each map entry becomes one form field whose value is the entry's toString(). Retrofit throws
     * IllegalArgumentException on a null key or value, so absent values must be removed from the
     * map rather than set to null. Field order follows the map's iteration order.
     */
    @POST("diagnosis/report/save")
    @FormUrlEncoded
    Call<ResponseBody> saveDiagnosisReport(@FieldMap Map<String, Object> fields);

    /**
     * Sends no parameters and no token.
     */
    @GET("user/appupgrade/info")
    Call<ResponseBody> getAppUpgradeInfo();

    @GET("user/info")
    Call<ResponseBody> getUserInfo(@Query("token") String token);

    /**
     * Same parameters as checkHospital, only the path differs.
     */
    @GET("hospital/check2")
    Call<ResponseBody> checkHospitalV2(@Query("hospitalCode") String hospitalCode, @Query("type") int type, @Query("token") String token);

    @GET("hospital/config")
    Call<ResponseBody> getHospitalConfig(@Query("hospitalCode") String hospitalCode, @Query("token") String token);

    @GET("area/list")
    Call<ResponseBody> listAreas(@Query("parentId") String parentId, @Query("type") String type, @Query("token") String token);

    /**
     * Sends vToken as a field separate from token, and both are dropped when null.
     */
    @POST("rvc/consultation/createRoom")
    @FormUrlEncoded
    Call<ResponseBody> createConsultationRoom(@Field("token") String token, @Field("vToken") String vToken, @Field("topic") String topic, @Field("hospitalCode") String hospitalCode);

    /**
     * The same PUT path serves updateHabit. Since null fields are dropped, each method changes
     * only what it sends.
     */
    @PUT("user/update")
    @FormUrlEncoded
    Call<ResponseBody> updateUserProfile(@Field("skill") String skill, @Field("introduce") String introduce, @Field("imageKey") String imageKey, @Field("hospitalCode") String hospitalCode, @Field("token") String token);

    /**
     * Three methods post to pat/imageDownloadInfo/byEmail. This one sends only the shared fields,
     * sendSeriesDownloadEmail adds series and study ids, and sendImageEmailByUuids adds
     * imageUuids.
     */
    @POST("pat/imageDownloadInfo/byEmail")
    @FormUrlEncoded
    Call<ResponseBody> sendImageDownloadEmail(@Field("hospitalCode") String hospitalCode, @Field("downloadType") String downloadType, @Field("source") String source, @Field("email") String email, @Field("allStudyList") String allStudyList, @Field("token") String token);

    @POST("diagnosis/report/{action}")
    @FormUrlEncoded
    Call<ResponseBody> diagnosisReportAction(@Path("action") String action, @Field("studyUuid") String studyUuid, @Field("studyId") String studyId, @Field("hospitalCode") String hospitalCode, @Field("seriesUuid") String seriesUuid, @Field("instanceUuid") String instanceUuid, @Field("token") String token);

    /**
     * Carries the same eight fields as performReportAction with action "return", in a different
     * order.
     */
    @POST("rpt/V2/report/return")
    @FormUrlEncoded
    Call<ResponseBody> returnReport(@Field("studyUuid") String studyUuid, @Field("studyId") String studyId, @Field("hospitalCode") String hospitalCode, @Field("modality") String modality, @Field("status") String status, @Field("seriesUuid") String seriesUuid, @Field("instanceUuid") String instanceUuid, @Field("token") String token);

    @POST("pat/imageDownloadInfo/byEmail")
    @FormUrlEncoded
    Call<ResponseBody> sendSeriesDownloadEmail(@Field("hospitalCode") String hospitalCode, @Field("downloadType") String downloadType, @Field("source") String source, @Field("email") String email, @Field("allStudyList") String allStudyList, @Field("seriesUuid") String seriesUuid, @Field("seriesId") String seriesId, @Field("studyUuid") String studyUuid, @Field("token") String token);

    /**
     * Follows the same map rules as saveDiagnosisReport, with null keys or values rejected before
     * sending.
     */
    @POST("diagnosis/report/editSave")
    @FormUrlEncoded
    Call<ResponseBody> editDiagnosisReport(@FieldMap Map<String, Object> fields);

    @POST("user/wechat/checkBindStatus")
    @FormUrlEncoded
    Call<ResponseBody> checkWechatBindStatus(@Field("code") String code);

    /**
     * Pairs with notifyQrLogin on the loginQRCode prefix. Only this one sends token, and status is
     * always present.
     */
    @POST("user/loginQRCode/confirm")
    @FormUrlEncoded
    Call<ResponseBody> confirmQrLogin(@Field("qrcode") String qrcode, @Field("status") int status, @Field("token") String token);

    @GET("studies/favor/classify")
    Call<ResponseBody> listFavorClassify(@Query("hospitalCode") String hospitalCode, @Query("token") String token);

    /**
     * getHospital also uses GET hospital. Which queries are present, areaId and type here or
     * hospitalCode there, is all that separates the two requests.
     */
    @GET("hospital")
    Call<ResponseBody> listHospitals(@Query("areaId") String areaId, @Query("type") String type, @Query("token") String token);

    @GET("rpt/studies/{studyUuid}")
    Call<ResponseBody> getReportStudy(@Path("studyUuid") String studyUuid, @Query("token") String token, @Query("hospitalCode") String hospitalCode, @Query("studyId") String studyId);

    @POST("studies/favor/update")
    @FormUrlEncoded
    Call<ResponseBody> updateFavorStudy(@Field("hospitalCode") String hospitalCode, @Field("studyUuid") String studyUuid, @Field("studyId") String studyId, @Field("classifyId") String classifyId, @Field("token") String token);

    /**
     * seriesUuid goes into the path, while seriesId and imageUuid travel as form fields.
     */
    @POST("series/update/{seriesUuid}")
    @FormUrlEncoded
    Call<ResponseBody> updateSeries(@Path("seriesUuid") String seriesUuid, @Field("hospitalCode") String hospitalCode, @Field("seriesId") String seriesId, @Field("studyUuid") String studyUuid, @Field("imageUuid") String imageUuid, @Field("token") String token);

    /**
     * imageUuids is one String, so joining several ids is done by the caller.
     */
    @POST("pat/imageDownloadInfo/byEmail")
    @FormUrlEncoded
    Call<ResponseBody> sendImageEmailByUuids(@Field("hospitalCode") String hospitalCode, @Field("downloadType") String downloadType, @Field("source") String source, @Field("email") String email, @Field("allStudyList") String allStudyList, @Field("imageUuids") String imageUuids, @Field("token") String token);

    /**
     * Takes the same parameters as fetchSeriesFile and fetchSeriesByType, so equal arguments build
     * the same GET.
     */
    @GET
    Call<ResponseBody> fetchSeriesRaw(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("requestType") String requestType, @Query("studyUuid") String studyUuid, @Query("seriesUuid") String seriesUuid, @Query("rawKey") String rawKey, @Query("seriesId") String seriesId, @Query("token") String token);

    @POST("rpt/V2/report/save")
    @FormUrlEncoded
    Call<ResponseBody> saveV2Report(@FieldMap Map<String, Object> fields);

    @GET("diagnosis/hospital/authSenders")
    Call<ResponseBody> listAuthSenders(@Query("token") String token);

    /**
     * Sends habit and token to the same PUT as updateUserProfile, so the profile fields are absent
     * from this request.
     */
    @PUT("user/update")
    @FormUrlEncoded
    Call<ResponseBody> updateHabit(@Field("habit") String habit, @Field("token") String token);

    /**
     * Reads tpl/{templateType}; getTemplateItem adds a pid segment, e.g. tpl/a/7 for templateType
     * "a" and pid "7".
     */
    @GET("tpl/{templateType}")
    Call<ResponseBody> getTemplate(@Path("templateType") String templateType, @Query("hospitalCode") String hospitalCode, @Query("token") String token);

    /**
     * loginByPassword posts to the same user/login path. This method sends verifyCode where that
     * one sends pwd, and a null twoLevelAuthToken is omitted in both.
     */
    @POST("user/login")
    @FormUrlEncoded
    Call<ResponseBody> loginByCode(@Field("mobile") String mobile, @Field("deviceId") String deviceId, @Field("verifyCode") String verifyCode, @Field("twoLevelAuthToken") String twoLevelAuthToken);

    @GET("rpt/fuv/visits")
    Call<ResponseBody> listFollowUpVisits(@Query("hospitalCode") String hospitalCode, @Query("studyId") String studyId, @Query("studyUuid") String studyUuid, @Query("reportSeriesUuid") String reportSeriesUuid, @Query("token") String token);

    /**
     * Issues a DELETE, with the visit id both in the path and as the visitsId query. Example: "9"
     * and "9" give DELETE rpt/fuv/visits/9?…&visitsId=9&token=….
     */
    @DELETE("rpt/fuv/visits/{visitsId}")
    Call<ResponseBody> updateFollowUpVisit(@Path("visitsId") String pathVisitsId, @Query("hospitalCode") String hospitalCode, @Query("studyId") String studyId, @Query("studyUuid") String studyUuid, @Query("visitsId") String visitsId, @Query("token") String token);

    @GET
    Call<ResponseBody> fetchSeriesFile(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("requestType") String requestType, @Query("studyUuid") String studyUuid, @Query("seriesUuid") String seriesUuid, @Query("rawKey") String rawKey, @Query("seriesId") String seriesId, @Query("token") String token);

    @POST("patient/updateDetail")
    @FormUrlEncoded
    Call<ResponseBody> updatePatientDetail(@FieldMap Map<String, Object> fields);

    @POST("user/wechat/unbind")
    @FormUrlEncoded
    Call<ResponseBody> unbindWechat(@Field("token") String token);

    @GET("user/role/list")
    Call<ResponseBody> listUserRoles(@Query("type") String type, @Query("token") String token);

    /**
     * Sends no token and relies on mobile plus verifyCode. changeUserPassword takes oldpwd and
     * token instead.
     */
    @PUT("user/changePwd")
    @FormUrlEncoded
    Call<ResponseBody> changePassword(@Field("mobile") String mobile, @Field("pwd") String pwd, @Field("verifyCode") String verifyCode);

    @GET("tpl/{templateType}/{pid}")
    Call<ResponseBody> getTemplateItem(@Path("templateType") String templateType, @Path("pid") String pid, @Query("hospitalCode") String hospitalCode, @Query("token") String token);

    /**
     * fetchReportSourceWithStm sends the same leading queries but replaces token with stm.
     */
    @GET
    Call<ResponseBody> fetchReportSource(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("seriesId") String seriesId, @Query("reportSource") String reportSource, @Query("token") String token);

    @POST("pat/fill")
    @FormUrlEncoded
    Call<ResponseBody> fillPatientInfo(@Field("pntStudyUuid") String pntStudyUuid, @Field("mobile") String mobile, @Field("idCardNo") String idCardNo, @Field("hospitalCode") String hospitalCode, @Field("studyDate") String studyDate, @Field("token") String token);

    /**
     * Takes the same parameters as fetchSeriesRaw and fetchSeriesFile.
     */
    @GET
    Call<ResponseBody> fetchSeriesByType(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("requestType") String requestType, @Query("studyUuid") String studyUuid, @Query("seriesUuid") String seriesUuid, @Query("rawKey") String rawKey, @Query("seriesId") String seriesId, @Query("token") String token);

    @POST("user/loginout")
    @FormUrlEncoded
    Call<ResponseBody> logout(@Field("token") String token);

    @GET("diagnosis/hospital/receivers")
    Call<ResponseBody> listReceivers(@Query("sender") String sender, @Query("token") String token);

    @GET("diagnosis/{seriesUuid}/report")
    Call<ResponseBody> getDiagnosisReport(@Path("seriesUuid") String seriesUuid, @Query("hospitalCode") String hospitalCode, @Query("token") String token);

    @GET
    Call<ResponseBody> fetchStudyFile(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("studyId") String studyId, @Query("token") String token);

    /**
     * A PUT with five form fields. A null seriesUuid is dropped rather than sent empty.
     */
    @PUT("diagnosis/report/unlock")
    @FormUrlEncoded
    Call<ResponseBody> unlockDiagnosisReport(@Field("hospitalCode") String hospitalCode, @Field("studyId") String studyId, @Field("studyUuid") String studyUuid, @Field("seriesUuid") String seriesUuid, @Field("token") String token);

    /**
     * prJson is passed as a finished String, so serialising it is the caller's job.
     * getSeriesImagePr reads from series/imagePR.
     */
    @POST("series/saveImagePR")
    @FormUrlEncoded
    Call<ResponseBody> saveImagePr(@Field("hospitalCode") String hospitalCode, @Field("seriesId") String seriesId, @Field("seriesUuid") String seriesUuid, @Field("prName") String prName, @Field("prJson") String prJson, @Field("token") String token);

    /**
     * Takes the same parameters as downloadRawSeries.
     */
    @GET
    Call<ResponseBody> fetchSeriesStm(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("requestType") String requestType, @Query("studyUuid") String studyUuid, @Query("seriesUuid") String seriesUuid, @Query("rawKey") String rawKey, @Query("seriesId") String seriesId, @Query("stm") String stm);

    @POST("user/notify/confirm")
    @FormUrlEncoded
    Call<ResponseBody> confirmNotify(@Field("token") String token);

    @GET("user/picture")
    Call<ResponseBody> getUserPicture(@Query("key") String key, @Query("token") String token);

    @GET("studies/addition/getInfo")
    Call<ResponseBody> getAdditionInfo(@Query("hospitalCode") String hospitalCode, @Query("studyUuid") String studyUuid, @Query("token") String token);

    @POST("user/login")
    @FormUrlEncoded
    Call<ResponseBody> loginByPassword(@Field("mobile") String mobile, @Field("pwd") String pwd, @Field("deviceId") String deviceId, @Field("twoLevelAuthToken") String twoLevelAuthToken);

    /**
     * Sends stm in place of the token that fetchReportSource sends.
     */
    @GET
    Call<ResponseBody> fetchReportSourceWithStm(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("seriesId") String seriesId, @Query("reportSource") String reportSource, @Query("stm") String stm);

    @GET
    Call<ResponseBody> fetchRawSeriesWithStm(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("requestType") String requestType, @Query("studyUuid") String studyUuid, @Query("seriesUuid") String seriesUuid, @Query("rawKey") String rawKey, @Query("seriesId") String seriesId, @Query("stm") String stm);

    /**
     * jsonArray is sent as one form field, so the caller builds the JSON text.
     */
    @POST("studies/restores")
    @FormUrlEncoded
    Call<ResponseBody> restoreStudies(@Field("jsonArray") String jsonArray, @Field("token") String token);

    /**
     * A POST whose id fills the path; token and hospitalCode go in the form body.
     */
    @POST("rvc/consultation/video/del/{id}")
    @FormUrlEncoded
    Call<ResponseBody> deleteConsultationVideo(@Path("id") String id, @Field("token") String token, @Field("hospitalCode") String hospitalCode);

    /**
     * Three methods read pat/qrinfo with disjoint query sets, and none of them sends a token. This
     * one keys on pntStudyUuid and studyDate.
     */
    @GET("pat/qrinfo")
    Call<ResponseBody> getQrInfo(@Query("hospitalCode") String hospitalCode, @Query("pntStudyUuid") String pntStudyUuid, @Query("studyDate") String studyDate, @Query("reportSource") String reportSource);

    @GET("patient/getDetail")
    Call<ResponseBody> getPatientDetail(@Query("hospitalCode") String hospitalCode, @Query("studyUuid") String studyUuid, @Query("studyDate") String studyDate, @Query("version") String version, @Query("token") String token);

    /**
     * A POST carrying two form fields and no token.
     */
    @POST("pat/qrCount")
    @FormUrlEncoded
    Call<ResponseBody> getQrCount(@Field("hospitalCode") String hospitalCode, @Field("source") String source);

    @GET
    Call<ResponseBody> fetchSeriesById(@Url String url, @Query("seriesId") String seriesId, @Query("stm") String stm);

    @GET("rpt/report/requisition")
    Call<ResponseBody> getReportRequisition(@Query("token") String token, @Query("studyId") String studyId, @Query("studyUuid") String studyUuid, @Query("hospitalCode") String hospitalCode);

    @GET("hospital")
    Call<ResponseBody> getHospital(@Query("hospitalCode") String hospitalCode, @Query("token") String token);

    /**
     * A PUT whose form body holds only studyId and token; receiveDiagnosisStudy has the same shape
     * on the receive path.
     */
    @PUT("diagnosis/studies/{studyUuid}/issue")
    @FormUrlEncoded
    Call<ResponseBody> issueDiagnosisStudy(@Path("studyUuid") String studyUuid, @Field("studyId") String studyId, @Field("token") String token);

    @POST("rvc/consultation/video/join")
    @FormUrlEncoded
    Call<ResponseBody> joinConsultationVideo(@Field("token") String token, @Field("hospitalCode") String hospitalCode, @Field("roomNumber") String roomNumber, @Field("password") String password);

    /**
     * Selects by stm and qrEncCode only, with no hospitalCode.
     */
    @GET("pat/qrinfo")
    Call<ResponseBody> getQrInfoByCode(@Query("stm") String stm, @Query("qrEncCode") String qrEncCode);

    @GET("diagnosis/studies/{studyUuid}")
    Call<ResponseBody> getDiagnosisStudy(@Path("studyUuid") String studyUuid, @Query("studyId") String studyId, @Query("token") String token);

    @GET("series/imagePR/{seriesUuid}")
    Call<ResponseBody> getSeriesImagePr(@Path("seriesUuid") String seriesUuid, @Query("hospitalCode") String hospitalCode, @Query("seriesId") String seriesId, @Query("token") String token);

    @POST("studies/favor/classify/add")
    @FormUrlEncoded
    Call<ResponseBody> addFavorClassify(@Field("hospitalCode") String hospitalCode, @Field("name") String name, @Field("token") String token);

    /**
     * Sends hospitalCode, studyDate and the queryKey/queryValue pair without a token.
     */
    @GET("pat/getStudyId")
    Call<ResponseBody> getStudyIdByQuery(@Query("hospitalCode") String hospitalCode, @Query("studyDate") String studyDate, @Query("queryKey") String queryKey, @Query("queryValue") String queryValue);

    @GET("rpt/V2/getDraft")
    Call<ResponseBody> getReportDraft(@Query("token") String token, @Query("hospitalCode") String hospitalCode, @Query("studyUuid") String studyUuid);

    /**
     * additionImageIds is a single String field, so the caller joins any list of ids.
     */
    @POST("studies/addition/save")
    @FormUrlEncoded
    Call<ResponseBody> saveAdditionImages(@Field("hospitalCode") String hospitalCode, @Field("studyUuid") String studyUuid, @Field("additionImageIds") String additionImageIds, @Field("token") String token);

    @PUT("diagnosis/studies/{studyUuid}/receive")
    @FormUrlEncoded
    Call<ResponseBody> receiveDiagnosisStudy(@Path("studyUuid") String studyUuid, @Field("studyId") String studyId, @Field("token") String token);

    @PUT("user/change")
    @FormUrlEncoded
    Call<ResponseBody> changeUserPassword(@Field("mobile") String mobile, @Field("oldpwd") String oldpwd, @Field("pwd") String pwd, @Field("token") String token);

    /**
     * Sends four form fields and no token.
     */
    @POST("pat/login")
    @FormUrlEncoded
    Call<ResponseBody> loginPatient(@Field("hospitalCode") String hospitalCode, @Field("pntStudyUuid") String pntStudyUuid, @Field("studyDate") String studyDate, @Field("verifyCode") String verifyCode);

    @GET("pat/qrinfo")
    Call<ResponseBody> getQrInfoByQuery(@Query("hospitalCode") String hospitalCode, @Query("studyDate") String studyDate, @Query("queryKey") String queryKey, @Query("queryValue") String queryValue);

    /**
     * A GET carrying token alongside pntStudyUuid, hospitalCode and studyDate; null values are
     * left out of the query.
     */
    @GET("share/exchange")
    Call<ResponseBody> exchangeShare(@Query("token") String token, @Query("pntStudyUuid") String pntStudyUuid, @Query("hospitalCode") String hospitalCode, @Query("studyDate") String studyDate);
}
