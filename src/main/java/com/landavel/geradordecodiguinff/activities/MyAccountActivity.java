/*
 * Shows the subscriptions linked to an email saved in shared preferences, with totals, answer
 * counts, and payment and support links, all from one POST to a signatures endpoint. onCreate
 * finds the views, attaches the listeners and ends with initPreferences, which reads the saved
 * email and calls loadSignatures when it is not empty. Only loadSignatures sends the request. The
 * email and status fields it sends are shared with the save-email handler, the swipe refresh and
 * the three filter buttons, and is_loading_signatures keeps a second request from starting while
 * one runs.
 */
package com.landavel.geradordecodiguinff.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.landavel.geradordecodiguinff.R;
import com.landavel.geradordecodiguinff.adapter.MyAccountAdapter;
import com.landavel.geradordecodiguinff.helpers.AlertHelper;
import com.landavel.geradordecodiguinff.models.MyAccountModel;
import com.landavel.geradordecodiguinff.utilities.NetworkUtils;
import com.landavel.geradordecodiguinff.utilities.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in fields: view references, the saved email, the selected filter status,
 * the two links from the last reply and the card list given to the adapter.
 */
public class MyAccountActivity extends AppCompatActivity {

    SwipeRefreshLayout mySwipeRefreshLayout;
    AdView mAdView;
    TextView txt_email_saved, txt_edit_email_saved, txt_qtd_used_answer, txt_total_answer, txt_preco_pago, txt_preco_total, txt_msg_loading,txt_price_plan;
    TextView btn_pago, btn_cancelado,btn_pausado;
    Button btn_save_email, btn_support, btn_cancel_save_email;
    LinearLayout ll_support,ll_footer,btn_open_payments, ll_edit_email,ll_activity;
    EditText edt_email;
    /**
     * Both stay empty until a reply sets them from url_buy_plan and url_support, and while they
     * are empty the payments and support taps only show a wait toast. A reply without these keys
     * sets them back to empty.
     */
    String url_buy_plan = "", url_support = "";
    ProgressBar progress_bar_rv_bottom;

    private MyAccountAdapter mAdapter;
    /**
     * Cards built from the reply are added here, and every reload path clears the list first, so
     * cards from an earlier email or filter do not remain.
     */
    private List<MyAccountModel> homeListPostAds = new ArrayList<>();
    SharedPreferences key_preference_user;
    RecyclerView rv_posts;
    /**
     * email is reloaded from preferences by initPreferences and by each filter tap, and it is
     * empty when none was saved. status starts as authorized, the value of the pago filter, and it
     * is sent with each request and checked when building cards.
     */
    String email = "", status = "authorized";
    /**
     * Lets only one request run at a time: loadSignatures returns without doing anything while
     * this is true, and filter taps are ignored. It is cleared on a response, on a non-null error,
     * when there is no network and when an email is saved.
     */
    boolean is_loading_signatures = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // The up arrow's android.R.id.home tap is handled in onOptionsItemSelected, which finishes
        // the activity.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //todo Admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only in onAdLoaded, so until an ad arrives it stays as the
        // layout sets it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        //todo Inicializando objetos
        btn_support = findViewById(R.id.btn_support);
        ll_support = findViewById(R.id.ll_support);
        ll_footer = findViewById(R.id.ll_footer);
        txt_total_answer = findViewById(R.id.txt_total_answer);
        txt_qtd_used_answer = findViewById(R.id.txt_qtd_used_answer);

        btn_pago = findViewById(R.id.btn_pago);
        btn_cancelado = findViewById(R.id.btn_cancelado);
        btn_pausado = findViewById(R.id.btn_pausado);

        rv_posts = findViewById(R.id.rv_posts);
        // The adapter is given homeListPostAds, and addCardViewHomeListPost appends to that list
        // and calls notifyDataSetChanged on this adapter.
        mAdapter = new MyAccountAdapter(MyAccountActivity.this, homeListPostAds);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_posts.setLayoutManager(mLayoutManager);
        rv_posts.setItemAnimator(new DefaultItemAnimator());
        rv_posts.setAdapter(mAdapter);

        txt_preco_total = findViewById(R.id.txt_preco_total);
        txt_preco_pago = findViewById(R.id.txt_preco_pago);
        txt_msg_loading = findViewById(R.id.txt_msg_loading);
        btn_cancel_save_email = findViewById(R.id.btn_cancel_save_email);
        txt_edit_email_saved = findViewById(R.id.txt_edit_email_saved);
        txt_email_saved = findViewById(R.id.txt_email_saved);
        edt_email = findViewById(R.id.edt_email);
        btn_save_email = findViewById(R.id.btn_save_email);
        ll_edit_email = findViewById(R.id.ll_edit_email);
        mySwipeRefreshLayout = findViewById(R.id.swipeContainer);
        txt_price_plan = findViewById(R.id.txt_price_plan);
        ll_activity = findViewById(R.id.ll_activity);

        progress_bar_rv_bottom = findViewById(R.id.progress_bar_rv_bottom);

        //todo Botão abrir pagamentos
        btn_open_payments = findViewById(R.id.btn_open_payments);
        // The checks run in this order: a saved email, then a link received from the server, then
        // an http or https scheme. With no email, the tap opens the edit panel in place of the
        // account view.
        btn_open_payments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //todo Abrir pagamentos
                if (!email.equals("")) {
                    if (!url_buy_plan.equals("")) {
                        if (url_buy_plan.contains("http://") || url_buy_plan.contains("https://")) {
                            Uri uri = Uri.parse(url_buy_plan);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MyAccountActivity.this, "Erro ao acessar o endereço web!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MyAccountActivity.this, "Aguarde um momento ou tente novamente mais tarde!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MyAccountActivity.this, "Por favor, adicione um email à sua conta!", Toast.LENGTH_SHORT).show();
                    ll_edit_email.setVisibility(View.VISIBLE);
                    ll_activity.setVisibility(View.GONE);
                }
            }
        });

        //todo Botão salvar email
        btn_save_email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty field is accepted. saveEmail stores the empty string, which removes the
                // saved email, and the counters below are reset to zero.
                if (edt_email.getText().toString().equals("")) {
                    //todo Limpando as posts da tela
                    rv_posts.removeAllViews();
                    homeListPostAds.clear();
                    rv_posts.getRecycledViewPool().clear();

                    //todo Restaurando a tela para login
                    ll_edit_email.setVisibility(View.GONE);
                    // saveEmail reloads preferences, so in this branch email is empty afterwards
                    // and the reset block below always runs.
                    saveEmail();
                    if (email.equals("")) {
                        email = "";
                        txt_qtd_used_answer.setText("Consumidas: 0");
                        txt_total_answer.setText("Restante: 0/0");
                        txt_preco_total.setText("Total: R$ 0,00");
                        txt_preco_pago.setText("Pago: R$ 0,00");
                    }
                    ll_activity.setVisibility(View.VISIBLE);
                    rv_posts.setVisibility(View.VISIBLE);
                    txt_msg_loading.setVisibility(View.VISIBLE);
                    txt_msg_loading.setText("Nenhuma assinatura encontrada!");
                    ll_footer.setVisibility(View.VISIBLE);
                    // With email empty, loadSignatures only shows the add-email toast and stops
                    // the refresh spinner, so the no-signature text stays on screen.
                    loadSignatures("https://signatures.example/app/mercadopago/");
                } else {
                    // A non-empty value must match the platform email pattern. Otherwise nothing
                    // is saved and only a toast is shown.
                    if (isValidEmail(edt_email.getText().toString())) {
                        //todo Limpando as posts da tela
                        rv_posts.removeAllViews();
                        homeListPostAds.clear();
                        rv_posts.getRecycledViewPool().clear();

                        //todo Restaurando a tela para login
                        ll_edit_email.setVisibility(View.GONE);
                        saveEmail();
                        if (email.equals("")) {
                            email = "";
                            txt_qtd_used_answer.setText("Consumidas: 0");
                            txt_total_answer.setText("Restante: 0/0");
                            txt_preco_total.setText("Total: R$ 0,00");
                            txt_preco_pago.setText("Pago: R$ 0,00");
                        }
                        ll_activity.setVisibility(View.VISIBLE);
                        rv_posts.setVisibility(View.VISIBLE);
                        txt_msg_loading.setVisibility(View.VISIBLE);
                        ll_footer.setVisibility(View.VISIBLE);
                        // saveEmail has already called initPreferences, which starts a load when
                        // the new email is present and the network is up. In that case the flag is
                        // set, and this call returns without sending a second request.
                        loadSignatures("https://signatures.example/app/mercadopago/");
                    } else {
                        Toast.makeText(MyAccountActivity.this, "Email inválido!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //todo Botão editar email
        txt_edit_email_saved.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Replaces the account view with the edit panel and fills the field with the
                // current email, or leaves it empty when none is saved.
                ll_edit_email.setVisibility(View.VISIBLE);
                ll_activity.setVisibility(View.GONE);
                rv_posts.setVisibility(View.GONE);
                ll_footer.setVisibility(View.GONE);
                edt_email.setText(email);
            }
        });

        //todo Botão cancelar editar email
        btn_cancel_save_email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the panel without saving. Typed text stays in the field until the next
                // edit tap overwrites it.
                ll_edit_email.setVisibility(View.GONE);
                ll_activity.setVisibility(View.VISIBLE);
                rv_posts.setVisibility(View.VISIBLE);
                ll_footer.setVisibility(View.VISIBLE);
            }
        });

        //todo Botão suporte
        btn_support.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertHelper.showAlert(MyAccountActivity.this, "Suporte via Whatsapp", "Aviso: Pagamentos com cartão de crédito pode demorar até 1h para serem debitado corretamente" +
                        "<br><br>Você fez uma compra e não recebeu suas moedas?<br><br>Não se preocupe! Entre em contato conosco via Whatsapp e responderemos você o mais rápido possivel.", "Solicitar suporte", "Cancelar", true, new AlertHelper.MyCallback() {
                    @Override
                    public void onSucess(int op) {
                        // Only op value 1 does anything. It applies the same empty and scheme
                        // checks as the payments button, this time to url_support.
                        switch (op) {
                            case 1:
                                //todo Abrir suporte via whatsapp
                                if (!url_support.equals("")) {
                                    if (url_support.contains("http://") || url_support.contains("https://")) {
                                        Uri uri = Uri.parse(url_support);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(MyAccountActivity.this, "Erro ao tentar acessar o suporte!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MyAccountActivity.this, "Aguarde um momento ou tente novamente mais tarde!", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                });
            }
        });

        //todo Swipe para cima
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        //todo Limpando as posts da tela
                        rv_posts.removeAllViews();
                        homeListPostAds.clear();
                        rv_posts.getRecycledViewPool().clear();

                        // initPreferences re-reads the saved email and starts the load when one
                        // exists. The call below then finds the flag set and returns. With no
                        // email, that call is what stops the spinner, which initPreferences leaves
                        // running.
                        initPreferences();
                        loadSignatures("https://signatures.example/app/mercadopago/");
                    }
                }
        );

        //todo Botões de filtro
        setOnClickButtons(btn_pago, "authorized");
        setOnClickButtons(btn_cancelado, "cancelled");
        setOnClickButtons(btn_pausado, "paused");

        //todo Init preferences
        initPreferences();
    }

    /**
     * Attaches a tap to tv that makes me_status the filter for the next load and highlights tv.
     */
    private void setOnClickButtons(TextView tv, String me_status) {
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps are ignored while a load runs, so status keeps the value the running
                // request was sent with while its reply is parsed.
                if (!is_loading_signatures) {
                    // The email comes from preferences rather than the text field, so a tap after
                    // the email was removed finds it empty.
                    key_preference_user = getSharedPreferences(getString(R.string.preference_user), MODE_PRIVATE);
                    email = key_preference_user.getString(getString(R.string.user_email), "");

                    // With no saved email, the status and the highlight stay unchanged and only a
                    // toast is shown.
                    if (!email.equals("")) {
                        status = me_status;
                        // All three buttons are reset to dark blue with white text, and then only
                        // the tapped one gets the light colors, so exactly one filter looks
                        // selected.
                        btn_pago.setBackgroundColor(getResources().getColor(R.color.new_blue_dark));
                        btn_pago.setTextColor(getResources().getColor(R.color.white));
                        btn_cancelado.setBackgroundColor(getResources().getColor(R.color.new_blue_dark));
                        btn_cancelado.setTextColor(getResources().getColor(R.color.white));
                        btn_pausado.setBackgroundColor(getResources().getColor(R.color.new_blue_dark));
                        btn_pausado.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackgroundColor(getResources().getColor(R.color.eee));
                        tv.setTextColor(getResources().getColor(R.color.light_black));
                        clearRvPosts();
                    } else {
                        Toast.makeText(MyAccountActivity.this, "Por favor, adicione um email à sua conta!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Empties the card list, the child views and the recycled view pool, then requests the list
     * again for the current email and status.
     */
    private void clearRvPosts() {
        rv_posts.removeAllViews();
        homeListPostAds.clear();
        rv_posts.getRecycledViewPool().clear();

        loadSignatures("https://signatures.example/app/mercadopago/");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //todo Load preferences
    private void initPreferences() {
        // Reads the saved email into the email field and sets the two labels. Only a non-empty
        // email triggers loadSignatures. An empty one shows a toast and the add-email labels and
        // leaves the list and counters as they are.
        key_preference_user = getSharedPreferences(getString(R.string.preference_user), MODE_PRIVATE);
        email = key_preference_user.getString(getString(R.string.user_email), "");
        if (!email.equals("")) {
            txt_email_saved.setText("Email: " + email);
            txt_edit_email_saved.setText("[editar email]");
            //todo carregar  assinaturas do email salvo
            loadSignatures("https://signatures.example/app/mercadopago/");
        } else {
            Toast.makeText(MyAccountActivity.this, "Por favor, adicione um email à sua conta!", Toast.LENGTH_SHORT).show();
            txt_email_saved.setText("Email: não informado!");
            txt_edit_email_saved.setText("[adicionar email]");
        }
    }

    //todo Salvar preferences
    public void saveEmail() {
        // Stores the field text exactly as typed, including an empty string. The click handler
        // checks it before calling.
        SharedPreferences.Editor prefEditor = getSharedPreferences(getString(R.string.preference_user), MODE_PRIVATE).edit();
        prefEditor.putString(getString(R.string.user_email), edt_email.getText().toString());
        prefEditor.apply();
        // A load still running for the previous email is dropped, so the load that initPreferences
        // starts for the new email runs and only its answer fills the list.
        VolleySingleton.getInstance(getApplicationContext()).cancelPendingRequests("get_signatures");
        // Volley does not deliver a cancelled request to either listener, so the flag is cleared
        // here. Otherwise a pending load would leave it set and the next loadSignatures would
        // return at once.
        is_loading_signatures = false;

        //todo load preferences
        initPreferences();
    }

    //todo Load signatures
    private void loadSignatures(String url) {
        // The guards run in this order: a saved email, no request running, a network connection. A
        // call made while a request runs does nothing at all, not even stopping the refresh
        // spinner.
        if (!email.equals("")) {
            if (!is_loading_signatures) {
                if (NetworkUtils.isNetworkConnected(MyAccountActivity.this)) {
                    txt_msg_loading.setText("Carregando, aguarde...");
                    txt_msg_loading.setVisibility(View.VISIBLE);
                    // Both totals are reset before sending, so figures from the previous email or
                    // filter are not shown while loading.
                    txt_preco_total.setText("Total: R$ 0,00");
                    txt_preco_pago.setText("Pago: R$ 0,00");
                    // The flag is set before the request is queued. It is cleared in onResponse,
                    // on a non-null error, or by saveEmail.
                    is_loading_signatures = true;
                    ll_support.setVisibility(View.GONE);

                    // POST request whose body comes from getParams below. Volley delivers the
                    // reply on the main thread, where it is parsed as one JSON object.
                    StringRequest jsonReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // optString gives an empty string for a missing key, and the two
                                // checks below turn that into R$ 0,00.
                                String preco_total = jObj.optString("preco_total");
                                String preco_pago = jObj.optString("preco_pago");

                                if (preco_total.equals("")) {
                                    preco_total = "R$ 0,00";
                                }
                                if (preco_pago.equals("")) {
                                    preco_pago = "R$ 0,00";
                                }

                                txt_preco_total.setText("Total: " + preco_total);
                                txt_preco_pago.setText("Pago: " + preco_pago);

                                //todo url buy plan
                                url_buy_plan = jObj.optString("url_buy_plan");
                                url_support = jObj.optString("url_support");

                                //todo Plan Price
                                String price_plan = jObj.optString("price_plan", "R$ 0,00");
                                txt_price_plan.setText(price_plan);

                                //todo Qtd répostas usadas pelo usuário
                                String qtd_answer_used = jObj.optString("qtd_answer_used", "0");
                                if (!qtd_answer_used.equals("")) {
                                    txt_qtd_used_answer.setText("Consumidas: " + qtd_answer_used);
                                }

                                //todo Qtd répostas disponíveis ao usuário
                                String total_answers = jObj.optString("total_answers", "0");
                                if (!total_answers.equals("")) {
                                    // Remaining is total minus used. With total_answers 50 and
                                    // qtd_answer_used 12, the label reads Restantes: 38/50. A
                                    // value that is not an integer throws NumberFormatException,
                                    // the catch handles it, and the label keeps its earlier text.
                                    txt_total_answer.setText("Restantes: " + (Integer.parseInt(total_answers) - Integer.parseInt(qtd_answer_used)) + "/" + total_answers);
                                }

                                //todo Loop planos
                                JSONArray jArray = new JSONArray(jObj.optString("planos"));
                                // A missing "planos" gives "", and new JSONArray("") throws. The
                                // catch below shows the error text, and the loading flag is still
                                // cleared after it.
                                if (jArray.length() > 0) {
                                    // The support row appears and the loading text is hidden only
                                    // when at least one plan came back.
                                    ll_support.setVisibility(View.VISIBLE);
                                    txt_msg_loading.setVisibility(View.GONE);

                                    for (int i = 0; i < jArray.length(); i++) {
                                        // getJSONObject throws when an element is not an object,
                                        // which ends the loop the same way a missing pagamento
                                        // does.
                                        JSONObject item = jArray.getJSONObject(i);
                                        String plano = item.optString("plano", "Não encontrado!");
                                        String preco = item.optString("preco", "R$ 0,00");
                                        // Only the exact text Sim marks the plan as debited. The
                                        // default não, or any other value or casing, gives
                                        // Pagamento pendente.
                                        String aprovada = item.optString("aprovada", "não");//Sim/Não
                                        String total_answer = item.optString("total_answers", "0");
                                        String qtd_answer_used_local = item.optString("qtd_answer_used", "0");

                                        // getJSONObject throws when "pagamento" is missing. That
                                        // stops the loop, the cards added before it stay in the
                                        // list and the error text is shown below them.
                                        JSONObject itemPagamento = item.getJSONObject("pagamento");
                                        // data_inicio is read from the plan itself, while the
                                        // debit and expiry dates come from its pagamento object.
                                        String data_inicio = item.optString("data_inicio");

                                        String data_ultimo_debito = itemPagamento.optString("data_ultimo_debito");
                                        // With a last debit date D, the start text is Iniciado em
                                        // D. With no debit date and data_inicio S, it is Criado em
                                        // S.
                                        String is_started = "Criado em ";
                                        if (!data_ultimo_debito.equals("")) {
                                            is_started = "Iniciado em " + data_ultimo_debito;
                                        } else {
                                            is_started += data_inicio;
                                        }

                                        // Without an expiry date, the end text says nothing has
                                        // been debited yet.
                                        String data_expiracao = itemPagamento.optString("data_expiracao");
                                        String is_finished = "Não debitado até o momento!";
                                        if (!data_expiracao.equals("")) {
                                            is_finished = "Finaliza em " + data_expiracao;
                                        }

                                        // Each card's price line is statusTxt and preco joined by
                                        // a dash, such as Debitado - R$ 9,90. The plan name is the
                                        // reference, and the start text ends with the plan's
                                        // usage, such as Respostas usadas > 3/10.
                                        String statusTxt = "Pagamento pendente";
                                        if (aprovada.equals("Sim")) {
                                            statusTxt = "Debitado";
                                        }
                                        // On the cancelled filter, a plan debited at least once
                                        // gets this end text, replacing any expiry text.
                                        if (status.equals("cancelled") && !data_ultimo_debito.equals("")){
                                            is_finished = "Finalizado - Debitado de sua conta";
                                        }

                                        //todo create card
                                        addCardViewHomeListPost("0", statusTxt + " - " + preco,
                                                plano, is_finished, is_started + " Respostas usadas > " + qtd_answer_used_local + "/" + total_answer, "");
                                    }
                                } else {
                                    // An empty planos array leaves the list empty and the support
                                    // row hidden, and shows the not-found text.
                                    txt_msg_loading.setText("Nenhum item encontrado!");
                                    txt_msg_loading.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException | NumberFormatException e) {
                                // Labels and cards set before the failure are kept, and the
                                // loading text is replaced by an error message.
                                e.printStackTrace();
                                txt_msg_loading.setText("Erro inesperado, tente novamente mais tarde!");
                                txt_msg_loading.setVisibility(View.VISIBLE);
                            }
                            // This runs after both a full parse and a caught exception, so the
                            // flag is cleared and the spinner stopped either way. The list and
                            // footer are shown again in case the edit panel hid them.
                            is_loading_signatures = false;
                            rv_posts.setVisibility(View.VISIBLE);
                            ll_footer.setVisibility(View.VISIBLE);
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error, the flag is cleared and the spinner
                            // stopped, so another load can start. The labels and the loading text
                            // are left as they were.
                            if (error != null) {
                                is_loading_signatures = false;
                                mySwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }) {
                        // Volley calls this when building the form body, so the email and status
                        // values present at send time are sent. The action is always
                        // get_signatures.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> jsonParams = new HashMap<String, String>();
                            jsonParams.put("status", status);
                            jsonParams.put("action", "get_signatures");
                            jsonParams.put("email", email);

                            return jsonParams;
                        }
                    };

                    //todo Access the RequestQueue through your singleton class.
                    VolleySingleton.getInstance(getApplicationContext()).
                            addToRequestQueue(jsonReq, "get_signatures");
                    // Sets a 10000 ms timeout per attempt, with Volley's default retry count and
                    // backoff multiplier. The get_signatures tag given when queuing is the one
                    // saveEmail cancels by.
                    jsonReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                } else {
                    // Without a connection, no request is made. The flag is cleared and the
                    // spinner stopped so the user can pull to try again.
                    Toast.makeText(MyAccountActivity.this, "Sem conexão com a internet!", Toast.LENGTH_LONG).show();
                    txt_msg_loading.setText("Problemas com a internet!");
                    txt_msg_loading.setVisibility(View.VISIBLE);
                    is_loading_signatures = false;
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        } else {
            // Stops a pull-to-refresh spinner here because no request will run to stop it.
            mySwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(MyAccountActivity.this, "Por favor, adicione um email à sua conta!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Creating card view of a signature in the list
     */
    private void addCardViewHomeListPost(String idPost, String price, String referencia, String is_finished, String is_started, String cv_iv_photo_user) {
        // The only caller passes 0 as idPost and an empty string as cv_iv_photo_user.
        MyAccountModel thisAd = new MyAccountModel(idPost, price, referencia, is_finished, is_started, cv_iv_photo_user);

        // notifyDataSetChanged runs once per added card, so a reply with n plans redraws the list
        // n times.
        homeListPostAds.add(thisAd);

        // refreshing recycler view
        mAdapter.notifyDataSetChanged();
    }

    /**
     * method is used for checking valid email id format.
     *
     * @param target
     * @return boolean true for valid false for invalid
     */
    public static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty is true for null and for zero length, so both return false before the
        // pattern is used. Otherwise the whole text must match Patterns.EMAIL_ADDRESS, so abc is
        // rejected.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_my_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes the activity. Its id matches no case below, so the call still
        // reaches super.onOptionsItemSelected.
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; go home
            finish();
        }

        switch (item.getItemId()) {
            case R.id.sign_out_menu:
                // Finishes this activity only when the callback reports op 1. Any other value
                // leaves it open.
                AlertHelper.showAlert(MyAccountActivity.this, null, "Você tem certeza que deseja fechar este aplicativo?", "Sim", "Não", true, new AlertHelper.MyCallback() {
                    @Override
                    public void onSucess(int op) {
                        switch (op) {
                            case 1:
                                finish();
                        }
                    }
                });
                return true;
            case R.id.about_me:
                // Shows the about text with one button label and null for the second. The callback
                // ignores op.
                AlertHelper.showAlert(MyAccountActivity.this, getString(R.string.about_me_menu_label), getString(R.string.about_me), "Entendi!", null, true, new AlertHelper.MyCallback() {
                    @Override
                    public void onSucess(int op) {

                    }
                });
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Função que fecha o teclado touch fora da tela
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On each finger-down, if an EditText has focus and the touch lands outside its visible
        // rectangle, focus is cleared and the soft keyboard hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
        // The event is always passed on, so the touch that closes the keyboard still reaches the
        // view under it.
        return super.dispatchTouchEvent(event);

    }
}
