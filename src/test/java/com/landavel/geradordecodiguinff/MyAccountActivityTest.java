/*
 * Tests MyAccountActivity under Robolectric against the controllable request server. It covers the
 * email form, the subscription list under the paid, paused and cancelled filters, totals and
 * prices, card taps and long presses, and the payment and support links. Most tests save an email,
 * open the screen and wait until the loading label is hidden or no longer says it is loading. Some
 * tests replace the server's reply with fixed JSON, or stall it, to check the fallback texts and
 * to make sure the filters keep working. tearDown resets request handling after each test.
 */
package com.landavel.geradordecodiguinff;

import static com.landavel.geradordecodiguinff.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landavel.geradordecodiguinff.activities.MyAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    /**
     * Matches dates of the form 01/03/2026.
     */
    private static final String DATE = "\\d{2}/\\d{2}/\\d{4}";
    private static final String ERROR = "Erro inesperado, tente novamente mais tarde!";
    private MyAccountActivity activity;

    /**
     * Opens the screen through resume and settles pending main-looper work, but does not wait for
     * replies.
     */
    private MyAccountActivity open() {
        activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen for a saved email and waits for its subscriptions. */
    private MyAccountActivity openLoaded(String email) {
        saveEmail(email);
        open();
        waitFor(this::loaded);
        return activity;
    }

    /**
     * Loading counts as finished when the label is hidden or shows anything else, such as the
     * error text or "Nenhum item encontrado!".
     */
    private boolean loaded() {
        return !shown(activity, R.id.txt_msg_loading) || !text(activity, R.id.txt_msg_loading).equals("Carregando, aguarde...");
    }

    private int cards() {
        return ((RecyclerView) activity.findViewById(R.id.rv_posts)).getAdapter().getItemCount();
    }

    /**
     * Opens the form through the edit link, types the address and saves it. Saving an empty string
     * clears the stored email.
     */
    private void saveInForm(String email) {
        click(activity, R.id.txt_edit_email_saved);
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        click(activity, R.id.btn_save_email);
    }

    /**
     * An empty string means no email is stored.
     */
    private String savedEmail() {
        return activity.getSharedPreferences(activity.getString(R.string.preference_user), Context.MODE_PRIVATE)
                .getString(activity.getString(R.string.user_email), "");
    }

    private void filter(int button) {
        click(activity, button);
        waitFor(this::loaded);
    }

    /**
     * Assumes the filter button's background is a ColorDrawable, otherwise the cast throws. The
     * highlight colour is R.color.eee.
     */
    private boolean highlighted(int filter) {
        return ((ColorDrawable) activity.findViewById(filter).getBackground()).getColor() == activity.getResources().getColor(R.color.eee);
    }

    @After
    public void tearDown() throws Exception {
        resetRequests();
    }

    @Test
    public void emailFormValidatesSavesCancelsAndSignsOut() throws Exception {
        open();
        assertEquals("[adicionar email]", text(activity, R.id.txt_edit_email_saved));
        click(activity, R.id.txt_edit_email_saved);
        assertTrue(shown(activity, R.id.ll_edit_email));
        assertFalse(shown(activity, R.id.ll_activity));
        ((EditText) activity.findViewById(R.id.edt_email)).setText("nome@");
        click(activity, R.id.btn_save_email);
        assertEquals("Email inválido!", toast());
        assertEquals("", savedEmail());
        click(activity, R.id.btn_cancel_save_email);
        assertFalse(shown(activity, R.id.ll_edit_email));
        assertTrue(shown(activity, R.id.ll_activity));

        String email = account(10);
        saveInForm(email);
        assertEquals(email, savedEmail());
        assertEquals("Email: " + email, text(activity, R.id.txt_email_saved));
        assertEquals("[editar email]", text(activity, R.id.txt_edit_email_saved));
        waitFor(this::loaded);
        assertEquals("Restantes: 10/10", text(activity, R.id.txt_total_answer));

        // Clearing the email resets every counter and total to zero and empties the list.
        saveInForm("");
        assertEquals("", savedEmail());
        assertEquals("Email: não informado!", text(activity, R.id.txt_email_saved));
        assertEquals("Consumidas: 0", text(activity, R.id.txt_qtd_used_answer));
        assertEquals("Restante: 0/0", text(activity, R.id.txt_total_answer));
        assertEquals("Total: R$ 0,00", text(activity, R.id.txt_preco_total));
        assertEquals("Pago: R$ 0,00", text(activity, R.id.txt_preco_pago));
        assertEquals(0, cards());
    }

    @Test
    public void subscriptionsOfEachFilterWithTotals() throws Exception {
        String email = account(10);
        // The default paid filter still shows only the account's one debited plan; the added
        // paused plan appears only under the paused filter.
        addPlan(email, "Plano Pausado", "4.90", 5, "paused");
        openLoaded(email);
        assertEquals(1, cards());
        assertEquals("Debitado - R$ 9,90", text(row(activity, 0), R.id.txt_cv_title));
        assertEquals("Plano Mensal", text(row(activity, 0), R.id.txt_cv_msg));
        assertTrue(text(row(activity, 0), R.id.txt_cv_group).matches("Finaliza em " + DATE));
        assertTrue(text(row(activity, 0), R.id.txt_cv_data).matches("Iniciado em " + DATE + " Respostas usadas > 0/10"));
        assertEquals("Total: R$ 9,90", text(activity, R.id.txt_preco_total));
        assertEquals("Pago: R$ 9,90", text(activity, R.id.txt_preco_pago));
        assertEquals("R$ 9,90 por 10 respostas", text(activity, R.id.txt_price_plan));
        assertEquals("Consumidas: 0", text(activity, R.id.txt_qtd_used_answer));
        assertEquals("Restantes: 10/10", text(activity, R.id.txt_total_answer));

        filter(R.id.btn_pausado);
        assertEquals(1, cards());
        assertEquals("Pagamento pendente - R$ 4,90", text(row(activity, 0), R.id.txt_cv_title));
        assertEquals("Não debitado até o momento!", text(row(activity, 0), R.id.txt_cv_group));
        assertTrue(text(row(activity, 0), R.id.txt_cv_data).matches("Criado em " + DATE + " Respostas usadas > 0/5"));
        assertEquals("Pago: R$ 0,00", text(activity, R.id.txt_preco_pago));
        assertTrue(highlighted(R.id.btn_pausado));
        assertFalse(highlighted(R.id.btn_pago));

        filter(R.id.btn_cancelado);
        assertEquals(0, cards());
        assertEquals("Nenhum item encontrado!", text(activity, R.id.txt_msg_loading));

        // A swipe reloads the current filter, which keeps its single card.
        filter(R.id.btn_pago);
        swipe(activity);
        waitFor(this::loaded);
        assertEquals(1, cards());
    }

    @Test
    public void subscriptionFallbacks() throws Exception {
        // Fixed reply with three plans: A has a price and payment dates, B has neither, and C has
        // an empty payment object. Only one card is shown, the error label stays visible, and the
        // totals remain zero.
        answerRequestsWith("{\"planos\":["
                + "{\"plano\":\"A\",\"preco\":\"R$ 1,00\",\"aprovada\":\"sim\",\"pagamento\":{\"data_ultimo_debito\":\"01/02/2026\",\"data_expiracao\":\"01/03/2026\"}},"
                + "{\"plano\":\"B\",\"aprovada\":\"Sim\"},"
                + "{\"plano\":\"C\",\"aprovada\":\"Sim\",\"pagamento\":{}}]}");
        openLoaded("fallbacks@teste.com");
        assertEquals("Total: R$ 0,00", text(activity, R.id.txt_preco_total));
        assertEquals("Pago: R$ 0,00", text(activity, R.id.txt_preco_pago));
        assertEquals("R$ 0,00", text(activity, R.id.txt_price_plan));
        assertEquals("Restantes: 0/0", text(activity, R.id.txt_total_answer));
        assertEquals(1, cards());
        assertEquals("Pagamento pendente - R$ 1,00", text(row(activity, 0), R.id.txt_cv_title));
        assertEquals("Finaliza em 01/03/2026", text(row(activity, 0), R.id.txt_cv_group));
        assertEquals("Iniciado em 01/02/2026 Respostas usadas > 0/0", text(row(activity, 0), R.id.txt_cv_data));
        assertEquals(ERROR, text(activity, R.id.txt_msg_loading));
        assertTrue(shown(activity, R.id.txt_msg_loading));

        // Under the cancelled filter, the same card's group line reads as finished.
        filter(R.id.btn_cancelado);
        assertEquals("Finalizado - Debitado de sua conta", text(row(activity, 0), R.id.txt_cv_group));

        // An empty JSON reply right after the click leaves no cards and the error label. The next
        // filter tap must still move the highlight.
        answerRequestsWith("{}");
        click(activity, R.id.btn_pausado);
        settle();
        assertEquals(0, cards());
        assertEquals(ERROR, text(activity, R.id.txt_msg_loading));
        click(activity, R.id.btn_pago);
        assertTrue(highlighted(R.id.btn_pago));
    }

    @Test
    public void aStalledRequestOrABadCountLeavesTheFiltersWorking() throws Exception {
        // The first load never gets an answer. The next reply has an empty used-count, yet the
        // paused filter must still end on the error and be highlighted.
        stallRequests();
        saveEmail("stalled@teste.com");
        open();
        answerRequestsWith("{\"qtd_answer_used\":\"\",\"total_answers\":\"10\",\"planos\":[]}");
        filter(R.id.btn_pausado);
        assertEquals(ERROR, text(activity, R.id.txt_msg_loading));
        assertTrue(highlighted(R.id.btn_pausado));
    }

    @Test
    public void cardTapsShowThePaymentAndLongPressOffersCopy() throws Exception {
        String email = account(10);
        // A second, authorized plan adds a card. Row 0 is debited and row 1 is pending, with its
        // group text in red.
        addPlan(email, "Plano Novo", "9.90", 10, "authorized");
        openLoaded(email);
        assertEquals(2, cards());
        row(activity, 0).performClick();
        assertEquals("Este pagamento foi debitado com sucesso!", message());
        press(AlertDialog.BUTTON_NEGATIVE);
        row(activity, 1).performClick();
        assertTrue(message().startsWith("Este pagamento está pendente."));
        assertEquals(activity.getResources().getColor(R.color.red), ((TextView) row(activity, 1).findViewById(R.id.txt_cv_group)).getCurrentTextColor());
        press(AlertDialog.BUTTON_NEGATIVE);

        // A long press offers to copy the card title, and the positive button ends with the
        // support toast.
        row(activity, 0).performLongClick();
        assertEquals("Você deseja copiar texto de Debitado - R$ 9,90?", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(toast().startsWith("Se você precisa de suporte para este item"));
    }

    @Test
    public void paymentsAndSupportOpenTheirPages() throws Exception {
        // Without an email, the payments button toasts and opens the email form instead of a page.
        open();
        click(activity, R.id.btn_open_payments);
        assertEquals("Por favor, adicione um email à sua conta!", toast());
        assertTrue(shown(activity, R.id.ll_edit_email));

        openLoaded(account(10));
        click(activity, R.id.btn_open_payments);
        assertEquals("https://service.example/comprar-moedas/", started(activity).getDataString());
        click(activity, R.id.btn_support);
        assertEquals("Suporte via Whatsapp", shadowOf(dialog()).getTitle().toString());
        assertTrue(message().contains("Você fez uma compra e não recebeu suas moedas?"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://support.example/whatsapp/", started(activity).getDataString());

        // With no network, the screen opens without data, and the payments button only asks the
        // user to wait.
        noNetwork();
        open();
        click(activity, R.id.btn_open_payments);
        assertEquals("Aguarde um momento ou tente novamente mais tarde!", toast());
    }
}
