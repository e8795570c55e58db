/*
 * Lists the menu items passed in and, on a tap, starts PedidoUsuarios with that item's data. The
 * adapter and the click handler both read the list by position, so they see the same order of
 * items.
 */
package screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderen.PedidoUsuarios;
import com.quaderen.R;

import base.BaseFragment;

import model.CardapioItem;

import java.util.ArrayList;

/**
 * The company's menu. Tapping an item passes it on to PedidoUsuarios with quantity 1.
 */
@SuppressLint("ValidFragment")
public class MenuFragment extends BaseFragment {

	private ArrayList<CardapioItem> items;

	/**
	 * Stores the caller's list as is; rows and click positions index into it directly.
	 */
	public MenuFragment(ArrayList<CardapioItem> items) {
		this.items = items;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragment = inflater.inflate(R.layout.list_cardapio, null);
		ListView listView = (ListView) fragment.findViewById(R.id.list);
		listView.setAdapter(new MenuAdapter());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position matches the list index, because getItem and getView use the
				// same list.
				CardapioItem item = items.get(position);
				Intent intent = new Intent(getActivity(), PedidoUsuarios.class);
				// The table id is copied from the hosting activity's own intent; if that extra is
				// absent, 0 is passed on.
				intent.putExtra("idMesaGenerica", getActivity().getIntent().getIntExtra("idMesaGenerica", 0));
				intent.putExtra("nomeCardapio", item.getName());
				intent.putExtra("tipoConsumo", item.getType());
				intent.putExtra("preco", item.getPrice());
				// Every tap orders exactly one unit; no quantity is asked for here.
				intent.putExtra("quantidade", 1);
				startActivity(intent);
			}
		});

		return fragment;
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null)
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_cardapio, null);

			CardapioItem item = items.get(position);
			TextView lbl1 = (TextView) view.findViewById(R.id.lbl1);
			TextView lbl2 = (TextView) view.findViewById(R.id.lbl2);
			lbl1.setText(item.getName());
			// The price is shown with two decimals after the type, e.g. 25.0 as R$ 25.00.
			lbl2.setText(item.getType() + " - R$ " + String.format("%.2f", item.getPrice()));

			return view;
		}
	}
}
