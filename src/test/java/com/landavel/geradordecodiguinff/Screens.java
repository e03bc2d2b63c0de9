package com.landavel.geradordecodiguinff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.NoCache;
import com.android.volley.ExecutorDelivery;
import com.landavel.geradordecodiguinff.utilities.VolleySingleton;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/** Steps the tests share: running the main looper, the stubs server's test-only calls, dialogs. */
public final class Screens {
    private static int accounts;

    /** Runs the main looper until the condition holds: Volley's answers come from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            step();
        }
        settle();
    }

    /** Lets posted work, layout and pending answers run. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A new email on the stubs server; with coins above 0 it holds one paid plan of that many answers. */
    public static String account(int coins) throws Exception {
        String email = "user" + (++accounts) + "-" + System.nanoTime() + "@teste.com";
        if (coins > 0) {
            pay(email, addPlan(email, "Plano Mensal", "9.90", coins, "authorized"));
        }
        return email;
    }

    /** Test-only action of the stubs server: records an unpaid plan, returns its reference. */
    public static String addPlan(String email, String plano, String preco, int answers, String status) throws Exception {
        return billing("add_plan", "email=" + URLEncoder.encode(email, "UTF-8") + "&plano=" + URLEncoder.encode(plano, "UTF-8")
                + "&preco=" + preco + "&total_answers=" + answers + "&status=" + status).replaceAll(".*\"(REF\\d+)\".*", "$1");
    }

    /** Test-only action of the stubs server: records the payment of a plan. */
    public static void pay(String email, String reference) throws Exception {
        billing("add_payment", "email=" + URLEncoder.encode(email, "UTF-8") + "&referencia=" + reference);
    }

    private static String billing(String action, String form) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://service.example/app/mercadopago/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("action=" + action + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void saveEmail(String email) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preference_user), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.user_email), email).commit();
    }

    public static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Every request of the app gets this body instead of reaching the stubs server. */
    public static void answerRequestsWith(String body) throws Exception {
        useNetwork(request -> new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
    }

    /** Every request of the app meets a network that never answers: only one with a timeout ends, timed out. */
    public static void stallRequests() throws Exception {
        useNetwork(request -> {
            while (request.getTimeoutMs() == 0 && !Thread.interrupted()) {
                LockSupport.park();
            }
            throw new TimeoutError();
        });
    }

    private static void useNetwork(Network network) throws Exception {
        RequestQueue queue = new RequestQueue(new NoCache(), network,
                1, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        queue.start();
        Field field = VolleySingleton.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        field.set(VolleySingleton.getInstance(RuntimeEnvironment.getApplication()), queue);
    }

    /** Stops and drops the app's request queue, so that the next test gets a new one. */
    public static void resetRequests() throws Exception {
        Field instance = VolleySingleton.class.getDeclaredField("mInstance");
        Field queue = VolleySingleton.class.getDeclaredField("mRequestQueue");
        instance.setAccessible(true);
        queue.setAccessible(true);
        if (instance.get(null) != null) {
            ((RequestQueue) queue.get(instance.get(null))).stop();
            instance.set(null, null);
        }
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static boolean dialogShowing() {
        return dialog() != null && dialog().isShowing();
    }

    public static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    public static void press(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String page(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /** The view of a row of the screen's rv_posts, scrolled to when it is not laid out. */
    public static View row(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv_posts);
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.scrollToPosition(position);
            settle();
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the screen's swipeContainer down, as a swipe does once it is far enough. */
    public static void swipe(Activity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeContainer))).onRefresh();
        settle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }
}
