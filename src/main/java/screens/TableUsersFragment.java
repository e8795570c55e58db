/*
 * Lists the users seated at one table, each with a photo, a guest or registered label and a status
 * icon, and gives each row a long-press menu. From that menu the waiter opens the user's
 * consumption screen. The waiter can also pick a destination table in a dialog whose spinner is
 * filled through ApiClient, and the move is then confirmed through
 * MainActivity.confirmTableChange. While the list is scrolled away from its top, the scroll
 * listener turns off the host's swipe-to-refresh, so the gesture scrolls the list instead.
 */
package screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.quaderen.ConsumoUsuarioActivity;
import com.quaderen.DetalheMesa;
import com.quaderen.FuncionarioSession;
import com.quaderen.MainActivity;
import com.quaderen.R;

import base.BaseFragment;

import model.TableItem;
import model.UserItem;

import imaging.ImageTransformation;

import garcom.ui.ApiClient;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TableUsersFragment extends BaseFragment {

	private ListView listView;
	private ArrayList<UserItem> users;
	private ArrayList sourceUsers = new ArrayList();
	private FuncionarioSession session;
	private TableItem selectedTable;
	/**
	 * Public and static, so it holds the spinner of the last transfer dialog opened and is shared
	 * by every instance of this fragment.
	 */
	public static Spinner destinationSpinner;

	public TableUsersFragment(ArrayList items) {
		this.sourceUsers = items;
	}

	private void refreshUsers() {
		// Shallow copy: the adapter reads this list, while the UserItem objects are the caller's
		// own.
		this.users = new ArrayList(sourceUsers);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragment = inflater.inflate(R.layout.list_usuarios_mesa, null);

		refreshUsers();
		listView = (ListView) fragment.findViewById(R.id.list);
		listView.setAdapter(new TableUsersAdapter());
		// Created here and read by the transfer option to build the company's table query, so the
		// context menu relies on onCreateView having run.
		session = new FuncionarioSession(getActivity());

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Check the scroll position for disable the swipe to refresh
				int top = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
				// Example: with row 0 first and its top at 0, refresh is on; after scrolling it 10
				// pixels up, top is -10 and refresh turns off. DetalheMesa.swipeRefreshLayout is
				// static and must not be null whenever this listener runs.
				DetalheMesa.swipeRefreshLayout
						.setEnabled(firstVisibleItem == 0 && top >= 0);
			}
		});

		this.setHasOptionsMenu(true);
		// A long press on a row opens menu_usuario, and the pressed position comes back in the
		// menu info of onContextItemSelected.
		registerForContextMenu(listView);

		return fragment;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
	    MenuInflater inflater = getActivity().getMenuInflater();
	    inflater.inflate(R.menu.menu_usuario, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
	                                              item.getMenuInfo();
	    	// info.position is the adapter position of the long-pressed row, so the user is taken
	    	// from the current list.
	    	int index = info.position;
	    	final UserItem user=(UserItem)listView.getAdapter().getItem(index);
	    	
	    	 switch (item.getItemId()) {
	         case R.id.item1:
	  		   Intent i=new Intent(getActivity(), ConsumoUsuarioActivity.class);
			   // The consumption screen is keyed by the user's table-user id, not by the user id.
			   i.putExtra("idMesaUsuario", user.getTableUserId());
			   startActivity(i);
			   return true;
				
	         case R.id.item2:
	        	 LayoutInflater inflater = LayoutInflater.from(getActivity());
	        	 View promptsView = inflater.inflate(
	        						R.layout.prompt_nummesa, null);
	        			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
	        					getActivity());
	        			alertDialogBuilder.setView(promptsView);
	        			alertDialogBuilder.setTitle("Selecione a mesa de destino");

	        			destinationSpinner = (Spinner) promptsView
	        					.findViewById(R.id.SPnumeromesa);
	    
	        			// Fills the destination spinner with the company's tables
	        			ApiClient api = new ApiClient(promptsView.getContext());
	        			api.loadTableSpinner(
	        					"apimesa/mesas?empresa_id=" + session.getCodigoEmpresa(),
	        					"UsuariosMesa");
	        			
	        			// Not cancelable: back or an outside tap does not close the dialog, only
	        			// its two buttons do.
	        			alertDialogBuilder
	        					.setCancelable(false)
	        					.setPositiveButton("Transferir",
	        							new DialogInterface.OnClickListener() {
	        								public void onClick(DialogInterface dialog,
	        										int id) {
	        									// getSelectedItem returns null while the spinner has
	        									// no selection: the list is loading or has no tables.
	        									selectedTable = (TableItem) destinationSpinner.getSelectedItem();
	        									// Builder buttons dismiss the dialog after their
	        									// handler runs, so after this message the transfer
	        									// has to be started again from the menu.
	        									if (selectedTable == null) {
	        										Toast.makeText(getActivity(), "Selecione a mesa de destino", Toast.LENGTH_SHORT).show();
	        										return;
	        									}
	        									
	        				                    // The current table's id comes from the host
	        				                    // activity's intent and defaults to 0 when absent.
	        				                    int mesaGenericaId = getActivity().getIntent().getIntExtra("idMesaGenerica", 0);
	        									
	        									// Both the user id from getPayPhoneUserId and the
	        									// plain user id are passed, and the destination
	        									// table is identified by its QR code.
	        									MainActivity.confirmTableChange(getActivity(), user.getPayPhoneUserId(), user.getId(), mesaGenericaId, selectedTable.getQrCode());
	        								}
	        							})
	        					.setNegativeButton("Cancelar",
	        							new DialogInterface.OnClickListener() {
	        								public void onClick(DialogInterface dialog,
	        										int id) {
	        									dialog.cancel();
	        								}
	        							});

	        			AlertDialog alertDialog = alertDialogBuilder.create();
	        			alertDialog.show();
	               return true;
	    	 default:
	        	 // Any other menu id still returns true, so the event counts as handled.
	        	 Toast.makeText(getActivity(), "Selecione uma opção", Toast.LENGTH_LONG).show();
	        	 return true;
	    	 }
	}

	private class TableUsersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

        @Override 
        public Object getItem(int position){
            return getUser(position);
        }
		
		public UserItem getUser(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// There is no view holder: every bind looks the views up again and sets each field, so
			// a recycled row keeps nothing from its last user.
			if (view == null)
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_list_usuarios_mesa, null);

			UserItem item = getUser(position);
			String userType;
			if(item.getPayPhoneUserId().isEmpty()){
				userType = "Usuário convidado" ;
			} else {
				userType = "Usuário Pay Phone" ;
			}
			

			TextView lbl1 = (TextView) view.findViewById(R.id.lbl1);
			TextView lbl2 = (TextView) view.findViewById(R.id.lbl2);
			ImageView img2 = (ImageView) view.findViewById(R.id.img2);

			lbl1.setText(item.getName());
			lbl2.setText(userType);
			img2.setImageResource(item.getStatusIcon());
			String photoUrl = item.getPhotoUrl();
			// The text "null" stands for no photo and shows the bundled user1 image. Other URLs go
			// through Picasso, with user1 as both placeholder and error image.
			if(photoUrl.equals("null")){
				ImageView img1 = (ImageView) view.findViewById(R.id.img1);
				img1.setImageResource(R.drawable.user1);
			}else{
				ImageView img1 = (ImageView) view.findViewById(R.id.img1);
				Picasso.with(getActivity()).load(photoUrl).transform(new ImageTransformation(100, 0))
				.fit().centerCrop().placeholder(R.drawable.user1).error(R.drawable.user1).into(img1);
			}

			return view;
		}

	}
}
