/*
 * Shows a table's consumption. It asks ApiClient to load a bill fragment for the table id that
 * came in the launching intent. The load runs once in onCreate and again on every pull-to-refresh,
 * and the action bar's up arrow closes the screen.
 */
package com.quaderen;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.widget.Button;

import base.BaseActivity;
import garcom.ui.ApiClient;

public class ConsumoMesaActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Public and static, so it is reachable without an instance. Each onCreate overwrites it, so
     * it points at the layout of the most recently created screen.
     */
    public static SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consumo_mesa);

        loadConsumo();

        Button headerText = (Button) this.findViewById(R.id.tab1);
        headerText.setText("Detalhe Consumo");

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle("Consumo da Mesa");

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh()
    {
        // The indicator is switched off as soon as loadConsumo returns, so it only spans the time
        // spent inside that call.
        swipeRefreshLayout.setRefreshing(true);
        loadConsumo();
        swipeRefreshLayout.setRefreshing(false);
    }

    public void loadConsumo()
    {
        ApiClient api = new ApiClient(this);
        // A missing idMesaGenerica extra defaults to 0. An id of 7 builds
        // apimesa/consumomesa?mesa_generica_id=7.
        api.loadBillFragment("apimesa/consumomesa?mesa_generica_id="+getIntent().getIntExtra("idMesaGenerica", 0), getSupportFragmentManager());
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

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
