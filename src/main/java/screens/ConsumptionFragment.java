/*
 * Shows a list of orders handed in by the caller with a total line beneath it. onCreateView sets
 * the adapter over that same list and sums quantity times price once, so the total does not follow
 * later changes to the list.
 */
package screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderen.R;

import base.BaseFragment;

import model.ConsumptionRecord;

import java.util.ArrayList;

/**
 * A read-only list of orders (a table's bill, a user's bill or a table's history), with the sum of
 * quantity x price below it.
 */
@SuppressLint("ValidFragment")
public class ConsumptionFragment extends BaseFragment {

	private ArrayList<ConsumptionRecord> records;

	/**
	 * Keeps the caller's list itself, not a copy; the adapter and the total both read it.
	 */
	public ConsumptionFragment(ArrayList<ConsumptionRecord> items) {
		this.records = items;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragment = inflater.inflate(R.layout.list_consumo, null);
		ListView listView = (ListView) fragment.findViewById(R.id.list);
		listView.setAdapter(new ConsumptionAdapter());

		// For example, rows 2 x 8.50 and 1 x 25.00 give 42.00, and an empty list gives Total: R$
		// 0.00.
		double total = 0;
		for (ConsumptionRecord record : records) {
			total += record.getQuantity() * record.getPrice();
		}
		TextView totalLabel = (TextView) fragment.findViewById(R.id.total);
		// String.format here uses the default locale, so the decimal separator follows the device
		// settings.
		totalLabel.setText("Total: R$ " + String.format("%.2f", total));

		return fragment;
	}

	private class ConsumptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Reuses a recycled row when the list offers one and inflates a new row only when it
			// does not.
			if (view == null)
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_consumo, null);

			ConsumptionRecord record = records.get(position);
			TextView lbl1 = (TextView) view.findViewById(R.id.lbl1);
			TextView lbl2 = (TextView) view.findViewById(R.id.lbl2);
			lbl1.setText(record.getTitle());
			lbl2.setText(record.getQuantity() + " x R$ " + String.format("%.2f", record.getPrice()));

			return view;
		}
	}
}
