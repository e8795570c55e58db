/*
 * Lists the users seated at a table and lets staff add more, either as a named guest or as a
 * registered user identified by a PP Code that is scanned or typed. loadUsuarios reads the table
 * id and the table QR code from the launching intent into fields, and every later action relies on
 * those fields. Ordering passes the id on to PedidoCardapio. All three add paths post to
 * apimesa/abrirmesa with mesa_qrcode plus either convidado_nome or usuario_qrcode. Pull-to-refresh
 * reloads the user list.
 */
package com.quaderen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;

import java.util.HashMap;

import base.BaseActivity;
import garcom.ui.ApiClient;
import touch.TouchFeedbackListener;

public class DetalheMesa extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Static and replaced on each onCreate, so it refers to the latest instance's layout.
     */
    public static SwipeRefreshLayout swipeRefreshLayout;
    FuncionarioSession session;
    Integer mesaGenericaId;
    String guestName;
    /**
     * Filled in loadUsuarios. It is null when the intent lacks qrCodeMesaGenerica, and that null
     * is then put into every abrirmesa params map.
     */
    String qrCodeMesa;
    /**
     * Kept as fields because the dialog button listeners read them after addUsuarioConvidado or
     * showPpCodeDialog has already returned.
     */
    EditText guestNameInput;
    EditText ppCodeInput;
    ImageView addUserButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mesa_detalhe);

        session = new FuncionarioSession(getApplicationContext());

        // Must run before any add or order action, since it is what fills mesaGenericaId and
        // qrCodeMesa.
        loadUsuarios();

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle("Usuários Mesa");

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        addUserButton = (ImageView) findViewById(R.id.btnAddUsuarioCadastrado);
        addUserButton.setOnTouchListener(new TouchFeedbackListener());
        // Long-pressing the add button opens the manual PP Code prompt. Returning true consumes
        // the gesture, so no ordinary click follows it.
        addUserButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPpCodeDialog();

                return true;
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // The spinner is turned off right after loadUsuarios returns, so it only covers the time
        // spent in that call.
        swipeRefreshLayout.setRefreshing(true);
        loadUsuarios();
        swipeRefreshLayout.setRefreshing(false);
    }

    public void loadUsuarios()
    {
        // Both values are re-read on every refresh. A missing idMesaGenerica becomes 0, so table 5
        // yields apimesa/usuariosmesa?mesa_generica_id=5 and no extra yields mesa_generica_id=0.
        mesaGenericaId = getIntent().getIntExtra("idMesaGenerica", 0);
        qrCodeMesa = getIntent().getStringExtra("qrCodeMesaGenerica");

        ApiClient api = new ApiClient(this);
        api.loadTableUsersFragment("apimesa/usuariosmesa?mesa_generica_id="+this.mesaGenericaId, getSupportFragmentManager());
    }

    public void fazerPedido(View view)
    {
        Intent pedidoCardapioActivity = new Intent(this, PedidoCardapio.class);
        // Hands the table id on, so the menu screen works with the same table this one was opened
        // for.
        pedidoCardapioActivity.putExtra("idMesaGenerica", mesaGenericaId);
        startActivity(pedidoCardapioActivity);
    }

    public void addUsuarioConvidado(View view)
    {
        View promptView;
        LayoutInflater li = LayoutInflater.from(this);
        promptView = li.inflate(R.layout.prompt_nomeconvidado, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("Nome do convidado");

        guestNameInput = (EditText) promptView.findViewById(R.id.edittext_texto);

        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Adicionar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only an empty name is rejected. Builder buttons close the dialog on any
                        // click, so after the toast the user must reopen the prompt.
                        if (guestNameInput.getText().toString().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Informe o nome do convidado!", Toast.LENGTH_SHORT).show();

                        } else {
                            ApiClient api = new ApiClient(getApplication());
                            guestName = guestNameInput.getText().toString();

                            HashMap<String, String> params = new HashMap<>();
                            // Guest form of the abrirmesa request: the table QR code plus the
                            // typed name, with no user code.
                            params.put("mesa_qrcode", qrCodeMesa);
                            params.put("convidado_nome", guestName);

                            api.submitTableRequest("apimesa/abrirmesa", params);
                        }
                    }
                })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        AlertDialog alertD = alertDialogBuilder.create();

        alertD.show();
    }

    public void addUsuarioCadstrado(View view)
    {
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        // Request code 0 is what onActivityResult checks to recognise the scanner's reply.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with other request codes, or a cancelled scan, are ignored. The intent is only
        // read once the result is RESULT_OK.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The scanned text is used as the user's PP Code, in the same usuario_qrcode field
                // the typed prompt sends.
                String ppCode = intent.getStringExtra("SCAN_RESULT");

                ApiClient api = new ApiClient(this);
                HashMap<String, String> params = new HashMap<>();
                params.put("mesa_qrcode", qrCodeMesa);
                params.put("usuario_qrcode", ppCode);

                api.submitTableRequest("apimesa/abrirmesa", params);
            }
        }
    }

    public void showPpCodeDialog()
    {
        View promptView;
        LayoutInflater li = LayoutInflater.from(this);
        promptView = li.inflate(R.layout.prompt_qrcode, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("PP Code");

        ppCodeInput = (EditText) promptView.findViewById(R.id.edittext_texto);

        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Adicionar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An empty code shows a toast, and the dialog still closes, since builder
                        // buttons always dismiss it.
                        if (ppCodeInput.getText().toString().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Informe o PP Code!", Toast.LENGTH_SHORT).show();

                        } else {
                            ApiClient api = new ApiClient(getApplication());

                            HashMap<String, String> params = new HashMap<>();
                            params.put("mesa_qrcode", qrCodeMesa);
                            params.put("usuario_qrcode", ppCodeInput.getText().toString());

                            api.submitTableRequest("apimesa/abrirmesa", params);
                        }
                    }
                })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        AlertDialog alertD = alertDialogBuilder.create();

        alertD.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // Closing on the up arrow returns to the activity that launched this one.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        // These overrides only call the superclass, so lifecycle handling is whatever BaseActivity
        // does.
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
