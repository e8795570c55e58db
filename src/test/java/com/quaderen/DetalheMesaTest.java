/*
 * Exercises the table detail screen: adding a guest and a registered user through the text dialog,
 * refusing empty input, and moving a user to another table chosen in a spinner.
 */
package com.quaderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import screens.TableUsersFragment;

public class DetalheMesaTest extends ServerTest {

    /**
     * Builds the intent the detail screen expects, pairing table id n with the QR code MESA-n.
     */
    static DetalheMesa table(int id) {
        return start(DetalheMesa.class, new Intent().putExtra("idMesaGenerica", id).putExtra("qrCodeMesaGenerica", "MESA-" + id));
    }

    /**
     * Fills the open dialog's text field and confirms it with the Adicionar button.
     */
    private static void type(String text) {
        ((EditText) dialog().findViewById(R.id.edittext_texto)).setText(text);
        click("Adicionar");
    }

    @Test
    public void addsAGuestAndARegisteredUser() {
        DetalheMesa table = table(1);
        assertEquals(List.of("Rafael | Usuário convidado"), rows(list(table)));
        press(table, "Convidado");
        type("Lia");
        // A successful add leaves the screen by starting MainActivity.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // A long click on this button is used to open the code dialog.
        table.findViewById(R.id.btnAddUsuarioCadastrado).performLongClick();
        type("PP-1001");
        next();
        // A new screen is started so the list is fetched again from the server.
        assertEquals(List.of("Rafael | Usuário convidado", "Lia | Usuário convidado", "João Silva | Usuário Pay Phone"),
                rows(list(table(1))));
    }

    @Test
    public void emptyNameOrPpCodeIsRefused() {
        DetalheMesa table = table(1);
        press(table, "Convidado");
        type("");
        assertEquals("Informe o nome do convidado!", ShadowToast.getTextOfLatestToast());
        table.findViewById(R.id.btnAddUsuarioCadastrado).performLongClick();
        type("");
        assertEquals("Informe o PP Code!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void movesAUserToAnotherTable() {
        DetalheMesa table = table(1);
        list(table);
        // a company with no tables: nothing to pick, nothing is moved
        new FuncionarioSession(table).store("1", "Ana Garçom", "ana@bar.com", "9");
        contextMenu(table, R.id.item2, 0);
        // The destination spinner is filled asynchronously, so the test waits for its adapter
        // before pressing Transferir.
        until(() -> TableUsersFragment.destinationSpinner.getAdapter() != null);
        click("Transferir");
        assertEquals("Selecione a mesa de destino", ShadowToast.getTextOfLatestToast());
        // Restores the default session, whose company has tables to offer.
        super.login();
        contextMenu(table, R.id.item2, 0);
        Spinner spinner = TableUsersFragment.destinationSpinner;
        until(() -> spinner.getAdapter() != null);
        // Position 5 is the sixth table, which the next intent must carry as id 6.
        spinner.setSelection(5);
        click("Transferir");
        click("Sim");
        Intent moved = next();
        assertEquals(6, moved.getIntExtra("idMesaGenerica", 0));
        assertEquals(List.of("Rafael | Usuário convidado"), rows(list(start(DetalheMesa.class, moved))));
        // After the move, the origin table has no users left.
        assertEquals(List.of(), rows(list(table(1))));
    }
}
