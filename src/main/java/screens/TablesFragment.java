/*
 * Shows the company's tables as rows with a name and an icon. Tapping a row opens DetalheMesa with
 * the table's id and QR code. A long press offers the table's consumption or its order history,
 * each opened with the table id. The list is a copy taken in onCreateView from the list given to
 * the constructor, and the scroll listener keeps MainActivity's swipe-to-refresh on only while the
 * list sits at its top.
 */
package screens;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.quaderen.ConsumoMesaActivity;
import com.quaderen.DetalheMesa;
import com.quaderen.HistoricoPedidosActivity;
import com.quaderen.MainActivity;
import com.quaderen.R;

import base.BaseFragment;

import model.TableItem;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TablesFragment extends BaseFragment {
	
	private ListView listView;
	private ArrayList<TableItem> tables;
	private ArrayList items=new ArrayList();
	
	public TablesFragment(ArrayList items) {
		// Kept as given and copied in refreshTables when the view is created, so later changes to
		// the caller's list show only when the view is created again.
		this.items=items;
	}
	
	private void refreshTables(){
		this.tables=new ArrayList(items);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View fragment = inflater.inflate(R.layout.list_mesas, null);
		refreshTables();
		listView = (ListView) fragment.findViewById(R.id.list);
		listView.setAdapter(new TablesAdapter());
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Check the scroll position for disable the swipe to refresh
				int top = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
				// Example: first row index 0 with top 0 enables refresh; a first row partly above
				// the edge, or any later first visible row, disables it. MainActivity.swipeRefresh
				// is static and must not be null when this runs.
				MainActivity.swipeRefresh.setEnabled(firstVisibleItem == 0 && top >= 0);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// id equals position here because getItemId returns the position, so the cast to
				// int picks the tapped table.
				TableItem item = (TableItem)listView.getAdapter().getItem((int) id);
				Intent i=new Intent(getActivity(), DetalheMesa.class);
				i.putExtra("idMesaGenerica", item.getId());
				i.putExtra("qrCodeMesaGenerica", item.getQrCode());
				startActivity(i);
				
			}
		});
				
		this.setHasOptionsMenu(true);
		// A long press shows menu_mesa, which onContextItemSelected handles.
		registerForContextMenu(listView);
		
		return fragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
	    MenuInflater inflater = getActivity().getMenuInflater();
	    inflater.inflate(R.menu.menu_mesa, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
	                                              item.getMenuInfo();
	    	int index = info.position;
	    	// The table is found by the adapter position of the long-pressed row.
	    	TableItem table=(TableItem)listView.getAdapter().getItem(index);
	    	
	    	 switch (item.getItemId()) {
	         case R.id.item1:
	        	   Intent consumoIntent=new Intent(getActivity(), ConsumoMesaActivity.class);
	        	   consumoIntent.putExtra("idMesaGenerica", table.getId());
	        	   startActivity(consumoIntent);
	               return true;
	    	 case R.id.item2:
	    		 Intent historicoIntent=new Intent(getActivity(), HistoricoPedidosActivity.class);
	    		 historicoIntent.putExtra("idMesaGenerica", table.getId());
	        	 startActivity(historicoIntent);
	       	     return true;
	         default:
	        	 Toast.makeText(getActivity(), "Selecione uma opção", Toast.LENGTH_LONG).show();
	        	 // Any other menu id still consumes the event by returning true.
	        	 return true;
	    	 }
	    
	}
	
	@Override
	public void onResume() {
		// Only the superclass runs here; the table list is not copied again on resume.
		super.onResume();
		
	
	}
	
	private class TablesAdapter extends BaseAdapter {

		
		@Override
		public int getCount() {
			return tables.size();
		}

        @Override 
        public Object getItem(int position){
            return getTable(position);
        }
		
		public TableItem getTable(int position) {
			return tables.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null)
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_mesas, null);

			TableItem item = getTable(position);

			TextView lbl1 = (TextView) view.findViewById(R.id.lbl1);
			ImageView img1 = (ImageView) view.findViewById(R.id.img1);
			
			lbl1.setText(item.getName());
			// getIcon yields a drawable resource id, which is set directly on the row image.
			img1.setImageResource(item.getIcon());

			return view;
		}

	}
}
