package com.quaderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderTest extends ServerTest {

    @Before
    public void seatJoao() throws Exception {
        submit("apimesa/abrirmesa", "mesa_qrcode", "MESA-1", "usuario_qrcode", "PP-1001");
    }

    private ActivityController<PedidoUsuarios> screen;

    private PedidoUsuarios orderFromMenu() {
        press(DetalheMesaTest.table(1), "Pedido");
        list(startNext(PedidoCardapio.class)).performItemClick(null, 0, 0);
        screen = Robolectric.buildActivity(PedidoUsuarios.class, next()).setup();
        return screen.get();
    }

    private static CheckBox box(ListView people, int row) {
        return (CheckBox) people.getAdapter().getView(row, null, people).findViewById(R.id.CBusuarioid);
    }

    private String approveAndBill(int seat) throws Exception {
        submit("apipedidos/aprovapedido", "mesa_consumo_id", "3", "funcionario_id", "1");
        return get("apimesa/consumousuario?mesa_usuario_id=" + seat);
    }

    @Test
    public void orderFromTheMenuIsSharedByTheTablesPeople() throws Exception {
        PedidoUsuarios order = orderFromMenu();
        assertTrue(box(list(order), 0).isChecked() && box(list(order), 1).isChecked());
        press(order, "Enviar pedido");
        assertEquals(1, next().getIntExtra("idMesaGenerica", 0));
        assertTrue(get("apipedidos/pedidospendentes?funcionario_id=1").contains("\"titulo\":\"Cerveja\""));
        assertTrue(approveAndBill(2).contains("\"preco\":4.25"));
    }

    @Test
    public void untickedPeopleAreLeftOutAndNobodyIsRefused() throws Exception {
        PedidoUsuarios order = orderFromMenu();
        ListView people = list(order);
        box(people, 1).performClick();
        press(order, "Enviar pedido");
        next();
        assertFalse(approveAndBill(2).contains("Cerveja"));
        assertTrue(get("apimesa/consumousuario?mesa_usuario_id=1").contains("\"preco\":8.5,"));

        box(people, 0).performClick();
        press(order, "Enviar pedido");
        assertEquals("Selecione ao menos um usuário!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void freeFormItemNeedsEveryFieldAndAtMost50() {
        PedidoCardapio menu = start(PedidoCardapio.class, new Intent().putExtra("idMesaGenerica", 1));
        String[][] tries = {{"", "Preencha todos os campos!"}, {"51", "Quantidade máxima é 50!"}, {"50", null}};
        for (String[] attempt : tries) {
            press(menu, "Selecione um item ou clique para adicionar");
            ((EditText) dialog().findViewById(R.id.etcardapio_nome)).setText("Suco");
            ((EditText) dialog().findViewById(R.id.etcardapio_qtd)).setText(attempt[0]);
            ((EditText) dialog().findViewById(R.id.etcardapio_preco)).setText("6.5");
            click("Adicionar");
            if (attempt[1] != null) assertEquals(attempt[1], ShadowToast.getTextOfLatestToast());
        }
        Intent item = next();
        assertEquals(50, item.getIntExtra("quantidade", 0));
        assertEquals(6.5, item.getDoubleExtra("preco", 0), 0);
        assertEquals("Bebida", item.getStringExtra("tipoConsumo"));
        assertEquals(1, item.getIntExtra("idMesaGenerica", 0));
    }

    @Test
    public void selectAllUnticksAndTicksEveryRow() {
        PedidoUsuarios order = orderFromMenu();
        ListView people = list(order);
        box(people, 0).performClick();
        press(order, "Todos");
        assertFalse(box(people, 0).isChecked() || box(people, 1).isChecked());
        press(order, "Enviar pedido");
        assertEquals("Selecione ao menos um usuário!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        press(order, "Todos");
        assertTrue(box(people, 0).isChecked() && box(people, 1).isChecked());
    }

    @Test
    public void searchListsOnlyMatchingPeopleAndUntickingOneLeavesThemOut() throws Exception {
        PedidoUsuarios order = orderFromMenu();
        list(order);
        shadowOf(order).clickMenuItem(R.id.menu_search);
        Search search = startNext(Search.class);
        press(search, "Buscar");
        assertEquals("Informe o nome!", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.etnome)).setText("jo");
        press(search, "Buscar");
        assertEquals(List.of("João Silva | Usuário Pay Phone"), rows(list(search)));
        box(list(search), 0).performClick();
        screen.pause().resume();
        assertFalse(box(list(order), 1).isChecked());
        press(order, "Enviar pedido");
        next();
        assertFalse(approveAndBill(2).contains("Cerveja"));
    }
}
