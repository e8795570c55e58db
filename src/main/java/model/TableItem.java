/*
 * Turns one server JSON table into id, name and QR code, ignoring the numero key. Every table
 * returns the same drawable as its icon, and toString returns the bare name, which list-based
 * widgets display.
 */
package model;

import com.quaderen.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A table of the company, read from the server's {id, numero, nome, qrcode}.
 */
public class TableItem {

	private int id;
	private String name;
	private String qrCode;

	public TableItem(JSONObject json) throws JSONException {
		id = json.getInt("id");
		name = json.getString("nome");
		qrCode = json.getString("qrcode");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getQrCode() {
		return qrCode;
	}

	public int getIcon() {
		return R.drawable.ic_mesa;
	}

	// the spinners show the table's name
	@Override
	public String toString() {
		return name;
	}
}
