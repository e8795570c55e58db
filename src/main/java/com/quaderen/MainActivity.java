/*
 * Serves as the waiter's home screen. On creation it builds a navigation drawer, asks the server
 * for the signed-in employee's data and open tables, registers for push messages when Play
 * Services and a network are present, and requests camera and storage permissions. Drawer choices
 * reload the open tables, start other activities, or run a two-step dialog flow: pick a table,
 * then pick a user type, then open the table through ApiClient. The picked table is kept in
 * selectedTable so that a QR scan started from the second dialog can finish the request in
 * onActivityResult. The static spinner, refresh layout and GCM fields outlive any one instance,
 * and session must be set in onCreate before any method that reads employee or company codes.
 */
package com.quaderen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.zxing.client.android.CaptureActivity;

import garcom.ui.ApiClient;
import base.BaseActivity;
import gcm.NotificationHelper;
import model.NavItem;
import model.TableItem;
import screens.NavigationAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	
	// GCM variables
	public static GoogleCloudMessaging gcm;
	/**
	 * Passed to gcm.register in registerGcm; registrationId receives the result and stays empty
	 * until a registration succeeds, which is what onCreate checks before registering again.
	 */
	public static String senderId="YOUR_GCM_SENDER_ID";
	public static String registrationId="";
	
	/**
	 * Static and assigned in onCreate, so it refers to the layout of the most recently created
	 * instance.
	 */
	public static SwipeRefreshLayout swipeRefresh; // a swipe to refresh feature
	/**
	 * The camera and storage requests both use this same code, so a result for one cannot be told
	 * apart from the other by code alone.
	 */
	private final int permissionRequestCode=123;
	/**
	 * Assigned in showTablePicker before the table list is requested, and read by both the
	 * picker's Próximo button and showUserTypeDialog.
	 */
	public static Spinner tableSpinner;
    
	private Tracker tracker; //analytics
	
	 /**
	  * Created in onCreate; loadOpenTables, showTablePicker and sendRegistrationId read the
	  * employee or company code from it, so none of them may run before onCreate.
	  */
	 FuncionarioSession session;
	
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
	private View leftDrawerView;
	private NavigationAdapter navAdapter;

	/**
	 * Used only by checkPlayServices, to post a notification when the Play Services error cannot
	 * be resolved by the user.
	 */
	NotificationHelper gcmHelper = new NotificationHelper();
	
	/**
	 * Asks for confirmation before moving a user who is already at a table, and posts
	 * apimesa/trocarmesa only on Sim. The user is identified by usuarioQrcode when it is
	 * non-empty, by convidadoId when it is non-zero, or by both; when neither is set, only the two
	 * table fields are sent. usuarioQrcode must not be null, because isEmpty is called on it. The
	 * method is static so it can be called with any context.
	 */
	static public void confirmTableChange(final Context context,final String usuarioQrcode,final int convidadoId,final int mesaAtualId,final String mesaNovaQrcode){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	                //Yes button clicked
	            	ApiClient api = new ApiClient(context);
	            	HashMap<String,String> params=new HashMap<String,String>();
	            	
	            	if(!usuarioQrcode.isEmpty()){//usuario pelo qrcode
        	    		params.put("usuario_qrcode", usuarioQrcode);
            		}
	            	if(convidadoId!=0){//usuario pelo convidado_id
      						params.put("convidado_id", String.valueOf(convidadoId));
	            	}
	            	//envia a mesa antiga e a mesa nova
  						params.put("mesa_generica_atual_id", String.valueOf(mesaAtualId));
  						params.put("mesa_generica_nova_qrcode", mesaNovaQrcode);
					
 					api.submitAndOpenDetail("apimesa/trocarmesa", 
 						params);
	                break;
	
	            case DialogInterface.BUTTON_NEGATIVE:
	                //No button clicked
	                break;
	            }
	        }
	    };

	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setMessage("Este usuário já está numa mesa. Deseja realmente trocá-lo?").setCancelable(true).setPositiveButton("Sim", dialogClickListener)
	    .setNegativeButton("Não", dialogClickListener).show();
	}
	
	
	EditText guestNameField;
	EditText ppCodeField;
	RadioButton guestRadio;
	RadioButton typedPpCodeRadio;
	RadioButton qrRadio;

	private String guestName;

	private TableItem selectedTable;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);    	

   	 //analytics
   	 getTracker();
   	 
        session=new FuncionarioSession(getApplicationContext());
   	 
        // The employee code taken from the session forms part of the user data URL, for example
        // "...funcionario?id=" followed by that code.
        String userId=session.getCodigo();
        ApiClient api = new ApiClient(this);                
        api.loadUserData("apifuncionarios/funcionario?id="+userId);

        
        // carrega a navegação da aplicação, incluindo a ActionBar
        setupDrawer();
        
    	loadOpenTables();
        
	    // A menuAberto extra equal to "false" closes the drawer that setupDrawerList has just
	    // opened; any other value, or no extra at all, leaves the drawer open.
	    if(getIntent().hasExtra("menuAberto")){
	    	if(getIntent().getStringExtra("menuAberto").equals("false")){
	    		drawerLayout.closeDrawer(leftDrawerView);
	    	}
	    }
        // instantiate SwipeRefreshLayout
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);   
        
        // Push notifications
        if(checkPlayServices() && isNetworkAvailable()){        	        	        
            gcm = GoogleCloudMessaging.getInstance(this); 
        	// Because registrationId is static, a later onCreate in the same process skips
        	// registration once a registration has succeeded.
        	if(registrationId.isEmpty()){
        		registerGcm();        	       	                        
        	}
        }
        
        // Each missing permission gets its own request, so when both are missing two requests are
        // made one after the other.
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
        }
        
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        
    }    
    
    //analytics functions

	synchronized public Tracker getTracker() {
	    // Builds the tracker once from R.xml.app_tracker and then returns the same instance;
	    // synchronized so that concurrent first calls cannot create two trackers.
	    if (tracker == null) {
	    	GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	    	  tracker = analytics.newTracker(R.xml.app_tracker);
	    }
	    return tracker;
	}
	
	//swipe to refresh functions
	
	@Override
    public void onRefresh() {
		// The indicator is cleared as soon as loadOpenTables returns, so it stays visible only for
		// as long as that call blocks.
		swipeRefresh.setRefreshing(true);
        // refresh the table list
		loadOpenTables();
        swipeRefresh.setRefreshing(false);
    }
	   
    
    // inicializa o menu de navegação
    private ArrayList<NavItem> buildNavItems(){
    	// The list order fixes the positions used by selectDrawerItem (0 Início through 4
    	// Configurações); reordering these entries requires changing that switch as well.
    	ArrayList<NavItem> navItems = new ArrayList<NavItem>();
		navItems.add(new NavItem("Início",R.drawable.ic_nav1, R.drawable.ic_nav1_sel));
		navItems.add(new NavItem("Ver Mesas",R.drawable.ic_nav7, R.drawable.ic_nav7_sel));
		navItems.add(new NavItem("Abrir Mesa",R.drawable.ic_nav4, R.drawable.ic_nav4_sel));
		navItems.add(new NavItem("Pedidos",R.drawable.ic_nav2, R.drawable.ic_nav2_sel));
		navItems.add(new NavItem("Configurações",R.drawable.ic_nav6, R.drawable.ic_nav6_sel));
		return navItems;
    }

    // find out which nav item was selected
    private void selectDrawerItem(int position) {
		 // Guards the highlight for the case where the adapter has not been built yet.
		 if(navAdapter != null){
			 navAdapter.setSelectedPosition(position); // set the clicked on item as selected
		 }
		 // Positions 0 and 1 both reload the open tables; any position above 4 only moves the
		 // highlight.
		 switch(position){
		 	case 0:
		 		loadOpenTables();
		 		break;
		 	case 1:
		 		loadOpenTables();
			 	break;
		 	case 2:
		 		showTablePicker();
		 		break;
		 	case 3:
		 		startActivity(new Intent(this,PedidosActivity.class));
		 		break;
		 	case 4:
		 		startActivity(new Intent(this,Configuracoes.class));
		 		break;
		 }
    }
	
    // caixa de escolha da mesa
    public void showTablePicker() {
    	
    	  //Prompt for mesa
    	  View promptsView = LayoutInflater.from(this).inflate(R.layout.prompt_nummesa, null);
    	  
   		  // abre uma janela para selecionar a mesa
    	  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    	  alertDialogBuilder.setView(promptsView);
    	  alertDialogBuilder.setTitle("Selecione a mesa");

    	  // Stored in the static field before the request starts, so the Próximo listener and
    	  // showUserTypeDialog read this dialog's spinner.
    	  tableSpinner=(Spinner) promptsView.findViewById(R.id.SPnumeromesa);

			// carrega a lista de mesas da empresa
			ApiClient api = new ApiClient(promptsView.getContext());                
			
	        // The tables are filtered by the company code from the session, and "MainActivity" is
	        // passed to the loader as the caller tag.
	        api.loadTableSpinner("apimesa/mesas?empresa_id="+session.getCodigoEmpresa(), "MainActivity");
 
    	    alertDialogBuilder
    	      .setCancelable(false)
    	      .setPositiveButton("Próximo",
    	        new DialogInterface.OnClickListener() {
    	          public void onClick(DialogInterface dialog,int id) {
    	            // nothing is picked while the list is loading or the company has no tables
    	            if(tableSpinner.getSelectedItem()==null){
    	            	Toast.makeText(getApplicationContext(),"Selecione a mesa", Toast.LENGTH_SHORT).show();
    	            	return;
    	            }
    	            showUserTypeDialog(); // mostra tela de seleção de tipos de usuários
    	          }
    	        })
    	      .setNegativeButton("Cancelar",
    	        new DialogInterface.OnClickListener() {
    	          public void onClick(DialogInterface dialog,int id) {
    	            dialog.cancel();
    	          }
    	      });
    	 
    	    // cria o diálogo através do builder
    	    AlertDialog alertDialog = alertDialogBuilder.create();
    	 
    	    // exibe o diálogo
    	    alertDialog.show();
    }
    
    
    /**
     * Second step of opening a table. It offers three ways to identify the customer: a guest name,
     * a typed PP Code or a scanned PP Code. It then sends apimesa/abrirmesa with mesa_qrcode plus
     * either convidado_nome or usuario_qrcode. The scanner choice does not send anything here;
     * onActivityResult sends the request once the scan comes back.
     */
    private void showUserTypeDialog() {
    	//Prompt for tipo de usuário
  	  	View promptsView = LayoutInflater.from(this).inflate(R.layout.prompt_tipousuario, null);
  	  	
 		  // abre uma janela para escolher o tipo de usuário
  	  	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
  	  	alertDialogBuilder.setView(promptsView);
  	  	alertDialogBuilder.setTitle("Escolha o tipo de usuário");

  	  	guestRadio=(RadioButton) promptsView.findViewById(R.id.RBconvidado);
  	  	qrRadio=(RadioButton) promptsView.findViewById(R.id.RBlerPPCode);
  	  	typedPpCodeRadio=(RadioButton) promptsView.findViewById(R.id.RBdigitarPPCode);
  	  	
  	  	guestRadio.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				guestNameField.setVisibility(EditText.VISIBLE); // exibe o campo para digitar o nome do convidado
				ppCodeField.setVisibility(EditText.INVISIBLE); // esconde o campo para digitar o PP Code
			} 		  	  		
  	  	});
  	  	
  	  	typedPpCodeRadio.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ppCodeField.setVisibility(EditText.VISIBLE); // exibe o campo para digitar o PP Code
				guestNameField.setVisibility(EditText.INVISIBLE); // esconde o campo para digitar o nome do convidado
			}
  	  		
  	  	});
  	  	
  	  	qrRadio.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				guestNameField.setVisibility(EditText.INVISIBLE); // esconde o campo para digitar o nome do convidado
				ppCodeField.setVisibility(EditText.INVISIBLE); // esconde o campo para digitar o PP Code
			}
  	  		
  	  	});

	  	  // Takes a snapshot of the table at the moment this dialog opens; the Próximo check has
	  	  // just made sure a table is selected, and later spinner changes do not affect this
	  	  // value.
	  	  selectedTable=(TableItem) tableSpinner.getSelectedItem();

  	  	// The radio listeners above read these fields only when a radio is clicked, which happens
  	  	// after these assignments, so setting them after the listeners still works.
  	  	guestNameField=(EditText) promptsView.findViewById(R.id.edittext_texto);
  	  	ppCodeField=(EditText) promptsView.findViewById(R.id.edittext_ppcode);
  	  	
  	  alertDialogBuilder
  	      .setCancelable(false)
  	      .setPositiveButton("Abrir mesa",
  	        new DialogInterface.OnClickListener() {
  	          public void onClick(DialogInterface dialog,int id) {
  	        	  HashMap<String,String> params;
  	        	  ApiClient api;

	  	          // The radios are checked in the order guest, typed code, scan. An empty text
	  	          // field or no checked radio only shows a toast; the dialog closes in every case,
	  	          // because the positive button dismisses it.
	  	          if(guestRadio.isChecked()){
	  	  	    	if(guestNameField.getText().toString().isEmpty()){
	  	  				Toast.makeText(getApplicationContext(),"Informe o nome do convidado!", Toast.LENGTH_SHORT).show();
	  	  	    	} else { 
	  	  	    		
	  	  			  	// This branch and the typed-code branch build ApiClient with the
	  	  			  	// Application context rather than the activity.
	  	  			  	api = new ApiClient(getApplication());
	  	  			  	
	  	  			  	guestName=guestNameField.getText().toString();
	  	  				params=new HashMap<String, String>();
	  	  				params.put("mesa_qrcode", selectedTable.getQrCode());
	  	  				params.put("convidado_nome", guestName);
	  	  				
	  	  				//opens the selected table
	  	  		        
	  	  		        api.submitTableRequest("apimesa/abrirmesa", params);
	  	  	    	}	  	      	  
	  	          } else 
	  	          if(typedPpCodeRadio.isChecked()){

	  	          	// Only sent once it has been replaced by non-empty text from the field.
	  	          	String ppCode="";
	  	          	if(ppCodeField.getText().toString().isEmpty()){
	  	  				Toast.makeText(getApplicationContext(),"Informe o PP Code!", Toast.LENGTH_SHORT).show();
	  	  	    	} else { 
	  	  	    		  ppCode=ppCodeField.getText().toString();
	  	  	    		
	  	  	    		// opens the table with the typed PP Code
	  			  	
		  			  	api = new ApiClient(getApplication());
		  				
		  				params=new HashMap<String, String>();
		  				
		  				params.put("mesa_qrcode", selectedTable.getQrCode());
		  				params.put("usuario_qrcode", ppCode);
		  				
		  				//opens the selected table
		  		        
		  		        api.submitTableRequest("apimesa/abrirmesa", params);
	  	  	    	}
	  	          } else
	  	          if(qrRadio.isChecked()){
	  	        	  // opens a scanner window 			
		                  Intent i = new Intent(getApplicationContext(), CaptureActivity.class);
		                  // Request code 0 is the value onActivityResult checks to recognise the
		                  // scanner's reply.
		                  startActivityForResult(i, 0);
			  		        
	  	          } else {

					Toast.makeText(getApplicationContext(),"Selecione o tipo de usuário", Toast.LENGTH_SHORT).show();
	  	          }

  	          }
  	        })
  	      .setNegativeButton("Cancelar",
  	        new DialogInterface.OnClickListener() {
  	          public void onClick(DialogInterface dialog,int id) {
  	           dialog.cancel();
  	          }
  	        });
  	 
  	    // cria o diálogo através do builder
  	    AlertDialog alertDialog = alertDialogBuilder.create();
  	    
  	    // exibe o diálogo
  	    alertDialog.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
         // Only a scanner reply (code 0) with RESULT_OK is handled; a cancelled scan does nothing.
         if (requestCode == 0) {
               if (resultCode == RESULT_OK) {
                      // The scanned text is sent as usuario_qrcode, exactly like a typed PP Code.
                      final String ppCode = intent.getStringExtra("SCAN_RESULT");
                      // a screen made anew while the scanner was open has no table picked
                      if (selectedTable == null) {
                             Toast.makeText(getApplicationContext(),"Selecione a mesa", Toast.LENGTH_SHORT).show();
                             return;
                      }
                        
                      ApiClient api = new ApiClient(this);
           				
           				HashMap<String,String> params=new HashMap<String, String>();
           				
           				params.put("mesa_qrcode", selectedTable.getQrCode());
           				params.put("usuario_qrcode", ppCode);
           				
           				//opens the selected table
           		        
           		        api.submitTableRequest("apimesa/abrirmesa", params);
               }
         }
    }

    // carrega a lista de mesas atualmente abertas e atendidas pelo usuário
	public void loadOpenTables(){
		ApiClient api = new ApiClient(this); // o contexto principal é setado em "this" (MainActivity)                
        // The open tables are filtered by the signed-in employee's code, and the support fragment
        // manager is passed so the list can be shown as a fragment.
        api.loadTablesFragment("apimesa/mesasabertasfuncionario?funcionario_id="+session.getCodigo(),getSupportFragmentManager());
	}
	
    // atualiza o título da janela
    private void updateTitle() {
        // if the drawer is shown
       if (drawerLayout.isDrawerOpen(leftDrawerView)) {
           // When the back stack is not empty, the branch below overwrites this title.
           getActionBar().setTitle("Pay Phone - Garçom");
           
       }
       // Uses the name of the newest back-stack entry; with 3 entries, for example, it reads index
       // 2. With an empty stack, the title is left as it was.
       if(getSupportFragmentManager().getBackStackEntryCount() != 0){
    	   String title = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
    	   getActionBar().setTitle(title);
       }
   }
    
 // inicializa a navegação da aplicação com a ActionBar
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Opening the drawer sets the title to "Menu" and the icon; closing it recomputes the
        // title through updateTitle.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                updateTitle();              
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle("Menu");
                getActionBar().setIcon(R.drawable.icon);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // setupDrawerList runs next and opens the drawer again, so the screen starts with the
        // drawer open unless onCreate closes it through the menuAberto extra.
        drawerLayout.closeDrawers();

        setupDrawerList();
    }


    private void setupDrawerList() {
        // Must be assigned before openDrawer below and before onCreate's closeDrawer, both of
        // which use it.
        leftDrawerView = findViewById(R.id.left);
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        navAdapter= new NavigationAdapter(this,buildNavItems());
        drawerList.setAdapter(navAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
            	// The drawer is closed first, so an activity started by selectDrawerItem opens
            	// over a closed drawer.
            	drawerLayout.closeDrawers();

                // menu's items click listeners
            	selectDrawerItem(i);
            }
        });
        drawerLayout.openDrawer(leftDrawerView);
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the new configuration to the toggle so its indicator follows the change.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the home icon first, which opens or closes the drawer; other
        // items fall through to the base class.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the toggle's indicator with the drawer state after the activity has restored it.
        drawerToggle.syncState();
    }
    
	
	
	//Realiza o logoff 
	public void realizaLogoff(View v)
		{
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            // A new session object is built here instead of the field; logout is called on
		            // it and then the activity finishes.
		            FuncionarioSession session = new FuncionarioSession(getApplicationContext());
					// caso o usuário clique em Sim, efetua o logoff do usuário
					session.logout();
					finish();		            
		            break;
		
		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Deseja realmente sair?").setCancelable(true).setPositiveButton("Sim", dialogClickListener)
		    .setNegativeButton("Não", dialogClickListener).show();
		
		}   
	
	@Override
	public void onBackPressed(){
		
		// Replaces the default back behaviour: the activity finishes only after Sim is chosen, and
		// Não or cancelling keeps it open.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            //Yes button clicked
		            finish();
		            break;
		
		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Deseja realmente sair?").setCancelable(true).setPositiveButton("Sim", dialogClickListener)
		    .setNegativeButton("Não", dialogClickListener).show();
	}

	/**
	 * Returns true only when Play Services reports SUCCESS. An error the user can fix shows the
	 * platform dialog with request code 9000; any other error posts a notification and finishes
	 * the activity. onResume also calls this, so the dialog can appear again each time the screen
	 * returns.
	 */
	public boolean checkPlayServices(){
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						9000).show();
			} else {
				
				    gcmHelper.showNotification(this, "PlayServices sem suporte", "Verifique se o PlayServices está instalado em seu dispositivo.");
				finish();
			}
			
			return false;
		}
		return true;
	} 

	public boolean isNetworkAvailable() {
		boolean result = false;
		// Returns true only when the active network is Wi-Fi or mobile and connected; no manager,
		// no active network, or any other network type gives false.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if(manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null){
				result = false;
			} else {
					int netType = info.getType();
					if(netType == ConnectivityManager.TYPE_WIFI || 
							netType == ConnectivityManager.TYPE_MOBILE){
						return info.isConnected();
					}
			}								
		}
		return result;
	}

	     public void registerGcm(){
		// Runs registration on a background thread because gcm.register blocks. An IOException's
		// message is shown through runOnUiThread. onPostExecute runs on the main thread after
		// either outcome and calls sendRegistrationId with whatever value registrationId holds at
		// that point.
		new AsyncTask(){
			   @Override
			   protected Object doInBackground(Object... params) {			    	
	    	        try {
	    	            // Creates the instance here when registerGcm runs before onCreate has
	    	            // assigned gcm.
	    	            if (gcm == null) {
	    	                gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
	    	            }
	    	            registrationId = gcm.register(senderId);
	    	        } catch (final IOException ex) {
	    	            // a mensagem só pode ser exibida na thread principal
	    	            runOnUiThread(new Runnable() {
	    	                @Override
	    	                public void run() {
	    	                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
	    	                }
	    	            });
	    	        }
	    	        return null;
	    	   }
			    
				@Override
				public void onPostExecute(Object result) {
					sendRegistrationId();				        					    
			    }
	    	}.execute(null,null,null);	    	
	    }
	     
	     /**
	      * Sends the employee code from the session together with the current registrationId to
	      * apimesa-independent endpoint apifuncionarios/atualizarregid through submitSilently.
	      */
	     public void sendRegistrationId(){
	    	 ApiClient api = new ApiClient(getApplicationContext());
		   	  	 
		   	    HashMap<String, String> params;
		   	    params = new HashMap(); 
		   		 
		   	    params.put("id", session.getCodigo());
		   	    params.put("regid", registrationId);
		   	  
		   	    api.submitSilently("apifuncionarios/atualizarregid", params);
	     }     


	@Override
	public void onResume(){
		super.onResume();
		
		// Ignores the return value; the call is made for its side effects, either the error dialog
		// or the notification and finish.
		checkPlayServices();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
}
