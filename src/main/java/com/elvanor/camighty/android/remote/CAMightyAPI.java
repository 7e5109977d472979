/*
 * Declares the server's REST endpoints as a Retrofit interface. Retrofit generates the
 * implementation, and each method becomes an HTTP request whose path, query string, form fields or
 * multipart parts come from the annotations. The result is an RxJava Observable that sends the
 * request when subscribed and emits the parsed body. Every call except isRegistered, login,
 * verify, signUp, getCity and getCityDetails takes the Authorization header value as its first
 * argument. Results typed ResponseBody are left unparsed, and because every path starts with "/",
 * Retrofit resolves it against the host root of its base URL.
 */
package com.elvanor.camighty.android.remote;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.model.jobslist.JobsListResponse;
import com.elvanor.camighty.android.model.loginresponse.LoginResponse;
import com.elvanor.camighty.android.model.news.NewsResponse;
import com.elvanor.camighty.android.model.newslist.NewsListResponse;
import com.elvanor.camighty.android.model.placesdetailsresponse.PlacesDetailsResponse;
import com.elvanor.camighty.android.model.postresponse.PostResponse;
import com.elvanor.camighty.android.model.profile.ProfileResponse;
import com.elvanor.camighty.android.model.profileviews.ProfileViewsResponse;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.model.questionlist.QuestionListResponse;
import com.elvanor.camighty.android.model.templateslist.TemplatesListResponse;
import com.elvanor.camighty.android.model.verification.VerificationResponse;
import com.elvanor.camighty.android.model.welcome.WelcomeResponse;
import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CAMightyAPI {

    /**
     * The header value is sent as given. page and category_id become query parameters, so page 2
     * and category 5 request /news?page=2&category_id=5.
     */
    @GET("/news")
    Observable<NewsListResponse> getNewsByCategory(@Header("Authorization") String authorization,
                                                   @Query("page") int page,
                                                   @Query("category_id") long category_id);

    /**
     * news_id is placed into the path, so 17 requests /news/17.
     */
    @GET("/news/{news_id}")
    Observable<NewsResponse> getNewsById(@Header("Authorization") String authorization,
                                         @Path("news_id") long news_id);

    /**
     * Expects a JSON array, which is parsed into a list of ProfileViewsResponse.
     */
    @GET("/user/profile_views")
    Observable<ArrayList<ProfileViewsResponse>> getProfileViews(@Header("Authorization") String authorization);

    /**
     * Uses the same QuestionListResponse shape as the saved and viewed lists, and also sends the
     * app version number and device type as query parameters.
     */
    @GET("/post")
    Observable<QuestionListResponse> getPostsByCategory(@Header("Authorization") String authorization,
                                                           @Query("page") int page,
                                                           @Query("category_id") long category_id,
                                                           @Query("version_number") int version_number,
                                                           @Query("device_type") String device_type);

    /**
     * Saved and viewed posts are paged by page number only, with no category filter.
     */
    @GET("/post/saved_posts")
    Observable<QuestionListResponse> getSavedPosts(@Header("Authorization") String authorization,
                                                   @Query("page") int page);

    @GET("/post/viewed_posts")
    Observable<QuestionListResponse> getViewedPosts(@Header("Authorization") String authorization,
                                                  @Query("page") int page);

    /**
     * Shares its endpoint with getPostForDeepLink but takes a numeric id.
     */
    @GET("/post/{post_id}")
    Observable<PostResponse> getPost(@Header("Authorization") String authorization,
                                     @Path("post_id") long post_id);

    /**
     * The id is a String, which Retrofit URL-encodes into the path segment instead of formatting
     * it as a number.
     */
    @GET("/post/{post_id}")
    Observable<PostResponse> getPostForDeepLink(@Header("Authorization") String authorization,
                                     @Path("post_id") String post_id);

    /**
     * PUT with a form-encoded body. The boolean present is sent as the text "true" or "false", and
     * Retrofit omits any String field passed as null.
     */
    @PUT("/user/work_experience/{work_experience_id}")
    @FormUrlEncoded
    Observable<WorkExperienceResponse> updateWorkExperience(@Header("Authorization") String authorization,
                                                            @Path("work_experience_id") long work_experience_id,
                                                            @Field("title") String title,
                                                            @Field("location") String location,
                                                            @Field("company") String company,
                                                            @Field("from_date") String from_date,
                                                            @Field("to_date") String to_date,
                                                            @Field("description") String description,
                                                            @Field("present") boolean present);

    /**
     * Sends the same form fields as updateWorkExperience but has no id in the path, so it is a
     * POST to the collection.
     */
    @POST("/user/work_experience")
    @FormUrlEncoded
    Observable<WorkExperienceResponse> postWorkExperience(@Header("Authorization") String authorization,
                                                            @Field("title") String title,
                                                          @Field("location") String location,
                                                            @Field("company") String company,
                                                          @Field("from_date") String from_date,
                                                          @Field("to_date") String to_date,
                                                            @Field("description") String description,
                                                            @Field("present") boolean present);

    /**
     * A form-encoded request whose reply is returned raw as ResponseBody.
     */
    @POST("/job/request")
    @FormUrlEncoded
    Observable<ResponseBody> requestPostJob(@Header("Authorization") String authorization,
                                                         @Field("employer_name") String employer_name,
                                                         @Field("job_title") String job_title,
                                                         @Field("job_location") String job_location,
                                                         @Field("job_type") String job_type,
                                                         @Field("contact_email") String contact_email,
                                                         @Field("contact_phone") String contact_phone);

    /**
     * Each part is a prebuilt MultipartBody.Part, so the caller sets each part's name and content
     * type, and Retrofit skips any part passed as null.
     */
    @Multipart
    @POST("/template")
    Observable<ResponseBody> postTemplate(@Header("Authorization") String authorization,
                                                        @Part MultipartBody.Part title,
                                                        @Part MultipartBody.Part description,
                                                        @Part MultipartBody.Part attachment);

    /**
     * The categories are varargs, one part for each chosen category.
     */
    @Multipart
    @POST("/post")
    Observable<QuestionPostResponse> postQuestion(@Header("Authorization") String authorization,
                                                         @Part MultipartBody.Part title,
                                                         @Part MultipartBody.Part description,
                                                         @Part MultipartBody.Part attachment_type,
                                                         @Part MultipartBody.Part attachment,
                                                  @Part MultipartBody.Part... categories);

    /**
     * post_id goes into the path and the three parts form the multipart body. The created answer
     * comes back parsed as AnswerPostResponse.
     */
    @Multipart
    @POST("/post/{post_id}/comment")
    Observable<AnswerPostResponse> postAnswer(@Header("Authorization") String authorization,
                                              @Path("post_id") long post_id,
                                                         @Part MultipartBody.Part description,
                                                         @Part MultipartBody.Part attachment,
                                              @Part MultipartBody.Part thumbnail);

    /**
     * Sends the profile fields as multipart parts and parses the reply as the updated User. A null
     * part, such as an unchanged profile_pic, is left out.
     */
    @Multipart
    @POST("/user/me")
    Observable<User> updateProfile(@Header("Authorization") String authorization,
                                        @Part MultipartBody.Part name,
                                        @Part MultipartBody.Part dob,
                                        @Part MultipartBody.Part about_me,
                                        @Part MultipartBody.Part membership_number,
                                        @Part MultipartBody.Part member_type,
                                        @Part MultipartBody.Part city,
                                        @Part MultipartBody.Part works_at,
                                   @Part MultipartBody.Part profile_pic);

    /**
     * The job id is a String path value, and the reply is parsed as User.
     */
    @Multipart
    @POST("/job/{id}/apply")
    Observable<User> applyForJob(@Header("Authorization") String authorization,
                                       @Path("id") String  id,
                                       @Part MultipartBody.Part coverLetter,
                                       @Part MultipartBody.Part resume);

    /**
     * Uploads a single multipart part and returns the reply raw.
     */
    @Multipart
    @POST("/user/verify_student")
    Observable<ResponseBody> verifyStudent(@Header("Authorization") String authorization,
                                       @Part MultipartBody.Part student_card);

    /**
     * Sent without an Authorization header. The reply is a JSON array of strings.
     */
    @GET("/AutoCompleteCity")
    Observable<ArrayList<String>> getCity(@Query("filter") String filter,
                                       @Query("q") String q);

    /**
     * Also sent without an Authorization header, with fqcn as the only query parameter.
     */
    @GET("/GetCityDetails")
    Observable<PlacesDetailsResponse> getCityDetails(@Query("fqcn") String fqcn);


    /**
     * Latitude and longitude are passed as strings. Retrofit drops any null query value from the
     * URL, so unset filters are simply absent.
     */
    @GET("/jobs")
    Observable<JobsListResponse> getFilteredJobs(@Header("Authorization") String authorization,
                                        @Query("page") int page,
                                        @Query("lat") String latitude,
                                        @Query("lng") String longitude,
                                               @Query("employer_type") String employer_type,
                                               @Query("job_type") String job_type,
                                               @Query("job_functional") String job_functional,
                                               @Query("qualification") String qualification);

    /**
     * Paged by page number alone.
     */
    @GET("/jobs/applied")
    Observable<JobsListResponse> getAppliedJobs(@Header("Authorization") String authorization,
                                                 @Query("page") int page);


    /**
     * The page is a long here, while other paged calls use int.
     */
    @GET("/templates")
    Observable<TemplatesListResponse> getTemplates(@Header("Authorization") String authorization,
                                                   @Query("page") long page,
                                                   @Query("tag_slug") String tag_slug);


    /**
     * The vote and save calls are bodiless POSTs, and only the id in the path tells them apart.
     */
    @POST("/comment/{comment_id}/upvote")
    Observable<ResponseBody> upVoteComment(@Header("Authorization") String authorization,
                                    @Path("comment_id") long comment_id);

    @POST("/comment/{comment_id}/downvote")
    Observable<ResponseBody> downVoteComment(@Header("Authorization") String authorization,
                                           @Path("comment_id") long comment_id);

    /**
     * Post votes use the same pattern as comment votes, with the id in the path and a raw reply.
     */
    @POST("/post/{post_id}/upvote")
    Observable<ResponseBody> upVotePost(@Header("Authorization") String authorization,
                                           @Path("post_id") long post_id);

    @POST("/post/{post_id}/downvote")
    Observable<ResponseBody> downVotePost(@Header("Authorization") String authorization,
                                         @Path("post_id") long post_id);

    /**
     * Saves the post named in the path, and the reply is left unparsed.
     */
    @POST("/post/{post_id}/save")
    Observable<ResponseBody> savePost(@Header("Authorization") String authorization,
                                         @Path("post_id") long post_id);

    /**
     * Sends only the mobile number as a form field, with no Authorization header, and parses the
     * reply into LoginResponse.
     */
    @FormUrlEncoded
    @POST("/user/is_registered")
    Observable<LoginResponse> isRegistered(@Field("mobile") String mobile);

    /**
     * Sends both email and mobile; either may be null, in which case Retrofit leaves that field
     * out.
     */
    @FormUrlEncoded
    @POST("/user/login")
    Observable<ResponseBody> login(@Field("email") String email,
                                        @Field("mobile") String mobile);

    /**
     * Sends the one-time code with the same identifiers as login and parses the reply into
     * VerificationResponse.
     */
    @FormUrlEncoded
    @POST("/user/verify")
    Observable<VerificationResponse> verify(@Field("email") String email,
                                   @Field("mobile") String mobile,
                                   @Field("otp") String otp);

    /**
     * Registers with five form fields and no Authorization header, and returns the reply raw.
     */
    @FormUrlEncoded
    @POST("/user/register")
    Observable<ResponseBody> signUp(@Field("email") String email,
                               @Field("mobile") String mobile,
                               @Field("name") String name,
                               @Field("city") String city,
                               @Field("member_type") String member_type);

    /**
     * Sends the membership number and date of birth as form fields alongside the Authorization
     * header.
     */
    @FormUrlEncoded
    @POST("/user/verify_member")
    Observable<ResponseBody> verifyMember(@Header("Authorization") String authorization,
                                                @Field("membership_number") String membership_number,
                                                @Field("dob") String dob);

    /**
     * Registers the device token and type for the signed-in user.
     */
    @FormUrlEncoded
    @POST("/user/device")
    Observable<ResponseBody> sendRegistrationToken(@Header("Authorization") String authorization,
                                           @Field("device_token") String device_token,
                                           @Field("device_type") String device_type);

    /**
     * Sends the device token with the logout request.
     */
    @FormUrlEncoded
    @POST("/user/logout")
    Observable<ResponseBody> logout(@Header("Authorization") String authorization,
                                    @Field("device_token") String device_token);

    /**
     * user_id goes into the path, and the reply is parsed as ProfileResponse with the user's posts
     * and answers.
     */
    @GET("/user/{user_id}")
    Observable<ProfileResponse> getUserProfile(@Header("Authorization") String authorization,
                                     @Path("user_id") long user_id);

    /**
     * Takes only the Authorization header and parses the reply into WelcomeResponse.
     */
    @GET("/user/welcome")
    Observable<WelcomeResponse> getWelcome(@Header("Authorization") String authorization);

    /**
     * A DELETE with the post id in the path and saved as a query value, so post 9 with saved 4
     * requests /post/9/delete_saved?saved=4. A null saved is left out of the URL.
     */
    @DELETE("/post/{post_id}/delete_saved")
    Observable<ResponseBody> deleteSavedPost(@Header("Authorization") String authorization,
                                              @Path("post_id") long post_id,
                                            @Query("saved") Long saved);

    /**
     * Deletes by the id in the path and returns the reply raw.
     */
    @DELETE("/user/work_experience/{work_experience_id}")
    Observable<ResponseBody> deleteWorkExperience(@Header("Authorization") String authorization,
                                              @Path("work_experience_id") long work_experience_id);

    /**
     * A bodiless POST keyed only by the promoted post's id.
     */
    @POST("/promoted_post/{promoted_post_id}/clicked")
    Observable<ResponseBody> clickPromotedPost(@Header("Authorization") String authorization,
                                             @Path("promoted_post_id") long promoted_post_id);
}
