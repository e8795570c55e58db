/*
 * Lets the user set the server address that ApiClient puts in front of every request path. When
 * the screen opens, the field is filled from the stored setting or its default. salvar checks the
 * value, normalizes it and stores it in the default SharedPreferences under
 * ApiClient.SERVER_SETTING.
 */
package com.quaderen;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import base.BaseActivity;
import garcom.ui.ApiClient;

/**
 * The settings screen: the address of the server the app talks to.
 */
public class Configuracoes extends BaseActivity
{
    EditText serverInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracoes);

        serverInput = (EditText) findViewById(R.id.etservidor);
        serverInput.setText(ApiClient.getServerAddress(this));

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle("Configurações");
    }

    public void salvar(View view)
    {
        // Trimmed so that surrounding spaces never become part of request URLs.
        String address = serverInput.getText().toString().trim();

        if (address.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Informe o endereço do servidor!", Toast.LENGTH_SHORT).show();
        } else {
            // the calls' paths are appended to the address
            if (!address.endsWith("/")) {
                address += "/";
            }
            // apply writes in the background, and the next ApiClient request reads the new value.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(ApiClient.SERVER_SETTING, address).apply();
            Toast.makeText(getApplicationContext(), "Configurações salvas", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // The up arrow closes this screen and returns to whatever opened it.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
