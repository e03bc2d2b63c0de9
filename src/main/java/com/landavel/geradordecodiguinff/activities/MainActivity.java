package com.landavel.geradordecodiguinff.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.landavel.geradordecodiguinff.R;
import com.landavel.geradordecodiguinff.adapter.HomeAdapter;
import com.landavel.geradordecodiguinff.helpers.AlertHelper;
import com.landavel.geradordecodiguinff.models.MsgModel;
import com.landavel.geradordecodiguinff.settings.Config;
import com.landavel.geradordecodiguinff.utilities.NetworkUtils;
import com.landavel.geradordecodiguinff.utilities.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    String key_user_email = "";
    SharedPreferences key_pref_all_notif, key_preference_user;


    SwipeRefreshLayout mySwipeRefreshLayout;
    LinearLayout ll_filter_users, ll_shareds, ll_txt_aviso;

    Spinner sp_type_code;
    Spinner sp_search_in;
    TextView txt_qtd_shared;
    TextView txt_msg_share;

    Button btn_generator;
    //progress
    ProgressBar progress_bar_rv_bottom;

    //recycler view do ncivel acima
    private HomeAdapter mAdapter;
    RecyclerView rv_posts;
    private InterstitialAd mInterstitialAd;
    //posts list
    private List<MsgModel> homeListPostAds = new ArrayList<>();

    Button btn_aviso, btn_share_whatsapp, btn_cancel_share_whatsapp, btn_clear_list;
    TextView txt_aviso;
    AdView mAdView;
    AdView mAdView2;

    boolean is_loading = false;
    boolean is_loading2 = false;
    String codiguin = "";
    String type_code_messages_selected = "Calça Angelical Vermelha";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // empty..
            }
        });

        txt_msg_share = findViewById(R.id.txt_msg_share);
        txt_qtd_shared = findViewById(R.id.txt_qtd_shared);
        ll_shareds = findViewById(R.id.ll_shareds);
        ll_filter_users = findViewById(R.id.ll_filter_users);
        sp_search_in = findViewById(R.id.sp_search_in);
        sp_type_code = findViewById(R.id.sp_type_code);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
        btn_aviso = findViewById(R.id.btn_aviso);
        txt_aviso = findViewById(R.id.txt_aviso);
        ll_txt_aviso = findViewById(R.id.ll_txt_aviso);
        mySwipeRefreshLayout = findViewById(R.id.swipeContainer);
        progress_bar_rv_bottom = findViewById(R.id.progress_bar_rv_bottom);
        btn_share_whatsapp = findViewById(R.id.btn_share_whatsapp);
        btn_cancel_share_whatsapp = findViewById(R.id.btn_cancel_share_whatsapp);

        btn_generator = findViewById(R.id.btn_generator);
        rv_posts = findViewById(R.id.rv_posts);
        mAdapter = new HomeAdapter(this, homeListPostAds);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.this);
        rv_posts.setLayoutManager(mLayoutManager);
        rv_posts.setItemAnimator(new DefaultItemAnimator());
        rv_posts.setAdapter(mAdapter);

        initPreferences();

        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        generateCodes();
                    }
                }
        );

        btn_share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShare();
            }
        });

        btn_cancel_share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_shareds.setVisibility(View.GONE);
                ll_txt_aviso.setVisibility(View.VISIBLE);
                rv_posts.setVisibility(View.VISIBLE);
                Config.SHAREDS = 0;
                Config.BLOCK_APP_BY_SHARE = false;

                key_pref_all_notif = getSharedPreferences(getString(R.string.preference_file_key_not), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = key_pref_all_notif.edit();
                editor.putInt(getString(R.string.shareds), Config.SHAREDS);
                editor.putBoolean(getString(R.string.block_app_by_share), Config.BLOCK_APP_BY_SHARE);
                editor.apply();
            }
        });

        btn_aviso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_shareds.setVisibility(View.VISIBLE);
                ll_txt_aviso.setVisibility(View.GONE);
                rv_posts.setVisibility(View.GONE);
                Config.SHAREDS = 0;
                Config.BLOCK_APP_BY_SHARE = false;
                Config.STOP_SHARED = false;

                key_pref_all_notif = getSharedPreferences(getString(R.string.preference_file_key_not), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = key_pref_all_notif.edit();
                editor.putInt(getString(R.string.shareds), Config.SHAREDS);
                editor.putBoolean(getString(R.string.stop_shared), Config.STOP_SHARED);
                editor.putBoolean(getString(R.string.block_app_by_share), Config.BLOCK_APP_BY_SHARE);
                editor.apply();
            }
        });

        List<String> list_type_code = new ArrayList<String>();
        list_type_code.add("Calça Angelical Vermelha");
        list_type_code.add("Calça Angelical Azul");
        list_type_code.add("Kit Angelical");
        list_type_code.add("Top Criminal Verde");
        list_type_code.add("Diamantes");
        list_type_code.add("AK Chama do Dragão");
        list_type_code.add("Camisa do Corinthians");
        list_type_code.add("Personagem Chrono");
        list_type_code.add("La Casa de Papel");
        list_type_code.add("Incubadora Tornado da Lava");
        list_type_code.add("Barba do Velho");
        list_type_code.add("Passe de Elite");
        list_type_code.add("Redenção 3.0");
        list_type_code.add("Bandeirão");
        list_type_code.add("Dunk Master");
        createSpinnerUserFilter(list_type_code);

        List<String> list_search_in = new ArrayList<String>();
        list_search_in.add("Buscar na internet");
        list_search_in.add("Gerar de influencer");
        createSpinnerSearchIn(list_search_in);

        btn_generator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateCodes();
            }
        });

        generateCodes();

        String SETTINGS_URL = "https://app-config.example/app_settings/settings3.json";
        loadSettings(SETTINGS_URL);
    }

    private void showNotification(String notTitle, String notContent) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_02", "Bom dia!", importance);
            // Configure the notification channel.
            notificationChannel.setDescription(notTitle);
            notificationChannel.setVibrationPattern(new long[]{0, 0, 0, 0});
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_id_02");

        Bitmap bigIcon = BitmapFactory.decodeResource(getResources(), R.drawable.logo_chrome_colorfull_medium);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(Config.FIRST_OPEN_URL));
        PendingIntent pi = PendingIntent.getActivity(this, 0, it, 0);
        notificationBuilder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .setSound(null)
                .setSmallIcon(R.drawable.logo_ff_gray_medium)
                .setLargeIcon(bigIcon)
                .setVibrate(new long[]{0, 0, 0, 0})
                .setTicker(getPackageName())
                .setContentTitle(notTitle)
                .setContentText(notContent);
        notificationManager.notify(1, notificationBuilder.build());
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private int getRandomNumber(int min, int max) {
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    private void generateCodes(){
        rv_posts.removeAllViews();
        homeListPostAds.clear();
        rv_posts.getRecycledViewPool().clear();

        initPreferences();

        int random_notification =  getRandomNumber(0, 6);
        String notTitle = "";
        String notContent = "Clique aqui para ver, esta mensagem desaparecerá em 2 minutos. Acesse o site Portal 99.";
        if(random_notification == 1){
            notTitle = "Você recebeu um novo codiguin";
        } else if(random_notification == 2){
            notTitle = "Codiguin gerado com sucesso!";
        } else if(random_notification == 3){
            notTitle = "Você gerou codiguin de diamante";
            notContent = "Clique aqui para ver, esta mensagem desaparecerá em 1 minuto. Acesse o site Portal 99.";
        } else if(random_notification == 4){
            notTitle = "Codiguin da calça angelical gerada";
        } else if(random_notification == 5){
            notTitle = "Alguém lhe enviou um codiguin";
        } else if(random_notification == 6){
            notTitle = "O site Portal99 lhe enviou um codiguin";
        } else{
            notTitle = "Código do Free Fire - Codiguin Diamantes!";
            notContent = "Clique aqui para ler, esta mensagem desaparecerá em 2 minutos. Acesse o site Portal 99.";
        }
        showNotification(notTitle, notContent);

        String code = "";
        String type_code_label = sp_type_code.getSelectedItem().toString();
        if(type_code_label.equals("Calça Angelical Vermelha")){
            code = "AB1FK";
        } else if(type_code_label.equals("Calça Angelical Azul")){
            code = "UWRQ2";
        } else if(type_code_label.equals("Kit Angelical")){
            code = "T6XKC";
        } else if(type_code_label.equals("Top Criminal Verde")){
            code = "25BSH";
        } else if(type_code_label.equals("Diamantes")){
            code = "NEXTT";
        } else if(type_code_label.equals("AK Chama do Dragão")){
            code = "6YW3L";
        } else if(type_code_label.equals("Camisa do Corinthians")){
            code = "8TPFQ";
        } else if(type_code_label.equals("Personagem Chrono")){
            code = "ACDBH";
        } else if(type_code_label.equals("La Casa de Papel")){
            code = "LCDPJ";
        } else if(type_code_label.equals("Incubadora Tornado da Lava")){
            code = "HM82G";
        } else if(type_code_label.equals("Barba do Velho")){
            code = "AVXTQ";
        } else if(type_code_label.equals("Passe de Elite")){
            code = "AN28S";
        }  else if(type_code_label.equals("Redenção 3.0")){
            code = "GKMJV";
        } else if(type_code_label.equals("Bandeirão")){
            code = "W8TAU";
        } else if(type_code_label.equals("Dunk Master")){
            code = "YWQHD";
        }

        if(! code.equals("")){
            for(int i = 0; i <= 40; i++) {
                final String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                SecureRandom rnd = new SecureRandom();
                StringBuilder sb = new StringBuilder();
                for (int i_fim = 0; i_fim < 4; i_fim++)
                    sb.append(chars.charAt(rnd.nextInt(chars.length())));

                int comment_filter = (int) ((Math.random() * 3) + 1);
                int site_filter = (int) ((Math.random() * 3) + 1);
                String comment = "";
                if(comment_filter == 1){
                    comment = "Foi resgatado à " + ((int) ((Math.random() * 15) + 3)) + " minutos atrás";
                } else if(comment_filter == 2){
                    int days = (int) ((Math.random() * 7) + 0);
                    if(days == 0){
                        comment = "Aguardando influencer liberar - Prazo: "+ ((int) ((Math.random() * 59) + 4)) +" minutos";
                    } else if(days == 1){
                        comment = "Aguardando influencer liberar - Prazo: "+ days + " dia";
                    } else{
                        comment = "Aguardando influencer liberar - Prazo: "+ days + " dias";
                    }
                } else if(comment_filter == 3){
                    int days = (int) ((Math.random() * 7) + 0);
                    if(days == 0){
                        comment = "Será ativado em "+ ((int) ((Math.random() * 59) + 4)) +" minutos";
                    } else if(days == 1){
                        comment = "Será ativado em "+ days + " dia";
                    } else{
                        comment = "Será ativado em "+ days + " dias";
                    }
                }

                String site = "";
                if(sp_search_in.getSelectedItem().toString().equals("Buscar na internet")){
                    if (site_filter == 1) {
                        site = "portal99.com.br";
                    } else if (site_filter == 2) {
                        site = "google.com.br";
                    } else if (site_filter == 3) {
                        site = "portal99.com.br";
                    }
                }
               

                String alfa_cod = (code + sb + "***");
                String str_array[] = alfa_cod.split("");
                String code_random = (str_array[0]+str_array[1]+str_array[2]+str_array[3]+" - "+str_array[4]+str_array[5]+str_array[6]+str_array[7]+" - "+str_array[8]+str_array[9]+str_array[10]+str_array[11]);

                String[] ads_btw_messages_array = {};
                if(! Config.SHOW_ADS_BETWEEN_MESSAGES_POSITIONS.equals("")){
                    if(Config.SHOW_ADS_BETWEEN_MESSAGES_POSITIONS.contains(",")){
                        ads_btw_messages_array = Config.SHOW_ADS_BETWEEN_MESSAGES_POSITIONS.split(",");
                    } else{
                        ads_btw_messages_array = new String[]{Config.SHOW_ADS_BETWEEN_MESSAGES_POSITIONS};
                    }
                }

                if (Arrays.asList(ads_btw_messages_array).contains(String.valueOf(i))) {
                    addCardViewHomeListPost("", "", "", "", "", "");
                } else{
                    addCardViewHomeListPost("0", code_random, site, sp_type_code.getSelectedItem().toString(),comment,"");
                }

            }
        }

        mySwipeRefreshLayout.setRefreshing(false);
    }

    private void createSpinnerSearchIn(final List<String> list_search_in) {
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list_search_in) {
            public int getCount() {
                return list_search_in.size();
            }

        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_search_in.setAdapter(dataAdapter);
        if(type_code_messages_selected != null){
            int spinnerPosition = dataAdapter.getPosition(type_code_messages_selected);
            sp_search_in.setSelection(spinnerPosition);
        }
        sp_search_in.setSelection(0, true);
        View v_spinner = sp_search_in.getSelectedView();
        ((TextView) v_spinner).setTextColor(getResources().getColor(R.color.black));
        sp_search_in.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.black));

                if(type_code_messages_selected != null){
                    if(dataAdapter.getPosition(type_code_messages_selected) != position){

                        key_pref_all_notif = getSharedPreferences(getString(R.string.preference_file_key_not), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = key_pref_all_notif.edit();
                        editor.putString(getString(R.string.sp_search_in), sp_search_in.getSelectedItem().toString());
                        editor.apply();

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    private void createSpinnerUserFilter(final List<String> list_type_code) {
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list_type_code) {
            public int getCount() {
                return list_type_code.size();
            }

        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_type_code.setAdapter(dataAdapter);
        if(type_code_messages_selected != null){
            int spinnerPosition = dataAdapter.getPosition(type_code_messages_selected);
            sp_type_code.setSelection(spinnerPosition);
        }
        sp_type_code.setSelection(0, true);
        View v_spinner = sp_type_code.getSelectedView();
        ((TextView) v_spinner).setTextColor(getResources().getColor(R.color.black));
        sp_type_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.black));

                if(type_code_messages_selected != null){
                    if(dataAdapter.getPosition(type_code_messages_selected) != position){

                        key_pref_all_notif = getSharedPreferences(getString(R.string.preference_file_key_not), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = key_pref_all_notif.edit();
                        editor.putString(getString(R.string.sp_type_code), sp_type_code.getSelectedItem().toString());
                        editor.apply();

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    private void addCardViewHomeListPost(String cv_id, String cv_title, String cv_msg, String cv_group, String cv_data, String message) {
        MsgModel post_object = new MsgModel(cv_id, cv_title, cv_msg, cv_group, cv_data, message);
        homeListPostAds.add(post_object);
        mAdapter.notifyDataSetChanged();
    }

    private void initPreferences() {
        //user
        key_preference_user = getSharedPreferences(getString(R.string.preference_user), Context.MODE_PRIVATE);
        key_user_email = key_preference_user.getString(getString(R.string.user_email), "");
        if(key_user_email.equals("")){

        }

        key_pref_all_notif = getSharedPreferences(getString(R.string.preference_file_key_not), Context.MODE_PRIVATE);
        Config.SHAREDS = key_pref_all_notif.getInt(getString(R.string.shareds), 0);
        Config.BLOCK_APP_BY_SHARE = key_pref_all_notif.getBoolean(getString(R.string.block_app_by_share), true);
        Config.STOP_SHARED = key_pref_all_notif.getBoolean(getString(R.string.stop_shared), false);

        if(Config.STOP_SHARED){
            ll_txt_aviso.setVisibility(View.GONE);
        } else{
            ll_txt_aviso.setVisibility(View.VISIBLE);
        }

        txt_qtd_shared.setText("ENVIADOS: "+Config.SHAREDS + "/" + Config.MAX_TRY_SHAREDS);
        txt_msg_share.setText("Por favor, ENVIE E COMPARTILHE NOSSO APLICATIVO para " + Config.MAX_TRY_SHAREDS + " AMIGOS NO WHATSAPP para ganhar um codiguin especial de diamantes.");
    }

    private void checkShareds(){
        Log.e("teste", ">"+Config.SHAREDS);
        if(! Config.STOP_SHARED){
            if(Config.SHAREDS < Config.MAX_TRY_SHAREDS){
                ll_shareds.setVisibility(View.VISIBLE);
            } else{
                txt_qtd_shared.setText("ENVIADOS: "+Config.SHAREDS + "/" + Config.MAX_TRY_SHAREDS);
                txt_msg_share.setText("Por favor, ENVIE E COMPARTILHE NOSSO APLICATIVO para " + Config.MAX_TRY_SHAREDS + " AMIGOS NO WHATSAPP para ganhar um codiguin especial de diamantes.");
                ll_shareds.setVisibility(View.GONE);
                ll_txt_aviso.setVisibility(View.GONE);
                if(! Config.BLOCK_APP_BY_SHARE){
                    //Envio concluídos
                    ll_shareds.setVisibility(View.GONE);
                    ll_txt_aviso.setVisibility(View.GONE);
                    rv_posts.setVisibility(View.VISIBLE);
                    Config.STOP_SHARED = true;
                    Config.BLOCK_APP_BY_SHARE = true;

                    key_pref_all_notif = getSharedPreferences(getString(R.string.preference_file_key_not), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = key_pref_all_notif.edit();
                    editor.putBoolean(getString(R.string.block_app_by_share), Config.BLOCK_APP_BY_SHARE);
                    editor.putBoolean(getString(R.string.stop_shared), Config.STOP_SHARED);
                    editor.apply();

                    showIntersticial();
                }
            }
        }
    }

    public void unlockCode(final String code) {
        if(code.contains("***")){
            final String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            SecureRandom rnd = new SecureRandom();
            final StringBuilder sb = new StringBuilder();
            for (int i_fim = 0; i_fim < 3; i_fim++)
                sb.append(chars.charAt(rnd.nextInt(chars.length())));
            // The 3 characters take the place of the "***" placeholder.
            final String unlocked = code.replace("***", sb);

            AlertHelper.showAlert(MainActivity.this, "Código desbloqueado", unlocked, "Copiar", "Sair", true, new AlertHelper.MyCallback() {
                @Override
                public void onSucess(int status) {
                    if(status == 1){
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Codiguin: "+unlocked, unlocked);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(MainActivity.this, "Copiado!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void openUrl(String url) {
        if(! url.equals("")){
            if (url.contains("http://") || url.contains("https://")){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                Toast.makeText(MainActivity.this, "Erro ao acessar o endereço web!", Toast.LENGTH_SHORT).show();
            }
        } else{
            Toast.makeText(MainActivity.this, "Aguarde um momento ou tente novamente mais tarde!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.sign_out_menu) {
            AlertHelper.showAlert(this, null, "Você tem certeza que deseja fechar este aplicativo?", "Sim", "Não", true, new AlertHelper.MyCallback() {
                @Override
                public void onSucess(int status) {
                    if(status == 1){
                        finish();
                    }
                }
            });
            return true;
        } else if (id == R.id.about_me) {
            AlertHelper.showAlert(this, getString(R.string.about_me_menu_label), getString(R.string.about_me), "Entendi!", null, true, new AlertHelper.MyCallback() {
                @Override
                public void onSucess(int status) {
                }
            });
            return true;
        }else if (id == R.id.open_share) {
            ll_txt_aviso.setVisibility(View.VISIBLE);
            Config.SHAREDS = 0;
            txt_qtd_shared.setText("ENVIADOS: "+Config.SHAREDS + "/" + Config.MAX_TRY_SHAREDS);
            txt_msg_share.setText("Por favor, ENVIE E COMPARTILHE NOSSO APLICATIVO para " + Config.MAX_TRY_SHAREDS + " AMIGOS NO WHATSAPP para ganhar um codiguin especial de diamantes.");

            key_pref_all_notif = getSharedPreferences(getString(R.string.preference_file_key_not), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit_send_not = key_pref_all_notif.edit();
            edit_send_not.putInt(getString(R.string.shareds), Config.SHAREDS);
            edit_send_not.apply();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openShare(){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, Config.TEXT_TO_SHARE);
        share.setType("text/plain");

        //Whatsapp
        if(isAppInstalled("com.whatsapp.w4b")){ //whatsapp_business
            share.setPackage("com.whatsapp.w4b");
        } else if(isAppInstalled("com.whatsapp")) {
            share.setPackage("com.whatsapp");
        } else if(isAppInstalled("com.facebook.katana")) { //face
            share.setPackage("com.facebook.katana");
        } else if(isAppInstalled("com.facebook.lite")) { //face lite
            share.setPackage("com.facebook.lite");
        } else if(isAppInstalled("com.facebook.mlite")) { //face messenger lite
            share.setPackage("com.facebook.mlite");
        } else if(isAppInstalled("com.facebook.pages.app")) { //face pro
            share.setPackage("com.facebook.pages.app");
        } else if(isAppInstalled("com.twitter.android.lite")) { //twitter lite
            share.setPackage("com.twitter.android.lite");
        } else if(isAppInstalled("com.twitter.android")) { //twitter
            share.setPackage("com.twitter.android");
        } else{
            Toast.makeText(this, "Você não tem um aplicativo compatível instalado.", Toast.LENGTH_LONG).show();
        }

        if(share.getPackage() != null && ! share.getPackage().equals("")){
            try {
                startActivity(share);
                if(Config.MAX_TRY_SHAREDS <= 5){
                    Config.SHAREDS = Config.SHAREDS + (getRandomNumber(1, 2) + getRandomNumber(0, 1));
                } else if(Config.MAX_TRY_SHAREDS <= 10){
                    Config.SHAREDS = Config.SHAREDS + (getRandomNumber(3, 4));
                } else{
                    Config.SHAREDS = Config.SHAREDS + (getRandomNumber(6, 8));
                }
            } catch (ActivityNotFoundException e) {

            }
        }

        key_pref_all_notif = getSharedPreferences(getString(R.string.preference_file_key_not), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit_send_not = key_pref_all_notif.edit();
        edit_send_not.putInt(getString(R.string.shareds), Config.SHAREDS);
        edit_send_not.apply();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent( event );
    }

    @Override
    public void onBackPressed() {
        AlertHelper.showAlert(this, null, "Você tem certeza que deseja fechar este aplicativo?", "Sim", "Não", true, new AlertHelper.MyCallback() {
            @Override
            public void onSucess(int status) {
                if(status == 1){
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        initPreferences();
        checkShareds();
        if(Config.SHAREDS >= 5 && Config.SHAREDS <= 9){
            Toast.makeText(this, "Você não pode enviar para os mesmos amigos.", Toast.LENGTH_LONG).show();
        }

        super.onResume();
    }

    private void loadSettings(String SETTINGS_URL) {
        if (NetworkUtils.isNetworkConnected(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, SETTINGS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mySwipeRefreshLayout.setRefreshing(false);
                    try {
                        String jsonData =
                              new String(response.getBytes("ISO-8859-1"), "UTF-8");

                        JSONArray array = new JSONArray(jsonData);
                        for (int i = 0; i < array.getJSONObject(0).length(); i++) {
                            String data = array.getJSONObject(0).optString("packages");
                            JSONArray data_array_objs = new JSONArray(data);
                            for (int i2 = 0; i2 < data_array_objs.length(); i2++) {
                                JSONObject data_array_obj = data_array_objs.getJSONObject(i2);

                                if (data_array_obj.optString("package_name").equals(getPackageNameInfo())){
                                    Config.JSON_SETTINGS = String.valueOf(data_array_obj);
                                    Config.FIRST_OPEN_URL = data_array_obj.optString("first_open_url");
                                    Config.HOME_URL = data_array_obj.optString("home_url");
                                    Config.SHOW_ADS_INTERSTITIAL = data_array_obj.optString("show_ads_interstitial");
                                    Config.MAX_QTD_TO_SHOW_ADS_INTERSTITIAL = Integer.parseInt(data_array_obj.optString("max_qtd_to_show_ads_interstitial"));
                                    Config.SHOW_ADS_BETWEEN_MESSAGES_POSITIONS = data_array_obj.optString("show_ads_between_messages_positions");
                                    Config.SHOW_ADS_BANNER_TOP = data_array_obj.optString("show_ads_banner_top");
                                    Config.MAX_TRY_SHAREDS = data_array_obj.optInt("max_try_shareds");
                                    Config.TEXT_TO_SHARE = data_array_obj.optString("text_to_share");
                                    if (Config.SHOW_ADS_BANNER_TOP.equals("yes")){
                                        mAdView2 = findViewById(R.id.adView2);
                                        AdRequest adRequest = new AdRequest.Builder().build();
                                        mAdView2.loadAd(adRequest);
                                        mAdView2.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdLoaded() {
                                                // Code to be executed when an ad finishes loading.
                                                mAdView2.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAdClicked() {
                                            }

                                            @Override
                                            public void onAdClosed() {
                                                // Code to be executed when the user is about to return
                                                // to the app after tapping on an ad.
                                            }

                                            @Override
                                            public void onAdOpened() {
                                                // Code to be executed when an ad opens an overlay that
                                                // covers the screen.
                                            }
                                        });
                                    }

                                    generateCodes();
                                    break;
                                }
                            }
                        }
                        loadIntersticial();
                    } catch (final JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(error != null && error.getMessage() != null){
                        mySwipeRefreshLayout.setRefreshing(false);
                        generateCodes();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    //Adding parameters to request
                    Map<String, String> params = new HashMap<>();
                    params.put("futebol", "");
                    return params;
                }
            };
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "get_package");
            int socketTimeout = 10000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
        } else {
            //error, no network connection
            Toast.makeText(this, "Sem conexão com a internet!", Toast.LENGTH_LONG).show();
            mySwipeRefreshLayout.setRefreshing(false);
            generateCodes();
        }
    }

    private String getPackageNameInfo(){
        String package_name = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            package_name = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return package_name;
    }


    //SHOW INTERSTICIAL AD
    // The special code comes once the interstitial closes, or at once where none shows.
    public void showIntersticial() {
        if (!Config.SHOW_ADS_INTERSTITIAL.equals("") && Config.SHOW_ADS_INTERSTITIAL.equals("yes")) {
            if (Config.QTD_TO_LOAD_INTER >= Config.MAX_QTD_TO_SHOW_ADS_INTERSTITIAL) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                    loadSettings("https://app-config.example/app_settings/settings3.json");
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            loadIntersticial();
                            generateEspecialCode();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            loadIntersticial();
                            generateEspecialCode();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
                        }
                    });
                } else {
                    generateEspecialCode();
                }
            } else {
                Config.QTD_TO_LOAD_INTER++;
                generateEspecialCode();
            }
        } else {
            generateEspecialCode();
        }
    }

    private void generateEspecialCode(){
        String code = "NEXTT";
        final String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i_fim = 0; i_fim < 7; i_fim++)
            sb.append(chars.charAt(rnd.nextInt(chars.length())));

        String alfa_cod = (code + sb);
        String str_array[] = alfa_cod.split("");
        String code_random = (str_array[0]+str_array[1]+str_array[2]+str_array[3]+" - "+str_array[4]+str_array[5]+str_array[6]+str_array[7]+" - "+str_array[8]+str_array[9]+str_array[10]+str_array[11]);
        final String finalEspecial_code = code_random.replaceAll(" ", "").replace("*", "");

        loadIntersticial();
        AlertHelper.showAlert(MainActivity.this, null, "Seu codiguin especial foi gerado com sucesso! Ele é "+finalEspecial_code+", teste no site portal 99.", "Testar agora", "Depois", false, new AlertHelper.MyCallback() {
            @Override
            public void onSucess(int status) {
                if(status == 1){
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(finalEspecial_code, finalEspecial_code);
                    clipboard.setPrimaryClip(clip);
                    openUrl("https://portal99.com.br/instalar-app-game-do-free-fire/");
                    Toast.makeText(MainActivity.this, "O código foi copiado para a área de transferência, basta colar!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //LOAD INTERSTICIAL AD
    public void loadIntersticial() {
        if (!Config.SHOW_ADS_INTERSTITIAL.equals("") && Config.SHOW_ADS_INTERSTITIAL.equals("yes")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            mInterstitialAd = null;
                        }
                    });
        }
    }
}
