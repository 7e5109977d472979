package com.elvanor.camighty.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.catables.CategoriesTable;
import com.elvanor.camighty.android.model.verification.VerificationResponse;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.utils.AppUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.time.Duration;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stub server, started once in this process. Requests run on the
 * calling thread so that each action has its answer when it returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    private static int counter;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(0, Paths.get("stubs/server/data"));
        }
        System.setProperty(RetrofitFactory.SERVER_URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /**
     * A new mobile number each call.
     */
    protected static String newMobile() {
        return "+9198" + String.format("%08d", (System.nanoTime() / 1000 + counter++) % 100000000L);
    }

    /**
     * Signs a new member up through the API and saves the session as the OTP screen does.
     */
    protected VerificationResponse signedIn(String name, boolean verified) {
        String mobile = newMobile();
        RetrofitFactory.getCaAPI().signUp(name.toLowerCase().replace(' ', '.') + counter + "@example.com", mobile, name, "Pune", "ca").blockingFirst();
        VerificationResponse response = RetrofitFactory.getCaAPI().verify(null, mobile, server.otp(mobile)).blockingFirst();
        if (verified) {
            RetrofitFactory.getCaAPI().verifyMember(response.getAuthToken(), "123456", "1990-01-01").blockingFirst();
            response.getUser().setVerificationStatus("verified");
        }
        AppUtil.saveAuthToken(response.getAuthToken());
        AppUtil.saveUser(response.getUser());
        for (Categories categories : response.getCategoriesArrayList()) {
            CategoriesTable.insertOrReplace(categories);
        }
        // The user's document, as the OTP screen's Firebase step writes it.
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users")
                .document(String.valueOf(response.getUser().getId()))
                .set(response.getUser(), com.google.firebase.firestore.SetOptions.merge());
        return response;
    }

    /**
     * A question posted by a member through the API, in the given category.
     */
    protected static com.elvanor.camighty.android.model.question.QuestionPostResponse postQuestion(String token, String title, long categoryId) {
        return RetrofitFactory.getCaAPI().postQuestion(token,
                okhttp3.MultipartBody.Part.createFormData("title", title),
                okhttp3.MultipartBody.Part.createFormData("description", "Details of " + title), null, null,
                okhttp3.MultipartBody.Part.createFormData("categories[]", String.valueOf(categoryId))).blockingFirst();
    }

    /**
     * The row at a position of a list on screen, laid out first.
     */
    protected static View row(Activity activity, int recyclerId, int position) {
        android.support.v7.widget.RecyclerView recycler = activity.findViewById(recyclerId);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(Activity activity, int recyclerId) {
        return ((android.support.v7.widget.RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /**
     * Runs the main looper until the Firestore stand-in's background work has come back.
     */
    protected static void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper until the condition holds, as Firestore listeners poll the server.
     */
    protected static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return shown(Robolectric.buildActivity(type, intent).setup()).get();
    }

    /**
     * The window manager's part on a device: the activity's window is shown and has the focus,
     * so that views which show only in a shown window, such as suggestion lists, do.
     */
    static <T extends Activity> ActivityController<T> shown(ActivityController<T> controller) {
        ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return controller;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /**
     * The message of the alert on screen, which is then closed.
     */
    protected static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /**
     * The device's camera app, and its media store as far as the camera's output file needs it:
     * a scanned file is known by its own uri.
     */
    static void installCamera() {
        installApp(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE));
        Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
    }

    /**
     * A device app that answers the intent.
     */
    static void installApp(Intent intent) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "device.apps";
        info.activityInfo.name = intent.getAction();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
