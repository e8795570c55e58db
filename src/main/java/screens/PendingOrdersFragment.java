/*
 * Shows pending orders and lets staff cancel or approve each one. onCreateView copies the list
 * given to the constructor, opens the employee session and binds the adapter. Each row's buttons
 * open a dialog, and confirming it sends a request carrying that row's record id. Scrolling also
 * switches a swipe-to-refresh control held in a static field of PedidosActivity.
 */
package screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderen.FuncionarioSession;
import com.quaderen.PedidosActivity;
import com.quaderen.R;

import base.BaseFragment;

import model.ConsumptionRecord;

import garcom.ui.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists pending orders. Each row has a cancel action and an approve action, and both send a
 * request for that row's record.
 */
@SuppressLint("ValidFragment")
public class PendingOrdersFragment extends BaseFragment {
	
	private ListView listView;
	private ArrayList<ConsumptionRecord> orders;
	/**
	 * The constructor always overwrites this initial empty list with the caller's list; passing
	 * null makes the copy in refreshOrders throw NullPointerException.
	 */
	private ArrayList sourceOrders=new ArrayList();
	/**
	 * Set in onCreateView and read only when an order is approved.
	 */
	FuncionarioSession session;
	
	public PendingOrdersFragment(ArrayList items) {
		this.sourceOrders=items;
	}
	 
	/**
	 * orders stays null until this runs, so the adapter must not be queried before onCreateView.
	 */
	private void refreshOrders(){
		// Shallow copy, taken again on every onCreateView. The records themselves are shared with
		// the caller.
		this.orders=new ArrayList(sourceOrders);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated with no parent, so the layout parameters of the XML root are not applied
		// against the container.
		View fragment = inflater.inflate(R.layout.list_pedidos, null);
		
		// The approve dialog reads the employee code from this session, so it must exist before
		// any row can be clicked.
		session = new FuncionarioSession(getActivity());
		refreshOrders();
		listView = (ListView) fragment.findViewById(R.id.list);
		// The adapter is bound after refreshOrders, so getCount never sees a null orders list.
		listView.setAdapter(new OrdersAdapter());
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Refresh is on only when row 0 is first and its top edge is not above the list.
			// firstVisibleItem 0 with top 0 enables it, while top -12 or firstVisibleItem 3
			// disables it. An empty list counts as top 0.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Check the scroll position for disable the swipe to refresh
				int top = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
				// Scroll events write to a static field of PedidosActivity, so that activity must
				// have set it before this list scrolls.
				PedidosActivity.swipeRefresh.setEnabled(firstVisibleItem == 0 && top >= 0);
			}
		});
				
		return fragment;
	}
	
	@Override
	public void onResume() {
		// Does nothing beyond the superclass; the list is not reloaded on resume, only when the
		// view is created again.
		super.onResume();	
	}
	
	private class OrdersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orders.size();
		}

        @Override 
        public Object getItem(int position){
            return getOrder(position);
        }
		
		/**
		 * Typed accessor used by getItem and getView; positions outside 0..size-1 throw
		 * IndexOutOfBoundsException.
		 */
		public ConsumptionRecord getOrder(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A recycled row keeps its old views, and every label and listener below is set again
			// for the new position.
			if (view == null)
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_pedidos, null);

			// Listeners are set again on every bind and capture this final record. A recycled view
			// therefore always acts on the record it currently shows.
			final ConsumptionRecord record = getOrder(position);
			TextView lbl1 = (TextView) view.findViewById(R.id.lbl1);
			TextView lbl2 = (TextView) view.findViewById(R.id.lbl2);
			lbl1.setText(record.getTitle());
			lbl2.setText("Mesa "+record.getTableNumber()+ " / Qtd: " +record.getQuantity());
			
			ImageView cancelIv = (ImageView)view.findViewById(R.id.IVcancel);
			cancelIv.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
			    	     // One listener object serves both buttons of the confirmation dialog and
			    	     // tells them apart by the which argument.
			    	     DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				         @Override
				         public void onClick(DialogInterface dialog, int which) {
				             switch (which){
				             case DialogInterface.BUTTON_POSITIVE:
                                  
				            	 // Only the positive button sends the cancel request. The negative
				            	 // button and a back-key dismissal, which setCancelable(true)
				            	 // allows, send nothing.
				            	 ApiClient rota = new ApiClient(getActivity());	
	                        	    HashMap<String, String> map_rota = new HashMap<String, String>();
	                        	    // The record id goes as a decimal string, e.g. 42 as "42", and
	                        	    // is the only parameter of the cancel request.
	                        	    map_rota.put("mesa_consumo_id", String.valueOf(record.getId()));
	                        	    rota.submitOrderAndOpenPedidos("apipedidos/cancelapedido", map_rota);
				                 break;

				             case DialogInterface.BUTTON_NEGATIVE:
				                 //No button clicked
				                 break;
				             }
				         }
				     };

				     AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					 builder.setMessage("Deseja realmente cancelar este pedido?").setCancelable(true).setPositiveButton("Sim", dialogClickListener)
				     .setNegativeButton("Não", dialogClickListener).show();
					
										
				}
			});
			
			ImageView checkIv = (ImageView)view.findViewById(R.id.IVcheck);
			checkIv.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					String titulo_consumo = record.getTitle();
					// A boxed Double, so the text below prints its default form, e.g. 8.5 rather
					// than 8.50.
					Double valor_saida = record.getPrice();
					int quantidade_consumo = record.getQuantity();
					// The total is unit price times quantity in double arithmetic, e.g. 12.5 x 3 =
					// 37.5. It is shown in Double's default text form, not rounded to cents.
					Double valor_total_consumo=valor_saida*quantidade_consumo;
					final String qtd_consumo= String.valueOf(quantidade_consumo);
					
			     	LayoutInflater li = LayoutInflater.from(getActivity());
					// The summary layout is inflated fresh on every tap, so each dialog gets its
					// own TextViews.
					View promptsView = li.inflate(R.layout.prompt_resumopedido, null);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			        alertDialogBuilder.setView(promptsView);
			        alertDialogBuilder.setTitle("Resumo do Pedido");
			        final TextView titulo_consumo_tv = (TextView) promptsView.findViewById(R.id.TVitem);
			        final TextView qtd_consumo_tv = (TextView) promptsView.findViewById(R.id.TVquantidade);
			        final TextView valor_total_consumo_tv = (TextView) promptsView.findViewById(R.id.TVvalortotal);
			        titulo_consumo_tv.setText(" " + titulo_consumo);
			        qtd_consumo_tv.setText(" " + qtd_consumo);
			        // For unit price 8.5 and quantity 2 this reads R$ 8.5 x 2 = 17.0.
			        valor_total_consumo_tv.setText(" R$ " + valor_saida+" x "+qtd_consumo+" = "+valor_total_consumo);
			         
			        // Not cancelable, so this dialog closes only through Confirmar or Cancelar.
			        alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("Confirmar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								ApiClient rota = new ApiClient(getActivity());	
                        	    HashMap<String, String> map_rota = new HashMap<String, String>();
                        	    // Sent under the same parameter name that the cancel request uses.
                        	    map_rota.put("mesa_consumo_id", String.valueOf(record.getId()));
                        	    // Unlike cancelling, approval also sends the logged-in employee's
                        	    // code.
                        	    map_rota.put("funcionario_id", session.getCodigo());
                        	    // Approval and cancel call different ApiClient methods, each with
                        	    // its own route.
                        	    rota.submitOrderAndReturnPedidos("apipedidos/aprovapedido", map_rota);
							}
						  })
					.setNegativeButton("Cancelar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// cancel() only closes the dialog; no request is sent on this
								// path.
								dialog.cancel();
							}
						});
						 
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
										
				}
			});
    
			return view;
		}

	}
}
