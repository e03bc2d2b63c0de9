/*
 * Drives AnswerActivity under Robolectric, opening a post by its "post_id" extra against the
 * request server that the Screens helpers control, and asserts on the WebView's text, the coin
 * header, dialogs, toasts and started screens. Most tests open the screen and wait until the
 * hidden-answer marker and the coin count have both appeared before they act. The cases cover the
 * loading and error pages, the no-network path, revealing an answer with a coin, the no-email and
 * no-coin branches, and the rewarded video. tearDown resets request handling so that no test
 * inherits another test's server state.
 */
package com.landavel.geradordecodiguinff;

import static com.landavel.geradordecodiguinff.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.landavel.geradordecodiguinff.activities.AnswerActivity;
import com.landavel.geradordecodiguinff.activities.MyAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {
    /**
     * The page shows this marker while the answer is still hidden. It serves both as the signal
     * that the post has loaded and as the proof, once it is gone, that the answer was revealed.
     */
    private static final String HIDDEN = "--resposta escondida pelo autor--";
    private static final String ANSWER_1 = "144: 12 × 10 = 120 e 12 × 2 = 24, somando dá 144.";
    private AnswerActivity activity;

    /**
     * Keeps the built activity in the field, because page(), startedScreen() and the waits read it
     * from there. setup() runs the lifecycle through resume.
     */
    private AnswerActivity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("post_id", postId);
        activity = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        return activity;
    }

    /** Opens the post and waits until its page and, with an email, the coins have arrived. */
    private AnswerActivity openLoaded(String postId) {
        open(postId);
        // Both conditions are needed, because the page and the coin count arrive from separate
        // requests. Without a saved email the coin label still reads the non-empty "Moedas: 0/0",
        // so the wait ends.
        waitFor(() -> page().contains(HIDDEN) && !text(activity, R.id.txt_coins).isEmpty());
        return activity;
    }

    private String page() {
        return Screens.page((WebView) activity.findViewById(R.id.myWebView));
    }

    private String startedScreen() {
        return started(activity).getComponent().getClassName();
    }

    @After
    public void tearDown() throws Exception {
        resetRequests();
    }

    @Test
    public void showsLoadingThenThePostOrTheError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("post_id", "1");
        // Only create() runs here, so the loading text can be read before any reply has been
        // handled.
        activity = Robolectric.buildActivity(AnswerActivity.class, intent).create().get();
        assertTrue(page().contains("Caregando, aguarde..."));
        waitFor(() -> page().contains(HIDDEN));
        assertTrue(page().contains("Quanto é 12 × 12?"));

        saveEmail(account(1));
        open("999");
        // Post 999 yields the error page. The wait also requires the coin button to be enabled, so
        // that the click below is really handled; after that click the error page must still be
        // there.
        waitFor(() -> page().equals("Erro inesperado, tente novamente mais tarde!") && activity.findViewById(R.id.btn_use_coin).isEnabled());
        click(activity, R.id.btn_use_coin);
        waitFor(() -> page().equals("Erro inesperado, tente novamente mais tarde!"));
    }

    @Test
    public void withoutNetworkThePostShowsTheConnectionError() {
        // No network is available before the screen opens, so both the page text and the toast are
        // set at once and no wait is needed.
        noNetwork();
        open("1");
        assertEquals("Erro ao conectar ao servidor!", page());
        assertEquals("Sem conexão com a internet!", toast());
    }

    @Test
    public void headerShowsTheAccountAndOpensIt() throws Exception {
        open("1");
        assertEquals("Email: não informado!", text(activity, R.id.txt_email));
        assertEquals("Moedas: 0/0", text(activity, R.id.txt_coins));

        String email = account(10);
        saveEmail(email);
        open("1");
        // The header reflects the account made by account(10) only after the coin request returns,
        // so the test waits for it.
        waitFor(() -> text(activity, R.id.txt_coins).equals("Moedas: 0/10"));
        assertEquals("Email: " + email, text(activity, R.id.txt_email));
        click(activity, R.id.ll_header);
        assertEquals(MyAccountActivity.class.getName(), startedScreen());
    }

    @Test
    public void aCoinRevealsTheAnswerOnce() throws Exception {
        saveEmail(account(1));
        openLoaded("1");
        // The first reveal replaces the marker, shows the debit toast and moves the header to 1/1.
        // A second tap answers with the already-revealed toast instead.
        click(activity, R.id.btn_use_coin);
        waitFor(() -> page().contains(ANSWER_1));
        assertFalse(page().contains(HIDDEN));
        waitFor(() -> "Debitado de suas moedas com sucesso!".equals(toast()));
        assertEquals("Moedas: 1/1", text(activity, R.id.txt_coins));

        click(activity, R.id.btn_use_coin);
        assertEquals("Esta pergunta já foi revelada!", toast());
    }

    @Test
    public void revealPathsWithoutEmailOrCoins() throws Exception {
        // With no email, the coin button shows a dialog whose positive button opens
        // MyAccountActivity. Cancelling that dialog must leave the answer hidden.
        openLoaded("1");
        click(activity, R.id.btn_use_coin);
        assertEquals("Adicione um email à sua conta para usar suas moedas.", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MyAccountActivity.class.getName(), startedScreen());
        click(activity, R.id.btn_use_coin);
        dialog().cancel();
        settle();
        assertTrue(page().contains(HIDDEN));

        // With zero coins, the shortage dialog's positive button opens the account screen, while
        // its negative button leads to the answer being shown.
        saveEmail(account(0));
        openLoaded("1");
        click(activity, R.id.btn_use_coin);
        waitFor(() -> dialogShowing() && message().equals("Você não tem moedas suficientes para esta operação."));
        assertTrue(page().contains(HIDDEN));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MyAccountActivity.class.getName(), startedScreen());
        click(activity, R.id.btn_use_coin);
        waitFor(() -> dialogShowing());
        press(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> page().contains(ANSWER_1));
    }

    @Test
    public void aRewardedVideoRevealsTheAnswer() throws Exception {
        // Post 2 with a zero-coin account: watching the rewarded video reveals the answer without
        // spending coins.
        saveEmail(account(0));
        openLoaded("2");
        click(activity, R.id.btn_watch_a_video);
        waitFor(() -> page().contains("Brasília, inaugurada em 21 de abril de 1960."));
        assertFalse(page().contains(HIDDEN));
    }
}
