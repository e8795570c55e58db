/*
 * Shows one table user's individual consumption. The user id from the launching intent goes into a
 * query path, which is handed to ApiClient together with the fragment manager. The same load runs
 * at creation and on every pull-to-refresh, and the up arrow finishes the activity.
 */
package com.quaderen;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.widget.Button;

import base.BaseActivity;
import garcom.ui.ApiClient;

public class ConsumoUsuarioActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Static, so each new instance replaces the reference held by the previous one.
     */
    public static SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consumo_usuario);

        loadConsumoUsuario();

        Button headerText = (Button) this.findViewById(R.id.tab1);
        headerText.setText("Detalhe Consumo Individual");

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle("Consumo Individual");

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh()
    {
        // Refreshing is cleared right after loadConsumoUsuario returns, so the spinner covers only
        // the time spent in that call.
        swipeRefreshLayout.setRefreshing(true);
        loadConsumoUsuario();
        swipeRefreshLayout.setRefreshing(false);
    }

    public void loadConsumoUsuario()
    {
        ApiClient api = new ApiClient(this);
        // Without an idMesaUsuario extra the id is 0. With 12 the path is
        // apimesa/consumousuario?mesa_usuario_id=12.
        api.loadBillDetailFragment("apimesa/consumousuario?mesa_usuario_id="+getIntent().getIntExtra("idMesaUsuario", 0), getSupportFragmentManager());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                // Returning true marks the up-arrow press as handled, so the superclass does not
                // process it too.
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
