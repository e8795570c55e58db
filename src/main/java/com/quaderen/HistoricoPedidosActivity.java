/*
 * Shows a table's order history. It builds the historicoconsumo path from the intent's table id
 * and passes it to ApiClient with the fragment manager, both at creation and on pull-to-refresh.
 */
package com.quaderen;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;

import base.BaseActivity;
import garcom.ui.ApiClient;

public class HistoricoPedidosActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from the intent on every load, and 0 when idMesaGenerica is absent. For example, id 3
     * gives apimesa/historicoconsumo?mesa_generica_id=3.
     */
    Integer mesaGenericaId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_pedidos);

        loadHistorico();

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle("Histórico");

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh()
    {
        // Cleared straight after loadHistorico returns, so the spinner lasts only as long as that
        // call.
        swipeRefreshLayout.setRefreshing(true);
        loadHistorico();
        swipeRefreshLayout.setRefreshing(false);
    }

    public void loadHistorico()
    {
        mesaGenericaId = getIntent().getIntExtra("idMesaGenerica", 0);

        ApiClient api = new ApiClient(this);
        api.loadOrdersFragment("apimesa/historicoconsumo?mesa_generica_id="+this.mesaGenericaId, getSupportFragmentManager());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // The up arrow closes the screen, and true tells the framework the item was
                // handled.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
