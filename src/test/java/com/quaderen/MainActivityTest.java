/*
 * Exercises opening tables from MainActivity. The drawer's Abrir Mesa entry, a table spinner and a
 * user-type dialog lead to a guest name, a typed code or a scanned QR code. Each success restarts
 * MainActivity, whose list of open tables is then checked, and each missing input must show a
 * toast and send nothing.
 */
package com.quaderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class MainActivityTest extends ServerTest {
    /**
     * Reassigned by pick and by tests that start a fresh screen; scan hands results back to
     * whichever instance is current.
     */
    private MainActivity main;

    /** Opens the drawer's "Abrir Mesa", picks the table and the user type; returns the type dialog. */
    private AlertDialog pick(int table, String type) {
        // Drawer position 2 is clicked next. Table numbers are 1-based while the spinner is
        // 0-based, hence table - 1.
        main = start(MainActivity.class, new Intent());
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        until(() -> MainActivity.tableSpinner.getAdapter() != null);
        MainActivity.tableSpinner.setSelection(table - 1);
        click("Próximo");
        AlertDialog types = dialog();
        // With type null no option is pressed, leaving the dialog without a user type.
        if (type != null) press(types.getWindow().getDecorView(), type);
        return types;
    }

    private void submit(AlertDialog types, int field, String text) {
        ((EditText) types.findViewById(field)).setText(text);
        // Pressing Abrir mesa submits whatever was typed.
        click("Abrir mesa");
    }

    /** The open tables of the MainActivity the app returns to. */
    private List<String> reopened() {
        Intent intent = next();
        // The return intent must carry menuAberto as the string false, not as a boolean.
        assertEquals("false", intent.getStringExtra("menuAberto"));
        return rows(list(start(MainActivity.class, intent)));
    }

    /** Runs the scanner the app starts and hands its result back. */
    private void scan() {
        click("Abrir mesa");
        Intent scan = next();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity scanner = start(CaptureActivity.class, scan);
        // The scanner's result code and data are fed back to main as if the scan activity had
        // returned.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void openTablesAreListedAndATapOpensTheDetail() {
        main = start(MainActivity.class, new Intent());
        ListView list = list(main);
        // Only table 1 is open at the start.
        assertEquals(Arrays.asList("Mesa 1"), rows(list));
        list.performItemClick(null, 0, 0);
        Intent detail = next();
        assertEquals(DetalheMesa.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("idMesaGenerica", 0));
        assertEquals("MESA-1", detail.getStringExtra("qrCodeMesaGenerica"));
    }

    @Test
    public void opensATableForAGuestAndForATypedPpCode() throws Exception {
        submit(pick(2, "Convidado"), R.id.edittext_texto, "Lucas");
        assertEquals(Arrays.asList("Mesa 1", "Mesa 2"), reopened());
        // The server's user list for table 2 confirms that the guest was seated.
        assertTrue(get("apimesa/usuariosmesa?mesa_generica_id=2").contains("Lucas"));

        submit(pick(3, "Digitar PP Code"), R.id.edittext_ppcode, "PP-1001");
        assertEquals(Arrays.asList("Mesa 1", "Mesa 2", "Mesa 3"), reopened());
        assertTrue(get("apimesa/usuariosmesa?mesa_generica_id=3").contains("João Silva"));
    }

    @Test
    public void opensTablesForScannedPpCodesInEachQrMode() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "scan.png");
        // Lowercase letters, digits only, and uppercase with a hyphen push the encoder into byte,
        // numeric and alphanumeric mode respectively.
        String[] codes = {"pp-maria", "20230003", "PP-1004"};
        for (int i = 0; i < codes.length; i++) {
            BitMatrix matrix = new QRCodeWriter().encode(codes[i], BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) {
                // Set bits become black pixels and clear bits become white.
                for (int y = 0; y < 200; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
            // The same file is overwritten for each code before its scan.
            ImageIO.write(image, "png", picture);

            pick(4 + i, "Ler QR Code");
            scan();
            // Index i + 1 because table 1 is already open and listed first, e.g. table 4 at index
            // 1.
            assertEquals("Mesa " + (4 + i), reopened().get(i + 1));
        }
        // Table 5 was opened by the digits-only code, and its user list confirms the registered
        // person that code maps to.
        assertTrue(get("apimesa/usuariosmesa?mesa_generica_id=5").contains("Pedro Lima"));
    }

    @Test
    public void missingNameCodeTypeOrScanSendsNothing() throws Exception {
        submit(pick(2, "Convidado"), R.id.edittext_texto, "");
        assertEquals("Informe o nome do convidado!", ShadowToast.getTextOfLatestToast());
        submit(pick(2, "Digitar PP Code"), R.id.edittext_ppcode, "");
        assertEquals("Informe o PP Code!", ShadowToast.getTextOfLatestToast());
        // No type is picked before Abrir mesa is pressed.
        pick(2, null);
        click("Abrir mesa");
        assertEquals("Selecione o tipo de usuário", ShadowToast.getTextOfLatestToast());
        pick(2, "Ler QR Code");
        scan();
        // This scan must seat nobody: no activity starts, and the server still returns an empty
        // array for table 2.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("[]", get("apimesa/usuariosmesa?mesa_generica_id=2"));

        // a scan that comes back to a new screen, which has no table picked
        main = start(MainActivity.class, new Intent());
        // A scan result delivered to a fresh screen, with no table picked, is refused with a
        // toast.
        main.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PP-1004"));
        assertEquals("Selecione a mesa", ShadowToast.getTextOfLatestToast());
        // a company with no tables
        new FuncionarioSession(main).store("1", "Ana Garçom", "ana@bar.com", "9");
        // Clears the earlier toast so the next assertion can only pass on a new one.
        ShadowToast.reset();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        until(() -> MainActivity.tableSpinner.getAdapter() != null);
        click("Próximo");
        assertEquals("Selecione a mesa", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
