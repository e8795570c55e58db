/*
 * Immutable holder for one drawer entry, set once in the constructor; the two ints are the plain
 * and selected icons exactly as the caller passes them.
 */
package model;

/**
 * An entry of the navigation drawer: its title and its plain and selected icons.
 */
public class NavItem {

	private String title;
	private int icon;
	private int selectedIcon;

	public NavItem(String title, int icon, int selectedIcon) {
		this.title = title;
		this.icon = icon;
		this.selectedIcon = selectedIcon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getSelectedIcon() {
		return selectedIcon;
	}
}
