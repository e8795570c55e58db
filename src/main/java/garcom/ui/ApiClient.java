/*
 * Wraps every server call in the app. Each public method builds an Answer for what its screen
 * needs and passes it to call, which runs request on an AsyncTask. Back on the main thread, call
 * parses the body, shows any error or message, then runs the Answer. List calls go through show,
 * which turns a Screen into the fragment placed in R.id.container. The context is the calling
 * screen, and several answers cast it to Activity.
 */
package garcom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderen.DetalheMesa;
import com.quaderen.FuncionarioSession;
import com.quaderen.MainActivity;
import com.quaderen.PedidosActivity;
import com.quaderen.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.CardapioItem;
import model.ConsumptionRecord;
import model.TableItem;
import model.UserItem;
import screens.ConsumptionFragment;
import screens.MenuFragment;
import screens.OrderUsersFragment;
import screens.PendingOrdersFragment;
import screens.TableUsersFragment;
import screens.TablesFragment;

/**
 * Talks to the company's server. Every call runs in the background; its JSON answer is handled on the
 * main thread. A refusal ({"erro": ...}) or a connection failure is shown in a Toast.
 */
public class ApiClient {

	/** The setting that holds the server's address; its default is R.string.servidor_padrao. */
	public static final String SERVER_SETTING = "servidor";

	/**
	 * Used for preferences, toasts and starting activities, and cast to Activity for finish and
	 * findViewById.
	 */
	private final Context context;

	public ApiClient(Context context) {
		this.context = context;
	}

	/**
	 * request appends paths directly to this value, so it must end with '/'. Configuracoes adds
	 * the slash when saving.
	 */
	public static String getServerAddress(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(SERVER_SETTING, context.getString(R.string.servidor_padrao));
	}

	/** What a call does with a successful answer: a JSONObject or a JSONArray. */
	private interface Answer {
		/**
		 * json is whatever the parser produced, a JSONObject or a JSONArray, and each Answer casts
		 * it to the type it expects.
		 */
		void onAnswer(Object json) throws JSONException;
	}

	/** Builds the fragment that shows a list answer. */
	private interface Screen {
		Fragment create(JSONArray rows) throws JSONException;
	}

	/**
	 * On success this stores the waiter, opens the main screen and finishes the login screen so
	 * Back does not return to it. The context must be an Activity.
	 */
	public void login(String url, HashMap<String, String> params) {
		call(url, params, new Answer() {
			public void onAnswer(Object json) throws JSONException {
				storeWaiter((JSONObject) json);
				open(new Intent(context, MainActivity.class));
				((Activity) context).finish();
			}
		});
	}

	/**
	 * Stores the returned waiter again and writes the name into the calling screen's
	 * nome_funcionario view.
	 */
	public void loadUserData(String url) {
		call(url, null, new Answer() {
			public void onAnswer(Object json) throws JSONException {
				storeWaiter((JSONObject) json);
				TextView name = (TextView) ((Activity) context).findViewById(R.id.nome_funcionario);
				name.setText(((JSONObject) json).getString("nome"));
			}
		});
	}

	/**
	 * With a null answer, onPostExecute returns at once, so no failure, server error or message is
	 * ever shown.
	 */
	public void submitSilently(String url, HashMap<String, String> params) {
		call(url, params, null);
	}

	public void loadTablesFragment(String url, FragmentManager fm) {
		// Only this list is added to the back stack, under "Mesas abertas", so Back returns to the
		// previous list.
		show(url, fm, "Mesas abertas", new Screen() {
			public Fragment create(JSONArray rows) throws JSONException {
				return new TablesFragment(tables(rows));
			}
		});
	}

	/**
	 * caller chooses the spinner: "UsuariosMesa" fills TableUsersFragment's destination spinner,
	 * and any other value fills MainActivity's table spinner. That static spinner must be set when
	 * the answer arrives.
	 */
	public void loadTableSpinner(String url, final String caller) {
		call(url, null, new Answer() {
			public void onAnswer(Object json) throws JSONException {
				ArrayAdapter<TableItem> adapter = new ArrayAdapter<TableItem>(context,
						android.R.layout.simple_spinner_item, tables((JSONArray) json));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				if (caller.equals("UsuariosMesa")) {
					TableUsersFragment.destinationSpinner.setAdapter(adapter);
				} else {
					MainActivity.tableSpinner.setAdapter(adapter);
				}
			}
		});
	}

	public void submitTableRequest(String url, HashMap<String, String> params) {
		call(url, params, new Answer() {
			public void onAnswer(Object json) {
				Intent intent = new Intent(context, MainActivity.class);
				// Sent as the text "false", not as a boolean.
				intent.putExtra("menuAberto", "false");
				// CLEAR_TOP returns to an existing MainActivity and closes the screens above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				open(intent);
			}
		});
	}

	public void loadTableUsersFragment(String url, FragmentManager fm) {
		show(url, fm, null, new Screen() {
			public Fragment create(JSONArray rows) throws JSONException {
				return new TableUsersFragment(users(rows));
			}
		});
	}

	public void loadOrderUsersFragment(String url, FragmentManager fm) {
		show(url, fm, null, new Screen() {
			public Fragment create(JSONArray rows) throws JSONException {
				return new OrderUsersFragment(users(rows));
			}
		});
	}

	/** Opens the table the server answers, {id, qrcode}. */
	public void submitAndOpenDetail(String url, HashMap<String, String> params) {
		call(url, params, new Answer() {
			public void onAnswer(Object json) throws JSONException {
				Intent intent = new Intent(context, DetalheMesa.class);
				// If id or qrcode is missing, getInt or getString throws JSONException. call then
				// shows the invalid-answer toast and opens nothing.
				intent.putExtra("idMesaGenerica", ((JSONObject) json).getInt("id"));
				intent.putExtra("qrCodeMesaGenerica", ((JSONObject) json).getString("qrcode"));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				open(intent);
			}
		});
	}

	/**
	 * All three answers are lists of consumption records shown by the same fragment; only the URL
	 * differs.
	 */
	public void loadBillFragment(String url, FragmentManager fm) {
		loadConsumption(url, fm);
	}

	public void loadBillDetailFragment(String url, FragmentManager fm) {
		loadConsumption(url, fm);
	}

	public void loadOrdersFragment(String url, FragmentManager fm) {
		loadConsumption(url, fm);
	}

	private void loadConsumption(String url, FragmentManager fm) {
		show(url, fm, null, new Screen() {
			public Fragment create(JSONArray rows) throws JSONException {
				return new ConsumptionFragment(records(rows));
			}
		});
	}

	public void loadMenuFragment(String url, FragmentManager fm) {
		show(url, fm, null, new Screen() {
			public Fragment create(JSONArray rows) throws JSONException {
				ArrayList<CardapioItem> items = new ArrayList<CardapioItem>();
				for (int i = 0; i < rows.length(); i++) {
					items.add(new CardapioItem(rows.getJSONObject(i)));
				}
				return new MenuFragment(items);
			}
		});
	}

	public void loadPendingOrdersFragment(String url, FragmentManager fm) {
		show(url, fm, null, new Screen() {
			public Fragment create(JSONArray rows) throws JSONException {
				return new PendingOrdersFragment(records(rows));
			}
		});
	}

	/** Cancels an order, then shows the pending orders again. */
	public void submitOrderAndOpenPedidos(String url, HashMap<String, String> params) {
		call(url, params, reopenPedidos());
	}

	/** Approves an order, then shows the pending orders again. */
	public void submitOrderAndReturnPedidos(String url, HashMap<String, String> params) {
		call(url, params, reopenPedidos());
	}

	/**
	 * Shared by approve and cancel: returns to PedidosActivity with CLEAR_TOP, closing the screens
	 * above it.
	 */
	private Answer reopenPedidos() {
		return new Answer() {
			public void onAnswer(Object json) {
				Intent intent = new Intent(context, PedidosActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				open(intent);
			}
		};
	}

	private void storeWaiter(JSONObject waiter) throws JSONException {
		// All four getString calls run before store, so a missing field stores nothing and ends in
		// the invalid-answer toast.
		new FuncionarioSession(context).store(waiter.getString("id"), waiter.getString("nome"),
				waiter.getString("email"), waiter.getString("empresa_id"));
	}

	/**
	 * Every row must be a JSON object; otherwise getJSONObject throws and the whole list is
	 * refused.
	 */
	private static ArrayList<TableItem> tables(JSONArray rows) throws JSONException {
		ArrayList<TableItem> items = new ArrayList<TableItem>();
		for (int i = 0; i < rows.length(); i++) {
			items.add(new TableItem(rows.getJSONObject(i)));
		}
		return items;
	}

	private static ArrayList<UserItem> users(JSONArray rows) throws JSONException {
		ArrayList<UserItem> items = new ArrayList<UserItem>();
		for (int i = 0; i < rows.length(); i++) {
			items.add(new UserItem(rows.getJSONObject(i)));
		}
		return items;
	}

	private static ArrayList<ConsumptionRecord> records(JSONArray rows) throws JSONException {
		ArrayList<ConsumptionRecord> items = new ArrayList<ConsumptionRecord>();
		for (int i = 0; i < rows.length(); i++) {
			items.add(new ConsumptionRecord(rows.getJSONObject(i)));
		}
		return items;
	}

	/** Shows the list answer in the screen's container; a title puts it on the back stack under it. */
	private void show(String url, final FragmentManager fm, final String title, final Screen screen) {
		call(url, null, new Answer() {
			public void onAnswer(Object json) throws JSONException {
				FragmentTransaction transaction = fm.beginTransaction()
						.replace(R.id.container, screen.create((JSONArray) json));
				if (title != null) {
					transaction.addToBackStack(title);
				}
				// Lets the commit go through even if the screen's state was saved while the
				// request ran. The cost is that this change is not part of that saved state.
				transaction.commitAllowingStateLoss();
			}
		});
	}

	private void open(Intent intent) {
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private void toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** GET when params is null, else a form-encoded POST; a null answer handler means no UI at all. */
	private void call(final String url, final HashMap<String, String> params, final Answer answer) {
		// A new AsyncTask is made for each call because a task can execute only once. Calls from
		// one ApiClient may therefore overlap.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... nothing) {
				try {
					return request(url, params);
				} catch (IOException e) {
					// Every IOException becomes a null body. This includes HTTP error statuses,
					// which make getInputStream throw.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String body) {
				// Checked before the body, so silent calls show nothing even when the connection
				// fails.
				if (answer == null) {
					return;
				}
				if (body == null) {
					toast("Falha na conexão com o servidor");
					return;
				}
				try {
					Object json = new JSONTokener(body).nextValue();
					// The order matters: "erro" stops the call, while "mensagem" is shown and the
					// answer still runs. Example: {"mensagem": ..., "id": 3, "qrcode": ...} shows
					// a toast and then opens the table.
					if (json instanceof JSONObject && ((JSONObject) json).has("erro")) {
						toast(((JSONObject) json).getString("erro"));
						return;
					}
					if (json instanceof JSONObject && ((JSONObject) json).has("mensagem")) {
						toast(((JSONObject) json).getString("mensagem"));
					}
					answer.onAnswer(json);
				} catch (JSONException e) {
					toast("Resposta inválida do servidor");
				}
			}
		}.execute();
	}

	private String request(String path, HashMap<String, String> params) throws IOException {
		// Example: path "apipedidos/fazerpedido" is appended to the stored address.
		HttpURLConnection connection = (HttpURLConnection) new URL(getServerAddress(context) + path).openConnection();
		try {
			if (params != null) {
				StringBuilder form = new StringBuilder();
				// Fields follow HashMap order, so their order in the body is not fixed. Example:
				// nome = "Café com leite" becomes "nome=Caf%C3%A9+com+leite".
				for (Map.Entry<String, String> param : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// The whole response is read the same way for GET and POST. Without params the
			// connection stays a GET.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs in finally, so the connection is released even when reading throws.
			connection.disconnect();
		}
	}
}
