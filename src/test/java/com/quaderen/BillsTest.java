/*
 * Drives the bill and history screens through table context menus and checks their rows and totals
 * against the server's data.
 */
package com.quaderen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

public class BillsTest extends ServerTest {

    /**
     * Starts the table list and waits for it to load, so context menus can be opened on its rows.
     */
    private MainActivity tables() {
        MainActivity main = start(MainActivity.class, new Intent());
        list(main);
        return main;
    }

    @Test
    public void tableBillListsApprovedOrdersAndTheirSum() {
        contextMenu(tables(), R.id.item1, 0);
        ConsumoMesaActivity bill = startNext(ConsumoMesaActivity.class);
        assertEquals(List.of("Cerveja | 2 x R$ 8.50"), rows(list(bill)));
        // 2 x 8.50 = 17.00, formatted with two decimals.
        assertEquals("Total: R$ 17.00", ((TextView) bill.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void userBillHoldsTheirShareOfASharedOrder() throws Exception {
        // Seats a registered user, orders one item split between one guest and that user, then
        // approves it, assuming the server gives the order record id 3.
        submit("apimesa/abrirmesa", "mesa_qrcode", "MESA-1", "usuario_qrcode", "PP-1001");
        submit("apipedidos/fazerpedido", "mesa_generica_id", "1", "funcionario_id", "1", "nome", "Pudim",
                "tipo", "Sobremesa", "preco", "12", "quantidade", "1", "convidados", "1", "usuarios", "PP-1001");
        submit("apipedidos/aprovapedido", "mesa_consumo_id", "3", "funcionario_id", "1");
        DetalheMesa table = DetalheMesaTest.table(1);
        list(table);
        contextMenu(table, R.id.item1, 1);
        ConsumoUsuarioActivity bill = startNext(ConsumoUsuarioActivity.class);
        // The 12.00 item shared by two people leaves 6.00 on this user's bill.
        assertEquals(List.of("Pudim | 1 x R$ 6.00"), rows(list(bill)));
        assertEquals("Total: R$ 6.00", ((TextView) bill.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void historyListsPendingAndApprovedOrders() {
        contextMenu(tables(), R.id.item2, 0);
        HistoricoPedidosActivity history = startNext(HistoricoPedidosActivity.class);
        // History also holds the order that is still pending, not only approved ones.
        assertEquals(List.of("Cerveja | 2 x R$ 8.50", "Porção de batata | 1 x R$ 25.00"), rows(list(history)));
    }
}
