/*
 * Shows one post in a WebView and reveals its hidden answer, paid either with account coins or
 * with a rewarded video. onCreate fetches the post HTML by post_id into my_html; loadAnswers later
 * posts the email, the video flag and post_id, then swaps the returned message into my_html for a
 * marker text and reloads it. email is re-read from shared preferences by initPreferences on every
 * resume and after each answer response, and loadAccount uses it to refresh the coin label and the
 * coin button. A rewarded ad is kept loaded in mRewardedAd, and showVideo requests the answer only
 * once the user earns the reward.
 */
package com.landavel.geradordecodiguinff.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.landavel.geradordecodiguinff.R;
import com.landavel.geradordecodiguinff.helpers.AlertHelper;
import com.landavel.geradordecodiguinff.utilities.NetworkUtils;
import com.landavel.geradordecodiguinff.utilities.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerActivity extends AppCompatActivity {

    TextView txt_email, txt_coins;
    LinearLayout ll_header;
    private RewardedAd mRewardedAd;
    private AdView mAdView;
    Button btn_watch_a_video, btn_use_coin;
    SharedPreferences key_preference_user;
    WebView myWebView;
    /**
     * email stays empty until initPreferences finds a stored one; video is sent as the string
     * "true" or "false" with the answer request; my_html keeps the last post HTML so the answer
     * can be spliced into it after the loading page has replaced it on screen.
     */
    String email = "", video = "false", post_id = "", my_html = "";
    /**
     * Set only when an answer message has been spliced in; once true, loadAnswers sends no more
     * requests for this activity instance and only shows a toast.
     */
    boolean is_answerd = false;
    /**
     * Only "coin" is ever assigned here; loadAccount shows the debit toast for it and then clears
     * it, so the toast appears once per coin request.
     */
    String user_selection = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        // The up arrow shown here is handled in onOptionsItemSelected by finishing the activity.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        txt_email = findViewById(R.id.txt_email);
        txt_coins = findViewById(R.id.txt_coins);
        ll_header = findViewById(R.id.ll_header);
        btn_watch_a_video = findViewById(R.id.btn_watch_a_video);
        btn_use_coin = findViewById(R.id.btn_use_coin);
        myWebView = findViewById(R.id.myWebView);

        // Endpoint used for coin-paid answers; showVideo and initPreferences build the same
        // literal on their own.
        final  String url = "https://service.example/app/mercadopago/";
        Bundle extras = getIntent().getExtras();
        // With no extras or an empty post_id no post request is sent and the WebView stays blank.
        if (extras != null) {
            post_id = extras.getString("post_id");
            if(!post_id.equals("")){
                loadSearch("https://service.example/app/api/");
            }
        }

        // The rewarded ad is first loaded only after the ads SDK reports initialization, so until
        // then mRewardedAd is null and showVideo does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadVideo();
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only from onAdLoaded; the other callbacks do nothing.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        ll_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AnswerActivity.this,  MyAccountActivity.class);
                startActivity(intent);
            }
        });

        // Coin path: video is reset to "false" so this request is not sent as a video reward, and
        // the button is disabled until loadAccount re-enables it from a refreshed coin count.
        btn_use_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video = "false";
                user_selection = "coin";
                btn_use_coin.setEnabled(false);

                // Coins need a stored email; without one the alert offers the account screen
                // (position 1) or, for any other position, a rewarded video instead.
                if(!email.equals("")){
                    loadAnswers(url);
                }else{
                    AlertHelper.showAlert(AnswerActivity.this, null, "Adicione um email à sua conta para usar suas moedas.", "Adicionar email", "Assistir vídeo", true, new AlertHelper.MyCallback() {
                        @Override
                        public void onSucess(int position) {
                            if(position == 1){
                                Intent intent = new Intent(AnswerActivity.this,  MyAccountActivity.class);
                                startActivity(intent);
                            }else{
                                showVideo();
                            }
                        }
                    });
                }

            }
        });

        // showVideo does nothing while no ad is loaded; the toast is shown on every tap either
        // way.
        btn_watch_a_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideo();
                Toast.makeText(AnswerActivity.this, "Muito rápido, aguarde 3 segundo e tente novamente!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is not a case in the switch below, so after finish() it still falls to the default
        // branch and the super call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        switch (item.getItemId()){
            case R.id.about_me:
                AlertHelper.showAlert(AnswerActivity.this, getString(R.string.about_me_menu_label), getString(R.string.about_me), "Entendi!", null, true, new AlertHelper.MyCallback() {
                    @Override
                    public void onSucess(int position) {

                    }
                });
                return true;
            case R.id.sign_out_menu:
                // Only position 1 closes, and it finishes just this activity.
                AlertHelper.showAlert(AnswerActivity.this, null, "Você tem certeza que deseja fechar este aplicativo?", "Sim", "Não", true, new AlertHelper.MyCallback() {
                    @Override
                    public void onSucess(int position) {
                        if (position == 1) {
                            finish();
                        }
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a loading page at once, then replaces it with the raw server response, which is also
     * kept in my_html for loadAnswers to edit. Offline, no request is sent and an error text plus
     * a toast are shown instead.
     */
    private void loadSearch(final String url) {
        if(NetworkUtils.isNetworkConnected(this)){

            final String mimeType = "text/html";
            final String encoding = "UTF-8";
            String html = "<!doctype html> <html> <head> <meta charset=\"utf-8\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"> <title>Diário do Estudante</title> <base target=\"_blank\" /> <style> *{margin:0;padding:0;box-sizing:border-box} .clear{float:none;clear:both} body{background:#f5f5f5;font-family:Tahoma, Geneva, sans-serif;font-size:16px;color:#333;-webkit-user-select: none;user-select: none;padding:20px;} h1{margin:0 0 10px 0;} h2{margin:20px 0 10px 0;} h3{margin:0 0 10px 0;} img{max-width:100%;} p{text-align:justify;} ::-webkit-scrollbar {width: 10px;height: 10px;} ::-webkit-scrollbar-button {width: 0px;height: 0px;} ::-webkit-scrollbar-thumb {background: #888;border: 0px none #ffffff;border-radius: 0px;} ::-webkit-scrollbar-track {background:#c0c0c0} .container{} p{margin:20px 0} </style> </head> <body> <div class=\"container\"> <div class=\"content\"> <p>Caregando, aguarde...</p> </div> </body> </html>";

            // A null base URL and history URL; the page is given as HTML in UTF-8.
            myWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null);

            // 10000 ms initial timeout, used below with Volley's default retry count and backoff
            // multiplier.
            int socketTimeout = 10000;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Stored before display so a later answer is spliced into exactly this post
                    // HTML.
                    my_html = response;
                    myWebView.loadDataWithBaseURL(null, my_html, mimeType, encoding, null);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley's errors for an HTTP error status carry no message: any error shows the text.
                    if(error != null) {
                        String html = "Erro inesperado, tente novamente mais tarde!";
                        myWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Form fields of the POST body: action get_post and the current post id.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "get_post" );
                    params.put("post_id", post_id );

                    return params;
                }
            };

            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "get_search");
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
        }else{
            final String mimeType = "text/html";
            final String encoding = "UTF-8";
            String html = "Erro ao conectar ao servidor!";

            myWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
            Toast.makeText(this, "Sem conexão com a internet!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Disables the coin button first; it is re-enabled when the count allows it, on a parse
     * failure, on a request error, or with no network. With an empty email nothing is sent and the
     * button stays disabled.
     */
    private void loadAccount(final String url) {
        btn_use_coin.setEnabled(false);

        if(!email.equals("")) {

            if (NetworkUtils.isNetworkConnected(this)) {
                int socketTimeout = 10000;
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            // Missing keys default to "0". Example: "3" and "5" give "Moedas: 3/5"
                            // and 3 <= 5 enables the button; "6" and "5" leave it disabled.
                            String qtd_answer_used = jsonObj.optString("qtd_answer_used", "0");
                            String max_answer = jsonObj.optString("max_answer", "0"); //maximo de resposta

                            txt_email.setText("Email: " + email);
                            txt_coins.setText("Moedas: " + qtd_answer_used + "/" + max_answer);

                            if (Integer.parseInt(qtd_answer_used) <= Integer.parseInt(max_answer)) {
                                btn_use_coin.setEnabled(true);
                            }

                            // Trace for a coin click: loadAnswers response calls initPreferences,
                            // which calls loadAccount, whose response lands here with "coin",
                            // shows the debit toast and clears the selection.
                            if(!user_selection.equals("")){
                                if (!user_selection.equals("video")) {

                                    if (user_selection.equals("coin")) {
                                        user_selection = "";
                                        Toast.makeText(AnswerActivity.this, "Debitado de suas moedas com sucesso!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            btn_use_coin.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast needs a message on the error, but the button is re-enabled for
                        // any error.
                        if(error != null) {
                            if (error.getMessage() != null) {
                                Toast.makeText(AnswerActivity.this, "Erro ao tentar recuperar dados do email.", Toast.LENGTH_LONG).show();
                            }
                            btn_use_coin.setEnabled(true);
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("action", "get_account_data");
                        params.put("email", email);
                        return params;
                    }
                };

                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "get_account_data");
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
            } else {
                btn_use_coin.setEnabled(true);
                Toast.makeText(this, "Sem conexão com a internet!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Guarded by is_answerd; otherwise shows the loading page over the post and posts get_answer
     * with the email, the video flag and post_id.
     */
    private void loadAnswers(final String url) {

        if(is_answerd == false) {

            if (NetworkUtils.isNetworkConnected(this)) {

                final String mimeType = "text/html";
                final String encoding = "UTF-8";
                String html = "<!doctype html> <html> <head> <meta charset=\"utf-8\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"> <title>Diário do Estudante</title> <base target=\"_blank\" /> <style> *{margin:0;padding:0;box-sizing:border-box} .clear{float:none;clear:both} body{background:#f5f5f5;font-family:Tahoma, Geneva, sans-serif;font-size:16px;color:#333;-webkit-user-select: none;user-select: none;padding:20px;} h1{margin:0 0 10px 0;} h2{margin:20px 0 10px 0;} h3{margin:0 0 10px 0;} img{max-width:100%;} p{text-align:justify;} ::-webkit-scrollbar {width: 10px;height: 10px;} ::-webkit-scrollbar-button {width: 0px;height: 0px;} ::-webkit-scrollbar-thumb {background: #888;border: 0px none #ffffff;border-radius: 0px;} ::-webkit-scrollbar-track {background:#c0c0c0} .container{} p{margin:20px 0} </style> </head> <body> <div class=\"container\"> <div class=\"content\"> <p>Caregando, aguarde...</p> </div> </body> </html>";

                myWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null);

                int socketTimeout = 10000;
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            String msg = jsonObj.optString("msg");
                            String qtd_answer_used = jsonObj.optString("qtd_answer_used", "0");
                            String max_answer = jsonObj.optString("max_answer", "0"); //maximo de resposta

                            // An empty msg leaves my_html unchanged and is_answerd false, so a
                            // later tap sends a new request; a non-empty one replaces every
                            // occurrence of the marker text.
                            if (!msg.equals("")) {
                                my_html = my_html.replace("--resposta escondida pelo autor--", msg);
                                is_answerd = true;
                            }

                            // The no-coins alert depends only on max_answer being "0" or empty,
                            // not on whether a message came back, so both can happen in one
                            // response.
                            if (max_answer.equals("0") || max_answer.equals("")) {
                                AlertHelper.showAlert(AnswerActivity.this, null, "Você não tem moedas suficientes para esta operação.", "Adicionar moedas", "Assistir video", true, new AlertHelper.MyCallback() {
                                    @Override
                                    public void onSucess(int position) {
                                        if (position == 1) {
                                            Intent intent = new Intent(AnswerActivity.this, MyAccountActivity.class);
                                            startActivity(intent);
                                        } else {
                                            showVideo();
                                        }
                                    }
                                });
                            }

                            // my_html must be reloaded because the loading page replaced it; this
                            // shows the post with the answer when msg was non-empty, or the
                            // unchanged post otherwise.
                            myWebView.loadDataWithBaseURL(null, my_html, mimeType, encoding, null);
                            myWebView.setScrollY(999999999);

                            // Refreshes the email and, when one is stored, the coin count after
                            // this answer request.
                            initPreferences();

                        } catch (JSONException e) {
                            // On unparseable JSON the error text replaces the post on screen, but
                            // my_html is kept intact so a retry can still splice into it.
                            e.printStackTrace();
                            myWebView.loadDataWithBaseURL(null, "Erro inesperado, tente novamente mais tarde!", mimeType, encoding, null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As for the post: errors for an HTTP error status carry no message, and
                        // any error shows the text.
                        if(error != null) {
                            String html = "Erro inesperado, tente novamente mais tarde!";
                            myWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Form fields of the answer request; video tells whether this call follows
                        // a rewarded video ("true") or a coin click ("false").
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("action", "get_answer" );
                        params.put("email", email );
                        params.put("video", video );
                        params.put("post_id", post_id );

                        return params;
                    }
                };

                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "get_answer");
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
            } else {
                final String mimeType = "text/html";
                final String encoding = "UTF-8";
                String html = "Erro ao conectar ao servidor!";

                myWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
                Toast.makeText(this, "Sem conexão com a internet!", Toast.LENGTH_LONG).show();
            }

        } else {
            // Already revealed: no request is sent.
            Toast.makeText(this, "Esta pergunta já foi revelada!", Toast.LENGTH_SHORT).show();
            myWebView.setScrollY(99999999);
        }
    }

    /**
     * With no loaded ad nothing happens. video is set to "true" before showing, and the answer is
     * requested only from onUserEarnedReward, so closing the ad without the reward sends nothing.
     */
    private void showVideo(){
        if (mRewardedAd != null) {
            video = "true";

            mRewardedAd.show(AnswerActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    final  String url = "https://service.example/app/mercadopago/";
                    loadAnswers(url);
                }
            });
        }
    }

    /**
     * Keeps one rewarded ad ready: a failed load calls this method again at once with no delay,
     * and a dismissed ad is cleared and replaced by a fresh load.
     */
    private void loadVideo(){
        RewardedAd.load(AnswerActivity.this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAd = null;
                        loadVideo();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;

                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // mRewardedAd still holds the ad that failed to show until the new
                                // load callback replaces it.
                                loadVideo();

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared before reloading, so showVideo does nothing until the
                                // next ad has loaded.
                                mRewardedAd = null;
                                loadVideo();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onResume() {
        // Re-reading preferences here picks up an email saved on the account screen when the user
        // comes back.
        super.onResume();
        initPreferences();
    }

    /**
     * Reads the stored email into the email field; empty shows placeholder labels with "0/0" and
     * sends no request, otherwise loadAccount fetches the real count.
     */
    private void  initPreferences(){
        key_preference_user = getSharedPreferences(getString(R.string.preference_user), Context.MODE_PRIVATE);
        email = key_preference_user.getString(getString(R.string.user_email), "");

        final  String url = "https://service.example/app/mercadopago/";
        if(email.equals("")){
            txt_email.setText("Email: não informado!");
            txt_coins.setText("Moedas: 0/0");
        } else {
            loadAccount(url);
        }
    }
}
