package com.quaderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PedidosTest extends ServerTest {

    private View pendingRow(int button) {
        MainActivity main = start(MainActivity.class, new Intent());
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
        ListView list = list(startNext(PedidosActivity.class));
        assertEquals(List.of("Porção de batata | Mesa 1 / Qtd: 1"), rows(list));
        return list.getAdapter().getView(0, null, list).findViewById(button);
    }

    @Test
    public void approvingShowsTheSummaryAndMovesTheOrderToTheBill() throws Exception {
        View approve = pendingRow(R.id.IVcheck);
        approve.performClick();
        assertEquals(" R$ 25.0 x 1 = 25.0", ((TextView) dialog().findViewById(R.id.TVvalortotal)).getText().toString());
        click("Confirmar");
        assertEquals(List.of(), rows(list(startNext(PedidosActivity.class))));
        assertTrue(get("apimesa/consumomesa?mesa_generica_id=1").contains("Porção de batata"));

        approve.performClick();
        click("Confirmar");
        until(() -> "Pedido não está pendente".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingAsksFirst() throws Exception {
        View cancel = pendingRow(R.id.IVcancel);
        cancel.performClick();
        click("Não");
        assertTrue(get("apipedidos/pedidospendentes?funcionario_id=1").contains("Porção de batata"));
        cancel.performClick();
        click("Sim");
        assertEquals(List.of(), rows(list(startNext(PedidosActivity.class))));
        assertTrue(get("apimesa/historicoconsumo?mesa_generica_id=1").contains("\"status\":\"cancelado\""));
    }
}
