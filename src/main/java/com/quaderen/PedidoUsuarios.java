/*
 * The last step of placing an order. It lists the people of the table given by the idMesaGenerica
 * extra, gathers who the order is for in two static sets, and posts the order with the menu item's
 * name, type, price and quantity taken from the launching intent. The sets are static so the list
 * fragment can fill them without a reference to this activity. On success, ApiClient opens the
 * table's detail screen.
 */
package com.quaderen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedHashSet;

import base.BaseActivity;
import garcom.ui.ApiClient;

/**
 * Chooses who an order is for: the table's people, all ticked at the start. Guests go into
 * usuariosConvidados by id, Pay Phone users into usuariosCadastrados by PP Code, each at most once.
 */
public class PedidoUsuarios extends BaseActivity
{
    /**
     * LinkedHashSet drops duplicates and keeps the order in which people were ticked, so the
     * joined list sent to the server names each id once, in that order.
     */
    public static LinkedHashSet<String> usuariosConvidados = new LinkedHashSet<String>();
    public static LinkedHashSet<String> usuariosCadastrados = new LinkedHashSet<String>();
    FuncionarioSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido_usuarios);

        session = new FuncionarioSession(getApplicationContext());

        // each order starts with nobody chosen; the list fragment adds the table's people
        usuariosConvidados.clear();
        usuariosCadastrados.clear();

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle(getIntent().getStringExtra("nomeCardapio"));

        ApiClient api = new ApiClient(this);
        // A missing idMesaGenerica extra becomes 0 in the query.
        api.loadOrderUsersFragment("apimesa/usuariosmesa?mesa_generica_id="+getIntent().getIntExtra("idMesaGenerica", 0), getSupportFragmentManager());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_pedido_usuarios, menu);
        return true;
    }

    public void enviarPedido(View view)
    {
        // At least one person must be chosen from either set before anything is sent.
        if (usuariosConvidados.isEmpty() && usuariosCadastrados.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Selecione ao menos um usuário!", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("mesa_generica_id", String.valueOf(getIntent().getIntExtra("idMesaGenerica", 0)));
        params.put("funcionario_id", session.getCodigo());
        params.put("nome", getIntent().getStringExtra("nomeCardapio"));
        params.put("tipo", getIntent().getStringExtra("tipoConsumo"));
        // When the extras are missing, price defaults to 0 and quantity to 1. Both are sent as
        // text, such as "12.5" and "2".
        params.put("preco", String.valueOf(getIntent().getDoubleExtra("preco", 0)));
        params.put("quantidade", String.valueOf(getIntent().getIntExtra("quantidade", 1)));
        // Example: ticked guests 4 and 9 become "4,9", and an empty set becomes an empty string.
        params.put("convidados", TextUtils.join(",", usuariosConvidados));
        params.put("usuarios", TextUtils.join(",", usuariosCadastrados));

        ApiClient api = new ApiClient(this);
        api.submitAndOpenDetail("apipedidos/fazerpedido", params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
