/*
 * Turns one server JSON menu entry into name, type and price for the menu list; the id key is
 * ignored, and a missing key makes the constructor throw JSONException.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the company's menu, read from the server's {id, nome, tipo, preco}.
 */
public class CardapioItem {

	private String name;
	private String type;
	private double price;

	public CardapioItem(JSONObject json) throws JSONException {
		name = json.getString("nome");
		type = json.getString("tipo");
		price = json.getDouble("preco");
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public double getPrice() {
		return price;
	}
}
