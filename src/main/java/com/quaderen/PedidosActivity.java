/*
 * Shows the pending orders for the logged-in waiter, fetched by the waiter's id from
 * FuncionarioSession, and reloads them on a swipe down. Each load replaces the fragment in the
 * layout's container without adding a back stack entry.
 */
package com.quaderen;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;

import base.BaseActivity;
import garcom.ui.ApiClient;

/**
 * The pending orders of the waiter's company, to approve or cancel.
 */
public class PedidosActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Static so other code can reach the refresh layout without this activity. It holds the one
     * from the most recently created instance.
     */
    public static SwipeRefreshLayout swipeRefresh;
    FuncionarioSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);

        session = new FuncionarioSession(getApplicationContext());

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle("Pedidos");

        swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        loadPedidos();
    }

    @Override
    public void onRefresh()
    {
        // loadPedidos only starts a background call, so setRefreshing(false) runs as soon as the
        // call is queued, not when the answer arrives.
        swipeRefresh.setRefreshing(true);
        loadPedidos();
        swipeRefresh.setRefreshing(false);
    }

    public void loadPedidos()
    {
        ApiClient api = new ApiClient(this);
        api.loadPendingOrdersFragment("apipedidos/pedidospendentes?funcionario_id="+session.getCodigo(), getSupportFragmentManager());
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
