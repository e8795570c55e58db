/*
 * Turns one server JSON order into fields read by the bill, history and pending-order screens; the
 * status key is never read.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order of a table, read from the server's {id, titulo, mesa, quantidade, preco, status}.
 */
public class ConsumptionRecord {

	private int id;
	private String title;
	private int tableNumber;
	private int quantity;
	private double price;

	/**
	 * The id is what the cancel and approve requests send; any missing or non-numeric key throws
	 * JSONException before the object can be used.
	 */
	public ConsumptionRecord(JSONObject json) throws JSONException {
		id = json.getInt("id");
		title = json.getString("titulo");
		tableNumber = json.getInt("mesa");
		quantity = json.getInt("quantidade");
		price = json.getDouble("preco");
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getTableNumber() {
		return tableNumber;
	}

	public int getQuantity() {
		return quantity;
	}

	public double getPrice() {
		return price;
	}
}
