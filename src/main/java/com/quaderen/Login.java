/*
 * Signs staff in. If the stored session already says logged in, it goes straight to MainActivity.
 * Otherwise it shows the login form, whose button posts the email and password to
 * apifuncionarios/login through ApiClient.
 */
package com.quaderen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import base.BaseActivity;
import garcom.ui.ApiClient;

public class Login extends BaseActivity
{
    EditText emailInput;
    EditText passwordInput;
    FuncionarioSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        session = new FuncionarioSession(getApplicationContext());

        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            // Finishing removes the login screen from the back stack. setContentView is skipped on
            // this path, so no form is ever built.
            finish();
        }
        else {
            setContentView(R.layout.login);
        }
    }

    public void realizaLogin(View view)
    {
        // Views are looked up on each attempt rather than in onCreate, which never inflates them
        // when a session already exists.
        emailInput = (EditText) findViewById(R.id.etemail);
        passwordInput = (EditText) findViewById(R.id.etpass);

        String email = emailInput.getText().toString();
        String pass = passwordInput.getText().toString();

        // Both fields must be non-empty. Whitespace alone still passes, since isEmpty only checks
        // length.
        if((!email.isEmpty()) && (!pass.isEmpty()))
        {
            ApiClient api = new ApiClient(this);
            // sent in the request's body, so the password stays out of addresses and their logs
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", email);
            params.put("pass", pass);
            api.login("apifuncionarios/login", params);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Preencha os campos acima", Toast.LENGTH_SHORT).show();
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
