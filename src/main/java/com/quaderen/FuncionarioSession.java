/*
 * Stores the waiter's id, name, email and company id in a private preferences file and reads back
 * the id and company id. An empty id, which is the default when nothing is stored, means nobody is
 * logged in.
 */
package com.quaderen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in waiter in SharedPreferences.
 */
public class FuncionarioSession {

    private static final String PREFS = "FuncionarioSession";
    private final SharedPreferences prefs;

    public FuncionarioSession(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void store(String id, String nome, String email, String empresaId) {
        prefs.edit().putString("id", id).putString("nome", nome).putString("email", email)
                .putString("empresa_id", empresaId).apply();
    }

    public String getCodigo() {
        return prefs.getString("id", "");
    }

    public String getCodigoEmpresa() {
        return prefs.getString("empresa_id", "");
    }

    public boolean isLoggedIn() {
        return !getCodigo().isEmpty();
    }

    public void logout() {
        // Removes every key in this file, so isLoggedIn becomes false.
        prefs.edit().clear().apply();
    }
}
