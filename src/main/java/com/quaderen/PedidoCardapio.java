/*
 * Shows the company's menu and lets the waiter enter a consumption by hand. onCreate loads the
 * menu into a fragment using the company code from the session. addCardapioOutros opens a dialog
 * with a consumption-type spinner, a name field with suggestions, a quantity field and a price
 * field. On Adicionar it checks these values and starts PedidoUsuarios with them, together with
 * the idMesaGenerica extra this activity received.
 */
package com.quaderen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import garcom.ui.ApiClient;
import base.BaseActivity;

public class PedidoCardapio  extends BaseActivity {

	private ArrayAdapter<CharSequence> consumoTypeAdapter;
	private ArrayAdapter<String> suggestionAdapter;
	private EditText quantityField;
	private EditText priceField;
	private AutoCompleteTextView itemNameField;
	private Spinner consumoSpinner;
	FuncionarioSession session;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido_cardapio);

        session=new FuncionarioSession(getApplicationContext());
        
        // The menu request is keyed by the company code from the session and shown as a fragment
        // through the support fragment manager.
        new ApiClient(this).loadMenuFragment("apicardapio/cardapio?empresa_id="+session.getCodigoEmpresa(),getSupportFragmentManager());
        
        Button btnNovoItem=(Button) findViewById(R.id.tab1);
        btnNovoItem.setText("Selecione um item ou clique para adicionar");
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Cardápio");
        
    }
    
    // adiciona outro item de consumo
	public void addCardapioOutros(View view){
	 	//prompt to add another consumption
		  View promptsView = LayoutInflater.from(this).inflate(R.layout.prompt_cardapiooutros, null);
		  
			  // abre uma janela para informar o consumo
		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		  alertDialogBuilder.setView(promptsView);
		  alertDialogBuilder.setTitle("Informar consumo");
		  
		  // The options come from R.array.tipo_consumo, and the selected text is what is later
		  // sent as tipoConsumo.
		  consumoSpinner=(Spinner) promptsView.findViewById(R.id.sptipoconsumo);
		  consumoTypeAdapter = ArrayAdapter.createFromResource(this,R.array.tipo_consumo, android.R.layout.simple_spinner_item);
		  consumoTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  consumoSpinner.setAdapter(consumoTypeAdapter);
		  
		  String[] suggestions=getResources().getStringArray(R.array.sugestoes_cardapio);
		  
		  suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, suggestions);
		  itemNameField=(AutoCompleteTextView) promptsView.findViewById(R.id.etcardapio_nome);
		  itemNameField.setAdapter(suggestionAdapter);
		  // Suggestions come from R.array.sugestoes_cardapio, but any other name may still be
		  // typed.
		  itemNameField.setThreshold(1); // o dropdown é exibido a partir do primeiro caractere
		  
		  quantityField=(EditText) promptsView.findViewById(R.id.etcardapio_qtd);
		  priceField=(EditText) promptsView.findViewById(R.id.etcardapio_preco);

		  alertDialogBuilder
		      .setCancelable(false)
		      .setPositiveButton("Adicionar",
		        new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog,int id) {
		        	  
		        	  // All three fields must be non-empty. When one is empty, only a toast
		        	  // appears and the dialog still closes.
		        	  if(itemNameField.getText().toString().isEmpty() || quantityField.getText().toString().isEmpty() || priceField.getText().toString().isEmpty()){

		  				Toast.makeText(getApplicationContext(),"Preencha todos os campos!", Toast.LENGTH_SHORT).show();
		  	    	} else {
		        		  // Quantities above 50 are refused: 51 shows the toast while 50 passes,
		        		  // and so do 0 and negative values. Text that is not a whole number makes
		        		  // parseInt throw.
		        		  if(Integer.parseInt(String.valueOf(quantityField.getText()))>50){
		        			  Toast.makeText(getApplicationContext(),"Quantidade máxima é 50!", Toast.LENGTH_SHORT).show();
		        		  } else {


				          	// carrega o pedido_usuario
				          	Intent intent = new Intent(getApplicationContext(), PedidoUsuarios.class);
							// The table id is forwarded from this activity's own intent and is 0
							// when that extra was not given.
							intent.putExtra("idMesaGenerica", getIntent().getIntExtra("idMesaGenerica", 0));
							intent.putExtra("nomeCardapio", itemNameField.getText().toString());
							intent.putExtra("tipoConsumo", consumoSpinner.getSelectedItem().toString());
							// The price is parsed as a double, so "12.5" gives 12.5, while "12,5"
							// makes parseDouble throw.
							intent.putExtra("preco", Double.parseDouble(String.valueOf(priceField.getText())));
							intent.putExtra("quantidade", Integer.parseInt(String.valueOf(quantityField.getText())));
							startActivity(intent);		        		  
		        	  	}
		        	  }
		          }
	  	        })
		      .setNegativeButton("Cancelar",
		        new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog,int id) {
		           dialog.cancel();
		          }
		        });
		 
		    AlertDialog alertDialog = alertDialogBuilder.create();
		    alertDialog.show();		  
	 	}    
    

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
               // The up arrow enabled in onCreate simply finishes this screen.
               finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
}
