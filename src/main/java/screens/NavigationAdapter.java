/*
 * Supplies the rows of a navigation list, drawing each NavItem as the left_nav_item layout used as
 * one TextView with the item's title and a left icon. The row at selectedPosition uses the
 * selected icon, a dark gray background and white text. Every other row uses the plain icon, no
 * background and the nav color. setSelectedPosition moves that highlight and has the list redraw.
 */
package screens;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaderen.R;

import model.NavItem;

import java.util.ArrayList;

public class NavigationAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<NavItem> items;
	/**
	 * Starts at 0, so the first row is drawn as selected until setSelectedPosition is called.
	 */
	private int selectedPosition = 0;

	public NavigationAdapter(Context context, ArrayList<NavItem> items){

		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

    @Override
    public Object getItem(int position) {
        return getNavItem(position);
    }

	public NavItem getNavItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.left_nav_item, null);

		// The root of left_nav_item is cast straight to TextView, so that layout must have a
		// TextView as its root.
		TextView lbl1 = (TextView) view;

		lbl1.setText(getNavItem(position).getTitle());

		// The selected entry uses the highlighted icon and a dark background
		if (position == selectedPosition) {
			lbl1.setCompoundDrawablesWithIntrinsicBounds(
					getNavItem(position).getSelectedIcon(), 0, 0, 0);
			lbl1.setBackgroundColor(context.getResources().getColor(
					R.color.main_color_gray_dk1));
			lbl1.setTextColor(Color.WHITE);
		} else {
			lbl1.setCompoundDrawablesWithIntrinsicBounds(
					getNavItem(position).getIcon(), 0, 0, 0);
			// Resource 0 removes the background, so a recycled view that last showed the selected
			// row does not keep its dark color.
			lbl1.setBackgroundResource(0);
			lbl1.setTextColor(context.getResources()
					.getColor(R.color.nav_color));
		}

		return view;

	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

}
