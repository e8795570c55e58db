/*
 * Turns one server JSON entry for a seated person into ids, name, photo address and status, and
 * adds a checked flag that is only ever set in memory.
 */
package model;

import com.quaderen.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person seated at a table, a guest or a registered (Pay Phone) user, read from the server's
 * {id, mesa_usuario_id, usuario_qrcode, nome, foto, status}. A user starts checked for an order.
 */
public class UserItem {

	private int id;
	private int tableUserId;
	private String payPhoneUserId;
	private String name;
	private String photoUrl;
	private String status;
	/**
	 * Not parsed from JSON, so every freshly built user starts checked until setChecked changes
	 * it.
	 */
	private boolean checked = true;

	public UserItem(JSONObject json) throws JSONException {
		id = json.getInt("id");
		tableUserId = json.getInt("mesa_usuario_id");
		payPhoneUserId = json.getString("usuario_qrcode");
		name = json.getString("nome");
		photoUrl = json.getString("foto");
		status = json.getString("status");
	}

	public int getId() {
		return id;
	}

	public int getTableUserId() {
		return tableUserId;
	}

	public String getPayPhoneUserId() {
		return payPhoneUserId;
	}

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getStatusIcon() {
		// Only the exact status "pago" gives the paid icon; every other status shows as active.
		return "pago".equals(status) ? R.drawable.status_pago : R.drawable.status_ativo;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
