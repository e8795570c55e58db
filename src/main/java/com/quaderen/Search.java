/*
 * Searches a table's people by name. buscar sends the table id from the idMesaGenerica extra and
 * the typed name, and shows the matches in the container through the same list fragment that
 * PedidoUsuarios uses.
 */
package com.quaderen;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import base.BaseActivity;
import garcom.ui.ApiClient;

/**
 * Finds people of the order's table by a part of their name; ticking one puts them in the order.
 */
public class Search extends BaseActivity
{
    EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        nameInput = (EditText) findViewById(R.id.etnome);

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle("Buscar");
    }

    public void buscar(View view)
    {
        String name = nameInput.getText().toString();

        // Only an empty field is refused. The text is not trimmed, so spaces alone pass as a name.
        if (name.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Informe o nome!", Toast.LENGTH_SHORT).show();
        } else {
            ApiClient api = new ApiClient(this);
            // Uri.encode escapes spaces, '&' and similar characters, so the name stays a single
            // query value.
            api.loadOrderUsersFragment("apimesa/usuariosmesa?mesa_generica_id="+getIntent().getIntExtra("idMesaGenerica", 0)
                    +"&nome="+Uri.encode(name), getSupportFragmentManager());
        }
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
