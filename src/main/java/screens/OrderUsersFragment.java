/*
 * Shows the table's users as a checklist and keeps the static guest and registered selections of
 * PedidoUsuarios in step with the ticks. onCreateView copies the constructor's user list into the
 * fragment's own list, and the adapter takes a further copy. Both copies hold the same UserItem
 * objects, so a flag stored with setChecked is seen by both. Row clicks and the select-all box
 * update the sets and the items' flags together, and onResume reads the flags back from the sets.
 */
package screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quaderen.PedidoUsuarios;
import com.quaderen.R;
import com.quaderen.Search;

import base.BaseFragment;

import model.UserItem;

import imaging.ImageTransformation;

import java.util.ArrayList;

/**
 * Lets the waiter choose which table users an order is for. Choices live in the static sets of
 * PedidoUsuarios: guests by id as text, Pay Phone users by their PP Code.
 */
@SuppressLint("ValidFragment")
public class OrderUsersFragment extends BaseFragment {

	private ArrayList<UserItem> users;
	private ArrayList sourceUsers = new ArrayList();

	/**
	 * The caller's list is kept as given and only copied in onCreateView, so changes the caller
	 * makes after that are not shown.
	 */
	public OrderUsersFragment(ArrayList items) {
		this.sourceUsers = items;
	}

	private void refreshUsers() {
		// A new ArrayList copies only the element references, so the UserItem objects stay shared
		// with the caller and the adapter.
		this.users = new ArrayList(sourceUsers);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragment = inflater.inflate(R.layout.list_usuarios_pedido, null);

		refreshUsers();
		final ListView listView = (ListView) fragment.findViewById(R.id.list_usuarios);
		// The adapter is built from sourceUsers, but its count and getItem read this.users; both
		// come from the same list, so their positions line up.
		listView.setAdapter(new OrderUsersAdapter(getActivity(), R.layout.item_list_usuarios_pedido, sourceUsers));

		this.setHasOptionsMenu(true);

		// Guests are tracked by id, Pay Phone users by their user identifier
		for (int i=0; i<listView.getCount(); i++) {
			
				// Runs on every onCreateView: a user goes in while the row shows ticked.
				UserItem user = (UserItem) listView.getItemAtPosition(i);
				if (!user.isChecked())
					continue;
				if (user.getPayPhoneUserId().isEmpty())
					PedidoUsuarios.usuariosConvidados.add(String.valueOf(user.getId()));
				else
					PedidoUsuarios.usuariosCadastrados.add(user.getPayPhoneUserId());
			
		}
		// CBall is looked up in the host activity's layout, not in this fragment's view, so the
		// activity must already contain it when onCreateView runs.
		final CheckBox checkAll = (CheckBox) getActivity().findViewById(R.id.CBall);
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isChecked already holds the new state when the click listener runs, so a tick
				// selects every user and an untick clears every user.
				if (checkAll.isChecked()) {
					for (int i=0; i<listView.getCount(); i++) {
						UserItem user = (UserItem) listView.getItemAtPosition(i);
						if (user.getPayPhoneUserId().isEmpty())
							PedidoUsuarios.usuariosConvidados.add(String.valueOf(user.getId()));
						else
							PedidoUsuarios.usuariosCadastrados.add(user.getPayPhoneUserId());
						// Rows that are not on screen have no view; they pick up the state when bound
						LinearLayout row = (LinearLayout) listView.getChildAt(i);
						if (row != null) {
							CheckBox cb = (CheckBox) row.findViewById(R.id.CBusuarioid);
							cb.setChecked(true);
						}
						
						user.setChecked(true);
					}
				} else {
					for (int i=0; i<listView.getCount(); i++) {
						UserItem user = (UserItem) listView.getItemAtPosition(i);
						if (user.getPayPhoneUserId().isEmpty())
							PedidoUsuarios.usuariosConvidados.remove(String.valueOf(user.getId()));
						else
							PedidoUsuarios.usuariosCadastrados.remove(user.getPayPhoneUserId());
						LinearLayout row = (LinearLayout) listView.getChildAt(i);
						if (row != null) {
							CheckBox cb = (CheckBox) row.findViewById(R.id.CBusuarioid);
							cb.setChecked(false);
						}
						
						user.setChecked(false);
					}
				}
			}

		});
		
		return fragment;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getItemId()==R.id.menu_search){
			Intent search=new Intent(getActivity(), Search.class);
			// Passes the host activity's table id on to Search, or 0 when the activity's intent
			// has none.
			search.putExtra("idMesaGenerica", getActivity().getIntent().getIntExtra("idMesaGenerica", 0));
	    	startActivity(search);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from Search, which may have ticked or unticked people: rows show the lists again
		for (UserItem user : users)
			user.setChecked(user.getPayPhoneUserId().isEmpty()
					? PedidoUsuarios.usuariosConvidados.contains(String.valueOf(user.getId()))
					: PedidoUsuarios.usuariosCadastrados.contains(user.getPayPhoneUserId()));
		((BaseAdapter) ((ListView) getView().findViewById(R.id.list_usuarios)).getAdapter()).notifyDataSetChanged();
	}

	private class OrderUsersAdapter extends BaseAdapter {

		private ArrayList<UserItem> users = new ArrayList<UserItem>();
		private class ViewHolder {
			TextView nameLabel;
			CheckBox checkBox;
		}
		
		private OrderUsersAdapter(Context context, int resource, ArrayList<UserItem> users) {
			// Copies the references at construction; getView reads this copy, while getCount and
			// getUser read the fragment's list.
			this.users.addAll(users);
		}
	 	
		@Override
		public int getCount() {
			return OrderUsersFragment.this.users.size();
		}

        @Override 
        public Object getItem(int position){
            return getUser(position);
        }
		
		public UserItem getUser(int position) {
			return OrderUsersFragment.this.users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			
			ViewHolder holder;
			
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_list_usuarios_pedido, null);
				holder = new ViewHolder();
				holder.nameLabel = (TextView) view.findViewById(R.id.lbl1);
				holder.checkBox = (CheckBox) view.findViewById(R.id.CBusuarioid);
				view.setTag(holder);
				
				view.setOnClickListener(null);
				
				// The listener is attached once, when the row is inflated. Because rows are
				// recycled, it finds its user through the checkbox tag, which every bind resets.
				holder.checkBox.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v ;
						UserItem user = (UserItem)cb.getTag();
						// This listens for clicks rather than for checked-state changes, so the
						// setChecked calls made while binding or by select-all never touch the
						// sets.
						if (cb.isChecked()) {
							if(user.getPayPhoneUserId().isEmpty()){
								PedidoUsuarios.usuariosConvidados.add(String.valueOf(user.getId()));
							}else{
								PedidoUsuarios.usuariosCadastrados.add(user.getPayPhoneUserId());
							}
						} else {
							if(user.getPayPhoneUserId().isEmpty()){
								PedidoUsuarios.usuariosConvidados.remove(String.valueOf(user.getId()));
							}else{
								PedidoUsuarios.usuariosCadastrados.remove(user.getPayPhoneUserId());
							}
						}
						user.setChecked(cb.isChecked());
					}
				});
				
				
			}else{
				holder = (ViewHolder) view.getTag();
			}
	
			UserItem user = users.get(position);
			// Every bind sets the box from the item's flag, so a recycled view never shows the
			// previous row's tick.
			holder.checkBox.setChecked(user.isChecked());
			holder.checkBox.setTag(user);
			
			String userType;
			// A blank user id from getPayPhoneUserId marks a guest; the same test decides which
			// set a user goes into.
			if(user.getPayPhoneUserId().isEmpty()){
				userType = "Usuário convidado" ;
			} else {
				userType = "Usuário Pay Phone" ;
			}
			
			TextView lbl1 = (TextView) view.findViewById(R.id.lbl1);
			TextView lbl2 = (TextView) view.findViewById(R.id.lbl2);
			
			lbl1.setText(user.getName());
			lbl2.setText(userType);

			String photoUrl = user.getPhotoUrl();
			
			// A photo URL equal to the text "null" means no photo and shows the bundled user1
			// image. Any other URL is loaded by Picasso, which shows user1 while loading and if
			// loading fails.
			if(photoUrl.equals("null")){	
				ImageView img1 = (ImageView) view.findViewById(R.id.img1);
				img1.setImageResource(R.drawable.user1);
			} else {
				ImageView img1 = (ImageView) view.findViewById(R.id.img1);
				Picasso.with(getActivity()).load(photoUrl)
				.transform(new ImageTransformation(100,0))
				.fit().centerCrop().
				placeholder(R.drawable.user1).error(R.drawable.user1).into(img1);
				
			}


			return view;
		}


	}
}
