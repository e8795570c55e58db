/*
 * Covers the login screen, the persisted session, logoff and the saved server address. login() is
 * overridden so each test starts logged out, and requests go to the shared test server set up by
 * ServerTest.
 */
package com.quaderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import garcom.ui.ApiClient;

public class LoginTest extends ServerTest {

    /**
     * Left empty so no session exists before a test types credentials.
     */
    @Override
    protected void login() {
    }

    private Login typeLogin(String email, String pass) {
        Login login = start(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.etemail)).setText(email);
        ((EditText) login.findViewById(R.id.etpass)).setText(pass);
        press(login, "Entrar");
        return login;
    }

    @Test
    public void goodLoginOpensMainAndStaysLoggedIn() throws Exception {
        // a relay in front of the stand-in records each address the app asks for
        List<String> addresses = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back for the settings below.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request is logged by URI and then answered by the shared server, so the app sees
        // the same responses.
        relay.createContext("/", exchange -> {
            addresses.add(exchange.getRequestURI().toString());
            server.handle(exchange);
        });
        relay.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ApiClient.SERVER_SETTING, "http://127.0.0.1:" + relay.getAddress().getPort() + "/").commit();
        Login login = typeLogin("ana@bar.com", "senha123");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        relay.stop(0);
        // A successful login makes exactly one request.
        assertEquals(1, addresses.size());
        // The password must not appear in the request URI, query string included.
        assertFalse(addresses.get(0).contains("senha123"));
        assertTrue(login.isFinishing());
        // The session now holds the company code returned by the server.
        assertEquals("1", new FuncionarioSession(login).getCodigoEmpresa());

        // A second login screen finishes at once and forwards to MainActivity, because the session
        // was persisted.
        Login again = start(Login.class, new Intent());
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login login = typeLogin("ana@bar.com", "errada");
        // The error toast follows an asynchronous response, so the test polls for it.
        until(() -> "Senha incorreta".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(new FuncionarioSession(login).isLoggedIn());
    }

    @Test
    public void emptyFieldIsRefused() {
        typeLogin("ana@bar.com", "");
        assertEquals("Preencha os campos acima", ShadowToast.getTextOfLatestToast());
        // An empty password starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logoffClearsTheSession() {
        super.login();
        MainActivity main = start(MainActivity.class, new Intent());
        TextView name = (TextView) main.findViewById(R.id.nome_funcionario);
        // Waits until the drawer shows the logged-in name, which loads asynchronously.
        until(() -> name.getText().toString().equals("Ana Garçom"));
        // Sair is looked up only inside the left drawer view.
        press(main.findViewById(R.id.left), "Sair");
        click("Sim");
        assertFalse(new FuncionarioSession(main).isLoggedIn());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theSavedServerAddressIsTheOneTheNextCallUses() {
        // Port 1 is not expected to answer, so a successful login below shows that the newly saved
        // address was used.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ApiClient.SERVER_SETTING, "http://127.0.0.1:1/").commit();
        Configuracoes settings = start(Configuracoes.class, new Intent());
        EditText field = (EditText) settings.findViewById(R.id.etservidor);
        field.setText("");
        press(settings, "Salvar");
        assertEquals("Informe o endereço do servidor!", ShadowToast.getTextOfLatestToast());

        // The test server's address with its last character removed; the login must still succeed.
        field.setText(address.substring(0, address.length() - 1));
        press(settings, "Salvar");
        typeLogin("ana@bar.com", "senha123");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}
